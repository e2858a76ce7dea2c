/*
 * Stand-in for com.freshchat.consumer.sdk.util.UserUtils (Freshchat SDK, not served): fills the
 * user's locale when unset and adds the "app_version_code" meta when the app's version code
 * differs from the one last sent.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.freshchat.consumer.sdk.beans.User;
import com.freshchat.consumer.sdk.prefs.AppSettings;

import java.util.Locale;

public class UserUtils {
    public static void prepareUser(AppSettings appSettings, User user) {
        if (user.getLocale() == null) {
            user.setLocale(Locale.getDefault().toString());
        }
        Context context = appSettings.getContext();
        String versionCode;
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (!versionCode.equals(appSettings.getAppVersionCode())) {
            user.getMeta().put("app_version_code", versionCode);
        }
    }
}
