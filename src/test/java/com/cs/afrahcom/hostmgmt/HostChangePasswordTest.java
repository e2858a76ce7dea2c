/*
 * Robolectric checks of the host's change-password screen. setUp adds a host whose password is
 * secret123 and stores a matching profile in HOST_PREFS under host_profile, wrapped in a "profile"
 * object. change opens a fresh screen, fills the old, new and confirm fields, taps the button and
 * settles, so each call stands apart from the last. The tests then read the server's Host object
 * and the stored profile JSON, or the error set on a field.
 */
package com.cs.afrahcom.hostmgmt;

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
import com.cs.afrahcom.activity.HostChangePasswordActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H11's change password: the old one checked, the new one of 8 or more twice, server and stored profile updated. */
@RunWith(RobolectricTestRunner.class)
public class HostChangePasswordTest {

    private BackendStore.Host host;

    @Before
    public void setUp() throws Exception {
        BackendStore store = TestBackend.start();
        synchronized (store) {
            host = store.addHost("Hall Co", "Sami", "966500000001", "secret123");
        }
        // The profile carries Email and LandlineNo besides Password, so the success test can see
        // that saving keeps the other fields.
        JSONObject profile = new JSONObject().put("CompanyName", "Hall Co").put("ContactPerson", "Sami")
                .put("MobileNo", "966500000001").put("Email", "sami@hall.example").put("LandlineNo", "966110000001")
                .put("Password", "secret123");
        Screens.prefs("HOST_PREFS").edit().putString("hostId", host.id)
                .putString("host_profile", new JSONObject().put("profile", profile).toString()).commit();
    }

    private HostChangePasswordActivity change(String old, String password, String confirm) {
        HostChangePasswordActivity screen = Screens.start(HostChangePasswordActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_reset_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_reset_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_reset_confirm_password)).setText(confirm);
        screen.findViewById(R.id.change_password_button).performClick();
        settle();
        return screen;
    }

    private static CharSequence error(HostChangePasswordActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void passwordChanged() throws Exception {
        HostChangePasswordActivity screen = change("secret123", "newsecret9", "newsecret9");
        assertEquals("Change password successful", text(dialog(), R.id.desc));
        dialog().findViewById(R.id.pos_btn).performClick();
        assertTrue(screen.isFinishing());
        // The Host object in the store now holds the new password.
        assertEquals("newsecret9", host.password);
        // The stored profile is rewritten with the new Password while Email and LandlineNo keep
        // their values.
        JSONObject stored = new JSONObject(Screens.prefs("HOST_PREFS").getString("host_profile", null)).getJSONObject("profile");
        assertEquals("newsecret9", stored.getString("Password"));
        assertEquals("sami@hall.example", stored.getString("Email"));
        assertEquals("966110000001", stored.getString("LandlineNo"));
    }

    @Test
    public void wrongOldShortOrDifferingPasswordsRefused() {
        // "secret999" fails the old-password check and puts an error on that field.
        assertEquals("Incorrect old password", error(change("secret999", "newsecret9", "newsecret9"), R.id.et_reset_old_password).toString());
        // "short" has 5 characters, under the 8 needed, so the new-password field gets the
        // valid-password message.
        HostChangePasswordActivity shortOne = change("secret123", "short", "short");
        assertEquals(shortOne.getString(R.string.str_alert_valid_password), error(shortOne, R.id.et_reset_new_password).toString());
        // These passwords differ only in their last character, which puts the mismatch message on
        // the confirm field.
        HostChangePasswordActivity differ = change("secret123", "newsecret9", "newsecret8");
        assertEquals(differ.getString(R.string.str_alert_passwords_not_match), error(differ, R.id.et_reset_confirm_password).toString());
        // None of the three attempts opened a dialog, and the host's password is still secret123.
        assertNull(dialog());
        assertEquals("secret123", host.password);
    }
}
