/*
 * Shows the signed-in user's pending bookings, fetched once from the server when the screen opens.
 * onCreate picks an English or Arabic layout from the saved language, then starts
 * LoadPendingOrdersTask with the stored user id appended to the bookings URL. The task checks
 * connectivity on the UI thread and downloads in the background. Back on the UI thread it keeps
 * only entries whose status is pending, wraps each in a TextBlock row and binds the rows to the
 * list. After binding, a countdown timer redraws the list each second until the activity is
 * destroyed, and tapping a row opens tracking for that booking id.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.ReservationAdapter;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.model.TextBlock;

import java.util.ArrayList;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPendingUserActivity extends AppCompatActivity {

    ListView historyListView;

    String userId;
    TextView historyCountView;
    TextView emptyMessageView;
    TextView bookingHistoryView;

    SharedPreferences languagePrefs;
    String language;

    SharedPreferences userPrefs;

    Toolbar toolbar;

    /**
     * Filled only by LoadPendingOrdersTask and read by position in the click listener; every entry
     * added to it has an order status of pending, compared ignoring case.
     */
    ArrayList<TextBlock> bookings = new ArrayList<>();
    /**
     * Stays null when the response never reaches a successful parse, which is why onDestroy checks
     * it before cancelling.
     */
    CountDownTimer refreshTimer;
    ReservationAdapter bookingAdapter;

    // redraws the list every second for up to 48 hours
    public void startRefreshTimer() {
        // 172800000 ms is 48 hours (48 × 3600 × 1000), ticking every 1000 ms, so each tick only
        // re-binds the existing list; nothing is fetched again. The timer is kept in a field and
        // is cancelled in onDestroy.
        refreshTimer = new CountDownTimer(172800000, 1000) {
            @Override
            public void onTick(long millis) {
                bookingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {


            }
        }.start();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(OrderPendingUserActivity.this, MainActivity.class);
        // Clearing the task makes MainActivity the only screen left, so leaving here never returns
        // to earlier screens in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the once-a-second ticks from reaching the adapter after the activity is
        // gone.
        if (refreshTimer != null)
            refreshTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");

        // The comparison ignores case, and any value other than "En" selects the Arabic layout;
        // when nothing is saved the default "En" applies.
        if (language.equalsIgnoreCase("En"))
            setContentView(R.layout.activity_order_history);
        else
            setContentView(R.layout.activity_order_history_ar);

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // load the user's bookings from the server

        userPrefs = getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        userId = userPrefs.getString("userId", null);

        // The task starts before the views below are looked up. This works because onPostExecute
        // runs later on the UI thread, after onCreate has returned and those fields are set.
        new LoadPendingOrdersTask().execute(ApiUrls.USER_BOOKINGS_URL + userId);


        historyCountView = (TextView) findViewById(R.id.historyCount);
        emptyMessageView = (TextView) findViewById(R.id.noBookingsDone);
        bookingHistoryView = (TextView) findViewById(R.id.tv_booking_history);
        if (language.equalsIgnoreCase("En"))
            bookingHistoryView.setText("Site Visit Request");
        else
            bookingHistoryView.setText(getResources().getString(R.string.str_pending_reservations_ar));


        historyListView = (ListView) findViewById(R.id.historyListView);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // Every row comes through the pending filter in onPostExecute, so this check holds
                // for each row shown; the header carries the BookingId, which is passed on as
                // "bookingID".
                if (bookings.get(pos).getSuffix().equalsIgnoreCase("pending")) {
                    Intent i = new Intent(OrderPendingUserActivity.this, OrderTrackingActivity.class);
                    i.putExtra("bookingID", bookings.get(pos).getHeader());
                    startActivity(i);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it also restarts MainActivity
            // as the new root.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public class LoadPendingOrdersTask extends AsyncTask<String, Void, String> {

        String response;
        ACProgressFlower progressDialog;
        /**
         * Set in onPreExecute on the UI thread, before doInBackground reads it.
         */
        String connectionStatus;


        @Override
        protected String doInBackground(String... params) {

            // Anything other than the no-connection text triggers a fetch; otherwise "no internet"
            // is returned as a marker that onPostExecute recognises.
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                ApiClient apiClient = new ApiClient();
                response = apiClient.getResponse(params[0]);
                Log.i("TAG", "user response:" + response);
                return response;

            } else {

                return "no internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Null, the "no internet" marker and an empty string each end in a toast; only other
            // text is parsed as JSON.
            if (result != null)

            {
                if (result.equalsIgnoreCase("no internet")) {

                    Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();

                } else {

                    if (result.equals("")) {

                        Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();


                    } else {

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing "Success" array or a missing field in an entry throws
                            // JSONException, caught below, in which case no adapter is set and the
                            // timer is not started.
                            JSONArray jsonArray = jsonObject.getJSONArray("Success");
                            for (int i = 0; i < jsonArray.length(); ++i) {

                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                // Example: three entries with statuses "pending", "confirmed" and
                                // "Pending" give two rows, because case is ignored.
                                if (jsonObject2.getString("OrderStatus").equalsIgnoreCase("pending")) {
                                    TextBlock textBlock = new TextBlock();

                                    textBlock.setHeader(jsonObject2.getString("BookingId"));
                                    textBlock.setFooter(jsonObject2.getString("StartDate"));
                                    textBlock.setLabel(jsonObject2.getString("EndDate"));


                                    // The resort name shown as the hint follows the same
                                    // En-versus-other language choice used for the layout.
                                    if (language.equalsIgnoreCase("En"))
                                        textBlock.setHint(jsonObject2.getString("ResortName"));
                                    else
                                        textBlock.setHint(jsonObject2.getString("ResortName_Ar"));


                                    textBlock.setHeading(jsonObject2.getString("NoOfMen"));
                                    textBlock.setSubheading(jsonObject2.getString("NoOfWomen"));
                                    textBlock.setPrefix(jsonObject2.getString("ResortType"));
                                    textBlock.setSuffix(jsonObject2.getString("OrderStatus"));
                                    textBlock.setTooltip(jsonObject2.getString("PaymentStatus"));
                                    textBlock.setTagline(jsonObject2.getString("ReservationDate"));
                                    textBlock.setPlaceholder(jsonObject2.getString("IsCateringSelected"));
                                    // The host number is stored with a leading "+" added to the
                                    // value from the server.
                                    textBlock.setMessage("+"+jsonObject2.getString("HostMobileNo"));

                                    bookings.add(textBlock);
                                }
                            }
                            bookingAdapter = new ReservationAdapter(OrderPendingUserActivity.this, language, bookings);
                            historyListView.setAdapter(bookingAdapter);

                            startRefreshTimer();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after both a successful parse and a caught JSONException, so the count
                    // reflects whatever the bookings list holds at that point.
                    historyCountView.setText("" + bookings.size());

                    // With zero pending bookings, the list is hidden and the no-bookings message
                    // is shown; otherwise the layout's default visibility stays.
                    if (bookings.size() == 0) {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                    }
                }


            } else {

                Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }

            // Reached on every branch above, so the dialog shown in onPreExecute is dismissed
            // whether the load succeeded or not.
            if (progressDialog != null)
                progressDialog.dismiss();
            super.onPostExecute(result);
        }


        @Override
        protected void onPreExecute() {
            // Connectivity is read here on the UI thread so that doInBackground can choose between
            // fetching and returning the no-connection marker.
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());

            progressDialog = new ACProgressFlower.Builder(OrderPendingUserActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }


    }


}
