/*
 * Collects a resort rating, and a food rating when the booking has food, then posts both as one
 * JSON payload and reports the server reply in a toast. onCreate reads the language and user id
 * from shared preferences and the resort, food and booking identifiers from the launching intent,
 * then wires the rating bars and buttons. The submit click reads both bars, builds the
 * "fooddetails" and "resortdetails" arrays, and passes the serialized string to SubmitRatingTask.
 * That task reads connectivity on the UI thread, posts the payload in the background, and closes
 * the activity only when the reply parses and holds a "Success" key.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends AppCompatActivity{

    RatingBar foodRatingBar,resortRatingBar;
    TextView ratingText,cancelButton,rateFoodText,submitButton,rateLabel;
    LinearLayout foodLayout;

    /**
     * foodId may hold several comma-separated ids, and the value "0" means the booking has no food
     * to rate.
     */
    String resortId,resortName,foodId,bookingId,userId,language;
    SharedPreferences userPrefs, languagePrefs;
    int resortStars,foodStars;
    /**
     * Cleared only when foodId is "0"; when false, the submit handler leaves the "fooddetails"
     * array empty.
     */
    boolean hasFood = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_layout);

        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");

        //getting user id of the current user
        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        // Null when no user id has been stored.
        userId = userPrefs.getString("userId", null);

        //getting the resort details from passed intent
        resortName = getIntent().getStringExtra("resortName");
        resortId = getIntent().getStringExtra("resortId");
        foodId = getIntent().getStringExtra("foodId");
        bookingId = getIntent().getStringExtra("BookingId");

        cancelButton = (TextView) findViewById(R.id.rating_cancel);
        ratingText = (TextView) findViewById(R.id.rating_text);
        rateFoodText = (TextView) findViewById(R.id.rateFoodText);
        rateLabel = (TextView) findViewById(R.id.rate);
        foodRatingBar = (RatingBar) findViewById(R.id.foodRating);
        resortRatingBar = (RatingBar) findViewById(R.id.resortRating);
        submitButton = (TextView) findViewById(R.id.submit);
        foodLayout = (LinearLayout) findViewById(R.id.foodLayout);
        // Both bars are seeded from the same "rating" extra. The change listeners are attached
        // later, so a default of 0 is not raised to 1 at this point.
        resortRatingBar.setRating(getIntent().getFloatExtra("rating", 0));
        foodRatingBar.setRating(getIntent().getFloatExtra("rating",0));

        // equalsIgnoreCase is called on foodId, so the launching intent must supply it; "0" hides
        // the food section.
        if (foodId.equalsIgnoreCase("0")){
            foodLayout.setVisibility(View.GONE);
            hasFood = false;
        }

        // Any language value other than "En" gets the Arabic labels.
        if (language.equalsIgnoreCase("En")){
            ratingText.setText("Rate "+resortName);
        } else {
            rateLabel.setText("تقييم");
            ratingText.setText("تقييم القاعة "+resortName);
            rateFoodText.setText("تقييم الطعام");
            submitButton.setText(getResources().getString(R.string.str_submit_ar));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        foodRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Keeps a minimum of one star. Calling setRating(1) fires this listener again with
                // v = 1, which falls through, so there is no loop.
                if (v < 1){
                    foodRatingBar.setRating(1);
                }
            }
        });

        resortRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v < 1){
                    resortRatingBar.setRating(1);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Math.round turns the bar's float into whole stars; for example, 3.5 becomes 4
                // and 2.4 becomes 2.
                foodStars = Math.round(foodRatingBar.getRating());
                resortStars = Math.round(resortRatingBar.getRating());
                JSONObject jsonObject = new JSONObject();
                JSONArray foodArray = new JSONArray();
                JSONArray resortArray = new JSONArray();
                JSONObject resortObject = new JSONObject();

                if (hasFood) {
                    // Each id gets its own entry with the same star count; for example, "12,15"
                    // produces two objects that both carry foodStars.
                    String[] foodIdItems = foodId.split(",");
                    for (int i = 0; i < foodIdItems.length; i++) {
                        try {
                            JSONObject foodObject = new JSONObject();
                            foodObject.put("ResortId", resortId);
                            foodObject.put("FoodId", foodIdItems[i]);
                            foodObject.put("UserId", userId);
                            foodObject.put("Rating", foodStars);
                            foodArray.put(foodObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    resortObject.put("ResortId", resortId);
                    resortObject.put("UserId", userId);
                    resortObject.put("Rating", resortStars);
                    resortObject.put("BookingId", bookingId);
                    // The comment field is always sent as an empty string.
                    resortObject.put("Comments", "");
                    resortArray.put(resortObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonObject.put("fooddetails",foodArray);
                    jsonObject.put("resortdetails",resortArray);

                    Log.i("TAG", "" + jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The String[] is passed as the raw varargs array itself, so doInBackground
                // receives a real String[] and its cast succeeds.
                new SubmitRatingTask().execute(new String[]{jsonObject.toString()});
            }
        });
    }


    /**
     * Raw AsyncTask: onPreExecute captures connectivity and shows the spinner, doInBackground
     * delegates to submitRating, and onPostExecute delegates to showResult.
     */
    public class SubmitRatingTask extends AsyncTask {
        String response, connectionStatus;
        InputStream inputStream = null;
        ACProgressFlower progressDialog;

        /**
         * urls[0] is the JSON payload, not a URL. Returns the sentinel "no internet" when offline,
         * the response body when a stream is read, or null when an exception occurs before
         * response is set.
         */
        protected String submitRating(String... urls) {
            // connectionStatus is set in onPreExecute, which runs before doInBackground, so it is
            // never null here.
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ApiUrls.ADD_RATING_URL);

                    HttpEntity entity = new StringEntity((String) urls[0], "UTF-8");
                    httpPost.setEntity(entity);

                    // Set some headers to inform server about the type of the content
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity responseEntity = httpResponse.getEntity();
                    inputStream = responseEntity.getContent();

                    if (inputStream != null) {
                        response = readStream(inputStream);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }

                Log.i("TAG", "fav response:" + response);

                return response;
            } else {
                return "no internet";
            }
        }

        /**
         * Null or empty input shows "cannot reach server", and the sentinel shows the connection
         * error. Anything else must parse as JSON with a "Success" key; otherwise the catch shows
         * the server error and the activity stays open.
         */
        protected void showResult(String s) {
            if (s != null) {
                if (s.equalsIgnoreCase("no internet")) {
                    Toast.makeText(getApplicationContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (s.equals("")) {
                        Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            JSONObject jsonObject = new JSONObject(s);

                            // The value is ignored; the call only throws JSONException when the
                            // key is missing.
                            jsonObject.getString("Success");
                            Toast.makeText(getApplicationContext(),"Rating submitted successfully",Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Cannot reach server", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            // Reached on every path, so the spinner closes whatever the outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
            progressDialog = new ACProgressFlower.Builder(RatingActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();

            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return submitRating((String[])objects);

        }
    }

    /**
     * Joins lines with no separator, so a body of "a\nb" becomes "ab". The stream is closed after
     * reading, and the reader uses the platform default charset.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(is));
        String data = "";
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            data = data + line;
        }
        is.close();
        return data;
    }
}
