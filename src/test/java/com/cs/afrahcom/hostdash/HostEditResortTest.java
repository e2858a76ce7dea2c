/*
 * Robolectric checks of editing the current property, reached through the dashboard's more menu.
 * setUp seeds one resort with known prices, facilities, address and bank details. The edit test
 * changes some fields, answers the place picker and submits. It then reads the same Resort object
 * held in the store, so saved values show there directly, and returns to the dashboard. The
 * refusal test checks that bad input stops at the screen and leaves the store as seeded.
 */
package com.cs.afrahcom.hostdash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.HostEditResortDetailsActivity;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.hostmgmt.Screens;
import com.google.android.gms.location.places.ui.PlacePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** H6: the host edits the current property from the dashboard; the server keeps it and the dashboard shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneAddressGeocoder.class)
public class HostEditResortTest {

    private BackendStore store;
    private BackendStore.Resort resort;

    @Before
    public void setUp() {
        store = TestBackend.start();
        store.reset();
        BackendStore.Host host = Host.signIn(store);
        resort = store.addResort(host.id, "1", "1", "Golden Palace", 50, 400, 100, 90, 80, 70);
        // Price rows are indexed by day starting from Saturday: row 4 appears as the Wednesday
        // field and row 5 as the Thursday field, and the edit test reads them back as 333 and 444.
        resort.prices[4][BackendStore.MEN] = 333;
        resort.prices[5][BackendStore.MEN] = 444;
        // Facilities start as "1" and "2", and the edit test toggles grid positions 0 and 2 so
        // that the list ends as "2" and "3".
        resort.facilityIds.addAll(Arrays.asList("1", "2"));
        resort.address = "Olaya Street, Riyadh";
        resort.description = "A hall for weddings";
        resort.descriptionAr = "قاعة للأفراح";
        resort.vat = true;
        resort.vatNumber = "300000000000003";
        resort.bankName = "Rajhi";
        resort.iban = "SA0380000000608010167519";
    }

    private HostEditResortDetailsActivity openFromDashboard() {
        FragmentActivity dashboard = Host.show(HostDashboardFragment.class);
        TextView name = (TextView) dashboard.findViewById(R.id.resortName);
        MainLooper.until(() -> name.length() > 0);
        Host.click(name.getRootView(), R.id.more);
        Host.click(name.getRootView(), R.id.editResort);
        // Host.next gives the intent the dashboard started, and building the activity from it
        // makes the edit screen load the property the dashboard showed.
        HostEditResortDetailsActivity edit = Robolectric.buildActivity(HostEditResortDetailsActivity.class,
                Host.next(dashboard)).setup().get();
        GridView facilities = (GridView) edit.findViewById(R.id.facilitiesGridView);
        // The grid gets its adapter once the screen has loaded its data, and waiting for it means
        // the fields are filled before the tests read them.
        MainLooper.until(() -> facilities.getAdapter() != null);
        return edit;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editedDetailsAreSavedAndShownOnReturn() {
        HostEditResortDetailsActivity edit = openFromDashboard();
        assertEquals("Golden Palace", text(edit, R.id.et_ResortName));
        assertEquals("333", text(edit, R.id.wednesdayMenPrice));
        assertEquals("444", text(edit, R.id.thursdayMenPrice));

        type(edit, R.id.et_ResortName, "Royal Palace");
        type(edit, R.id.maxCapacity, "450");
        type(edit, R.id.saturdayMenPrice, "120");
        GridView facilities = (GridView) edit.findViewById(R.id.facilitiesGridView);
        // Position 0 is facility "1", already selected, so this click removes it; position 2 is
        // facility "3", so the next click adds it.
        facilities.getAdapter().getView(0, null, facilities).findViewById(R.id.grid_layout).performClick();
        facilities.getAdapter().getView(2, null, facilities).findViewById(R.id.grid_layout).performClick();

        edit.findViewById(R.id.map).performClick();
        // The map tap starts the place picker for a result, and answering that same intent with
        // RESULT_OK, an address and coordinates fills the address field.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_ADDRESS, "King Fahd Road, Riyadh")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 24.71).putExtra(PlacePicker.EXTRA_LONGITUDE, 46.67));
        assertEquals("King Fahd Road, Riyadh", text(edit, R.id.et_ResortAddress));

        edit.findViewById(R.id.tv_submit).performClick();
        MainLooper.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Update successful.".equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.desc)).getText().toString()));
        assertEquals("Royal Palace", resort.name);
        assertEquals(450, resort.maxCapacity);
        assertEquals("King Fahd Road, Riyadh", resort.address);
        assertEquals(24.71, resort.latitude, 1e-9);
        // Saturday's row 0 holds the typed 120, while Thursday's row 5 keeps 444 because its field
        // was left as loaded.
        assertEquals(120, resort.prices[0][BackendStore.MEN], 0);
        assertEquals(444, resort.prices[5][BackendStore.MEN], 0);
        assertEquals(Arrays.asList("2", "3"), resort.facilityIds);

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button leads back to MainActivity; the dashboard shown again must
        // then display the new name.
        done.findViewById(R.id.pos_btn).performClick();
        assertEquals(MainActivity.class.getName(), Host.next(edit).getComponent().getClassName());

        FragmentActivity back = Host.show(HostDashboardFragment.class);
        MainLooper.until(() -> text(back, R.id.resortName).equals("Royal Palace"));
    }

    @Test
    public void minimumAboveMaximumOrNoNameIsRefused() {
        HostEditResortDetailsActivity edit = openFromDashboard();
        // 500 is above the seeded maximum of 400, so submitting shows the capacity dialog.
        type(edit, R.id.minCapacity, "500");
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("Minimum capacity should be less than maximum capacity",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.desc)).getText().toString());

        type(edit, R.id.minCapacity, "50");
        type(edit, R.id.et_ResortName, "");
        edit.findViewById(R.id.tv_submit).performClick();
        // The name check puts an error on the field instead of opening a dialog.
        assertEquals("Please enter property Name", ((EditText) edit.findViewById(R.id.et_ResortName)).getError().toString());
        // An always-true wait just lets queued looper work run, so any request sent despite the
        // errors would have reached the store before the name and minimum are checked.
        MainLooper.until(() -> true);
        assertEquals("Golden Palace", resort.name);
        assertEquals(50, resort.minCapacity);
    }
}
