/*
 * Reports the SDK version to the server, but only when the device is online and a user is
 * registered. On success it stores the current SDK version code in app settings. A failure,
 * including any exception from the API client, schedules a retry command through TaskScheduler
 * instead of failing the task.
 */
package com.freshchat.consumer.sdk.service.tasks;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.api.ApiClient;
import com.freshchat.consumer.sdk.prefs.AppSettings;
import com.freshchat.consumer.sdk.service.commands.ServiceCommand;
import com.freshchat.consumer.sdk.service.model.ServiceResponse;
import com.freshchat.consumer.sdk.service.model.StatusResponse;
import com.freshchat.consumer.sdk.service.model.VersionUpdateRequest;
import com.freshchat.consumer.sdk.util.AppLog;
import com.freshchat.consumer.sdk.util.ErrorReporter;
import com.freshchat.consumer.sdk.util.NetworkUtils;
import com.freshchat.consumer.sdk.util.TaskScheduler;

public class ClientVersionTask extends BaseTask<VersionUpdateRequest, ServiceResponse> {

    private void enqueueVersionRetry() {
        // Command code 8 is scheduled so that the version update is tried again later.
        ServiceCommand command = new ServiceCommand(8);
        TaskScheduler.schedule(getContext(), command);
    }

    protected boolean isUpdateAllowed(final VersionUpdateRequest request) {
        return NetworkUtils.isConnected(getContext()) && getAppSettings().isUserRegistered();
    }

    @Override
    public ServiceResponse process(final VersionUpdateRequest request) {
        if (!isUpdateAllowed(request)) {
            // When the device is offline or no user is registered, the task returns false and
            // schedules no retry.
            return new StatusResponse(false);

        }
        ApiClient apiClient;
        boolean success = false;
        AppSettings appSettings = getAppSettings();
        try {
            apiClient = new ApiClient(getContext());
            success = apiClient.updateClientVersion();
        } catch (Exception e) {
            // The exception is reported and then treated as a failed update, so the retry below is
            // still scheduled.
            ErrorReporter.report(e);
        }
        if (success) {
            appSettings.setSdkVersionCode(Freshchat.getSDKVersionCode());
        } else {
            enqueueVersionRetry();
        }
        AppLog.i("FRESHCHAT", "Client version update returned with status " + success);
        // Returns true whenever an attempt was made, even if it failed. The outcome is only
        // visible in the log, the stored version code, and the scheduled retry.
        return new StatusResponse(true);
    }
}
