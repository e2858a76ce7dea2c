/*
 * Drives the chat library's UserUpdateTask directly against the Robolectric application to check
 * its failure path. Each failed process call must leave exactly one COMMAND_USER_UPDATE in
 * TaskScheduler's scheduled list, carrying that update's email, and no user must be stored through
 * ApiClient. The first case fails because the user is not registered. The second marks the user
 * registered, removes the network, and clears the earlier kept command first so the size-of-one
 * check counts only the new update.
 */
package com.cs.afrahcom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.freshchat.consumer.sdk.api.ApiClient;
import com.freshchat.consumer.sdk.beans.User;
import com.freshchat.consumer.sdk.prefs.AppSettings;
import com.freshchat.consumer.sdk.service.commands.ServiceCommand;
import com.freshchat.consumer.sdk.service.model.UserUpdateRequest;
import com.freshchat.consumer.sdk.service.tasks.UserUpdateTask;
import com.freshchat.consumer.sdk.util.TaskScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** X2's error path: UserUpdateTask keeps an update for retry when the user is not registered or offline. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The email differs per call so assertKeptForRetry can tell the two updates apart inside the
     * serialized "update" param.
     */
    private UserUpdateRequest update(String email) {
        User user = new User();
        user.setFirstName("Omar");
        user.setEmail(email);
        return new UserUpdateRequest(user);
    }

    private void assertKeptForRetry(String email) {
        List<ServiceCommand> kept = TaskScheduler.getScheduled(app);
        // Exactly one command is expected, so a duplicate schedule also fails the check.
        assertEquals(1, kept.size());
        assertEquals(TaskScheduler.COMMAND_USER_UPDATE, kept.get(0).getCommand());
        assertTrue(kept.get(0).getParams().get("update").contains(email));
    }

    @Test
    public void userUpdateIsKeptForRetryWhenNotRegisteredOrOffline() throws Exception {
        UserUpdateTask task = new UserUpdateTask();
        // init binds the task to the application before process is called.
        task.init(app);

        // not registered: kept, nothing sent
        assertFalse(task.process(update("first@example.com")).isSuccess());
        assertKeptForRetry("first@example.com");
        assertNull(new ApiClient(app).getUser());

        // registered but offline: kept, nothing sent
        TaskScheduler.takeScheduled(app);
        AppSettings.getInstance(app).setUserRegistered(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(task.process(update("second@example.com")).isSuccess());
        assertKeptForRetry("second@example.com");
        assertNull(new ApiClient(app).getUser());
    }
}
