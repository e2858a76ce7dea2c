/*
 * Lets a host edit their stored profile and send the changes to the server. On each resume the
 * screen is filled from a JSON profile kept in the HOST_PREFS preferences; the submit button
 * checks the fields in order and, if all pass, builds an Updatedetails JSON request and hands it
 * to UpdateProfileTask. That task posts the request on a background thread, and its result handler
 * either writes a rebuilt profile and the returned Id back to the same preferences and closes the
 * screen, or shows a toast or dialog. The language preference chooses the layout and every
 * user-facing string throughout.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cc.cloudist.acplibrary.ACProgressFlower;

public class HostEditProfileActivity extends AppCompatActivity {

    /**
     * The field names don't match their use: firstName holds the company name, middleName the
     * contact person and lastName the email address.
     */
    private EditText firstName, middleName, lastName, mobile, landline;
    /**
     * Values taken from the stored profile in onResume and overwritten from the form on submit;
     * password is only ever loaded, never edited here.
     */
    private String companyName, contactPerson, email, mobileNumber, landlineNumber, password;
    /**
     * "En" (any case) selects the English layout and strings; any other value selects the _ar
     * variants.
     */
    String language;
    Toolbar toolbar;
    SharedPreferences languagePrefs;
    /**
     * Editor on hostPrefs, used by the task's result handler to save the updated profile and host
     * id.
     */
    SharedPreferences.Editor editor;
    SharedPreferences hostPrefs;
    TextView submitButton;
    /**
     * Host id read from HOST_PREFS at creation and sent as the request's Id; it is null if no id
     * was ever stored.
     */
    String hostId;
    /**
     * Kept as a field so the dialog's OK listener, which runs after builder.create() assigns it,
     * can dismiss it.
     */
    AlertDialog dialog;

    /**
     * True only when the whole input matches Android's built-in email pattern, not just a part of
     * it.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language must be read before setContentView, because it decides which layout gets
        // inflated.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_host_edit_profile);
        } else {
            setContentView(R.layout.activity_host_edit_profile_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        editor = hostPrefs.edit();
        // Read once here; a later successful update writes a new hostId to preferences but not to
        // this field.
        hostId = hostPrefs.getString("hostId", null);

        firstName = (EditText) findViewById(R.id.et_first_name);
        middleName = (EditText) findViewById(R.id.et_middle_name);
        lastName = (EditText) findViewById(R.id.et_last_name);
        mobile = (EditText) findViewById(R.id.et_mobile);
        landline = (EditText) findViewById(R.id.et_landline);

        // The mobile number can't be edited on this screen; it only shows the value loaded from
        // the stored profile and is sent back unchanged.
        mobile.setFocusableInTouchMode(false);
        mobile.setFocusable(false);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject request = new JSONObject();

                // Values are read fresh on every click, replacing whatever onResume loaded into
                // these fields.
                companyName = firstName.getText().toString();
                contactPerson = middleName.getText().toString();
                email = lastName.getText().toString();
                mobileNumber = mobile.getText().toString();
                landlineNumber = landline.getText().toString();

                email = lastName.getText().toString().replaceAll(" ", "");

                // The checks run in a fixed order and stop at the first failure, so each click
                // marks at most one field with an error and sends nothing.
                if (companyName.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        firstName.setError(getResources().getString(R.string
                                .str_alert_company_name));
                    } else {
                        firstName.setError(getResources().getString(R.string
                                .str_alert_company_name_ar));
                    }
                } else if (contactPerson.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        middleName.setError(getResources().getString(R.string
                                .str_alert_company_person_name));
                    } else {
                        middleName.setError(getResources().getString(R.string
                                .str_alert_company_person_name_ar));
                    }
                } else if (email.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        lastName.setError(getResources().getString(R.string.str_alert_email));
                    } else {
                        lastName.setError(getResources().getString(R.string.str_alert_email_ar));
                    }
                } else if (!isValidEmail(email)) {
                    if (language.equalsIgnoreCase("En")) {
                        lastName.setError(getResources().getString(R.string.str_alert_valid_email));
                    } else {
                        lastName.setError(getResources().getString(R.string
                                .str_alert_valid_email_ar));
                    }
                } else if (landlineNumber.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        landline.setError(getResources().getString(R.string.str_alert_landline));
                    } else {
                        landline.setError(getResources().getString(R.string.str_alert_landline_ar));
                    }
                } else if (landlineNumber.length() != 9) {
                    if (language.equalsIgnoreCase("En")) {
                        landline.setError(getResources().getString(R.string
                                .str_alert_valid_landline));
                    } else {
                        landline.setError(getResources().getString(R.string
                                .str_alert_valid_landline_ar));
                    }
                } else {
                    try {
                        JSONObject Updatedetails = new JSONObject();
                        // Field names here form the server's request contract; Language sends the
                        // raw preference value.
                        Updatedetails.put("Id", hostId);
                        Updatedetails.put("CompanyName", companyName);
                        Updatedetails.put("ContactPerson", contactPerson);
                        Updatedetails.put("Email", email);
                        Updatedetails.put("Language", language);
                        // "966" is prepended to both numbers, so a landline of "112345678" is sent
                        // as "966112345678", the twelve-character form onResume later cuts back to
                        // nine.
                        Updatedetails.put("MobileNo", "966" + mobileNumber);
                        Updatedetails.put("Landline", "966" + landlineNumber);
                        // Read from a static field on SplashScreenActivity; its value depends on
                        // that class having set it earlier.
                        Updatedetails.put("DeviceToken", SplashScreenActivity.firebaseRegId);
                        Updatedetails.put("DeviceType", "Android");

                        request.put("Updatedetails", Updatedetails);

                        Log.i("TAG", request.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The request string is passed as the single element of the params array;
                    // doInBackground casts the array back to String[] and sendRequest reads index
                    // 0.
                    new UpdateProfileTask().execute(new String[]{request.toString()});
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the back button.
            case android.R.id.home:

                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Joins every line of the stream with the line breaks removed, so an empty body gives "" and a
     * multi-line JSON body still parses as one string.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String data = "";
        String eachLine;
        while ((eachLine = bufferedReader.readLine()) != null) {
            data += eachLine;
        }
        is.close();
        return data;
    }

    /**
     * Runs on every return to the foreground, so the form is refilled from the stored profile each
     * time; if no profile is stored the fields stay as they were.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The stored value is a JSON object holding a "profile" object, the same shape that
        // showResult writes back after a successful update.
        String profile = hostPrefs.getString("host_profile", null);

        if (profile != null) {
            try {
                JSONObject jsonObject = new JSONObject(profile);

                JSONObject userInfo = jsonObject.getJSONObject("profile");

                firstName.setText(userInfo.getString("CompanyName"));
                companyName = userInfo.getString("CompanyName");
                // Moves the cursor to the end of the loaded company name.
                firstName.setSelection(companyName.length());

                middleName.setText(userInfo.getString("ContactPerson"));
                contactPerson = userInfo.getString("ContactPerson");

                mobileNumber = userInfo.getString("MobileNo");
                // Stored numbers carry the three-character country prefix; characters 3 to 11 are
                // kept, so "966512345678" shows as "512345678".
                mobileNumber = mobileNumber.substring(3, 12);
                mobile.setText("" + mobileNumber);

                landlineNumber = userInfo.getString("LandlineNo");
                landlineNumber = landlineNumber.substring(3, 12);
                landline.setText("" + landlineNumber);

                lastName.setText(userInfo.getString("Email"));
                email = userInfo.getString("Email");

                // Kept only so it can be written back into the rebuilt profile after an update,
                // since the response fields read there don't include it.
                password = userInfo.getString("Password");
            } catch (JSONException e) {
                Log.d("TAG", "Error while parsing the results!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Raw AsyncTask: onPreExecute runs on the UI thread and sets connectionStatus, doInBackground
     * calls sendRequest off the UI thread, and onPostExecute passes its string to showResult back
     * on the UI thread.
     */
    public class UpdateProfileTask extends AsyncTask {

        /**
         * connectionStatus must be set by onPreExecute before sendRequest reads it; response stays
         * null if the request throws before a body is read.
         */
        String response, connectionStatus;
        InputStream responseStream = null;
        ACProgressFlower progressDialog;

        /**
         * Returns "no internet" when offline, the full response body on success, or null when the
         * request throws, since response is never set in that case; showResult treats each of
         * these differently.
         */
        protected String sendRequest(String... request) {
            // Compared against the exact text returned by NetworkUtils for no connection; any
            // other status lets the request go ahead.
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    // Creating HTTP client
                    HttpClient httpclient = new DefaultHttpClient();

                    // Creating HTTP Post
                    HttpPost httpPost = new HttpPost(ApiUrls.UPDATE_HOST_DETAILS_URL);

                    // The body is the JSON request string encoded as UTF-8, so the Arabic text in
                    // names survives the trip.
                    StringEntity se = new StringEntity(request[0], HTTP.UTF_8);
                    httpPost.setEntity(se);

                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");

                    // Making HTTP Request
                    HttpResponse rp = httpclient.execute(httpPost);

                    // The body stream is consumed once by readStream, which also closes it.
                    responseStream = rp.getEntity().getContent();

                    if (responseStream != null) {
                        response = readStream(responseStream);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }
                } catch (Exception e) {
                    // writing exception to log
                    try {
                        // Log.d rejects a null message, and getLocalizedMessage can return null,
                        // so the inner catch stops that from escaping the handler.
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception ex) {
                        Log.e("Buffer Error", "Error converting result " + ex.toString());
                    }
                }
                Log.i("TAG", "user response:" + response);
            } else {
                return "no internet";
            }
            return response;
        }

        /**
         * Every path through here ends by dismissing the progress dialog shown in onPreExecute,
         * whatever the result.
         */
        protected void showResult(String result) {
            if (result != null) {
                // Must match the marker string sendRequest returns when offline.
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
                        Toast.makeText(HostEditProfileActivity.this, R.string.str_cannot_reach_server,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HostEditProfileActivity.this, R.string
                                .str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // parsing json object
                        JSONObject jsonObject = new JSONObject(result);
                        try {
                            // A "success" object marks an accepted update; without it
                            // getJSONObject throws, and the inner catch shows the raw response
                            // text in a dialog instead.
                            JSONObject success = jsonObject.getJSONObject("success");

                            // These locals shadow the activity fields of the same names; only
                            // password, below, comes from the activity.
                            String companyName = success.getString("CompanyName");
                            String contactPerson = success.getString("ContactPerson");
                            String email = success.getString("Email");
                            String landLine = success.getString("LandLine");
                            String mobile = success.getString("Mobile");
                            String id = success.getString("Id");

                            try {
                                JSONObject profileObject = new JSONObject();
                                JSONObject profile = new JSONObject();
                                JSONArray host_details = new JSONArray();

                                // Two fixed string entries stored under host_details in the
                                // rebuilt profile.
                                host_details.put("lv1");
                                host_details.put("lv2");

                                profile.put("CompanyName", companyName);
                                profile.put("ContactPerson", contactPerson);
                                profile.put("MobileNo", mobile);
                                profile.put("Email", email);
                                // Written under the key names onResume reads (MobileNo,
                                // LandlineNo), not the response's Mobile and LandLine, so the next
                                // load finds them.
                                profile.put("LandlineNo", landLine);
                                profile.put("Password", password);
                                profile.put("host_details", host_details);

                                profileObject.put("profile", profile);

                                editor.putString("host_profile", profileObject.toString());
                                editor.putString("hostId", id);
                                // commit writes synchronously, so the new profile is in
                                // preferences before finish closes the screen.
                                editor.commit();


                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();


                            // Reached when the response is valid JSON but has no success object;
                            // the whole response text becomes the dialog's message.
                            AlertDialog.Builder builder = new AlertDialog.Builder
                                    (HostEditProfileActivity.this);

                            LayoutInflater inflater = getLayoutInflater();

                            View dialoglayout = inflater.inflate(R.layout.alert_dialog, null);

                            builder.setView(dialoglayout);

                            // Not cancelable, so the dialog closes only through its OK button.
                            builder.setCancelable(false);

                            TextView title = (TextView) dialoglayout.findViewById(R.id.title);
                            TextView desc = (TextView) dialoglayout.findViewById(R.id.desc);
                            TextView positiveButton = (TextView) dialoglayout.findViewById(R.id
                                    .pos_btn);
                            TextView negativeButton = (TextView) dialoglayout.findViewById(R.id
                                    .ngt_btn);
                            View linear = dialoglayout.findViewById(R.id.vert_line);

                            // Only a single OK button is shown; the second button and its divider
                            // are hidden.
                            negativeButton.setVisibility(View.GONE);
                            linear.setVisibility(View.GONE);
                            if (language.equalsIgnoreCase("En")) {

                                title.setText(getResources().getString(R.string.app_name));
                                positiveButton.setText(getResources().getString(R.string
                                        .str_btn_ok));

                                desc.setText(result);
                            } else {
                                title.setText(getResources().getString(R.string.app_name_ar));
                                positiveButton.setText(getResources().getString(R.string
                                        .str_btn_ok_ar));

                                desc.setText(result);
                            }
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog = builder.create();
                            // The window attributes are adjusted after show(), once the dialog's
                            // window has its own settings to copy from.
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
                            // 85% of the display width, so a 1080-pixel-wide screen gives a
                            // 918-pixel dialog; the height wraps its content.
                            Double d = screenWidth * 0.85;
                            lp.width = d.intValue();
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null result, meaning the request threw, is reported with the same message as
                // an empty body.
                if (language.equalsIgnoreCase("En")) {
                    Toast.makeText(HostEditProfileActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HostEditProfileActivity.this, R.string
                            .str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the background work starts, so sendRequest can
            // decide whether to contact the server.
            connectionStatus = NetworkUtils.getConnectivityStatusString(HostEditProfileActivity.this);
            progressDialog = new ACProgressFlower.Builder(HostEditProfileActivity
                    .this).direction(100).themeColor(-1).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Receives the String that doInBackground returned, which may be null.
            showResult((String) result);
        }
    }
}
