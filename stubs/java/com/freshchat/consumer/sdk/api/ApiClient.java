/*
 * Stand-in for com.freshchat.consumer.sdk.api.ApiClient (Freshchat SDK, not served; there is no
 * chat server). A local stand-in server: it keeps what the SDK sends in the
 * "freshchat_standin_server" prefs (registered alias, SDK version, user, push token) and accepts
 * every call; getUser() reads back the user it holds.
 */
package com.freshchat.consumer.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.beans.User;
import com.freshchat.consumer.sdk.beans.reqres.UserRequest;
import com.freshchat.consumer.sdk.store.UserStore;
import com.freshchat.consumer.sdk.util.JsonMapper;

import java.util.Map;
import java.util.UUID;

public class ApiClient {

    private final Context context;
    private final SharedPreferences server;

    public ApiClient(Context context) {
        this.context = context;
        this.server = context.getSharedPreferences("freshchat_standin_server", Context.MODE_PRIVATE);
    }

    /** Registers a new chat user and returns its alias. */
    public String registerUser() {
        String alias = UUID.randomUUID().toString();
        server.edit().putString("alias", alias).commit();
        return alias;
    }

    public boolean updateClientVersion() {
        server.edit().putInt("sdk_version_code", Freshchat.getSDKVersionCode()).commit();
        return true;
    }

    /** Merges the request's non-null fields into the server's user and returns that user. */
    public User updateUser(UserRequest request) {
        User update = request.getUser();
        User user = getUser();
        if (user == null) {
            user = new User();
        }
        if (update.getAlias() != null) user.setAlias(update.getAlias());
        if (update.getAdId() != null) user.setAdId(update.getAdId());
        if (update.getFirstName() != null) user.setFirstName(update.getFirstName());
        if (update.getLastName() != null) user.setLastName(update.getLastName());
        if (update.getEmail() != null) user.setEmail(update.getEmail());
        if (update.getPhone() != null) user.setPhone(update.getPhone());
        if (update.getPhoneCountry() != null) user.setPhoneCountry(update.getPhoneCountry());
        if (update.getIdentifier() != null) user.setIdentifier(update.getIdentifier());
        if (update.getLocale() != null) user.setLocale(update.getLocale());
        for (Map.Entry<String, String> entry : update.getMeta().entrySet()) {
            user.getMeta().put(entry.getKey(), entry.getValue());
        }
        server.edit().putString("user", new JsonMapper().toJson(user)).commit();
        new UserStore(context).markSent(update);
        return user;
    }

    public boolean updatePushToken(String token) {
        server.edit().putString("push_token", token).commit();
        return true;
    }

    /** The user the stand-in server holds, or null before the first update. */
    public User getUser() {
        String json = server.getString("user", null);
        return json == null ? null : new JsonMapper().fromJson(json, User.class);
    }
}
