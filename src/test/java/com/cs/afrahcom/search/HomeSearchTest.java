/*
 * Builds MainActivity, whose content frame holds ResortSearchFragment, and submits its search form
 * for a signed-in user with one wedding hall in the store. A successful search starts
 * SearchResultActivity with the price range as extras, and puts the chosen genders and kitchen in
 * static ApiUrls fields. That screen is then built from the intent to check its rows, the heart
 * that stores favourites on the server, and the facility filter. Further tests cover form checks
 * that end in an alert, the date pickers, and the rating prompt after a paid booking has ended.
 */
package com.cs.afrahcom.search;

import static com.cs.afrahcom.MainLooper.until;
import static com.cs.afrahcom.search.SearchScreens.awaitAlert;
import static com.cs.afrahcom.search.SearchScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.RatingActivity;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.activity.SearchResultActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;

/** U3: the home search lists the matches with their price, keeps a favourite and filters by facility. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    private BackendStore store;
    private BackendStore.User user;
    private BackendStore.Resort resort;
    /**
     * The activity holding the home fragment, kept so tests can read the screens it started.
     */
    private FragmentActivity host;

    @Before
    public void seed() {
        store = TestBackend.start();
        store.reset();
    }

    private void seedHome(String language) {
        user = SearchScreens.signIn(store, language);
        resort = SearchScreens.weddingHall(store);
    }

    /** Main's home: the search fragment in its content frame, loaded from the server. */
    private View openHome() throws Exception {
        // setup runs the whole lifecycle, so the fragment is already attached to the content frame
        // when it is looked up.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ResortSearchFragment fragment =
                (ResortSearchFragment) host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ViewPager banners = (ViewPager) fragment.getView().findViewById(R.id.viewPager);
        // The banner pager getting its one page is taken as the sign that the home's server data
        // has arrived.
        until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 1);
        return fragment.getView();
    }

    @Test
    public void searchListsTheHallWithItsPriceKeepsTheHeartAndFilters() throws Exception {
        seedHome("En");
        View home = openHome();
        // today to tomorrow, with a rush rate and a discount on the stay: (2 x 1500 + 300) x 1.5 x 0.9
        store.addRushDays(resort, LocalDate.now().plusDays(1), LocalDate.now().plusDays(1), 1.5);
        store.addDiscount(resort, LocalDate.now(), LocalDate.now(), 10);
        assertEquals("Wedding Hall", text(home, R.id.resort_type_name));
        assertEquals("Riyadh", text(home, R.id.tv_city_name));
        // men and women in a wedding hall pay the family price, the kitchen once
        home.findViewById(R.id.layout_woman).performClick();
        home.findViewById(R.id.layout_kitchen).performClick();
        ((EditText) home.findViewById(R.id.tv_num_of_guests)).setText("120");
        home.findViewById(R.id.tv_search).performClick();
        Intent results = SearchScreens.awaitStarted(host, SearchResultActivity.class);
        // Trace: two days at the family price of 1500 plus the kitchen at 300 give 3300. The 1.5
        // rush rate makes 4950, and the 10 percent discount makes 4455. Only one hall matches, so
        // min and max are the same.
        assertEquals(4455, results.getIntExtra("min", 0));
        assertEquals(4455, results.getIntExtra("max", 0));
        assertEquals("120", ApiUrls.numberOfWomen);
        assertEquals(1, ApiUrls.kitchenSelected);

        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.resultListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Palace", text(row, R.id.result_resort_name));
        assertEquals("King Fahd Road", text(row, R.id.result_resort_address));
        // result_price shows the discounted 4,455, and result_discounted_price shows the 4,950
        // before the discount, both with thousands separators.
        assertEquals("4,455", text(row, R.id.result_price));
        assertEquals("4,950", text(row, R.id.result_discounted_price));
        assertEquals("0 KM", text(row, R.id.result_distance));
        assertEquals("Wedding Hall", text(screen.getWindow().getDecorView(), R.id.tv_resort_type));
        // a row opens the resort's details with the search's price
        list.performItemClick(row, 0, 0);
        // The row passes the search's discounted price on to the details screen as the string
        // 4455, without separators.
        Item chosen = ((ArrayList<Item>) SearchScreens.awaitStarted(screen, ResortDetailsActivity.class)
                .getSerializableExtra("array")).get(0);
        assertEquals(resort.id, chosen.getMaterial());
        assertEquals("4455", chosen.getListPrice());

        // the heart stores the favourite on the server and turns red; a second tap takes it away again
        Drawable.ConstantState red = screen.getResources().getDrawable(R.drawable.fav_selected).getConstantState();
        row.findViewById(R.id.serach_fav_icon).performClick();
        // heart rebuilds the row through the adapter, so the check sees the icon after the server
        // reply rather than the row held above.
        until(() -> heart(list).getConstantState() == red);
        assertTrue(store.favourites(store.favouriteResorts, user.id).contains(resort.id));
        row.findViewById(R.id.serach_fav_icon).performClick();
        until(() -> heart(list).getConstantState() != red);
        assertTrue(store.favourites(store.favouriteResorts, user.id).isEmpty());

        // ticking a facility the hall has keeps it; one it lacks empties the list
        GridView facilities = (GridView) screen.findViewById(R.id.facilityFilterGrid);
        screen.findViewById(R.id.tv_filter).performClick();
        // Grid positions follow the order of ResortSearchFragment.facilityNames, so looking up the
        // name keeps the tap on the right facility.
        facilities.performItemClick(null, ResortSearchFragment.facilityNames.indexOf("Swimming Pool"), 0);
        screen.findViewById(R.id.tv_apply).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Garden is ticked on top of Swimming Pool. The hall lacks it, so no row remains and the
        // no-results view shows.
        facilities.performItemClick(null, ResortSearchFragment.facilityNames.indexOf("Garden"), 0);
        screen.findViewById(R.id.tv_apply).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noResults).getVisibility());
    }

    private static Drawable heart(ListView list) {
        return ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.serach_fav_icon)).getDrawable();
    }

    @Test
    public void aTypeWithoutKitchenDropsTheTickedKitchen() throws Exception {
        seedHome("En");
        View home = openHome();
        home.findViewById(R.id.layout_woman).performClick();
        home.findViewById(R.id.layout_kitchen).performClick();
        ((Spinner) home.findViewById(R.id.resort_spinner)).setSelection(1);
        // Spinner item 1, just selected, is the Resort type, which offers no kitchen. The kitchen
        // ticked before is dropped and kitchenSelected is sent as 0.
        assertEquals("Resort", text(home, R.id.resort_type_name));
        ((EditText) home.findViewById(R.id.tv_num_of_guests)).setText("120");
        home.findViewById(R.id.tv_search).performClick();
        assertEquals(0, ApiUrls.kitchenSelected);
        // No resort of that type is in the store, so the search ends in the No Results Found
        // alert.
        assertEquals("No Results Found", awaitAlert());
    }

    @Test
    public void aCancelledCheckOutPickMovesCheckOutToALaterCheckIn() throws Exception {
        seedHome("En");
        View home = openHome();
        home.findViewById(R.id.layout_checkin).performClick();
        DatePickerDialog checkIn = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate later = LocalDate.now().plusDays(5);
        checkIn.updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
        checkIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the check-out picker that follows the check-in pick moves check-out to the
        // new check-in, five days ahead, making a one-day stay.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The date view holds only the day of the month, padded to two digits, for example 07.
        assertEquals(String.format("%02d", later.getDayOfMonth()), text(home, R.id.tv_checkout_date));
        assertEquals("1", text(home, R.id.tv_number_of_days));
    }

    @Test
    public void aClosedBookingAsksForARatingThatOpensRating() throws Exception {
        seedHome("En");
        // A paid booking that ended two days ago is what makes the home show the rating prompt for
        // Palace.
        store.addBooking(user.id, resort, LocalDate.now().minusDays(3), LocalDate.now().minusDays(2), "2", "New", "Paid");
        View home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rate_layout).getVisibility());
        assertEquals("Rate Palace", text(home, R.id.dialog_title));
        RatingBar stars = (RatingBar) home.findViewById(R.id.ratingBar1);
        // Calling the listener directly with fromUser true acts as the user setting four stars.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        Intent rating = SearchScreens.awaitStarted(host, RatingActivity.class);
        assertEquals(resort.id, rating.getStringExtra("resortId"));
        assertEquals(4f, rating.getFloatExtra("rating", 0), 0);
        // The prompt is hidden once the rating screen has been started with the resort id and the
        // rating.
        assertEquals(View.GONE, home.findViewById(R.id.rate_layout).getVisibility());
    }

    @Test
    public void noGenderChosenIsRefusedInArabic() throws Exception {
        seedHome("Ar");
        View home = openHome();
        // With Arabic chosen, the wedding hall type shows its Arabic name.
        assertEquals("قصور الافراح", text(home, R.id.resort_type_name));
        // Men start out selected, so this tap leaves no gender chosen.
        home.findViewById(R.id.layout_man).performClick();
        ((EditText) home.findViewById(R.id.tv_num_of_guests)).setText("120");
        home.findViewById(R.id.tv_search).performClick();
        assertEquals("يرجى تحديد الجنس", awaitAlert());
        // Any starts left must have no component, so the refused search opened none of the app's
        // screens.
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }
}
