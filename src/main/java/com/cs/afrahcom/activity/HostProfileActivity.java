/*
 * Shows the signed-in host's profile read from stored preferences and links to the edit-profile
 * and change-password screens. onCreate picks the English or Arabic layout, finds the five fields
 * and wires the two buttons. onResume fills the fields from the "host_profile" JSON every time the
 * screen comes to the front, so a profile stored while another screen was open shows on return.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cs.afrahcom.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HostProfileActivity extends  AppCompatActivity{

	Toolbar toolbar;
	
	/**
	 * Filled from stored data only; nothing typed into these fields is saved by this activity.
	 */
	private EditText companyNameInput, contactPersonInput, emailInput, mobileInput, landlineInput;
	
	TextView editProfileButton, changePasswordButton;
	
	SharedPreferences hostPrefs;
	
	SharedPreferences languagePrefs;
	
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");
		
		if(language.equalsIgnoreCase("En")){
			setContentView(R.layout.activity_host_profile);
		}else{
			setContentView(R.layout.activity_host_profile_ar);
		}
		
		toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
		
		
		companyNameInput = (EditText)findViewById(R.id.et_comapny_name);
		contactPersonInput = (EditText)findViewById(R.id.et_conatct_person);
		landlineInput = (EditText)findViewById(R.id.et_landline);
		emailInput = (EditText)findViewById(R.id.et_email);
		mobileInput = (EditText)findViewById(R.id.et_mobile);
		
		
		editProfileButton = (TextView)findViewById(R.id.editprofile);
		changePasswordButton = (TextView)findViewById(R.id.changePassword);
		
		editProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HostProfileActivity.this, HostEditProfileActivity.class);
				startActivity(intent);
			}
		});
		
		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HostProfileActivity.this, HostChangePasswordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	
	@Override 
	protected void onResume() {
		super.onResume();
		// With no stored profile the fields keep whatever the layout gives them.
		String profile = hostPrefs.getString("host_profile", null);
		if (profile != null) {
			try {
				
				JSONObject profileObj = new JSONObject(profile);
				// The stored value must be an object whose "profile" object holds CompanyName,
				// ContactPerson, MobileNo, Email and LandlineNo; a missing key throws, leaving
				// fields set before it updated and the later ones unchanged.
				JSONObject userObj = profileObj.getJSONObject("profile");
				
				companyNameInput.setText(userObj.getString("CompanyName"));
				contactPersonInput.setText(userObj.getString("ContactPerson"));
				// Mobile and landline numbers are both shown with a leading "+".
				mobileInput.setText("+"+userObj.getString("MobileNo"));
				emailInput.setText(userObj.getString("Email"));	
				landlineInput.setText("+"+userObj.getString("LandlineNo"));
			} catch (JSONException e) {
				Log.d("TAG", "Error while parsing the results!");
				e.printStackTrace();
			}
		}
	}
}
