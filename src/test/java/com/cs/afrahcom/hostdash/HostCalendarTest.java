/*
 * Seeds a signed-in host with one resort, adds bookings straight into the store, opens the
 * dashboard and switches it to the calendar. Day taps go through Host.tap to the calendar's
 * listener, which opens a DialogFragment tagged "dialog". That dialog's buttons change bookings in
 * the store. When the dialog is dismissed the dashboard reloads the resort and redraws events, so
 * checks wait with untilColour instead of reading at once. The tests read both dialog views and
 * the fields of the Booking objects the store returned, which change as the backend updates them.
 */
package com.cs.afrahcom.hostdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.hostmgmt.Screens;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

/** H3: the calendar colours booked, pending and blocked days; the dialogs confirm, cancel, block and unblock. */
@RunWith(RobolectricTestRunner.class)
public class HostCalendarTest {

    private BackendStore store;
    private BackendStore.Resort resort;
    private FragmentActivity activity;
    private CompactCalendarView calendar;

    @Before
    public void setUp() {
        store = TestBackend.start();
        store.reset();
        BackendStore.Host host = Host.signIn(store);
        resort = store.addResort(host.id, "1", "1", "Golden Palace", 50, 400, 100, 90, 80, 70);
    }

    /**
     * Builds a one-day booking fromToday days ahead. "Offline" bookings get type "3" and all
     * others "1", and the advance of 500 is what the dialog shows. The object store.add returns is
     * kept so later status changes can be read from it.
     */
    private BackendStore.Booking booking(String status, String payment, int fromToday) {
        BackendStore.Booking b = new BackendStore.Booking();
        b.resortId = resort.id;
        b.status = status;
        b.paymentStatus = payment;
        b.bookingType = status.equals("Offline") ? "3" : "1";
        b.start = b.end = LocalDate.now().plusDays(fromToday);
        b.advancePrice = "500";
        return store.add(b);
    }

    private void open() {
        activity = Host.show(HostDashboardFragment.class);
        calendar = (CompactCalendarView) activity.findViewById(R.id.calnedarView);
        // Waiting for the resort name ensures its bookings are loaded before layout1 switches to
        // the calendar.
        MainLooper.until(() -> ((TextView) activity.findViewById(R.id.resortName)).length() > 0);
        Host.click(calendar.getRootView(), R.id.layout1);
        assertEquals(View.VISIBLE, calendar.getVisibility());
    }

    /**
     * Returns the colour of the day's last event, or null when the day has none. For example, a
     * day holding one pending unpaid booking gives the int for #ffd100.
     */
    private Integer colour(int fromToday) {
        List<Event> events = calendar.getEvents(Host.day(fromToday));
        return events.isEmpty() ? null : events.get(events.size() - 1).getColor();
    }

    private DialogFragment dialog() {
        // Returns null once the dialog has been dismissed.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** The dialog's dismissal reloads the resort: wait until the calendar shows the expected colour. */
    private void untilColour(final int fromToday, final Integer expected) {
        // Both conditions are needed: the colour alone may already match before the dialog closes
        // and the reload runs.
        MainLooper.until(() -> dialog() == null && (expected == null ? colour(fromToday) == null
                : expected.equals(colour(fromToday))));
    }

    @Test
    public void confirmAdvanceBlockAndUnblockDays() throws Exception {
        BackendStore.Booking unpaid = booking("New", "Pending", 3);
        BackendStore.Booking blocked = booking("Offline", "", 5);
        open();
        // A pending unpaid booking draws yellow and an offline block draws red.
        assertEquals(Color.parseColor("#ffd100"), (int) colour(3));
        assertEquals(Color.parseColor("#ff0000"), (int) colour(5));

        // a pending day: the host got the advance
        Host.tap(calendar, Host.day(3));
        // Tapping a booked day opens its details with the advance amount and payment status.
        View details = dialog().getView();
        assertEquals("500", ((TextView) details.findViewById(R.id.advanceAmount)).getText().toString());
        assertEquals("Pending", ((TextView) details.findViewById(R.id.paymentStatus)).getText().toString());
        Host.click(details, R.id.tv_submit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Did you receive advance payment?", ((TextView) ask.findViewById(R.id.desc)).getText().toString());
        ask.findViewById(R.id.pos_btn).performClick();
        // The dialog shows "Done" while the store's payment status reads "Paid".
        MainLooper.until(() -> ((TextView) details.findViewById(R.id.paymentStatus)).getText().toString().equals("Done"));
        assertEquals("Paid", unpaid.paymentStatus);
        Host.click(details, R.id.close_dialog);
        untilColour(3, Color.parseColor("#35A357"));

        // a free day: blocked offline
        Host.tap(calendar, Host.day(7));
        Host.click(dialog().getView(), R.id.tv_submit);
        untilColour(7, Color.parseColor("#ff0000"));
        assertEquals("Booking Successful", ShadowToast.getTextOfLatestToast());
        // The new booking is taken as the third key, after the two seeded ones, so this depends on
        // the store's key iteration order.
        BackendStore.Booking added = store.bookings.get(store.bookings.keySet().toArray()[2]);
        assertEquals("3", added.bookingType);
        assertEquals(LocalDate.now().plusDays(7), added.start);

        // a blocked day: the block is cancelled
        Host.tap(calendar, Host.day(5));
        Host.click(dialog().getView(), R.id.tv_submit);
        untilColour(5, null);
        assertEquals("Cancel", blocked.status);
    }

    @Test
    public void advanceNotReceivedCancelsTheBooking() throws Exception {
        BackendStore.Booking unpaid = booking("New", "Pending", 4);
        open();
        Host.tap(calendar, Host.day(4));
        Host.click(dialog().getView(), R.id.tv_submit);
        // Answering no to the advance question cancels the booking and clears the day.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ngt_btn).performClick();
        untilColour(4, null);
        assertEquals("Cancel", unpaid.status);
        assertEquals("Booking Cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pastFreeDayOpensNothing() throws Exception {
        open();
        // A past day with no booking opens no dialog, only a toast, and adds nothing to the store.
        Host.tap(calendar, Host.day(-3));
        assertNull(dialog());
        assertEquals("No Bookings Found", ShadowToast.getTextOfLatestToast());
        assertTrue(store.bookings.isEmpty());
    }
}
