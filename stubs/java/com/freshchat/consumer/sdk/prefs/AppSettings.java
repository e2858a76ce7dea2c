/*
 * Stand-in for com.freshchat.consumer.sdk.prefs.AppSettings (Freshchat SDK, not served): the
 * SDK's settings kept in the "freshchat_standin_settings" prefs.
 */
package com.freshchat.consumer.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("freshchat_standin_settings", Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isUserRegistered() {
        return prefs.getBoolean("user_registered", false);
    }

    public void setUserRegistered(boolean registered) {
        prefs.edit().putBoolean("user_registered", registered).commit();
    }

    public String getUserAlias() {
        return prefs.getString("user_alias", null);
    }

    public void setUserAlias(String alias) {
        prefs.edit().putString("user_alias", alias).commit();
    }

    public int getSdkVersionCode() {
        return prefs.getInt("sdk_version_code", 0);
    }

    public void setSdkVersionCode(int code) {
        prefs.edit().putInt("sdk_version_code", code).commit();
    }

    public String getAdId() {
        return prefs.getString("ad_id", null);
    }

    public void setAdId(String adId) {
        prefs.edit().putString("ad_id", adId).commit();
    }

    public String getAppVersionCode() {
        return prefs.getString("app_version_code", null);
    }

    public void setAppVersionCode(String code) {
        prefs.edit().putString("app_version_code", code).commit();
    }

    public String getPushToken() {
        return prefs.getString("push_token", null);
    }

    public void setPushToken(String token) {
        prefs.edit().putString("push_token", token).commit();
    }

    public void setAppId(String appId) {
        prefs.edit().putString("app_id", appId).commit();
    }

    public void setAppKey(String appKey) {
        prefs.edit().putString("app_key", appKey).commit();
    }
}
