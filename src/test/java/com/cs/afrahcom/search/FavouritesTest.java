/*
 * Opens FavoriteResortsActivity for a user with one favourite wedding hall, then drives the
 * booking dialog that a tap on the favourite shows. The dialog's checks on guests, dates and
 * availability either raise an alert or start ResortDetailsActivity. That screen's intent extras
 * and the static ApiUrls fields carry the booking and its price. A left swipe on the row reveals a
 * Delete menu that removes the favourite on the server.
 */
package com.cs.afrahcom.search;

import static com.cs.afrahcom.MainLooper.until;
import static com.cs.afrahcom.search.SearchScreens.awaitAlert;
import static com.cs.afrahcom.search.SearchScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.FavoriteResortsActivity;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;

/** U9 and U4 from a favourite: the list, the booking dialog's checks and prices, the swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private BackendStore store;
    private BackendStore.User user;
    private BackendStore.Resort resort;
    private FavoriteResortsActivity screen;
    private ListView list;

    @Before
    public void seed() {
        store = TestBackend.start();
        store.reset();
    }

    private void seedFavourite(String language) {
        // The language passed here decides whether alerts come in English or in Arabic.
        user = SearchScreens.signIn(store, language);
        resort = SearchScreens.weddingHall(store);
        // The favourite goes straight into the store's list for this user, without tapping the
        // heart in the UI.
        store.favourites(store.favouriteResorts, user.id).add(resort.id);
    }

    private void openFavourites() throws Exception {
        screen = Robolectric.buildActivity(FavoriteResortsActivity.class).setup().get();
        list = (ListView) screen.findViewById(R.id.favResortListView);
        // The list is filled after the server replies, so the test waits for exactly one row
        // before touching it.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    /** Taps the favourite, which opens the booking dialog, and returns the dialog's view. */
    private View openDialog() {
        // getView builds a fresh row to pass as the clicked view; the item listener works from
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The booking dialog is a DialogFragment added under the tag dialog. Its view holds the
        // guest field, the dates and the search button.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private void submit(View dialog, String guests) {
        ((EditText) dialog.findViewById(R.id.tv_num_of_guests)).setText(guests);
        dialog.findViewById(R.id.tv_search).performClick();
    }

    private Intent awaitDetails() throws Exception {
        return SearchScreens.awaitStarted(screen, ResortDetailsActivity.class);
    }

    private static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11 while LocalDate's run from 1 to 12, hence the minus
        // one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aFavouriteIsListedBookedThroughItsDialogAndSwipedAway() throws Exception {
        seedFavourite("En");
        openFavourites();
        assertEquals("1", ((TextView) screen.findViewById(R.id.favCount)).getText().toString());
        View favourite = list.getAdapter().getView(0, null, list);
        assertEquals("Palace", text(favourite, R.id.result_resort_name));
        assertEquals(View.GONE, favourite.findViewById(R.id.discountIcon).getVisibility()); // no discount, no dot

        submit(openDialog(), "120");
        Intent details = awaitDetails();
        // The extras pass the class string home and the booked item at position 0 of the
        // serialized list.
        assertEquals("home", details.getStringExtra("class"));
        assertEquals(0, details.getIntExtra("position", -1));
        Item booked = ((ArrayList<Item>) details.getSerializableExtra("array")).get(0);
        assertEquals(resort.id, booked.getMaterial());
        assertEquals("2000", booked.getListPrice());
        // The search values also land in static ApiUrls fields. With no date picked, check-in is
        // today.
        assertEquals("120", ApiUrls.numberOfGuests);
        assertEquals("1", ApiUrls.resortTypeId);
        assertEquals(LocalDate.now().toString(), ApiUrls.checkInDate);

        // swipe the row to the left and tap Delete: the server forgets it and the list is empty
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The y value is halfway down the first row, so all three touch events land on it.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down near the right edge and up near the left, 50 ms apart each, is a left swipe across
        // almost the whole list. It opens the row's menu, which is the row's second child.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y, 0));
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Delete", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        // Delete goes through the server. The empty-state view turning visible marks the reply,
        // after which the store and the counter both read zero.
        until(() -> screen.findViewById(R.id.nofavResorts).getVisibility() == View.VISIBLE);
        assertEquals(0, store.favourites(store.favouriteResorts, user.id).size());
        assertEquals("0", ((TextView) screen.findViewById(R.id.favCount)).getText().toString());
    }

    @Test
    public void aStayFromWednesdayToFridayIsPricedByThoseDaysWithTheRushRateAndTheDiscount() throws Exception {
        seedFavourite("En");
        LocalDate wednesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY));
        // Saturday first: Wednesday, Thursday and Friday men's prices 1100, 1200 and 1300
        resort.prices[4][BackendStore.MEN] = 1100;
        resort.prices[5][BackendStore.MEN] = 1200;
        resort.prices[6][BackendStore.MEN] = 1300;
        // One rush day, Thursday, at rate 2, and a 25 percent discount over Wednesday to Friday.
        store.addRushDays(resort, wednesday.plusDays(1), wednesday.plusDays(1), 2);
        store.addDiscount(resort, wednesday, wednesday.plusDays(2), 25);
        openFavourites();

        View dialog = openDialog();
        dialog.findViewById(R.id.layout_checkin).performClick();
        pickDate(wednesday);
        pickDate(wednesday.plusDays(2));
        // Wednesday through Friday counts as three days, both ends included.
        assertEquals("3", text(dialog, R.id.tv_number_of_days));
        submit(dialog, "120");
        Item booked = ((ArrayList<Item>) awaitDetails().getSerializableExtra("array")).get(0);
        // Trace: 1100 + 1200 + 1300 = 3600 for the men's price over the three days. The rush rate
        // 2 doubles the whole stay to 7200, held in getVideoUrl, and 25 percent off leaves 5400 in
        // getListPrice.
        assertEquals("7200", booked.getVideoUrl());
        assertEquals("5400", booked.getListPrice());
        assertEquals(wednesday.toString(), ApiUrls.checkInDate);
        assertEquals(wednesday.plusDays(2).toString(), ApiUrls.checkOutDate);
    }

    @Test
    public void guestsBelowTheMinimumOrAboveTheMaximumAreRefused() throws Exception {
        seedFavourite("En");
        openFavourites();
        View dialog = openDialog();
        submit(dialog, "10");
        // 10 guests is under the hall's minimum of 50, and 600 is over its maximum of 500; each
        // submit only raises an alert.
        assertEquals("Minimum Capacity of this property is 50", awaitAlert());
        submit(dialog, "600");
        assertEquals("Maximum Capacity of this property is 500", awaitAlert());
        // Neither refused submit starts the details screen.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aBookedHallIsNotAvailableInArabic() throws Exception {
        seedFavourite("Ar");
        // The booking covers today and tomorrow, which the dialog's default dates overlap, so the
        // hall is refused with the Arabic alert.
        store.addBooking(user.id, resort, LocalDate.now(), LocalDate.now().plusDays(1), "2", "New", "Pending");
        openFavourites();
        submit(openDialog(), "120");
        assertEquals("القاعة غير متوفرة في هذا التاريخ", awaitAlert());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }
}
