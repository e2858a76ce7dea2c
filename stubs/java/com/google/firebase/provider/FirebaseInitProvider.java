/*
 * Stand-in for com.google.firebase.provider.FirebaseInitProvider (Firebase, not served): runs at
 * app start (registered in AndroidManifest.xml), hands the app context to the FirebaseInstanceId
 * stand-in and, when this install has no token yet, starts the app's
 * com.google.firebase.INSTANCE_ID_EVENT service so that its onTokenRefresh() runs, as Firebase does
 * after making the first token.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseInitProvider extends ContentProvider {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /**
     * Firebase's provider initializes the default FirebaseApp and rejects a manifest authority
     * that lacks the package name; this stub does neither.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        FirebaseInstanceId.attach(context);
        if (!context.getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE).contains("token")) {
            try {
                context.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // not allowed to start a service now (app in background): the next start tries again
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
