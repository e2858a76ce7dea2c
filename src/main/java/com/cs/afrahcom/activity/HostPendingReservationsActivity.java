/*
 * Loads the host's reservations from the server, keeps only those whose status is pending, and
 * lists them. onCreate picks the English or Arabic layout from the saved language, reads the
 * resort id from host preferences and starts FetchReservationsTask with that id appended to the
 * reservations URL. The task checks connectivity on the UI thread, downloads on a background
 * thread, then parses the JSON into TextBlock rows held in the shared reservations list. Once the
 * adapter is set, a countdown timer keeps telling it to redraw until the activity is destroyed,
 * when the timer is cancelled.
 */
package com.cs.afrahcom.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.cs.afrahcom.adapter.ReservationAdapter;
import com.cs.afrahcom.model.TextBlock;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostPendingReservationsActivity extends  AppCompatActivity{

	Toolbar toolbar;

	TextView historyCountView, noBookingsView, bookingHistoryTitle;
	
	SharedPreferences hostPrefs;
	
	String resortId, language;
	
	SharedPreferences languagePrefs;
	
	ListView historyListView;
	
	/**
	 * Filled only by handleResponse and never cleared, so it holds the rows of the single fetch
	 * started in onCreate; the adapter shows this same list object.
	 */
	ArrayList<TextBlock> reservations = new ArrayList<TextBlock>();
	
	ReservationAdapter adapter;
	
	/**
	 * Stays null until a response parses, which is why onDestroy checks it before cancelling.
	 */
	CountDownTimer refreshTimer;
	
	// Redraws the list every second for up to 48 hours
	public void startRefreshTimer(){
		
		 // Only called after the adapter is assigned, so onTick never sees a null adapter; each
		 // tick makes the list rebuild its visible rows from the adapter.
		 refreshTimer = new CountDownTimer(172800000, 1000){

			@Override
			public void onFinish() {	
			}
			
			@Override
			public void onTick(long millisUntilFinished) {
				adapter.notifyDataSetChanged();
			}
		};
		refreshTimer.start();
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from reaching the adapter and list after the activity is gone;
		// the timer is null when no response was parsed.
		if(refreshTimer != null){
			refreshTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
		
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        // Any stored value other than "En" (case-insensitive) selects the Arabic layout, the
        // Arabic title and Arabic resort names.
        language = languagePrefs.getString("language", "En");

        if(language.equalsIgnoreCase("En")){
        	setContentView(R.layout.activity_order_history);
        }else{
        	setContentView(R.layout.activity_order_history_ar);
        }
		
		toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);

		// With no saved resort id the request still goes out, with "-1" appended to the URL.
		resortId = hostPrefs.getString("resortId", "-1");
		
		// The task starts before the views below are looked up; this works because onPostExecute
		// runs on the main thread only after onCreate has returned, by which time every view field
		// is set.
		FetchReservationsTask task = new FetchReservationsTask() ;
		task.execute(ApiUrls.HOST_RESERVATIONS_URL+resortId);
		
		
		historyCountView = (TextView)findViewById(R.id.historyCount);
		noBookingsView = (TextView)findViewById(R.id.noBookingsDone);
		bookingHistoryTitle = (TextView)findViewById(R.id.tv_booking_history);
		
		historyListView = (ListView)findViewById(R.id.historyListView);

		if(language.equalsIgnoreCase("En")){
			bookingHistoryTitle.setText("Site Visit Request");
		}else{
			bookingHistoryTitle.setText("طلب زيارة");
		}
		

	}
	
	public class FetchReservationsTask extends AsyncTask<String, Void, String> {
		
		String connectionStatus;
		
		String response;
		
		ACProgressFlower progressDialog;
		
		protected void onPreExecute(){
			
			// onPreExecute runs on the UI thread before doInBackground, so connectionStatus is
			// always set when fetchReservations reads it.
			connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
			
			progressDialog = new ACProgressFlower.Builder(HostPendingReservationsActivity.this).
					direction(100).
					themeColor(-1).
					fadeColor(-12303292).build();
			
			progressDialog.show();
		}
		
		protected String fetchReservations(String... params){
			
			// Without a connection no request is made and the marker string "no internet" is
			// returned, which handleResponse matches case-insensitively.
			if(!connectionStatus.equalsIgnoreCase("Not connected to Internet")){
				ApiClient apiClient = new ApiClient();
				response = apiClient.getResponse(params[0]);
				Log.i("TAG", "user response:"+response);
				return response;
			}else{
				return "no internet";
			}
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			return fetchReservations(params);
		}

		protected void handleResponse(String res) {
			if(res!= null){
				
				if(res.equalsIgnoreCase("no internet")){
					
					Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
					
				}else{
					
					// An empty body is treated like a null one: a toast and no list.
					if(res.equals("")){
						
						Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
						
					}else{
						
						try {
							
							JSONObject jsonObj = new JSONObject(res);
							
							// The body must be an object with a "Success" array; a missing key, or
							// any row missing one of the fields read below, throws JSONException,
							// which skips the adapter and timer, though rows already added stay in
							// the list and are counted.
							JSONArray items = jsonObj.getJSONArray("Success");
							
							for(int i = 0; i < items.length(); i++){
								
								JSONObject orderObj = items.getJSONObject(i);
								
								// Example: three rows with statuses "Pending", "Confirmed" and
								// "pending" give two TextBlocks, and the count view then shows 2.
								if(orderObj.getString("OrderStatus").equalsIgnoreCase("pending")){
									
									
									TextBlock reservation = new TextBlock();
									
									reservation.setHeader(orderObj.getString("BookingId"));//booking id
									reservation.setFooter(orderObj.getString("StartDate"));//start date
									
									if(language.equalsIgnoreCase("En")){
										reservation.setCaption(orderObj.getString("ResortName"));//resort name
									}else{
										reservation.setCaption(orderObj.getString("ResortName_Ar"));//resort name
									}
									
									reservation.setHeading(orderObj.getString("NoOfMen"));//men count
									reservation.setSubheading(orderObj.getString("NoOfWomen"));//women count
									reservation.setPrefix(orderObj.getString("ResortType"));//resort type
									reservation.setSuffix(orderObj.getString("OrderStatus"));//order status
									reservation.setPlaceholder(orderObj.getString("IscateringSelected"));//is catering selected
									reservation.setTooltip("pending");//order status
									reservation.setTagline(orderObj.getString("ReservationDate"));//reservation date
									reservation.setHint(orderObj.getString("UserName"));//booking user name
									reservation.setLabel(orderObj.getString("EndDate"));//end date
									// The mobile number is shown with a leading "+".
									reservation.setMessage("+"+orderObj.getString("MobileNo"));
									
									reservations.add(reservation);
									
								}
								
							}
							
							adapter = new ReservationAdapter(HostPendingReservationsActivity.this, 
									language, 
									reservations);

							historyListView.setAdapter(adapter);
							startRefreshTimer();
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					// Runs for any non-empty body, including one whose parsing failed part way.
					historyCountView.setText(reservations.size()+"");
					
					// With no pending rows the empty-state text replaces the list.
					if(reservations.size() == 0){
						noBookingsView.setVisibility(View.VISIBLE);
						historyListView.setVisibility(View.GONE);
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
			}
			
			// Reached on every path, so the progress dialog shown in onPreExecute is always
			// dismissed.
			if(progressDialog!= null){
				progressDialog.dismiss();
			}
		}
		
		@Override
		protected void onPostExecute(String res) {
			handleResponse(res);
			super.onPostExecute(res);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The toolbar's up arrow behaves like the back button, which just finishes this
	        // screen.
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
}
