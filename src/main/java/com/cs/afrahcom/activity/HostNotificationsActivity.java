/*
 * Lists push notifications for the stored host: it fetches them, maps each entry to a Contact, and
 * shows them through NotificationAdapter, or an empty-state text when none are found. onCreate
 * starts NotificationsLoadTask, resets MainActivity.selectedItem and sends a "data_action"
 * broadcast. The task checks connectivity, requests the URL in the background, and rebuilds the
 * notifications list when the result arrives. Each time the screen resumes, it also clears every
 * notification this app has posted.
 */
package com.cs.afrahcom.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import com.cs.afrahcom.adapter.NotificationAdapter;
import com.cs.afrahcom.model.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostNotificationsActivity extends AppCompatActivity {
	
	NotificationAdapter adapter;
	
	SharedPreferences languagePrefs;
	String language;
	Toolbar toolbar;
	
	TextView emptyText,titleText;
	ListView notificationList;
	
	String hostId;
	SharedPreferences hostPrefs;
	
	/**
	 * Shared with the task; it is cleared before the request starts and again when the result
	 * arrives, so rows are never duplicated.
	 */
	private ArrayList<Contact> notifications=new ArrayList<Contact>();
	private String response=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");
		

		setContentView(R.layout.activity_notifications);

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hostPrefs=getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        // Defaults to null when no host id is stored, which string concatenation then appends as
        // "null".
        hostId=hostPrefs.getString("hostId", null);

        new NotificationsLoadTask().execute(new String[]{ApiUrls.HOST_NOTIFICATIONS_URL+hostId});

		MainActivity.selectedItem= 0;
		// Sends an implicit broadcast with action "data_action" to any receiver registered for it.
		sendBroadcast(new Intent("data_action"));
		
		emptyText=(TextView)findViewById(R.id.noBookingsDone);
		titleText=(TextView)findViewById(R.id.tv_booking_history);
		
		// A single layout serves both languages, so Arabic titles are set in code here.
		if(language.equalsIgnoreCase("Ar")){
			titleText.setText("إشعارات");
			emptyText.setText("لم يتم العثور على إشعارات");
		}
		
		notificationList=(ListView)findViewById(R.id.historyListView);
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
	public class NotificationsLoadTask extends AsyncTask {

		ACProgressFlower progressDialog;
		String networkStatus;
		String response;

		@Override
		protected void onPreExecute() {

			networkStatus=NetworkUtils.getConnectivityStatusString(HostNotificationsActivity.this);
			progressDialog = new ACProgressFlower.Builder(HostNotificationsActivity.this).direction(100).themeColor(-1).fadeColor(Color.DKGRAY).build();
			progressDialog.show();

            notifications.clear();

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);	}

		@Override
		protected void onPostExecute(Object result) {

			handleResult((String) result);
		}

		protected String sendRequest(String... urls) {
            String result;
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
			// Clearing again makes the list reflect only this result, whatever happened in
			// between.
			notifications.clear();
			if (result == null) {

				Toast.makeText(HostNotificationsActivity.this,
						"cannot reach server", Toast.LENGTH_SHORT)
                        .show();

            } else {

				if (result.equalsIgnoreCase("no internet")) {

                    Toast.makeText(getApplicationContext(),
							R.string.str_connection_error, Toast.LENGTH_SHORT)
							.show();


                } else if (result.equals("")) {

                    Toast.makeText(getApplicationContext(),
							"cannot reach server", Toast.LENGTH_SHORT)
							.show();
				}
				else{

					try {
						
						JSONObject jsonObject = new JSONObject( result);

						// This inner catch swallows any exception silently, so entries parsed
						// before a failure are kept and still shown.
						try {
							JSONArray jsonArray=jsonObject.getJSONArray("Success");
							for(int i=0;i<jsonArray.length();i++)
							{
								Contact contact =new Contact();

								JSONObject o=jsonArray.getJSONObject(i);
								// Contact's fields are reused: name holds the notification type,
								// email the message text and phone the sent date.
								contact.setName(o.getString("PushNotificationType"));
								contact.setEmail(o.getString("PushMessage"));
								contact.setPhone(o.getString("SentDate"));

                                notifications.add(contact);


							}

							
						} catch (Exception je) {
							
						}
						
					} catch (JSONException e) {
						// Only a reply that is not a JSON object lands here; it gets the same
						// "cannot reach server" toast as a null reply.
						e.printStackTrace();

                        Toast.makeText(getApplicationContext(),
                                "cannot reach server", Toast.LENGTH_SHORT)
                                .show();

                    }
					
				}
			}
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

            // The empty state shows whenever no entries were parsed, including after every error
            // path above.
            if(notifications.size()>0){
			adapter=new NotificationAdapter(HostNotificationsActivity.this, notifications,language);
			notificationList.setAdapter(adapter);
            }
            else{
                emptyText.setVisibility(View.VISIBLE);
                notificationList.setVisibility(View.GONE);
            }

			
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	 	NotificationManager notificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	 	// This runs on every resume, so any of this app's notifications still in the status bar
	 	// are removed while this screen is open.
	 	notificationManager.cancelAll();
	
	 	}
}
