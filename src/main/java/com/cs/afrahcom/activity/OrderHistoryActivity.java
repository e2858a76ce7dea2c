/*
 * Fetches every booking of the user stored in USER_PREFS and lists them. onCreate picks the layout
 * by language and starts LoadBookingsTask with USER_BOOKINGS_URL plus the user id. The task checks
 * connectivity before the request, then on the UI thread turns each JSON booking into a TextBlock
 * in the shared bookings list and hands that list to OrderHistoryAdapter. The count label and the
 * switch between the list and the empty message are both set from that same list afterwards.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.OrderHistoryAdapter;
import com.cs.afrahcom.model.TextBlock;

import java.util.ArrayList;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookings (drawer): every booking of the signed-in user, newest first, through OrderHistoryAdapter.
 */
public class OrderHistoryActivity extends AppCompatActivity {

    ListView historyListView;
    TextView historyCountView, emptyMessageView;
    String language, userId;
    /**
     * Filled only by LoadBookingsTask.onPostExecute and passed by reference to the adapter.
     */
    ArrayList<TextBlock> bookings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the task uses it for its toasts and to choose the Arabic resort
        // name.
        language = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE).getString("language", "En");
        if (language.equalsIgnoreCase("En"))
            setContentView(R.layout.activity_order_history);
        else
            setContentView(R.layout.activity_order_history_ar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        historyCountView = (TextView) findViewById(R.id.historyCount);
        emptyMessageView = (TextView) findViewById(R.id.noBookingsDone);
        historyListView = (ListView) findViewById(R.id.historyListView);

        SharedPreferences userPrefs = getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        userId = userPrefs.getString("userId", null);
        new LoadBookingsTask().execute(ApiUrls.USER_BOOKINGS_URL + userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so the progress dialog and the views
     * are touched only there; doInBackground does the blocking request.
     */
    public class LoadBookingsTask extends AsyncTask<String, Void, String> {
        ACProgressFlower progressDialog;
        String connectionStatus;

        @Override
        protected void onPreExecute() {
            // Later compared against the exact text "Not connected to Internet"; any other status
            // lets the request go ahead.
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
            progressDialog = new ACProgressFlower.Builder(OrderHistoryActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // When offline, the task returns the marker "no internet" instead of a response, and
            // onPostExecute checks for it first.
            if (connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                return "no internet";
            }
            return new ApiClient().getResponse(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Checks run in this order: the offline marker, then an empty body, which is treated
            // as an unreachable server. Either case shows a toast and leaves the list untouched.
            if (result.equals("no internet")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En") ? R.string.str_connection_error
                        : R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.equals("")) {
                Toast.makeText(getApplicationContext(), language.equalsIgnoreCase("En") ? R.string.str_cannot_reach_server
                        : R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared so that a repeated load does not append to old rows. A JSONException stops
            // parsing but keeps the rows already added, so a bad booking drops itself and every
            // booking after it while the earlier ones still show.
            bookings.clear();
            try {
                JSONArray list = new JSONObject(result).getJSONArray("Success");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject booking = list.getJSONObject(i);
                    TextBlock row = new TextBlock();
                    // The setter names do not describe the data, so this mapping from JSON key to
                    // TextBlock slot is the only record of which slot holds what. Every value is
                    // kept as a string, and a missing key throws.
                    row.setHeader(booking.getString("BookingId"));
                    row.setCaption(booking.getString(language.equalsIgnoreCase("En") ? "ResortName" : "ResortName_Ar"));
                    row.setMessage("+" + booking.getString("HostMobileNo"));
                    row.setTitle(booking.getString("InvoiceNo"));
                    row.setSummary(booking.getString("TotalPrice"));
                    row.setRemark(booking.getString("AdvancePrice"));
                    row.setFooter(booking.getString("StartDate"));
                    row.setLabel(booking.getString("EndDate"));
                    row.setSuffix(booking.getString("OrderStatus"));
                    row.setTooltip(booking.getString("PaymentStatus"));
                    row.setHeading(booking.getString("NoOfMen"));
                    row.setSubheading(booking.getString("NoOfWomen"));
                    row.setPrefix(booking.getString("ResortType"));
                    row.setPlaceholder(booking.getString("IsCateringSelected"));
                    row.setSubtitle(booking.getString("IsKitchenSelected"));
                    bookings.add(row);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter is set on every load rather than updating the old one.
            historyListView.setAdapter(new OrderHistoryAdapter(OrderHistoryActivity.this, bookings, language));
            // The count text is the list size, so it reads "0" when the list is empty.
            historyCountView.setText("" + bookings.size());
            // The empty message and the list always have opposite visibility.
            emptyMessageView.setVisibility(bookings.isEmpty() ? View.VISIBLE : View.GONE);
            historyListView.setVisibility(bookings.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
