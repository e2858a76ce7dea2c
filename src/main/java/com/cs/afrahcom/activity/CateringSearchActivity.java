/*
 * Lets the user pick the meal categories (breakfast, lunch, dinner, snacks) for a catering search,
 * and shows the check-in date and guest count read from static fields of ResortSearchFragment and
 * ApiUrls. FoodLoadTask loads every food item once and sorts it into one list per category.
 * Tapping a category title toggles its flag and checkbox image. Search opens FoodSelectionActivity
 * with the four lists and flags, while skip either returns RESULT_OK or opens ReservationActivity,
 * depending on static flags in ResortDetailsActivity. A RESULT_OK from FoodSelectionActivity is
 * passed back to this screen's caller, and back always reports RESULT_CANCELED.
 */
package com.cs.afrahcom.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.model.Order;

import java.util.ArrayList;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateringSearchActivity extends AppCompatActivity
        implements View.OnClickListener {

    Toolbar toolbar;

    LinearLayout breakfastTitleLayout, lunchTitleLayout, dinnerTitleLayout, snacksTitleLayout;

    ImageView breakfastCheckbox, lunchCheckbox, dinnerCheckbox, snacksCheckbox;

    TextView checkinDateView, checkinMonthView, checkinWeekView, guestCountView;

    AlertDialog alertDialog;

    TextView skipButton, searchButton;

    String userId;

    /**
     * The four category lists are filled only by FoodLoadTask and are read when search is pressed.
     * An item flagged for several categories gets a separate Order in each list.
     */
    ArrayList<Order> breakfastFoods = new ArrayList<>();

    ArrayList<Order> snacksFoods = new ArrayList<>();

    ArrayList<Order> lunchFoods = new ArrayList<>();

    ArrayList<Order> dinnerFoods = new ArrayList<>();
    /**
     * All categories start selected, so the "select at least one" alert appears only after all
     * four have been toggled off.
     */
    Boolean breakfastSelected = true;
    Boolean lunchSelected = true;
    Boolean dinnerSelected = true;
    Boolean snacksSelected = true;
    /**
     * Replaced in onCreate by the "array" intent extra and forwarded unchanged, with itemPosition,
     * to whichever screen opens next.
     */
    ArrayList<Item> bookingItems = new ArrayList<>();
    int itemPosition;

    SharedPreferences languagePrefs;

    String language;

    SharedPreferences userPrefs;

    /**
     * These selection lists are public static, so every instance shares them and other classes can
     * reach them; onCreate clears all three so each visit to this screen starts with nothing
     * selected.
     */
    public static ArrayList<String> selectedFoodIds = new ArrayList<>();

    public static ArrayList<String> selectedFoodNames = new ArrayList<>();

    public static ArrayList<String> selectedFoodImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");

        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_catering_search);
        } else {
            setContentView(R.layout.activity_catering_search_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The position defaults to 0. If the "array" extra is absent, getSerializableExtra returns
        // null and that null is forwarded as it is.
        itemPosition = getIntent().getIntExtra("position", 0);
        bookingItems = (ArrayList<Item>) getIntent().getSerializableExtra("array");

        userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        userId = userPrefs.getString("userId", null);
        if (userId == null) {
            userId = "0";
        }

        breakfastTitleLayout = (LinearLayout) findViewById(R.id.breakfastTitle);
        lunchTitleLayout = (LinearLayout) findViewById(R.id.lunchTitle);
        dinnerTitleLayout = (LinearLayout) findViewById(R.id.dinnerTitle);
        snacksTitleLayout = (LinearLayout) findViewById(R.id.snacksTitle);

        skipButton = (TextView) findViewById(R.id.tv_skip);
        searchButton = (TextView) findViewById(R.id.tv_search);

        checkinDateView = (TextView) findViewById(R.id.tv_checkin_date);
        checkinMonthView = (TextView) findViewById(R.id.tv_checkin_month);
        checkinWeekView = (TextView) findViewById(R.id.tv_checkin_week);
        guestCountView = (TextView) findViewById(R.id.tv_num_of_guests);

        breakfastCheckbox = (ImageView) findViewById(R.id.cbBreakfast);
        lunchCheckbox = (ImageView) findViewById(R.id.cbLunch);
        dinnerCheckbox = (ImageView) findViewById(R.id.cbdinner);
        snacksCheckbox = (ImageView) findViewById(R.id.cbsnacks);

        // The lists are cleared before loading starts, so selections from an earlier visit never
        // carry over.
        selectedFoodIds.clear();
        selectedFoodNames.clear();
        selectedFoodImages.clear();

        // The lists fill asynchronously. If search is pressed before the task finishes, the intent
        // carries whatever the lists hold at that moment, possibly nothing.
        FoodLoadTask mFoodLoadTask = new FoodLoadTask();
        mFoodLoadTask.execute(ApiUrls.FOOD_ITEMS_URL + userId);

        // These values come from static fields that are set outside this class, so they reflect
        // whatever was stored there last.
        checkinDateView.setText(ResortSearchFragment.checkInDay);
        checkinMonthView.setText(ResortSearchFragment.checkInMonth);
        checkinWeekView.setText(ResortSearchFragment.checkInWeekDay);
        guestCountView.setText(ApiUrls.numberOfGuests);

        // This activity is the single click listener for all six views, and onClick dispatches on
        // the view id.
        breakfastTitleLayout.setOnClickListener(this);
        lunchTitleLayout.setOnClickListener(this);
        dinnerTitleLayout.setOnClickListener(this);
        snacksTitleLayout.setOnClickListener(this);

        skipButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles taps on the four category titles and the skip and search buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.breakfastTitle:

                // Each title works as a toggle: a true flag switches to the unselected image and
                // false, and a second tap restores the selected image and true, so the image
                // always mirrors the flag.
                if (breakfastSelected) {
                    breakfastCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
                    breakfastSelected = false;
                } else {
                    breakfastCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
                    breakfastSelected = true;
                }

                break;
            case R.id.lunchTitle:

                if (lunchSelected) {
                    lunchCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
                    lunchSelected = false;
                } else {
                    lunchCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
                    lunchSelected = true;
                }

                break;
            case R.id.dinnerTitle:

                if (dinnerSelected) {
                    dinnerCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
                    dinnerSelected = false;
                } else {
                    dinnerCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
                    dinnerSelected = true;
                }

                break;
            case R.id.snacksTitle:

                if (snacksSelected) {
                    snacksCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
                    snacksSelected = false;
                } else {
                    snacksCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
                    snacksSelected = true;
                }

                break;
            case R.id.tv_skip:
                // isCateringSelected is checked first, so if both static flags are true this
                // screen just returns RESULT_OK. If neither is true, skip does nothing.
                if (ResortDetailsActivity.isCateringSelected) {
                    setResult(RESULT_OK);
                    finish();
                } else if (ResortDetailsActivity.isBookNowSelected) {
                    Intent intent = new Intent(CateringSearchActivity.this, ReservationActivity.class);
                    intent.putExtra("array", bookingItems);
                    intent.putExtra("position", itemPosition);
                    intent.putExtra("class", "booknow");
                    // startActivity is called without finish(), so this screen stays on the back
                    // stack under ReservationActivity, and "class" is set to "booknow" for it.
                    startActivity(intent, ActivityOptions.makeCustomAnimation(CateringSearchActivity.this, R.anim.enter_from_right, R.anim.exit_to_left).toBundle());
                }

                break;
            case R.id.tv_search:

                // The search guard triggers only when all four flags are false; a single remaining
                // category is enough to continue.
                if (!breakfastSelected && !lunchSelected && !dinnerSelected && !snacksSelected) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CateringSearchActivity.this);
                    View alertView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                    builder.setView(alertView);
                    builder.setCancelable(false);

                    TextView titleView = (TextView) alertView.findViewById(R.id.title);
                    TextView descView = (TextView) alertView.findViewById(R.id.desc);
                    TextView posButton = (TextView) alertView.findViewById(R.id.pos_btn);
                    TextView ngtButton = (TextView) alertView.findViewById(R.id.ngt_btn);
                    View vertLine = alertView.findViewById(R.id.vert_line);

                    // The shared alert layout is reduced to one button by hiding the negative
                    // button and its divider line.
                    ngtButton.setVisibility(View.GONE);
                    vertLine.setVisibility(View.GONE);
                    if (language.equalsIgnoreCase("En")) {
                        titleView.setText(getResources().getString(R.string.app_name));
                        posButton.setText(getResources().getString(R.string.str_btn_ok));
                        descView.setText("Please select atleast one food category");
                    } else {
                        titleView.setText(getResources().getString(R.string.app_name_ar));
                        posButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                        descView.setText("يرجى تحديد فئة مطعم واحد على الأقل");
                    }

                    // The listener reads the alertDialog field when clicked; it is assigned just
                    // below, before the dialog is shown, so it is set by the time the user can
                    // tap.
                    posButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            alertDialog.dismiss();
                        }
                    });

                    alertDialog = builder.create();

                    alertDialog.show();

                    // The shown dialog's window is resized to 85% of the screen width with its
                    // height wrapping the content; for example, a 1080 px wide display gives
                    // (int)(1080 * .85) = 918 px.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Window window = alertDialog.getWindow();
                    // A transparent window background lets the custom layout's own background show
                    // without the default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    layoutParams.copyFrom(window.getAttributes());
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = (int) (size.x * .85);
                    layoutParams.width = width;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);
                } else {
                    // The ArrayLists go through putExtra's Serializable overload, so their Order
                    // and Item elements are serialized into the intent; the four flags let the
                    // next screen know which categories to offer.
                    Intent intent = new Intent(this, FoodSelectionActivity.class);
                    intent.putExtra("breakFastArray", breakfastFoods);
                    intent.putExtra("lunchArray", lunchFoods);
                    intent.putExtra("dinnerArray", dinnerFoods);
                    intent.putExtra("snacksArray", snacksFoods);
                    intent.putExtra("isBreakFastSelected", breakfastSelected);
                    intent.putExtra("isLunchSelected", lunchSelected);
                    intent.putExtra("isDinnerSelected", dinnerSelected);
                    intent.putExtra("isSnacksSelected", snacksSelected);
                    intent.putExtra("array", bookingItems);
                    intent.putExtra("position", itemPosition);
                    // Request code 1 is what onActivityResult matches to pass a success back.
                    startActivityForResult(intent, 1);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1 closes this screen with RESULT_OK, chaining success back to
        // the caller; any other result leaves the user here to change categories.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, including from the toolbar's up arrow, because
        // onOptionsItemSelected routes home to onBackPressed.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Loads all food items once and splits them into the four category lists. No adapter is
     * notified, because the lists are read only when search is pressed.
     */
    public class FoodLoadTask extends AsyncTask<String, Void, String> {

        String response;

        String networkStatus;

        ACProgressFlower progressDialog;

        @Override
        protected void onPreExecute() {

            //initialization
            response = null;

            // The status string is read on the UI thread; doInBackground compares it with the
            // literal "Not connected to Internet" to decide whether to call the server.
            networkStatus = NetworkUtils.getConnectivityStatusString(CateringSearchActivity.this);

            progressDialog = new ACProgressFlower.Builder(CateringSearchActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();

            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // The result is the client's raw reply, which can be null, empty or JSON text, or the
            // sentinel "no internet" when there is no connection.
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
         * The branches are null, "no internet", empty or JSON, and only the JSON branch fills the
         * lists. The progress dialog is dismissed at the end of every branch.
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
                    // An empty reply is reported the same way as a null one, as an unreachable
                    // server.
                    if (result.equals("")) {
                        if (language.equalsIgnoreCase("En")) {
                            Toast.makeText(CateringSearchActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CateringSearchActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {

                            JSONObject obj = new JSONObject(result);
                            JSONArray successArray = obj.getJSONArray("Success");
                            // Each item is tested against every category flag on its own. An item
                            // with IsBreakFast and IsDinner true yields two separate Order
                            // objects, one in breakfastFoods and one in dinnerFoods.
                            for (int i = 0; i < successArray.length(); i++) {
                                JSONObject object = successArray.getJSONObject(i);
                                // IsBreakFast, IsLunch and IsDinner are required: getBoolean
                                // throws when a key is missing or not boolean, and the outer catch
                                // then toasts and finishes the screen.
                                if (object.getBoolean("IsBreakFast")) {
                                    Order catererObj = new Order();
                                    // The fields are mapped the same way for every category:
                                    // customerName holds FoodId, address the localized name, phone
                                    // the localized description, email the image, createdAt
                                    // Source, active IsFavourite and notes Rating.
                                    catererObj.setCustomerName(object.getString("FoodId"));
                                    if (language.equalsIgnoreCase("En")) {
                                        catererObj.setAddress(object.getString("FoodName"));
                                    } else {
                                        catererObj.setAddress(object.getString("FoodName_Ar"));
                                    }
                                    catererObj.setPhone(object.getString(language.equalsIgnoreCase("En") ? "FoodDescription" : "FoodDescription_Ar"));
                                    catererObj.setEmail(object.getString("FoodImage"));
                                    catererObj.setCreatedAt(object.getString("Source"));
                                    catererObj.setActive(object.getBoolean("IsFavourite"));
                                    catererObj.setNotes(object.getString("Rating"));
                                    breakfastFoods.add(catererObj);
                                }

                                if (object.getBoolean("IsLunch")) {
                                    Order catererObj = new Order();
                                    catererObj.setCustomerName(object.getString("FoodId"));
                                    if (language.equalsIgnoreCase("En")) {
                                        catererObj.setAddress(object.getString("FoodName"));
                                    } else {
                                        catererObj.setAddress(object.getString("FoodName_Ar"));
                                    }
                                    catererObj.setPhone(object.getString(language.equalsIgnoreCase("En") ? "FoodDescription" : "FoodDescription_Ar"));
                                    catererObj.setEmail(object.getString("FoodImage"));
                                    catererObj.setCreatedAt(object.getString("Source"));
                                    catererObj.setActive(object.getBoolean("IsFavourite"));
                                    catererObj.setNotes(object.getString("Rating"));
                                    lunchFoods.add(catererObj);
                                }

                                if (object.getBoolean("IsDinner")) {
                                    Order catererObj = new Order();
                                    catererObj.setCustomerName(object.getString("FoodId"));
                                    if (language.equalsIgnoreCase("En")) {
                                        catererObj.setAddress(object.getString("FoodName"));
                                    } else {
                                        catererObj.setAddress(object.getString("FoodName_Ar"));
                                    }
                                    catererObj.setPhone(object.getString(language.equalsIgnoreCase("En") ? "FoodDescription" : "FoodDescription_Ar"));
                                    catererObj.setEmail(object.getString("FoodImage"));
                                    catererObj.setCreatedAt(object.getString("Source"));
                                    catererObj.setActive(object.getBoolean("IsFavourite"));
                                    catererObj.setNotes(object.getString("Rating"));
                                    dinnerFoods.add(catererObj);
                                }

                                // This inner try makes the snacks flag optional: a missing or
                                // non-boolean IsSweetandSnacks, or any other JSON error inside
                                // this block, is only logged, and the loop goes on with the next
                                // item. Entries already added to the other lists stay.
                                try {
                                    if (object.getBoolean("IsSweetandSnacks")) {
                                        Order catererObj = new Order();
                                        catererObj.setCustomerName(object.getString("FoodId"));
                                        if (language.equalsIgnoreCase("En")) {
                                            catererObj.setAddress(object.getString("FoodName"));
                                        } else {
                                            catererObj.setAddress(object.getString("FoodName_Ar"));
                                        }
                                        catererObj.setPhone(object.getString(language.equalsIgnoreCase("En") ? "FoodDescription" : "FoodDescription_Ar"));
                                        catererObj.setEmail(object.getString("FoodImage"));
                                        catererObj.setCreatedAt(object.getString("Source"));
                                        catererObj.setActive(object.getBoolean("IsFavourite"));
                                        catererObj.setNotes(object.getString("Rating"));
                                        snacksFoods.add(catererObj);
                                    }
                                } catch (JSONException jex) {
                                    jex.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (language.equalsIgnoreCase("En")) {
                                Toast.makeText(CateringSearchActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CateringSearchActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    }
                }
            } else {
                if (language.equalsIgnoreCase("En")) {
                    Toast.makeText(CateringSearchActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CateringSearchActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                }
            }

            // The dialog is dismissed after every branch, including the one that calls finish().
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
