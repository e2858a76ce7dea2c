/*
 * Checks the push-token path from app start. Setting up FirebaseInitProvider must start the
 * instance-id service. That service is then built and run by hand with the started intent, and the
 * main looper is idled so posted work finishes. Afterwards the token Firebase reports must be
 * stored under "regId" in "ah_firebase" and sent once as the "Token" extra of a local
 * "registrationcomplete" broadcast. The receiver is registered before anything starts so the
 * broadcast cannot be missed.
 */
package com.cs.afrahcom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cs.afrahcom.Firebase.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** X1: at app start the push token service runs; a new token is stored as "regId" and broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void tokenRefreshStoresTheTokenAndBroadcastsIt() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("Token"));
            }
        }, new IntentFilter("registrationcomplete"));

        // app start (Robolectric installs no manifest providers by itself): a fresh install asks for
        // the token service, as Firebase does
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Robolectric only records started services, so the recorded intent is taken here and used
        // to run the service explicitly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", started.getAction());
        // create then startCommand, with flags 0 and start id 1, runs the service as the system
        // would after startService.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        // Exactly one broadcast: a second token event would show as a second entry.
        assertEquals(1, received.size());
        assertEquals(token, received.get(0));
    }
}
