/*
 * Stand-in for com.freshchat.consumer.sdk.service.tasks.BaseTask (Freshchat SDK, not served):
 * the base of the service tasks; FreshchatService gives it the app context with init().
 */
package com.freshchat.consumer.sdk.service.tasks;

import android.content.Context;

import com.freshchat.consumer.sdk.prefs.AppSettings;
import com.freshchat.consumer.sdk.service.model.ServiceRequest;
import com.freshchat.consumer.sdk.service.model.ServiceResponse;

public abstract class BaseTask<Q extends ServiceRequest, R extends ServiceResponse> {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public abstract R process(Q request);

    protected Context getContext() {
        return context;
    }

    protected AppSettings getAppSettings() {
        return AppSettings.getInstance(context);
    }
}
