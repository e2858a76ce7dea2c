/*
 * Static helpers shared by the host-side tests. signIn writes HOST_PREFS for a fresh host, and
 * show starts MainActivity in host mode through the USER_PREFS "mode" key. click and tap idle the
 * main looper after acting, so handlers and fragment work finish before the caller asserts. day
 * builds the local-midnight dates that calendar events are looked up by, and next pops the next
 * started activity's intent.
 */
package com.cs.afrahcom.hostdash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.InsertResortFragment;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/** What the host-side tests share: the signed-in host, the fragment host, the calendar. */
final class Host {

    private Host() {
    }

    /** A host signed in (HOST_PREFS as VerifyOTP leaves them), with no current property yet. */
    static BackendStore.Host signIn(BackendStore store) {
        // Every call adds a new host with the same fixed details; only the returned id links it to
        // the prefs.
        BackendStore.Host host = store.addHost("Palaces Co", "Sara", "966500000001", "secret123");
        // clear() drops any earlier keys, such as a current property, so the prefs hold only
        // hostId and login_status.
        RuntimeEnvironment.getApplication().getSharedPreferences("HOST_PREFS", 0).edit().clear()
                .putString("hostId", host.id).putString("login_status", "loggedin").commit();
        return host;
    }

    /**
     * Returns null when the key is absent.
     */
    static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HOST_PREFS", 0).getString(key, null);
    }

    /** MainActivity in host mode, as the app starts for a signed-in host: the dashboard, or the
     *  property registration (the drawer position the app starts with through "startwith"). */
    static FragmentActivity show(Class<? extends Fragment> screen) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFS", 0).edit()
                .putString("mode", "host").commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Only InsertResortFragment gets "startwith" 2. Any other class, the dashboard included,
        // starts with no extra, so the argument only picks between these two cases.
        if (screen == InsertResortFragment.class) {
            start.putExtra("startwith", 2);
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Idling lets the posted fragment transactions and loads run before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Local midnight, days from today: the dates the calendar hands to its listener. */
    static Date day(int fromToday) {
        // The time fields are cleared before adding days, so every result is 00:00:00.000 local.
        // For example, fromToday -1 gives yesterday at midnight, and add carries across month
        // ends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, fromToday);
        return c.getTime();
    }

    /** A tap on a day of the calendar: the view's gesture handler hands the day to its listener. */
    static void tap(CompactCalendarView calendar, Date day) throws Exception {
        // Reflection reads the view's private controller and that controller's listener, then
        // calls onDayClick directly instead of faking touch events. A renamed field in the library
        // would throw NoSuchFieldException here.
        Field controller = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        controller.setAccessible(true);
        Object c = controller.get(calendar);
        Field listener = c.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((CompactCalendarView.CompactCalendarViewListener) listener.get(c)).onDayClick(day);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last, for result or not. */
    static Intent next(Activity activity) {
        // The started intent is consumed: a second call returns the one after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
