/*
 * Each test seeds the store and drives the screens through the helpers. The OTP is read straight
 * from store.otps, keyed by the full mobile with 966 in front. Both reset flows share
 * setNewPassword, which ends on MainActivity with the task cleared; signing in again then shows
 * the backend kept the new password. The last two tests stay on one screen and check the refusals:
 * an unregistered number, and each local password check in order.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.ForgotPasswordActivity;
import com.cs.afrahcom.activity.HostForgotPasswordActivity;
import com.cs.afrahcom.activity.HostResetPasswordActivity;
import com.cs.afrahcom.activity.HostSignInActivity;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.ResetPasswordActivity;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.activity.VerifyOTPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U7 and H1's link: forgot password, OTP, VerifyOTP, new password; sign in works with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AccountsTestBase {

    @Test
    public void userResetsThePasswordAndSignsInWithIt() {
        // Stored with the 966 country code, while the screens are typed the nine digits after it,
        // so the app adds the prefix.
        store.addUser("Sara", "Ali", "966500000020", "oldpassword");
        SignInActivity signIn = open(SignInActivity.class);
        click(signIn, R.id.tv_forget_Password);
        ForgotPasswordActivity forgot = follow(signIn, ForgotPasswordActivity.class);
        type(forgot, R.id.et_forget_password_mobile, "500000020");
        click(forgot, R.id.send_button);

        // Once the OTP is sent, the forgot screen opens VerifyOTP with screen set to "forgot", and
        // VerifyOTP then opens ResetPasswordActivity.
        Intent toVerify = next(forgot, VerifyOTPActivity.class);
        assertEquals("forgot", toVerify.getStringExtra("screen"));
        VerifyOTPActivity verify = open(VerifyOTPActivity.class, toVerify);
        type(verify, R.id.et_otp, store.otps.get("966500000020"));
        click(verify, R.id.btn_verify_otp);
        ResetPasswordActivity reset = follow(verify, ResetPasswordActivity.class);
        setNewPassword(reset, string(R.string.str_reset_password_successful));
        // The new password reached the backend store, not only the screen.
        assertEquals("newpassword", store.userByMobile("966500000020").password);

        signIn = open(SignInActivity.class);
        type(signIn, R.id.et_signin_mobile, "500000020");
        type(signIn, R.id.et_signin_password, "newpassword");
        click(signIn, R.id.tv_signin);
        // Sign in finishes with RESULT_OK on success, so isFinishing is the signal to wait for.
        until(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    @Test
    public void hostResetsThePasswordAndSignsInWithIt() {
        store.addHost("Dar Events", "Khalid", "966500000021", "oldpassword");
        HostSignInActivity hostSignIn = open(HostSignInActivity.class);
        click(hostSignIn, R.id.tv_forget_Password);
        HostForgotPasswordActivity forgot = follow(hostSignIn, HostForgotPasswordActivity.class);
        type(forgot, R.id.et_forget_password_mobile, "500000021");
        click(forgot, R.id.send_button);

        Intent toVerify = next(forgot, VerifyOTPActivity.class);
        // The host flow uses "hostforgot", and VerifyOTP then opens the host reset screen.
        assertEquals("hostforgot", toVerify.getStringExtra("screen"));
        VerifyOTPActivity verify = open(VerifyOTPActivity.class, toVerify);
        type(verify, R.id.et_otp, store.otps.get("966500000021"));
        click(verify, R.id.btn_verify_otp);
        HostResetPasswordActivity reset = follow(verify, HostResetPasswordActivity.class);
        setNewPassword(reset, string(R.string.str_reset_password_successful));
        assertEquals("newpassword", store.hostByMobile("966500000021").password);

        hostSignIn = open(HostSignInActivity.class);
        type(hostSignIn, R.id.et_signin_mobile, "500000021");
        type(hostSignIn, R.id.et_signin_password, "newpassword");
        click(hostSignIn, R.id.tv_signin);
        until(hostSignIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(hostSignIn).getResultCode());
    }

    @Test
    public void anUnknownMobileGetsNoOtp() {
        // No user is seeded with this number.
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.et_forget_password_mobile, "500000022");
        click(forgot, R.id.send_button);
        assertTrue(awaitAlert().contains("Mobile number not registered"));
        // No screen was started, so the flow stopped at the alert.
        assertEquals(null, shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void newPasswordChecks() {
        // Each click below shows one field error, in a fixed order: empty new password, too short
        // ("short", five letters), empty confirmation, then a mismatch.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("mobile", "966500000023");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, intent);
        click(reset, R.id.change_password_button);
        assertEquals(string(R.string.str_alert_password), error(reset, R.id.et_reset_new_password));
        type(reset, R.id.et_reset_new_password, "short");
        click(reset, R.id.change_password_button);
        assertEquals(string(R.string.str_alert_valid_password), error(reset, R.id.et_reset_new_password));
        type(reset, R.id.et_reset_new_password, "newpassword");
        click(reset, R.id.change_password_button);
        assertEquals(string(R.string.str_alert_retype_password), error(reset, R.id.et_reset_confirm_password));
        type(reset, R.id.et_reset_confirm_password, "newpassword2");
        click(reset, R.id.change_password_button);
        assertEquals(string(R.string.str_alert_passwords_not_match), error(reset, R.id.et_reset_confirm_password));
        // None of the failed submits showed an alert.
        assertEquals(null, alert());
    }

    /** Types the new password twice, submits, and follows the success alert back to a fresh Main. */
    private static void setNewPassword(Activity reset, String expectedAlert) {
        type(reset, R.id.et_reset_new_password, "newpassword");
        type(reset, R.id.et_reset_confirm_password, "newpassword");
        click(reset, R.id.change_password_button);
        // The success alert text must match the expected string exactly.
        assertEquals(expectedAlert, awaitAlert());
        // The alert's positive button leads to MainActivity.
        alert().findViewById(R.id.pos_btn).performClick();
        Intent main = next(reset, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK is set, so Back cannot return to the reset screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
