/*
 * Common base for the accounts tests. A @Before hook starts the backend and keeps its store, and
 * static helpers open screens, follow started intents, type, click, and read field errors or alert
 * text. Helpers that depend on server replies wait with MainLooper.until. click only idles the
 * main looper once, so a test must wait separately for anything a background task posts later.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.model.KeyValue;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Starts the stand-in backend and gives the accounts tests their few moves on the screens. */
public abstract class AccountsTestBase {

    protected BackendStore store;

    @Before
    public void startBackend() {
        // Runs before every test, so store is set before any test body touches it.
        store = TestBackend.start();
    }

    /** Fills ApiUrls.cities from the server's cities, as Main's home screen does. */
    protected void homeCities() throws Exception {
        // Cleared first so repeated calls do not add cities twice. Entries follow the order of the
        // store's values(), with CityName as key and CityId as value.
        ApiUrls.cities.clear();
        for (JSONObject city : store.cities.values()) {
            KeyValue kv = new KeyValue();
            kv.setKey(city.getString("CityName"));
            kv.setValue(city.getString("CityId"));
            ApiUrls.cities.add(kv);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The intent from last started (waiting for its task), which must open screen. */
    protected static Intent next(Activity from, Class<?> screen) {
        // peek leaves the intent in place while waiting; getNextStartedActivity then takes it, so
        // the next call sees the following start.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen that from started last, with the intent it was given. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(screen, next(from, screen));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs anything the click posted to the main thread; results of background work still need
        // until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static CharSequence error(Activity a, int id) {
        // Null when the field shows no error.
        return ((EditText) a.findViewById(id)).getError();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for an alert (alert_dialog layout) and returns its text. */
    protected static String awaitAlert() {
        until(() -> alert() != null);
        return ((TextView) alert().findViewById(R.id.desc)).getText().toString();
    }

    protected static Dialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog with a desc view counts, so progress dialogs and closed alerts
        // give null.
        return d != null && d.isShowing() && d.findViewById(R.id.desc) != null ? d : null;
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static JSONObject storedProfile(String prefs, String key) throws Exception {
        // Expects the key to hold a JSON object string with a "profile" member.
        return new JSONObject(prefs(prefs).getString(key, null)).getJSONObject("profile");
    }
}
