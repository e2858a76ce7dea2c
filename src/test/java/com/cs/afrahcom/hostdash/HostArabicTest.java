/*
 * Seeds a host with one resort carrying an Arabic name, switches LANGUAGE_PREFS to Ar, and walks
 * three host screens: the dashboard, the edit screen reached from its menu, and property
 * registration. Each step waits with MainLooper.until for loaded data before reading text. The
 * visible labels are then compared with Arabic strings. The store is reset first so this resort is
 * the host's only one.
 */
package com.cs.afrahcom.hostdash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cs.afrahcom.MainLooper;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.HostEditResortDetailsActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.host.InsertResortFragment;
import com.cs.afrahcom.hostmgmt.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host screens in Arabic: their _ar layouts, Arabic names and types. */
@RunWith(RobolectricTestRunner.class)
public class HostArabicTest {

    @Test
    public void dashboardEditAndRegistrationInArabic() {
        BackendStore store = TestBackend.start();
        store.reset();
        BackendStore.Host host = Host.signIn(store);
        BackendStore.Resort resort = store.addResort(host.id, "3", "1", "Pearl Hall", 50, 400, 100, 90, 0, 0);
        // The Arabic name is set on the returned stored object, which the dashboard reads when it
        // loads the resort.
        resort.nameAr = "قاعة اللؤلؤة";
        RuntimeEnvironment.getApplication().getSharedPreferences("LANGUAGE_PREFS", 0).edit()
                .putString("language", "Ar").commit();

        FragmentActivity dashboard = Host.show(HostDashboardFragment.class);
        TextView name = (TextView) dashboard.findViewById(R.id.resortName);
        // The name view is filled only after the dashboard has loaded the resort, so the test
        // waits for non-empty text.
        MainLooper.until(() -> name.length() > 0);
        assertEquals("قاعة اللؤلؤة", name.getText().toString());
        assertEquals("الفنادق", ((TextView) dashboard.findViewById(R.id.resortType)).getText().toString());
        // more opens the menu, and editResort starts the edit screen, whose intent is then
        // replayed into a built activity.
        Host.click(name.getRootView(), R.id.more);
        Host.click(name.getRootView(), R.id.editResort);
        Intent request = Host.next(dashboard);
        HostEditResortDetailsActivity edit = Robolectric.buildActivity(HostEditResortDetailsActivity.class, request)
                .setup().get();
        assertEquals("قاعات الفنادق", ((TextView) edit.findViewById(R.id.categoryName)).getText().toString());
        assertEquals("قاعة اللؤلؤة", ((EditText) edit.findViewById(R.id.et_ResortNameAr)).getText().toString());

        // A second MainActivity is started with "startwith" 2, which opens registration.
        FragmentActivity register = Host.show(InsertResortFragment.class);
        Spinner cities = (Spinner) register.findViewById(R.id.city_spinner);
        // The city label is read only once the spinner has its adapter, meaning the cities have
        // loaded.
        MainLooper.until(() -> cities.getAdapter() != null);
        assertEquals("الرياض", ((TextView) register.findViewById(R.id.tv_city_name)).getText().toString());
    }
}
