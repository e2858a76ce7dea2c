/*
 * Opens the home screen with a single property on its banner, taps the banner and works the
 * booking dialog that appears. The tests check when a search is refused and what reaches the
 * details screen when it succeeds. setUp empties the store's properties and bookings, so the
 * banner shows only the property bannerDialog adds, of the type each test passes. A successful
 * search leaves its choices in ApiUrls' static fields and starts the details screen with a list of
 * items, from which the prices are read. The date helpers rely on each confirmed picker opening
 * the next one, check-in then check-out.
 */
package com.cs.afrahcom.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.adapter.GalleryPagerAdapter;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.cs.afrahcom.MainLooper.until;
import static com.cs.afrahcom.main.Screens.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U4: the booking dialog that a tap on a home banner opens. */
@RunWith(RobolectricTestRunner.class)
public class BannerBookingTest {

    private BackendStore store;
    private BackendStore.Resort resort;

    @Before
    public void setUp() {
        store = TestBackend.start();
        synchronized (store) {
            // With no other property, the banner's first page is always the one bannerDialog adds.
            store.resorts.clear();
            store.bookings.clear();
        }
    }

    /** Main's home with one property on the banner; taps it and returns the dialog's view. */
    private View bannerDialog(MainActivity[] mainOut, String typeId) {
        // mainOut is a one-element array because the method returns the dialog's view while
        // callers also need the activity to check started intents.
        BackendStore.Host host = store.addHost("Noor Halls", "Khalid", "966500000009", "secret123");
        // The capacity limits 10 and 100 are the ones the refusal messages quote; 300, 200, 5000
        // and 700 are the prices the price tests trace.
        resort = store.addResort(host.id, typeId, "1", "Noor Hall", 10, 100, 300, 200, 5000, 700);
        MainActivity main = settled(Robolectric.buildActivity(MainActivity.class).setup().get());
        mainOut[0] = main;
        ViewPager banners = main.findViewById(R.id.viewPager);
        // Banner pages are added asynchronously, so the test waits for at least one.
        until(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).findViewById(R.id.layout).performClick();
        // Idling the main looper lets the dialog fragment's transaction run.
        shadowOf(getMainLooper()).idle();
        MainActivity.SearchDialogFragment dialog =
                (MainActivity.SearchDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static void pick(LocalDate day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what confirming schedules, such as opening the check-out picker after
        // check-in.
        shadowOf(getMainLooper()).idle();
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert is up or the latest one has been dismissed, so callers can
        // wait on it.
        return alert != null && alert.isShowing() ? ((TextView) alert.findViewById(R.id.desc)).getText().toString() : null;
    }

    private static void search(View dialog) {
        dialog.findViewById(R.id.tv_search).performClick();
        // Idling runs the dialog's local checks; callers wait separately for any server answer.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bannerDialogChecksAvailabilityAndOpensTheDetailsWithTheStayPrice() {
        MainActivity[] main = new MainActivity[1];
        View dialog = bannerDialog(main, "1");
        // TemporalAdjusters.next returns a date strictly after the given one, so this Saturday
        // falls 4 to 10 days out.
        LocalDate saturday = LocalDate.now().plusDays(3).with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        // The 10 % discount covers exactly the Saturday and the Sunday of the stay.
        store.addDiscount(resort, saturday, saturday.plusDays(1), 10);

        dialog.findViewById(R.id.layout_checkin).performClick();
        pick(saturday);
        // Check-in and check-out each need their own confirmation, and the second picker is opened
        // by the first.
        pick(saturday.plusDays(1));
        // Both days count, so Saturday to Sunday gives 2.
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_number_of_days)).getText().toString());
        dialog.findViewById(R.id.layout_woman).performClick();
        dialog.findViewById(R.id.layout_kitchen).performClick();
        ((EditText) dialog.findViewById(R.id.tv_num_of_guests)).setText("80");
        search(dialog);

