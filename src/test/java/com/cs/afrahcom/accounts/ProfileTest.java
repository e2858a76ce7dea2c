/*
 * Robolectric tests that check the user and host profiles shown after a real sign-in through the
 * sign-in screens. They then edit those profiles, checking the result in three places: the backend
 * store's record, the profile screen after it is paused and resumed, and the JSON profile kept in
 * shared preferences. Each test ends by tapping change password and checks only which activity is
 * started. City spinners and city labels read ApiUrls.cities, which homeCities loads before each
 * test. The store holds the value of a city pair, while the screens show its key.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.ChangePasswordActivity;
import com.cs.afrahcom.activity.EditProfileActivity;
import com.cs.afrahcom.activity.HostChangePasswordActivity;
import com.cs.afrahcom.activity.HostEditProfileActivity;
import com.cs.afrahcom.activity.HostProfileActivity;
import com.cs.afrahcom.activity.HostSignInActivity;
import com.cs.afrahcom.activity.MyProfileActivity;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** U8 and H11: the profile shown and edited, on the server and in the stored profile; change password opened. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountsTestBase {

    /**
     * Runs before every test, because both the profile and the edit screens look cities up in
     * ApiUrls.cities.
     */
    @Before
    public void cities() throws Exception {
        homeCities();
    }

    @Test
    public void userProfileEditAndPassword() throws Exception {
        BackendStore.User sara = store.addUser("Sara", "Ali", "966500000040", "password1");
        // addUser takes no email or city, so they are set on the store's record before sign-in
        // copies the profile from the server.
        sara.email = "sara@example.com";
        sara.cityId = ApiUrls.cities.get(0).getValue();
        // Only the nine national digits are typed; the store holds "966500000040", and the profile
        // later shows it as "+966500000040".
        signIn(SignInActivity.class, "500000040", "password1");

        // The screen is built through a controller so that it can be paused and resumed later,
        // which makes it show the edited profile.
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        MyProfileActivity shown = profile.get();
        assertEquals("Sara Ali sara@example.com +966500000040 " + ApiUrls.cities.get(0).getKey(), texts(shown,
                R.id.tv_profile_name, R.id.tv_profile_family_name, R.id.tv_profile_email, R.id.tv_profile_mobile, R.id.tv_profile_city));

        click(shown, R.id.editprofile);
        EditProfileActivity edit = follow(shown, EditProfileActivity.class);
        assertEquals(ApiUrls.cities.get(0).getKey(), texts(edit, R.id.et_signup_city));
        type(edit, R.id.et_first_name, "Sarah");
        type(edit, R.id.et_middle_name, "Hamdan");
        type(edit, R.id.et_email, "sarah@example.com");
        ((Spinner) edit.findViewById(R.id.city_spinner)).setSelection(2);
        click(edit, R.id.submit);
        // The edit screen finishes only after the server has accepted the change, so the store can
        // be read once this wait is over.
        until(edit::isFinishing);
        // The first and middle name fields of the edit screen land in fullName and familyName in
        // the store, and the city is stored as the pair's value.
        assertEquals("Sarah Hamdan sarah@example.com " + ApiUrls.cities.get(2).getValue(),
                sara.fullName + " " + sara.familyName + " " + sara.email + " " + sara.cityId);
        profile.pause().resume();
        // The mobile is unchanged, and the city is now shown through the key of pair 2.
        assertEquals("Sarah Hamdan sarah@example.com +966500000040 " + ApiUrls.cities.get(2).getKey(), texts(shown,
                R.id.tv_profile_name, R.id.tv_profile_family_name, R.id.tv_profile_email, R.id.tv_profile_mobile, R.id.tv_profile_city));

        JSONObject stored = storedProfile("USER_PREFS", "user_profile");
        // In the stored JSON, the same middle name appears under "MiddleName" and the city under
        // "CityId".
        assertEquals("Sarah Hamdan " + ApiUrls.cities.get(2).getValue(), stored.getString("fullName") + " "
                + stored.getString("MiddleName") + " " + stored.getString("CityId"));
        click(shown, R.id.changePassword); // ChangePasswordActivity's own test takes it from there
        next(shown, ChangePasswordActivity.class);
    }

    @Test
    public void hostProfileEditAndPassword() throws Exception {
        BackendStore.Host dar = store.addHost("Dar Events", "Khalid", "966500000041", "password1");
        dar.email = "dar@example.com";
        // The landline is stored with the 966 prefix and shown with "+" added.
        dar.landline = "966112345678";
        signIn(HostSignInActivity.class, "500000041", "password1");

        ActivityController<HostProfileActivity> profile = Robolectric.buildActivity(HostProfileActivity.class).setup();
        HostProfileActivity shown = profile.get();
        assertEquals("Dar Events Khalid dar@example.com +966500000041 +966112345678", texts(shown,
                R.id.et_comapny_name, R.id.et_conatct_person, R.id.et_email, R.id.et_mobile, R.id.et_landline));

        click(shown, R.id.editprofile);
        HostEditProfileActivity edit = follow(shown, HostEditProfileActivity.class);
        type(edit, R.id.et_first_name, "Dar Weddings");
        type(edit, R.id.et_middle_name, "Khalid Omar");
        // The field with the id et_last_name holds the host's email on this screen.
        type(edit, R.id.et_last_name, "info@dar.example.com");
        // Only the local digits are typed; the store then holds "966119876543", so the prefix 966
        // is added on submit.
        type(edit, R.id.et_landline, "119876543");
        click(edit, R.id.submit);
        until(edit::isFinishing);
        assertEquals("Dar Weddings|Khalid Omar|info@dar.example.com|966119876543",
                dar.companyName + "|" + dar.contactPerson + "|" + dar.email + "|" + dar.landline);
        profile.pause().resume();
        assertEquals("Dar Weddings Khalid Omar info@dar.example.com +966500000041 +966119876543", texts(shown,
                R.id.et_comapny_name, R.id.et_conatct_person, R.id.et_email, R.id.et_mobile, R.id.et_landline));

        assertEquals("Dar Weddings", storedProfile("HOST_PREFS", "host_profile").getString("CompanyName"));
        click(shown, R.id.changePassword);
        next(shown, HostChangePasswordActivity.class);
    }

    /**
     * Signs in through the given screen, exactly as a person would, and waits until that screen
     * finishes. The later screens then find the id and profile that it stored.
     */
    private static void signIn(Class<? extends Activity> screen, String mobile, String password) {
        Activity signIn = open(screen, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
        type(signIn, R.id.et_signin_mobile, mobile);
        type(signIn, R.id.et_signin_password, password);
        click(signIn, R.id.tv_signin);
        until(signIn::isFinishing);
    }

    /**
     * Joins the texts of the given views, putting one space between them and none at the start.
     * For example, "Sara" and "Ali" give "Sara Ali". If the first text is empty, b stays empty, so
     * the next text is added without a space in front.
     */
    private static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() == 0 ? "" : " ").append(((TextView) a.findViewById(id)).getText());
        }
        return b.toString();
    }
}
