/*
 * Shows a host's past bookings by fetching the host history for the stored host id and listing
 * every order whose status is not pending. onCreate chooses an English or Arabic layout and starts
 * HistoryLoadTask. The task checks connectivity, fetches the URL in the background, then parses
 * the reply's "Success" array into TextBlock rows for HostHistoryAdapter. It also sets a count
 * label and swaps the list for an empty-state text when no rows remain.
 */
package com.cs.afrahcom.activity;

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

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.HostHistoryAdapter;
import com.cs.afrahcom.model.TextBlock;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostHistoryActivity extends AppCompatActivity {
	
	/**
	 * Rows are only ever added and never cleared; the list is filled once, by the single task that
	 * onCreate starts.
	 */
	ArrayList<TextBlock> bookings=new ArrayList<>();
	ListView historyList;
	HostHistoryAdapter adapter;
	
	SharedPreferences hostPrefs;
	String hostId;
	SharedPreferences languagePrefs;
	String language;
	Toolbar toolbar;

    TextView countText,emptyText;

	@Override
	public void onBackPressed() {
		// Back, and Up through onOptionsItemSelected, simply close this screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");

		if (language.equalsIgnoreCase("En")) {
			setContentView(R.layout.activity_order_history);
		} else {
			setContentView(R.layout.activity_order_history_ar);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hostPrefs=getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        // Falls back to "0" when no host id is stored, which is then appended to the URL as is.
        hostId=hostPrefs.getString("hostId", "0");

		// The task starts before the views below are looked up. This works because onPostExecute
		// is posted to the main thread and cannot run until onCreate has returned.
		new HistoryLoadTask().execute(new String[]{ApiUrls.HOST_HISTORY_URL+hostId});

		countText = (TextView)findViewById(R.id.historyCount);
		emptyText=(TextView)findViewById(R.id.noBookingsDone);
		historyList=(ListView)findViewById(R.id.historyListView);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	public class HistoryLoadTask extends AsyncTask {

		ACProgressFlower progressDialog;
		String response;
		String networkStatus;

		@Override
		protected void onPreExecute() {

			networkStatus=NetworkUtils.getConnectivityStatusString(getApplicationContext());
			progressDialog = new ACProgressFlower.Builder(HostHistoryActivity.this).direction(100).themeColor(-1).fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute was given a String[] as its varargs array, so the cast to String[] holds.
			return sendRequest((String[]) params);	}

		@Override
		protected void onPostExecute(Object result) {

			handleResult((String) result);
		}

		protected String sendRequest(String... urls) {
            String result;
            // When offline, no request is made and the sentinel "no internet" is returned instead.
            if (!networkStatus
                    .equalsIgnoreCase("Not connected to Internet")) {

                ApiClient apiClient = new ApiClient();
                response = apiClient.getResponse(urls[0]);

                Log.i("TAG", "user response:" + response);

                result = response;
            } else {
                result = "no internet";
            }
            return result;
		}

		protected void handleResult(String result) {
			 // For a null or offline result only a toast appears; the count label and empty state
			 // are not touched on those paths.
			 if (result == null) {

				   Toast.makeText(getApplicationContext(),
                           "cannot reach server", Toast.LENGTH_SHORT)
							.show();
			}
            else{

                    if (result.equalsIgnoreCase("no internet")) {

                        Toast.makeText(getApplicationContext(),
                                R.string.str_connection_error, Toast.LENGTH_SHORT)
                                .show();


                    } else {

                        if (result.equals("")) {

                            Toast.makeText(getApplicationContext(),
                                    "cannot reach server", Toast.LENGTH_SHORT)
                                    .show();

                        } else {

                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                // The reply must be an object with a "Success" array; a missing
                                // key or field throws JSONException and stops the loop.
                                JSONArray jsonArray=jsonObject.getJSONArray("Success");
                                for(int i=0;i<jsonArray.length();i++){

                                    JSONObject o=jsonArray.getJSONObject(i);

                                    // Pending orders are skipped, so five entries with two pending
                                    // yield three rows and a count of 3.
                                    if(!o.getString("OrderStatus").equalsIgnoreCase("pending")){

                                        // The generic TextBlock setters carry booking fields:
                                        // header is BookingId, footer StartDate, label EndDate,
                                        // title InvoiceNo, message MobileNo, and so on down the
                                        // list.
                                        TextBlock tb=new TextBlock();
                                        tb.setHeader(o.getString("BookingId"));
                                        tb.setFooter(o.getString("StartDate"));
                                        // The caption uses ResortName for English and
                                        // ResortName_Ar for any other language code.
                                        if(language.equalsIgnoreCase("En")){
                                            tb.setCaption(o.getString("ResortName"));
                                        }else{
                                            tb.setCaption(o.getString("ResortName_Ar"));
                                        }

                                        tb.setHeading(o.getString("NoOfMen"));
                                        tb.setSubheading(o.getString("NoOfWomen"));
                                        tb.setPrefix(o.getString("ResortType"));
                                        tb.setSuffix(o.getString("OrderStatus"));
                                        tb.setTooltip(o.getString("PaymentStatus"));
                                        tb.setRemark(o.getString("AdvancePrice"));
                                        tb.setSummary(o.getString("TotalPrice"));
                                        tb.setTagline(o.getString("ReservationDate"));
                                        tb.setHint(o.getString("UserName"));
                                        tb.setLabel(o.getString("EndDate"));
                                        tb.setSubtitle(o.getString("IsKitchenSelected"));
                                        tb.setPlaceholder(o.getString("IscateringSelected"));
                                        tb.setTitle(o.getString("InvoiceNo"));
                                        tb.setMessage(o.getString("MobileNo"));
                                        bookings.add(tb);
                                    }
                                }

                                adapter=new HostHistoryAdapter(HostHistoryActivity.this, bookings, language);
                                historyList.setAdapter(adapter);

                            } catch (JSONException e) {
                                // Rows parsed before the failure stay in bookings, but no adapter
                                // is attached.
                                e.printStackTrace();
                            }

                        }

                        // Runs for both empty and parsed replies, showing the number of
                        // non-pending bookings kept.
                        countText.setText(""+bookings.size());

                        // With zero rows the list is hidden and the "no bookings" text is shown
                        // instead.
                        if(bookings.size()==0){
                            emptyText.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.GONE);
                        }
                    }
                }

            if (progressDialog != null) {
				progressDialog.dismiss();
			}

			super.onPostExecute(result);
		}
	}
}
