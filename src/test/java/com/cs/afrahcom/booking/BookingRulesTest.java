/*
 * Checks booking rules by driving real screens under Robolectric against the in-process
 * BackendStore, which is emptied of bookings before each test. Some tests open
 * FoodSelectionActivity directly with hand-built intents. Others walk from ResortDetailsActivity
 * through the reserve button and the booking-type dialog, using the Booking helpers to sign in,
 * pick the hall, find dialogs and click. Assertions read both the views and the store, so a
 * booking that must or must not exist is checked in the backend too. The language comes from the
 * LANGUAGE_PREFS "language" key, which is set to En or Ar before any screen opens.
 */
package com.cs.afrahcom.booking;

import static com.cs.afrahcom.MainLooper.until;
import static com.cs.afrahcom.booking.Booking.click;
import static com.cs.afrahcom.booking.Booking.dialog;
import static com.cs.afrahcom.booking.Booking.next;
import static com.cs.afrahcom.booking.Booking.open;
import static com.cs.afrahcom.booking.Booking.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.CateringSearchActivity;
import com.cs.afrahcom.activity.FoodSelectionActivity;
import com.cs.afrahcom.activity.OrderHistoryActivity;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.model.Order;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The rules the booking jobs rest on: meal mixes, booking type, sign-in first, refused dates, Arabic. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    /**
     * These three arrays run in parallel, indexed by meal 0 to 3: the seed food's JSON flag, the
     * intent extra holding that meal's list, and the extra marking the meal as chosen. Their order
     * must match each other and the bit order of mix.
     */
    private static final String[] MEALS = {"IsBreakFast", "IsLunch", "IsDinner", "IsSweetandSnacks"};
    private static final String[] EXTRAS = {"breakFastArray", "lunchArray", "dinnerArray", "snacksArray"};
    private static final String[] FLAGS = {"isBreakFastSelected", "isLunchSelected", "isDinnerSelected", "isSnacksSelected"};

    private BackendStore store;

    @Before
    public void seed() {
        store = TestBackend.start();
        // Locking on the store keeps this clear from interleaving with any other code that
        // synchronizes on the same store object.
        synchronized (store) {
            store.bookings.clear();
        }
    }

    @Test
    public void everyMealMixShowsEachFoodServedAtAllChosenMealsOnce() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("LANGUAGE_PREFS", 0).edit().putString("language", "En").commit();
        // mix runs through every non-empty subset of the four meals as a bitmask, and bit n set
        // means meal n is chosen. For example, 5 (binary 0101) chooses breakfast and dinner. 0 is
        // skipped because it chooses no meal.
        for (int mix = 1; mix < 16; mix++) {
            // the four lists CateringSearch sends: one Order a food and meal, the seed's seven foods
            Intent intent = new Intent();
            ArrayList<String> expected = new ArrayList<>();
            for (int meal = 0; meal < 4; meal++) {
                ArrayList<Order> list = new ArrayList<>();
                // Each meal's list holds every seed food flagged for that meal, with FoodId
                // carried in the customer-name field and FoodName in the address field of an
                // Order.
                for (JSONObject food : store.foods.values()) {
                    if (food.getBoolean(MEALS[meal])) {
                        Order order = new Order();
                        order.setCustomerName(food.getString("FoodId"));
                        order.setAddress(food.getString("FoodName"));
                        order.setCreatedAt("1");
                        order.setActive(false);
                        list.add(order);
                    }
                }
                // Shift binds tighter than &, so this tests bit meal of mix.
                intent.putExtra(EXTRAS[meal], list).putExtra(FLAGS[meal], (mix & 1 << meal) != 0);
            }
            for (JSONObject food : store.foods.values()) {
                // A food is expected only if it is served at every chosen meal, while unchosen
                // meals pass trivially. With mix 3, only foods with both IsBreakFast and IsLunch
                // true are kept.
                boolean servedAtAll = true;
                for (int meal = 0; meal < 4; meal++) {
                    servedAtAll &= (mix & 1 << meal) == 0 || food.getBoolean(MEALS[meal]);
                }
                if (servedAtAll) expected.add(food.getString("FoodName"));
            }
            FoodSelectionActivity screen = open(FoodSelectionActivity.class, intent);
            GridView grid = (GridView) screen.findViewById(R.id.foodSelectionGrid);
            ArrayList<String> shown = new ArrayList<>();
            // The null check lets the screen leave the grid without an adapter when nothing
            // matches; shown then stays empty.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                shown.add(text(grid.getAdapter().getView(i, null, grid), R.id.foodName));
            }
            // Both lists are sorted because grid order is not part of the rule. A food shown twice
            // would still make the lists differ.
            Collections.sort(expected);
            Collections.sort(shown);
            assertEquals("mix " + mix, expected, shown);
            // The empty-state view must be visible exactly when no food is expected.
            assertEquals("mix " + mix, expected.isEmpty(), screen.findViewById(R.id.noCaterers).isShown());
            // These static fields are read after the screen opens. Each must be 1 for a chosen
            // meal and 0 otherwise, following the same bits of mix.
            int[] flags = {ApiUrls.breakfastSelected, ApiUrls.lunchSelected, ApiUrls.dinnerSelected, ApiUrls.snacksMode};
            for (int meal = 0; meal < 4; meal++) {
                assertEquals("mix " + mix + " meal " + meal, (mix & 1 << meal) != 0 ? 1 : 0, flags[meal]);
            }
        }
    }

    @Test
    public void aBookingTypeMustBeChosenAndASiteVisitNeedsTheMinimumStay() throws Exception {
        Booking.signIn(store, "En");
        ResortDetailsActivity screen = Booking.details(Booking.searchResult(Booking.hall(store)));
        // The static flag is forced off before the click. With it off, the
        // pendingReservationLayout choice ends in the "select booking type" message, no next
        // screen starts, and the store stays empty.
        ResortSearchFragment.minStayMet = false;
        screen.findViewById(R.id.tv_reserve).performClick();
        AlertDialog type = dialog();
        click(type, R.id.pendingReservationLayout);
        click(type, R.id.tv_continue);
        assertEquals("Please select booking type", text(dialog().getWindow().getDecorView(), R.id.desc));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertTrue(store.bookings.isEmpty());
    }

    @Test
    public void aGuestSignsInFromDetailsAndTheSiteVisitIsBookedUnderTheirId() throws Exception {
        BackendStore.Resort hall = Booking.hall(store);
        RuntimeEnvironment.getApplication().getSharedPreferences("LANGUAGE_PREFS", 0).edit().putString("language", "En").commit();
        ArrayList<Item> results = new ArrayList<>();
        results.add(Booking.searchResult(hall));
        // The controller is built here rather than through Booking.details so its lifecycle can be
        // driven. No user is signed in yet, so reserve must lead to SignInActivity.
        ActivityController<ResortDetailsActivity> details = Robolectric.buildActivity(ResortDetailsActivity.class,
                new Intent().putExtra("array", results).putExtra("position", 0).putExtra("class", "home")).setup();
        ResortDetailsActivity screen = details.get();
        screen.findViewById(R.id.tv_reserve).performClick();
        Intent signIn = next(screen);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        // signed in on SignIn's screen, back with RESULT_OK: the booking type dialog opens
        details.pause().stop();
        BackendStore.User user = Booking.signIn(store, "En");
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, null);
        details.restart().resume();
        AlertDialog type = dialog();
        click(type, R.id.pendingReservationLayout);
        click(type, R.id.tv_continue);
        // The bookingID extra of the screen started next is the store key, and that booking must
        // carry the newly signed-in user's id.
        assertEquals(user.id, store.bookings.get(next(screen).getStringExtra("bookingID")).userId);
    }

    @Test
    public void datesTakenMeanwhileAreRefusedAndNoTrackingOpens() throws Exception {
        BackendStore.User user = Booking.signIn(store, "En");
        BackendStore.Resort hall = Booking.hall(store);
        ResortDetailsActivity screen = Booking.details(Booking.searchResult(hall));
        // A booking for the same hall and dates is stored after the screen has loaded but before
        // reserve is clicked. The reservation is then refused with a toast, and the store still
        // holds only that one booking.
        store.addBooking(user.id, hall, Booking.CHECK_IN, Booking.CHECK_OUT, "2", "New", "Pending");
        screen.findViewById(R.id.tv_reserve).performClick();
        AlertDialog type = dialog();
        click(type, R.id.pendingReservationLayout);
        click(type, R.id.tv_continue);
        // The refusal arrives later than the click, so the test waits until some toast exists
        // before reading its text.
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cannot reach server", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals(1, store.bookings.size());
    }

    @Test
    public void inArabicTheHallTheFoodsAndAKitchenBookingShowInArabic() throws Exception {
        // With Ar the path runs book-now, the confirm button, the catering search and food
        // selection, and every name checked on the way is the Arabic one.
        BackendStore.User user = Booking.signIn(store, "Ar");
        BackendStore.Resort hall = Booking.hall(store);
        ResortDetailsActivity screen = Booking.details(Booking.searchResult(hall));
        assertEquals("القصر", text(screen, R.id.resortName));
        screen.findViewById(R.id.tv_reserve).performClick();
        AlertDialog type = dialog();
        click(type, R.id.bookNowLayout);
        click(type, R.id.tv_continue);
        click(dialog(), R.id.pos_btn);

        CateringSearchActivity meals = open(CateringSearchActivity.class, next(screen));
        // Searching waits until the dialog the catering screen shows has closed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        meals.findViewById(R.id.tv_search).performClick();
        FoodSelectionActivity foods = open(FoodSelectionActivity.class, next(meals));
        GridView grid = (GridView) foods.findViewById(R.id.foodSelectionGrid);
        // For this path the seed offers exactly one food.
        assertEquals(1, grid.getAdapter().getCount());
        View dates = grid.getAdapter().getView(0, null, grid);
        assertEquals("تمر وقهوة عربية", text(dates, R.id.foodName));
        dates.findViewById(R.id.nameLayout).performClick();
        // Tapping the name posts the description dialog, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("تمر مع قهوة بالهيل", text(dialog().getWindow().getDecorView(), R.id.foodDescription));

        // Marking the stored booking with kitchen 1 makes its history row show the Arabic kitchen
        // label in the food field.
        store.addBooking(user.id, hall, Booking.CHECK_IN, Booking.CHECK_OUT, "2", "New", "Pending").kitchen = 1;
        OrderHistoryActivity bookings = open(OrderHistoryActivity.class, new Intent());
        ListView rows = (ListView) bookings.findViewById(R.id.historyListView);
        // The history list gets its adapter only once the bookings have loaded.
        until(() -> rows.getAdapter() != null);
        assertEquals("(مطبخ)", text(rows.getAdapter().getView(0, null, rows), R.id.food));
    }
}
