/*
 * Fetches the signed-in user's notifications, maps each one to a Contact (type as name, message as
 * email, sent date as phone), and shows them in a list or an empty message. When opened, it sets
 * MainActivity.selectedTab to 0 and sends a global "data_action" broadcast. LoadNotificationsTask
 * follows the usual order: onPreExecute checks connectivity, shows a spinner and clears the list,
 * doInBackground fetches the URL, and onPostExecute parses and binds. Each time the screen
 * resumes, it cancels all of the app's status-bar notifications.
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
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.NotificationAdapter;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.model.Contact;
import com.cs.afrahcom.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationsActivity extends AppCompatActivity {
    ListView notificationsListView;
    Toolbar toolbar;

    TextView noNotificationsView,titleView;

    NotificationAdapter adapter;
    SharedPreferences userPrefs;
    String userId;
    SharedPreferences languagePrefs;
    String language;
    /**
     * Holds only the items from the latest response. The task clears it both before and after the
     * fetch.
     */
    private ArrayList<Contact> notifications = new ArrayList<Contact>();

    private String pendingValue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languagePrefs=getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        // The language defaults to "En" when unset.
        language=languagePrefs.getString("language","En");

        if(language.equalsIgnoreCase("En")){
            setContentView(R.layout.activity_notifications);
        }else{
            setContentView(R.layout.activity_notifications);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userPrefs = getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        // The id is "0" when no user is saved, and it is appended to the URL unchanged.
        userId=userPrefs.getString("userId","0");

        new LoadNotificationsTask().execute(ApiUrls.USER_NOTIFICATIONS_URL+userId);
        // This updates the static tab index on MainActivity, then sends "data_action" through
        // Context.sendBroadcast, which is system-wide rather than the local broadcast manager used
        // on the splash screen.
        MainActivity.selectedTab=0;
        sendBroadcast(new Intent("data_action"));


        noNotificationsView = (TextView) findViewById(R.id.noBookingsDone);
        titleView=(TextView)findViewById(R.id.tv_booking_history);
        // The Arabic title and empty-list texts replace the layout's text only when the language
        // is "Ar" (case ignored). Any other value keeps the layout's own text.
        if(language.equalsIgnoreCase("Ar")){
            titleView.setText("إشعارات");
            noNotificationsView.setText("لم يتم العثور على إشعارات");
        }
        notificationsListView = (ListView) findViewById(R.id.historyListView);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here, mapped to Back. Other items go to the superclass.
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

    public class LoadNotificationsTask extends AsyncTask<String, String, String> {

        String response;
        String connectionStatus;
        ACProgressFlower progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // The status must match NetworkUtils' exact "Not connected to Internet" text. When it
            // does, the sentinel "no internet" is returned and no request is made.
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
            // Clearing the list again ensures that only this response's items are shown, even if
            // the list was touched after onPreExecute.
            notifications.clear();
            if (result != null) {
                if (result.equalsIgnoreCase("no internet")) {
                    Toast.makeText(UserNotificationsActivity.this.getApplicationContext(),
                            R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (result.equals("")) {
                        Toast.makeText(UserNotificationsActivity.this.getApplicationContext(),
                                "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject obj=new JSONObject(result);
                            // The inner catch swallows any failure while reading the array,
                            // including a missing "Success" key or missing field. Items added
                            // before the failure are kept. For example, if the third entry lacks
                            // "SentDate", the first two are still shown.
                            try {
                                JSONArray jsonArray = obj.getJSONArray("Success");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Contact notification = new Contact();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    notification.setName(jsonObject.getString("PushNotificationType"));
                                    notification.setEmail(jsonObject.getString("PushMessage"));
                                    notification.setPhone(jsonObject.getString("SentDate"));
                                    notifications.add(notification);
                                }

                            }catch (Exception e){

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(UserNotificationsActivity.this.getApplicationContext(),
                                    "cannot reach server", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(UserNotificationsActivity.this,
                        "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            // The spinner is dismissed on every path before the list or empty view is chosen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            //show notifications data in list view
            if(notifications.size()>0) {
                adapter = new NotificationAdapter(UserNotificationsActivity.this,notifications,language);
                notificationsListView.setAdapter(adapter);
            }else{
                noNotificationsView.setVisibility(View.VISIBLE);
                notificationsListView.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            connectionStatus = NetworkUtils
                    .getConnectivityStatusString(UserNotificationsActivity.this);
            progressDialog = new ACProgressFlower.Builder(UserNotificationsActivity.this)
                    .direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
            // The list is cleared before the fetch starts, on the UI thread.
            notifications.clear();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, this cancels every notification the app has posted, so reopening the
        // screen clears the status bar.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