        // The details screen starts only after the availability call answers, so the test waits
        // for it.
        until(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        Intent details = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(ResortDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("home", details.getStringExtra("class"));
        @SuppressWarnings("unchecked")
        Item item = ((ArrayList<Item>) details.getSerializableExtra("array")).get(details.getIntExtra("position", -1));
        assertEquals(resort.id, item.getMaterial());
        // a wedding hall for men and women: the family price of both days, the kitchen once, 10 % off
        assertEquals("10700", item.getVideoUrl());
        assertEquals("9630", item.getListPrice());
        assertEquals(saturday.toString(), ApiUrls.checkInDate);
        assertEquals(saturday.plusDays(1).toString(), ApiUrls.checkOutDate);
        assertEquals("80", ApiUrls.numberOfGuests);
        assertEquals(1, ApiUrls.kitchenSelected);
        assertEquals("1", ApiUrls.resortTypeId);
    }

    @Test
    public void genderAndCapacityAreCheckedBeforeAnyServerCall() {
        MainActivity[] main = new MainActivity[1];
        View dialog = bannerDialog(main, "2");
        EditText guests = dialog.findViewById(R.id.tv_num_of_guests);

        // The first tap on the men option leaves no gender chosen, so 50 guests, which is within
        // capacity, is refused for gender alone.
        dialog.findViewById(R.id.layout_man).performClick();
        guests.setText("50");
        search(dialog);
        assertEquals("Please select Gender", alertText());

        // A second tap chooses men, and 101 is one over the maximum of 100.
        dialog.findViewById(R.id.layout_man).performClick();
        guests.setText("101");
        search(dialog);
        assertEquals("Maximum Capacity of this property is 100", alertText());

        // 9 is one under the minimum of 10.
        guests.setText("9");
        search(dialog);
        assertEquals("Minimum Capacity of this property is 10", alertText());
        // Every refusal came before any screen was started.
        assertNull(shadowOf(main[0]).peekNextStartedActivity());
    }

    @Test
    public void takenDatesAreNotAvailable() {
        MainActivity[] main = new MainActivity[1];
        View dialog = bannerDialog(main, "2");
        // A confirmed booking from today to tomorrow; the search below picks no dates and is
        // refused for these days.
        BackendStore.Booking taken = new BackendStore.Booking();
        taken.resortId = resort.id;
        taken.status = "Confirmed";
        taken.start = LocalDate.now();
        taken.end = LocalDate.now().plusDays(1);
        store.add(taken);

        ((EditText) dialog.findViewById(R.id.tv_num_of_guests)).setText("50");
        search(dialog);
        // This refusal comes from the server, so the test waits for the alert instead of reading
        // it right after the search.
        until(() -> alertText() != null);
        assertEquals("Property is not available for these dates.", alertText());
        assertNull(shadowOf(main[0]).peekNextStartedActivity());
    }

    @Test
    public void banquetHallsAskForMenAndWomenAndPricePerGuest() {
        MainActivity[] main = new MainActivity[1];
        View dialog = bannerDialog(main, "3");
        // Banquet halls hide the single guest count and the kitchen option, and show separate men
        // and women counts.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_guests).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_kitchen).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_NoOfMen).getVisibility());

        dialog.findViewById(R.id.layout_woman).performClick();
        ((EditText) dialog.findViewById(R.id.tv_num_of_men)).setText("20");
        ((EditText) dialog.findViewById(R.id.tv_num_of_women)).setText("30");
        search(dialog);
        until(() -> shadowOf(main[0]).peekNextStartedActivity() != null);
        // The chosen item is read from GalleryPagerAdapter's static list at its selected position
        // rather than from the intent.
        Item item = GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition);
        // today and tomorrow, 20 men at 300 and 30 women at 200 a day
        assertEquals("24000", item.getListPrice());
        // The guest count kept is men plus women, 20 + 30.
        assertEquals("50", ApiUrls.numberOfGuests);
    }
}
