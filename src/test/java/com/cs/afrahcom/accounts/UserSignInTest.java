/*
 * Robolectric tests for the user sign-in screen. A successful sign-in finishes the screen with
 * RESULT_OK and stores the login status, the user id and the profile JSON in USER_PREFS. A wrong
 * password shows an alert and stores nothing. The field checks report one error per tap, in field
 * order.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U5: sign in with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class UserSignInTest extends AccountsTestBase {

    @Test
    public void signInStoresTheUserWithTheSurname() throws Exception {
        BackendStore.User sara = store.addUser("Sara", "Ali", "966500000001", "secret123");
        SignInActivity signIn = open(SignInActivity.class);
        // The user types nine digits without 966; the screen adds the country code, since the
        // stored profile's mobile is "966500000001".
        type(signIn, R.id.et_signin_mobile, "500000001");
        type(signIn, R.id.et_signin_password, "secret123");
        click(signIn, R.id.tv_signin);

        until(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("loggedin", prefs("USER_PREFS").getString("login_status", ""));
        assertEquals(sara.id, prefs("USER_PREFS").getString("userId", ""));
        JSONObject profile = storedProfile("USER_PREFS", "user_profile");
        assertEquals("Sara", profile.getString("fullName"));
        // The store's second name, "Ali", is saved under the key "MiddleName".
        assertEquals("Ali", profile.getString("MiddleName"));
        assertEquals("966500000001", profile.getString("mobile"));
    }

    @Test
    public void aWrongPasswordShowsTheAlert() {
        store.addUser("Sara", "Ali", "966500000002", "secret123");
        SignInActivity signIn = open(SignInActivity.class);
        type(signIn, R.id.et_signin_mobile, "500000002");
        type(signIn, R.id.et_signin_password, "wrong-password");
        click(signIn, R.id.tv_signin);

        // A wrong password gets the same invalid-mobile message as an unknown number.
        assertEquals(string(R.string.str_signin_invalid_mobile_number), awaitAlert());
        assertFalse(signIn.isFinishing());
        // The key must be missing entirely, not just empty, so a failed attempt writes nothing.
        assertFalse(prefs("USER_PREFS").contains("login_status"));
    }

    @Test
    public void fieldChecks() {
        SignInActivity signIn = open(SignInActivity.class);
        click(signIn, R.id.tv_signin);
        assertEquals(string(R.string.str_alert_mobile), error(signIn, R.id.et_signin_mobile));
        type(signIn, R.id.et_signin_mobile, "50000000");
        click(signIn, R.id.tv_signin);
        assertEquals(string(R.string.str_alert_valid_mobile), error(signIn, R.id.et_signin_mobile));
        type(signIn, R.id.et_signin_mobile, "500000003");
        click(signIn, R.id.tv_signin);
        assertEquals(string(R.string.str_alert_password), error(signIn, R.id.et_signin_password));
        // After all the failed taps, no activity has been started and the screen is still open.
        assertTrue(shadowOf(signIn).getNextStartedActivity() == null && !signIn.isFinishing());
    }
}
