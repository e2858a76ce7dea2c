/*
 * Binds a list of Order objects as food rows, each with an image, a name, a star rating and a
 * favourite toggle, and sends favourite changes to the server. getView inflates the English or
 * Arabic row and, for each newly inflated row, reads the stored userId. It wires two click
 * handlers: the name area opens a description dialog, and the heart either asks a logged-out user
 * to log in or posts a JSON request through AddFavouriteTask or RemoveFavouriteTask. Each task
 * runs its HTTP POST in the background. On success it flips the active flag of the item at
 * pendingPosition and calls notifyDataSetChanged so the heart redraws.
 */
package com.cs.afrahcom.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Order;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * for List Adapter for Food List
 */

public class FoodAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    ArrayList<Order> foods = new ArrayList<Order>();
    SharedPreferences prefs;
    Activity activity;
    /**
     * The login and description dialogs are kept in fields so the click listeners built inside the
     * dialogs can dismiss them.
     */
    AlertDialog loginDialog;
    AlertDialog descriptionDialog;
    /**
     * Read from USER_PREFS under "userId"; null means no user is logged in, and the heart then
     * shows the login prompt instead of sending a request.
     */
    String userId;
    /**
     * Index of the row most recently tapped for a favourite change; the response handlers of both
     * tasks update the item at this index.
     */
    int pendingPosition = 0;
    String language;
    public FoodAdapter(Context context, ArrayList<Order> items, String language, Activity activity) {
        this.context = context;
        foods = items;
        this.activity = activity;
        this.language = language;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getFoodAt(int index) {
        return null;
    }

    public int getCount() {
        return foods.size();
    }

    public Object getItem(int position) {
        return getFoodAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        FoodViewHolder holder = null;
        if (convertView == null) {
            holder = new FoodViewHolder();
            if (language.equalsIgnoreCase("En")) {
                convertView = inflater.inflate(R.layout.list_food_selection, null);
            } else {
                convertView = inflater.inflate(R.layout.list_food_selection_ar, null);
            }
            holder.foodImage = (ImageView) convertView.findViewById(R.id.foodimage);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.foodFavIcon);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.foodSelectIcon);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.nameLayout);
            holder.foodName = (TextView) convertView.findViewById(R.id.foodName);
            // Preferences are read only when a new row is inflated, so rows built before a login
            // keep the userId they read earlier.
            prefs = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
            userId = prefs.getString("userId", null);
            convertView.setTag(holder);
        } else {
            holder = (FoodViewHolder) convertView.getTag();
        }
        // A RatingBar's progress drawable is a LayerDrawable whose layers 0, 1 and 2 are the
        // background, secondary progress and progress, so tinting all three gives empty, partial
        // and filled stars the same colour.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
        // The address field holds the food name, the phone field its description, the email field
        // the image file name and the customer-name field the id sent to the server.
        holder.foodName.setText(foods.get(position).getAddress());
        // The notes field holds the rating. "3.5" shows 3.5 stars, while "0" or text that does not
        // parse, such as "x", shows 5 stars.
        Float rating = 0.0F;
        try {
            rating = Float.parseFloat(foods.get(position).getNotes());
            if (rating == 0) {
                rating = 5.f;
            }
        } catch (Exception e) {
            rating = 5.f;
            e.printStackTrace();
        }
        holder.ratingBar.setRating(rating);
        // "1" loads from IMAGE_BASE_URL and "2" from SECOND_IMAGE_BASE_URL; any other value loads nothing,
        // leaving whatever image a recycled row already showed.
        if (foods.get(position).getCreatedAt().equals("1")) {
            Glide.with(context.getApplicationContext())
                    .load(ApiUrls.IMAGE_BASE_URL + foods.get(position).getEmail())
                    .into(holder.foodImage);
        } else if (foods.get(position).getCreatedAt().equals("2")) {
            Glide.with(context.getApplicationContext())
                    .load(ApiUrls.SECOND_IMAGE_BASE_URL + foods.get(position).getEmail())
                    .into(holder.foodImage);
        }
        // The selection icon is hidden in every row of this list.
        holder.selectIcon.setVisibility(View.GONE);
        // The active flag is the favourite state; the two tasks set it after a successful request,
        // and it picks the heart drawable here.
        if (foods.get(position).getActive()) {
            holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
        } else {
            holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_unselected));
        }
        // Listeners are set again on every bind so that a recycled row acts on its current
        // position, not the one it was first built for.
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder descriptionBuilder = new AlertDialog.Builder(activity);
                View confirmLayout = inflater.inflate(R.layout.dialog_caterer_description, null);
                descriptionBuilder.setView(confirmLayout);
                descriptionBuilder.setCancelable(true);
                TextView name = (TextView) confirmLayout.findViewById(R.id.name);
                TextView description = (TextView) confirmLayout.findViewById(R.id.foodDescription);
                ImageView cancel = (ImageView) confirmLayout.findViewById(R.id.image_cancel);
                name.setText(foods.get(position).getAddress());
                description.setText(foods.get(position).getPhone());
                // closes the description dialog
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        descriptionDialog.dismiss();
                    }
                });
                // The cancel listener refers to descriptionDialog, which is assigned here before
                // show, so it is set before the button can be tapped.
                descriptionDialog = descriptionBuilder.create();
                descriptionDialog.show();
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = descriptionDialog.getWindow();
                // A transparent window background lets the dialog layout's own shape show without
                // the default frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lp.copyFrom(window.getAttributes());
                // full screen width, height wraps the content
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId == null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);
                    alertDialog.setView(dialogLayout);
                    alertDialog.setCancelable(false);
                    TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.title);
                    TextView desc = (TextView) dialogLayout.findViewById(R.id.desc);
                    TextView positive = (TextView) dialogLayout.findViewById(R.id.pos_btn);
                    TextView negative = (TextView) dialogLayout.findViewById(R.id.ngt_btn);
                    View view = dialogLayout.findViewById(R.id.vert_line);
                    // The login prompt has a single OK button, so the negative button and the
                    // divider line between the buttons are hidden.
                    negative.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    if (language.equalsIgnoreCase("En")) {
                        dialogTitle.setText(context.getResources().getString(R.string.app_name));
                        positive.setText(context.getResources().getString(R.string.str_btn_ok));
                        desc.setText("Please login to use this action.");
                    } else {
                        dialogTitle.setText(context.getResources().getString(R.string.app_name_ar));
                        positive.setText(context.getResources().getString(R.string.str_btn_ok_ar));
                        desc.setText("هذه الخطوه تتطلب تسجيل الدخول");
                    }
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                        }
                    });
                    loginDialog = alertDialog.create();
                    loginDialog.show();
                    final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = loginDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    lp.copyFrom(window.getAttributes());
                    // The dialog width is 85% of the screen width, for example 918 px on a 1080 px
                    // wide display.
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    lp.width = (int) (width * 0.85);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                } else {
                    // An active item is removed from favourites and any other item is added. Both
                    // branches send the same body, {"FavouriteFoods":{"FoodId":…,"UserId":…}}, and
                    // differ only in the task they start.
                    if (foods.get(position).getActive()) {
                        pendingPosition = position;
                        JSONObject jObj = new JSONObject();
                        try {
                            JSONObject json = new JSONObject();
                            json.put("FoodId", foods.get(position).getCustomerName());
                            json.put("UserId", userId);
                            jObj.put("FavouriteFoods", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("TAG", jObj.toString());
                        // The String[] is passed as the whole varargs array, so doInBackground
                        // receives it as a String[].
                        new RemoveFavouriteTask().execute(new String[]{jObj.toString()});
                    } else {
                        pendingPosition = position;
                        JSONObject jObj = new JSONObject();
                        try {
                            JSONObject json = new JSONObject();
                            json.put("FoodId", foods.get(position).getCustomerName());
                            json.put("UserId", userId);
                            jObj.put("FavouriteFoods", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("TAG", jObj.toString());
                        new AddFavouriteTask().execute(new String[]{jObj.toString()});
                    }
                }
            }
        });
        return convertView;
    }

    public static class FoodViewHolder {
        ImageView foodImage, selectIcon, favIcon;
        RatingBar ratingBar;
        TextView foodName;
        LinearLayout nameLayout;
    }

    /**
     * Joins the body's lines with no separator, which drops line breaks but leaves JSON parseable.
     * It then closes the underlying stream.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String data = "";
        String inputStr;
        while ((inputStr = reader.readLine()) != null)
            data += inputStr;
        is.close();
        return data;
    }

    /**
     * Runs as a raw AsyncTask. onPreExecute, on the UI thread, reads the connectivity status and
     * shows a spinner. doInBackground posts the body, and onPostExecute passes the text to
     * handleResponse back on the UI thread.
     */
    public class AddFavouriteTask extends AsyncTask {
        String response;
        String networkStatus;
        ACProgressFlower progressDialog;
        InputStream inputStream = null;

        /**
         * Returns the response body, "no internet" when offline, or null when the request throws
         * or the entity has no content, because the response field is never set in those cases.
         */
        protected String sendRequest(String... data) {
            // The network check is a string comparison with the status text returned by
            // NetworkUtils.
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(ApiUrls.ADD_FAVOURITE_FOOD_URL);
                    // The JSON built in getView is sent as the UTF-8 request body, with JSON
                    // headers for both request and reply.
                    StringEntity se = new StringEntity(data[0], "UTF-8");
                    post.setEntity(se);
                    post.setHeader("Accept", "application/json");
                    post.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = client.execute(post);
                    HttpEntity entity = httpResponse.getEntity();
                    inputStream = entity.getContent();
                    if (inputStream != null) {
                        response = readStream(inputStream);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                Log.i("TAG", "fav response:" + response);
            } else {
                response = "no internet";
            }
            return response;
        }

        /**
         * A null or empty response shows "cannot reach server", and "no internet" shows the
         * connection toast. Any other text must parse as JSON with a "Success" key. getString
         * throws JSONException when the key is absent, which skips the flag change and shows a
         * toast; the key's value is not examined.
         */
        protected void handleResponse(String response) {
            if (response != null) {//if response from server is not null
                if (response.equalsIgnoreCase("no internet")) {
                    Toast.makeText(context, "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.equals("")) {
                        Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            jObj.getString("Success");
                            foods.get(pendingPosition).setActive(true);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Cannot reach server", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            // The spinner is dismissed on every path, success or failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(response);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute received a String[] as its varargs array.
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            String responce = (String) result;
            handleResponse(responce);

        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background step starts, so sendRequest can branch
            // on it.
            networkStatus = NetworkUtils.getConnectivityStatusString(context);
            progressDialog = new ACProgressFlower.Builder(context)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }
    }

    /**
     * Same flow as AddFavouriteTask, but it posts to REMOVE_FAVOURITE_FOOD_URL and on success
     * clears the item's active flag.
     */
    public class RemoveFavouriteTask extends AsyncTask {
        String response;
        String networkStatus;
        ACProgressFlower progressDialog;
        InputStream inputStream = null;

        protected String sendRequest(String... data) {
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(ApiUrls.REMOVE_FAVOURITE_FOOD_URL);
                    StringEntity se = new StringEntity(data[0], "UTF-8");
                    post.setEntity(se);
                    post.setHeader("Accept", "application/json");
                    post.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = client.execute(post);
                    HttpEntity entity = httpResponse.getEntity();
                    inputStream = entity.getContent();
                    if (inputStream != null) {
                        response = readStream(inputStream);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }
                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }
                Log.i("TAG", "fav response:" + response);
            } else {
                response = "no internet";
            }
            return response;
        }

        protected void handleResponse(String response) {
            if (response != null) {//if response from server is not null
                if (response.equalsIgnoreCase("no internet")) {
                    Toast.makeText(context, "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.equals("")) {
                        Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            jObj.getString("Success");
                            // Clearing the flag and notifying redraws the row with the unselected
                            // heart.
                            foods.get(pendingPosition).setActive(false);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Can not reach server", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(response);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            String responce = (String) result;
            handleResponse(responce);

        }

        @Override
        protected void onPreExecute() {
            networkStatus = NetworkUtils.getConnectivityStatusString(context);
            progressDialog = new ACProgressFlower.Builder(context)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }
    }

}
