/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not served).
 * getToken() gives this install's push token: made locally (a random id) the first time and kept
 * in the "firebase_iid_standin" prefs. The app context comes from FirebaseInitProvider or the
 * FirebaseInstanceIdService stand-in; before either ran, the token lives in memory only.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid_standin";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static Context appContext;

    private String memoryId;
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Called by the stand-in provider and service with the app's context. */
    public static synchronized void attach(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized String getId() {
        if (appContext == null) {
            if (memoryId == null) {
                memoryId = newId();
            }
            return memoryId;
        }
        return stored(KEY_ID, newId());
    }

    /**
     * Never null here, since the token is made at once; the Firebase SDK returns null until its
     * token has been fetched in the background.
     */
    public synchronized String getToken() {
        if (appContext == null) {
            if (memoryToken == null) {
                memoryToken = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            }
            return memoryToken;
        }
        return stored(KEY_TOKEN, getId() + ":" + UUID.randomUUID().toString().replace("-", ""));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String stored(String key, String fresh) {
        String value = prefs().getString(key, null);
        if (value == null) {
            value = fresh;
            prefs().edit().putString(key, value).commit();
        }
        return value;
    }
}
