/*
 * Shows the splash layout for one second, then opens MainActivity and closes itself. On the first
 * launch only, it stores "Ar" as the app language in LANGUAGE_PREFS when the device locale is
 * Arabic. It also loads the Firebase registration id from the "ah_firebase" preferences into a
 * static field. A local broadcast receiver, registered in onResume and unregistered in onPause,
 * reloads that id whenever a "registrationcomplete" action arrives while this screen is in front.
 */
package com.cs.afrahcom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cs.afrahcom.R;

import java.util.Locale;

/**
 * Class which shows the Splash screen for the app
 * 
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Public and static, so it can be reached without an instance. It holds null when no id has
     * been stored, because both reads below default to null.
     */
    public static String firebaseRegId = "";

    // Broadcast receiver
    BroadcastReceiver registrationReceiver;
    SharedPreferences userPrefs, languagePrefs;
    String loginStatus;
    SharedPreferences.Editor languageEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        userPrefs=getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        // The login status is an empty string when none has been saved.
        loginStatus=userPrefs.getString("login_status","");


        languagePrefs=getSharedPreferences("LANGUAGE_PREFS",Context.MODE_PRIVATE);
        languageEditor=languagePrefs.edit();
        // The flag defaults to true, so this block runs only until the flag is committed as false.
        // Only an Arabic locale writes "language". Otherwise the key stays unset, and readers fall
        // back to their own default (for example "En").
        if(languagePrefs.getBoolean("isAppLoadingFirstTime", true)){
            String lang= Locale.getDefault().getLanguage();
            if(lang.equalsIgnoreCase("ar")){
                languageEditor.putString("language", "Ar");
            }
            languageEditor.putBoolean("isAppLoadingFirstTime",false);
            // commit writes synchronously, so the first-run flag and language are saved before any
            // later screen reads them.
            languageEditor.commit();

        }

        // The receiver is only created here. onResume, which always runs after onCreate, registers
        // it, so it is never registered while null.
        registrationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals(
                        "registrationcomplete")) {
                    /*
                     * Once the device gets registered with Firebase, we will get the
                     * registration id from the SharedPreferences
                     */
                    firebaseRegId = getApplicationContext()
                            .getSharedPreferences("ah_firebase", 0)
                            .getString("regId", null);
                    Log.i("TAG", "Firebase reg id: " + firebaseRegId);
                }
            }
        };

        // This immediate read covers a registration that finished before this screen started, when
        // no broadcast would reach the receiver.
        firebaseRegId = getApplicationContext()
                .getSharedPreferences("ah_firebase", 0)
                .getString("regId", null);
        Log.i("TAG", "Firebase reg id: " + firebaseRegId);

        // The handler posts to the main thread. After 1000 ms it starts MainActivity and finishes
        // the splash, so Back does not return here.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Create an Intent that will start the Main-Activity. */
                Intent mainIntent = new Intent(SplashScreenActivity.this,MainActivity.class);
                SplashScreenActivity.this.startActivity(mainIntent);
                SplashScreenActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        // This unregisters the receiver that onResume registered, keeping the two calls paired
        // across each pause and resume.
        LocalBroadcastManager
                .getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationcomplete"));
    }
}
