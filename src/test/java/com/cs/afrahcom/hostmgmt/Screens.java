/*
 * Helpers the host management tests use to drive screens under Robolectric. start and
 * fromDashboard open screens the way the app does and then settle. settle waits until every
 * progress dialog has closed, which these tests take as the sign that a screen's server calls have
 * answered. dialog and text read what a screen shows once it has settled, prefs and language write
 * the shared preferences screens read on start, and booking seeds the store directly.
 */
package com.cs.afrahcom.hostmgmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

/** What the host and user screen tests share: waiting for server calls, dialogs, prefs, the dashboard's entries. */
public final class Screens {

    private Screens() {
    }

    /** Waits until no progress dialog shows, i.e. the screen's server calls have answered. */
    public static void settle() {
        // Polls until no dialog ever shown is both a progress dialog and still showing; a progress
        // dialog that has been dismissed no longer blocks.
        MainLooper.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ACProgressFlower && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** The last dialog shown that is still up, other than a progress dialog (null if none). */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walking backwards from the newest returns the most recent dialog still up, so older
        // dismissed alerts are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof ACProgressFlower)) return d;
        }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The first view under root showing text (a swipe menu button, a row's label). */
    public static View withText(View root, String text) {
        // contentEquals compares against the view's CharSequence, which need not be a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            // Children are searched in order, depth first, so the first match in layout order
            // wins; null means no view under root shows the text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app's language as the drawer's toggle stores it: "En" or "Ar" (the _ar layouts). */
    public static void language(String language) {
        prefs("LANGUAGE_PREFS").edit().putString("language", language).commit();
    }

    public static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Starts a screen as its caller does (intent with extras) and lets its first server calls answer. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at screen, so callers may pass a blank intent or one captured
        // from another screen; setup runs the activity to its resumed state.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        settle();
        return activity;
    }

    /** A booking of the resort in the store, made now, starting in inDays days. */
    public static BackendStore.Booking booking(BackendStore store, BackendStore.Resort resort, String status,
                                               String payment, int inDays) {
        // The guest name comes from the status, for example "Guest Pending", so list rows can be
        // matched back to their booking.
        synchronized (store) {
            BackendStore.Booking b = new BackendStore.Booking();
            b.resortId = resort.id;
            b.status = status;
            b.paymentStatus = payment;
            b.start = LocalDate.now().plusDays(inDays);
            // Every seeded booking ends one day after it starts.
            b.end = b.start.plusDays(1);
            // Made now, which is when the site visit list's 48-hour countdown begins.
            b.reservationDate = BackendStore.nowIso();
            b.userName = "Guest " + status;
            b.mobileNo = "966500000099";
            // 100 men and 50 women make the 150 guests the site visit list shows.
            b.noOfMen = "100";
            b.noOfWomen = "50";
            b.totalPrice = "5000";
            b.advancePrice = "500";
            // The booking is returned so callers can set more fields, such as bookingType.
            return store.add(b);
        }
    }

    /**
     * The host dashboard (for the host in HOST_PREFS) with its current property loaded, and the entry
     * tapped: the intent of the screen it starts, with its "array" of that property.
     */
    public static Intent fromDashboard(int entry) {
        // A bare FragmentActivity hosts the dashboard fragment, and commitNow attaches it at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HostDashboardFragment()).commitNow();
        // The property name appearing is the sign that the dashboard's current property has
        // loaded, and the entries pass that property on.
        MainLooper.until(() -> text(host, R.id.resortName).length() > 0);
        // The entries sit behind the more button, so it is tapped first.
        host.findViewById(R.id.more).performClick();
        host.findViewById(entry).performClick();
        // getNextStartedActivity also consumes the intent, and returns null if the entry started
        // nothing.
        return shadowOf(host).getNextStartedActivity();
    }
}
