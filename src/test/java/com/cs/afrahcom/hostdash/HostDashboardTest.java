/*
 * Robolectric checks of the host dashboard, run against the BackendStore that TestBackend.start
 * returns. Each test resets the store and signs a host in through Host. It then seeds resorts and
 * bookings, shows HostDashboardFragment, and waits on MainLooper until the screen has filled
 * itself before asserting. The first test covers a host with properties; the second covers a host
 * with none, who is sent on to registration.
 */
package com.cs.afrahcom.hostdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.hostmgmt.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** H2: the dashboard shows the host's first property, its photos, type and counters, and keeps it as current. */
@RunWith(RobolectricTestRunner.class)
public class HostDashboardTest {

    private BackendStore store;

    @Before
    public void setUp() {
        store = TestBackend.start();
        // Resetting after start keeps hosts, resorts and bookings left by an earlier test from
        // changing the counters.
        store.reset();
    }

    /**
     * Builds a one-day booking fromToday days away, so -10 is ten days in the past, with the given
     * status and payment status, and returns what store.add gives back.
     */
    private BackendStore.Booking booking(BackendStore.Resort r, String status, String payment, int fromToday) {
        BackendStore.Booking b = new BackendStore.Booking();
        b.resortId = r.id;
        b.status = status;
        b.paymentStatus = payment;
        b.start = b.end = LocalDate.now().plusDays(fromToday);
        b.reservationDate = BackendStore.nowIso();
        b.advancePrice = "500";
        return store.add(b);
    }

    @Test
    public void showsFirstPropertyAndKeepsItAsCurrent() {
        BackendStore.Host host = Host.signIn(store);
        BackendStore.Resort first = store.addResort(host.id, "1", "1", "Golden Palace", 50, 400, 100, 90, 80, 70);
        first.images.add(new String[]{"hall.jpg", "2"});
        store.addResort(host.id, "2", "2", "Sea Chalet", 5, 40, 300, 300, 0, 0);
        // These three bookings differ in date, status and payment, and the assertions below expect
        // each of the three counters to read exactly 1.
        booking(first, "New", "Paid", -10);
        booking(first, "Pending", "Pending", 20);
        booking(first, "New", "Pending", 30);

        FragmentActivity activity = Host.show(HostDashboardFragment.class);
        final View root = activity.findViewById(R.id.scrollView).getRootView();
        // The name field stays empty until the dashboard's data arrives, so every assertion waits
        // for it to have text.
        MainLooper.until(() -> ((TextView) root.findViewById(R.id.resortName)).length() > 0);

        assertEquals("Golden Palace", ((TextView) root.findViewById(R.id.resortName)).getText().toString());
        assertEquals("Wedding Hall", ((TextView) root.findViewById(R.id.resortType)).getText().toString());
        assertEquals("1", ((TextView) root.findViewById(R.id.historyCount)).getText().toString());
        assertEquals("1", ((TextView) root.findViewById(R.id.pendingCount)).getText().toString());
        assertEquals("1", ((TextView) root.findViewById(R.id.transactionCount)).getText().toString());
        assertEquals(2, ((ViewPager) root.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The "resortId" preference must hold the first resort's id, which shows the dashboard
        // kept it as the current property.
        assertEquals(first.id, Host.pref("resortId"));
    }

    @Test
    public void noPropertyOpensRegistration() {
        Host.signIn(store);
        FragmentActivity activity = Host.show(HostDashboardFragment.class);
        MainLooper.until(() -> activity.findViewById(R.id.noProperties).getVisibility() == View.VISIBLE);

        Intent next = Host.next(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing startwith extra fails this check instead
        // of passing it.
        assertEquals(2, next.getIntExtra("startwith", 0));
        assertTrue(Host.pref("resortId") == null);
    }
}
