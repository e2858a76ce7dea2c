/*
 * Shows the booking history of the resort whose id is stored in host preferences, in an English or
 * Arabic layout chosen from language preferences. onCreate builds the request URL and starts
 * HistoryLoadTask. The task shows a progress spinner and fetches the reply off the main thread.
 * Back on the main thread it parses the reply into TextBlock entries in bookings, sets the list
 * adapter and updates the count and empty-state views. The language string read in onCreate picks
 * the layout and the resort-name key, and is handed to the adapter as well.
 */
package com.cs.afrahcom.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.OrderHistoryCardAdapter;
import com.cs.afrahcom.model.TextBlock;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResortHistoryActivity extends AppCompatActivity {

    /**
     * Filled only by handleResult, with one TextBlock per listed booking; its size is what
     * historyCount shows.
     */
    ArrayList<TextBlock> bookings = new ArrayList<>();
    TextView noBookingsView;
    TextView historyCount;
    ListView historyListView;
    String resortId;
    SharedPreferences hostPrefs;
    OrderHistoryCardAdapter adapter;
    Toolbar toolbar;
    SharedPreferences languagePrefs;
    /**
     * Read once in onCreate. Any value other than "En" (case ignored) selects the Arabic layout
     * and, in handleResult, the Arabic resort name.
     */
    String language;

    /**
     * Finishes directly; the toolbar up arrow also ends up here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        // Defaults to "En" when no language has been stored, so without a saved choice the English
        // layout is used.
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_order_history);
        }else {
            setContentView(R.layout.activity_order_history_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        // Without a stored id the literal "-1" is appended to the URL, and the server reply
        // decides what is shown.
        resortId = hostPrefs.getString("resortId", "-1");
        String url = ApiUrls.ORDER_HISTORY_URL + resortId;
        // The task starts before the views below are looked up. That works because onPostExecute
        // runs on the main thread, which cannot happen until onCreate has returned, and by then
        // the three view fields are set.
        new HistoryLoadTask().execute(new String[]{url});

        historyCount = (TextView) findViewById(R.id.historyCount);
        noBookingsView = (TextView) findViewById(R.id.noBookingsDone);
        historyListView = (ListView) findViewById(R.id.historyListView);


    }


    /**
     * Raw AsyncTask: params arrive as Object[] and are cast back to String[], and the result
     * travels as Object and is cast to String in onPostExecute.
     */
    public class HistoryLoadTask extends AsyncTask {

        ACProgressFlower progressDialog;
        String response;
        String connectionStatus;


        /**
         * Runs on the calling thread inside execute(), so the connectivity status is captured and
         * the spinner is up before doInBackground reads connectionStatus.
         */
        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());

            progressDialog = new ACProgressFlower.Builder(ResortHistoryActivity.this)
                    .direction(100)
                    .themeColor(-1)
                    .fadeColor(android.graphics.Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            return request((String[]) params);
        }

        /**
         * Returns the marker "no internet" without any request when the status string is "Not
         * connected to Internet". Otherwise it returns whatever ApiClient gives for the URL in
         * params[0], which handleResult treats as null, empty or JSON.
         */
        protected String request(String... params) {

            ApiClient apiClient;
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                apiClient = new ApiClient();
                response = apiClient.getResponse(params[0]);

                Log.i("TAG", "user response:" + response);
                return response;
            }else {
                return "no internet";
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        /**
         * A null reply and an empty string each toast "cannot reach server", and the "no internet"
         * marker toasts the connection error string. Anything else is parsed as an object whose
         * "Success" array holds the bookings. The spinner is dismissed after every branch.
         */
        protected void handleResult(String response) {

            if (response != null) {
                if (response.equalsIgnoreCase("no internet")) {
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.str_connection_error,
                            Toast.LENGTH_SHORT)
                            .show();
                }else {
                    if (response.equals("")) {
                        Toast.makeText(
                                getApplicationContext(),
                                "cannot reach server",
                                Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        try {

                            JSONObject responseObject = new JSONObject(response);
                            JSONArray resultArray = responseObject.getJSONArray("Success");

                            for (int i = 0; i < resultArray.length(); i++) {

                                JSONObject bookingObject = resultArray.getJSONObject(i);
                                // Matches ignore case: "Pending" is skipped, "NEW" with
                                // PaymentStatus "pending" is skipped, and "New" with "Paid" is
                                // listed. PaymentStatus is read in the test only for new orders.
                                String orderStatus = bookingObject.getString("OrderStatus");
                                // pending bookings and new ones awaiting payment are not listed
                                if (orderStatus.equalsIgnoreCase("pending") ||
                                        (orderStatus.equalsIgnoreCase("new") && bookingObject.getString("PaymentStatus").equalsIgnoreCase("pending"))) {
                                }else {
                                    // Each kept entry becomes one TextBlock whose generically
                                    // named slots carry booking fields as strings. getString
                                    // throws JSONException for a missing key, which ends the loop
                                    // at the catch below before the adapter is set.
                                    TextBlock history = new TextBlock();
                                    String bookingId = bookingObject.getString("BookingId");
                                    history.setHeader(bookingId);
                                    String bookingDate = bookingObject.getString("StartDate");
                                    history.setFooter(bookingDate);
                                    String resortName;
                                    if (language.equalsIgnoreCase("En")) {
                                         resortName = bookingObject.getString("ResortName");
                                    }else {
                                        resortName = bookingObject.getString("ResortName_Ar");
                                    }
                                    history.setCaption(resortName);
                                    String menCount = bookingObject.getString("NoOfMen");
                                    history.setHeading(menCount);
                                    String womenCount = bookingObject.getString("NoOfWomen");
                                    history.setSubheading(womenCount);
                                    String resortType = bookingObject.getString("ResortType");
                                    history.setPrefix(resortType);
                                    // Same key as orderStatus above, read again for the suffix
                                    // slot.
                                    String orderStatus1 = bookingObject.getString("OrderStatus");
                                    history.setSuffix(orderStatus1);
                                    String paymentStatus1 = bookingObject.getString("PaymentStatus");
                                    history.setTooltip(paymentStatus1);
                                    String advance = bookingObject.getString("AdvancePrice");
                                    history.setRemark(advance);
                                    String total = bookingObject.getString("TotalPrice");
                                    history.setSummary(total);
                                    String resvDate = bookingObject.getString("ReservationDate");
                                    history.setTagline(resvDate);
                                    String userName = bookingObject.getString("UserName");
                                    history.setHint(userName);
                                    String endDate = bookingObject.getString("EndDate");
                                    history.setLabel(endDate);
                                    String kitchen = bookingObject.getString("IsKitchenSelected");
                                    history.setSubtitle(kitchen);
                                    String catering = bookingObject.getString("IscateringSelected");
                                    history.setPlaceholder(catering);
                                    String invoiceNo = bookingObject.getString("InvoiceNo");
                                    history.setTitle(invoiceNo);
                                    String mobile = bookingObject.getString("MobileNo");
                                    history.setMessage(mobile);

                                    bookings.add(history);
                                }
                            }

                            // Created only after the whole array has parsed, and given the same
                            // language value read in onCreate.
                            adapter = new OrderHistoryCardAdapter(ResortHistoryActivity.this, bookings,language);
                            historyListView.setAdapter(adapter);

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Also reached for an empty reply, so the count then shows 0 and the
                    // empty-state view replaces the list. When bookings exist, the layout's
                    // default visibilities are left as they are.
                    historyCount.setText("" + bookings.size());
                    if (bookings.size() == 0) {
                        noBookingsView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                    }
                }
            }else {
                Toast.makeText(
                        getApplicationContext(),
                        "cannot reach server",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            super.onPostExecute(response);

        }



    }

    /**
     * The up arrow (android.R.id.home) goes to onBackPressed and so finishes. Other items go to
     * the superclass, and its return value is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue = true;
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

}
