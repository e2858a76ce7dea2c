/*
 * Drives MainActivity's navigation drawer under Robolectric against an in-process test backend,
 * checking what each entry opens for a guest, a signed-in user and a host. Login state is planted
 * or read through the USER_PREFS and HOST_PREFS shared preferences. Entries that need a login
 * start a sign-in screen for a result, each with its own request code. The test hands a result
 * back with receiveResult to drive Main's follow-up. Language and mode switches make Main finish
 * and start itself again, so restarted builds the new instance before any labels are checked.
 */
package com.cs.afrahcom.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.FavoriteResortsActivity;
import com.cs.afrahcom.activity.HostHistoryActivity;
import com.cs.afrahcom.activity.HostNotificationsActivity;
import com.cs.afrahcom.activity.HostProfileActivity;
import com.cs.afrahcom.activity.HostSignInActivity;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.MoreActivity;
import com.cs.afrahcom.activity.MyProfileActivity;
import com.cs.afrahcom.activity.OrderHistoryActivity;
import com.cs.afrahcom.activity.OrderPendingUserActivity;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.activity.UserNotificationsActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.host.InsertResortFragment;
import com.cs.afrahcom.host.ResortSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.cs.afrahcom.MainLooper.until;
import static com.cs.afrahcom.main.Screens.label;
import static com.cs.afrahcom.main.Screens.opened;
import static com.cs.afrahcom.main.Screens.settled;
import static com.cs.afrahcom.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U2: Main's drawer, for guests, users and hosts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * The in-process backend, started fresh for each test; users, hosts and resorts added here are
     * what the app's requests see.
     */
    private BackendStore store;
    private Context app;

    @Before
    public void setUp() {
        store = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * These are the same private preference files the app opens by name, so writes made here are
     * visible to the activities under test.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static MainActivity main(Intent intent) {
        // setup runs create, start and resume. settled then drains the looper and clears whatever
        // the first screen started, so later opened and request calls see only the drawer's own
        // starts.
        return settled(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    private static MainActivity main() {
        return main(null);
    }

    private static Fragment home(MainActivity main) {
        // Fragment transactions commit asynchronously, so the looper is drained before the content
        // frame's fragment is looked up.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** What SignIn leaves behind for a signed-in user. */
    private void signedIn(BackendStore.User user) {
        // commit writes synchronously, so Main already sees the login the next time it reads these
        // preferences.
        prefs("USER_PREFS").edit().putString("userId", user.id).putString("login_status", "loggedin").commit();
    }

    /** The screen started for a result, taken off both lists of started screens. */
    private static ShadowActivity.IntentForResult request(MainActivity main, Class<?> screen, int code) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records a for-result start in both lists. Without this call, a later opened
        // would still return the sign-in intent and mistake it for the entry's own screen.
        shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(code, started.requestCode);
        return started;
    }

    /** Main restarted itself: returns the new Main. */
    private static MainActivity restarted(MainActivity old) {
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the old instance ended itself, rather than only stacking a second
        // Main on top.
        assertTrue(old.isFinishing());
        return main(next);
    }

    @Test
    public void guestSignsInFromTheDrawerAndThenEveryEntryOpensItsScreen() {
        // The user is stored with the 966 prefix, while the form below gets the number without it,
        // and the sign-in is still expected to succeed.
        store.addUser("Sara", "Ali", "966500000001", "secret123");
        MainActivity main = main();
        // While no one is signed in, position 10 is the login entry and position 5 is host
        // registration.
        assertEquals("Sign in", label(main, 10));
        assertEquals("Host Registration", label(main, 5));

        tap(main, 2);
        // Favourites needs a login, so tapping it as a guest starts SignInActivity with request
        // code 4 instead.
        ShadowActivity.IntentForResult signIn = request(main, SignInActivity.class, 4);
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_signin_mobile)).setText("500000001");
        ((EditText) screen.findViewById(R.id.et_signin_password)).setText("secret123");
        screen.findViewById(R.id.tv_signin).performClick();
        // The sign-in goes through the backend before the screen finishes, so its result code and
        // data are only set once isFinishing turns true.
        until(screen::isFinishing);
        // Passing signIn.intent lets Robolectric match request code 4, and that code is what leads
        // Main to open Favourites after the sign-in succeeds.
        shadowOf(main).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(FavoriteResortsActivity.class.getName(), opened(main));
        assertEquals("Sign out", label(main, 10));

        // Indexed by drawer position. Entries 0 and 1 are null because the loop starts at 2 and
        // Home is checked separately. Positions 9 and 10 fall outside the array, so the language
        // toggle and sign-out are not tapped here.
        Class<?>[] screens = {null, null, FavoriteResortsActivity.class, OrderHistoryActivity.class,
                OrderPendingUserActivity.class, HostSignInActivity.class, MyProfileActivity.class, MoreActivity.class,
                UserNotificationsActivity.class};
        for (int position = 2; position < screens.length; position++) {
            tap(main, position);
            // The label is the assertion message, so a failure names the drawer entry whose screen
            // was wrong.
            assertEquals(label(main, position), screens[position].getName(), opened(main));
        }
        // Home swaps a fragment into the content frame instead of starting an activity.
        tap(main, 1);
        assertTrue(home(main) instanceof ResortSearchFragment);
    }

    @Test
    public void eachSignInGatedEntryOpensItsScreenOnlyAfterASuccessfulSignIn() {
        BackendStore.User user = store.addUser("Omar", "Saleh", "966500000002", "secret123");
        // These are parallel arrays: the entry at positions[k] must ask for sign-in with codes[k]
        // and, once signed in, open screens[k]. For example, position 3 uses code 2 and opens
        // OrderHistoryActivity, while position 10, the sign-in entry itself, opens nothing.
        int[] positions = {2, 3, 4, 6, 10};
        int[] codes = {4, 2, 8, 5, 1};
        Class<?>[] screens = {FavoriteResortsActivity.class, OrderHistoryActivity.class,
                OrderPendingUserActivity.class, MyProfileActivity.class, null};
        for (int k = 0; k < positions.length; k++) {
            // Each round starts as a guest in user mode, so a login from an earlier round does not
            // skip the sign-in request.
            prefs("USER_PREFS").edit().clear().putString("mode", "user").commit();
            MainActivity main = main();
            tap(main, positions[k]);
            ShadowActivity.IntentForResult signIn = request(main, SignInActivity.class, codes[k]);

            // A cancelled sign-in must leave Main where it was, with no screen opened.
            shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
            assertNull(opened(main));

            // The prefs are written as SignIn would leave them before the OK result is sent. The
            // same intent is reused, so the request code still matches.
            signedIn(user);
            shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
            assertEquals(screens[k] == null ? null : screens[k].getName(), opened(main));
            assertEquals("Sign out", label(main, 10));
        }
    }

    @Test
    public void languageTogglesThroughTheServerAndRestartsInArabic() {
        BackendStore.User user = store.addUser("Huda", "Nasser", "966500000003", "secret123");
        MainActivity main = main();
        // signs in after Main has started: the device-info call must carry the new user
        tap(main, 10);
        signedIn(user);
        shadowOf(main).receiveResult(request(main, SignInActivity.class, 1).intent, Activity.RESULT_OK, null);

        tap(main, 9);
        // Main finishes only after the toggle. By then, both the local preference and the server's
        // copy for this user are expected to say Ar.
        until(() -> main.isFinishing());
        assertEquals("Ar", prefs("LANGUAGE_PREFS").getString("language", null));
        synchronized (store) {
            assertEquals("Ar", store.users.get(user.id).language);
        }
        MainActivity arabic = restarted(main);
        assertEquals("الرئيسية", label(arabic, 1));
        assertEquals("تسجيل الخروج", label(arabic, 10));
        ListView list = arabic.findViewById(R.id.drawer_list);
        // getView builds row 9 afresh so its toggle text can be read. In Arabic, the toggle offers
        // English, the language it would switch to.
        TextView toggle = list.getAdapter().getView(9, null, list).findViewById(R.id.sidemenu_language);
        assertEquals("English", toggle.getText().toString());

        // A second tap in Arabic stores En and restarts with English labels, so the toggle works
        // in both directions.
        tap(arabic, 9);
        until(() -> arabic.isFinishing());
        assertEquals("En", prefs("LANGUAGE_PREFS").getString("language", null));
        assertEquals("Home", label(restarted(arabic), 1));
    }

    @Test
    public void signOutForgetsTheUserAndKeepsUserMode() {
        signedIn(store.addUser("Mona", "Fahd", "966500000004", "secret123"));
        MainActivity main = main();
        assertEquals("Sign out", label(main, 10));

        // For a signed-in user, position 10 signs out in place. The login status and user id go,
        // the mode stays user, the label turns back to Sign in, and no screen is started.
        tap(main, 10);
        assertFalse(prefs("USER_PREFS").contains("login_status"));
        assertFalse(prefs("USER_PREFS").contains("userId"));
        assertEquals("user", prefs("USER_PREFS").getString("mode", null));
        assertEquals("Sign in", label(main, 10));
        assertNull(opened(main));
    }

    @Test
    public void hostModeHasItsOwnMenuAndSwitchesBackToUser() {
        // The host's resort gives the dashboard something to show once Main runs in host mode.
        BackendStore.Host host = store.addHost("Noor Halls", "Khalid", "966500000005", "secret123");
        store.addResort(host.id, "1", "1", "Noor Hall", 10, 300, 1000, 1000, 1500, 200);
        MainActivity main = main();

        // a guest becomes a host through host sign-in
        tap(main, 5);
        // As a guest, Host Registration at position 5 starts HostSignInActivity for a result with
        // request code 3.
        ShadowActivity.IntentForResult hostSignIn = request(main, HostSignInActivity.class, 3);
        // Written as the host sign-in screen would leave it, before the OK result is handed back.
        prefs("HOST_PREFS").edit().putString("hostId", host.id).putString("login_status", "loggedin").commit();
        shadowOf(main).receiveResult(hostSignIn.intent, Activity.RESULT_OK, null);
        assertEquals("host", prefs("USER_PREFS").getString("mode", null));

        // The OK host result switches the mode to host and restarts Main, whose drawer then begins
        // with Dashboard.
        MainActivity hostMain = restarted(main);
        assertEquals("Dashboard", label(hostMain, 1));
        assertTrue(home(hostMain) instanceof HostDashboardFragment);
        final MainActivity dashboard = hostMain;
        // The dashboard loads from the backend. Waiting until the resort name is filled lets that
        // load finish, and the clear below drops anything it started, so only the drawer taps are
        // counted.
        until(() -> ((TextView) dashboard.findViewById(R.id.resortName)).length() > 0);
        shadowOf(hostMain).clearNextStartedActivities();
        // In host mode, position 2 swaps InsertResortFragment into the content frame rather than
        // starting a screen.
        tap(hostMain, 2);
        assertTrue(home(hostMain) instanceof InsertResortFragment);
        // Null entries are skipped: positions 0 to 2 are not screens, and position 4 is the User
        // switch tested afterwards.
        Class<?>[] screens = {null, null, null, HostHistoryActivity.class, null, HostProfileActivity.class,
                MoreActivity.class, HostNotificationsActivity.class};
        for (int position = 3; position < screens.length; position++) {
            if (screens[position] == null) continue;
            tap(hostMain, position);
            assertEquals(label(hostMain, position), screens[position].getName(), opened(hostMain));
        }

        // "User" goes back to the user screens, "Host" comes back without signing in again
        tap(hostMain, 4);
        assertEquals("user", prefs("USER_PREFS").getString("mode", null));
        MainActivity userMain = restarted(hostMain);
        assertTrue(home(userMain) instanceof ResortSearchFragment);
        assertEquals("Host", label(userMain, 5));
        // HOST_PREFS still hold the host login, so Host at position 5 restarts straight into host
        // mode with no sign-in request.
        tap(userMain, 5);
        hostMain = restarted(userMain);

        // host sign-out
        tap(hostMain, 9);
        // Host sign-out at position 9 drops the host login, sets the mode back to user and
        // restarts. The guest's Host Registration entry then returns at position 5.
        assertFalse(prefs("HOST_PREFS").contains("login_status"));
        assertEquals("user", prefs("USER_PREFS").getString("mode", null));
        assertEquals("Host Registration", label(restarted(hostMain), 5));
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false skips the animation, so the drawer is already open when back is pressed.
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only closes it: no toast is shown and Main stays.
        main.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
        drawer.closeDrawer(Gravity.START, false);

        // The first back press with the drawer closed only warns with a toast.
        main.onBackPressed();
        assertEquals("Press BACK again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms lets the two-second window lapse, so the next press counts as a first press
        // again and Main stays.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the previous one, so Main finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
