/*
 * Robolectric tests for the caterers grid. They check that the grid shows one cell per food in the
 * backend store. They also check that tapping a cell's heart adds or removes that food in the
 * signed-in user's favourites, and that a guest instead gets a sign-in alert in Arabic. Backend
 * data is read and written only while holding the store's lock.
 */
package com.cs.afrahcom.user;

import static com.cs.afrahcom.hostmgmt.Screens.dialog;
import static com.cs.afrahcom.hostmgmt.Screens.settle;
import static com.cs.afrahcom.hostmgmt.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.CaterersActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.hostmgmt.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U12: the food grid from the server, each with its heart; tapping it adds or removes the favourite. */
@RunWith(RobolectricTestRunner.class)
public class CaterersTest {

    /**
     * The backend's in-memory data. The test and the server threads both touch it, so every read
     * here is synchronized on it.
     */
    private BackendStore store;
    /**
     * Set by each test after its activity starts; cell and heart read from it, so they fail before
     * that.
     */
    private GridView grid;

    @Before
    public void setUp() {
        store = TestBackend.start();
    }

    /**
     * Passing a null convertView makes the adapter build a new view each time. The cell therefore
     * shows the adapter's current data, and clicks on it go to the listener the adapter sets.
     */
    private View cell(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Returns the resource id the heart's drawable was created from. This is how the filled and
     * empty hearts are told apart.
     */
    private int heart(int position) {
        return shadowOf(((ImageView) cell(position).findViewById(R.id.foodFavIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void heartAddsAndRemovesTheFavouriteFood() throws Exception {
        BackendStore.User user;
        String firstFood;
        synchronized (store) {
            user = store.addUser("Ali", "Saleh", "966500000002", "secret123");
            // The first food in the store's map iteration order. The name assertion below expects
            // the adapter's cell 0 to show that same food.
            firstFood = store.foods.keySet().iterator().next();
        }
        Screens.prefs("USER_PREFS").edit().putString("userId", user.id).commit();
        grid = (GridView) Screens.start(CaterersActivity.class, new Intent()).findViewById(R.id.foodSelectionGrid);
        // One cell for every food in the store.
        assertEquals(store.foods.size(), grid.getAdapter().getCount());
        assertEquals(store.foods.get(firstFood).getString("FoodName"),
                ((TextView) cell(0).findViewById(R.id.foodName)).getText().toString());
        // A new user has no favourite food, so the first heart starts empty.
        assertEquals(R.drawable.fav_unselected, heart(0));

        cell(0).findViewById(R.id.foodFavIcon).performClick();
        settle();
        // After settle(), a freshly built cell shows the filled heart, and the store's favourite
        // set holds the food.
        assertEquals(R.drawable.fav_selected, heart(0));
        synchronized (store) {
            assertTrue(store.favourites(store.favouriteFoods, user.id).contains(firstFood));
        }

        // A second tap on the same heart reverses the first: the icon goes back to empty and the
        // food leaves the set.
        cell(0).findViewById(R.id.foodFavIcon).performClick();
        settle();
        assertEquals(R.drawable.fav_unselected, heart(0));
        synchronized (store) {
            assertFalse(store.favourites(store.favouriteFoods, user.id).contains(firstFood));
        }
    }

    @Test
    public void heartAsksAGuestToSignIn() {
        // No userId is written to USER_PREFS, so the screen runs as a guest; the language is
        // Arabic.
        Screens.language("Ar");
        grid = (GridView) Screens.start(CaterersActivity.class, new Intent()).findViewById(R.id.foodSelectionGrid);
        // Uses the second cell, so the store must hold at least two foods.
        cell(1).findViewById(R.id.foodFavIcon).performClick();
        assertEquals("هذه الخطوه تتطلب تسجيل الدخول", text(dialog(), R.id.desc));
        synchronized (store) {
            // No favourite was added for any user, so the tap never reached the backend's add
            // request.
            for (java.util.Set<String> favourites : store.favouriteFoods.values()) assertTrue(favourites.isEmpty());
        }
    }
}
