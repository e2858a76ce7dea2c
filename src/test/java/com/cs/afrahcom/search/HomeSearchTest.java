package com.cs.afrahcom.search;

import static com.cs.afrahcom.search.SearchScreens.await;
import static com.cs.afrahcom.search.SearchScreens.awaitAlert;
import static com.cs.afrahcom.search.SearchScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.SearchResultActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.ResortSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.concurrent.Callable;

/** U3: the home search lists the matches with their price, keeps a favourite and filters by facility. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    private BackendStore store;
    private BackendStore.User user;
    private BackendStore.Resort resort;
    private FragmentActivity host;

    @Before
    public void seed() {
        store = TestBackend.start();
    }

    /** The home screen's fragment in its own activity, loaded from the server. */
    private View openHome(String language) throws Exception {
        user = SearchScreens.signIn(store, language);
        resort = SearchScreens.weddingHall(store);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ResortSearchFragment fragment = new ResortSearchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager banners = (ViewPager) fragment.getView().findViewById(R.id.viewPager);
                return banners.getAdapter() != null && banners.getAdapter().getCount() == 1;
            }
        });
        return fragment.getView();
    }

    @Test
    public void searchListsTheHallWithItsPriceKeepsTheHeartAndFilters() throws Exception {
        View home = openHome("En");
        // today to tomorrow: two days at the men's price, with a rush rate and a discount on the stay
        store.addRushDays(resort, LocalDate.now().plusDays(1), LocalDate.now().plusDays(1), 1.5);
        store.addDiscount(resort, LocalDate.now(), LocalDate.now(), 10);
        assertEquals("Wedding Hall", text(home, R.id.resort_type_name));
        assertEquals("Riyadh", text(home, R.id.tv_city_name));
        ((EditText) home.findViewById(R.id.tv_num_of_guests)).setText("120");
        home.findViewById(R.id.tv_search).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(host).peekNextStartedActivity() != null;
            }
        });
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(2700, results.getIntExtra("min", 0));
        assertEquals(2700, results.getIntExtra("max", 0));

        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.resultListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Palace", text(row, R.id.result_resort_name));
        assertEquals("King Fahd Road", text(row, R.id.result_resort_address));
        assertEquals("2,700", text(row, R.id.result_price));
        assertEquals("3,000", text(row, R.id.result_discounted_price));
        assertEquals("Wedding Hall", text(screen.getWindow().getDecorView(), R.id.tv_resort_type));

        // the heart stores the favourite on the server
        row.findViewById(R.id.serach_fav_icon).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.favourites(store.favouriteResorts, user.id).contains(resort.id);
            }
        });

        // ticking a facility the hall has keeps it; one it lacks empties the list
        GridView facilities = (GridView) screen.findViewById(R.id.facilityFilterGrid);
        screen.findViewById(R.id.tv_filter).performClick();
        facilities.performItemClick(null, ResortSearchFragment.facilityNames.indexOf("Swimming Pool"), 0);
        screen.findViewById(R.id.tv_apply).performClick();
        assertEquals(1, list.getAdapter().getCount());
        facilities.performItemClick(null, ResortSearchFragment.facilityNames.indexOf("Garden"), 0);
        screen.findViewById(R.id.tv_apply).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noResults).getVisibility());
    }

    @Test
    public void noGenderChosenIsRefusedInArabic() throws Exception {
        View home = openHome("Ar");
        assertEquals("قصور الافراح", text(home, R.id.resort_type_name));
        home.findViewById(R.id.layout_man).performClick();
        ((EditText) home.findViewById(R.id.tv_num_of_guests)).setText("120");
        home.findViewById(R.id.tv_search).performClick();
        assertEquals("يرجى تحديد الجنس", awaitAlert());
        assertTrue(shadowOf(host).peekNextStartedActivity() == null);
    }
}
