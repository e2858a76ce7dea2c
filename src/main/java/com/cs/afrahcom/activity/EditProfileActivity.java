/*
 * Lets a signed-in user edit their profile. onResume fills the form from a JSON profile cached
 * under "user_profile" in "USER_PREFS", and the city spinner copies its choice into a text field.
 * The submit button checks the fields in order and posts a JSON "Updatedetails" body through
 * UpdateProfileTask, which rebuilds the cached profile and closes the screen when the reply holds
 * a "success" object. The fields cityId, selectedCityIndex and cityPreselected are shared by
 * onResume, the spinner listener and the submit handler. The spinner's preselection reads the
 * cityId that onResume loads. The language preference, "En" or "Ar", picks the layout and every
 * message string.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.KeyValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
	Toolbar toolbar;
	
	private EditText firstNameField,middleNameField,emailField,mobileField;
	/**
	 * Hold the values last read from the form or the cached profile. password is never edited
	 * here; it is kept only so it can be written back into the cached profile after a successful
	 * update.
	 */
	private String fullName,middleName,familyName,email,mobile,password;
	TextView cityText;
	String userId;
	
	AlertDialog dialog;
	
	SharedPreferences userPrefs, languagePrefs;
	SharedPreferences.Editor editor;
	
	String language;
	
	TextView submitButton ;
	/**
	 * "0" means no saved city; the spinner listener also treats the text "null" as no city.
	 */
	private String cityId = "0";
	
	Spinner citySpinner;
	/**
	 * -1 means no city has been chosen, in which case submit sends an empty CityId.
	 */
	int selectedCityIndex=-1;
	
	/**
	 * Stays false until the spinner's first selection callback has been handled, which lets that
	 * callback restore the saved city instead of taking position 0.
	 */
	Boolean cityPreselected=false;
	
	public static final boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	/**
	 * Joins all lines of the body without their line breaks and closes the stream; an empty body
	 * yields "".
	 */
	private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String data = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            data += line;
        }
        is.close();
        return data;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		
		language = languagePrefs.getString("language", "En");
		
		// Only "En" and "Ar" choose a layout; a missing preference defaults to "En".
		if(language.equalsIgnoreCase("En")){
			setContentView(R.layout.activity_edit_profile);
		}else if(language.equalsIgnoreCase("Ar")){
			setContentView(R.layout.activity_edit_profile_ar);
		}
		toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
		editor = userPrefs.edit();
		// May be null if no user id was stored; it is sent in the request as read.
		userId = userPrefs.getString("userId", null);
		
		firstNameField = (EditText)findViewById(R.id.et_first_name);
		middleNameField= (EditText)findViewById(R.id.et_middle_name);
		cityText = (TextView)findViewById(R.id.et_signup_city);
		emailField = (EditText)findViewById(R.id.et_email);
		mobileField = (EditText)findViewById(R.id.et_mobile);
		
		citySpinner =(Spinner)findViewById(R.id.city_spinner);
		
		// The mobile number cannot be typed; its value comes only from the cached profile in
		// onResume.
		mobileField.setFocusableInTouchMode(false);
		mobileField.setFocusable(false);
		
		submitButton = (TextView)findViewById(R.id.submit);
		
		 // Names are added in the order of ApiUrls.cities, so spinner position i always matches
		 // ApiUrls.cities.get(i).
		 final ArrayList<String> cityNames = new ArrayList<String>();
	    for(KeyValue cityNameId : ApiUrls.cities){
	    	cityNames.add(cityNameId.getKey());
	    }
	    ArrayAdapter<String> citySpinnerAdapter=new ArrayAdapter<String>(this,R.layout.list_spinner,cityNames){
	        @Override 
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {
	            View view = super.getDropDownView(position, convertView, parent);
	            view.setBackgroundResource(R.color.white);
	            ((TextView)view).setTextSize(18);
	            ((TextView)view).setTextColor(getResources().getColorStateList(R.color.colorSignupText));
	            return view;
	        }
	    };  
	    citySpinner.setAdapter(citySpinnerAdapter);
	    
	    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// After the first callback, every user pick copies the name into cityText and
				// records the position for submit.
				if(cityPreselected){
					cityText.setText(cityNames.get(arg2));
					selectedCityIndex = arg2;
					cityText.setTextSize(18);
				}else{
					// First callback comes from the initial selection; show the saved city instead
					if(!cityId.equals("0") && !cityId.equalsIgnoreCase("null")){
						// The saved CityId is turned into a list index by subtracting one, e.g.
						// "3" gives index 2. cityPreselected is set before setSelection, so any
						// callback that call triggers goes through the first branch.
						selectedCityIndex = Integer.parseInt(cityId);
						
						selectedCityIndex = selectedCityIndex-1;
						
						cityText.setText(ApiUrls.cities.get(selectedCityIndex).getKey());
						cityPreselected = true;
						citySpinner.setSelection(selectedCityIndex);
						
					}else{
						// With no saved city, the spinner's initial position is not recorded, so
						// selectedCityIndex stays -1 until the user picks a city.
						cityText.setText("");
					}
					cityPreselected = true;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONObject jsonObj = new JSONObject();
			
				 fullName =  firstNameField.getText().toString();
				 middleName =  middleNameField.getText().toString();
				mobile = mobileField.getText().toString();
				 // Spaces are stripped before the email is checked and sent.
				 email = emailField.getText().toString().replaceAll(" ", "");
				 
				 // This local shadows the activity's cityId field; it takes the id string from the
				 // chosen ApiUrls.cities entry, or stays empty.
				 String cityId = "";
				 if(selectedCityIndex != -1){
					 cityId = ApiUrls.cities.get(selectedCityIndex).getValue();
				 }
				 	
				 // Checks run in this order, and only the first failing field gets an error. No
				 // request is sent until every check passes.
				 if(fullName.length() == 0){
					 
					 if(language.equalsIgnoreCase("En")){
						 firstNameField.setError(getResources().getString(R.string.str_alert_name));
					 }else{
						 firstNameField.setError(getResources().getString(R.string.str_alert_name_ar));
					 }
					 
				 }else if(middleName.length() == 0 || middleName.length() == 0){
					 if(language.equalsIgnoreCase("En")){
						 middleNameField.setError(getResources().getString(R.string.str_signup_middle_name_hint));
					 }else{
						 middleNameField.setError(getResources().getString(R.string.str_signup_middle_name_hint_ar));
					 }
					 
				 }else   if(email.length() == 0){
					 
					 if(language.equalsIgnoreCase("En")){
						 emailField.setError(getResources().getString(R.string.str_alert_email));
					 }else{
						 emailField.setError(getResources().getString(R.string.str_alert_email_ar));
					 }
					 
				 }else if(!isValidEmail(email)){
					 if(language.equalsIgnoreCase("En")){
						 emailField.setError(getResources().getString(R.string.str_alert_valid_email));
					 }else{
						 emailField.setError(getResources().getString(R.string.str_alert_valid_email_ar));
					 }
					 	
				 }else if(mobile.length() == 0){
					 
					 if(language.equalsIgnoreCase("En")){
						 mobileField.setError(getResources().getString(R.string.str_alert_mobile));
					 }else{
						 mobileField.setError(getResources().getString(R.string.str_alert_mobile_ar));
					 }
				  
				 }else if(mobile.length() != 9){
					 if(language.equalsIgnoreCase("En")){
						 mobileField.setError(getResources().getString(R.string.str_alert_valid_mobile));
					 }else{
						 mobileField.setError(getResources().getString(R.string.str_alert_valid_mobile_ar));
					 }
					
				 }else{
					 
					try{
							
						  JSONObject updateDetails = new JSONObject();
						  
						  updateDetails.put("UserId", userId);
						  updateDetails.put("FullName", fullName);
						  // MiddleName is sent empty, and the text of the middle-name field goes
						  // out as FamilyName.
						  updateDetails.put("MiddleName", "");
						  updateDetails.put("FamilyName", middleName);
						  updateDetails.put("CityId", cityId);
						  updateDetails.put("Email", email);
						  updateDetails.put("Language", language);
						  updateDetails.put("Mobile", "966"+mobile);
						  updateDetails.put("DeviceToken", SplashScreenActivity.firebaseRegId);
						  updateDetails.put("DeviceType", "Android");
						 
						  jsonObj.put("Updatedetails", updateDetails);
						
						  Log.i("TAG", jsonObj.toString());
					 }catch(Exception e){
						 e.printStackTrace();
					 }
					 // The task is started even if building the body threw, with whatever jsonObj
					 // holds.
					 new UpdateProfileTask().execute(jsonObj.toString());
					
				 }
			}
		});
		
	}
	/**
	 * The toolbar's Up arrow behaves like the back button; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;
		switch (item.getItemId()){
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Nothing is filled in when no profile has been cached.
		String userProfile = userPrefs.getString("user_profile", null);
		
		if(userProfile != null){
			try{
				JSONObject jsonObj = new JSONObject(userProfile);
				
				JSONObject userProfileObj = jsonObj.getJSONObject("profile");
				
				firstNameField.setText(userProfileObj.getString("fullName"));
				fullName = userProfileObj.getString("fullName");
				
				// Stored number carries the "966" country code prefix
				mobile = userProfileObj.getString("mobile");
				// Keeps characters 3 through 11, the 9 digits after the prefix, e.g.
				// "966512345678" gives "512345678". The stored number must have at least 12
				// characters.
				mobile = mobile.substring(3, 12);
				mobileField.setText(""+mobile);
				
				emailField.setText(userProfileObj.getString("email"));
				 email = userProfileObj.getString("email");
				password = userProfileObj.getString("Password");
				
				// A missing value arrives as the text "null" and is shown as empty.
				if(userProfileObj.getString("MiddleName").equals("null")){
					middleNameField.setText("");
					middleName="";
				}else{
					middleNameField.setText(userProfileObj.getString("MiddleName"));
					 middleName = userProfileObj.getString("MiddleName");
				}
				
				// familyName is read but not shown in any field.
				if(userProfileObj.getString("FamilyName").equals("null")){
					familyName = "";
				}else{
					familyName= userProfileObj.getString("FamilyName");
				}
				
				
				// Places the cursor at the end of the loaded name.
				firstNameField.setSelection(firstNameField.length());
				
				// A missing CityId falls back to "0", so the listener shows no city. An earlier
				// parse failure skips this step and leaves cityId unchanged.
				try{
					cityId =userProfileObj.getString("CityId");
				}catch(JSONException e){
					e.printStackTrace();
					cityId ="0";
				}
				
				
			}catch (JSONException e) {
				Log.d("TAG", "Error while parsing the results!");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs the update request. onPreExecute checks the network and shows a progress spinner on the
	 * UI thread, doInBackground posts the body, and onPostExecute handles the reply back on the UI
	 * thread.
	 */
	public class UpdateProfileTask extends AsyncTask<String, Void, String> {

		ACProgressFlower progressDialog;
		InputStream iStream = null;
		String response;
		String networkStatus;

		@Override
		protected void onPreExecute() {

			// The status is read on the UI thread before the background work starts. Both later
			// checks compare against the exact text "Not connected to Internet".
			networkStatus = NetworkUtils.getConnectivityStatusString(EditProfileActivity.this);

			progressDialog = new ACProgressFlower.Builder(EditProfileActivity.this).direction(100).themeColor(-1).fadeColor(-12303292).build();
			progressDialog.show();
		}

		/**
		 * Returns "no internet" when offline and the body text when one is read. It returns null
		 * when the request throws or the entity has no content, since response is then never set.
		 */
		protected String doInBackground(String... value) {

			HttpClient httpClient;
			HttpPost httpPost = null;
			try {

				String jsonObj = value[0];

				if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

					  httpClient = new DefaultHttpClient();
					  httpPost = new HttpPost(ApiUrls.url);
					
					// The body is the JSON string from the submit handler, encoded as UTF-8.
					httpPost.setEntity(new StringEntity(jsonObj, "UTF-8"));

					httpPost.setHeader("Accept", "application/json");
					httpPost.setHeader("Content-type", "application/json");

					HttpResponse httpResponse = httpClient.execute(httpPost);

					HttpEntity httpEntity = httpResponse.getEntity();

					this.iStream = httpEntity.getContent();
					if (this.iStream != null) {
						this.response = readStream(this.iStream);
						Log.i("TAGs", "user response:" + this.response);
						return this.response;
					}
				}
			} catch (Exception e) {
				// The inner try keeps a failure while logging from escaping doInBackground; the
				// error itself is only logged.
				try {

					Log.d("InputStream", e.getLocalizedMessage());
				} catch (Exception e1) {
					Log.e("Buffer Error", "Error converting result "
							+ e1.toString());
				}

			}

			if (networkStatus.equalsIgnoreCase("Not connected to Internet")) {
				return "no internet";
			}
			Log.i("TAG", "user response:" + this.response);
			String result = this.response;
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			
			// A null result, an empty body, "no internet" and a JSON reply each take a separate
			// branch; null and empty both show the cannot-reach-server toast.
			if (result != null) {
				if (result.equalsIgnoreCase("no internet")) {
					if (language.equalsIgnoreCase("En")) {
						Toast.makeText(getApplicationContext(),
								R.string.str_connection_error, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.str_connection_error_ar,
								Toast.LENGTH_SHORT).show();
					}

				} else if (result.equals("")) {
					if (language.equalsIgnoreCase("En")) {
						Toast.makeText(EditProfileActivity.this,
								R.string.str_cannot_reach_server,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EditProfileActivity.this,
								R.string.str_cannot_reach_server_ar,
								Toast.LENGTH_SHORT).show();
					}
				} else {

					try {
						JSONObject successObj = new JSONObject(result);
						
						try {
							// A reply without a "success" object lands in the catch below, which
							// shows the raw reply in a dialog. A reply that is not JSON at all is
							// only logged by the outer catch.
							JSONObject jsonObj = successObj.getJSONObject("success");

							String userId = jsonObj.getString("UserId");
							String email = jsonObj.getString("Email");
							String fullName = jsonObj.getString("FullName");
							String middleName = jsonObj.getString("MiddleName");
							String familyName = jsonObj.getString("FamilyName");
							String mobile = jsonObj.getString("Mobile");
							String language = jsonObj.getString("language");
							String cityId = jsonObj.getString("CityId");
							
							// The profile is rebuilt with the keys onResume reads, so reopening
							// the form shows the saved values. The server's FamilyName is stored
							// as MiddleName, FamilyName is stored empty, and Password is the value
							// loaded in onResume.
							JSONObject userObj = new JSONObject();
							JSONObject successUserObj = new JSONObject();
							JSONArray user_details = new JSONArray();
							user_details.put("lv1");
							user_details.put("lv2");

							successUserObj.put("userId", userId);
							successUserObj.put("fullName", fullName);
							successUserObj.put("MiddleName", familyName);
							successUserObj.put("FamilyName", "");
							successUserObj.put("CityId", cityId);
							successUserObj.put("mobile", mobile);
							successUserObj.put("email", email);
							successUserObj.put("Password", password);
							successUserObj.put("language", language);
							successUserObj.put("user_details", user_details);
							userObj.put("profile", successUserObj);
							
							editor.putString("user_profile", userObj.toString());
							editor.putString("userId", userId);
							// commit writes the preferences synchronously, before the activity
							// finishes.
							editor.commit();

							EditProfileActivity.this.finish();
							
							
						} catch (JSONException e) {
							e.printStackTrace();
							
							
							AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
							LayoutInflater layoutInflater = getLayoutInflater();
							
							View dialogLayout = layoutInflater.inflate(R.layout.alert_dialog, null);
							
							builder.setView(dialogLayout);
							builder.setCancelable(false);
							TextView dialogTitle = (TextView)dialogLayout.findViewById(R.id.title);
							TextView dialogDesc = (TextView)dialogLayout.findViewById(R.id.desc);
							TextView posBtn = (TextView)dialogLayout.findViewById(R.id.pos_btn);
							TextView ngtBtn = (TextView)dialogLayout.findViewById(R.id.ngt_btn);
							View vertLine = dialogLayout.findViewById(R.id.vert_line);
							
							ngtBtn.setVisibility(View.GONE);
							vertLine.setVisibility(View.GONE);
							// The locals from the try block are out of scope here, so this checks
							// the activity's language field.
							if(language.equalsIgnoreCase("En")){
								dialogTitle.setText(getResources().getString(R.string.app_name));
								posBtn.setText(getResources().getString(R.string.str_btn_ok));
								dialogDesc.setText(result);
							}else{
								dialogTitle.setText(getResources().getString(R.string.app_name_ar));
								posBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
								dialogDesc.setText(result);
							}
							
							posBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// dialog is assigned just below, before any click can happen,
									// so the button can dismiss it.
									dialog.dismiss();
									
								}
							});
							dialog = builder.create();
							dialog.show();

							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							Window window = dialog.getWindow();
							window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							lp.copyFrom(window.getAttributes());
							// Dialog takes 85% of the screen width
							Display display = getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x;

							// For example, a 1080-pixel-wide screen gives a 918-pixel dialog.
							double d = screenWidth * 0.85;
							lp.width = (int) d;
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							window.setAttributes(lp);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						
																
					}
				}
			} else {
				if (language.equalsIgnoreCase("En")) {
					Toast.makeText(EditProfileActivity.this, R.string.str_cannot_reach_server,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditProfileActivity.this, R.string.str_cannot_reach_server_ar,
							Toast.LENGTH_SHORT).show();
				}
			}
			// The progress spinner is dismissed on every path once the result has been handled,
			// including after finish().
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
}
