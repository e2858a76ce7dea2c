/*
 * Passes service requests to the service queue, always with the application context rather than
 * the caller's own context. sendAndLogFailure gives the caller no result at all. Its callback only
 * writes an info-level log line, naming the request, when the response is null or unsuccessful.
 */
package com.freshchat.consumer.sdk.service.helpers;

import android.content.Context;

import com.freshchat.consumer.sdk.service.FreshchatService;
import com.freshchat.consumer.sdk.service.ServiceCallback;
import com.freshchat.consumer.sdk.service.model.ServiceRequest;
import com.freshchat.consumer.sdk.service.model.ServiceResponse;
import com.freshchat.consumer.sdk.util.AppLog;

public class ServiceDispatcher {

    public static void sendAndLogFailure(final Context context, final ServiceRequest request) {
        FreshchatService.enqueue(context.getApplicationContext(), request,
                new ServiceCallback() {
                    @Override
                    public void onResponse(ServiceResponse response) {
                        if (response == null || !response.isSuccess()) {
                            AppLog.i("Response", "Unhandled failed response for " + String.valueOf(request));
                        }
                    }
                }
        );
    }

    public static void send(Context context, ServiceRequest request, ServiceCallback callback) {
        // The callback is passed on unchanged, so it must handle null and failed responses itself.
        FreshchatService.enqueue(context.getApplicationContext(), request, callback);
    }
}
