/*
 * Lets a user set a new password for the mobile number passed in the intent. onCreate picks the
 * English or Arabic layout, and the button checks the two password fields in a fixed order before
 * starting ResetPasswordTask with the mobile number and the password. The task sends both as
 * URL-encoded query parameters in a GET request and stores the body in the activity's
 * responseText. showResult then opens either a success dialog, which restarts MainActivity in a
 * cleared task, or a failure dialog that leaves the user on this screen. The spinner, the dialog
 * and responseText are activity fields shared by the task, its result handler and the dialog
 * button listeners.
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

public class ResetPasswordActivity extends AppCompatActivity {

    EditText newPasswordInput, confirmPasswordInput;
    String mobile,language,userId;
    Button changeButton;
    SharedPreferences userPrefs,languagePrefs;
    SharedPreferences.Editor prefsEditor;
    AlertDialog alertDialog;
    ACProgressFlower progressDialog;
    Toolbar toolbar;

    /**
     * Lives on the activity rather than the task, so it keeps its value across runs. A run whose
     * read step throws before assigning it returns what the previous run stored.
     */
    private String responseText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");

        // Only "En" and "Ar" set a content view; the view lookups below depend on one of them
        // having run.
        if(language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_reset_password);
        } else if (language.equalsIgnoreCase("Ar")){
            setContentView(R.layout.activity_reset_password_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userPrefs = getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        prefsEditor = userPrefs.edit();
        userId = userPrefs.getString("userId", null);

        // getExtras() must be non-null, so the launching intent has to carry a "mobile" extra.
        mobile = getIntent().getExtras().getString("mobile");

        newPasswordInput = (EditText) findViewById(R.id.et_reset_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_reset_confirm_password);
        changeButton = (Button) findViewById(R.id.change_password_button);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = newPasswordInput.getText().toString();
                String retypePassword = confirmPasswordInput.getText().toString();
                // Checks run in order: empty password, shorter than 8 characters, empty
                // confirmation, then mismatch. Only the first failure is flagged. For example,
                // "abc12345" with "abc1234" passes the first three checks and fails the match
                // check.
                if (password.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_password));
                    } else {
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_password_ar));
                    }
                } else if (password.length() < 8) {
                    if (language.equalsIgnoreCase("En")) {
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password));
                    } else {
                        newPasswordInput.setError(getResources().getString(R.string.str_alert_valid_password_ar));
                    }
                } else if (retypePassword.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password));
                    } else {
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_retype_password_ar));
                    }
                } else if (!password.equals(retypePassword)) {
                    if (language.equalsIgnoreCase("En")) {
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match));
                    } else {
                        confirmPasswordInput.setError(getResources().getString(R.string.str_alert_passwords_not_match_ar));
                    }
                } else {
                    // Order matters: sendResetRequest reads the mobile number from params[0] and
                    // the new password from params[1].
                    new ResetPasswordTask().execute(new String[]{mobile, password});

                }
            }
        });

    }

    public class ResetPasswordTask extends AsyncTask {

        String connectionStatus;
        URL url = null;
        String response = null;
        InputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before doInBackground starts, so sendResetRequest can branch
            // on it.
            connectionStatus = NetworkUtils.getConnectivityStatusString(ResetPasswordActivity.this);

            progressDialog = new ACProgressFlower.Builder(ResetPasswordActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();

            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return sendResetRequest((String[]) objects);
        }

        /**
         * Returns the sentinel "no internet" when offline; otherwise returns responseText, which
         * is null on a first-run failure.
         */
        protected String sendResetRequest(String... params) {
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    try {
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        // The encoded mobile number is appended directly to RESET_PASSWORD_URL, so
                        // that constant must end where the mobile value begins. URL encoding keeps
                        // spaces and ampersands from breaking the query; for example, the password
                        // "a b&c" is sent as "a+b%26c".
                        HttpGet httpGet = new HttpGet(ApiUrls.RESET_PASSWORD_URL + URLEncoder.encode(params[0], "UTF-8")
                                + "&NewPwd=" + URLEncoder.encode(params[1], "UTF-8"));
                        httpGet.setHeader("Accept", "application/xml");
                        httpGet.setHeader("Content-type", "application/xml");
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        HttpEntity responseEntity = httpResponse.getEntity();
                        inputStream = responseEntity.getContent();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Decodes as ISO-8859-1 with an 8-character buffer and appends "\n" after
                        // every line, including the last, so "{}" becomes "{}\n". JSON parsing
                        // accepts the trailing newline.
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
                        Log.e("Buffer Error",
                                "Error converting result " + e.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("Responce", ""
                        + responseText);
                return responseText;
            } else {
                return "no internet";
            }
        }

        /**
         * Null results, sentinel results and unparseable results all end with the spinner
         * dismissed. Only a parsed object leads to a dialog, which shows success or failure
         * depending on the key lookup below.
         */
        protected void showResult(String responseText) {
            if (responseText != null) {
                // The sentinel shows the connection-error toast and no dialog.
                if (responseText.equalsIgnoreCase("no internet")) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.str_connection_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // If the body is not a JSON object, the outer catch only prints the trace,
                        // so the user sees nothing beyond the spinner closing.
                        JSONObject res = new JSONObject(responseText);
                        try {
                            // Used only as a presence check; a missing key throws JSONException
                            // and switches to the failure dialog in the catch.
                            res.getJSONArray("succcess");
                            AlertDialog.Builder response_alert = new AlertDialog.Builder(ResetPasswordActivity.this);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.alert_dialog, null);
                            response_alert.setView(dialogView);
                            response_alert.setCancelable(false);


                            TextView heading = (TextView) dialogView.findViewById(R.id.title),
                                    desc = (TextView) dialogView.findViewById(R.id.desc),
                                    pos_btn = (TextView) dialogView.findViewById(R.id.pos_btn),
                                    ngt_btn = (TextView) dialogView.findViewById(R.id.ngt_btn);
                            View vert_line = dialogView.findViewById(R.id.vert_line);
                            // The dialog layout has two buttons split by a divider; hiding the
                            // negative button and the divider leaves a single OK button.
                            ngt_btn.setVisibility(View.GONE);
                            vert_line.setVisibility(View.GONE);
                            if (language.equalsIgnoreCase("En")) {
                                heading.setText(getResources().getString(R.string.app_name));
                                pos_btn.setText(getResources().getString(R.string.str_btn_ok));
                                desc.setText(getResources().getString(R.string.str_reset_password_successful));
                            } else {
                                heading.setText(getResources().getString(R.string.app_name_ar));
                                pos_btn.setText(getResources().getString(R.string.str_btn_ok_ar));
                                desc.setText(getResources().getString(R.string.str_reset_password_successful_ar));
                            }

                            // OK clears the whole task and starts MainActivity as its new root,
                            // then finishes this screen so back does not return to it.
                            pos_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    Intent intent = new Intent(ResetPasswordActivity.this,MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });



                            // Stored in the field so the OK listener, which runs after this
                            // assignment, can dismiss it.
                            alertDialog = response_alert.create();
                            alertDialog.show();

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = alertDialog.getWindow();
                            // A transparent window background lets the inflated layout's own
                            // background show without the default dialog frame.
                            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                            lp.copyFrom(window.getAttributes());
                            //This makes the dialog take up 85% of the screen width
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            // For example, a screen 1080 px wide gives a dialog width of 918 px,
                            // with the height wrapping its content.
                            int screenWidth = size.x;

                            double d = screenWidth * 0.85;
                            lp.width = (int) d;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);

                        } catch (JSONException je) {

                            je.printStackTrace();
                            // The spinner is closed before the failure dialog appears; the success
                            // branch leaves it to the dismissal below.
                            progressDialog.dismiss();
                            AlertDialog.Builder response_alert = new AlertDialog.Builder(ResetPasswordActivity.this);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.alert_dialog, null);
                            response_alert.setView(dialogView);
                            response_alert.setCancelable(false);

                            TextView heading = (TextView) dialogView.findViewById(R.id.title),
                                    desc = (TextView) dialogView.findViewById(R.id.desc),
                                    pos_btn = (TextView) dialogView.findViewById(R.id.pos_btn),
                                    ngt_btn = (TextView) dialogView.findViewById(R.id.ngt_btn);
                            View vert_line = dialogView.findViewById(R.id.vert_line);
                            ngt_btn.setVisibility(View.GONE);
                            vert_line.setVisibility(View.GONE);
                            if (language.equalsIgnoreCase("En")) {
                                heading.setText(getResources().getString(R.string.app_name));
                                pos_btn.setText(getResources().getString(R.string.str_btn_ok));
                                desc.setText(getResources().getString(R.string.str_reset_password_unsuccessful));
                            } else {
                                heading.setText(getResources().getString(R.string.app_name_ar));
                                pos_btn.setText(getResources().getString(R.string.str_btn_ok_ar));
                                desc.setText(getResources().getString(R.string.str_reset_password_unsuccessful_ar));
                            }


                            // Failure only closes the dialog, so the user stays on this screen and
                            // can try again.
                            pos_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });


                            alertDialog = response_alert.create();
                            alertDialog.show();

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = alertDialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                            lp.copyFrom(window.getAttributes());
                            //This makes the dialog take up 85% of the screen width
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
                // A null result, meaning nothing was read, only closes the spinner and shows no
                // message.
                progressDialog.dismiss();
            }

            // Runs on every path, so every branch above ends with the spinner closed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }


            super.onPostExecute(responseText);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
