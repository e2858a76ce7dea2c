/*
 * Robolectric tests for the change-password screen. Each case starts the screen, fills in the old
 * password, the new one and its confirmation, and taps the button. A good change is checked in two
 * places: the backend user's password and the stored profile JSON. A bad input is checked by the
 * error on the matching field.
 */
package com.cs.afrahcom.user;

import static com.cs.afrahcom.hostmgmt.Screens.dialog;
import static com.cs.afrahcom.hostmgmt.Screens.settle;
import static com.cs.afrahcom.hostmgmt.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.ChangePasswordActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.hostmgmt.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U8's change password: old one checked, new one of 8 or more twice, the server updated, the stored profile kept. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * The object the store returns from addUser. The backend changes its password field in place,
     * so reading user.password shows what the server holds.
     */
    private BackendStore.User user;

    @Before
    public void setUp() throws Exception {
        BackendStore store = TestBackend.start();
        synchronized (store) {
            user = store.addUser("Ali", "Saleh", "966500000002", "secret123");
        }
        // as sign-in and registration store it: the surname under "MiddleName"
        JSONObject profile = new JSONObject().put("userId", user.id).put("fullName", "Ali").put("MiddleName", "Saleh")
                .put("FamilyName", "").put("mobile", "966500000002").put("email", "ali@mail.example").put("CityId", "2")
                .put("Password", "secret123").put("language", "En").put("user_details", new JSONArray().put("lv1").put("lv2"));
        // The profile is kept as a JSON string wrapping the fields under "profile". The success
        // test reads it back in the same shape.
        Screens.prefs("USER_PREFS").edit().putString("userId", user.id)
                .putString("user_profile", new JSONObject().put("profile", profile).toString()).commit();
    }

    /**
     * Each call starts a new screen, so the error cases in one test do not see each other's field
     * state.
     */
    private ChangePasswordActivity change(String old, String password, String confirm) {
        ChangePasswordActivity screen = Screens.start(ChangePasswordActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_reset_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_reset_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_reset_confirm_password)).setText(confirm);
        screen.findViewById(R.id.change_password_button).performClick();
        settle();
        return screen;
    }

    /**
     * String.valueOf turns a missing error into the text "null". The assertion then fails on a
     * comparison instead of a NullPointerException.
     */
    private static String error(ChangePasswordActivity screen, int id) {
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    @Test
    public void passwordChangedAndProfileKept() throws Exception {
        // "secret123" matches the password the user was created with, so the old-password check
        // passes.
        ChangePasswordActivity screen = change("secret123", "newsecret9", "newsecret9");
        assertEquals("Change Password Successful", text(dialog(), R.id.desc));
        // Tapping the alert's positive button is what finishes the screen.
        dialog().findViewById(R.id.pos_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("newsecret9", user.password);
        // Only Password should differ from what setUp stored. The other fields prove the screen
        // rewrote the profile without dropping or renaming the rest.
        JSONObject stored = new JSONObject(Screens.prefs("USER_PREFS").getString("user_profile", null)).getJSONObject("profile");
        assertEquals("newsecret9", stored.getString("Password"));
        assertEquals("Saleh", stored.getString("MiddleName"));
        assertEquals("Ali", stored.getString("fullName"));
        assertEquals("ali@mail.example", stored.getString("email"));
        assertEquals("966500000002", stored.getString("mobile"));
        assertEquals("2", stored.getString("CityId"));
    }

    @Test
    public void wrongOldShortOrDifferingPasswordsRefused() {
        // A wrong old password puts its message on the old-password field.
        assertEquals("Incorrect old password", error(change("secret999", "newsecret9", "newsecret9"), R.id.et_reset_old_password));
        // "short" has 5 characters, under the 8 required, so the new-password field carries the
        // validation message.
        ChangePasswordActivity shortOne = change("secret123", "short", "short");
        assertEquals(shortOne.getString(R.string.str_alert_valid_password), error(shortOne, R.id.et_reset_new_password));
        // The two new entries differ only in the last character, which is enough for a mismatch
        // error on the confirm field.
        ChangePasswordActivity differ = change("secret123", "newsecret9", "newsecret8");
        assertEquals(differ.getString(R.string.str_alert_passwords_not_match), error(differ, R.id.et_reset_confirm_password));
        // None of the three refusals opened an alert.
        assertNull(dialog());
        // The server password is unchanged after all three refusals.
        assertEquals("secret123", user.password);
    }
}
