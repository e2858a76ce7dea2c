/*
 * Lets a logged-in host change their password. The button handler checks the three inputs against
 * each other and against the password cached in the stored host profile, then starts
 * ChangePasswordTask. The task checks connectivity and shows a spinner on the UI thread, and sends
 * the host id with the old and new passwords as a GET query in the background. It then hands the
 * raw response text to showResult. If the response has "Success", the cached profile is rewritten
 * with the new password and a dialog closes the screen; otherwise a dialog reports failure and
 * leaves the form open.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostChangePasswordActivity extends AppCompatActivity {

	EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	Button changePasswordButton;
	/**
	 * password holds the cached profile password used to check the old-password input. newPassword
	 * is set on each click and read later by showResult, so the task relies on it not changing
	 * while a request is in flight.
	 */
	String hostId, password, newPassword, contactPerson, companyName, mobileNo, email, landlineNo;
	ACProgressFlower progressDialog;
	Toolbar toolbar;
	SharedPreferences hostPrefs, languagePrefs;
	SharedPreferences.Editor hostPrefsEditor;
	/**
	 * Kept as a field so the dialog button listeners, created before the dialog exists, can
	 * dismiss it when clicked.
	 */
	AlertDialog alertDialog;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		// A missing language preference counts as English. Every later language branch tests only
		// "En", so any other value takes the Arabic text.
		language = languagePrefs.getString("language","En");
		if(language.equalsIgnoreCase("En")){
			setContentView(R.layout.activity_change_password);
		}else if(language.equalsIgnoreCase("Ar")){
			setContentView(R.layout.activity_change_password_ar);
		}
		// Creating the Toolbar object.
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
		hostPrefsEditor = hostPrefs.edit();
		// Read once here and used as the path segment of the request URL.
		hostId = hostPrefs.getString("hostId",null);
		oldPasswordInput = (EditText)findViewById(R.id.et_reset_old_password);
		newPasswordInput = (EditText)findViewById(R.id.et_reset_new_password);
		confirmPasswordInput = (EditText)findViewById(R.id.et_reset_confirm_password);
		changePasswordButton = (Button)findViewById(R.id.change_password_button);

		// The profile is a JSON string shaped {"profile":{...}}. If it is absent or lacks a key,
		// password and the other fields stay null. In that case every non-empty old password fails
		// the equals check below.
		String profile = hostPrefs.getString("host_profile", null);
		if (profile != null) {
			try {
				JSONObject profileObj = new JSONObject(profile).getJSONObject("profile");
				password = profileObj.getString("Password");
				companyName = profileObj.getString("CompanyName");
				contactPerson = profileObj.getString("ContactPerson");
				email = profileObj.getString("Email");
				mobileNo = profileObj.getString("MobileNo");
				landlineNo = profileObj.getString("LandlineNo");
			} catch (JSONException e) {
				Log.d("TAG", "Error while parsing the results!");
				e.printStackTrace();
			}
		}

		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old_password = oldPasswordInput.getText().toString();
				newPassword = newPasswordInput.getText().toString();
				String confirm_password = confirmPasswordInput.getText().toString();

				// Only the first failing check shows an error. For example, with a correct old
				// password and a new password "abc1234", the length is 7 < 8, so only the
				// new-password field is flagged and the confirm field is not checked.
				if(old_password.length()==0){
					if(language.equalsIgnoreCase("En")){
						oldPasswordInput.setError("Please enter old password");
					}else {
						oldPasswordInput.setError("من فضلك أدخل كلمة السر القديمة");
					}
				}else if(!old_password.equals(password)){
					if(language.equalsIgnoreCase("En")){
						oldPasswordInput.setError("Incorrect old password");
					}else {
						oldPasswordInput.setError("كلمة المرور غير صحيحة ، من فضلك أعد الإدخال");
					}
				}else if(newPassword.length()==0){
					if(language.equalsIgnoreCase("En")){
						newPasswordInput.setError(getResources().getString(R.string.str_alert_password));
					}else {
						newPasswordInput.setError(getResources().getString(R.string.str_alert_password_ar));
					}
				}else if(newPassword.length()<8){
					if(language.equalsIgnoreCase("En")){
						newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password));
					}else {
						newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password_ar));
					}
				}else if(confirm_password.length()==0){
					if(language.equalsIgnoreCase("En")){
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password));
					}else {
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password_ar));
					}
				}else if(!newPassword.equals(confirm_password)){
					if(language.equalsIgnoreCase("En")){
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match));
					}else {
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match_ar));
					}
				}else {
					// Parameter order matters: doInBackground reads params[0] as the host id,
					// params[1] as the old password and params[2] as the new one.
					new ChangePasswordTask().execute(hostId, old_password, newPassword);
				}
			}
		});
	}

	/**
	 * The String result is either the sentinel "no internet", the response body, or null.
	 * onPostExecute passes it to showResult on the UI thread.
	 */
	public class ChangePasswordTask extends AsyncTask<String, Integer, String> {
		URL url = null;
		String status;
		String text = null;
		InputStream inputStream = null;

		@Override
		protected void onPreExecute() {
			// Connectivity is read here on the UI thread before doInBackground runs, so the
			// background step only compares the stored text.
			status = NetworkUtils.getConnectivityStatusString(HostChangePasswordActivity.this);
			progressDialog = new ACProgressFlower.Builder(HostChangePasswordActivity.this).direction(100).themeColor(-1).fadeColor(-12303292).build();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (!status.equalsIgnoreCase("Not connected to Internet")) {
				try {
					try {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						// Both passwords are URL-encoded so characters such as '&' or spaces
						// cannot break the query. For example, "a b&c" is sent as "a+b%26c". The
						// host id is appended as is.
						HttpGet httpGet = new HttpGet(ApiUrls.CHANGE_HOST_PASSWORD_URL + params[0] + "?oldpsw=" + URLEncoder.encode(params[1], "UTF-8") + "&newpsw=" + URLEncoder.encode(params[2], "UTF-8"));
						httpGet.setHeader("Accept", "application/xml");
						httpGet.setHeader("Content-type", "application/xml");
						HttpResponse httpResponse = httpClient.execute(httpGet);
						HttpEntity httpEntity = httpResponse.getEntity();
						inputStream = httpEntity.getContent();

					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (ClientProtocolException e2) {
						e2.printStackTrace();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
					try {
						// The body is decoded as ISO-8859-1 through an 8-character buffer. Each
						// line gets a trailing "\n", which the JSON parse in showResult ignores as
						// whitespace. If the request threw above, inputStream is still null, so
						// this read fails and the catch below only logs it.
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
						StringBuilder buildResponse = new StringBuilder();
						String line;

						while ((line = reader.readLine()) != null) {
							buildResponse.append(line + "\n");
						}
						inputStream.close();
						// The body goes into the activity field responseText rather than a local,
						// and that field is what the method returns.
						responseText = buildResponse.toString();
					} catch (Exception e) {
						Log.e("Buffer Error", "Error converting result " + e.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.d("Responce", "" + responseText);
				return responseText;
			} else {
				// This sentinel matches the check in showResult, which turns it into a
				// connection-error toast instead of trying to parse it.
				return "no internet";
			}
		}

		/**
		 * A result that is not valid JSON throws in the constructor below. The outer catch logs
		 * it, no dialog is shown, and the spinner is dismissed at the end.
		 */
		protected void showResult(String result) {
			if (result != null) {
				if (result.equalsIgnoreCase("no internet")) {
					progressDialog.dismiss();
					if(language.equalsIgnoreCase("En")){
						Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String Success = null;
						try {
							// getString throws when the key is missing, leaving Success null so
							// the failure branch runs. Only the presence of the key is tested, not
							// its value.
							Success = jsonObject.getString("Success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A "Success" key in the response means the password was changed
						if (Success != null) {
							try {
								// The stored profile is replaced by a new object with only these
								// six fields and the host_details array. Any other keys from the
								// earlier profile are not carried over. The new password is
								// written so that the old-password check on a later visit compares
								// against it.
								JSONObject profileObj = new JSONObject();
								JSONObject profileDetailsObj = new JSONObject();
								JSONArray hostDetailsObj = new JSONArray();
								hostDetailsObj.put("lv1");
								hostDetailsObj.put("lv2");
								profileDetailsObj.put("CompanyName", companyName);
								profileDetailsObj.put("ContactPerson", contactPerson);
								profileDetailsObj.put("MobileNo", mobileNo);
								profileDetailsObj.put("Email", email);
								profileDetailsObj.put("LandlineNo", landlineNo);
								profileDetailsObj.put("Password", newPassword);
								profileDetailsObj.put("host_details", hostDetailsObj);
								profileObj.put("profile", profileDetailsObj);
								hostPrefsEditor.putString("host_profile", profileObj.toString());
								hostPrefsEditor.putString("hostId", hostId);
								// commit writes synchronously, so the updated profile is saved
								// before the dialog can finish the activity.
								hostPrefsEditor.commit();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(HostChangePasswordActivity.this);

							// load custom alert dialog
							View alertDialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);

							// set alert_dialog.xml to alertdialog builder
							alertDialogBuilder.setView(alertDialogView);
							// Not cancelable, so the only way out is the OK button, which finishes
							// the screen.
							alertDialogBuilder.setCancelable(false);

							// find views by id
							TextView alertTitle = (TextView) alertDialogView.findViewById(R.id.title);
							TextView alertDesc = (TextView) alertDialogView.findViewById(R.id.desc);
							TextView alertPosBtn = (TextView) alertDialogView.findViewById(R.id.pos_btn);
							TextView alertNegBtn = (TextView) alertDialogView.findViewById(R.id.ngt_btn);
							View alertVertLine = alertDialogView.findViewById(R.id.vert_line);

							// make negative button gone
							alertNegBtn.setVisibility(View.GONE);
							alertVertLine.setVisibility(View.GONE);

							if(language.equalsIgnoreCase("En")){
								alertTitle.setText(getResources().getString(R.string.app_name));
								alertPosBtn.setText(getResources().getString(R.string.str_btn_ok));
								// Both language branches use the same English message. Only the
								// title and button text switch to their Arabic resources.
								alertDesc.setText("Change password successful");
							}else{
								alertTitle.setText(getResources().getString(R.string.app_name_ar));
								alertPosBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
								alertDesc.setText("Change password successful");
							}

							alertPosBtn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									alertDialog.dismiss();
									finish();
								}
							});


							// create alert dialog
							alertDialog = alertDialogBuilder.create();

							// show it
							alertDialog.show();

							// set alertdialog width*height
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							Window window = alertDialog.getWindow();
							// A transparent window background lets the custom layout's own shape
							// show instead of the default dialog frame.
							window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							lp.copyFrom(window.getAttributes());
							// This makes the dialog take up 85% of the screen width
							Display display = getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x;
							// The width is set after show(), since the window attributes are
							// applied to the shown dialog. For example, a 1080 px wide screen
							// gives 1080 × 0.85 = 918.0, cast to 918 px.
							double d = screenWidth * 0.85;
							lp.width = (int) d;
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							window.setAttributes(lp);
						} else {
							// Failure path: same custom dialog, but OK only dismisses it, so the
							// user stays on the form and can try again.
							android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(HostChangePasswordActivity.this);

							// load custom alert dialog
							View alertDialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);

							// set alert_dialog.xml to alertdialog builder
							alertDialogBuilder.setView(alertDialogView);
							alertDialogBuilder.setCancelable(false);

							// find views by id
							TextView alertTitle = (TextView) alertDialogView.findViewById(R.id.title);
							TextView alertDesc = (TextView) alertDialogView.findViewById(R.id.desc);
							TextView alertPosBtn = (TextView) alertDialogView.findViewById(R.id.pos_btn);
							TextView alertNegBtn = (TextView) alertDialogView.findViewById(R.id.ngt_btn);
							View alertVertLine = alertDialogView.findViewById(R.id.vert_line);

							// make negative button gone
							alertNegBtn.setVisibility(View.GONE);
							alertVertLine.setVisibility(View.GONE);

							if(language.equalsIgnoreCase("En")){
								alertTitle.setText(getResources().getString(R.string.app_name));
								alertPosBtn.setText(getResources().getString(R.string.str_btn_ok));
								alertDesc.setText("Change password unsuccessful");
							}else{
								alertTitle.setText(getResources().getString(R.string.app_name_ar));
								alertPosBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
								alertDesc.setText("Change password unsuccessful");
							}

							alertPosBtn.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});


							// create alert dialog
							alertDialog = alertDialogBuilder.create();

							// show it
							alertDialog.show();

							// set alertdialog width*height
							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							Window window = alertDialog.getWindow();
							window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							lp.copyFrom(window.getAttributes());
							// This makes the dialog take up 85% of the screen width
							Display display = getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x;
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
				progressDialog.dismiss();
			}
			// Runs on every path, including after a JSON parse failure, so the spinner never stays
			// on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
		}

		protected void onPostExecute(String result) {
			showResult(result);
		}
	}

	/**
	 * Written by ChangePasswordTask.doInBackground and returned as its result. Because it is an
	 * activity field, it keeps its value between tasks.
	 */
	private String responseText = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean v = false;
		switch (item.getItemId()) {
			// The toolbar up arrow set in onCreate acts the same as the back button.
			case android.R.id.home:
				onBackPressed();
				v = true;
				break;
			default:
				v = super.onOptionsItemSelected(item);
				break;
		}
		return v;
	}
}
