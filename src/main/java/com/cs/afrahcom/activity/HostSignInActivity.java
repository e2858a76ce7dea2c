/*
 * Serves one screen with two forms. Sign in sends the mobile and password in a GET. A "Success"
 * array in the reply becomes the stored host profile, host id and logged-in flag in HOST_PREFS,
 * and then the screen returns RESULT_OK. Registration validates its form, packs the details as
 * JSON and only asks the server to verify the mobile. The JSON and the returned OTP go to
 * VerifyOTPActivity under request code 2, and its RESULT_OK is passed on. HostTask carries both
 * requests, and its register flag decides how the reply is read.
 */
package com.cs.afrahcom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host sign in (mobile and password) and host registration: the registration form asks the server
 * for an OTP and hands the host's details to VerifyOTPActivity (screen "host"), which registers the
 * host. Either way the host is stored in HOST_PREFS and the screen returns RESULT_OK.
 */
public class HostSignInActivity extends Activity {

    EditText mobileInput, passwordInput;
    EditText companyInput, contactInput, emailInput, regMobileInput, landlineInput, regPasswordInput;
    /**
     * Opened once in onCreate and committed by HostTask after a successful sign-in.
     */
    SharedPreferences.Editor hostPrefsEditor;
    /**
     * regMobile is saved on the register click because onPostExecute needs it later for the
     * phone_number extra.
     */
    String language, regMobile;
    /**
     * Kept so the alert's OK listener can dismiss it.
     */
    AlertDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the verification started with request code 2 is acted on; a cancelled or failed
        // verification leaves the host on this screen.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any language other than "En" selects the Arabic layout and messages.
        language = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE).getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_host_signin);
        } else {
            setContentView(R.layout.activity_host_signin_ar);
        }
        hostPrefsEditor = getSharedPreferences("HOST_PREFS", MODE_PRIVATE).edit();

        mobileInput = (EditText) findViewById(R.id.et_signin_mobile);
        passwordInput = (EditText) findViewById(R.id.et_signin_password);
        companyInput = (EditText) findViewById(R.id.et_host_company);
        contactInput = (EditText) findViewById(R.id.et_host_contact);
        emailInput = (EditText) findViewById(R.id.et_host_email);
        regMobileInput = (EditText) findViewById(R.id.et_host_mobile);
        landlineInput = (EditText) findViewById(R.id.et_host_landline);
        regPasswordInput = (EditText) findViewById(R.id.et_host_password);

        // Checks run in order and stop at the first failure, which gets an error and focus; the
        // request goes out only when all of them pass.
        findViewById(R.id.tv_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                String password = passwordInput.getText().toString();
                if (mobile.length() == 0) {
                    setError(mobileInput, R.string.str_alert_mobile, R.string.str_alert_mobile_ar);
                } else if (mobile.length() != 9) {
                    setError(mobileInput, R.string.str_alert_valid_mobile, R.string.str_alert_valid_mobile_ar);
                } else if (password.length() == 0) {
                    setError(passwordInput, R.string.str_alert_password, R.string.str_alert_password_ar);
                } else {
                    // The mobile gets the 966 prefix. Mobile and password are URL-encoded, while
                    // the language and SplashScreenActivity's device token are appended as they
                    // are.
                    new HostTask(false, null).execute(ApiUrls.HOST_SIGN_IN_URL + "966" + Uri.encode(mobile) + "&password="
                            + Uri.encode(password) + "&language=" + language + "&devicetoken=" + SplashScreenActivity.firebaseRegId);
                }
            }
        });

        findViewById(R.id.tv_host_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = companyInput.getText().toString();
                String contact = contactInput.getText().toString();
                // Spaces are stripped before the email is validated and sent.
                String email = emailInput.getText().toString().replaceAll(" ", "");
                regMobile = regMobileInput.getText().toString();
                String landline = landlineInput.getText().toString();
                String password = regPasswordInput.getText().toString();
                if (company.length() == 0) {
                    setError(companyInput, R.string.str_alert_company_name, R.string.str_alert_company_name_ar);
                } else if (contact.length() == 0) {
                    setError(contactInput, R.string.str_alert_company_person_name, R.string.str_alert_company_person_name_ar);
                } else if (email.length() == 0) {
                    setError(emailInput, R.string.str_alert_email, R.string.str_alert_email_ar);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    setError(emailInput, R.string.str_alert_valid_email, R.string.str_alert_valid_email_ar);
                } else if (regMobile.length() == 0) {
                    setError(regMobileInput, R.string.str_alert_mobile, R.string.str_alert_mobile_ar);
                } else if (regMobile.length() != 9) {
                    setError(regMobileInput, R.string.str_alert_valid_mobile, R.string.str_alert_valid_mobile_ar);
                } else if (landline.length() == 0) {
                    setError(landlineInput, R.string.str_alert_landline, R.string.str_alert_landline_ar);
                } else if (landline.length() != 9) {
                    setError(landlineInput, R.string.str_alert_valid_landline, R.string.str_alert_valid_landline_ar);
                } else if (password.length() == 0) {
                    setError(regPasswordInput, R.string.str_alert_password, R.string.str_alert_password_ar);
                } else if (password.length() < 8) {
                    setError(regPasswordInput, R.string.str_alert_valid_password, R.string.str_alert_valid_password_ar);
                } else {
                    try {
                        // Built here but not sent by this screen; VerifyOTPActivity receives it as
                        // user_data. Both numbers get the 966 prefix.
                        JSONObject host = new JSONObject();
                        host.put("CompanyName", company);
                        host.put("ContactPerson", contact);
                        host.put("Email", email);
                        host.put("MobileNo", "966" + regMobile);
                        host.put("LandlineNo", "966" + landline);
                        host.put("Password", password);
                        host.put("Language", language);
                        host.put("DeviceToken", SplashScreenActivity.firebaseRegId);
                        host.put("DeviceType", "Android");
                        JSONObject hostData = new JSONObject();
                        // The wrapped form is {"hostdetails": [host]}.
                        hostData.put("hostdetails", new JSONArray().put(host));
                        // This request only verifies the mobile; the registration JSON travels
                        // with the task as hostData.
                        new HostTask(true, hostData.toString()).execute(ApiUrls.verifyMobileUrl + "966" + regMobile
                                + "&language=" + language + "&UserType=2");
                    } catch (JSONException e) {
                        // On a JSON error only a stack trace is printed, and no request is made.
                        e.printStackTrace();
                    }
                }
            }
        });

        findViewById(R.id.tv_forget_Password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot password opens HostForgotPasswordActivity without waiting for a result.
                startActivity(new Intent(HostSignInActivity.this, HostForgotPasswordActivity.class));
            }
        });

        // Closing returns RESULT_CANCELED so the caller can tell that the host backed out.
        findViewById(R.id.image_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Picks the English or Arabic string by the stored language, sets it as the field's error and
     * moves focus there.
     */
    private void setError(EditText field, int english, int arabic) {
        field.setError(getResources().getString(language.equalsIgnoreCase("En") ? english : arabic));
        field.requestFocus();
    }

    /** Signs the host in, or (register) asks for the OTP that VerifyOTPActivity checks. */
    public class HostTask extends AsyncTask<String, Void, String> {
        /**
         * register decides how onPostExecute reads the reply; hostData is used only when register
         * is true.
         */
        final boolean register;
        final String hostData;
        ACProgressFlower progressDialog;
        String connectionStatus;

        HostTask(boolean register, String hostData) {
            this.register = register;
            this.hostData = hostData;
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background work starts, so doInBackground only
            // compares the text.
            connectionStatus = NetworkUtils.getConnectivityStatusString(HostSignInActivity.this);
            progressDialog = new ACProgressFlower.Builder(HostSignInActivity.this).direction(100)
                    .themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // A sentinel that skips the network; onPostExecute tells it apart from ApiClient's
            // empty failure result.
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            }
            return new ApiClient().getResponse(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any branch so every outcome clears the spinner.
            progressDialog.dismiss();
            // Both connection failures return early, so only a non-empty body reaches the JSON
            // parsing.
            if (result.equalsIgnoreCase("no internet")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En")
                        ? R.string.str_connection_error : R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                return;
            } else if (result.equals("")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En")
                        ? R.string.str_cannot_reach_server : R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject output = new JSONObject(result);
                if (register) {
                    // For registration, the reply's "Success" field carries the OTP. Without it,
                    // the "Failure" text is shown, or the whole body if that field is absent too.
                    if (output.has("Success")) {
                        Intent intent = new Intent(HostSignInActivity.this, VerifyOTPActivity.class);
                        intent.putExtra("OTP", output.getString("Success"));
                        intent.putExtra("phone_number", "966" + regMobile);
                        intent.putExtra("user_data", hostData);
                        intent.putExtra("screen", "host");
                        // Request code 2 is what onActivityResult waits for.
                        startActivityForResult(intent, 2);
                    } else {
                        showAlert(output.optString("Failure", result));
                    }
                    return;
                }
                // optJSONArray yields null when "Success" is missing or is not an array, and both
                // cases are reported as an invalid mobile number.
                JSONArray hosts = output.optJSONArray("Success");
                if (hosts == null) {
                    showAlert(getResources().getString(language.equalsIgnoreCase("En")
                            ? R.string.str_signin_invalid_mobile_number : R.string.str_signin_invalid_mobile_number_ar));
                    return;
                }
                // Only the first host is used; an empty array throws here, and the raw body is
                // shown instead.
                JSONObject host = hosts.getJSONObject(0);
                // Every field is read with getString, so a missing one throws before anything is
                // stored, leaving HOST_PREFS as it was.
                JSONObject profile = new JSONObject();
                profile.put("CompanyName", host.getString("CompanyName"));
                profile.put("ContactPerson", host.getString("ContactPerson"));
                profile.put("MobileNo", host.getString("MobileNo"));
                profile.put("Email", host.getString("Email"));
                profile.put("LandlineNo", host.getString("LandlineNo"));
                profile.put("Password", host.getString("Password"));
                profile.put("host_details", new JSONArray().put("lv1").put("lv2"));

                // The stored shape is {"profile": {CompanyName, ContactPerson, MobileNo, Email,
                // LandlineNo, Password, host_details}}.
                hostPrefsEditor.putString("host_profile", new JSONObject().put("profile", profile).toString());
                hostPrefsEditor.putString("hostId", host.getString("HostId"));
                hostPrefsEditor.putString("login_status", "loggedin");
                // commit() is synchronous, so the caller sees the new login_status as soon as it
                // gets RESULT_OK.
                hostPrefsEditor.commit();
                setResult(RESULT_OK);
                finish();
            } catch (JSONException e) {
                // Reached for a non-JSON body, or for any missing field, in either branch.
                showAlert(result);
            }
        }
    }

    /**
     * The same one-button alert as ForgotPasswordActivity's: it cannot be cancelled, and OK
     * dismisses it through the dialog field.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        builder.setView(layout);
        builder.setCancelable(false);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView desc = (TextView) layout.findViewById(R.id.desc);
        TextView posButton = (TextView) layout.findViewById(R.id.pos_btn);
        layout.findViewById(R.id.ngt_btn).setVisibility(View.GONE);
        layout.findViewById(R.id.vert_line).setVisibility(View.GONE);
        title.setText(language.equalsIgnoreCase("En") ? R.string.app_name : R.string.app_name_ar);
        posButton.setText(language.equalsIgnoreCase("En") ? R.string.str_btn_ok : R.string.str_btn_ok_ar);
        desc.setText(message);
        posButton.setOnClickListener(new View.OnClickListener() {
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
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // 85 percent of the screen width, so a 1080 px display gives 918 px; the height wraps the
        // content.
        lp.width = (int) (size.x * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
