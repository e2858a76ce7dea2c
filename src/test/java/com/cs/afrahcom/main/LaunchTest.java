/*
 * Starts SplashScreenActivity under a chosen default locale and checks three things. First, the
 * language it stores in LANGUAGE_PREFS. Second, the push token it copies from the ah_firebase
 * preferences into the static SplashScreenActivity.firebaseRegId. Third, its delayed start of
 * MainActivity. The token is read either at launch or when a registrationcomplete local broadcast
 * arrives while the splash is showing.
 */
package com.cs.afrahcom.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.SplashScreenActivity;
import com.cs.afrahcom.host.ResortSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U1: the splash screen stores the device language on the first run, reads the push token, opens Main. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Context app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences languagePrefs() {
        return app.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * The default locale is swapped only while setup runs onCreate. It is restored in finally, so
     * a failing launch cannot leave later tests on the device locale.
     */
    private ActivityController<SplashScreenActivity> splashOn(Locale device) {
        Locale before = Locale.getDefault();
        Locale.setDefault(device);
        try {
            return Robolectric.buildActivity(SplashScreenActivity.class).setup();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void arabicDeviceStoresArAndOpensMainWithTheHomeSearchAfterOneSecond() {
        // Stored before launch so the splash finds the token during setup.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-1").commit();

        SplashScreenActivity splash = splashOn(new Locale("ar")).get();
        assertEquals("Ar", languagePrefs().getString("language", null));
        assertEquals("token-1", SplashScreenActivity.firebaseRegId);

        // Two half-second steps show that the start of Main waits the full second: nothing has
        // started at 500 ms, and MainActivity has started at 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building Main from the intent the splash sent checks the end of the launch: the home
        // search fragment, user mode, and the Arabic label at position 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResortSearchFragment);
        assertEquals("user", app.getSharedPreferences("USER_PREFS", 0).getString("mode", null));
        assertEquals("الرئيسية", Screens.label(main, 1));
    }

    @Test
    public void languageIsStoredOnTheFirstRunOnlyAndTheTokenFollowsItsBroadcast() {
        // An English device with no stored token writes nothing: no language preference and no
        // token.
        splashOn(Locale.ENGLISH);
        assertFalse(languagePrefs().contains("language"));
        assertNull(SplashScreenActivity.firebaseRegId);

        // a later run on an Arabic device keeps what is stored
        languagePrefs().edit().putString("language", "En").commit();
        // A stored En wins over an Arabic device, so the language is written only when none is
        // stored yet.
        splashOn(new Locale("ar"));
        assertEquals("En", languagePrefs().getString("language", null));

        // a token that arrives while the splash shows is read from its broadcast
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-2").commit();
        // Idling delivers the local broadcast, after which the splash holds the newly stored
        // regId.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationcomplete"));
        shadowOf(getMainLooper()).idle();
        assertEquals("token-2", SplashScreenActivity.firebaseRegId);
    }
}
