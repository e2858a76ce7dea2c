/*
 * Collects a new user's registration details in an English or Arabic layout, checks them one field
 * at a time, asks the user to confirm the mobile number, and then runs SendOtpTask to ask the
 * server for a one-time code. On success it opens VerifyOTPActivity with that code and the
 * serialized user data. Facebook and Google sign-in only prefill the name and email fields; they
 * do not register anyone. onActivityResult routes returning results: request 2 passes the
 * verification outcome up as this activity's own result, 9001 carries the Google account, and
 * everything else goes to the Facebook CallbackManager.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;
import com.cs.afrahcom.R;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.social.ProfileFetcher;
import com.cs.afrahcom.social.ProfileRequest;
import com.cs.afrahcom.model.KeyValue;
import com.cs.afrahcom.model.UserProfile;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener, ProfileFetcher.ProfileCallback {
    private TextView forgotPasswordView;
    private TextView signUpButton;
    private TextView termsText;
    private EditText firstNameField;
    private EditText middleNameField;
    private EditText emailField;
    private EditText mobileField;
    private EditText passwordField;
    /**
     * Holds the text of firstNameField; it is sent as "FullName".
     */
    private String fullName;
    /**
     * Holds the text of middleNameField; it is sent as "FamilyName".
     */
    private String familyName;
    private String email;
    private String password;
    /**
     * The local number as typed, without the 966 prefix. SendOtpTask.handleResponse reads it again
     * later to build the phone_number extra.
     */
    private String mobile;
    SharedPreferences prefs;
    String language;
    RelativeLayout facebookButton;
    RelativeLayout googleButton;
    CallbackManager callbackManager;
    GoogleSignInClient googleSignInClient;
    TextView cityText;
    Spinner citySpinner;
    /**
     * -1 means no city was chosen. Otherwise it is a position in ApiUrls.cities, which has the
     * same order as the spinner's labels.
     */
    int selectedCityIndex = -1;
    Context context;
    ImageView cancelButton;
    /**
     * The alert shown most recently. Every OK or edit listener dismisses through this field, so
     * each new dialog replaces the reference.
     */
    AlertDialog dialog;
    ImageView termsCheckBox;
    RelativeLayout termsLayout;
    /**
     * Stays false until the spinner's first selection callback; every later callback counts as a
     * user choice.
     */
    Boolean citySelected = false;
    /**
     * Flipped by taps on the checkbox image. Sign-up stops with an alert while it is false.
     */
    Boolean termsAccepted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        // "En" is the default when nothing is stored. Both layouts below must define the same view
        // ids, because the lookups that follow are shared.
        language = prefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {

            setContentView(R.layout.activity_signup);

        } else if (language.equalsIgnoreCase("Ar")) {
            setContentView(R.layout.activity_signup_ar);
        }
        context = SignUpActivity.this;

        // Initialised before the CallbackManager and LoginManager calls further down use the SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        forgotPasswordView = (TextView) findViewById(R.id.tv_forget_Password);
        signUpButton = (TextView) findViewById(R.id.tv_signup);
        firstNameField = (EditText) findViewById(R.id.et_signup_first_name);
        middleNameField = (EditText) findViewById(R.id.et_signup_middle_name);
        cityText = (TextView) findViewById(R.id.et_signup_city);
        emailField = (EditText) findViewById(R.id.et_signup_email);
        mobileField = (EditText) findViewById(R.id.et_signup_mobile);
        passwordField = (EditText) findViewById(R.id.et_signup_password);
        cancelButton = (ImageView) findViewById(R.id.image_cancel);
        termsCheckBox = (ImageView) findViewById(R.id.checkboxTnC);
        termsLayout = (RelativeLayout) findViewById(R.id.tncLayout);
        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        termsText = (TextView) findViewById(R.id.tNcText);
        facebookButton = (RelativeLayout) findViewById(R.id.btn_fb_login);
        googleButton = (RelativeLayout) findViewById(R.id.btn_gmail_login);
        // The spinner labels are the keys of ApiUrls.cities in list order. Position i therefore
        // maps to ApiUrls.cities.get(i), whose value is the city id sent at sign-up.
        final ArrayList<String> cityNames = new ArrayList<>();
        for (KeyValue k : ApiUrls.cities) {
            cityNames.add(k.getKey());
        }
        // Restyles only the drop-down rows (white background, 18sp text, sign-up text colour). It
        // casts each row to TextView, so the list_spinner row layout must be a plain TextView.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_spinner, cityNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setBackgroundResource(R.color.white);
                tv.setTextSize(18);
                tv.setTextColor(getResources().getColorStateList(R.color.colorSignupText));

                return view;
            }
        };

        citySpinner.setAdapter(adapter);

        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the field when its whole content is a single "0", so the number cannot
                // start with a zero typed first. For example, typing "0" leaves "" and typing "50"
                // keeps "50".
                if (mobileField.getText().toString().equals("0")) {
                    mobileField.setText("");
                }
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first call comes from the spinner's initial selection; keep the placeholder then.
                if (citySelected) {
                    // For a user choice, the label is copied into cityText, which stands in for
                    // the spinner's display. For example, i = 2 shows cityNames.get(2) and records
                    // index 2.
                    cityText.setText(cityNames.get(i));
                    selectedCityIndex = i;
                    cityText.setTextSize(18);
                } else {
                    // On the first callback only the placeholder is shown and selectedCityIndex
                    // stays -1. Sign-up then sends an empty CityId unless the user picks a city
                    // later.
                    if (language.equalsIgnoreCase("En")) {
                        cityText.setText("City(Optional)");
                    } else {
                        cityText.setText("المدينة (اختياري)");
                    }
                    citySelected = true;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        termsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inverts the flag and swaps between the selected and unselected
                // drawable, so the image always matches termsAccepted.
                if (!termsAccepted) {
                    termsAccepted = true;
                    termsCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
                } else {
                    termsAccepted = false;
                    termsCheckBox.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
                }
            }
        });

        // Facebook login results reach this manager through the final else branch of
        // onActivityResult, and it then calls the callback registered here.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Hands this activity to a ProfileFetcher. As a ProfileFetcher.ProfileCallback,
                // its onUserLoaded fills the form from the fetched profile.
                ProfileRequest.requestProfile(new ProfileFetcher(SignUpActivity.this).getProfileCallback());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), "Not able to fetch details", Toast.LENGTH_SHORT).show();
            }
        });
        // Email is requested on top of the default sign-in, so handleSignInResult can copy
        // account.getEmail().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(SignUpActivity.this, gso);
        // These six views share the onClick below, which branches on the view id.
        googleButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
    }

    /**
     * getResult either returns the account or throws the failure as ApiException. On success the
     * email, given name and family name go into the email, first-name and middle-name fields, and
     * each cursor moves to the end. On failure only the status code is logged and the form is not
     * changed.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            emailField.setText(account.getEmail());
            firstNameField.setText(account.getGivenName());
            middleNameField.setText(account.getFamilyName());
            emailField.setSelection(emailField.getText().length());
            middleNameField.setSelection(middleNameField.getText().length());
            firstNameField.setSelection(firstNameField.getText().length());

        } catch (ApiException e) {
            Log.i("TAG", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Requires a full match against the platform's EMAIL_ADDRESS pattern. onClick calls it only
     * after stripping spaces.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onUserLoaded(UserProfile userProfile) {
        // Fills the form from a social profile. The email is copied only when present. The name is
        // split on single spaces: token 0 goes to the first-name field and token 1 to the
        // middle-name field, and later tokens are dropped. For example, "A B C" gives "A" and "B".
        // A one-word name makes name[1] fail, the catch absorbs it, and the middle-name field
        // keeps its text.
        if (userProfile.getEmail() != null)
            emailField.setText(userProfile.getEmail());
        String[] name = userProfile.getName().split(" ");
        firstNameField.setText(name[0]);
        try {
            middleNameField.setText(name[1]);
            middleNameField.setSelection(middleNameField.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        emailField.setSelection(emailField.getText().length());
        firstNameField.setSelection(firstNameField.getText().length());
    }

    /**
     * Runs with params {url, user-data JSON}. onPreExecute runs on the UI thread, requestServer
     * runs on a worker thread, and handleResponse runs back on the UI thread with the raw response
     * string.
     */
    public class SendOtpTask extends AsyncTask {
        ACProgressFlower progressDialog;
        String response;
        String networkStatus;
        /**
         * Saved during the background step so handleResponse can forward it to VerifyOTPActivity.
         */
        String userData;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestServer((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is read here, before the background step, which uses the result to
            // decide whether to call the server.
            networkStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
            // The spinner stays up until handleResponse dismisses it at the end.
            progressDialog = new ACProgressFlower.Builder(SignUpActivity.this).direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
        }

        protected String requestServer(String... params) {
            // If the device is offline no request is made. The "no internet" marker it returns
            // becomes the connection-error toast in handleResponse.
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

                ApiClient apiClient = new ApiClient();
                // ApiClient's result is returned as is; handleResponse treats both null and "" as
                // an unreachable server.
                response = apiClient.getResponse(params[0]);
                userData = params[1];
                return response;
            } else
                return "no internet";
        }

        /**
         * Checks run in this order: null, the "no internet" marker, empty, then JSON parsing.
         */
        protected void handleResponse(String response) {
            if (response != null) {
                if (response.equalsIgnoreCase("no internet")) {
                    Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                } else if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {

                    try {

                        JSONObject object = new JSONObject(response);
                        try {
                            // A "Success" value is taken as the OTP and chooses the verify path.
                            // If the key is missing, getString throws, and the catch below shows
                            // the "Failure" value instead.
                            String otp = object.getString("Success");
                            Intent verifyOtpIntent = new Intent(SignUpActivity.this, VerifyOTPActivity.class);
                            verifyOtpIntent.putExtra("OTP", otp);
                            // Rebuilt from the mobile field, so "512345678" becomes
                            // "966512345678".
                            verifyOtpIntent.putExtra("phone_number", "966" + mobile);
                            verifyOtpIntent.putExtra("user_data", userData);
                            verifyOtpIntent.putExtra("forgot", false);
                            verifyOtpIntent.putExtra("screen", "user");
                            // Request code 2 matches onActivityResult, which finishes this
                            // activity with whatever result verification returns.
                            startActivityForResult(verifyOtpIntent, 2);

                        } catch (JSONException i) {
                            // If "Failure" is missing too, this throws to the outer catch, which
                            // only logs. The progress spinner is still dismissed below.
                            String otp = object.getString("Failure");

                            i.printStackTrace();
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                            final View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                            builder.setView(alertLayout);
                            builder.setCancelable(false);

                            TextView title = (TextView) alertLayout.findViewById(R.id.title);
                            TextView desc = (TextView) alertLayout.findViewById(R.id.desc);
                            TextView positiveBtn = (TextView) alertLayout.findViewById(R.id.pos_btn);
                            TextView negativeBtn = (TextView) alertLayout.findViewById(R.id.ngt_btn);
                            View verticalLine = alertLayout.findViewById(R.id.vert_line);

                            // A single-button alert: the negative button and its divider are
                            // hidden, and the server's message becomes the description.
                            negativeBtn.setVisibility(View.GONE);
                            verticalLine.setVisibility(View.GONE);
                            if (language.equalsIgnoreCase("En")) {
                                title.setText(getResources().getString(R.string.app_name));
                                positiveBtn.setText(getResources().getString(R.string.str_btn_ok));
                                desc.setText(otp);

                            } else {
                                title.setText(getResources().getString(R.string.app_name_ar));
                                positiveBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
                                desc.setText(otp);
                            }

                            positiveBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through the shared field, which is assigned just
                                    // below, before the user can tap.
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
                            // The dialog is 85% of the display width; a 1080 px display gives 918
                            // px.
                            lp.width = (int) (size.x * 0.85);
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }

            // Reached on every path, including the caught JSON errors, so the spinner never stays
            // up after a response.
            if (progressDialog != null)
                progressDialog.dismiss();
            super.onPostExecute(response);

        }
    }

    /**
     * Shows a one-button alert. The title, button label and message follow the language: en_msg is
     * used for "En" and ar_msg for anything else. The OK button dismisses it through the shared
     * dialog field.
     */
    public void showAlert(String en_msg, String ar_msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        builder.setView(alertLayout);
        builder.setCancelable(false);

        TextView title = (TextView) alertLayout.findViewById(R.id.title);
        TextView desc = (TextView) alertLayout.findViewById(R.id.desc);
        TextView positiveBtn = (TextView) alertLayout.findViewById(R.id.pos_btn);
        TextView negativeBtn = (TextView) alertLayout.findViewById(R.id.ngt_btn);
        View verticalLine = alertLayout.findViewById(R.id.vert_line);

        negativeBtn.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
        if (language.equalsIgnoreCase("En")) {
            title.setText(getResources().getString(R.string.app_name));
            positiveBtn.setText(getResources().getString(R.string.str_btn_ok));
            desc.setText(en_msg);

        } else {
            title.setText(getResources().getString(R.string.app_name_ar));
            positiveBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
            desc.setText(ar_msg);
        }

        positiveBtn.setOnClickListener(new View.OnClickListener() {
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
        // As in SendOtpTask, the width is 85% of the display width, and the height wraps the
        // content.
        lp.width = (int) (size.x * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is VerifyOTPActivity. Its OK or CANCELED result is passed straight to this
        // activity's caller. Other result codes for request 2 fall through to the Facebook branch.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == 9001) {
            // 9001 is the code used when starting the Google sign-in intent in onClick.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        } else {
            // Every other request, including Facebook's login activity, is forwarded so the
            // callback registered in onCreate runs.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signup:
                JSONObject object = new JSONObject();
                fullName = firstNameField.getText().toString();
                familyName = middleNameField.getText().toString();
                mobile = mobileField.getText().toString();
                email = emailField.getText().toString().replaceAll(" ", "");
                password = passwordField.getText().toString();
                // Stays empty unless the user actually picked a city after the first spinner
                // callback.
                String cityId = "";
                if (selectedCityIndex != -1) {
                    cityId = ApiUrls.cities.get(selectedCityIndex).getValue();
                }

                // The checks run in order: first name, family name, email present, email format,
                // mobile present, mobile length, password present, password length, then terms.
                // The first failure marks only its own field and breaks, so one tap shows one
                // error.
                if (fullName.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        firstNameField.setError(getResources().getString(R.string.str_alert_name));
                    } else {
                        firstNameField.setError(getResources().getString(R.string.str_alert_name_ar));
                    }
                    break;
                }
                if (familyName.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        middleNameField.setError(getResources().getString(R.string.str_signup_middle_name_hint));
                    } else {
                        middleNameField.setError(getResources().getString(R.string.str_signup_middle_name_hint_ar));
                    }
                    break;
                }

                if (email.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        emailField.setError(getResources().getString(R.string.str_alert_email));
                    } else {
                        emailField.setError(getResources().getString(R.string.str_alert_email_ar));
                    }
                    break;
                }
                if (!isValidEmail(email)) {
                    if (language.equalsIgnoreCase("En")) {
                        emailField.setError(getResources().getString(R.string.str_alert_valid_email));
                    } else {
                        emailField.setError(getResources().getString(R.string.str_alert_valid_email_ar));
                    }
                    break;
                }
                if (mobile.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        mobileField.setError(getResources().getString(R.string.str_alert_mobile));
                    } else {
                        mobileField.setError(getResources().getString(R.string.str_alert_mobile_ar));
                    }
                    break;
                }

                // Exactly nine characters are required, without a prefix. "512345678" passes and
                // "0512345678" (ten characters) fails.
                if (mobile.length() != 9) {
                    if (language.equalsIgnoreCase("En")) {
                        mobileField.setError(getResources().getString(R.string.str_alert_valid_mobile));
                    } else {
                        mobileField.setError(getResources().getString(R.string.str_alert_valid_mobile_ar));
                    }
                    break;
                }
                if (password.length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        passwordField.setError(getResources().getString(R.string.str_alert_password));
                    } else {
                        passwordField.setError(getResources().getString(R.string.str_alert_password_ar));
                    }
                    break;
                }

                // At least eight characters are required; "abc12345" passes.
                if (password.length() < 8) {
                    if (language.equalsIgnoreCase("En")) {
                        passwordField.setError(getResources().getString(R.string.str_alert_valid_password));
                    } else {
                        passwordField.setError(getResources().getString(R.string.str_alert_valid_password_ar));
                    }
                    break;
                }
                if(!termsAccepted){
                    showAlert("Please review and accept the terms of service","من فضلك راجع وأقبل شروط الخدمة");
                    break;
                }

                try {


                    // Builds {"userdetails":[{...}]} with a single element. MiddleName is always
                    // empty and Mobile carries the 966 prefix. A failure here is only logged, and
                    // the confirm dialog still follows with whatever was added.
                    JSONArray array = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("FullName", fullName);
                    obj.put("MiddleName", "");
                    obj.put("FamilyName", familyName);
                    obj.put("CityId", cityId);
                    obj.put("Email", email);
                    obj.put("Language", language);
                    obj.put("Mobile", "966" + mobile);
                    obj.put("Password", password);
                    obj.put("DeviceToken", SplashScreenActivity.firebaseRegId);
                    obj.put("DeviceType", "Android");
                    array.put(obj);
                    object.put("userdetails", array);
                } catch (Exception i) {
                    i.printStackTrace();
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                final View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                builder.setView(alertLayout);
                builder.setCancelable(false);

                TextView desc = (TextView) alertLayout.findViewById(R.id.desc);
                TextView positiveBtn = (TextView) alertLayout.findViewById(R.id.pos_btn);
                TextView negativeBtn = (TextView) alertLayout.findViewById(R.id.ngt_btn);
                View verticalLine = alertLayout.findViewById(R.id.vert_line);

                // The button roles are swapped here: the negative button, labelled OK, sends the
                // request, and the positive button, labelled edit, returns focus to the mobile
                // field.
                negativeBtn.setText(getResources().getString(R.string.str_btn_ok));

                positiveBtn.setText(getResources().getString(R.string.str_btn_edit));

                desc.setText("We will be verifying the mobile number:\n\n+966 " + mobile + "\n\nIs this OK, or would you like to edit the number?");

                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mobileField.requestFocus();
                    }
                });
                // A final alias of the payload, captured by the send listener below.
                final JSONObject object1 = object;
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The URL is ApiUrls.verifyMobileUrl + "966" + mobile + "&language=" +
                        // language. The serialized payload rides along as the second parameter and
                        // later becomes VerifyOTPActivity's user_data extra.
                        new SendOtpTask().execute(new String[]{ApiUrls.verifyMobileUrl + "966" + mobile + "&language=" + language, object1.toString()});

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
                // The same 85%-wide, content-high sizing as the other alerts.
                lp.width = (int) (size.x * 0.85);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                break;
            case R.id.tv_forget_Password:
                // Opened without a request code, so its result never reaches onActivityResult.
                Intent intent = new Intent(SignUpActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.image_cancel:
                // Reports a cancelled sign-up to whichever activity started this one.
                setResult(RESULT_CANCELED);
                finish();

                break;
            case R.id.btn_fb_login:

                // Asks for public_profile and email. The result comes back through
                // onActivityResult to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(SignUpActivity.this, Arrays.asList("public_profile", "email"));
                break;

            case R.id.btn_gmail_login:
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // 9001 is matched in onActivityResult, which passes the returned intent to
                // handleSignInResult.
                startActivityForResult(signInIntent, 9001);
                break;
            case R.id.tNcText:
                // SocialMediaWebView reads the "title" and "url" extras. The language picks the
                // English or Arabic terms page under ApiUrls.BASE_URL.
                Intent ahIntent = new Intent(SignUpActivity.this, SocialMediaWebView.class);
                if (language.equalsIgnoreCase("En")) {
                    ahIntent.putExtra("title", "Terms and Conditions");
                    ahIntent.putExtra("url", ApiUrls.BASE_URL + "terms/index");
                } else {
                    ahIntent.putExtra("title", "الأحكام والشروط");
                    ahIntent.putExtra("url", ApiUrls.BASE_URL + "terms/termAr");
                }
                startActivity(ahIntent);
                break;
        }
    }
}
