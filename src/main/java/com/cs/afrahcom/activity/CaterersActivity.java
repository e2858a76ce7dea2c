/*
 * Shows a grid of food items fetched from the server for the current user. onCreate picks the
 * English or Arabic layout from the "language" preference, starts FoodLoadTask with the food-items
 * URL plus the user id, and binds FoodAdapter to the foods list. The task parses the reply on the
 * UI thread, appends to that same list and notifies the adapter. Each failure shows a localized
 * toast, and a parse failure also closes the screen.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.FoodAdapter;
import com.cs.afrahcom.model.Order;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaterersActivity extends AppCompatActivity {

    Toolbar toolbar;

    GridView foodGrid;

    FoodAdapter foodAdapter;

    /**
     * The adapter wraps this list instance and the task appends to it, so reassigning the field
     * would leave the grid showing a stale list.
     */
    ArrayList<Order> foods = new ArrayList<>();

    String userId;

    LinearLayout topLayout, bottomLayout;

    SharedPreferences languagePrefs;

    /**
     * "En" (any case) selects English layouts, strings and JSON fields; any other value selects
     * the Arabic ones.
     */
    String language;

    SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");

        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_food_selection);
        } else {
            setContentView(R.layout.activity_food_selection_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        // With no stored id, "0" is used, so the request URL becomes FOOD_ITEMS_URL followed by
        // "0".
        userId = userPrefs.getString("userId", null);
        if (userId == null) {
            userId = "0";
        }

        foodGrid = (GridView) findViewById(R.id.foodSelectionGrid);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        // Both layouts are hidden, leaving only the grid visible on this screen.
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // The task starts before the adapter exists, but onPostExecute runs on the main thread
        // only after onCreate returns, so foodAdapter is set by the time results arrive.
        FoodLoadTask mFoodLoadTask = new FoodLoadTask();
        mFoodLoadTask.execute(ApiUrls.FOOD_ITEMS_URL + userId);

        foodAdapter = new FoodAdapter(this, foods, language, this);
        foodGrid.setAdapter(foodAdapter);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fetches the food list off the UI thread and fills foods with the result while a progress
     * indicator is showing.
     */
    public class FoodLoadTask extends AsyncTask<String, Void, String> {

        String response;

        String networkStatus;

        ACProgressFlower progressDialog;

        @Override
        protected void onPreExecute() {

            //initialization
            response = null;

            // The status is read on the UI thread before the background work starts;
            // doInBackground compares it with the literal "Not connected to Internet".
            networkStatus = NetworkUtils.getConnectivityStatusString(CaterersActivity.this);

            progressDialog = new ACProgressFlower.Builder(CaterersActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();

            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // The result is the client's raw reply, which can be null, empty or JSON text, or the
            // sentinel "no internet" when offline.
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                ApiClient apiClient = new ApiClient();
                response = apiClient.getResponse(params[0]);
                Log.i("TAG", "items response:" + response);
                return response;
            } else {
                return "no internet";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * The result can follow four paths: null, "no internet", empty or JSON. Only the JSON path
         * fills the list, and the progress dialog is dismissed after all of them.
         */
        protected void showResult(String result) {

            if (result != null) {

                if (result.equalsIgnoreCase("no internet")) {

                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An empty reply is treated as an unreachable server, the same as null.
                    if (result.equals("")) {
                        if (language.equalsIgnoreCase("En")) {
                            Toast.makeText(CaterersActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CaterersActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {

                            JSONObject obj = new JSONObject(result);
                            // Expects an object shaped like {"Success":[...]}; each element is
                            // mapped onto an Order by reusing its fields: customerName holds
                            // FoodId, address holds the name, phone the description, email the
                            // image, createdAt Source, active IsFavourite and notes Rating.
                            JSONArray successArray = obj.getJSONArray("Success");
                            for (int i = 0; i < successArray.length(); i++) {
                                JSONObject object = successArray.getJSONObject(i);
                                Order catererObj = new Order();
                                catererObj.setCustomerName(object.getString("FoodId"));
                                // For example, with language "Ar" the address comes from
                                // "FoodName_Ar", and a missing key throws and goes to the catch
                                // below.
                                if (language.equalsIgnoreCase("En")) {
                                    catererObj.setAddress(object.getString("FoodName"));
                                } else {
                                    catererObj.setAddress(object.getString("FoodName_Ar"));
                                }
                                if (language.equalsIgnoreCase("En")) {
                                    catererObj.setPhone(object.getString("FoodDescription"));
                                } else {
                                    catererObj.setPhone(object.getString("FoodDescription_Ar"));
                                }
                                catererObj.setEmail(object.getString("FoodImage"));
                                catererObj.setCreatedAt(object.getString("Source"));
                                catererObj.setActive(object.getBoolean("IsFavourite"));
                                catererObj.setNotes(object.getString("Rating"));
                                foods.add(catererObj);
                            }
                            // The adapter is notified once after the whole array has been added.
                            foodAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (language.equalsIgnoreCase("En")) {
                                Toast.makeText(CaterersActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CaterersActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    }
                }
            } else {
                if (language.equalsIgnoreCase("En")) {
                    Toast.makeText(CaterersActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CaterersActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                }
            }

            // This sits after the whole branch chain, so the dialog is dismissed on every path,
            // including the one that calls finish().
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
