/*
 * Stand-in for com.freshchat.consumer.sdk.service.FreshchatService (Freshchat SDK, not served;
 * the real one is a JobIntentService). enqueue() runs the task that matches the request on one
 * background thread, in order (UserUpdateRequest -> UserUpdateTask, VersionUpdateRequest ->
 * ClientVersionTask, ResourceRequest -> IconPrefetchTask, PushTokenRequest -> the stand-in
 * server), then gives the response to the callback on the main thread.
 */
package com.freshchat.consumer.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.freshchat.consumer.sdk.api.ApiClient;
import com.freshchat.consumer.sdk.service.model.PushTokenRequest;
import com.freshchat.consumer.sdk.service.model.ResourceRequest;
import com.freshchat.consumer.sdk.service.model.ServiceRequest;
import com.freshchat.consumer.sdk.service.model.ServiceResponse;
import com.freshchat.consumer.sdk.service.model.StatusResponse;
import com.freshchat.consumer.sdk.service.model.UserUpdateRequest;
import com.freshchat.consumer.sdk.service.model.VersionUpdateRequest;
import com.freshchat.consumer.sdk.service.tasks.BaseTask;
import com.freshchat.consumer.sdk.service.tasks.ClientVersionTask;
import com.freshchat.consumer.sdk.service.tasks.IconPrefetchTask;
import com.freshchat.consumer.sdk.service.tasks.UserUpdateTask;
import com.freshchat.consumer.sdk.util.ErrorReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FreshchatService {

    /**
     * Requests wait only in this process's single-thread queue, so any not yet run are lost if the
     * process dies. A JobIntentService instead hands its work to the system job scheduler on
     * Android 8 and later.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void enqueue(final Context context, final ServiceRequest request, final ServiceCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                ServiceResponse response;
                try {
                    response = handle(context, request);
                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                    response = new StatusResponse(false);
                }
                final ServiceResponse result = response;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static ServiceResponse handle(Context context, ServiceRequest request) {
        BaseTask task;
        if (request instanceof UserUpdateRequest) {
            task = new UserUpdateTask();
        } else if (request instanceof VersionUpdateRequest) {
            task = new ClientVersionTask();
        } else if (request instanceof ResourceRequest) {
            task = new IconPrefetchTask();
        } else if (request instanceof PushTokenRequest) {
            PushTokenRequest push = (PushTokenRequest) request;
            return new StatusResponse(new ApiClient(context).updatePushToken(push.getPushToken()));
        } else {
            return new StatusResponse(false);
        }
        task.init(context);
        return task.process(request);
    }
}
