/*
 * Robolectric tests for user sign-up. The full path goes from sign-in, through the form and a
 * dialog to confirm the number, to VerifyOTPActivity. That screen registers the user with the
 * backend store, stores the login, and sends RESULT_OK back along the chain of screens. Other
 * tests cover prefilling the form from a Facebook profile callback and from a Google sign-in
 * result. They also cover the link to the terms page, which is fetched over HTTP, and the field
 * checks, which run one tap at a time.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.activity.SignUpActivity;
import com.cs.afrahcom.activity.SocialMediaWebView;
import com.cs.afrahcom.activity.VerifyOTPActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.social.ProfileFetcher;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;

/** U6: sign up (form, Facebook or Google prefill), confirm the number, OTP, VerifyOTP registers. */
@RunWith(RobolectricTestRunner.class)
public class UserSignUpTest extends AccountsTestBase {

    @Before
    public void cities() throws Exception {
        homeCities();
    }

    @Test
    public void signUpRegistersAndSignsIn() throws Exception {
        SignInActivity signIn = open(SignInActivity.class);
        click(signIn, R.id.tv_signup);
        // The intent is kept so that the result can be passed back to sign-in at the end of the
        // test.
        Intent toSignUp = next(signIn, SignUpActivity.class);
        SignUpActivity signUp = open(SignUpActivity.class, toSignUp);
        type(signUp, R.id.et_signup_first_name, "Omar");
        type(signUp, R.id.et_signup_middle_name, "Hassan");
        type(signUp, R.id.et_signup_email, "omar@example.com");
        type(signUp, R.id.et_signup_mobile, "500000010");
        type(signUp, R.id.et_signup_password, "password1");
        ((Spinner) signUp.findViewById(R.id.city_spinner)).setSelection(1);
        click(signUp, R.id.checkboxTnC);
        click(signUp, R.id.tv_signup);
        // The OTP screen is started only after this dialog is accepted.
        alert().findViewById(R.id.ngt_btn).performClick(); // "OK" in the confirm-number dialog

        Intent toVerify = next(signUp, VerifyOTPActivity.class);
        VerifyOTPActivity verify = open(VerifyOTPActivity.class, toVerify);
        assertEquals("+966500000010", ((TextView) verify.findViewById(R.id.tv_verify_mobile_number)).getText().toString());
        // The OTP that was sent is read from the store, keyed by the full number including 966.
        type(verify, R.id.et_otp, store.otps.get("966500000010"));
        click(verify, R.id.btn_verify_otp);
        until(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        BackendStore.User omar = store.userByMobile("966500000010");
        // The middle name field is stored as the store's familyName, and in the saved profile it
        // appears under "MiddleName".
        assertEquals("Hassan", omar.familyName);
        assertEquals(ApiUrls.cities.get(1).getValue(), omar.cityId);
        assertEquals("password1", omar.password);
        assertEquals(omar.id, prefs("USER_PREFS").getString("userId", ""));
        assertEquals("loggedin", prefs("USER_PREFS").getString("login_status", ""));
        assertEquals("Hassan", storedProfile("USER_PREFS", "user_profile").getString("MiddleName"));

        // Results are passed back by hand, one step at a time: each screen that receives RESULT_OK
        // finishes with RESULT_OK as well.
        shadowOf(signUp).receiveResult(toVerify, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        shadowOf(signIn).receiveResult(toSignUp, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    @Test
    public void aWrongOtpRegistersNobody() {
        // The expected OTP is "1234", so "9999" below is wrong. The screen extra is "user", and
        // the user data is an empty JSON object.
        Intent intent = new Intent().putExtra("OTP", "1234").putExtra("phone_number", "966500000011")
                .putExtra("user_data", "{}").putExtra("screen", "user");
        VerifyOTPActivity verify = open(VerifyOTPActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), VerifyOTPActivity.class));
        click(verify, R.id.btn_verify_otp);
        // An empty field is checked before a wrong code, so two taps are needed to see both
        // messages.
        assertEquals("Please enter otp", error(verify, R.id.et_otp));
        type(verify, R.id.et_otp, "9999");
        click(verify, R.id.btn_verify_otp);
        assertEquals("Enter correct otp", error(verify, R.id.et_otp));
        assertFalse(verify.isFinishing());
        // The wrong code registers no one for that number.
        assertEquals(null, store.userByMobile("966500000011"));
    }

    @Test
    public void facebookPrefillsNameAndEmail() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        click(signUp, R.id.btn_fb_login);
        // Tapping the Facebook button starts FacebookActivity, but the test does not run that
        // activity.
        assertEquals("com.facebook.FacebookActivity", shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        // the sign-in service is a stand-in: hand the screen the profile Facebook's /me returns
        GraphRequest.Callback profile = new ProfileFetcher(signUp).getProfileCallback();
        // The name "Layla Nasser" is split at the space: "Layla" goes into the first name field
        // and "Nasser" into the middle name field.
        profile.onCompleted(graphResponse("{\"name\":\"Layla Nasser\",\"email\":\"layla@example.com\"}"));
        assertEquals("Layla", text(signUp, R.id.et_signup_first_name));
        assertEquals("Nasser", text(signUp, R.id.et_signup_middle_name));
        assertEquals("layla@example.com", text(signUp, R.id.et_signup_email));
    }

    @Test
    public void googlePrefillsNamesAndEmail() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        click(signUp, R.id.btn_gmail_login);
        Intent signInIntent = shadowOf(signUp).getNextStartedActivity();
        // The intent must resolve against the package manager, which shows that the target
        // activity is declared.
        assertNotNull(signInIntent.resolveActivityInfo(signUp.getPackageManager(), 0)); // declared, so a device starts it

        // The account is built from JSON in which givenName, familyName and email are the fields
        // the form is expected to show.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"email\":\"huda@example.com\",\"givenName\":\"Huda\","
                + "\"familyName\":\"Saleh\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
        // The account is delivered under the extra "googleSignInAccount", as the result of the
        // intent started above.
        shadowOf(signUp).receiveResult(signInIntent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals("Huda", text(signUp, R.id.et_signup_first_name));
        assertEquals("Saleh", text(signUp, R.id.et_signup_middle_name));
        assertEquals("huda@example.com", text(signUp, R.id.et_signup_email));
    }

    @Test
    public void termsLinkOpensTheTermsPage() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        click(signUp, R.id.tNcText);
        Intent page = next(signUp, SocialMediaWebView.class);
        assertEquals(ApiUrls.BASE_URL + "terms/index", page.getStringExtra("url"));
        assertEquals("Terms and Conditions", page.getStringExtra("title"));

        // The terms URL is actually opened, and it must answer 200 with HTML in UTF-8.
        HttpURLConnection served = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("text/html; charset=utf-8", served.getContentType());
        served.disconnect();
    }

    @Test
    public void fieldChecks() {
        SignUpActivity signUp = open(SignUpActivity.class);
        // Each row is: an unused first column, the field id name, the expected error string name,
        // and the value typed after that error. The rows run in the order the form checks its
        // fields. For example, "omar@" passes the empty-email check and then fails the valid-email
        // check on the next row.
        String[][] steps = {
                {"", "et_signup_first_name", "str_alert_name", "Omar"},
                {"", "et_signup_middle_name", "str_signup_middle_name_hint", "Hassan"},
                {"", "et_signup_email", "str_alert_email", "omar@"},
                {"", "et_signup_email", "str_alert_valid_email", "omar@example.com"},
                {"", "et_signup_mobile", "str_alert_mobile", "50000001"},
                {"", "et_signup_mobile", "str_alert_valid_mobile", "500000012"},
                {"", "et_signup_password", "str_alert_password", "short"},
                {"", "et_signup_password", "str_alert_valid_password", "password1"},
        };
        for (String[] step : steps) {
            click(signUp, R.id.tv_signup);
            // Ids and strings are looked up by name, and getIdentifier returns 0 if a name is
            // misspelt.
            int field = signUp.getResources().getIdentifier(step[1], "id", signUp.getPackageName());
            int message = signUp.getResources().getIdentifier(step[2], "string", signUp.getPackageName());
            // The string name is passed as the assertion message, so a failure shows which step
            // failed.
            assertEquals(step[2], string(message), error(signUp, field));
            type(signUp, field, step[3]);
        }
        // Every field is now valid but the terms box is not ticked, so the terms alert is the only
        // thing left to report.
        click(signUp, R.id.tv_signup);
        assertEquals("Please review and accept the terms of service", awaitAlert());

        // Typing "0" leaves the mobile field empty.
        type(signUp, R.id.et_signup_mobile, "0"); // a leading zero is erased
        assertEquals("", text(signUp, R.id.et_signup_mobile));
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * GraphResponse has no public constructor, so one is called through reflection. It is given a
     * null request and a null connection, and both the raw JSON and the parsed JSONObject.
     */
    private static GraphResponse graphResponse(String json) throws Exception {
        Constructor<GraphResponse> c = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        c.setAccessible(true);
        return c.newInstance(null, null, json, new JSONObject(json));
    }
}
