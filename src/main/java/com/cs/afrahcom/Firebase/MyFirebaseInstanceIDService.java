/*
 * Saves each refreshed Firebase instance ID token in the private preferences file "ah_firebase"
 * under "regId", passes it to sendRegistrationToServer, and then sends a local broadcast with
 * action "registrationcomplete" that carries the token as the "Token" extra.
 */
package com.cs.afrahcom.Firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String logTag = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Nothing checks this value, so a null token is stored and broadcast as it is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // The token is stored before the broadcast, so a receiver that reads "regId" from
        // preferences already finds the new value.
        storeToken(refreshedToken);

        sendRegistrationToServer(refreshedToken);

        // Notify listeners that registration has completed
        Intent registrationComplete = new Intent("registrationcomplete");
        registrationComplete.putExtra("Token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {

        Log.e(logTag, "SendRegistaionToServer");

    }

    private void storeToken(String token) {
        //saving the token on shared preferences

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("regId", token);

        // commit() writes synchronously, which keeps that ordering; its boolean result is not
        // checked.
        editor.commit();
    }
}
