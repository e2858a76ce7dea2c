/*
 * Resets a host's password by validating a nine-character mobile number, sending it with the 966
 * prefix to the host forgot-password endpoint, and moving to VerifyOTPActivity when the reply
 * carries a success value. A click on the send button checks the input and starts
 * ForgotPasswordTask. The task reads connectivity on the main thread, fetches the URL in the
 * background, then handleResult turns the reply into a toast, an alert dialog or the next screen.
 * The stored language code chooses both the layout and the English or Arabic resource for every
 * message, and the activity-level response field is shared with the task.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HostForgotPasswordActivity extends AppCompatActivity {

	Button sendButton;
	EditText mobileEditText;
	String mobileNumber;
	Context context;

	SharedPreferences languagePrefs;
	String language;
	Toolbar toolbar;
    AlertDialog dialog;
    /**
     * Reset to null in onPreExecute and written by sendRequest on the background thread;
     * handleResult works only from the value that sendRequest returns.
     */
    private String response = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = HostForgotPasswordActivity.this;

		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		// Defaults to "En" when no language has been saved, so the English layout and strings are
		// used on first run.
		language = languagePrefs.getString("language", "En");

		if (language.equalsIgnoreCase("En")) {
			setContentView(R.layout.activity_forgot_password);
		} else if (language.equalsIgnoreCase("Ar")) {
			setContentView(R.layout.activity_forgot_password_ar);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The Up arrow this enables is handled in onOptionsItemSelected, which routes it to the
		// normal back behaviour.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		sendButton = (Button) findViewById(R.id.send_button);
		mobileEditText = (EditText)findViewById(R.id.et_forget_password_mobile);

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Kept in a field because handleResult later rebuilds the same 966-prefixed number
				// for the OTP screen.
				mobileNumber = mobileEditText.getText().toString();

				// The empty check comes first, so blank input gets the "enter mobile" message
				// rather than the invalid-length one.
				if(mobileNumber.length()==0){
					if (language.equalsIgnoreCase("En")) {
						mobileEditText.setError(getResources().getString(R.string.str_alert_mobile));
					} else {
						mobileEditText.setError(getResources().getString(R.string.str_alert_mobile_ar));
					}
				}
				else if(mobileNumber.length()!= 9){
					if (language.equalsIgnoreCase("En")) {
						mobileEditText.setError(getResources().getString(R.string.str_alert_valid_mobile));
					} else {
						mobileEditText.setError(getResources().getString(R.string.str_alert_valid_mobile_ar));
					}
				}
				else{
                    // The country code is prepended without a plus sign, so input "123456789"
                    // requests HOST_FORGOT_PASSWORD_URL followed by "966123456789".
                    new ForgotPasswordTask().execute(new String[]{ApiUrls.HOST_FORGOT_PASSWORD_URL + "966"+mobileNumber});
                }
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home (the Up arrow) behaves exactly like the back key.
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

    public class ForgotPasswordTask extends AsyncTask {

        ACProgressFlower progressDialog;
        String networkStatus;

        @Override
        protected void onPreExecute() {

            response = null;
            // Read on the main thread before the background work starts; sendRequest compares this
            // string with the literal "Not connected to Internet" to decide whether to call the
            // server.
            networkStatus = NetworkUtils.getConnectivityStatusString(HostForgotPasswordActivity.this);
            progressDialog = new ACProgressFlower.Builder(HostForgotPasswordActivity.this).direction(100).themeColor(-1).fadeColor(Color.DKGRAY)
                    .build();
            // The spinner stays up until handleResult dismisses it at the end of every path.
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[] as its varargs array, so the runtime array really is
            // String[] and this cast succeeds.
            return sendRequest((String[]) params);	}

        @Override
        protected void onPostExecute(Object result) {

            handleResult((String) result);
        }

        protected String sendRequest(String... urls) {
            String result;
            if (!networkStatus
                    .equalsIgnoreCase("Not connected to Internet")) {

                ApiClient apiClient = new ApiClient();
                response = apiClient.getResponse(urls[0]);

                // the response carries the OTP, so it is not logged
                Log.i("TAG", "user response received");

                result = response;
            } else {
                // This sentinel lets handleResult tell an offline device apart from a null or
                // empty server reply, although all three show the same connection-error toast.
                result = "no internet";
            }
            return result;
        }

        protected void handleResult(String result) {
            // Null means ApiClient returned no body.
            if (result == null) {

                if(language.equalsIgnoreCase("En")){
                    Toast.makeText(getApplicationContext(),
                            R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show();
                }
                else{
                    Toast.makeText(getApplicationContext(),
                            R.string.str_connection_error_ar, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                if (result.equalsIgnoreCase("no internet")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(getApplicationContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT).show();
                    }

                } else if (result.equals("")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(getApplicationContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {

                    try {

                        // A reply that is not JSON throws here; the outer catch only prints the
                        // stack trace, so the user sees the spinner close and nothing else.
                        JSONObject jsonObject = new JSONObject( result);

                        try {

                            // yes its valid otp
                            String otp = jsonObject.getString("success");

                            progressDialog.dismiss();

                            Intent intent = new Intent(
                                    HostForgotPasswordActivity.this,
                                    VerifyOTPActivity.class);

                            // The extras carry the full prefixed number, the OTP from the reply
                            // and the tag "hostforgot" to identify this flow.
                            intent.putExtra("phone_number", "966" + mobileNumber);
                            intent.putExtra("OTP", otp);
                            intent.putExtra("screen", "hostforgot");
                            startActivity(intent);

                        } catch (JSONException je) {
                            // Reached for any JSON reply without a "success" key; the whole raw
                            // reply text becomes the dialog message.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    HostForgotPasswordActivity.this);

                            View layout = getLayoutInflater().inflate(
                                    R.layout.alert_dialog, null);
                            builder.setView(layout);
                            builder.setCancelable(false);

                            TextView title = (TextView) layout
                                    .findViewById(R.id.title);
                            TextView desc = (TextView) layout
                                    .findViewById(R.id.desc);
                            TextView pos_btn = (TextView) layout
                                    .findViewById(R.id.pos_btn);
                            TextView ngt_btn = (TextView) layout
                                    .findViewById(R.id.ngt_btn);
                            View vert_line = layout
                                    .findViewById(R.id.vert_line);

                            // Hiding the negative button and its divider leaves a single OK
                            // button.
                            ngt_btn.setVisibility(View.GONE);
                            vert_line.setVisibility(View.GONE);

                            if (language.equalsIgnoreCase("En")) {
                                title.setText(getResources().getString(
                                        R.string.app_name));
                                pos_btn.setText(getResources().getString(
                                        R.string.str_btn_ok));
                                desc.setText(result);
                            } else {
                                title.setText(getResources().getString(
                                        R.string.app_name_ar));
                                pos_btn.setText(getResources().getString(
                                        R.string.str_btn_ok_ar));
                                desc.setText(result);
                            }

                            pos_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                    // The dialog field is assigned a few lines below, before the
                                    // user can tap this button.
                                    dialog.dismiss();

                                }
                            });

                            dialog = builder.create();
                            dialog.show();

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            // The window is resized after show(), so the width set here replaces
                            // the one the builder gave it.
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(
                                    Color.TRANSPARENT));

                            lp.copyFrom(window.getAttributes());
                            Display display = getWindowManager()
                                    .getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;

                            // The dialog takes 85% of the screen width; a 1080-pixel-wide display
                            // gives (int)(1080 * 0.85) = 918 pixels.
                            lp.width = (int) (width * 0.85);
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                            window.setAttributes(lp);

                        }

                    } catch (Exception caught) {
                        caught.printStackTrace();
                    }
                }
            }

            // Every outcome reaches this point, so the spinner closes on errors too; on success it
            // was already dismissed before the next activity started.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            super.onPostExecute(result);
        }
    }
}
