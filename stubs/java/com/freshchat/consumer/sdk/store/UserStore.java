/*
 * Stand-in for com.freshchat.consumer.sdk.store.UserStore (Freshchat SDK, not served): the chat
 * user's properties in the "freshchat_standin_user" prefs, each with the value last accepted by
 * the server, so that getUserToUpdate() returns only what is still to send (null when nothing).
 */
package com.freshchat.consumer.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.freshchat.consumer.sdk.beans.User;

import java.util.Map;

public class UserStore {

    private static final String[] FIELDS = {"user_first_name", "user_last_name", "user_email", "user_phone",
            "user_phoneCountry", "user_identifier", "user_locale"};

    private final SharedPreferences prefs;

    public UserStore(Context context) {
        prefs = context.getSharedPreferences("freshchat_standin_user", Context.MODE_PRIVATE);
    }

    /** Keeps a property; a null value leaves the stored one as it is. */
    public void saveProperty(String key, String value, boolean isMeta) {
        if (value == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().putString("value:" + key, value);
        if (isMeta) {
            editor.putBoolean("meta:" + key, true);
        }
        editor.commit();
    }

    /** The stored user, every property. */
    public User getUser() {
        return build(false);
    }

    /** The properties not yet accepted by the server, or null when there are none. */
    public User getUserToUpdate() {
        return build(true);
    }

    /** Records the user's non-null properties as accepted by the server. */
    public void markSent(User user) {
        SharedPreferences.Editor editor = prefs.edit();
        String[] values = {user.getFirstName(), user.getLastName(), user.getEmail(), user.getPhone(),
                user.getPhoneCountry(), user.getIdentifier(), user.getLocale()};
        for (int i = 0; i < FIELDS.length; i++) {
            if (values[i] != null) {
                editor.putString("sent:" + FIELDS[i], values[i]);
            }
        }
        for (Map.Entry<String, String> entry : user.getMeta().entrySet()) {
            if (entry.getValue() != null) {
                editor.putString("sent:" + entry.getKey(), entry.getValue());
            }
        }
        editor.commit();
    }

    private User build(boolean pendingOnly) {
        User user = new User();
        boolean any = false;
        for (String stored : prefs.getAll().keySet()) {
            if (!stored.startsWith("value:")) {
                continue;
            }
            String key = stored.substring("value:".length());
            String value = prefs.getString(stored, null);
            if (pendingOnly && value.equals(prefs.getString("sent:" + key, null))) {
                continue;
            }
            any = true;
            if (prefs.getBoolean("meta:" + key, false)) {
                user.getMeta().put(key, value);
            } else if (key.equals("user_first_name")) {
                user.setFirstName(value);
            } else if (key.equals("user_last_name")) {
                user.setLastName(value);
            } else if (key.equals("user_email")) {
                user.setEmail(value);
            } else if (key.equals("user_phone")) {
                user.setPhone(value);
            } else if (key.equals("user_phoneCountry")) {
                user.setPhoneCountry(value);
            } else if (key.equals("user_identifier")) {
                user.setIdentifier(value);
            } else if (key.equals("user_locale")) {
                user.setLocale(value);
            }
        }
        return pendingOnly && !any ? null : user;
    }
}
