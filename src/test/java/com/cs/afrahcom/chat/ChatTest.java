package com.cs.afrahcom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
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

/** X2: the chat stand-in hands init and setUser to ServiceDispatcher, whose service runs the SDK tasks. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the stand-in server holds a user with an email (bounded). */
    private User awaitServerUser() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            User user = new ApiClient(app).getUser();
            if (user != null && user.getEmail() != null) {
                return user;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private UserUpdateRequest update(String email) {
        User user = new User();
        user.setFirstName("Omar");
        user.setEmail(email);
        return new UserUpdateRequest(user);
    }

    private void assertKeptForRetry(String email) {
        List<ServiceCommand> kept = TaskScheduler.getScheduled(app);
        assertEquals(1, kept.size());
        assertEquals(TaskScheduler.COMMAND_USER_UPDATE, kept.get(0).getCommand());
        assertTrue(kept.get(0).getParams().get("update").contains(email));
    }

    @Test
    public void userUpdateIsKeptForRetryWhenNotRegisteredOrOffline() throws Exception {
        UserUpdateTask task = new UserUpdateTask();
        task.init(app);

        // not registered: kept, nothing sent
        assertFalse(task.process(update("first@example.com")).isSuccess());
        assertKeptForRetry("first@example.com");
        assertNull(new ApiClient(app).getUser());

        // registered but offline: kept, nothing sent
        TaskScheduler.takeScheduled(app);
        AppSettings.getInstance(app).setUserRegistered(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(task.process(update("second@example.com")).isSuccess());
        assertKeptForRetry("second@example.com");
        assertNull(new ApiClient(app).getUser());

        // back online: the next init replays the kept update
        shadowOf(cm).setActiveNetworkInfo(online);
        Freshchat.getInstance(app).init(new FreshchatConfig("id", "key"));
        assertEquals("second@example.com", awaitServerUser().getEmail());
        assertTrue(TaskScheduler.getScheduled(app).isEmpty());
    }
}
