/*
 * Robolectric checks of registering a property through InsertResortFragment. setUp grants storage
 * write permission and creates the external storage directory. It then waits until the city
 * spinner has an adapter, which marks the form as ready. Helpers type into fields and set the
 * wedding hall's capacities through the category grid. They also answer picker and chooser
 * requests with pick, using files made by image. The tests check what reached the store, the
 * current-property preference, and static fields the fragment keeps across instances.
 */
package com.cs.afrahcom.hostdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.host.InsertResortFragment;
import com.cs.afrahcom.hostmgmt.Screens;
import com.google.android.gms.location.places.ui.PlacePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** H10: a host registers a property with photos and a document; it becomes current and the dashboard shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OneAddressGeocoder.class)
public class InsertResortTest {

    private BackendStore store;
    private BackendStore.Host host;
    private FragmentActivity activity;
    private View form;

    @Before
    public void setUp() {
        store = TestBackend.start();
        store.reset();
        host = Host.signIn(store);
        // The permission and the directory are set up before the fragment is shown, so both are in
        // place from its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
        activity = Host.show(InsertResortFragment.class);
        form = activity.findViewById(R.id.scrollView);
        MainLooper.until(() -> ((Spinner) form.findViewById(R.id.city_spinner)).getAdapter() != null);
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Category position 0 is the wedding hall with type id "1"; text typed into the row from
     * getView reaches the fragment, as the static maxCapacity check in the reset test shows.
     */
    private void capacities(String min, String max) {
        GridView categories = (GridView) form.findViewById(R.id.categoryGrid);
        View weddingHall = categories.getAdapter().getView(0, null, categories);
        ((EditText) weddingHall.findViewById(R.id.minCapacity)).setText(min);
        ((EditText) weddingHall.findViewById(R.id.maxCapacity)).setText(max);
    }

    /** Taps the view, and answers the screen it opened (place picker or image chooser) with the result. */
    private void pick(int id, Intent result) {
        Host.click(form, id);
        // The click started an activity for a result, and answering with that same intent routes
        // RESULT_OK and the given data back to the form.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private Intent image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank 40 by 30 RGB image is written as PNG into the cache directory and returned as an
        // intent whose data is the file's URI.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Everything a wedding hall needs, except the photos. */
    private void fillForm() {
        capacities("50", "400");
        type(R.id.et_ResortName, "Pearl Hall");
        type(R.id.et_ResortNameAr, "قاعة اللؤلؤة");
        type(R.id.et_ResortDescsription, "A hall for weddings");
        type(R.id.et_ResortDescsriptionAr, "قاعة للأفراح");
        type(R.id.AdvancePrice, "1000");
        for (String day : Arrays.asList("saturday", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday")) {
            // Field ids are looked up by name in the package's resources; Thursday's family field
            // has the id thursdayFamiyPrice, so that day uses that name.
            type(form.getResources().getIdentifier(day + "MenPrice", "id", "com.cs.afrahcom"), "200");
            type(form.getResources().getIdentifier(day + "WomenPrice", "id", "com.cs.afrahcom"), "150");
            type(form.getResources().getIdentifier(day.equals("thursday") ? "thursdayFamiyPrice" : day + "FamilyPrice",
                    "id", "com.cs.afrahcom"), "100");
        }
        type(R.id.kitchenPrice, "50");
        type(R.id.vatNumber, "300000000000003");
        type(R.id.bankName, "Rajhi");
        type(R.id.ibanNumber, "SA0380000000608010167519");
        ((GridView) form.findViewById(R.id.facilitiesGridView)).performItemClick(null, 1, 1);
        pick(R.id.map, new Intent().putExtra(PlacePicker.EXTRA_ADDRESS, "Tahlia Street, Jeddah")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 21.54).putExtra(PlacePicker.EXTRA_LONGITUDE, 39.17));
    }

    private String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void registeredPropertyBecomesCurrent() throws Exception {
        fillForm();
        pick(R.id.resortImage1, image("hall.png"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.image1Cancel).getVisibility());
        // Slot 6 is used after addmoreimages, so the two photos come from the first slot and an
        // extra one.
        Host.click(form, R.id.addmoreimages);
        pick(R.id.resortImage6, image("stage.png"));
        // The document goes through the same chooser flow, and its upload key ends up in
        // commercialReg.
        pick(R.id.attachDocument, image("register.png"));

        Host.click(form, R.id.tv_submit);
        // The wait covers both the stored resort and the result dialog, since either could appear
        // first.
        MainLooper.until(() -> !store.resorts.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Property Registration successful.", dialogText());
        BackendStore.Resort added = store.resorts.values().iterator().next();
        assertEquals(host.id, added.hostId);
        assertEquals("Pearl Hall", added.name);
        assertEquals("1", added.typeId);
        assertEquals(400, added.maxCapacity);
        assertEquals("Tahlia Street, Jeddah", added.address);
        assertEquals(Arrays.asList("2"), added.facilityIds);
        assertEquals(50, added.prices[5][BackendStore.KITCHEN], 0);
        assertEquals(2, added.images.size());
        // Each image entry is a String array whose first element is the key of the upload in
        // store.images, and commercialReg is such a key too.
        assertTrue(store.images.containsKey(added.images.get(1)[0]));
        assertTrue(store.images.containsKey(added.commercialReg));
        // A newly registered property starts unapproved, yet it is still made the current one.
        assertFalse(added.approved);
        assertEquals(added.id, Host.pref("resortId"));

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pos_btn).performClick();
        assertEquals(MainActivity.class.getName(), Host.next(activity).getComponent().getClassName());
        FragmentActivity dashboard = Host.show(HostDashboardFragment.class);
        MainLooper.until(() -> ((TextView) dashboard.findViewById(R.id.resortName)).getText().toString().equals("Pearl Hall"));
    }

    @Test
    public void aNewFormStartsOnTheWeddingHallAgain() {
        GridView categories = (GridView) form.findViewById(R.id.categoryGrid);
        // Tapping category 1 and typing 90 into its row set the fragment's static resortTypeId and
        // maxCapacity, which outlive the fragment.
        categories.getAdapter().getView(1, null, categories).findViewById(R.id.layout).performClick();
        ((EditText) categories.getAdapter().getView(1, null, categories).findViewById(R.id.maxCapacity)).setText("90");
        assertEquals("2", InsertResortFragment.resortTypeId);
        assertEquals("90", InsertResortFragment.maxCapacity);

        // A fresh form must reset the static fields to the wedding hall alone, type "1" and an
        // empty capacity.
        form = Host.show(InsertResortFragment.class).findViewById(R.id.scrollView);
        assertEquals(Arrays.asList("Wedding Hall"), InsertResortFragment.categories);
        assertEquals("1", InsertResortFragment.resortTypeId);
        assertEquals("", InsertResortFragment.maxCapacity);
    }

    @Test
    public void noPhotoMinimumAboveMaximumOrNoNameIsRefused() throws Exception {
        fillForm();
        Host.click(form, R.id.tv_submit);
        // With everything but photos filled, it is the photo check that refuses the form.
        assertEquals("Please upload atleast one photo", dialogText());

        pick(R.id.resortImage2, image("hall.png"));
        capacities("500", "400");
        Host.click(form, R.id.tv_submit);
        assertEquals("Minimum capacity should be less than maximum capacity", dialogText());

        capacities("50", "400");
        type(R.id.et_ResortName, "");
        Host.click(form, R.id.tv_submit);
        assertEquals("Please enter property Name", ((EditText) form.findViewById(R.id.et_ResortName)).getError().toString());
        // An always-true wait just lets queued work run; afterwards both resorts and images are
        // empty, so not even the picked photo was uploaded for a refused form.
        MainLooper.until(() -> true);
        assertTrue(store.resorts.isEmpty() && store.images.isEmpty());
    }
}
