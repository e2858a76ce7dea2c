/*
 * Checks a one-time code passed in by the calling screen against what the user types, then acts on
 * the "screen" extra. Password-reset flows open a reset screen with the phone number. The "user"
 * and "host" flows post the carried JSON payload to a registration endpoint on a background task.
 * Each task checks connectivity and shows a spinner, posts and reads the body into the activity's
 * shared response field, then parses a success array and saves a rebuilt profile to the matching
 * preferences file before finishing with RESULT_OK. When that array is missing, a one-button
 * dialog shows the raw server text.
 */
package com.cs.afrahcom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The typed code is compared with the intent's code by plain string equality on the device; no
 * server call takes part in the check itself.
 */
public class VerifyOTPActivity extends Activity {

    TextView mobileNumberText;
    Button verifyButton;
    EditText otpInput;

    /**
     * otp comes from the launching intent, and enteredOtp is overwritten on every click of the
     * verify button.
     */
    String otp, enteredOtp, phoneNumber;
    /**
     * Editors are created once in onCreate and reused by both background tasks when they store
     * profile data.
     */
    SharedPreferences hostPrefs, userPrefs, languagePrefs;
    SharedPreferences.Editor hostPrefsEditor, userPrefsEditor;
    /**
     * language picks both the layout and the dialog strings, and a layout is set only for "En" or
     * "Ar".
     */
    String screen,language;

    /**
     * Raw JSON text from the intent, sent unchanged as the POST body by whichever task runs.
     */
    String userData;

    /**
     * Holds the most recently created alert so its OK handler can dismiss it; each new alert
     * replaces the reference.
     */
    AlertDialog dialog;
    /**
     * Written by either task on its background thread and returned as the result; it is never
     * cleared, so a request that fails returns whatever an earlier one stored, or null if none
     * did.
     */
    private String response;

