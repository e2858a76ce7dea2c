/*
 * Shows the profile cached in USER_PREFS under "user_profile" and links to the edit and
 * change-password screens. The views are found once in onCreate, but their text is filled in
 * onResume, so changes saved by the edit screen appear as soon as the user comes back here.
 * Nothing is fetched from the network, and with no stored profile the fields keep their layout
 * text.
 */
package com.cs.afrahcom.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.KeyValue;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's stored profile, with the ways to edit it and to change the password. */
public class MyProfileActivity extends AppCompatActivity {

    TextView nameView, familyNameView, emailView, mobileView, cityView;
    SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE).getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_my_profile);
        } else {
            setContentView(R.layout.activity_my_profile_ar);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        nameView = (TextView) findViewById(R.id.tv_profile_name);
        familyNameView = (TextView) findViewById(R.id.tv_profile_family_name);
        emailView = (TextView) findViewById(R.id.tv_profile_email);
        mobileView = (TextView) findViewById(R.id.tv_profile_mobile);
        cityView = (TextView) findViewById(R.id.tv_profile_city);

        findViewById(R.id.editprofile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, EditProfileActivity.class));
            }
        });
        findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfileActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null means no profile has been stored, so the screen is left as laid out.
        String profile = userPrefs.getString("user_profile", null);
        if (profile == null) {
            return;
        }
        try {
            // The stored JSON nests the user under "profile". getString throws on any missing key,
            // and the fields set before that key keep their new text.
            JSONObject user = new JSONObject(profile).getJSONObject("profile");
            nameView.setText(user.getString("fullName"));
            // the surname is stored under "MiddleName" (the sign-up form's "middle name" field)
            familyNameView.setText(user.getString("MiddleName"));
            emailView.setText(user.getString("email"));
            // Shown with a "+" added in front of the stored value.
            mobileView.setText("+" + user.getString("mobile"));
            // Cleared first so that a city from an earlier resume does not stay when no id
            // matches; optString yields "" for a missing CityId.
            cityView.setText("");
            // The loop never breaks, so if several entries share the id, the last one's key is
            // shown.
            for (KeyValue city : ApiUrls.cities) {
                if (city.getValue().equals(user.optString("CityId"))) {
                    cityView.setText(city.getKey());
                }
            }
        } catch (JSONException e) {
            Log.d("TAG", "Error while parsing the stored profile");
        }
    }
}
