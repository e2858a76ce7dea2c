/*
 * Robolectric tests for the guest's booking path. They cover the resort details screen, with its
 * photos, map, directions and chat. They also reserve a site visit and book now with catering
 * through the food screens, and list the guest's bookings and pending site visits. Each test gets
 * a fresh backend store with a signed-in English guest and one hall. Most tests start from the
 * Item that Booking.searchResult builds, then follow each started intent with Booking.next and
 * Booking.open. The stored booking record is checked field by field.
 */
package com.cs.afrahcom.booking;

import static com.cs.afrahcom.MainLooper.until;
import static com.cs.afrahcom.booking.Booking.CHECK_IN;
import static com.cs.afrahcom.booking.Booking.CHECK_OUT;
import static com.cs.afrahcom.booking.Booking.click;
import static com.cs.afrahcom.booking.Booking.dialog;
import static com.cs.afrahcom.booking.Booking.next;
import static com.cs.afrahcom.booking.Booking.open;
import static com.cs.afrahcom.booking.Booking.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.CateringSearchActivity;
import com.cs.afrahcom.activity.FoodSelectionActivity;
import com.cs.afrahcom.activity.OrderHistoryActivity;
import com.cs.afrahcom.activity.OrderPendingUserActivity;
import com.cs.afrahcom.activity.OrderTrackingActivity;
import com.cs.afrahcom.activity.ReservationActivity;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.freshchat.consumer.sdk.activity.ConversationDetailActivity;
import com.freshchat.consumer.sdk.api.ApiClient;
import com.freshchat.consumer.sdk.beans.User;
import com.google.android.gms.maps.SupportMapFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** U10, U11, U13, U14: resort details, reserving (site visit, book now with catering), bookings, site visits. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * A new store is made for each test in seed, so bookings never carry over from one test to the
     * next.
     */
    private BackendStore store;
    private BackendStore.User user;
    private BackendStore.Resort hall;

    @Before
    public void seed() {
        // The store comes from TestBackend.start, before the guest and hall that depend on it are
        // added.
        store = TestBackend.start();
        user = Booking.signIn(store, "En");
        hall = Booking.hall(store);
    }

    @Test
    public void resortDetailsShowTheHallItsPhotosWithDotsItsMapWithDirectionsAndChat() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFS", 0);
        String profile = prefs.getString("user_profile", null);
        // The profile is kept in a variable so it can be put back later. Removing it makes the
        // chat ask for sign-in first.
        prefs.edit().remove("login_status").remove("user_profile").commit(); // a guest until the chat
        ResortDetailsActivity screen = Booking.details(Booking.searchResult(hall));
        assertEquals("Palace", text(screen, R.id.resortName));
        assertEquals("King Fahd Road", text(screen, R.id.resortAddress));
        assertEquals("12 KM", text(screen, R.id.resortDistance));
        // The 1500 list price is shown with a thousands separator.
        assertEquals("1,500", text(screen, R.id.resortPrice));
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.rating_bar)).getRating(), 0);
        GridView facilities = (GridView) screen.findViewById(R.id.facilitiesGridView);
        assertEquals("Parking", text(facilities.getAdapter().getView(0, null, facilities), R.id.checkboxText));
        // Tapping the name opens a dialog with the hall's English description.
        screen.findViewById(R.id.nameLayout).performClick();
        assertEquals("A hall for weddings", text(dialog().getWindow().getDecorView(), R.id.foodDescription));

        // a photo opens the pager on it, one dot a photo
        screen.findViewById(R.id.layoutPhotos).performClick();
        GridView photos = (GridView) screen.findViewById(R.id.photosGrid);
        // Tapping photo 1 opens the pager on page 1, and it has one dot for each of the two
        // photos.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imagesLayout).getVisibility());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.indicator)).getChildCount());

        // the map's marker, its info window opening directions to the hall
        screen.findViewById(R.id.layoutMap).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_fragment).getVisibility());
        ViewGroup map = (ViewGroup) ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The marker's info window is the map view's second child, and its text starts with the
        // name and the address.
        TextView marker = (TextView) map.getChildAt(1);
        assertTrue(marker.getText().toString().startsWith("Palace\nKing Fahd Road"));
        marker.performClick();
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Directions open as a VIEW intent whose URI ends with the hall's coordinates as the
        // destination.
        assertTrue(directions.getDataString().endsWith("&daddr=24.7,46.6"));

        // the chat: a guest signs in first, then the user reaches the chat stand-in through UserUpdateTask
        screen.findViewById(R.id.layoutChat).performClick();
        Intent signIn = next(screen);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The login is put back before the result is delivered, so the screen finds the guest
        // signed in.
        prefs.edit().putString("login_status", "loggedin").putString("user_profile", profile).commit();
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, null);
        // The test resumes the screen itself after the result; only then is the chat activity
        // started.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals(ConversationDetailActivity.class.getName(), next(screen).getComponent().getClassName());
        final ApiClient chatServer = new ApiClient(screen);
        // The chat client's user is filled in after the start, so the test waits until an email is
        // present.
        until(() -> chatServer.getUser() != null && chatServer.getUser().getEmail() != null);
        User sent = chatServer.getUser();
        assertEquals("Sara", sent.getFirstName());
        assertEquals("Ali", sent.getLastName());
        assertEquals("sara@example.com", sent.getEmail());
        // The stored mobile "966501234567" is sent split into the country code "+966" and the nine
        // local digits.
        assertEquals("+966", sent.getPhoneCountry());
        assertEquals("501234567", sent.getPhone());
    }

    @Test
    public void aSiteVisitIsStoredWithTheGuestsChoicesAndTrackedAsPending() throws Exception {
        ResortDetailsActivity screen = Booking.details(Booking.searchResult(hall));
        screen.findViewById(R.id.tv_reserve).performClick();
        AlertDialog type = dialog();
        // Choosing the pending layout and continuing stores a site visit: booking type "1" with
        // status "Pending".
        click(type, R.id.pendingReservationLayout);
        click(type, R.id.tv_continue);
        Intent tracking = next(screen);
        assertEquals(OrderTrackingActivity.class.getName(), tracking.getComponent().getClassName());

        // The tracking intent carries the new booking's id, which is also its key in
        // store.bookings.
        BackendStore.Booking booking = store.bookings.get(tracking.getStringExtra("bookingID"));
        assertEquals(user.id, booking.userId);
        assertEquals(CHECK_IN, booking.start);
        assertEquals(CHECK_OUT, booking.end);
        assertEquals("120", booking.noOfMen);
        assertEquals("0", booking.noOfWomen);
        assertEquals(1, booking.kitchen);
        assertEquals(0, booking.catering);
        assertEquals("1", booking.bookingType);
        assertEquals("Pending", booking.status);
        // 1725 fits 1500 to pay plus 225 VAT, which is 15 percent of 1500.
        assertEquals("1725", booking.totalPrice);

        OrderTrackingActivity status = open(OrderTrackingActivity.class, tracking);
        // The status text arrives after the server reply, so the test waits for its start before
        // reading the other fields.
        until(() -> text(status, R.id.tv_status).startsWith("Site visit pending"));
        assertEquals("Palace", text(status, R.id.resortName));
        assertEquals(Booking.dayFirst(CHECK_IN) + " / " + Booking.dayFirst(CHECK_OUT), text(status, R.id.tv_dates));
    }

    @Test
    public void bookNowWithSnacksAloneIsPostedWithTheChosenFood() throws Exception {
        ResortDetailsActivity screen = Booking.details(Booking.searchResult(hall));
        screen.findViewById(R.id.tv_reserve).performClick();
        AlertDialog type = dialog();
        click(type, R.id.bookNowLayout);
        click(type, R.id.tv_continue);
        AlertDialog addCatering = dialog();
        assertEquals("Do you want to add catering?", text(addCatering.getWindow().getDecorView(), R.id.desc));
        // Answering yes to catering starts the catering search, not the reservation summary.
        click(addCatering, R.id.pos_btn);

        CateringSearchActivity meals = open(CateringSearchActivity.class, next(screen));
        // The test waits until the latest dialog has closed before reading the catering screen.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("120", text(meals, R.id.tv_num_of_guests));
        // After these three taps, the stored booking has no breakfast, lunch or dinner and has
        // snacks set to 1.
        for (int meal : new int[]{R.id.breakfastTitle, R.id.lunchTitle, R.id.dinnerTitle}) {
            meals.findViewById(meal).performClick();
        }
        meals.findViewById(R.id.tv_search).performClick();

        FoodSelectionActivity foods = open(FoodSelectionActivity.class, next(meals));
        GridView grid = (GridView) foods.findViewById(R.id.foodSelectionGrid);
        // The food grid has three foods, and row 1 must be Kunafa, because the test selects that
        // row.
        assertEquals(3, grid.getAdapter().getCount());
        View kunafa = grid.getAdapter().getView(1, null, grid);
        assertEquals("Kunafa", text(kunafa, R.id.foodName));
        kunafa.findViewById(R.id.nameLayout).performClick();
        assertEquals("Cheese kunafa with syrup", text(dialog().getWindow().getDecorView(), R.id.foodDescription));
        kunafa.findViewById(R.id.foodSelectIcon).performClick();
        // Submitting with one food selected leads to the summary, which counts "1 foods".
        foods.findViewById(R.id.tv_submit).performClick();

        ReservationActivity summary = open(ReservationActivity.class, next(foods));
        assertEquals("Palace", text(summary, R.id.resortName));
        assertEquals("Catering: sweets and snacks (1 foods)", text(summary, R.id.tv_catering));
        assertEquals("1,725 SAR", text(summary, R.id.tv_total));
        summary.findViewById(R.id.tv_confirm).performClick();

        // Confirming starts a screen whose intent names the new booking's id.
        BackendStore.Booking booking = store.bookings.get(next(summary).getStringExtra("bookingID"));
        assertEquals("2", booking.bookingType);
        // Book now is stored as type "2" with status "New", unlike the site visit, which is type
        // "1" with status "Pending".
        assertEquals("New", booking.status);
        assertEquals(CHECK_IN, booking.start);
        assertEquals(CHECK_OUT, booking.end);
        assertEquals("120", booking.noOfMen);
        assertEquals(1, booking.kitchen);
        assertEquals(1, booking.catering);
        assertEquals(1, booking.snacks);
        assertEquals(0, booking.breakfast + booking.lunch + booking.dinner);
        assertEquals("6", booking.foodIds);
        // The discount 500 is 2000 less 1500, and the VAT 225 matches the site visit's.
        assertEquals("500", booking.discountPrice);
        assertEquals("225", booking.vatPrice);
    }

    @Test
    public void bookingsListEveryBookingOfTheGuestNewestFirst() throws Exception {
        // The guest gets two bookings and another user gets one, so the count of 2 shows that
        // other users' bookings are left out.
        store.addBooking(user.id, hall, CHECK_IN, CHECK_OUT, "2", "New", "Pending");
        store.addBooking(user.id, hall, CHECK_IN.plusDays(7), CHECK_IN.plusDays(7), "1", "Pending", "Pending");
        store.addBooking(store.addUser("Omar", "Saleh", "966509999999", "secret123").id, hall,
                CHECK_IN.plusDays(9), CHECK_IN.plusDays(9), "2", "New", "Pending");
        OrderHistoryActivity screen = open(OrderHistoryActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.historyListView);
        until(() -> list.getAdapter() != null);
        assertEquals("2", text(screen, R.id.historyCount));
        // Row 0 is the booking added second and row 1 the one added first. A status of "New" is
        // shown as "Booked".
        View newest = list.getAdapter().getView(0, null, list), first = list.getAdapter().getView(1, null, list);
        assertEquals("Palace", text(newest, R.id.resortName));
        assertEquals("Pending", text(newest, R.id.bookingSatus));
        assertEquals("Booked", text(first, R.id.bookingSatus));
        assertEquals(Booking.dayFirst(CHECK_IN) + " / " + Booking.dayFirst(CHECK_OUT), text(first, R.id.reservationDate));
    }

    @Test
    public void siteVisitRequestsListThePendingOnesWithTheirCountdownAndOpenTheirTracking() throws Exception {
        // Only the booking of type "1" with status "Pending" counts as a site visit request, so
        // the count is 1.
        BackendStore.Booking visit = store.addBooking(user.id, hall, CHECK_IN, CHECK_OUT, "1", "Pending", "Pending");
        store.addBooking(user.id, hall, CHECK_IN.plusDays(7), CHECK_IN.plusDays(7), "2", "New", "Pending");
        OrderPendingUserActivity screen = open(OrderPendingUserActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.historyListView);
        until(() -> list.getAdapter() != null);
        assertEquals("1", text(screen, R.id.historyCount));
        // The countdown text of the pending visit must begin with "47:".
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.timer).startsWith("47:"));
        // Tapping the row opens tracking for that same visit's id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent tracking = next(screen);
        assertEquals(OrderTrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(visit.id, tracking.getStringExtra("bookingID"));
    }
}
