/*
 * Robolectric tests for the rating screen, started with the extras the rate-your-last-booking
 * prompt passes. setUp gives a signed-in user a booking at a backend resort. The first test checks
 * that submitting stores the resort's stars for that booking and the food bar's stars for every
 * listed food. The second checks that the food section hides when no food is given and that the
 * resort bar holds a minimum of one star.
 */
package com.cs.afrahcom.user;

import static com.cs.afrahcom.hostmgmt.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.RatingActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.hostmgmt.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** U15: rate the resort and the booking's food, stored on the server; a bar never goes below one star. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private BackendStore store;
    private BackendStore.Resort resort;
    private BackendStore.Booking booking;

    @Before
    public void setUp() {
        store = TestBackend.start();
        synchronized (store) {
            BackendStore.User user = store.addUser("Ali", "Saleh", "966500000002", "secret123");
            BackendStore.Host host = store.addHost("Hall Co", "Sami", "966500000001", "secret123");
            // The resort is created inside the store's lock, like the rest of setUp, because the
            // backend's threads share the store.
            resort = store.addResort(host.id, "1", "1", "Palace", 50, 500, 1000, 800, 0, 300);
            booking = Screens.booking(store, resort, "Close", "Paid", -3);
            // The booking helper's result gets the user's id afterwards, so the booking belongs to
            // the signed-in user.
            booking.userId = user.id;
            Screens.prefs("USER_PREFS").edit().putString("userId", user.id).commit();
        }
    }

    /** Started as ResortSearchFragment's rate-your-last-booking prompt starts it. */
    private RatingActivity rate(String foodIds, float stars) {
        // foodIds is a comma-separated list of food ids. "rating" is the starting star count for
        // the resort bar, as a float.
        return Screens.start(RatingActivity.class, new Intent().putExtra("resortName", "Palace")
                .putExtra("resortId", resort.id).putExtra("foodId", foodIds).putExtra("BookingId", booking.id)
                .putExtra("rating", stars));
    }

    @Test
    public void resortAndFoodRated() {
        // Two food ids and 4 resort stars.
        RatingActivity screen = rate("1,2", 4f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.foodLayout).getVisibility());
        ((RatingBar) screen.findViewById(R.id.foodRating)).setRating(5);
        screen.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("Rating submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        synchronized (store) {
            // The resort rating is stored against the booking id with the 4 stars passed as the
            // extra.
            assertEquals(4, store.bookingRating(booking.id).stars);
            assertEquals(5, store.foodRating("1"), 0);
            assertEquals(5, store.foodRating("2"), 0);
        }
    }

    @Test
    public void noFoodAndNoStarBelowOne() {
        // A food id of "0" means no food, so the food section is GONE.
        RatingActivity screen = rate("0", 3f);
        assertEquals(View.GONE, screen.findViewById(R.id.foodLayout).getVisibility());
        RatingBar bar = (RatingBar) screen.findViewById(R.id.resortRating);
        // Setting 0 stars reads back as 1, so the bar holds a minimum of one star.
        bar.setRating(0);
        assertEquals(1, bar.getRating(), 0);
    }
}
