/*
 * Sets the stored language once, then loops over every accounts screen with one shared intent. It
 * fails on the first screen whose root view is not laid out right to left.
 */
package com.cs.afrahcom.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cs.afrahcom.activity.EditProfileActivity;
import com.cs.afrahcom.activity.ForgotPasswordActivity;
import com.cs.afrahcom.activity.HostEditProfileActivity;
import com.cs.afrahcom.activity.HostForgotPasswordActivity;
import com.cs.afrahcom.activity.HostProfileActivity;
import com.cs.afrahcom.activity.HostResetPasswordActivity;
import com.cs.afrahcom.activity.HostSignInActivity;
import com.cs.afrahcom.activity.MoreActivity;
import com.cs.afrahcom.activity.MyProfileActivity;
import com.cs.afrahcom.activity.ResetPasswordActivity;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.activity.SignUpActivity;
import com.cs.afrahcom.activity.VerifyOTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With "Ar" stored, every accounts screen opens its right-to-left layout with the views it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ArabicLayoutsTest extends AccountsTestBase {

    @Test
    public void arabicScreensOpen() {
        // commit writes synchronously, so every screen's onCreate reads "Ar".
        prefs("LANGUAGE_PREFS").edit().putString("language", "Ar").commit();
        Class<?>[] screens = {SignInActivity.class, SignUpActivity.class, VerifyOTPActivity.class, ForgotPasswordActivity.class,
                ResetPasswordActivity.class, EditProfileActivity.class, MyProfileActivity.class, MoreActivity.class,
                HostSignInActivity.class, HostForgotPasswordActivity.class, HostResetPasswordActivity.class,
                HostProfileActivity.class, HostEditProfileActivity.class};
        for (Class<?> screen : screens) {
            // One intent carries the extras the various screens read (phone number, OTP, screen
            // and mobile), so each screen can open with what it needs.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("phone_number", "966500000060")
                    .putExtra("OTP", "1234").putExtra("screen", "user").putExtra("mobile", "966500000060");
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) screen, intent);
            // The first child of android.R.id.content is the root of the layout passed to
            // setContentView.
            View root = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            // The screen's simple name is the failure message, so the failing screen is named.
            assertEquals(screen.getSimpleName(), View.LAYOUT_DIRECTION_RTL, root.getLayoutDirection());
        }
    }
}
