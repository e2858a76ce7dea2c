/*
 * Helpers shared by the main-screen tests. They drive MainActivity's drawer through its ListView
 * and read what it started from Robolectric's record of started activities.
 */
package com.cs.afrahcom.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.host.ResortSearchFragment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the main-screen tests share: run the loopers until a screen is ready, tap the drawer. */
final class Screens {

    private Screens() {
    }

    /** Main once its home has loaded; the guest home's location-permission request is taken off the started screens. */
    static MainActivity settled(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        if (main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ResortSearchFragment) {
            // The guest home asks for location permission after it loads. Waiting for that request
            // keeps it from arriving after the clear below.
            MainLooper.until(() -> shadowOf(main).getLastRequestedPermission() != null);
        }
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    static void tap(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.drawer_list);
        // performItemClick with a null view calls the drawer's item listener for that position.
        // Idling afterwards runs whatever the click posted.
        list.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    static String label(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.drawer_list);
        // Labels are the adapter's items as strings, so they follow the language Main was built
        // in.
        return (String) list.getAdapter().getItem(position);
    }

    /** The class the activity started last (and takes it off the list), or null. */
    static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
