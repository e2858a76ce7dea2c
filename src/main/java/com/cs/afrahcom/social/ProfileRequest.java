/*
 * Sends an asynchronous Graph GET to "/me" with the current access token, asking only for the name
 * and email fields, and passes the response to the given callback.
 */
package com.cs.afrahcom.social;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class ProfileRequest {

    public static void requestProfile(GraphRequest.Callback callback) {

        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,email");

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET,
                callback);

        request.executeAsync();
    }
}
