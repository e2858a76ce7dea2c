package com.cs.afrahcom.hostmgmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.backend.BackendStore;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Attribute;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Review;
import com.cs.afrahcom.model.Variant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host and user screen tests share: waiting for server calls, dialogs, prefs, the dashboard's list. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (AsyncTasks work on their own threads) until cond holds, at most 10 s. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no progress dialog shows, i.e. the screen's server calls have answered. */
    public static void settle() {
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ACProgressFlower && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** The last dialog shown that is still up, other than a progress dialog (null if none). */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof ACProgressFlower)) return d;
        }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The first view under root showing text (a swipe menu button, a row's label). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app's language as the drawer's toggle stores it: "En" or "Ar" (the _ar layouts). */
    public static void language(String language) {
        prefs("LANGUAGE_PREFS").edit().putString("language", language).commit();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Starts a screen as its caller does (intent with extras) and lets its first server calls answer. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        settle();
        return activity;
    }

    /** A booking of the resort in the store, made now, starting in inDays days. */
    public static BackendStore.Booking booking(BackendStore store, BackendStore.Resort resort, String status,
                                               String payment, int inDays) {
        synchronized (store) {
            BackendStore.Booking b = new BackendStore.Booking();
            b.resortId = resort.id;
            b.status = status;
            b.paymentStatus = payment;
            b.start = LocalDate.now().plusDays(inDays);
            b.end = b.start.plusDays(1);
            b.reservationDate = BackendStore.nowIso();
            b.userName = "Guest " + status;
            b.mobileNo = "966500000099";
            b.noOfMen = "100";
            b.noOfWomen = "50";
            b.totalPrice = "5000";
            b.advancePrice = "500";
            return store.add(b);
        }
    }

    /**
     * The ArrayList<Product> that HostDashboardFragment builds from the resort-details reply and hands to
     * Discounts, RushDays and UpdatePhotos as "array" (its field mapping; prices as it formats them).
     */
    public static ArrayList<Product> dashboardResorts(String resortId) throws Exception {
        JSONObject d = new JSONObject(new ApiClient().getResponse(ApiUrls.RESORT_DETAILS_URL + resortId
                + "&UserId=0&UserType=2")).getJSONObject("Success").getJSONArray("ResortDetails").getJSONObject(0);
        Product p = new Product();
        p.setCategory(d.getString("ResortId"));
        p.setColor(d.getString("ResortName_Ar"));
        p.setBrand(d.getString("ResortName"));
        p.setUpdatedDate(d.getString("CityId"));
        p.setModel(d.getString("City"));
        p.setMaterial(d.getString("Description_Ar"));
        p.setSize(d.getString("Description"));
        p.setWeight(d.getString("ResortAddress"));
        p.setDimensions(d.getString("ResortType"));
        p.setBarcode(d.getString("MinCapacity"));
        p.setCondition(d.getString("MaxCapacity"));
        p.setDiscount(d.getString("Latitude"));
        p.setTax(d.getString("Longitude"));
        p.setQuantity(d.getString("Rating"));
        p.setShipping(d.getString("Approved"));
        p.setSku(d.getString("AdvanceAmount"));
        p.setExpiryDate(d.getString("VatAvailability"));
        p.setUrl(d.getString("BankName"));
        p.setStartDate(d.getString("IbanNumber"));
        p.setEndDate(d.getString("VatNumber"));
        ArrayList<Attachment> images = new ArrayList<>();
        JSONArray a = d.getJSONArray("ResortImage");
        for (int i = 0; i < a.length(); i++) {
            Attachment image = new Attachment();
            image.setFileName(a.getJSONObject(i).getString("ImageName"));
            image.setUrl(a.getJSONObject(i).getString("Source"));
            images.add(image);
        }
        p.setMedia(images);
        ArrayList<Review> facilities = new ArrayList<>();
        a = d.getJSONArray("Facililty");
        for (int i = 0; i < a.length(); i++) {
            Review f = new Review();
            f.setBody(a.getJSONObject(i).getString("FacilityId"));
            f.setAuthor(a.getJSONObject(i).getString("FacilityName"));
            f.setRating(a.getJSONObject(i).getString("FacilityName_Ar"));
            f.setTitle(a.getJSONObject(i).getString("FacilityImage"));
            facilities.add(f);
        }
        p.setReviews(facilities);
        String[][] day = new String[7][];
        a = d.getJSONArray("Prices");
        for (int i = 0; i < 7; i++) {
            JSONObject o = a.getJSONObject(i).getJSONObject(BackendStore.DAYS[i]);
            day[i] = new String[]{whole(o, "MenPrice"), whole(o, "WomanPrice"), whole(o, "FamilyPrice"), whole(o, "KitchenPrice")};
        }
        p.setRating(day[0][0]); p.setReviewCount(day[0][1]); p.setVisibility(day[0][2]); p.setManufacturer(day[0][3]);
        p.setReleaseDate(day[1][0]); p.setImageUrl(day[1][1]); p.setSlug(day[1][2]);
        p.setThumbnailUrl(day[2][0]); p.setVideoUrl(day[2][1]); p.setTags(day[2][2]);
        p.setTitle(day[3][0]); p.setSubtitle(day[3][1]); p.setNotes(day[3][2]);
        p.setShortDescription(day[4][0]); p.setLongDescription(day[4][1]); p.setStatus(day[4][2]);
        p.setKeywords(day[5][0]); p.setSeller(day[5][1]); p.setPriority(day[5][2]);
        p.setSellerLocation(day[6][0]); p.setSellerContact(day[6][1]); p.setLanguage(day[6][2]);
        ArrayList<Variant> rush = new ArrayList<>();
        a = d.getJSONArray("RushDays");
        for (int i = 0; i < a.length(); i++) {
            Variant v = new Variant();
            v.setImage(a.getJSONObject(i).getString("RushId"));
            v.setColor(a.getJSONObject(i).getString("StartDate"));
            v.setSize(a.getJSONObject(i).getString("EndDate"));
            v.setStock(a.getJSONObject(i).getString("Rate"));
            rush.add(v);
        }
        p.setVariants(rush);
        ArrayList<Attribute> discounts = new ArrayList<>();
        a = d.getJSONArray("Discounts");
        for (int i = 0; i < a.length(); i++) {
            Attribute v = new Attribute();
            v.setLabel(a.getJSONObject(i).getString("DiscountId"));
            v.setName(a.getJSONObject(i).getString("StartDate"));
            v.setValue(a.getJSONObject(i).getString("EndDate"));
            v.setUnit(a.getJSONObject(i).getString("Percentage"));
            discounts.add(v);
        }
        p.setAttributes(discounts);
        ArrayList<Product> resorts = new ArrayList<>();
        resorts.add(p);
        return resorts;
    }

    private static String whole(JSONObject o, String key) throws Exception {
        return Long.toString(Math.round(Double.parseDouble(o.getString(key))));
    }
}
