/*
 * Loads bookings for the host's resort from the server and lists only those whose OrderStatus is
 * "New" and PaymentStatus is "Pending", along with their count. onCreate picks an English or
 * Arabic layout from LANGUAGE_PREFS, reads the resort id from HOST_PREFS, and starts
 * LoadBookingsTask. The task checks connectivity and shows a progress spinner in onPreExecute,
 * then fetches the URL in doInBackground. Back on the main thread, onPostExecute parses the JSON
 * into TextBlock items, binds them to OrderHistoryCardAdapter, and shows either the list or an
 * empty message.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.OrderHistoryCardAdapter;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.model.TextBlock;
import com.cs.afrahcom.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to show the new bookings with pending payment of the host's resort
 * 
 */
public class TransactionHistoryActivity extends AppCompatActivity {

    ListView historyListView;
    TextView historyCountView, noBookingsView;

    /**
     * This list is filled only by onPostExecute and is handed directly to the adapter.
     */
    ArrayList<TextBlock> bookings = new ArrayList<TextBlock>();
    String resortId;
    SharedPreferences hostPrefs;
    Toolbar toolbar;
    OrderHistoryCardAdapter adapter;
    SharedPreferences languagePrefs;
    String language;

    /**
     * Back only finishes this screen. The toolbar's up arrow routes here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagePrefs=getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        // The language defaults to "En" when unset. Any other stored value selects the Arabic
        // layout.
        language=languagePrefs.getString("language","En");
        if(language.equalsIgnoreCase("En")){
            setContentView(R.layout.activity_transaction_history);
        }else{
            setContentView(R.layout.activity_transaction_history_ar);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hostPrefs = getSharedPreferences("HOST_PREFS", Context.MODE_PRIVATE);
        // The id is "-1" when the host has no saved resort, and it is appended to the URL
        // unchanged.
        resortId = hostPrefs.getString("resortId", "-1");

        // The task starts before the views below are looked up. This still works because
        // onPostExecute runs on the main thread, so it cannot run until onCreate has returned.
        new LoadBookingsTask().execute(ApiUrls.TRANSACTION_HISTORY_URL+ resortId);

        historyCountView = (TextView) findViewById(R.id.historyCount);
        noBookingsView = (TextView) findViewById(R.id.noBookingsDone);
        historyListView = (ListView) findViewById(R.id.historyListView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here. All other items fall through to the superclass.
        boolean isHandled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                isHandled = true;
                onBackPressed();
                break;
        }

        if (!isHandled) {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    public class LoadBookingsTask extends AsyncTask<String, String, String> {

        String response;
        /**
         * This is set in onPreExecute, which AsyncTask runs on the UI thread before doInBackground
         * reads it.
         */
        String connectionStatus;
        ACProgressFlower progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // The status must match NetworkUtils' exact "Not connected to Internet" text (case
            // ignored). When it does, the sentinel "no internet" is returned instead of making a
            // request.
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                ApiClient api = new ApiClient();
                response = api.getResponse(params[0]);
                Log.i("TAG","user response:"+response);
                return response;
            } else {
                return "no internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result shows the "cannot reach server" toast, and so does an empty string,
            // which is checked below.
            if (result != null) {
                if (result.equalsIgnoreCase("no internet")) {
                    Toast.makeText(TransactionHistoryActivity.this.getApplicationContext(),
                            R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (result.equals("")) {
                        Toast.makeText(TransactionHistoryActivity.this.getApplicationContext(),
                                "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String succes = "Success";

                            // If the "Success" key is missing or is not an array, a JSONException
                            // is thrown and caught below. No adapter is set in that case, but the
                            // count still shows 0.
                            JSONArray jarray = obj.getJSONArray(succes);
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject job = jarray.getJSONObject(i);
                                String orderStat = job.getString("OrderStatus");
                                // Both filters must pass. For example, an entry with "New" and
                                // "Paid" is skipped, and so is one with "Confirmed" and "Pending".
                                if (orderStat.equalsIgnoreCase("New")) {
                                    String paymentStat = job.getString("PaymentStatus");

                                    if (paymentStat.equalsIgnoreCase("Pending")) {
                                        // Each booking field is stored in a generic TextBlock
                                        // slot, such as BookingId in header and StartDate in
                                        // footer. OrderHistoryCardAdapter receives these slots, so
                                        // changing this mapping changes what each slot carries.
                                        // Any missing key throws and aborts the rest of the loop.
                                        TextBlock txtBlock = new TextBlock();
                                        txtBlock.setHeader(job.getString("BookingId"));
                                        txtBlock.setFooter(job.getString("StartDate"));
                                        // The caption uses ResortName for English and
                                        // ResortName_Ar for every other language value, matching
                                        // the layout choice in onCreate.
                                        if(language.equalsIgnoreCase("En")){
                                            txtBlock.setCaption(job.getString("ResortName"));
                                        }else{
                                            txtBlock.setCaption(job.getString("ResortName_Ar"));
                                        }
                                        txtBlock.setHeading(job.getString("NoOfMen"));
                                        txtBlock.setSubheading(job.getString("NoOfWomen"));
                                        txtBlock.setPrefix(job.getString("ResortType"));
                                        txtBlock.setSuffix(job.getString("OrderStatus"));
                                        txtBlock.setTooltip(job.getString("PaymentStatus"));
                                        txtBlock.setRemark(job.getString("AdvancePrice"));
                                        txtBlock.setSummary(job.getString("TotalPrice"));
                                        txtBlock.setTagline(job.getString("ReservationDate"));
                                        txtBlock.setHint(job.getString("UserName"));
                                        txtBlock.setLabel(job.getString("EndDate"));
                                        txtBlock.setSubtitle(job.getString("IsKitchenSelected"));
                                        txtBlock.setPlaceholder(job.getString("IscateringSelected"));
                                        txtBlock.setTitle(job.getString("InvoiceNo"));
                                        txtBlock.setMessage(job.getString("MobileNo"));
                                        bookings.add(txtBlock);

                                    }
                                }
                            }

                            // The adapter is built only after the whole array has been parsed, so
                            // the list is bound once per response.
                            adapter=new OrderHistoryCardAdapter(TransactionHistoryActivity.this, bookings,language);
                            historyListView.setAdapter(adapter);


                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    // This runs for every result except "no internet" and null, including an empty
                    // response or a parse failure. A count of zero hides the list and shows the
                    // no-bookings text.
                    historyCountView.setText((bookings.size()) + "");
                    if (bookings.size() == 0) {
                        noBookingsView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                    }
                }
            } else {
                Toast.makeText(TransactionHistoryActivity.this.getApplicationContext(),
                        "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            // The spinner is dismissed on every path, whether the load succeeded, failed or had no
            // connection.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is checked on the UI thread with the application context before any
            // network work starts.
            connectionStatus = NetworkUtils
                    .getConnectivityStatusString(getApplicationContext());
            progressDialog = new ACProgressFlower.Builder(TransactionHistoryActivity.this)
                    .direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
        }

    }

}
