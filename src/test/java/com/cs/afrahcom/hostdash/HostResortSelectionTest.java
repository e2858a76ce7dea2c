/*
 * Robolectric check of switching the current property. The dashboard's more menu opens
 * HostResortSelectionActivity with the intent Host.next returns, and the test picks the second
 * row. It then answers that same intent to the dashboard so that it reloads. The host owns two
 * resorts, so the list must show both, and the pick must change the "resortId" preference.
 */
package com.cs.afrahcom.hostdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.HostResortSelectionActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.hostmgmt.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H4: "change resort" lists the host's properties; the one picked becomes current and the dashboard shows it. */
@RunWith(RobolectricTestRunner.class)
public class HostResortSelectionTest {

    @Test
    public void pickedPropertyBecomesCurrent() {
        BackendStore store = TestBackend.start();
        store.reset();
        BackendStore.Host host = Host.signIn(store);
        store.addResort(host.id, "1", "1", "Golden Palace", 50, 400, 100, 90, 80, 70);
        BackendStore.Resort chalet = store.addResort(host.id, "2", "2", "Sea Chalet", 5, 40, 300, 300, 0, 0);

        FragmentActivity dashboard = Host.show(HostDashboardFragment.class);
        final TextView name = (TextView) dashboard.findViewById(R.id.resortName);
        MainLooper.until(() -> name.length() > 0);
        Host.click(name.getRootView(), R.id.more);
        // The change-resort entry sits behind the more button, so both clicks are needed in this
        // order.
        Host.click(name.getRootView(), R.id.changeResort);

        Intent request = Host.next(dashboard);
        HostResortSelectionActivity selection = Robolectric.buildActivity(HostResortSelectionActivity.class, request)
                .setup().get();
        ListView list = (ListView) selection.findViewById(R.id.resortListView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second resort added, and its type id "2" shows as "Resort".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sea Chalet", ((TextView) row.findViewById(R.id.resortName)).getText().toString());
        assertEquals("Resort", ((TextView) row.findViewById(R.id.resortType)).getText().toString());

        // Clicking row 1 stores the chalet's id as current and sets RESULT_OK; both are checked
        // before the dashboard hears of it.
        list.performItemClick(row, 1, 1);
        assertEquals(chalet.id, Host.pref("resortId"));
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());

        // Replying with the original request intent lets the shadow match it to the dashboard's
        // pending request, after which the dashboard must show the chalet's name and type.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        MainLooper.until(() -> name.getText().toString().equals("Sea Chalet"));
        assertEquals("Resort", ((TextView) dashboard.findViewById(R.id.resortType)).getText().toString());
    }
}
