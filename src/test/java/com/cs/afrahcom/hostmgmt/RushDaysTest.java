/*
 * Drives the host's rush-day screens under Robolectric with the app set to Arabic. setUp seeds a
 * host, a resort named Palace and one rush period with rate 2, ten to twelve days ahead, and puts
 * the host and resort ids in HOST_PREFS. One test lists that period, adds a rate 1.5 period
 * through the add screen, returns its result to the list and deletes a row. The other removes the
 * resort so the reload after an add fails, then checks that the row already shown can still be
 * deleted.
 */
package com.cs.afrahcom.hostmgmt;

import static com.cs.afrahcom.hostmgmt.Screens.dialog;
import static com.cs.afrahcom.hostmgmt.Screens.settle;
import static com.cs.afrahcom.hostmgmt.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.AddRushDaysActivity;
import com.cs.afrahcom.activity.RushDaysActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** H8, in Arabic: the property's rush days listed, one added (today to tomorrow, rate 1.5), one swiped away. */
@RunWith(RobolectricTestRunner.class)
public class RushDaysTest {

    private BackendStore store;
    private BackendStore.Resort resort;

    @Before
    public void setUp() {
        store = TestBackend.start();
        synchronized (store) {
            BackendStore.Host host = store.addHost("Hall Co", "Sami", "966500000001", "secret123");
            resort = store.addResort(host.id, "1", "1", "Palace", 50, 500, 1000, 800, 0, 300);
            // The seeded rate 2 period becomes the only row the list first shows and differs from
            // the 1.5 added later, so the asserts can tell the two apart.
            store.addRushDays(resort, LocalDate.now().plusDays(10), LocalDate.now().plusDays(12), 2);
            Screens.prefs("HOST_PREFS").edit().putString("hostId", host.id).putString("resortId", resort.id).commit();
        }
    }

    @Test
    public void addThenSwipeDelete() throws Exception {
        // The language is set before the list starts, so the resort type, the dialog text and the
        // row's delete label below are all in Arabic.
        Screens.language("Ar");
        RushDaysActivity list = Screens.start(RushDaysActivity.class, Screens.fromDashboard(R.id.rushDays));
        ListView rows = (ListView) list.findViewById(R.id.rushDaysListView);
        assertEquals("Palace", text(list, R.id.propertyName));
        assertEquals(1, rows.getAdapter().getCount());

        list.findViewById(R.id.tv_add).performClick();
        // The started intent is read from the shadow, because Robolectric does not launch the add
        // screen itself; the same intent is reused when the result is returned.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddRushDaysActivity add = Screens.start(AddRushDaysActivity.class, addIntent);
        assertEquals("قصور الافراح", text(add, R.id.resort_type_name));
        ((EditText) add.findViewById(R.id.tvRate)).setText("1.5");
        // Only the rate was entered, so the saved dates are the add screen's defaults, checked
        // below as today and tomorrow.
        add.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("تمت إضافة أيام الذروة بنجاح", text(dialog(), R.id.desc));
        dialog().findViewById(R.id.pos_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        synchronized (store) {
            // The new period is appended at index 1, after the seeded one.
            BackendStore.Period added = resort.rushDays.get(1);
            assertEquals(LocalDate.now(), added.start);
            assertEquals(LocalDate.now().plusDays(1), added.end);
            assertEquals(1.5, added.value, 0);
        }

        // Returning the result makes the list fetch its rush days again, which lifts the count to
        // 2.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, rows.getAdapter().getCount());

        View row = rows.getAdapter().getView(0, null, rows);
        // The delete control is found by its Arabic label in a view built for position 0, the
        // seeded rate 2 period.
        Screens.withText(row, "حذف").performClick();
        dialog().findViewById(R.id.pos_btn).performClick();
        settle();
        assertEquals(1, rows.getAdapter().getCount());
        // One row remains, so the empty-list placeholder stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.noRushDays).getVisibility());
        synchronized (store) {
            assertEquals(1, resort.rushDays.size());
            // The survivor has rate 1.5, confirming that the rate 2 row was removed.
            assertEquals(1.5, resort.rushDays.get(0).value, 0);
        }
    }

    @Test
    public void aFailedReloadLeavesTheShownRowsDeletable() throws Exception {
        Screens.language("Ar");
        RushDaysActivity list = Screens.start(RushDaysActivity.class, Screens.fromDashboard(R.id.rushDays));
        ListView rows = (ListView) list.findViewById(R.id.rushDaysListView);
        synchronized (store) {
            store.resorts.remove(resort.id); // the reload after an add answers an error body
        }
        list.findViewById(R.id.tv_add).performClick();
        // The result returns with no add made, so only the reload runs, and it gets an error
        // because the resort is missing.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        synchronized (store) {
            // The resort comes back before the delete so that request succeeds on its own.
            store.resorts.put(resort.id, resort);
        }
        Screens.withText(rows.getAdapter().getView(0, null, rows), "حذف").performClick();
        dialog().findViewById(R.id.pos_btn).performClick();
        settle();
        // The list still held the earlier row after the failed reload, and deleting it leaves
        // none.
        assertEquals(0, rows.getAdapter().getCount());
    }
}
