/*
 * Builds the confirmation screen for a booking and sends it. onCreate takes the chosen resort from
 * the serialized "array" list and reads the user's name and mobile from the stored profile. It
 * then derives price, discount, VAT and total into fields and fills the views from those fields
 * plus the selections held statically in ApiUrls. Confirm builds the request body with bookingJson
 * from the same fields, so the amounts posted are the ones shown. BookingTask posts it and, on a
 * returned BookingId, opens OrderTrackingActivity as a new task.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Item;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Book now: the summary of the resort at "position" of "array" with what was chosen (dates, guests,
 * kitchen, catering) and its price; Confirm posts it as a booking (BookingType "2", OrderStatus "New",
 * the advance still to pay) and opens its tracking.
 */
public class ReservationActivity extends AppCompatActivity {

    String language, userId, userName, userMobile;
    Item resort;
    /**
     * Computed once in onCreate and reused by bookingJson; discount stays 0 unless the resort has
     * a positive Discount.
     */
    float price, subtotal, discount, vatAmount, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE).getString("language", "En");
        final boolean english = language.equalsIgnoreCase("En");
        setContentView(english ? R.layout.activity_reservation : R.layout.activity_reservation_ar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unchecked cast of the serialized list; "position" defaults to 0, the first resort.
        ArrayList<Item> resorts = (ArrayList<Item>) getIntent().getSerializableExtra("array");
        resort = resorts.get(getIntent().getIntExtra("position", 0));

        SharedPreferences userPrefs = getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        userId = userPrefs.getString("userId", null);
        try {
            // A missing profile makes parsing fail; the exception is caught, and userName and
            // userMobile stay null.
            JSONObject profile = new JSONObject(userPrefs.getString("user_profile", "")).getJSONObject("profile");
            // Joined with a space; optString gives "" for a missing MiddleName, which leaves a
            // trailing space.
            userName = profile.getString("fullName") + " " + profile.optString("MiddleName", "");
            userMobile = profile.getString("mobile");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prices as ResortDetails reckons them: listPrice is what is paid before VAT, videoUrl the
        // price before a discount (Discount is in endDate, VAT availability in tags).
        price = Float.parseFloat(ApiUrls.formatPrice(resort.getListPrice()));
        // subtotal keeps the list price. When Discount is positive, price becomes the pre-discount
        // price and discount is the difference. For example, listPrice 800 and videoUrl 1000 give
        // price 1000, subtotal 800 and discount 200.
        subtotal = price;
        try {
            // A non-numeric Discount throws and is caught, which leaves price equal to subtotal
            // and discount at 0.
            if (Float.parseFloat(resort.getEndDate()) > 0) {
                price = Float.parseFloat(ApiUrls.formatPrice(resort.getVideoUrl()));
                discount = price - subtotal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // VAT is skipped only when tags is "false" in any case; otherwise it is vatPercent percent
        // of subtotal. With subtotal 800 and a vatPercent of 15, vatAmount is 120 and total is
        // 920.
        vatAmount = "false".equalsIgnoreCase(resort.getTags()) ? 0 : subtotal * (ApiUrls.vatPercent / 100.0F);
        total = subtotal + vatAmount;

        // DecimalFormat uses the last grouping interval, so this groups by threes like "#,###".
        // With no fraction digits, the shown amounts are rounded half-even to whole numbers, using
        // the default locale's symbols.
        DecimalFormat amount = new DecimalFormat("##,##,###");
        String currency = english ? " SAR" : " ريال";
        ((TextView) findViewById(R.id.resortName)).setText(english ? resort.getColor() : resort.getSize());
        ((TextView) findViewById(R.id.tv_dates)).setText(ApiUrls.checkInDate + " / " + ApiUrls.checkOutDate);
        ((TextView) findViewById(R.id.tv_guests)).setText(ApiUrls.numberOfGuests + (english ? " guests" : " ضيف"));
        ((TextView) findViewById(R.id.tv_kitchen)).setText(ApiUrls.kitchenSelected == 1
                ? (english ? "Kitchen: yes" : "المطبخ: نعم") : (english ? "Kitchen: no" : "المطبخ: لا"));
        TextView cateringText = (TextView) findViewById(R.id.tv_catering);
        // The view is hidden entirely when catering is off; otherwise it lists the chosen meals
        // and counts the chosen food ids.
        if (ApiUrls.cateringSelected == 1) {
            cateringText.setText((english ? "Catering: " : "الطعام: ") + meals(english) + " ("
                    + ApiUrls.selectedFoodIds.size() + (english ? " foods)" : " أصناف)"));
        } else {
            cateringText.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_price)).setText(ApiUrls.formatPrice(amount.format(price)) + currency);
        ((TextView) findViewById(R.id.tv_discount)).setText(ApiUrls.formatPrice(amount.format(discount)) + currency);
        ((TextView) findViewById(R.id.tv_vat)).setText(ApiUrls.formatPrice(amount.format(vatAmount)) + currency);
        ((TextView) findViewById(R.id.tv_total)).setText(ApiUrls.formatPrice(amount.format(total)) + currency);
        ((TextView) findViewById(R.id.tv_advance)).setText(advance() + currency);

        // Each tap builds a fresh body from the fields computed in onCreate.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BookingTask().execute(bookingJson().toString());
            }
        });
    }

    /**
     * Meals whose flag is 1 are joined with ", " in the order breakfast, lunch, dinner, snacks; if
     * none is selected, the result is an empty string.
     */
    String meals(boolean english) {
        ArrayList<String> meals = new ArrayList<>();
        if (ApiUrls.breakfastSelected == 1) meals.add(english ? "breakfast" : "الإفطار");
        if (ApiUrls.lunchSelected == 1) meals.add(english ? "lunch" : "الغداء");
        if (ApiUrls.dinnerSelected == 1) meals.add(english ? "dinner" : "العشاء");
        if (ApiUrls.snacksMode == 1) meals.add(english ? "sweets and snacks" : "الحلويات");
        return TextUtils.join(", ", meals);
    }

    /**
     * The seller field supplies the advance shown and posted; null or the literal text "null"
     * falls back to "500".
     */
    String advance() {
        String advance = resort.getSeller();
        return advance == null || advance.equalsIgnoreCase("null") ? "500" : advance;
    }

    /** The same booking ResortDetails posts for a site visit, as a firm booking with its foods. */
    JSONObject bookingJson() {
        // The pattern "0" rounds half-even to a whole number without grouping, so amounts go to
        // formatPrice as plain integers such as "920".
        DecimalFormat whole = new DecimalFormat("0");
        JSONObject booking = new JSONObject();
        // Everything sits inside one try, so an exception, for example from getPackageInfo, leaves
        // every key after it out of the returned object, which is still posted.
        try {
            JSONObject details = new JSONObject();
            details.put("StartDate", ApiUrls.formatPrice(ApiUrls.checkInDate));
            details.put("EndDate", ApiUrls.formatPrice(ApiUrls.checkOutDate));
            details.put("UserId", userId);
            details.put("ResortId", resort.getMaterial());
            details.put("BookingType", "2");
            details.put("Comments", "Android v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            details.put("PaymentMode", "1");
            details.put("TotalPrice", ApiUrls.formatPrice(whole.format(total)));
            details.put("Price", ApiUrls.formatPrice(whole.format(price)));
            details.put("DiscountPrice", ApiUrls.formatPrice(whole.format(discount)));
            details.put("SubtotalPrice", ApiUrls.formatPrice(whole.format(subtotal)));
            details.put("vatPrice", ApiUrls.formatPrice(whole.format(vatAmount)));
            details.put("AdvancePrice", advance());
            details.put("OrderStatus", "New");
            details.put("DeviceToken", SplashScreenActivity.firebaseRegId);
            // Uses the current device time with Locale.US, so the digits stay ASCII whatever the
            // device language; no time zone is written.
            details.put("ReservationDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            details.put("NoOfMen", ApiUrls.numberOfMen);
            details.put("NoOfWomen", ApiUrls.numberOfWomen);
            // org.json removes a key that is put with a null value, so a missing profile leaves
            // UserName and MobileNo out of the body.
            details.put("UserName", userName);
            details.put("MobileNo", userMobile);
            details.put("IsCateringsSelected", ApiUrls.cateringSelected);
            details.put("IsKitchenSelected", ApiUrls.kitchenSelected);
            details.put("ResortTypeId", ApiUrls.resortTypeId);
            details.put("PaymentStatus", "Pending");
            booking.put("insertdetails", details);
            booking.put("inserttracking", new JSONObject());
            JSONObject catering = new JSONObject();
            // InsertCatering is always present but stays empty unless catering is selected;
            // BreakfastId then carries every id in selectedFoodIds, joined by commas.
            if (ApiUrls.cateringSelected == 1) {
                catering.put("Breakfast", ApiUrls.breakfastSelected);
                catering.put("Lunch", ApiUrls.lunchSelected);
                catering.put("Dinner", ApiUrls.dinnerSelected);
                catering.put("SweetandSnacks", ApiUrls.snacksMode);
                catering.put("BreakfastId", TextUtils.join(",", ApiUrls.selectedFoodIds));
            }
            booking.put("InsertCatering", catering);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return booking;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class BookingTask extends AsyncTask<String, Void, String> {
        ACProgressFlower progressDialog;
        String connectionStatus;

        @Override
        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
            progressDialog = new ACProgressFlower.Builder(ReservationActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            }
            try {
                // A blocking POST of the JSON body as UTF-8 on the worker thread; any failure,
                // network or I/O, returns "" instead.
                HttpPost post = new HttpPost(ApiUrls.bookingUrl);
                post.setEntity(new StringEntity(params[0], "UTF-8"));
                post.setHeader("Accept", "application/json");
                post.setHeader("Content-type", "application/json");
                HttpResponse response = new DefaultHttpClient().execute(post);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one line, which
                // JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                reader.close();
                return body.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            boolean english = language.equalsIgnoreCase("En");
            // Only the offline marker is checked directly. An empty or unparsable reply, or one
            // without success[0].BookingId, ends in the server-error toast below.
            if (result.equals("no internet")) {
                Toast.makeText(getApplicationContext(), english ? R.string.str_connection_error
                        : R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                return;
            }
            String bookingID;
            try {
                // Read from the first entry of a lowercase "success" array, unlike the "Success"
                // key that the bookings list uses.
                bookingID = new JSONObject(result).getJSONArray("success").getJSONObject(0).getString("BookingId");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), english ? R.string.str_cannot_reach_server
                        : R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), english ? "Booking Successful" : "تم الحجز بنجاح", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(ReservationActivity.this, OrderTrackingActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
            // OrderTrackingActivity becomes the task root and its back handling opens a fresh
            // MainActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("bookingID", bookingID);
            startActivity(intent);
        }
    }
}
