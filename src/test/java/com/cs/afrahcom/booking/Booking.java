/*
 * Shared helpers for the booking tests. They seed a signed-in guest and a hall in the backend
 * store, set the static search state that the home search would leave behind, and build a
 * search-result Item. They open ResortDetailsActivity the same way a result row does, start
 * screens from their intents, and wait for the next started activity. They also find the dialog
 * that is showing, click inside it, and read texts and dates in the format the screens use. The
 * search state lives in static fields of ApiUrls and ResortSearchFragment, so searchResult must
 * run before details, and each test sets it again.
 */
package com.cs.afrahcom.booking;

import static com.cs.afrahcom.MainLooper.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.model.Review;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;

/** What the booking tests share: the signed-in guest, the hall, its search result, waiting. */
final class Booking {

    /**
     * The stay is one night, starting ten days from today, so the dates are always in the future
     * whenever the tests run.
     */
    static final LocalDate CHECK_IN = LocalDate.now().plusDays(10), CHECK_OUT = CHECK_IN.plusDays(1);

    private Booking() {
    }

    /** A guest signed in as SignIn stores it, in the given language. */
    static BackendStore.User signIn(BackendStore store, String language) {
        BackendStore.User user = store.addUser("Sara", "Ali", "966501234567", "secret123");
        Context app = RuntimeEnvironment.getApplication();
        // Writes the same USER_PREFS keys that a sign-in writes. The profile JSON is wrapped under
        // "profile", and FamilyName is empty.
        app.getSharedPreferences("USER_PREFS", 0).edit().putString("userId", user.id)
                .putString("login_status", "loggedin").putString("mode", "user")
                .putString("user_profile", "{\"profile\":{\"userId\":\"" + user.id + "\",\"fullName\":\"Sara\","
                        + "\"MiddleName\":\"Ali\",\"FamilyName\":\"\",\"mobile\":\"966501234567\",\"email\":\"sara@example.com\"}}")
                .commit();
        // The language is stored separately, and the screens read it to choose English or Arabic
        // texts.
        app.getSharedPreferences("LANGUAGE_PREFS", 0).edit().putString("language", language).commit();
        return user;
    }

    /** A wedding hall for 50 to 500 guests, with two photos. */
    static BackendStore.Resort hall(BackendStore store) {
        BackendStore.Host host = store.addHost("Halls Co", "Omar", "966551234567", "secret123");
        BackendStore.Resort resort = store.addResort(host.id, "1", "1", "Palace", 50, 500, 1000, 800, 1500, 300);
        // addResort does not set the Arabic name, address or coordinates, so they are set here.
        // The details and map tests expect these exact values.
        resort.nameAr = "القصر";
        resort.address = "King Fahd Road";
        resort.latitude = 24.7;
        resort.longitude = 46.6;
        return resort;
    }

    /**
     * What the home search leaves behind for 120 men with the kitchen, and the hall as a search result
     * (SearchResultActivity's Item: 2000 before a 25 % discount, 1500 to pay).
     */
    static Item searchResult(BackendStore.Resort resort) {
        // The dates go in as yyyy-MM-dd strings, and the 120 guests are 120 men plus 0 women.
        ApiUrls.checkInDate = CHECK_IN.toString();
        ApiUrls.checkOutDate = CHECK_OUT.toString();
        ApiUrls.numberOfMen = "120";
        ApiUrls.numberOfWomen = "0";
        ApiUrls.numberOfGuests = "120";
        ApiUrls.kitchenSelected = 1;
        ApiUrls.resortTypeId = resort.typeId;
        // Only the day of the month goes in here, for example "15" for the 15th.
        ResortSearchFragment.checkInDay = String.valueOf(CHECK_IN.getDayOfMonth());
        ResortSearchFragment.numberOfDaysText2 = "2";
        ResortSearchFragment.minStayMet = true;
        // Item's setters carry the resort's data under unrelated names: material holds the id,
        // imageUrl the type, color the name, size the Arabic name and model the address.
        Item item = new Item();
        item.setMaterial(resort.id);
        item.setImageUrl(resort.typeId);
        item.setColor(resort.name);
        item.setSize(resort.nameAr);
        item.setModel(resort.address);
        item.setStock("A hall for weddings");
        item.setStockStatus("قاعة للأفراح");
        // The coordinates are strings equal to the resort's latitude and longitude, which the
        // directions URI later ends with.
        item.setCondition("24.7");
        item.setLanguage("46.6");
        item.setWarranty("4");
        item.setTags("true");
        item.setCurrency("true");
        item.setSeller("500");
        item.setEndDate("25");
        // List price is the 1500 to pay, videoUrl holds the 2000 before the discount, and endDate
        // holds the 25 percent.
        item.setListPrice("1500");
        item.setVideoUrl("2000");
        item.setReviewCount("12");
        ArrayList<Attachment> photos = new ArrayList<>();
        for (String name : new String[]{"hall_1.jpg", "hall_2.jpg"}) {
            Attachment photo = new Attachment();
            // Both photos share the url "1" and differ only by file name, which gives two photos
            // and two pager dots.
            photo.setUrl("1");
            photo.setFileName(name);
            photos.add(photo);
        }
        item.setAttachments(photos);
        // One facility: author is its English label, which the details grid shows; rating is its
        // Arabic label; title is its icon file.
        Review parking = new Review();
        parking.setAuthor("Parking");
        parking.setRating("مواقف سيارات");
        parking.setTitle("facility_parking.png");
        ArrayList<Review> facilities = new ArrayList<>();
        facilities.add(parking);
        item.setRelatedItems(facilities);
        return item;
    }

    /** ResortDetails as a search result row opens it. */
    static ResortDetailsActivity details(Item result) {
        ArrayList<Item> results = new ArrayList<>();
        results.add(result);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResortDetailsActivity.class)
                .putExtra("array", results).putExtra("position", 0).putExtra("class", "home");
        ResortDetailsActivity screen = Robolectric.buildActivity(ResortDetailsActivity.class, intent).setup().get();
        // Running the main looper's pending tasks makes the screen fill its views before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Starts the screen an intent names, as the system would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen starts another one and returns its intent. */
    static Intent next(final Activity screen) throws Exception {
        // peek leaves the intent in place while waiting, and the get then removes it, so the next
        // call waits for a newer start.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The showing AlertDialog (the app's own layouts). */
    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null once the latest dialog has been dismissed, so callers cannot act on a
        // closed dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The click may post its work to the main looper, so idling runs that work before the
        // caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A date as the screens show it: dd-MM-yyyy. */
    static String dayFirst(LocalDate date) {
        // The day and month are zero-padded to two digits: day 5 of month 3 gives "05-03-"
        // followed by the four-digit year.
        return String.format("%02d-%02d-%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
