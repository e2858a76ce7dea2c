/*
 * Robolectric tests for the user and host notification screens and the More menu, run against the
 * shared backend store that AccountsTestBase provides. Each test first seeds the store and the
 * shared preferences the screen reads: the user or host id, the language, and the static tab or
 * item selection in MainActivity. It then opens the activity, waits for the list adapter to be
 * set, and checks the first row. It also checks what opening the screen changes: the read flag in
 * the store, the reset static selection, and the broadcast that is sent. The More test clicks its
 * entries one after another and checks each intent they start.
 */
package com.cs.afrahcom.accounts;

import static com.cs.afrahcom.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.CaterersActivity;
import com.cs.afrahcom.activity.HostNotificationsActivity;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.MoreActivity;
import com.cs.afrahcom.activity.SocialMediaWebView;
import com.cs.afrahcom.activity.UserNotificationsActivity;
import com.cs.afrahcom.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U16 and H12: notifications listed, empty view, badge reset; U17: More opens its parts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndMoreTest extends AccountsTestBase {

    @Test
    public void userNotificationsAreListedAndTheBadgeReset() {
        // The notification is sent with the type "new", but the row title expected below is
        // "Booked", so the screen shows its own label for that type rather than the raw value.
        String userId = store.addUser("Sara", "Ali", "966500000050", "password1").id;
        store.notify(userId, null, "new", "Your booking at Qasr Halls is confirmed.");
        prefs("USER_PREFS").edit().putString("userId", userId).commit();
        // The tab is set to 2 here so that the assertion at the end can show that opening the
        // notifications resets it to 0.
        MainActivity.selectedTab = 2;

        UserNotificationsActivity screen = open(UserNotificationsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.historyListView);
        // The adapter is only set once the server reply has been handled, so reading the count
        // before this wait would dereference a null adapter.
        until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Booked", ((TextView) row.findViewById(R.id.messages_title)).getText().toString());
        assertEquals("Your booking at Qasr Halls is confirmed.", ((TextView) row.findViewById(R.id.messages_text)).getText().toString());
        assertTrue(store.notifications.get(0).read); // the server's unread count (Main's badge) drops
        assertEquals(0, MainActivity.selectedTab);
        // Any broadcast with the action "data_action" passes; the test checks neither its extras
        // nor how many were sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "data_action".equals(i.getAction())));
    }

    @Test
    public void noNotificationsShowsTheEmptyView() {
        // No notify call is made for this user, so the server returns an empty list and the screen
        // must show its empty view instead.
        prefs("USER_PREFS").edit().putString("userId", store.addUser("Omar", "Hassan", "966500000051", "password1").id).commit();
        UserNotificationsActivity screen = open(UserNotificationsActivity.class);
        View empty = screen.findViewById(R.id.noBookingsDone);
        // The empty view becomes visible only after the reply arrives, so the test waits for that
        // first and checks the hidden list afterwards.
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.historyListView).getVisibility());
    }

    @Test
    public void hostNotificationsInArabic() {
        String hostId = store.addHost("Dar Events", "Khalid", "966500000052", "password1").id;
        // Approving the new resort is what gives the host its single notification, so row 0 exists
        // only because of this line.
        store.approve(store.addResort(hostId, "1", "1", "Qasr", 10, 100, 1, 1, 1, 1), true);
        prefs("HOST_PREFS").edit().putString("hostId", hostId).commit();
        // With "Ar" stored, both the row title and the screen heading are expected in Arabic.
        prefs("LANGUAGE_PREFS").edit().putString("language", "Ar").commit();
        // Set to 3 beforehand, for the same reason as selectedTab above: the test then sees it
        // reset to 0.
        MainActivity.selectedItem = 3;

        HostNotificationsActivity screen = open(HostNotificationsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.historyListView);
        until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("تم اعتماد الموقع", ((TextView) row.findViewById(R.id.messages_title)).getText().toString());
        assertEquals("إشعارات", ((TextView) screen.findViewById(R.id.tv_booking_history)).getText().toString());
        assertEquals(0, MainActivity.selectedItem);
    }

    @Test
    public void moreOpensTheTermsThePagesAndTheCaterers() {
        MoreActivity more = open(MoreActivity.class);
        click(more, R.id.more_terms);
        // The terms entry opens WebViewActivity with the extra "webview_toshow" set to "user".
        assertEquals("user", next(more, WebViewActivity.class).getStringExtra("webview_toshow"));
        click(more, R.id.more_instagram);
        Intent page = next(more, SocialMediaWebView.class);
        // The title and the URL are joined with one space, so a single assertion covers both
        // extras.
        assertEquals("Instagram https://www.instagram.com/", page.getStringExtra("title") + " " + page.getStringExtra("url"));

        click(more, R.id.more_caterers);
        next(more, CaterersActivity.class);

        // This click comes last because it stores "Ar" and also finishes More with RESULT_OK,
        // leaving no screen to click on.
        click(more, R.id.more_language);
        assertEquals("Ar", prefs("LANGUAGE_PREFS").getString("language", ""));
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
    }
}
