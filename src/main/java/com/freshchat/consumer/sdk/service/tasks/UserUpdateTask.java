/*
 * Sends a user's profile changes to the server. process first stores every field of the incoming
 * user in UserStore. It then asks the store for the user to send and posts that user with the
 * alias from app settings. If the user is not registered, the device is offline, or any step
 * throws, the whole request is turned into JSON and scheduled as a retry command. When the sent
 * data carried an app version code, the stored push token is also resent with a forced update.
 */
package com.freshchat.consumer.sdk.service.tasks;

import android.content.Context;

import com.freshchat.consumer.sdk.api.ApiClient;
import com.freshchat.consumer.sdk.beans.User;
import com.freshchat.consumer.sdk.beans.reqres.UserRequest;
import com.freshchat.consumer.sdk.prefs.AppSettings;
import com.freshchat.consumer.sdk.service.commands.ServiceCommand;
import com.freshchat.consumer.sdk.service.helpers.ServiceDispatcher;
import com.freshchat.consumer.sdk.service.model.PushTokenRequest;
import com.freshchat.consumer.sdk.service.model.ServiceResponse;
import com.freshchat.consumer.sdk.service.model.StatusResponse;
import com.freshchat.consumer.sdk.service.model.UserUpdateRequest;
import com.freshchat.consumer.sdk.store.UserStore;
import com.freshchat.consumer.sdk.util.AdIdUtils;
import com.freshchat.consumer.sdk.util.AppLog;
import com.freshchat.consumer.sdk.util.ErrorReporter;
import com.freshchat.consumer.sdk.util.JsonMapper;
import com.freshchat.consumer.sdk.util.NetworkUtils;
import com.freshchat.consumer.sdk.util.StringUtils;
import com.freshchat.consumer.sdk.util.TaskScheduler;
import com.freshchat.consumer.sdk.util.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class UserUpdateTask extends BaseTask<UserUpdateRequest, ServiceResponse> {
    public static final String TAG = UserUpdateTask.class.getName();

    /**
     * Stores the full request as JSON under the key "update" in command code 5, so that a later
     * run can rebuild the request and send it again.
     */
    private static void saveUpdateForRetry(Context context, UserUpdateRequest request) {
        JsonMapper mapper = new JsonMapper();
        String updateJson = mapper.toJson(request);
        Map<String, String> metaMap = new HashMap<>();
        metaMap.put("update", updateJson);
        ServiceCommand command = new ServiceCommand(5).withParams(metaMap);
        TaskScheduler.schedule(context, command);
    }

    private void applyUserFields(User user) {
        UserStore store = new UserStore(getContext());

        // The fixed profile fields are saved with the last argument set to false. Every meta entry
        // is saved with it set to true.
        store.saveProperty("user_first_name", user.getFirstName(), false);
        store.saveProperty("user_last_name", user.getLastName(), false);
        store.saveProperty("user_email", user.getEmail(), false);
        store.saveProperty("user_phone", user.getPhone(), false);
        store.saveProperty("user_phoneCountry", user.getPhoneCountry(), false);
        store.saveProperty("user_identifier", user.getIdentifier(), false);
        store.saveProperty("user_locale", user.getLocale(), false);

        //All the other user properties
        Map<String, String> metaMap = user.getMeta();

        // Each meta entry, such as "plan" mapped to "gold", is saved under its own key.
        for (Map.Entry<String, String> entry : metaMap.entrySet()) {
            store.saveProperty(entry.getKey(), entry.getValue(), true);
        }
    }

    protected boolean isNetworkAvailable(UserUpdateRequest user) {
        return NetworkUtils.isConnected(getContext());
    }

    @Override
    public ServiceResponse process(UserUpdateRequest request) {
        try {
            AppLog.i(TAG, "Updating user" + request.getUser());
            AppSettings appSettings = AppSettings.getInstance(getContext());
            // Either condition puts the untouched request in the retry queue and returns false.
            if (!appSettings.isUserRegistered() || !isNetworkAvailable(request)) {
                saveUpdateForRetry(getContext(), request);
                return new StatusResponse(false);
            }

            User user = request.getUser();

            UserUtils.prepareUser(appSettings, user);

            // Fields are saved locally before the store is asked for the user to send.
            applyUserFields(user);

            UserStore userStore = new UserStore(getContext());
            User userToBeUpdated = userStore.getUserToUpdate();

            // In this case the task returns false and schedules no retry.
            if (userToBeUpdated == null) {
                AppLog.i(TAG, "User is already up to date " + userToBeUpdated);
                // If user is null, there are no pending fields which needs to be sent to the server.
                return new StatusResponse(false);
            }

            //Refresh the ad id if it is available.
            if (AdIdUtils.isAdIdAvailable(getContext())) {
                // The ad id just read is written both to app settings and to the user being sent.
                String adId = AdIdUtils.getAdId(getContext());
                appSettings.setAdId(adId);
                userToBeUpdated.setAdId(adId);
            }

            AppLog.i(TAG, "Update user task has received user " + userToBeUpdated);
            // The alias always comes from app settings, whatever alias the stored user carried.
            userToBeUpdated.setAlias(appSettings.getUserAlias());
            UserRequest userRequest = new UserRequest();
            userRequest.setUser(userToBeUpdated);
            ApiClient apiClient = new ApiClient(getContext());
            apiClient.updateUser(userRequest);
            Map<String, String> meta = userToBeUpdated.getMeta();
            // The version code is stored, and the push token resent, only when the sent meta
            // contains app_version_code.
            if (meta.containsKey("app_version_code")) {
                appSettings.setAppVersionCode(meta.get("app_version_code"));
                if (StringUtils.isNotEmpty(appSettings.getPushToken())) {
                    PushTokenRequest pushTokenRequest = new PushTokenRequest();
                    pushTokenRequest.setPushToken(appSettings.getPushToken());
                    pushTokenRequest.setForceUpdate(true);
                    // A failed token update is only logged, and this task still returns true.
                    ServiceDispatcher.sendAndLogFailure(getContext(), pushTokenRequest);
                }
            }
            AppLog.i(TAG, "Done updating user " + userToBeUpdated);
            return new StatusResponse(true);
        } catch (Exception e) {
            // An exception from any step, whether preparation, storage or the API call, puts the
            // original request in the retry queue and returns false.
            ErrorReporter.report(e);
            AppLog.e(TAG, "Update user failed for meta values " + request.getUser().getMeta());
            saveUpdateForRetry(getContext(), request);
            return new StatusResponse(false);
        }
    }
}
