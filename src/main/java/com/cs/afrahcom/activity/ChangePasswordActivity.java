/*
 * Lets a signed-in user change their password and keeps the stored profile in step with the
 * server. onCreate loads the user's id and profile JSON from shared preferences and checks the
 * three inputs in a fixed order. Once every check passes, the button starts ChangePasswordTask.
 * Its onPreExecute samples connectivity on the UI thread, sendRequest sends the GET request in the
 * background and returns the raw body or a "no internet" marker, and onPostExecute rewrites the
 * saved profile on success and shows a result dialog. The activity's fields are shared state
 * between the click handler and the task: newPassword, the profile values, progressDialog and
 * alertDialog.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    /**
     * The three password fields are read on every click and validated in order: old, then new,
     * then confirm.
     */
    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    Button changeButton;
    /**
     * storedPassword comes from the saved profile and is the only thing the old password is
     * checked against on the device. newPassword is written by the click handler and read again in
     * onPostExecute when the saved profile is rebuilt.
     */
    String storedPassword, newPassword, userId;
    /**
     * Copied from the saved profile so that onPostExecute can write them back unchanged next to
     * the new password.
     */
    String fullName,mobile,email,cityId,middleName,familyName;

    /**
     * Its editor is created once in onCreate and committed by onPostExecute after a successful
     * change.
     */
    SharedPreferences userPrefs;
    SharedPreferences.Editor userPrefsEditor;

    /**
     * language picks the layout, the validation messages, the toast text and the dialog strings.
     * "En" selects English and any other value takes the Arabic branch of each check.
     */
    SharedPreferences languagePrefs;
    String language;
    ACProgressFlower progressDialog;
    /**
     * Kept as a field so the dialog's OK listener, which is created before the dialog exists, can
     * dismiss it after create() has assigned it.
     */
    AlertDialog alertDialog;
    /**
     * Holds the last response body read by sendRequest. It is only assigned after a full read, so
     * a failed read leaves its earlier value, null on the first run.
     */
    private String responseText = null;

    Toolbar toolbar;

    /**
     * Loads the layout, toolbar, user id and saved profile, then wires the change button. The
     * profile is expected to look like {"profile":{"Password":...,"fullName":...,...}}.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        // "En" is the default when no language has been saved.
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_change_password);
        } else if (language.equalsIgnoreCase("Ar")) {
            setContentView(R.layout.activity_change_password_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        userPrefsEditor = userPrefs.edit();
        // userId is passed to the server in the request path and is also written back to
        // preferences after a success.
        userId = userPrefs.getString("userId", null);


        oldPasswordInput = (EditText) findViewById(R.id.et_reset_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_reset_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_reset_confirm_password);
        changeButton = (Button) findViewById(R.id.change_password_button);

        String profile = userPrefs.getString("user_profile", null);

        // With no saved profile every copied value stays null. String.equals(null) is false, so
        // any non-empty old password then fails the "Incorrect old password" check.
        if (profile != null) {
            try {

                // Keys are read in order and getString throws on the first missing one. Every
                // field after it stays null: if "CityId" is absent, storedPassword through email
                // are set while cityId, middleName and familyName remain null.
                JSONObject jsonObj = new JSONObject(profile);

                JSONObject req = jsonObj.getJSONObject("profile");
                storedPassword = req.getString("Password");
                fullName = req.getString("fullName");
                mobile = req.getString("mobile");
                email = req.getString("email");
                cityId = req.getString("CityId");
                middleName = req.getString("MiddleName");
                familyName = req.getString("FamilyName");

            } catch (JSONException e) {
                Log.d("TAG", "Error while parsing the results!");
                e.printStackTrace();
            }
        }

        // Only the first failing check sets an error, and only on its own field. The request is
        // sent only when all six checks pass. For example, a correct old password with the new
        // value "abc1234" stops at the length check because 7 < 8.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordInput.getText().toString();
                // Stored in the field rather than a local so onPostExecute can save the same value
                // once the server accepts it.
                newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();

                if (oldPassword.length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        oldPasswordInput.setError("Please enter old password");
                    }
                    else{
                        oldPasswordInput.setError("من فضلك أدخل كلمة السر القديمة");
                    }
                } else if (!oldPassword.equals(storedPassword)) {
                    if(language.equalsIgnoreCase("En")) {
                        oldPasswordInput.setError("Incorrect old password");
                    }
                    else{
                        oldPasswordInput.setError("كلمة المرور غير صحيحة ، من فضلك أعد الإدخال");
                    }
                } else if (newPassword.length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_password));
                    }
                    else{
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_password_ar));
                    }
                } else if (newPassword.length() < 8) {
                    if(language.equalsIgnoreCase("En")) {
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password));
                    }
                    else{
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password_ar));
                    }
                } else if (confirmPassword.length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password));
                    }
                    else{
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password_ar));
                    }
                } else if (!newPassword.equals(confirmPassword)) {
                    if(language.equalsIgnoreCase("En")) {
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match));
                    }
                    else{
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match_ar));
                    }
                } else {
                    // The String[] goes into the raw execute(Object...) as the varargs array
                    // itself, not wrapped in another array. That is why the (String[]) cast in
                    // doInBackground succeeds. The order userId, old, new must match the use of
                    // params[0..2] in sendRequest.
                    new ChangePasswordTask().execute(new String[]{userId, oldPassword, newPassword});
                }

            }
        });

    }

    /**
     * The toolbar's Up arrow acts like the system back button and closes this screen. Every other
     * item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw AsyncTask. Parameters and result are plain Objects, and onPostExecute casts its result
     * to String.
     */
    public class ChangePasswordTask extends AsyncTask {

        URL url = null;
        /**
         * connectionStatus is filled in onPreExecute and read by sendRequest on the background
         * thread. That ordering is guaranteed because onPreExecute runs before doInBackground.
         */
        String connectionStatus, statusMessage = null;
        InputStream inputStream = null;

        /**
         * Checks connectivity and shows the progress indicator on the UI thread before the
         * background work begins. The indicator goes into the activity's progressDialog field so
         * onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(ChangePasswordActivity.this);
            progressDialog = new ACProgressFlower.Builder(ChangePasswordActivity.this).direction(100).themeColor(-1).fadeColor(-12303292).build();
            progressDialog.show();
        }

        /**
         * Three outcomes are possible: a null result, the "no internet" marker, or a JSON body. A
         * body that contains a "Success" key counts as success. A body without that key shows the
         * failure dialog. A body that isn't JSON at all only logs a stack trace and shows nothing.
         */
        @Override
        protected void onPostExecute(Object result) {
            String results = (String) result;
            if (results != null) {
                if (results.equalsIgnoreCase("no internet")) {
                    progressDialog.dismiss();
                    if(language.equalsIgnoreCase("En")) {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {

                        // Throws here if the body is not valid JSON, which sends control to the
                        // outer catch with no dialog.
                        JSONObject jsonObj = new JSONObject(results);

                        try {
                            // The returned value is ignored. The call only serves as a presence
                            // check, because a missing key throws JSONException into the failure
                            // branch.
                            jsonObj.getString("Success");

                            try {
                                // Builds a new profile object with a fixed set of keys: the copied
                                // fields, the new password, the current language and the
                                // "user_details" array. Any other keys in the previously saved
                                // profile are not carried over.
                                JSONObject response =new JSONObject();
                                JSONObject profileObject = new JSONObject();
                                JSONArray userDetails = new JSONArray();
                                userDetails.put("lv1");
                                userDetails.put("lv2");
                                profileObject.put("userId", userId);
                                profileObject.put("fullName", fullName);
                                profileObject.put("MiddleName", middleName);
                                profileObject.put("FamilyName", familyName);
                                profileObject.put("mobile", mobile);
                                profileObject.put("email", email);
                                profileObject.put("Password", newPassword);
                                profileObject.put("language",language);
                                profileObject.put("CityId", cityId);
                                profileObject.put("user_details", userDetails);
                                response.put("profile", profileObject);

                                // commit() writes synchronously, so the saved profile already
                                // holds the new password before the success dialog appears.
                                userPrefsEditor.putString("user_profile", response.toString());
                                userPrefsEditor.putString("userId", userId);
                                userPrefsEditor.commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The shared alert_dialog layout is used with the negative button and
                            // its divider hidden, leaving a single OK button.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangePasswordActivity.this);
                            View vi = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                            alertDialogBuilder.setView(vi);
                            // The dialog can't be cancelled, so it closes only through OK, which
                            // also finishes the activity.
                            alertDialogBuilder.setCancelable(false);
                            TextView title = (TextView) vi.findViewById(R.id.title);
                            TextView description = (TextView) vi.findViewById(R.id.desc);
                            TextView okButton = (TextView) vi.findViewById(R.id.pos_btn);
                            TextView noButton = (TextView) vi.findViewById(R.id.ngt_btn);
                            View vertLine = vi.findViewById(R.id.vert_line);
                            noButton.setVisibility(View.GONE);
                            vertLine.setVisibility(View.GONE);
                            if(language.equalsIgnoreCase("En")) {
                                title.setText(getResources().getString(R.string.app_name));
                                okButton.setText(getResources().getString(R.string.str_btn_ok));
                                description.setText("Change Password Successful");
                            }
                            else {
                                title.setText(getResources().getString(R.string.app_name_ar));
                                okButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                                description.setText("Change Password Successful");
                            }
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    finish();
                                }
                            });

                            alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                            // Sizing works only after show(), because the window's attributes are
                            // copied and changed once it exists. For example, a display 1080 px
                            // wide gives a dialog 918 px wide, with height wrapping its content.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = alertDialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lp.copyFrom(window.getAttributes());
                            // Dialog takes 85% of the screen width
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            lp.width = (int) (size.x * 0.85);
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);



                        } catch (JSONException e) {
                            e.printStackTrace();

                            // On failure the same dialog is built, but OK only dismisses it and
                            // the user stays on the screen to try again.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangePasswordActivity.this);
                            View vi = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                            alertDialogBuilder.setView(vi);
                            alertDialogBuilder.setCancelable(false);
                            TextView title = (TextView) vi.findViewById(R.id.title);
                            TextView description = (TextView) vi.findViewById(R.id.desc);
                            TextView okButton = (TextView) vi.findViewById(R.id.pos_btn);
                            TextView noButton = (TextView) vi.findViewById(R.id.ngt_btn);
                            View vertLine = vi.findViewById(R.id.vert_line);
                            noButton.setVisibility(View.GONE);
                            vertLine.setVisibility(View.GONE);
                            if(language.equalsIgnoreCase("En")) {
                                title.setText(getResources().getString(R.string.app_name));
                                okButton.setText(getResources().getString(R.string.str_btn_ok));
                                description.setText("Change password unsuccessful");
                            }
                            else {
                                title.setText(getResources().getString(R.string.app_name_ar));
                                okButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                                description.setText("Change password unsuccessful");
                            }
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });

                            alertDialog = alertDialogBuilder.create();
                            // show it
                            alertDialog.show();
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = alertDialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lp.copyFrom(window.getAttributes());
                            // Dialog takes 85% of the screen width
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            lp.width = (int) (size.x * 0.85);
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
            // Reached on every path. It also closes the indicator in the JSON branches, which
            // never dismiss it themselves.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(result);
        }


        /**
         * Returns "no internet" when onPreExecute reported no connection. Otherwise it returns the
         * response body with each line followed by "\n", or responseText unchanged if nothing
         * could be read.
         */
        protected String sendRequest(String... params) {

            String pageStatus = "";
            // This literal must equal the string NetworkUtils returns for the offline case.
            // Otherwise the request is attempted anyway.
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {

                pageStatus = "no internet";
            } else {

                try {

                    try {

                        HttpClient httpClient = new DefaultHttpClient();

                        // The user id is appended to the base URL as a path segment, and both
                        // passwords go in as form-encoded query values. For example, user "42",
                        // old "a b" and new "x&y" give ".../42?Oldpwd=a+b&NewPwd=x%26y".
                        String URL = ApiUrls.CHANGE_PASSWORD_URL +params[0]+ "?Oldpwd=" + URLEncoder.encode(params[1], "UTF-8") +"&NewPwd="+URLEncoder.encode(params[2], "UTF-8");
                        HttpGet httpGet = new HttpGet(URL);
                        httpGet.setHeader("Accept", "application/xml");
                        httpGet.setHeader("Content-type", "application/xml");
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        // The stream is stored in a field so the reading block below can use it.
                        // If execute threw, it is still null and the read below fails.
                        inputStream = httpResponse.getEntity().getContent();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        // A null stream makes this constructor throw. The broad catch logs it, and
                        // responseText is not reassigned.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(

                                inputStream, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");

                        }
                        inputStream.close();
                        responseText = sb.toString();
                    } catch (Exception e) {
                        Log.e("Buffer Error", "Error converting result " + e.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("Responce", responseText + "");
                pageStatus = responseText;
            }


            return pageStatus;
        }

        /**
         * Runs on the background thread. All network and parsing work stays off the UI thread, and
         * the result is handed to onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }


    }
}