    /**
     * Joins lines with no separator, so a body of "{" then "\"a\":1" then "}" becomes "{\"a\":1}",
     * which still parses as JSON; an empty body yields "". The reader uses the platform default
     * charset.
     */
    private static String readStream(InputStream is)
            throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String result = "";
        String line;
        while ((line = rd.readLine()) != null) {
            result += line;
        }
        is.close();
        return result;
    }

    /**
     * The language preference must be read before setContentView, and the views can only be looked
     * up after the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagePrefs=getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language=languagePrefs.getString("language","En");

        // With no saved preference the default "En" selects the English layout.
        if(language.equalsIgnoreCase("En")){
            setContentView(R.layout.activity_verify_otp);
        }else if(language.equalsIgnoreCase("Ar")){
            setContentView(R.layout.activity_verify_otp_ar);
        }

        /**
         * SharedPreferences initialization
         */
        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        userPrefsEditor = userPrefs .edit();

        hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        hostPrefsEditor = hostPrefs.edit();

        mobileNumberText = (TextView) findViewById(R.id.tv_verify_mobile_number);
        verifyButton = (Button) findViewById(R.id.btn_verify_otp);
        otpInput = (EditText) findViewById(R.id.et_otp);

        /**
         * Receiving otp, mobile number and user data from the calling screen
         */
        otp = getIntent().getStringExtra("OTP");
        userData=getIntent().getStringExtra("user_data");
        // Spaces are stripped before display and before the number is handed on, so "12 34 56"
        // becomes "123456", shown as "+123456".
        phoneNumber = getIntent().getExtras().getString("phone_number").replace(" ","");
        screen = getIntent().getStringExtra("screen");

        mobileNumberText.setText("+" + phoneNumber);


        // Each click re-reads the field, so correcting the code and tapping again re-runs every
        // check.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enteredOtp = otpInput.getText().toString();


                // The empty check runs first so a blank field gets its own message rather than the
                // wrong-code one.
                if(enteredOtp.length() == 0){
                    otpInput.setError("Please enter otp");
                    otpInput.requestFocus();
                } else if(!otp.equals(enteredOtp)){
                    otpInput.setError("Enter correct otp");
                    otpInput.requestFocus();
                } else {
                    // Matching ignores case, so "User" and "user" both start the user task; a
                    // correct code with any other screen value does nothing.
                    if(getIntent().getStringExtra("screen").equalsIgnoreCase("forgot")){
                        // The reset flows pass the stripped number as "mobile" and close this
                        // screen right away, so back navigation skips it.
                        Intent intent = new Intent(VerifyOTPActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("mobile", phoneNumber);
                        startActivity(intent);
                        finish();
                    } else if(getIntent().getStringExtra("screen").equalsIgnoreCase("hostforgot")){
                        Intent intent = new Intent(VerifyOTPActivity.this, HostResetPasswordActivity.class);
                        intent.putExtra("mobile", phoneNumber);
                        startActivity(intent);
                        finish();
                    }else if(getIntent().getStringExtra("screen").equalsIgnoreCase("user")){
                        // This screen stays open until the task's onPostExecute finishes it on a
                        // successful parse.
                        new UserLoginTask().execute(userData);
                    }else if(getIntent().getStringExtra("screen").equalsIgnoreCase("host")){
                        Log.i("TAG","host resgistration");

                        // Same pattern as the user flow but aimed at the host endpoint and host
                        // preferences.
                        new HostRegistrationTask().execute(userData);
                    }
                }
            }
        });
    }

    /**
     * Non-static inner task, so it reads and writes the activity's fields and calls setResult and
     * finish on it.
     */
    public class UserLoginTask extends AsyncTask<String, String, String> {

        ACProgressFlower progressDialog;
        String connectionStatus;
        InputStream responseStream = null;
        @Override
        protected void onPreExecute() {
            // Connectivity is read on the UI thread before the background work; doInBackground
            // compares it with one exact status text.
            connectionStatus= NetworkUtils.getConnectivityStatusString(VerifyOTPActivity.this);
            progressDialog = new ACProgressFlower.Builder(VerifyOTPActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // A fixed marker string is returned instead of a body; onPostExecute recognises it by
            // case-insensitive comparison.
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            } else {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The body is the caller's JSON string, encoded as UTF-8, with JSON Accept and
                    // Content-type headers.
                    HttpPost httpPost = new HttpPost(ApiUrls.USER_REGISTRATION_URL);
                    // Post Data
                    StringEntity stringEntity = new StringEntity(params[0], HTTP.UTF_8);
                    httpPost.setEntity(stringEntity);
                    // Set some headers to inform server about the type of the content

                    httpPost.setHeader( "Accept", "application/json");
                    httpPost.setHeader( "Content-type", "application/json");

                    // The HTTP status is not checked, so any body the server returns, including
                    // error text, goes on to parsing.
                    HttpResponse response = httpClient.execute(httpPost);

                    // Read the response body
                    HttpEntity httpEntity = response.getEntity();
                    responseStream = httpEntity.getContent();
                    if (responseStream != null) {
                        VerifyOTPActivity.this.response = readStream(responseStream);
                        Log.i("TAGs", "user response received");
                        return VerifyOTPActivity.this.response;
                    }

                } catch (Exception e) {
                    // Writing exception to log
                    try {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception ex) {
                        Log.e("Buffer Error", "Error converting result " + ex.toString());
                    }
                }

                // Reached after an exception or a null content stream; returns the shared field,
                // which may hold an earlier response.
                Log.i("TAG", "user response received: " + (VerifyOTPActivity.this.response != null));
                return VerifyOTPActivity.this.response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Checks run in order: null result, the no-internet marker, an empty body, then JSON
            // parsing.
            if (result != null) {
                if(result.equalsIgnoreCase("no internet")){
                    Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                } else if(result.equals("")){
                    Toast.makeText(VerifyOTPActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {

                    try {

                        // A body that is not a JSON object lands in the outer catch, which only
                        // prints the trace; the spinner is still dismissed below.
                        JSONObject userJSON = new JSONObject(result);
                        // The key is spelled "succcess" as it stands, and the host task uses
                        // "Success"; a response without this array goes to the inner catch and
                        // shows the server text in a dialog.
                        String userArray = "succcess";

                        try {
                            // Only the first element of the array is used.
                            JSONObject jsonObj = userJSON.getJSONArray(userArray).getJSONObject(0);

                            String userId = jsonObj.getString("UserId");
                            String email = jsonObj.getString("Email");
                            String fullName = jsonObj.getString("FullName");
                            // The value is discarded, but getString throws when the key is
                            // missing, so its absence also leads to the error dialog.
                            jsonObj.getString("MiddleName");
                            String familyName = jsonObj.getString("FamilyName");
                            String mobile = jsonObj.getString("Mobile");
                            // This local shadows the activity's language field only inside this
                            // try block; the catch block below still sees the field.
                            String language = jsonObj.getString("Language");
                            String password = jsonObj.getString("Password");
                            String cityId = jsonObj.getString("CityId");

                            try {
                                JSONObject localJson = new JSONObject();
                                JSONObject userJa = new JSONObject();
                                JSONArray loginJa = new JSONArray();
                                // Fixed literal entries stored under "user_details" in the saved
                                // profile.
                                loginJa.put("lv1");
                                loginJa.put("lv2");

                                userJa.put("userId", userId);
                                userJa.put("fullName", fullName);
                                // The family name is stored under "MiddleName"; "FamilyName" stays empty
                                userJa.put("MiddleName", familyName);
                                userJa.put("FamilyName", "");
                                userJa.put("CityId",cityId);
                                userJa.put("mobile", mobile);
                                userJa.put("email", email);
                                userJa.put("Password", password);
                                userJa.put("language", language);
                                userJa.put("user_details", loginJa);

                                localJson.put("profile", userJa);

                                Log.d("output", "user profile stored");

                                // The first commit saves profile and id; the second adds the login
                                // flag, so a reader sees the profile before "loggedin" is set.
                                userPrefsEditor.putString("user_profile", localJson.toString());
                                userPrefsEditor.putString("userId", userId);
                                userPrefsEditor.commit();

                                userPrefsEditor.putString("login_status", "loggedin");
                                userPrefsEditor.commit();

                                // The caller receives RESULT_OK only on this path; every failure
                                // path leaves this screen open.
                                setResult(RESULT_OK);
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {

                            // Built inline with the same layout and sizing as alertDialog below,
                            // shown when the success array or one of its keys is missing.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VerifyOTPActivity.this);

                            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                            builder.setView(dialogView);
                            builder.setCancelable(false);

                            TextView title_tv = (TextView) dialogView.findViewById(R.id.title);
                            TextView desc_tv = (TextView) dialogView.findViewById(R.id.desc);
                            TextView positive_tv = (TextView) dialogView.findViewById(R.id.pos_btn);
                            TextView negative_tv = (TextView) dialogView.findViewById(R.id.ngt_btn);
                            View line = dialogView.findViewById(R.id.vert_line);

                            negative_tv.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);

                            // Uses the activity's language field here; any value other than "En"
                            // gets the Arabic title and button text.
                            if(language.equalsIgnoreCase("En")){
                                title_tv.setText(getResources().getString(R.string.app_name));
                                positive_tv.setText(getResources().getString(R.string.str_btn_ok));
                                desc_tv.setText(result);
                            }else {
                                title_tv.setText(getResources().getString(R.string.app_name_ar));
                                positive_tv.setText(getResources().getString(R.string.str_btn_ok_ar));
                                desc_tv.setText(result);
                            }

                            positive_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses whatever dialog the field holds at click time.
                                    dialog.dismiss();

                                }
                            });
                            // The dialog is shown before its window attributes are changed, and
                            // the width below is applied after display.
                            dialog = builder.create();
                            dialog.show();

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lp.copyFrom(window.getAttributes());

                            // Size the dialog to 85% of the screen width
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int screenWidth = size.x;

                            // For a screen 1080 pixels wide, 1080 × 0.85 = 918.0, and the int cast
                            // gives 918; for 720 it gives 612.
                            double d = screenWidth * 0.85;
                            lp.width = (int) d;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                Toast.makeText(VerifyOTPActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            // The spinner is dismissed on every outcome, after any toast or dialog has been
            // raised.
            if (progressDialog != null)
                progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }


    /**
     * Mirrors UserLoginTask but posts to the host endpoint, reads a "Success" array and writes to
     * host preferences.
     */
    public class HostRegistrationTask extends AsyncTask<String, String, String> {

        ACProgressFlower progressDialog;
        String connectionStatus;
        InputStream responseStream = null;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the request, as in the user task.
            connectionStatus= NetworkUtils.getConnectivityStatusString(VerifyOTPActivity.this);
            progressDialog = new ACProgressFlower.Builder(VerifyOTPActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            } else {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Same request shape as the user task: the JSON string from the intent, sent
                    // as UTF-8 with JSON headers.
                    HttpPost httpPost = new HttpPost(ApiUrls.HOST_REGISTRATION_URL);
                    // Post Data
                    StringEntity stringEntity = new StringEntity(params[0], HTTP.UTF_8);
                    httpPost.setEntity(stringEntity);
                    // Set some headers to inform server about the type of the content

                    httpPost.setHeader( "Accept", "application/json");
                    httpPost.setHeader( "Content-type", "application/json");

                    HttpResponse response = httpClient.execute(httpPost);

                    // Read the response body
                    HttpEntity httpEntity = response.getEntity();
                    responseStream = httpEntity.getContent();
                    if (responseStream != null) {
                        // Writes the same activity field the user task uses, so both tasks share
                        // one stored response.
                        VerifyOTPActivity.this.response = readStream(responseStream);
                        Log.i("TAGs", "user response received");
                        return VerifyOTPActivity.this.response;
                    }

                } catch (Exception e) {
                    // Writing exception to log
                    try {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception ex) {
                        Log.e("Buffer Error", "Error converting result " + ex.toString());
                    }
                }

                // Fallback after an exception or null stream; it may return a response stored by
                // an earlier run of either task.
                Log.i("TAG", "user response received: " + (VerifyOTPActivity.this.response != null));
                return VerifyOTPActivity.this.response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Same order of checks as the user task: null, no-internet marker, empty body, then
            // parsing.
            if (result != null) {
                if(result.equalsIgnoreCase("no internet")){
                    Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                } else if(result.equals("")){
                    Toast.makeText(VerifyOTPActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {

                    try {

                        JSONObject userJSON = new JSONObject(result);
                        // Capitalised "Success", unlike the user task's key; a body lacking it
                        // falls to the inner catch and the dialog.
                        String userArray = "Success";

                        try {
                            JSONObject jsonObj = userJSON.getJSONArray(userArray).getJSONObject(0);

                            String companyName = jsonObj.getString("CompanyName");
                            String contactPerson = jsonObj.getString("ContactPerson");
                            String email = jsonObj.getString("Email");
                            String landline = jsonObj.getString("LandlineNo");
                            String password = jsonObj.getString("Password");
                            String mobile = jsonObj.getString("MobileNo");
                            // hostId is saved as its own preference and is not put inside the
                            // stored profile object.
                            String hostId=jsonObj.getString("HostId");

                            try {
                                JSONObject localJson = new JSONObject();
                                JSONObject userJa = new JSONObject();
                                JSONArray loginJa = new JSONArray();
                                // Fixed literal entries stored under "host_details", as the user
                                // task does under "user_details".
                                loginJa.put("lv1");
                                loginJa.put("lv2");

                                userJa.put("CompanyName", companyName);
                                userJa.put("ContactPerson", contactPerson);
                                userJa.put("MobileNo", mobile);
                                userJa.put("Email", email);
                                userJa.put("LandlineNo", landline);
                                userJa.put("Password", password);
                                userJa.put("host_details", loginJa);

                                localJson.put("profile", userJa);

                                Log.d("output", "host profile stored");

                                // As with the user task, the profile and id are committed before
                                // the "loggedin" flag.
                                hostPrefsEditor.putString("host_profile", localJson.toString());
                                hostPrefsEditor.putString("hostId", hostId);
                                hostPrefsEditor.commit();

                                hostPrefsEditor.putString("login_status", "loggedin");
                                hostPrefsEditor.commit();

                                // RESULT_OK and finish happen only after both commits succeed.
                                setResult(RESULT_OK);
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            // The raw server text becomes the dialog message.
                            alertDialog(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null result means no body was ever read, by this run or an earlier one.
                Toast.makeText(VerifyOTPActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null)
                progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the given text in a one-button dialog that cannot be cancelled, so only OK closes it;
     * the second button and divider are hidden.
     */
    private void alertDialog(String result){
        AlertDialog.Builder builder = new AlertDialog.Builder(VerifyOTPActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView title_tv = (TextView) dialogView.findViewById(R.id.title);
        TextView desc_tv = (TextView) dialogView.findViewById(R.id.desc);
        TextView positive_tv = (TextView) dialogView.findViewById(R.id.pos_btn);
        TextView negative_tv = (TextView) dialogView.findViewById(R.id.ngt_btn);
        View line = dialogView.findViewById(R.id.vert_line);

        negative_tv.setVisibility(View.GONE);
        line.setVisibility(View.GONE);

        // Only "En" gets English strings; any other language value, not just "Ar", gets the Arabic
        // title and button.
        if(language.equalsIgnoreCase("En")){
            title_tv.setText(getResources().getString(R.string.app_name));
            positive_tv.setText(getResources().getString(R.string.str_btn_ok));
            desc_tv.setText(result);
        }else {
            title_tv.setText(getResources().getString(R.string.app_name_ar));
            positive_tv.setText(getResources().getString(R.string.str_btn_ok_ar));
            desc_tv.setText(result);
        }

        positive_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // The field is set before the OK handler can run, so the handler dismisses this dialog
        // unless a later one replaces it.
        dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The transparent window background lets the inflated layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());

        // Size the dialog to 85% of the screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        // For example, a 1440-pixel-wide screen gives 1224.0, truncated to 1224 by the cast.
        double d = screenWidth * 0.85;
        lp.width = (int) d;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
