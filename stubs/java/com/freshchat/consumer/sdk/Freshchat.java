/*
 * Stand-in for com.freshchat.consumer.sdk.Freshchat (Freshchat SDK, not served; no chat server).
 * init() keeps the config, registers this install's chat user locally, and hands a
 * VersionUpdateRequest to ServiceDispatcher when the stored SDK version differs; setUser() hands
 * a UserUpdateRequest to ServiceDispatcher. FreshchatService runs the matching task
 * (ClientVersionTask, UserUpdateTask). getUser() reads the stored user; showConversations() opens
 * the plain stand-in chat screen.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.content.Intent;

import com.freshchat.consumer.sdk.activity.ConversationDetailActivity;
import com.freshchat.consumer.sdk.api.ApiClient;
import com.freshchat.consumer.sdk.beans.User;
import com.freshchat.consumer.sdk.prefs.AppSettings;
import com.freshchat.consumer.sdk.service.helpers.ServiceDispatcher;
import com.freshchat.consumer.sdk.service.model.UserUpdateRequest;
import com.freshchat.consumer.sdk.service.model.VersionUpdateRequest;
import com.freshchat.consumer.sdk.store.UserStore;

public class Freshchat {

    private static final int SDK_VERSION_CODE = 1;
    private static Freshchat instance;

    private final Context context;

    private Freshchat(Context context) {
        this.context = context;
    }

    public static synchronized Freshchat getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new Freshchat(app);
        }
        return instance;
    }

    /**
     * Gives a fixed 1 in this stub, while the real SDK reports the version code of the SDK build
     * in use; init() compares it with the stored code, which reads 0 until one is saved.
     */
    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public void init(FreshchatConfig config) {
        AppSettings appSettings = AppSettings.getInstance(context);
        appSettings.setAppId(config.getAppId());
        appSettings.setAppKey(config.getAppKey());
        if (!appSettings.isUserRegistered()) {
            appSettings.setUserAlias(new ApiClient(context).registerUser());
            appSettings.setUserRegistered(true);
        }
        if (appSettings.getSdkVersionCode() != getSDKVersionCode()) {
            ServiceDispatcher.sendAndLogFailure(context, new VersionUpdateRequest());
        }
    }

    public FreshchatUser getUser() {
        User stored = new UserStore(context).getUser();
        FreshchatUser user = new FreshchatUser();
        user.setFirstName(stored.getFirstName());
        user.setLastName(stored.getLastName());
        user.setEmail(stored.getEmail());
        user.setPhone(stored.getPhoneCountry(), stored.getPhone());
        return user;
    }

    public void setUser(FreshchatUser freshchatUser) {
        User user = new User();
        user.setFirstName(freshchatUser.getFirstName());
        user.setLastName(freshchatUser.getLastName());
        user.setEmail(freshchatUser.getEmail());
        user.setPhoneCountry(freshchatUser.getPhoneCountryCode());
        user.setPhone(freshchatUser.getPhone());
        ServiceDispatcher.sendAndLogFailure(context, new UserUpdateRequest(user));
    }

    public static void showConversations(Context context) {
        Intent intent = new Intent(context, ConversationDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
