/*
 * Lets a host set a new password for the mobile number passed in the launching intent. The button
 * handler validates the two password fields and, when they pass, starts ResetPasswordTask with the
 * mobile number and new password. The task checks connectivity, sends a GET request with both
 * values in the query string, reads the body into the responseBody field, and shows a success or
 * failure dialog depending on whether the JSON reply has a "succcess" array. Confirming success
 * clears the task stack and opens MainActivity; confirming failure only closes the dialog so the
 * user can try again.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.view.LayoutInflater;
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
import org.json.JSONException;
import org.json.JSONObject;

public class HostResetPasswordActivity extends AppCompatActivity {

	SharedPreferences userPrefs, hostPrefs;
	
	SharedPreferences.Editor userPrefsEditor, hostPrefsEditor;
	
	Toolbar toolbar;
	
	String language, userId, mobile;
	
	SharedPreferences languagePrefs;
	
	EditText newPasswordInput, confirmPasswordInput;
	
	Button changePasswordButton;
	ACProgressFlower progressDialog;
	/**
	 * Held as a field so the OK button listeners, which run after create() has assigned it, can
	 * dismiss the dialog they belong to.
	 */
	AlertDialog dialog;
	
	/**
	 * Written on the background thread in requestPasswordReset and returned as the task result; it
	 * is set only when a whole body is read, otherwise it keeps its earlier value, null before any
	 * read succeeds.
	 */
	private String responseBody = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");
		
		if(language.equalsIgnoreCase("En")){
			setContentView(R.layout.activity_reset_password);
		}else if(language.equalsIgnoreCase("Ar")){
			setContentView(R.layout.activity_reset_password_ar);
		}
		
		toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
		userPrefsEditor = userPrefs.edit();
		
		hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
		hostPrefsEditor = hostPrefs.edit();
		
		userId = userPrefs.getString("userId", null);
		
		Bundle bundle = getIntent().getExtras();
		// The mobile number must arrive in the intent extras under "mobile"; it is placed in the
		// request URL as given.
		mobile = bundle.getString("mobile");
		
		newPasswordInput = (EditText)findViewById(R.id.et_reset_new_password);
		confirmPasswordInput = (EditText)findViewById(R.id.et_reset_confirm_password);
		
		changePasswordButton = (Button)findViewById(R.id.change_password_button);
		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String newPassword = newPasswordInput.getText().toString();
				String confirmPassword = confirmPasswordInput.getText().toString();
				
				// Checks run in order and only the first failure is flagged: an empty new
				// password, one shorter than 8 characters, an empty confirmation, then a mismatch.
				// Example: "abc12" fails the length check on the new-password field even if the
				// confirmation differs.
				if(newPassword.length() == 0){
					if(language.equalsIgnoreCase("En")){
						newPasswordInput.setError(getResources().getString(R.string.str_alert_password));
					}else{
						newPasswordInput.setError(getResources().getString(R.string.str_alert_password_ar));
					}
				}else if(newPassword.length() < 8){
					if(language.equalsIgnoreCase("En")){
						newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password));
					}else{
						newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password_ar));
					}
				}else if(confirmPassword.length() == 0){
					if(language.equalsIgnoreCase("En")){
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password));
					}else{
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password_ar));
					}
				}else if(!newPassword.equals(confirmPassword)){
					if(language.equalsIgnoreCase("En")){
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match));
					}else{
						confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match_ar));
					}
				}else{
					// Parameter order matters: params[0] is the mobile number and params[1] the
					// new password.
					ResetPasswordTask task = new ResetPasswordTask();
	        		task.execute(mobile, newPassword);
				}
				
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
	
	public class ResetPasswordTask extends AsyncTask<String, Void, String>{
		
		String connectionStatus;
		URL url = null;
		String responseText = null;
		InputStream responseStream = null;
		
		protected void onPreExecute(){				
			// Runs on the UI thread before doInBackground, so connectionStatus is ready when
			// requestPasswordReset reads it.
			connectionStatus = NetworkUtils.getConnectivityStatusString(HostResetPasswordActivity.this);
			progressDialog = new ACProgressFlower.Builder(HostResetPasswordActivity.this).
					direction(100).
					themeColor(-1).
					fadeColor(-12303292).build();
			
			progressDialog.show();
		}
		
		protected String requestPasswordReset(String... params){
			
			if(!connectionStatus.equalsIgnoreCase("Not connected to Internet")){
				
				try {
					
					// The password is URL-encoded so characters such as '&', '=' or spaces cannot
					// break the query; for example "a b&c" is sent as "a+b%26c".
					String apiUrl = ApiUrls.HOST_RESET_PASSWORD_URL+params[0]+"&NewPsw="+URLEncoder.encode(params[1], "UTF-8");
					try {
						
						DefaultHttpClient httpClient = new DefaultHttpClient();
						
						HttpGet getApi = new HttpGet(apiUrl);
						getApi.setHeader("Accept", "application/xml");
						getApi.setHeader("Content-type", "application/xml");
						HttpResponse responseGet = httpClient.execute(getApi);
						HttpEntity resEntityGet = responseGet.getEntity();
						// The stream stays null if the request throws, which makes the read below
						// fail inside its own catch and leaves responseBody unchanged.
						responseStream = resEntityGet.getContent();
			        } catch (UnsupportedEncodingException e) {
			        	e.printStackTrace();
			        } catch (ClientProtocolException e) {
			            e.printStackTrace();
			        } catch (IOException e) {
			            e.printStackTrace();
			        }
					
					try {
				        // The body is decoded as ISO-8859-1 and rebuilt line by line, each line
				        // followed by "\n", before being stored.
				        BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
				        StringBuilder sb = new StringBuilder();
				        String line = null;
				        while ((line = reader.readLine()) != null) {
				            sb.append(line + "\n");
				        }
				        responseStream.close();
				        responseBody = sb.toString();
				    } catch (Exception e) {
				        Log.e("Buffer Error", "Error converting result " + e.toString());
				    }
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				Log.i("TAG", ""+responseBody);
				return responseBody;
			}else{
				// Without a connection no request is made; handleResponse recognises this marker
				// string case-insensitively.
				return "no internet";
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			return requestPasswordReset(params);
		}

		protected void handleResponse(String res) {
			
			// A null result gets no message and only closes the progress dialog.
			if(res!= null){
				
				if(res.equalsIgnoreCase("no internet")){
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
				}else{
					
					try {
						// A body that is not a JSON object throws into the outer catch, which
						// shows no dialog; the final check below still dismisses the progress
						// dialog.
						JSONObject messageObj = new JSONObject(res);
						try {
							// Success is decided only by whether "succcess" holds an array; its
							// contents are not used, and a missing key jumps to the failure dialog
							// in the catch below.
							messageObj.getJSONArray("succcess");

							// Use the Builder class for convenient dialog construction
							AlertDialog.Builder builder = new AlertDialog.Builder(HostResetPasswordActivity.this);
							// Get the layout inflater
							LayoutInflater inflater = getLayoutInflater();

							View alertView = inflater.inflate(R.layout.alert_dialog, null);
							builder.setView(alertView);
							builder.setCancelable(false);

							TextView titleText = (TextView)alertView.findViewById(R.id.title);
							TextView msgText = (TextView)alertView.findViewById(R.id.desc);
							TextView posBtn = (TextView)alertView.findViewById(R.id.pos_btn);
							TextView ngtBtn = (TextView)alertView.findViewById(R.id.ngt_btn);

							View vertLine = alertView.findViewById(R.id.vert_line);


							// Only one button is wanted, so the negative button and its divider
							// are hidden.
							ngtBtn.setVisibility(View.GONE);
							vertLine.setVisibility(View.GONE);

							if(language.equalsIgnoreCase("En")){
								titleText.setText(getResources().getString(R.string.app_name));
								posBtn.setText(getResources().getString(R.string.str_btn_ok));
								msgText.setText(getResources().getString(R.string.str_reset_password_successful));
							}else{
								titleText.setText(getResources().getString(R.string.app_name_ar));
								posBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
								msgText.setText(getResources().getString(R.string.str_reset_password_successful_ar));
							}
							
							// Clearing the task means back cannot return to the password screens
							// after a successful change.
							posBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();

									Intent intent = new Intent(HostResetPasswordActivity.this, MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}
							});

							dialog = builder.create();
							dialog.show();


							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							Window window = dialog.getWindow();

							// The transparent window background lets the inflated layout's own
							// background show instead of the default dialog frame.
							window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							// Copying the current attributes first keeps every other window
							// setting when only width and height are replaced.
							lp.copyFrom(window.getAttributes());

							//This makes the dialog take up 85% of the screen width
							Display display = getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x;

							// Example: on a screen 1080 pixels wide, 1080 × 0.85 = 918.0, so the
							// dialog is 918 pixels wide; the int cast drops any fraction.
							double d = screenWidth*0.85;
							lp.width = (int) d;
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							window.setAttributes(lp);
						
							
						} catch (JSONException e) {
							
							// Failure path: same dialog layout with the unsuccessful message, and
							// OK only closes it so the user stays here to try again.
							progressDialog.dismiss();
							e.printStackTrace();
							
							// Use the Builder class for convenient dialog construction
							AlertDialog.Builder builder = new AlertDialog.Builder(HostResetPasswordActivity.this);
							// Get the layout inflater
							LayoutInflater inflater = getLayoutInflater();

							View alertView = inflater.inflate(R.layout.alert_dialog, null);
							builder.setView(alertView);
							builder.setCancelable(false);

							TextView titleText = (TextView)alertView.findViewById(R.id.title);
							TextView msgText = (TextView)alertView.findViewById(R.id.desc);
							TextView posBtn = (TextView)alertView.findViewById(R.id.pos_btn);
							TextView ngtBtn = (TextView)alertView.findViewById(R.id.ngt_btn);

							View vertLine = alertView.findViewById(R.id.vert_line);


							ngtBtn.setVisibility(View.GONE);
							vertLine.setVisibility(View.GONE);

							if(language.equalsIgnoreCase("En")){
								titleText.setText(getResources().getString(R.string.app_name));
								posBtn.setText(getResources().getString(R.string.str_btn_ok));
								msgText.setText(getResources().getString(R.string.str_reset_password_unsuccessful));
							}else{
								titleText.setText(getResources().getString(R.string.app_name_ar));
								posBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
								msgText.setText(getResources().getString(R.string.str_reset_password_unsuccessful_ar));
							}
							
							posBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});

							dialog = builder.create();
							dialog.show();


							WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							Window window = dialog.getWindow();

							window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							lp.copyFrom(window.getAttributes());

							//This makes the dialog take up 85% of the screen width
							Display display = getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
							int screenWidth = size.x;

							double d = screenWidth*0.85;
							lp.width = (int) d;
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							window.setAttributes(lp);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
			}else{
				progressDialog.dismiss();
			}
			// Every path passes here, so the progress dialog is closed even when the body was not
			// valid JSON.
			if(progressDialog!= null){
				progressDialog.dismiss();
			}
		}
		
		@Override
		protected void onPostExecute(String res) {
			handleResponse(res);
			super.onPostExecute(res);
		}
		
	}
}
