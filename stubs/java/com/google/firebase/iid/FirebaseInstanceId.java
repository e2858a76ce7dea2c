/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID, not served).
 * getToken() gives this install's push token: made locally (a random id) the first time and kept
 * in the "firebase_iid_standin" prefs. The app context comes from FirebaseInitProvider or the
 * FirebaseInstanceIdService stand-in; before either ran the token lives in memory only.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    static final String PREFS = "firebase_iid_standin";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;
    private static Context appContext;

    private String id;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Called by the stand-in provider and service with the app's context. */
    public static synchronized void attach(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized String getId() {
        if (id == null) {
            id = stored(KEY_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 11));
        }
        return id;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = stored(KEY_TOKEN, getId() + ":" + UUID.randomUUID().toString().replace("-", ""));
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        id = null;
        token = null;
        if (appContext != null) {
            prefs().edit().clear().commit();
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String stored(String key, String fresh) {
        if (appContext == null) {
            return fresh;
        }
        String value = prefs().getString(key, null);
        if (value == null) {
            value = fresh;
            prefs().edit().putString(key, value).commit();
        }
        return value;
    }
}
