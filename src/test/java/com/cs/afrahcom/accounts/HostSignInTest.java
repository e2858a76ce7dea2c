/*
 * Registration fills every host field on HostSignInActivity, reads the OTP from the store and
 * verifies it. It then checks both the backend record and what was saved in HOST_PREFS. Sign-in
 * first tries a wrong password, dismisses the alert and retries on the same screen. The last two
 * tests check refusals: a mobile already held by a host, and the field errors shown one at a time
 * as each field is filled.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.HostSignInActivity;
import com.cs.afrahcom.activity.VerifyOTPActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H1: host sign in, and host registration through VerifyOTP "host". */
@RunWith(RobolectricTestRunner.class)
public class HostSignInTest extends AccountsTestBase {

    @Test
    public void registrationThroughTheOtpSignsTheHostIn() throws Exception {
        HostSignInActivity hostSignIn = open(HostSignInActivity.class);
        type(hostSignIn, R.id.et_host_company, "Dar Events");
        type(hostSignIn, R.id.et_host_contact, "Khalid");
        type(hostSignIn, R.id.et_host_email, "dar@example.com");
        type(hostSignIn, R.id.et_host_mobile, "500000030");
        // Nine digits are typed; the store keeps the number with 966 in front, as asserted below.
        type(hostSignIn, R.id.et_host_landline, "112345678");
        type(hostSignIn, R.id.et_host_password, "password1");
        click(hostSignIn, R.id.tv_host_register);

        Intent toVerify = next(hostSignIn, VerifyOTPActivity.class);
        // The screen extra is "host" for a host registration.
        assertEquals("host", toVerify.getStringExtra("screen"));
        VerifyOTPActivity verify = open(VerifyOTPActivity.class, toVerify);
        type(verify, R.id.et_otp, store.otps.get("966500000030"));
        click(verify, R.id.btn_verify_otp);
        // VerifyOTP finishes with RESULT_OK once the host is registered and signed in.
        until(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        BackendStore.Host host = store.hostByMobile("966500000030");
        assertEquals("Dar Events", host.companyName);
        assertEquals("966112345678", host.landline);
        // The new host's id and login status are saved in HOST_PREFS, with the profile stored as
        // JSON under host_profile.
        assertEquals(host.id, prefs("HOST_PREFS").getString("hostId", ""));
        assertEquals("loggedin", prefs("HOST_PREFS").getString("login_status", ""));
        JSONObject profile = storedProfile("HOST_PREFS", "host_profile");
        assertEquals("Khalid", profile.getString("ContactPerson"));

        // Hands VerifyOTP's result back to the sign-in screen, which then finishes with RESULT_OK
        // too.
        shadowOf(hostSignIn).receiveResult(toVerify, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(hostSignIn).getResultCode());
    }

    @Test
    public void signInStoresTheHost() throws Exception {
        BackendStore.Host host = store.addHost("Qasr Halls", "Faisal", "966500000031", "password1");
        HostSignInActivity hostSignIn = open(HostSignInActivity.class);
        type(hostSignIn, R.id.et_signin_mobile, "500000031");
        type(hostSignIn, R.id.et_signin_password, "wrong-password");
        click(hostSignIn, R.id.tv_signin);
        // A wrong password gets the same alert string as an invalid mobile, and no hostId is
        // stored.
        assertEquals(string(R.string.str_signin_invalid_mobile_number), awaitAlert());
        assertFalse(prefs("HOST_PREFS").contains("hostId"));

        // Closes the alert so the retry starts with no dialog showing.
        alert().findViewById(R.id.pos_btn).performClick();
        type(hostSignIn, R.id.et_signin_password, "password1");
        click(hostSignIn, R.id.tv_signin);
        until(hostSignIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(hostSignIn).getResultCode());
        assertEquals(host.id, prefs("HOST_PREFS").getString("hostId", ""));
        assertEquals("Qasr Halls", storedProfile("HOST_PREFS", "host_profile").getString("CompanyName"));
    }

    @Test
    public void aTakenMobileGetsNoOtp() {
        store.addHost("Qasr Halls", "Faisal", "966500000032", "password1");
        HostSignInActivity hostSignIn = open(HostSignInActivity.class);
        // Field ids are given by resource name and resolved with id() below.
        String[][] fields = {{"et_host_company", "Dar"}, {"et_host_contact", "Khalid"}, {"et_host_email", "dar@example.com"},
                {"et_host_mobile", "500000032"}, {"et_host_landline", "112345678"}, {"et_host_password", "password1"}};
        for (String[] f : fields) {
            type(hostSignIn, id(hostSignIn, f[0]), f[1]);
        }
        click(hostSignIn, R.id.tv_host_register);
        // The alert shows the backend's message text as is.
        assertEquals("Mobile number already registered", awaitAlert());
    }

    @Test
    public void registrationFieldChecks() {
        HostSignInActivity hostSignIn = open(HostSignInActivity.class);
        // Each row holds a field, the expected error string name, and the value typed after the
        // error. Email and mobile are filled first, so errors come in this order: company,
        // contact, empty landline, then the eight-digit landline as invalid. After the nine-digit
        // landline passes, only the password error is left.
        String[][] steps = {
                {"et_host_company", "str_alert_company_name", "Dar Events"},
                {"et_host_contact", "str_alert_company_person_name", "Khalid"},
                {"et_host_landline", "str_alert_landline", "11234567"},
                {"et_host_landline", "str_alert_valid_landline", "112345678"},
        };
        type(hostSignIn, R.id.et_host_email, "dar@example.com");
        type(hostSignIn, R.id.et_host_mobile, "500000033");
        for (String[] step : steps) {
            click(hostSignIn, R.id.tv_host_register);
            // The string name is the assert message, so the failing step is named.
            assertEquals(step[1], string(hostSignIn.getResources().getIdentifier(step[1], "string", hostSignIn.getPackageName())),
                    error(hostSignIn, id(hostSignIn, step[0])));
            type(hostSignIn, id(hostSignIn, step[0]), step[2]);
        }
        click(hostSignIn, R.id.tv_host_register);
        assertEquals(string(R.string.str_alert_password), error(hostSignIn, R.id.et_host_password));
    }

    private static int id(Activity a, String name) {
        // getIdentifier returns 0 when no resource has this name.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
