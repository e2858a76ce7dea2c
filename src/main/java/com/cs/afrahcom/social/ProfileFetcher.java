/*
 * Wraps a Facebook Graph callback that turns the response JSON into a UserProfile and hands it to
 * the ProfileCallback given at construction. getProfileCallback supplies that callback for a
 * request such as ProfileRequest.requestProfile.
 */
package com.cs.afrahcom.social;

import android.util.Log;

import com.cs.afrahcom.model.UserProfile;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFetcher {

    private ProfileCallback callback;

    private GraphRequest.Callback profileCallback;

    public interface ProfileCallback {
        void onUserLoaded(UserProfile user);
    }

    public ProfileFetcher(ProfileCallback callback) {

        this.callback = callback;

        this.profileCallback = new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {

                UserProfile user = null;

                try {

                    JSONObject obj = response.getJSONObject();

                    // When the response has no JSON object, this returns before onUserLoaded, so
                    // the listener gets no call at all for that request.
                    if (obj == null) {
                        return;
                    }

                    user = parseUser(obj);

                } catch (JSONException e) {
                    // an unparsable profile is reported as null
                }
                // Reached after a successful parse, or with user still null when parsing failed.
                ProfileFetcher.this.callback.onUserLoaded(user);
            }
        };
    }

    public GraphRequest.Callback getProfileCallback() {
        return this.profileCallback;
    }

    private UserProfile parseUser(JSONObject data) throws JSONException {
        Log.i("TAG", "user " + data);
        // "name" is required, so its absence throws and yields a null user; "email" is optional
        // and stays null when the key is absent.
        String name = data.getString("name");
        String email = null;
        if(data.has("email")){
             email = data.getString("email");
        }
        return new UserProfile(name, email);
    }
}
