/*
 * Presents a sign-in form whose layout and messages follow a language stored in preferences ("En"
 * or "Ar"), and logs the user in against a server. The sign-in button validates the mobile number
 * and password locally, then builds a GET URL and hands it to SignInTask. The task checks
 * connectivity and shows a spinner on the UI thread, fetches the response in the background, and
 * parses it back on the UI thread. On success it writes the profile and login flag to
 * "USER_PREFS", returns RESULT_OK to the caller and closes; otherwise it shows a toast or a
 * one-button dialog. The sign-up screen reports success back through onActivityResult, which
 * closes this screen the same way.
 */
package com.cs.afrahcom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Callers learn the outcome only through the result code: RESULT_OK after a login or a successful
 * sign-up, RESULT_CANCELED from the cancel icon.
 */
public class SignInActivity extends Activity {

    TextView tvSignIn, tvForgetPassword, tvSignUp;
    String serverResponse;
    SharedPreferences userPrefs, languagePrefs;
    SharedPreferences.Editor userPrefsEditor, languagePrefsEditor;
    String language;
    Context context;
    /**
     * Held as a field so the dialog's OK listener, created before the dialog exists, can reach it
     * when clicked.
     */
    AlertDialog alertDialog;
    ImageView cancelImage;
    private EditText mobileInput, passwordInput;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the launched screen closes this one; any other result leaves the
        // form open for another try.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing preference falls back to "En", so a fresh install shows the English layout and
        // messages.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        languagePrefsEditor = languagePrefs.edit();
        language = languagePrefs.getString("language", "En");

        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_signin);
        } else if (language.equalsIgnoreCase("Ar")) {
            setContentView(R.layout.activity_signin_ar);
        }

        context = this;

        // This editor is written by SignInTask after a successful login.
        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        userPrefsEditor = userPrefs.edit();

        mobileInput = findViewById(R.id.et_signin_mobile);
        passwordInput = findViewById(R.id.et_signin_password);
        tvSignIn = findViewById(R.id.tv_signin);
        tvSignUp = findViewById(R.id.tv_signup);
        tvForgetPassword = findViewById(R.id.tv_forget_Password);
        cancelImage = findViewById(R.id.image_cancel);


        // OnLick Listenner

        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                String password = passwordInput.getText().toString();

                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time.
                if (mobile.length() == 0) {
                    if (language.equalsIgnoreCase("En"))
                        mobileInput.setError(getResources().getString(R.string.str_alert_mobile));
                    else
                        mobileInput.setError(getResources().getString(R.string.str_alert_mobile_ar));

                    mobileInput.requestFocus();
                } else if (mobile.length() != 9) {
                    // Exactly nine digits are required because the URL adds its own fixed "966"
                    // prefix; "501234567" passes, while "0501234567" (ten characters) is rejected.
                    if (language.equalsIgnoreCase("En"))
                        mobileInput.setError(getResources().getString(R.string.str_alert_valid_mobile));
                    else
                        mobileInput.setError(getResources().getString(R.string.str_alert_valid_mobile_ar));

                    mobileInput.requestFocus();
                } else if (password.length() == 0) {
                    // Only emptiness is checked here; any other password check is left to the
                    // server.
                    if (language.equalsIgnoreCase("En"))
                        passwordInput.setError(getResources().getString(R.string.str_alert_password));
                    else
                        passwordInput.setError(getResources().getString(R.string.str_alert_password_ar));

                    passwordInput.requestFocus();
                } else {
                    // Mobile and password are percent-encoded so characters like "&" or "+" cannot
                    // split the query string; "501234567" is sent as "966501234567". The device
                    // token is read from SplashScreenActivity's static field as it stands when the
                    // button is clicked.
                    String signInUrl = ApiUrls.SIGN_IN_URL + "966" + Uri.encode(mobile) + "&password=" + Uri.encode(password) + "&language=" + language + "&devicetoken=" + SplashScreenActivity.firebaseRegId;
                    // Each click starts a new task; the spinner shown in onPreExecute covers the
                    // screen while a request is pending.
                    new SignInTask().execute(signInUrl);
                }
            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignInActivity.this, SignUpActivity.class);
                // Request code 1 lets onActivityResult close this screen once sign-up finishes
                // with RESULT_OK.
                startActivityForResult(i, 1);
            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                // Started without a result, so returning from it leaves this screen open.
                startActivity(i);
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the caller the user backed out without logging in.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Inner class so it can write serverResponse and the preferences, and close the activity,
     * directly.
     */
    public class SignInTask extends AsyncTask<String, String, String> {
        /**
         * Set on the UI thread in onPreExecute and only read in doInBackground, so the network
         * check happens before any work starts.
         */
        String connectionStatus;
        ACProgressFlower progressDialog;

        @Override
        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(SignInActivity.this);

            progressDialog = new ACProgressFlower.Builder(SignInActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String respone = null;

            // Compares against the exact status text from NetworkUtils; any other status,
            // including mobile data, counts as connected.
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                ApiClient apiClient = new ApiClient();
                // The raw reply is also kept in the activity's serverResponse field, which this
                // task overwrites on each run.
                serverResponse = apiClient.getResponse(params[0]);
                // The response carries the user's password, so its content is not logged
                Log.i("TAG", "user response received");
                respone = serverResponse;
            } else {
                // Marker string that onPostExecute recognises and turns into a connection-error
                // toast instead of parsing.
                respone = "no internet";
            }

            return respone;
        }

        @Override
        protected void onPostExecute(String response) {
            // A null response goes to the final else branch and shows the same cannot-reach-server
            // toast as an empty one.
            if (response != null) {
                if (response.equalsIgnoreCase("no internet")) {
                    Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.equals("")) {
                        Toast.makeText(SignInActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Text that is not a JSON object fails here and reaches the outer
                            // catch, which only prints the stack trace and shows no message.
                            JSONObject output = new JSONObject(response);
                            try {
                                // A valid object without this array, or with an empty one, or
                                // missing any of the fields read below, throws and is reported by
                                // the catch as an invalid mobile number.
                                JSONObject userData = output.getJSONArray("succcess").getJSONObject(0);
                                String userId = userData.getString("UserId");
                                String email = userData.getString("Email");
                                String middleName = userData.getString("MiddleName");
                                String familyName = userData.getString("FamilyName");
                                String fullName = userData.getString("FullName");
                                String mobile = userData.getString("Mobile");
                                String language = userData.getString("Language");

                                String password = userData.getString("Password");
                                String cityId = userData.getString("CityId");

                                try {
                                    // Rebuilt into the {"profile": {...}} shape that is saved as a
                                    // single string under "user_profile".
                                    JSONObject profile = new JSONObject();
                                    JSONObject user_profile = new JSONObject();

                                    // Fixed placeholder values stored under "user_details"; they
                                    // do not come from the server.
                                    JSONArray details = new JSONArray();
                                    details.put("lv1");
                                    details.put("lv2");

                                    user_profile.put("userId", userId);
                                    user_profile.put("fullName", fullName);
                                    user_profile.put("MiddleName", familyName);
                                    user_profile.put("FamilyName", "");
                                    user_profile.put("mobile", mobile);
                                    user_profile.put("email", email);
                                    user_profile.put("CityId", cityId);
                                    user_profile.put("Password", password);
                                    user_profile.put("language", language);
                                    user_profile.put("user_details", details);

                                    profile.put("profile", user_profile);

                                    // The userId and "loggedin" flag are also stored as separate
                                    // keys so other screens can read them without parsing the
                                    // profile JSON.
                                    userPrefsEditor.putString("user_profile", profile.toString());
                                    userPrefsEditor.putString("userId", userId);
                                    userPrefsEditor.putString("login_status", "loggedin");
                                    // commit() writes synchronously, so the preferences are on
                                    // disk before finish() returns control to the caller.
                                    userPrefsEditor.commit();
                                    // Same result code as a successful sign-up, so callers treat
                                    // both paths alike.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                // Built from a custom layout; the negative button and its divider
                                // are hidden so only OK remains.
                                AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                                //this is the layout id of your layout you created
                                View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                                builder.setView(view);
                                // Not cancelable, so the user must tap OK to dismiss it.
                                builder.setCancelable(false);
                                TextView tvTitle = view.findViewById(R.id.title);
                                TextView tvDescription = view.findViewById(R.id.desc);
                                TextView tvPositiveButton = view.findViewById(R.id.pos_btn);

                                TextView tvNegativeButton = view.findViewById(R.id.ngt_btn);
                                View vertLine = view.findViewById(R.id.vert_line);

                                tvNegativeButton.setVisibility(View.GONE);
                                vertLine.setVisibility(View.GONE);

                                // This language is the activity field; the server's Language value
                                // read above is a local of the try block and is out of scope here.
                                if (language.equalsIgnoreCase("En")) {
                                    tvTitle.setText(getResources().getString(R.string.app_name));
                                    tvPositiveButton.setText(getResources().getString(R.string.str_btn_ok));
                                    tvDescription.setText(getResources().getString(R.string.str_signin_invalid_mobile_number));
                                } else {
                                    tvTitle.setText(getResources().getString(R.string.app_name_ar));
                                    tvPositiveButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                                    tvDescription.setText(getResources().getString(R.string.str_signin_invalid_mobile_number_ar));
                                }
                                tvPositiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });

                                // Assigned after the listener is attached, but the dialog can only
                                // be tapped once shown, so the field is set by then.
                                alertDialog = builder.create();
                                alertDialog.show();

                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window = alertDialog.getWindow();
                                // Transparent background lets the inflated layout's own shape show
                                // instead of the default dialog frame.
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // Attributes must be copied after show(), since the window is only
                                // fully set up once the dialog is displayed.
                                lp.copyFrom(window.getAttributes());
                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                // Dialog width is 85% of the screen width: a 1080-pixel-wide
                                // display gives (int)(1080 × 0.85) = 918 pixels.
                                int width = (int) (size.x * 0.85);
                                lp.width = width;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(lp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Toast.makeText(SignInActivity.this, SignInActivity.this.getResources().getString(R.string.str_cannot_reach_server), Toast.LENGTH_SHORT).show();
            }
            // Runs after every branch above, including the toasts and the dialog, so the spinner
            // is dismissed whether or not the login succeeded.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(response);
        }
    }
}
