/*
 * Seeds one host with two properties and six bookings in different status and payment
 * combinations, then opens each host list screen through Screens.start and checks which bookings
 * it counts and how its rows read. setUp stores the host and the palace in HOST_PREFS, so every
 * screen works on that host and, where a screen covers one property, on the palace. The list and
 * row helpers read the count label and inflate single rows straight from the adapter. The counts
 * show that the offline booking, with bookingType "3", is left out of every list checked here.
 */
package com.cs.afrahcom.hostmgmt;

import static com.cs.afrahcom.hostmgmt.Screens.booking;
import static com.cs.afrahcom.hostmgmt.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.HostHistoryActivity;
import com.cs.afrahcom.activity.HostPendingReservationsActivity;
import com.cs.afrahcom.activity.ResortHistoryActivity;
import com.cs.afrahcom.activity.TransactionHistoryActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H5 and H12: resort history, site visit requests (48 h countdown), transactions and the host's bookings. */
@RunWith(RobolectricTestRunner.class)
public class HostListsTest {

    private BackendStore store;
    private BackendStore.Resort palace;

    @Before
    public void setUp() {
        // The store's monitor is held while seeding, as it is for every read and write of the
        // store in these tests.
        store = TestBackend.start();
        synchronized (store) {
            BackendStore.Host host = store.addHost("Hall Co", "Sami", "966500000001", "secret123");
            palace = store.addResort(host.id, "1", "1", "Palace", 50, 500, 1000, 800, 0, 300);
            BackendStore.Resort chalet = store.addResort(host.id, "2", "1", "Chalet", 10, 80, 700, 700, 0, 0);
            // Palace bookings start 5, 8, 11, 14 and 20 days out and the chalet's starts 3 days
            // out; these offsets set the row positions expected below.
            booking(store, palace, "New", "Paid", 5);
            booking(store, palace, "Pending", "Pending", 8);
            booking(store, palace, "New", "Pending", 11);
            booking(store, palace, "Cancel", "Pending", 14);
            booking(store, chalet, "New", "Paid", 3);
            BackendStore.Booking offline = booking(store, palace, "Offline", "", 20);
            offline.bookingType = "3";
            Screens.prefs("HOST_PREFS").edit().putString("hostId", host.id).putString("resortId", palace.id).commit();
        }
    }

    /**
     * Asserts the count label before handing back the list, so every caller checks the number and
     * the rows together.
     */
    private static <T extends Activity> ListView list(T screen, String count) {
        assertEquals(count, text(screen, R.id.historyCount));
        return (ListView) screen.findViewById(R.id.historyListView);
    }

    private static String row(ListView list, int position, int id) {
        // Passing null as the convert view makes the adapter inflate a fresh row for the position,
        // even when the list has not laid out its children.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void resortHistoryHidesSiteVisitsAndUnpaidNew() {
        // Of the palace's six bookings only the cancelled one and the paid New one are counted,
        // giving 2; the Pending site visit, the unpaid New one and the offline one are left out.
        ListView rows = list(Screens.start(ResortHistoryActivity.class, new Intent()), "2");
        assertEquals("Cancel", row(rows, 0, R.id.bookingSatus));
        // The paid New booking reads as Booked, with a two-line payment label.
        assertEquals("Booked", row(rows, 1, R.id.bookingSatus));
        assertEquals("Payment\nDone", row(rows, 1, R.id.paymentStatus));
    }

    @Test
    public void siteVisitRequestsCountDown48Hours() {
        HostPendingReservationsActivity screen = Screens.start(HostPendingReservationsActivity.class, new Intent());
        assertEquals("Site Visit Request", text(screen, R.id.tv_booking_history));
        // Only the palace's Pending booking counts as a site visit request.
        ListView rows = list(screen, "1");
        assertEquals("Guest Pending", row(rows, 0, R.id.userName));
        // The stored mobile number 966500000099 is shown with a leading plus.
        assertEquals("+966500000099", row(rows, 0, R.id.mobileNumber));
        // 150 is the booking's 100 men plus 50 women.
        assertEquals("150", row(rows, 0, R.id.guests));
        // The booking was made now, so the countdown starts at or just under 48 hours; accepting
        // 47 leaves room for the seconds that pass before the row is drawn.
        assertTrue(row(rows, 0, R.id.timer).matches("4[78]:\\d\\d:\\d\\d"));
    }

    @Test
    public void transactionsListNewBookingsAwaitingPayment() {
        // Only the palace's New booking with payment Pending awaits payment; the chalet's New
        // booking is already Paid.
        ListView rows = list(Screens.start(TransactionHistoryActivity.class, new Intent()), "1");
        assertEquals("Payment\nPending", row(rows, 0, R.id.paymentStatus));
        assertEquals("+966500000099", row(rows, 0, R.id.mobileNumber));
    }

    @Test
    public void hostBookingsCoverEveryPropertyButSiteVisits() {
        Screens.language("Ar");
        // Four of the six bookings across both properties are counted; the Pending site visit and
        // the offline booking are not.
        ListView rows = list(Screens.start(HostHistoryActivity.class, new Intent()), "4");
        // The chalet booking, three days out and the soonest, is expected first, with a palace
        // booking at position 3.
        assertEquals("Chalet", row(rows, 0, R.id.propertyName));
        assertEquals("Palace", row(rows, 3, R.id.propertyName));
    }

    @Test
    public void emptyListsShowTheirEmptyView() {
        Screens.language("Ar");
        synchronized (store) {
            // Clearing every booking leaves each of the four screens with nothing to show.
            store.bookings.clear();
        }
        Class<?>[] screens = {ResortHistoryActivity.class, HostPendingReservationsActivity.class,
                TransactionHistoryActivity.class, HostHistoryActivity.class};
        for (Class<?> screen : screens) {
            // asSubclass only narrows the class for Screens.start; all four entries are Activity
            // subclasses.
            Activity shown = Screens.start(screen.asSubclass(Activity.class), new Intent());
            assertEquals("0", text(shown, R.id.historyCount));
            // The empty view takes the list's place instead of showing above an empty list.
            assertEquals(View.VISIBLE, shown.findViewById(R.id.noBookingsDone).getVisibility());
            assertEquals(View.GONE, shown.findViewById(R.id.historyListView).getVisibility());
        }
    }
}
