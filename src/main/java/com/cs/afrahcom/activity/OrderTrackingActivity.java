/*
 * Shows one booking, identified by the "bookingID" extra, by downloading all of the user's
 * bookings and picking the match. onCreate shows the id at once and starts LoadBookingTask. Its
 * onPostExecute scans the "Success" array and passes the first matching object to showBooking,
 * which fills the remaining views. When this screen is the root of a new task, back rebuilds the
 * home screen instead of just closing.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One booking of the signed-in user, found by the extra "bookingID" among the user's bookings:
 * resort, dates, guests and its status.
 */
public class OrderTrackingActivity extends AppCompatActivity {

    TextView resortNameText, bookingIdText, datesText, guestsText, statusText, paymentStatusText;
    String language, bookingID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE).getString("language", "En");
        if (language.equalsIgnoreCase("En"))
            setContentView(R.layout.activity_order_tracking);
        else
            setContentView(R.layout.activity_order_tracking_ar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resortNameText = (TextView) findViewById(R.id.resortName);
        bookingIdText = (TextView) findViewById(R.id.tv_booking_id);
        datesText = (TextView) findViewById(R.id.tv_dates);
        guestsText = (TextView) findViewById(R.id.tv_guests);
        statusText = (TextView) findViewById(R.id.tv_status);
        paymentStatusText = (TextView) findViewById(R.id.tv_payment_status);

        // Compared as a string with each BookingId, so it must match the server's text exactly.
        bookingID = getIntent().getStringExtra("bookingID");
        bookingIdText.setText("#" + bookingID);
        // Same URL as the bookings list; the single booking is found by filtering the whole list
        // on the device.
        String userId = getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE).getString("userId", null);
        new LoadBookingTask().execute(ApiUrls.USER_BOOKINGS_URL + userId);
    }

    @Override
    public void onBackPressed() {
        // Opened after a booking with a cleared task: back goes to a fresh home screen.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Called in both cases, so back always closes this screen; when it is not the task root,
        // the previous screen shows again.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the booking: "yyyy-MM-ddT..." dates as dd-MM-yyyy, status and payment in the screen's language. */
    void showBooking(JSONObject booking) throws JSONException {
        boolean english = language.equalsIgnoreCase("En");
        // Any language other than "En" reads the Arabic resort name.
        resortNameText.setText(booking.getString(english ? "ResortName" : "ResortName_Ar"));
        // Fields are set in order. If a later key is missing or a count is not numeric, the
        // exception leaves the earlier views filled, and the caller then shows the server-error
        // toast.
        datesText.setText(dayFirst(booking.getString("StartDate")) + " / " + dayFirst(booking.getString("EndDate")));
        // Counts arrive as strings and are summed as ints, so "3" men and "4" women show 7 guests;
        // non-numeric text throws NumberFormatException.
        int men = Integer.parseInt(booking.getString("NoOfMen")), women = Integer.parseInt(booking.getString("NoOfWomen"));
        guestsText.setText((men + women) + (english ? " guests" : " ضيف"));
        String status = booking.getString("OrderStatus");
        // Status matching ignores case, and a status outside these five is shown exactly as the
        // server sent it.
        if (status.equalsIgnoreCase("pending")) {
            statusText.setText(english ? "Site visit pending (visit within 48 hours)" : "زيارة الموقع قيد الانتظار (خلال 48 ساعة)");
        } else if (status.equalsIgnoreCase("new")) {
            statusText.setText(english ? "Booked" : "تم الحجز");
        } else if (status.equalsIgnoreCase("close")) {
            statusText.setText(english ? "Close" : "مغلق");
        } else if (status.equalsIgnoreCase("cancel")) {
            statusText.setText(english ? "Cancel" : "الغاء");
        } else if (status.equalsIgnoreCase("rejected")) {
            statusText.setText(english ? "Rejected" : "رفض");
        } else {
            statusText.setText(status);
        }
        // Only "pending" in any case counts as unpaid; every other value, empty text included,
        // reads as paid.
        if (booking.getString("PaymentStatus").equalsIgnoreCase("pending")) {
            paymentStatusText.setText(english ? "Payment pending" : "انتظار الدفع");
        } else {
            paymentStatusText.setText(english ? "Payment done" : "تم الدفع");
        }
    }

    /**
     * Drops everything from the first "T", splits the rest on "-" and reverses the first three
     * parts, so year-month-day becomes day-month-year. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    static String dayFirst(String isoDate) {
        String[] parts = isoDate.split("T")[0].split("-");
        return parts[2] + "-" + parts[1] + "-" + parts[0];
    }

    public class LoadBookingTask extends AsyncTask<String, Void, String> {
        ACProgressFlower progressDialog;
        String connectionStatus;

        @Override
        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
            progressDialog = new ACProgressFlower.Builder(OrderTrackingActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // When offline, the task returns the marker "no internet" without making a request.
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            }
            return new ApiClient().getResponse(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("no internet")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En") ? R.string.str_connection_error
                        : R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception here, including one from an empty or non-JSON body or from
            // showBooking, falls through to the server-error toast, as does finding no matching
            // booking.
            try {
                JSONArray list = new JSONObject(result).getJSONArray("Success");
                for (int i = 0; i < list.length(); i++) {
                    // Returns on the first match, so the error toast below runs only when the id
                    // is absent or parsing failed.
                    if (list.getJSONObject(i).getString("BookingId").equals(bookingID)) {
                        showBooking(list.getJSONObject(i));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En") ? R.string.str_cannot_reach_server
                    : R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
        }
    }
}
