/*
 * Drives the photo update screen for a property with one photo: picking an image into an empty
 * slot through the system chooser, which uploads it straight away, removing the existing photo,
 * and submitting. setUp grants write access to external storage and creates that directory before
 * any screen starts. Each test checks the screen's slots, read from which remove buttons show. It
 * also checks the store, to see what was uploaded and what the property keeps after a submit or a
 * refusal.
 */
package com.cs.afrahcom.hostmgmt;

import static com.cs.afrahcom.hostmgmt.Screens.dialog;
import static com.cs.afrahcom.hostmgmt.Screens.settle;
import static com.cs.afrahcom.hostmgmt.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.UpdatePhotosActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** H9: see the photos, pick one into an empty slot (uploaded at once), remove the old one, submit. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePhotosTest {

    private BackendStore store;
    private BackendStore.Resort resort;

    @Before
    public void setUp() {
        store = TestBackend.start();
        synchronized (store) {
            BackendStore.Host host = store.addHost("Hall Co", "Sami", "966500000001", "secret123");
            resort = store.addResort(host.id, "2", "1", "Chalet", 10, 80, 700, 700, 0, 0);
            // Facility "1" is seeded so the test can check that submit leaves facilities
            // untouched.
            resort.facilityIds.add("1");
            Screens.prefs("HOST_PREFS").edit().putString("hostId", host.id).commit();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
    }

    /**
     * Opened through the dashboard's update-photo entry, so the screen gets the property extra as
     * it does in the app.
     */
    private UpdatePhotosActivity open() throws Exception {
        return Screens.start(UpdatePhotosActivity.class, Screens.fromDashboard(R.id.tv_updatePhoto));
    }

    @Test
    public void pickUploadRemoveSubmit() throws Exception {
        UpdatePhotosActivity photos = open();
        // A visible remove button marks a slot that holds a photo: slot 1 has the seeded photo and
        // slot 2 is empty.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.image1Cancel).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.image2Cancel).getVisibility());

        photos.findViewById(R.id.resortImage2).performClick();
        // Tapping an empty slot starts a chooser for a result; the same intent is then used to
        // return the picks.
        Intent chooser = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // a pick that returns no single image (several chosen) loads nothing and uploads nothing
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(View.GONE, photos.findViewById(R.id.image2Cancel).getVisibility());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves three bytes for the picked uri, which is what the screen
        // reads and uploads.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        // Slot 2 now holds the picked image.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.image2Cancel).getVisibility());
        String uploaded;
        synchronized (store) {
            // One upload reached the store as soon as the image was picked, before any submit, and
            // its name contains IMG_.
            assertEquals(1, store.images.size());
            uploaded = store.images.keySet().iterator().next();
            assertTrue(uploaded.contains("IMG_"));
        }

        // Removing the seeded photo asks for confirmation and then empties slot 1 on screen; the
        // second test shows the store keeps the photo when submit is refused.
        photos.findViewById(R.id.image1Cancel).performClick();
        dialog().findViewById(R.id.pos_btn).performClick();
        assertEquals(View.GONE, photos.findViewById(R.id.image1Cancel).getVisibility());

        photos.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("Update successful.", text(dialog(), R.id.desc));
        dialog().findViewById(R.id.pos_btn).performClick();
        // Closing the success dialog sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        synchronized (store) {
            // After submit the property holds only the uploaded image, whose name is the first
            // element of its entry.
            assertEquals(1, resort.images.size());
            assertEquals(uploaded, resort.images.get(0)[0]);
            // Submit keeps the facilities and the price that were already there, 700 at
            // prices[3][MEN].
            assertArrayEquals(new Object[]{"1"}, resort.facilityIds.toArray());
            assertEquals(700, resort.prices[3][BackendStore.MEN], 0);
        }
    }

    @Test
    public void submitWithNoPhotoRefused() throws Exception {
        Screens.language("Ar");
        UpdatePhotosActivity photos = open();
        // With the only photo removed, no slot holds one.
        photos.findViewById(R.id.image1Cancel).performClick();
        dialog().findViewById(R.id.pos_btn).performClick();
        photos.findViewById(R.id.tv_submit).performClick();
        settle();
        // Submit is refused with the Arabic message, the form stays open and the store keeps its
        // one image.
        assertEquals("يرجى تحميل صورة واحدة على الأقل", text(dialog(), R.id.desc));
        assertFalse(photos.isFinishing());
        synchronized (store) {
            assertEquals(1, resort.images.size());
        }
    }
}
