/*
 * Handles the first step of password recovery. It checks the typed mobile, asks the server for an
 * OTP on a background task and, on a usable reply, opens VerifyOTPActivity with the prefixed
 * number, the OTP and the screen tag. The layout and every message follow the stored language,
 * where "En" means English and any other value means Arabic. Connection failures become toasts,
 * and unexpected replies are shown raw in a one-button alert.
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

/**
 * A user who forgot the password types the 9-digit mobile; the server sends an OTP, which
 * VerifyOTPActivity checks (screen "forgot") before ResetPasswordActivity sets the new password.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    EditText mobileInput;
    Button sendButton;
    /**
     * mobile is captured on click and read again in onPostExecute to build the phone_number extra.
     */
    String mobile, language;
    /**
     * Kept as a field so the OK button's listener, created before the dialog exists, can dismiss
     * it.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to "En" when no language has been saved.
        SharedPreferences languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_forgot_password);
        } else {
            setContentView(R.layout.activity_forgot_password_ar);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mobileInput = (EditText) findViewById(R.id.et_forget_password_mobile);
        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = mobileInput.getText().toString();
                // Only the length is checked: an empty entry and anything other than 9 characters
                // get different messages, and the characters themselves are not checked for
                // digits.
                if (mobile.length() == 0) {
                    mobileInput.setError(getResources().getString(language.equalsIgnoreCase("En")
                            ? R.string.str_alert_mobile : R.string.str_alert_mobile_ar));
                } else if (mobile.length() != 9) {
                    mobileInput.setError(getResources().getString(language.equalsIgnoreCase("En")
                            ? R.string.str_alert_valid_mobile : R.string.str_alert_valid_mobile_ar));
                } else {
                    // The typed number is prefixed with 966 and appended as is, so "123456789"
                    // becomes MobileNo=966123456789.
                    new SendOtpTask().execute(ApiUrls.FORGOT_PASSWORD_URL + "966" + mobile);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one OTP request: connectivity is read on the UI thread, the GET runs in the background,
     * and the reply is handled back on the UI thread.
     */
    public class SendOtpTask extends AsyncTask<String, Void, String> {
        ACProgressFlower progressDialog;
        String networkStatus;

        @Override
        protected void onPreExecute() {
            networkStatus = NetworkUtils.getConnectivityStatusString(ForgotPasswordActivity.this);
            progressDialog = new ACProgressFlower.Builder(ForgotPasswordActivity.this).direction(100)
                    .themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // "no internet" is a sentinel that never reaches the network; onPostExecute matches
            // it.
            if (networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            }
            return new ApiClient().getResponse(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the spinner goes away on every outcome below.
            progressDialog.dismiss();
            if (result.equalsIgnoreCase("no internet")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En")
                        ? R.string.str_connection_error : R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
            } else if (result.equals("")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En")
                        ? R.string.str_cannot_reach_server : R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The OTP is read from the lower-case "success" field. A reply that is not
                    // JSON, or lacks that field, throws and falls through to the alert with the
                    // raw body.
                    String otp = new JSONObject(result).getString("success");
                    Intent intent = new Intent(ForgotPasswordActivity.this, VerifyOTPActivity.class);
                    intent.putExtra("phone_number", "966" + mobile);
                    intent.putExtra("OTP", otp);
                    // No finish() follows, so this screen stays on the back stack under the OTP
                    // screen.
                    intent.putExtra("screen", "forgot");
                    startActivity(intent);
                } catch (JSONException e) {
                    showAlert(result);
                }
            }
        }
    }

    /**
     * Shows message in the shared alert layout with only the OK button, hiding the second button
     * and its divider. It cannot be cancelled by back or by an outside tap, so OK is the only way
     * out.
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

        // Sized after show(): the window gets a transparent background and 85 percent of the
        // screen width, so a 1080 px display gives 918 px, with the height wrapping the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = (int) (size.x * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
