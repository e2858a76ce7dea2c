/*
 * Static helpers for the search tests. signIn and weddingHall seed the backend store and the
 * shared preferences before a screen starts. awaitStarted and awaitAlert then poll through until:
 * one for an intent the activity fired, the other for the app's alert and its text.
 */
package com.cs.afrahcom.search;

import static com.cs.afrahcom.MainLooper.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.backend.BackendStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/** What the search tests share: the signed-in user, the resort they look for, waiting and alerts. */
final class SearchScreens {

    /**
     * Never instantiated; every member is static.
     */
    private SearchScreens() {
    }

    /** A signed-in user (USER_PREFS as SignIn stores it) in the given language. */
    static BackendStore.User signIn(BackendStore store, String language) {
        // The id the store gives this user is what goes into USER_PREFS, so a screen that reads
        // userId and asks the backend finds this same user.
        BackendStore.User user = store.addUser("Sara", "Ali", "966501234567", "secret123");
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so both preference files hold their values before the
        // caller starts any activity.
        app.getSharedPreferences("USER_PREFS", 0).edit().putString("userId", user.id)
                .putString("login_status", "loggedin").putString("mode", "user").commit();
        app.getSharedPreferences("LANGUAGE_PREFS", 0).edit().putString("language", language).commit();
        return user;
    }

    /** A wedding hall in Riyadh for 50 to 500 guests: men 1000, women 800, family 1500, kitchen 300 a day. */
    static BackendStore.Resort weddingHall(BackendStore store) {
        BackendStore.Host host = store.addHost("Halls Co", "Omar", "966551234567", "secret123");
        BackendStore.Resort resort = store.addResort(host.id, "1", "1", "Palace", 50, 500, 1000, 800, 1500, 300);
        resort.nameAr = "القصر";
        resort.address = "King Fahd Road";
        // The facility ids are added to the resort after it is created, so resort JSON built from
        // it lists these two facilities.
        resort.facilityIds.add("1");
        resort.facilityIds.add("3");
        return resort;
    }

    /** Waits until the activity starts the given screen (skipping the location permission request). */
    static Intent awaitStarted(Activity activity, Class<?> screen) throws Exception {
        // A one-element array lets the lambda store its result, because a captured local must be
        // effectively final.
        Intent[] started = new Intent[1];
        until(() -> {
            // getNextStartedActivity removes each intent from the shadow's queue. Intents with no
            // component (such as a permission request) or for another class are dropped. The loop
            // stops at the first match, so later intents stay queued for the next call.
            for (Intent next; started[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for the app's alert (layout alert_dialog) and returns its message. */
    static String awaitAlert() throws Exception {
        // The alert is ready only once it is showing and its custom layout's desc view exists. A
        // plain dialog without that view keeps the wait going.
        until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.desc) != null;
        });
        // The latest dialog is looked up again here, so this is whichever dialog is newest after
        // the wait ends.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.desc)).getText().toString();
    }

    /**
     * If id is missing from root, getText fails with a NullPointerException. If the view is not a
     * TextView, the cast throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
