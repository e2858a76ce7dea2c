/*
 * Drives a search screen where the user picks a venue type, a city, who the booking is for (men,
 * women, kitchen), guest counts and check-in/check-out dates. On creation it fills in today and
 * tomorrow as the dates, then LoadResortsTask fetches lookup data: banners, venue types, cities,
 * facilities and an optional pending rating. Tapping search builds a JSON request that SearchTask
 * posts. SearchTask prices every result over each calendar day of the stay and opens
 * SearchResultActivity. State is shared through public static fields here and in ApiUrls, which
 * other screens read. The date helpers must run in order: pickers set the dates, then
 * updateNumberOfDays, then computeWeekDays.
 */
package com.cs.afrahcom.host;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.LocationTracker;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.RatingActivity;
import com.cs.afrahcom.activity.SearchResultActivity;
import com.cs.afrahcom.adapter.GalleryPagerAdapter;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.model.KeyValue;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Range;
import com.cs.afrahcom.model.Review;
import com.github.demono.AutoScrollViewPager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import cc.cloudist.acplibrary.ACProgressFlower;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class ResortSearchFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Device position, written by updateLocation and read by both tasks to compute distances.
     * Being static doubles, they hold 0.0 until a location has been stored.
     */
    public static double currentLatitude;
    public static double currentLongitude;
    /**
     * Overwritten for each property parsed in either task, so after a parse they hold the
     * coordinates of the last property processed.
     */
    public static double resortLatitude;
    public static double resortLongitude;
    /**
     * Static copies of the check-in/check-out label texts, written by saveSearchParams so code
     * outside this fragment can read the chosen dates.
     */
    public static String checkInDay;
    public static String checkInMonth;
    public static String checkInWeekDay;
    public static String checkOutDay;
    public static String checkOutMonth;
    public static String checkOutWeekDay;
    /**
     * Copy of the day-count label text, also written by saveSearchParams.
     */
    public static String numberOfDaysText2;
    /**
     * minStayMet is recomputed by updateStayValidity. Because static values outlive the fragment,
     * onCreateView resets minStayMet to false on each creation.
     */
    public static Boolean minStayMet = false, minStayError = false;
    /**
     * Full weekday name of the check-in date, set by computeWeekDays on each call.
     */
    public static String firstSelectedWeekDay = "";
    RelativeLayout manLayout;
    String userId;
    SharedPreferences userPrefs;
    AutoScrollViewPager viewPager;
    CircleIndicator pageIndicator;
    GalleryPagerAdapter resortPagerAdapter;
    ImageView cb_man, cb_woman, cb_kitchen;
    TextView tv_date_checkin, tv_month_checkin, tvNumOfMen, tvNumOfWomen, tvKitchen, tvnumOfGuests, tv_week_checkin, tv_date_checkout, tv_month_checkout, tv_number_days, tv_week_checkout, tv_search;
    TextView tv_resort_type, tv_city;
    EditText tv_num_of_men, tv_num_of_women, tv_num_of_guests;
    RelativeLayout womanLayout;
    Spinner resortSpinner, citySpinner;
    String selectedResortType;
    RatingBar ratingBar;
    /**
     * Lowest and highest discounted whole-number price across the latest search results, passed to
     * SearchResultActivity as extras.
     */
    int minPrice;
    int maxPrice;
    RelativeLayout rate_layout;
    TextView dialogTitle;

    TextView skipRatingText;

    /**
     * The only permission requested at runtime; the request uses code 3, which
     * onRequestPermissionsResult matches.
     */
    private static final String[] locationPermissions =
            new String[]{ACCESS_FINE_LOCATION};
    RelativeLayout kitchenLayout, noOfMenLayout, noOfWomenLayout, guestsLayout;
    RelativeLayout checkInLayout;
    RelativeLayout checkOutLayout;
    View rootView;
    /**
     * Indexed directly by Calendar.MONTH, which is 0-based, so index 0 gives "Jan".
     */
    public static final String[] MONTH_NAMES = new String[]{"Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 and Saturday
     * as 7.
     */
    public static final String[] WEEK_DAY_NAMES = new String[]{"Sun", "Mon", "Tue",
            "Wed", "Thu", "Fri", "Sat"};
    /**
     * Gender and kitchen toggles flipped in onClick. Men starts selected and women does not. A
     * search needs at least one of isMan or isWoman to be true.
     */
    Boolean isMan = true;
    Boolean isWoman = false;
    Boolean isKitchen = false;
    /**
     * checkInDate and checkOutDate are midnight dates parsed from yyyy-MM-dd text.
     * initialCheckInDate stays fixed at the creation day and is the baseline for
     * updateStayValidity.
     */
    Date checkInDate = null, checkOutDate = null, initialCheckInDate = null;
    /**
     * yyyy-MM-dd forms of the chosen dates, sent in the search request and copied into ApiUrls by
     * saveSearchParams.
     */
    String checkInString = null, checkOutString = null;
    /**
     * Inclusive number of calendar days from check-in to check-out, set by updateNumberOfDays.
     */
    long stayDuration = 0;
    /**
     * selectedResortIndex indexes resortTypes and resortTypeNames together, and selectedCityIndex
     * indexes cities and cityNames together. This only works because each pair of lists is filled
     * in the same order.
     */
    int selectedResortIndex = 0, selectedCityIndex = 0, stayDays = 2;
    /**
     * selectedWeekDays is a comma-separated list with one weekday name per calendar day of the
     * stay, so names repeat on stays longer than a week.
     */
    String selectedWeekDays = "", selectedType = "0";
    Boolean firstDayRecorded = false;
    ArrayList<Product> searchResults = new ArrayList<Product>();
    /**
     * Range is used as a pair here: min holds the type id and max holds the type name in the
     * current language.
     */
    ArrayList<Range> resortTypes = new ArrayList<Range>();
    /**
     * One Item per banner image, so a property with three banners contributes three gallery pages.
     */
    ArrayList<Item> resortItems = new ArrayList<Item>();
    /**
     * Only cities whose Booking flag is "true" are added, in the same order as cityNames, so the
     * spinner position maps straight to a CityId.
     */
    ArrayList<KeyValue> cities = new ArrayList<KeyValue>();

    ArrayList<String> cityNames = new ArrayList<String>();
    ArrayList<String> resortTypeNames = new ArrayList<String>();
    /**
     * Facility names in the current language, static so other screens can read them after a load.
     */
    public static ArrayList<String> facilityNames = new ArrayList<String>();
    ArrayAdapter<String> resortTypeAdapter;
    ArrayAdapter<String> cityAdapter;
    private FusedLocationProviderClient locationClient;
    private int checkInYear;
    private int checkInMonthIndex;
    private int checkInDayOfMonth;
    private int checkOutYear;
    private int checkOutMonthIndex;
    private int checkOutDayOfMonth;
    SharedPreferences languagePrefs;
    String language;
    AlertDialog alertDialog;
    LocationTracker gpsHelper;

    String distanceMatrixUrl = "https://maps.googleapis.com/maps/api/distancematrix/json?origins=";

    /**
     * Both the load task and the permission callback check this before they start location
     * tracking.
     */
    private boolean hasLocationPermission() {
        return hasPermission(ACCESS_FINE_LOCATION);
    }

    /**
     * Reads the whole stream as text and closes it. Lines are joined without separators, so any
     * line breaks are dropped; a JSON body stays parseable.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String result = "", line;
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        is.close();
        return result;
    }

    /**
     * Compares against PERMISSION_GRANTED through the support library, so it also works on API
     * levels that have no runtime permissions.
     */
    private boolean hasPermission(String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Inflates the layout for the current language, binds views and adapters, sets the default
     * dates, saves them, starts LoadResortsTask, and registers click handlers last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any stored language other than "En", compared case-insensitively, selects the Arabic
        // layout; when nothing is stored the default is "En".
        languagePrefs = getContext().getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            rootView = inflater.inflate(R.layout.activity_resort_search, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_resort_search_ar, container, false);
        }
        // Keeps the soft keyboard closed on entry, even though the screen contains guest-count
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        userPrefs = getActivity().getSharedPreferences(
                "USER_PREFS", 0);
        // A missing user id becomes "0", and that value is appended to the load URL.
        userId = userPrefs.getString("userId", "0");
        manLayout = (RelativeLayout) rootView.findViewById(R.id.layout_man);
        womanLayout = (RelativeLayout) rootView.findViewById(R.id.layout_woman);
        kitchenLayout = (RelativeLayout) rootView.findViewById(R.id.layout_kitchen);
        noOfMenLayout = (RelativeLayout) rootView.findViewById(R.id.layout_NoOfMen);
        noOfWomenLayout = (RelativeLayout) rootView.findViewById(R.id.layout_numOfWomen);
        guestsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_guests);
        rate_layout = (RelativeLayout) rootView.findViewById(R.id.rate_layout);
        dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title);
        checkInLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkin);
        checkOutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkout);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar1);
        cb_man = (ImageView) rootView.findViewById(R.id.cb_man);
        cb_woman = (ImageView) rootView.findViewById(R.id.cb_woman);
        cb_kitchen = (ImageView) rootView.findViewById(R.id.cb_kitchen);
        tv_date_checkin = (TextView) rootView.findViewById(R.id.tv_checkin_date);
        tv_month_checkin = (TextView) rootView.findViewById(R.id.tv_checkin_month);
        tv_week_checkin = (TextView) rootView.findViewById(R.id.tv_checkin_week);
        skipRatingText = (TextView) rootView.findViewById(R.id.skip_rating);
        tv_date_checkout = (TextView) rootView.findViewById(R.id.tv_checkout_date);
        tv_month_checkout = (TextView) rootView.findViewById(R.id.tv_checkout_month);
        tv_week_checkout = (TextView) rootView.findViewById(R.id.tv_checkout_week);
        tv_search = (TextView) rootView.findViewById(R.id.tv_search);
        tv_resort_type = (TextView) rootView.findViewById(R.id.resort_type_name);
        tv_city = (TextView) rootView.findViewById(R.id.tv_city_name);
        tv_num_of_guests = (EditText) rootView.findViewById(R.id.tv_num_of_guests);
        tv_number_days = (TextView) rootView.findViewById(R.id.tv_number_of_days);
        tv_num_of_men = (EditText) rootView.findViewById(R.id.tv_num_of_men);
        tv_num_of_women = (EditText) rootView.findViewById(R.id.tv_num_of_women);
        tvNumOfMen = (TextView) rootView.findViewById(R.id.tvNumOfMen);
        tvNumOfWomen = (TextView) rootView.findViewById(R.id.tvNumOfWomen);
        tvKitchen = (TextView) rootView.findViewById(R.id.tvKitchen);
        tvnumOfGuests = (TextView) rootView.findViewById(R.id.tvnumOfGuests);
        resortSpinner = (Spinner) rootView.findViewById(R.id.resort_spinner);
        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.viewPager);
        pageIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
        // Clears the static flag left over from any earlier instance, since it is not recomputed
        // until a date is picked.
        minStayMet = false;
        // The adapter wraps resortTypeNames itself, so names added later by LoadResortsTask appear
        // once the adapter is attached. The override only restyles dropdown rows: white
        // background, 18sp text, signup text color.
        resortTypeAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.list_spinner, resortTypeNames) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                view.setBackgroundResource(R.color.white); // white background
                ((TextView) view).setTextSize(18);
                ((TextView) view).setTextColor(getResources().getColorStateList(R.color.colorSignupText));

                return view;
            }
        };


        // Same styling as the type adapter, backed by cityNames, which the load task fills.
        cityAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.list_spinner, cityNames) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                view.setBackgroundResource(R.color.white); // white background
                ((TextView) view).setTextSize(18);
                ((TextView) view).setTextColor(getResources().getColorStateList(R.color.colorSignupText));

                return view;
            }
        };
        /*** Set input visibility to defaults ***/

        tvNumOfMen.setVisibility(View.GONE);
        tvNumOfWomen.setVisibility(View.GONE);
        tvnumOfGuests.setVisibility(View.VISIBLE);
        tvKitchen.setVisibility(View.VISIBLE);
        noOfMenLayout.setVisibility(View.GONE);
        noOfWomenLayout.setVisibility(View.GONE);
        // These defaults match the layout shown for type id "1", which has one guest field and a
        // kitchen option.
        guestsLayout.setVisibility(View.VISIBLE);
        kitchenLayout.setVisibility(View.VISIBLE);

        // Picking a type records its name and index and switches which inputs are visible. The
        // switch is based on the type id in getMin, not on the name.
        resortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                tv_resort_type.setText(resortTypeNames.get(arg2));
                selectedResortType = resortTypeNames.get(arg2);
                selectedResortIndex = arg2;
                // The kitchen flag in ApiUrls is cleared on every type change. The local isKitchen
                // and its icon are cleared only for types "2" and "3", which hide the kitchen
                // option.
                ApiUrls.kitchenSelected = 0;
                // Id "1" shows guests and kitchen. Id "3" shows separate men and women counts. Id
                // "2" shows guests only. Any other id leaves the current visibility as it is.
                if (resortTypes.get(arg2).getMin().equalsIgnoreCase("1")) {
                    tvNumOfMen.setVisibility(View.GONE);
                    tvNumOfWomen.setVisibility(View.GONE);
                    tvnumOfGuests.setVisibility(View.VISIBLE);
                    tvKitchen.setVisibility(View.VISIBLE);
                    noOfMenLayout.setVisibility(View.GONE);
                    noOfWomenLayout.setVisibility(View.GONE);
                    guestsLayout.setVisibility(View.VISIBLE);
                    kitchenLayout.setVisibility(View.VISIBLE);
                } else if (resortTypes.get(arg2).getMin().equalsIgnoreCase("3")) {
                    tvNumOfMen.setVisibility(View.VISIBLE);
                    tvNumOfWomen.setVisibility(View.VISIBLE);
                    tvnumOfGuests.setVisibility(View.GONE);
                    tvKitchen.setVisibility(View.GONE);
                    noOfMenLayout.setVisibility(View.VISIBLE);
                    noOfWomenLayout.setVisibility(View.VISIBLE);
                    guestsLayout.setVisibility(View.GONE);
                    kitchenLayout.setVisibility(View.GONE);
                    isKitchen = false;
                    cb_kitchen.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));
                } else if (resortTypes.get(arg2).getMin().equalsIgnoreCase("2")) {
                    tvNumOfMen.setVisibility(View.GONE);
                    tvNumOfWomen.setVisibility(View.GONE);
                    tvnumOfGuests.setVisibility(View.VISIBLE);
                    tvKitchen.setVisibility(View.GONE);
                    noOfMenLayout.setVisibility(View.GONE);
                    noOfWomenLayout.setVisibility(View.GONE);
                    guestsLayout.setVisibility(View.VISIBLE);
                    kitchenLayout.setVisibility(View.GONE);
                    isKitchen = false;
                    cb_kitchen.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));
                }

            }

        });

        // Only the index is kept; onClick later uses it to read the CityId from cities.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                tv_city.setText(cityNames.get(arg2));
                selectedCityIndex = arg2;
            }

        });

        /**** Skip Rating ****/

        skipRatingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the rating prompt without sending anything.
                rate_layout.setVisibility(View.GONE);
            }
        });

        /*** Setup Initial Time ***/

        Calendar calendar = Calendar.getInstance();
        // The defaults are today for check-in and tomorrow for check-out; these fields also seed
        // the picker dialogs.
        checkInYear = calendar.get(Calendar.YEAR);
        checkInMonthIndex = calendar.get(Calendar.MONTH);
        checkInDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Pads days to two digits, so day 5 shows "05" and day 12 shows "12".
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            tv_date_checkin.setText("0" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            tv_date_checkin.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        tv_month_checkin.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
        tv_week_checkin.setText(WEEK_DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        // Calendar.add rolls over month and year ends, so the last day of a month moves to the 1st
        // of the next.
        calendar.add(Calendar.DATE, 1);
        checkOutYear = calendar.get(Calendar.YEAR);
        checkOutMonthIndex = calendar.get(Calendar.MONTH);
        checkOutDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            tv_date_checkout.setText("0" + calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            tv_date_checkout.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        }

        tv_month_checkout.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
        tv_week_checkout.setText(WEEK_DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        // Turns the fields back into text with a 1-based month, for example month index 2 and day
        // 5 become year-3-5. Parsing that text with yyyy-MM-dd gives a Date at midnight, which
        // keeps the day arithmetic whole.
        String tempDateString1 = "" + checkInYear + "-" + (checkInMonthIndex + 1) + "-" + checkInDayOfMonth;
        String tempDateString2 = "" + checkOutYear + "-" + (checkOutMonthIndex + 1) + "-" + checkOutDayOfMonth;
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            checkInDate = dt.parse(tempDateString1);
            checkOutDate = dt.parse(tempDateString2);
            // Parsed separately so initialCheckInDate is its own object, unaffected when
            // checkInDate is reassigned later.
            initialCheckInDate = dt.parse(tempDateString1);
            checkInString = dt.format(checkInDate);
            checkOutString = dt.format(checkOutDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saves now so the static date fields and ApiUrls hold the defaults before any picker is
        // used.
        saveSearchParams();

        // Passes the user id and a fixed UserType of 1 as query values; the parsing and spinner
        // setup happen in onPostExecute.
        new LoadResortsTask().execute(ApiUrls.RESORT_DATA_URL + userId +
                "&UserType=" + "1");
        // Needs checkInDate and checkOutDate to be set by the parse above, so that the default
        // two-day stay has weekday names before any search.
        computeWeekDays();
        // All of these views route through onClick, which switches on the view id.
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        kitchenLayout.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
        checkOutLayout.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        return rootView;
    }

    /**
     * Fetches lookup data on a background thread and fills every list, spinner, the gallery and
     * the rating prompt on the UI thread. The result is a string in which "no internet" and "" are
     * sentinels, and null means no response.
     */
    public class LoadResortsTask extends AsyncTask {
        String responseText;
        ACProgressFlower progressDialog;
        String networkStatus;

        @Override
        protected void onPreExecute() {
            responseText = null;
            // Read on the UI thread before the background step, which compares it with the exact
            // text NetworkUtils returns for no connection.
            networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
            progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            // If offline, the request is skipped and the sentinel is returned instead.
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                responseText = new ApiClient().getResponse((String) params[0]);
                Log.i("TAG", "items response:" + responseText);
            } else {
                responseText = "no internet";
            }
            return responseText;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result falls through to the final else and shows the server error toast.
            if (result != null) {
                if (((String) result).equalsIgnoreCase("no internet")) {
                    Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                } else if (((String) result).equals("")) {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject mainObject;
                    try {
                        // Clears these lists before parsing so a reload does not add duplicate
                        // entries.
                        resortItems.clear();
                        resortTypeNames.clear();
                        resortTypes.clear();
                        ApiUrls.cities.clear();
                        facilityNames.clear();
                        mainObject = new JSONObject((String) result);
                        JSONObject jo = mainObject.getJSONObject("Success");
                        // Stores the unread notification count in MainActivity.selectedTab and
                        // sends a "data_action" broadcast so receivers can refresh.
                        MainActivity.selectedTab = jo.getInt("UnReadNotificationCount");
                        Intent intents = new Intent("data_action");
                        getContext().sendBroadcast(intents);
                        JSONArray jsonArray = jo.getJSONArray("PropertyDetails");
                        // Each property has its own try, so a malformed property is skipped
                        // without stopping the others. Items already added for its earlier banners
                        // stay in the list.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                // Pattern "0" formats to a whole number with half-even rounding,
                                // so "249.6" becomes "250" and "150.5" becomes "150".
                                DecimalFormat twoDForm = new DecimalFormat("0");
                                JSONObject jsObj = jsonArray.getJSONObject(j);
                                ArrayList<String> images = new ArrayList<String>();
                                JSONArray jsonArray1 = jsObj.getJSONArray("Banners");
                                for (int x = 0; x < jsonArray1.length(); x++) {
                                    JSONObject jsObj1 = jsonArray1.getJSONObject(x);
                                    String path = jsObj1.getString("ImageName");
                                    images.add(path);
                                }
                                // Creates one Item per banner, each with a full copy of the
                                // property data; a property with no banners adds nothing to the
                                // gallery.
                                for (int i = 0; i < images.size(); i++) {
                                    Item item = new Item();
                                    // Item's setters are used as generic storage slots, for
                                    // example ResortId goes in material and ResortName in color.
                                    // Any reader of these items must use this same key-to-setter
                                    // mapping.
                                    item.setMaterial(jsObj.getString("ResortId"));
                                    item.setImageUrl(jsObj.getString("ResortTypeId"));
                                    item.setColor(jsObj.getString("ResortName"));
                                    item.setSize(jsObj.getString("ResortName_Ar"));
                                    item.setBrand(jsObj.getString("CityId"));
                                    item.setModel(jsObj.getString("ResortAddress"));
                                    item.setSellerUrl(jsObj.getString("ResortType"));
                                    item.setStock(jsObj.getString("Description"));
                                    item.setStockStatus(jsObj.getString("DescriptionArabic"));
                                    // Capacities must be integer text; anything else throws and is
                                    // caught by the per-property catch, which drops the rest of
                                    // that property.
                                    item.setQuantity(Integer.parseInt(jsObj.getString("MinCapacity")));
                                    item.setCount(Integer.parseInt(jsObj.getString("MaxCapacity")));
                                    item.setCondition(jsObj.getString("Latitude"));
                                    item.setLanguage(jsObj.getString("Longitude"));
                                    item.setWarranty(jsObj.getString("Rating"));
                                    item.setEndDate(jsObj.getString("Discount"));
                                    item.setDeadline(jsObj.getString("Rate"));
                                    item.setTags(jsObj.getString("VatAvailability"));
                                    item.setSeller(jsObj.getString("AdvanceAmount"));
                                    item.setCurrency(jsObj.getString("AfrahcomApproved"));

                                    // Builds a fresh attachment list for each Item, each entry
                                    // holding an image name and its source.
                                    JSONArray jsonArray2 = jsObj.getJSONArray("ResortImage");
                                    ArrayList<Attachment> attachments1 = new ArrayList<>();
                                    for (int z = 0; z < jsonArray2.length(); z++) {
                                        Attachment attachment = new Attachment();
                                        JSONObject jsObj2 = jsonArray2.getJSONObject(z);
                                        attachment.setFileName(jsObj2.getString("ImageName"));
                                        attachment.setUrl(jsObj2.getString("Source"));
                                        attachments1.add(attachment);
                                    }
                                    item.setAttachments(attachments1);
                                    // The name slot carries the banner path that this gallery page
                                    // shows.
                                    item.setName(images.get(i));
                                    /**** Distance to the resort in km ****/

                                    resortLatitude = Double.parseDouble(jsObj.getString("Latitude"));
                                    resortLongitude = Double.parseDouble(jsObj.getString("Longitude"));
                                    Float priceRating = Float.parseFloat(jsObj.getString("Rate"));
                                    Location loc1 = new Location("");
                                    Location loc2 = new Location("");
                                    loc1.setLatitude(currentLatitude);
                                    loc1.setLongitude(currentLongitude);
                                    loc2.setLatitude(resortLatitude);
                                    loc2.setLongitude(resortLongitude);
                                    float distance = loc1.distanceTo(loc2); //in meters
                                    DecimalFormat df = new DecimalFormat("0");

                                    distance = distance / 1000;
                                    int roundedDistance = Math.round(distance);
                                    item.setReviewCount("" + roundedDistance);
                                    // Prices has its own try, so a bad price entry leaves the Item
                                    // with partial prices but still adds it.
                                    try {
                                        JSONArray jsonArray3 = jsObj.getJSONArray("Prices");
                                        for (int y = 0; y < jsonArray3.length(); y++) {
                                            JSONObject jsObj3 = jsonArray3.getJSONObject(y);
                                            // Each entry is expected to hold one weekday key. The
                                            // four prices for each day go into four different Item
                                            // slots, for example Saturday fills comment, note,
                                            // price and summary. With several keys in one entry,
                                            // only the first in the Saturday-to-Friday order is
                                            // read.
                                            if (jsObj3.has("Saturday")) {
                                                JSONObject satJs = jsObj3.getJSONObject("Saturday");
                                                item.setComment(twoDForm.format(Float.parseFloat(satJs.getString("MenPrice"))));
                                                item.setNote(twoDForm.format(Float.parseFloat(satJs.getString("WomanPrice"))));
                                                item.setPrice(twoDForm.format(Float.parseFloat(satJs.getString("KitchenPrice"))));
                                                item.setSummary(twoDForm.format(Float.parseFloat(satJs.getString("FamilyPrice"))));
                                            } else if (jsObj3.has("Sunday")) {
                                                JSONObject sunJs = jsObj3.getJSONObject("Sunday");
                                                item.setCost(twoDForm.format(Float.parseFloat(sunJs.getString("MenPrice"))));
                                                item.setFee(twoDForm.format(Float.parseFloat(sunJs.getString("WomanPrice"))));
                                                item.setDiscount(twoDForm.format(Float.parseFloat(sunJs.getString("KitchenPrice"))));
                                                item.setSurcharge(twoDForm.format(Float.parseFloat(sunJs.getString("FamilyPrice"))));
                                            } else if (jsObj3.has("Monday")) {
                                                JSONObject monJs = jsObj3.getJSONObject("Monday");
                                                item.setTax(twoDForm.format(Float.parseFloat(monJs.getString("MenPrice"))));
                                                item.setShipping(twoDForm.format(Float.parseFloat(monJs.getString("WomanPrice"))));
                                                item.setWeight(twoDForm.format(Float.parseFloat(monJs.getString("KitchenPrice"))));
                                                item.setRating(twoDForm.format(Float.parseFloat(monJs.getString("FamilyPrice"))));
                                            } else if (jsObj3.has("Tuesday")) {
                                                JSONObject tueJs = jsObj3.getJSONObject("Tuesday");
                                                item.setVolume(twoDForm.format(Float.parseFloat(tueJs.getString("MenPrice"))));
                                                item.setLength(twoDForm.format(Float.parseFloat(tueJs.getString("WomanPrice"))));
                                                item.setHeight(twoDForm.format(Float.parseFloat(tueJs.getString("KitchenPrice"))));
                                                item.setWidth(twoDForm.format(Float.parseFloat(tueJs.getString("FamilyPrice"))));
                                            } else if (jsObj3.has("Wednesday")) {
                                                JSONObject wedJs = jsObj3.getJSONObject("Wednesday");
                                                item.setDepth(twoDForm.format(Float.parseFloat(wedJs.getString("MenPrice"))));
                                                item.setArea(twoDForm.format(Float.parseFloat(wedJs.getString("WomanPrice"))));
                                                item.setCountry(twoDForm.format(Float.parseFloat(wedJs.getString("KitchenPrice"))));
                                                item.setRegion(twoDForm.format(Float.parseFloat(wedJs.getString("FamilyPrice"))));
                                            } else if (jsObj3.has("Thursday")) {
                                                JSONObject thuJs = jsObj3.getJSONObject("Thursday");
                                                item.setCity(twoDForm.format(Float.parseFloat(thuJs.getString("MenPrice"))));
                                                item.setAddress(twoDForm.format(Float.parseFloat(thuJs.getString("WomanPrice"))));
                                                item.setPhone(twoDForm.format(Float.parseFloat(thuJs.getString("KitchenPrice"))));
                                                item.setPostalCode(twoDForm.format(Float.parseFloat(thuJs.getString("FamilyPrice"))));
                                            } else if (jsObj3.has("Friday")) {
                                                JSONObject friJs = jsObj3.getJSONObject("Friday");
                                                item.setEmail(twoDForm.format(Float.parseFloat(friJs.getString("MenPrice"))));
                                                item.setWebsite(twoDForm.format(Float.parseFloat(friJs.getString("WomanPrice"))));
                                                item.setHours(twoDForm.format(Float.parseFloat(friJs.getString("KitchenPrice"))));
                                                item.setFax(twoDForm.format(Float.parseFloat(friJs.getString("FamilyPrice"))));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The key spelling must match the server's. Review is reused
                                    // as a slot: author gets the name, rating gets the Arabic
                                    // name, title gets the image.
                                    JSONArray jsonArray4 = jsObj.getJSONArray("Facililty");
                                    ArrayList<Review> reviews = new ArrayList<Review>();
                                    reviews.clear();
                                    for (int k = 0; k < jsonArray4.length(); k++) {
                                        Review review = new Review();
                                        JSONObject jsObj4 = jsonArray4.getJSONObject(k);
                                        review.setAuthor(jsObj4.getString("FacilityName"));
                                        review.setRating(jsObj4.getString("FacilityName_Ar"));
                                        review.setTitle(jsObj4.getString("FacilityImage"));
                                        reviews.add(review);
                                    }
                                    item.setRelatedItems(reviews);
                                    resortItems.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Fills resortTypes and resortTypeNames in the same order, which the
                        // spinner index relies on. Each type stores its id in min and its
                        // current-language name in max.
                        JSONArray jsonArray5 = jo.getJSONArray("ResortType");
                        for (int l = 0; l < jsonArray5.length(); l++) {
                            Range range = new Range();
                            JSONObject jsObj5 = jsonArray5.getJSONObject(l);
                            range.setMin(jsObj5.getString("ResortTypeId"));
                            if (language.equalsIgnoreCase("En")) {
                                range.setMax(jsObj5.getString("ResortTypeName"));
                            } else {
                                range.setMax(jsObj5.getString("ResortTypeName_Ar"));
                            }
                            if (language.equalsIgnoreCase("En")) {
                                resortTypeNames.add(jsObj5.getString("ResortTypeName"));
                            } else {
                                resortTypeNames.add(jsObj5.getString("ResortTypeName_Ar"));
                            }
                            resortTypes.add(range);
                        }
                        // Publishes the type id for the current spinner index. If the list is
                        // empty this throws, and the outer catch shows the server error toast.
                        ApiUrls.resortTypeId = resortTypes.get(selectedResortIndex).getMin();
                        // A city can land in two places: Booking "true" adds it to the spinner and
                        // cities, and SignUp "true" adds it to ApiUrls.cities.
                        JSONArray jsonArrayCity = jo.getJSONArray("Cities");
                        for (int l = 0; l < jsonArrayCity.length(); l++) {
                            KeyValue keyValue = new KeyValue();
                            JSONObject jsObj5 = jsonArrayCity.getJSONObject(l);
                            keyValue.setValue(jsObj5.getString("CityId"));
                            keyValue.setKey(jsObj5.getString("CityName"));
                            if (jsObj5.getString("Booking").equalsIgnoreCase("true")) {
                                if (language.equalsIgnoreCase("En")) {
                                    cityNames.add(jsObj5.getString("CityName"));
                                } else {
                                    cityNames.add(jsObj5.getString("CityName_Ar"));
                                }
                                cities.add(keyValue);
                            }
                            if (jsObj5.getString("SignUp").equalsIgnoreCase("true")) {
                                ApiUrls.cities.add(keyValue);
                            }
                        }

                        // Cleared here just before filling, so the list only holds this response's
                        // facilities.
                        facilityNames.clear();
                        JSONArray jsonArrayFacility = jo.getJSONArray("Facilities");
                        for (int q = 0; q < jsonArrayFacility.length(); q++) {
                            JSONObject jsObj6 = jsonArrayFacility.getJSONObject(q);
                            if (language.equalsIgnoreCase("En")) {
                                facilityNames.add(jsObj6.getString("FacilityName"));
                            } else {
                                facilityNames.add(jsObj6.getString("FacilityName_Ar"));
                            }
                        }
                        /*******
                         * Rating Stuff
                         ******/
                        try {
                            // Tracking details have their own try, so a response without them
                            // still gets the gallery, spinners and location setup below.
                            JSONObject jsonObject = jo.getJSONObject("TrackingDetails");
                            String resortName, resortId, status, foodId, bookingId;
                            int rating;
                            if (language.equalsIgnoreCase("En")) {
                                resortName = jsonObject.getString("ResortName");
                            } else {
                                resortName = jsonObject.getString("ResortName_Ar");
                            }
                            resortId = jsonObject.getString("ResortId");
                            status = jsonObject.getString("OrderStatus");
                            foodId = jsonObject.getString("BreakfastId");
                            bookingId = jsonObject.getString("BookingId");
                            rating = Integer.parseInt(jsonObject.getString("Rating"));
                            // The prompt slides up only for an order whose status is "close",
                            // compared case-insensitively, and whose stored rating is 0.
                            if (status.equalsIgnoreCase("close") && rating == 0) {
                                Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
                                rate_layout.startAnimation(slideUp);
                                rate_layout.setVisibility(View.VISIBLE);
                                ratingBar.setRating(0);
                                if (language.equalsIgnoreCase("En")) {
                                    dialogTitle.setText("Rate " + resortName);
                                } else {
                                    dialogTitle.setText("تقييم القاعة " + resortName);
                                }
                                // The listener below captures these values, so the prompt opens
                                // RatingActivity for the booking shown in the title.
                                final String resortNameForRating = resortName;
                                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                    @Override
                                    public void onRatingChanged(RatingBar ratingBar, float rating1, boolean fromUser) {
                                        // Checking fromUser ignores the setRating(0) call above,
                                        // so only a user tap hides the prompt and opens
                                        // RatingActivity with the chosen star value.
                                        if (fromUser) {
                                            rate_layout.setVisibility(View.GONE);
                                            final Intent intent = new Intent(getActivity(), RatingActivity.class);
                                            intent.putExtra("resortName", resortNameForRating);
                                            intent.putExtra("resortId", resortId);
                                            intent.putExtra("foodId", foodId);
                                            intent.putExtra("BookingId", bookingId);
                                            intent.putExtra("rating", rating1);
                                            ActivityOptions options = ActivityOptions
                                                    .makeCustomAnimation(getContext(), R.anim.bottom_up,
                                                            R.anim.bottom_down);
                                            startActivity(intent, options.toBundle());
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The gallery is built only after every property is parsed, and it then
                        // auto-scrolls in a loop.
                        resortPagerAdapter = new GalleryPagerAdapter(getContext(), resortItems);
                        viewPager.setAdapter(resortPagerAdapter);
                        pageIndicator.setViewPager(viewPager);
                        viewPager.startAutoScroll();
                        viewPager.setCycle(true);
                        // Attaching the adapters puts the parsed names into the spinners. The
                        // get(0) calls below throw when a list is empty, which sends control to
                        // the catch and its toast.
                        resortSpinner.setAdapter(resortTypeAdapter);
                        citySpinner.setAdapter(cityAdapter);
                        selectedResortType = resortTypeNames.get(0);
                        tv_resort_type.setText(resortTypeNames.get(0));
                        tv_city.setText(cityNames.get(0));
                        // Moves each count field's cursor to the end of any text it already has.
                        tv_num_of_guests.setSelection(tv_num_of_guests.length());
                        tv_num_of_men.setSelection(tv_num_of_men.length());
                        tv_num_of_women.setSelection(tv_num_of_women.length());

                        // From Android M on, location needs a runtime grant. The answer arrives in
                        // onRequestPermissionsResult with code 3. Older versions grant it at
                        // install, so tracking starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!hasLocationPermission()) {
                                requestPermissions(locationPermissions, 3);
                            } else {
                                gpsHelper = new LocationTracker(getContext());
                                updateLocation();
                            }
                        } else {
                            gpsHelper = new LocationTracker(getContext());
                            updateLocation();
                        }
                    } catch (
                            Exception e
                            )

                    {
                        // The toast is guarded because getContext returns null once the fragment
                        // is detached, and making a toast with no context throws.
                        try {
                            Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                        } catch (Exception er) {
                            er.printStackTrace();
                        }

                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached on every path, so the progress spinner never stays on screen after the task
            // ends.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Opens a check-in picker that cannot be cancelled. Choosing a date updates the day and month
     * labels and chains straight into the check-out picker, which also sets the weekday label.
     */
    public void showCheckInPicker() {
        Calendar newCalendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        checkInYear = year;
                        checkInDayOfMonth = day;
                        checkInMonthIndex = month;
                        if (checkInDayOfMonth < 10) {
                            tv_date_checkin.setText("0" + checkInDayOfMonth);
                        } else {
                            tv_date_checkin.setText("" + checkInDayOfMonth);
                        }
                        tv_month_checkin.setText(MONTH_NAMES[checkInMonthIndex]);
                        // The argument order is year, day, month, and the month is made 1-based
                        // because showCheckOutPicker builds yyyy-MM-dd text from it.
                        showCheckOutPicker(checkInYear, checkInDayOfMonth, checkInMonthIndex + 1);
                    }

                }, checkInYear, checkInMonthIndex, checkInDayOfMonth);
        String msg = "";
        if (language.equalsIgnoreCase("En")) {
            msg = "Select Check In Date";
        } else {
            msg = "تاريخ الوصول";
        }
        // The earliest date allowed is the current moment, so past days cannot be picked.
        dialog.getDatePicker().setMinDate(newCalendar.getTimeInMillis());
        dialog.setCancelable(false);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Takes year, day and 1-based month of the check-in. It parses them into checkInDate, sets the
     * check-in weekday label, then opens a check-out picker whose earliest date is the check-in.
     * If the parse fails, the earliest date stays at now.
     */
    public void showCheckOutPicker(int year, int day, int month) {

        Calendar newCalendar = Calendar.getInstance();
        long timeInMillis = newCalendar.getTimeInMillis();
        String tempDateString1 = "" + year + "-" + month + "-" + day;
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            checkInDate = dt.parse(tempDateString1);
            checkInString = dt.format(checkInDate);
            // Uses the check-in's midnight time as the check-out minimum, so check-out can equal
            // check-in but cannot come before it.
            timeInMillis = checkInDate.getTime();
            newCalendar.setTime(checkInDate);
            int dayOfWeek = newCalendar.get(Calendar.DAY_OF_WEEK);
            tv_week_checkin.setText(WEEK_DAY_NAMES[dayOfWeek - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the picker on the check-in day, which shows as a one-day stay if the user accepts
        // it.
        checkOutYear = checkInYear;
        checkOutMonthIndex = checkInMonthIndex;
        checkOutDayOfMonth = checkInDayOfMonth;

        // Choosing a check-out date parses it, sets its labels and weekday, then calls
        // updateNumberOfDays, which also saves the parameters and rebuilds the weekday list.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                checkOutYear = year;
                checkOutDayOfMonth = day;
                checkOutMonthIndex = month;
                if (checkOutDayOfMonth < 10) {
                    tv_date_checkout.setText("0" + checkOutDayOfMonth);
                } else {
                    tv_date_checkout.setText("" + checkOutDayOfMonth);
                }
                tv_month_checkout.setText(MONTH_NAMES[checkOutMonthIndex]);
                String tempDateString2 = "" + checkOutYear + "-" + (checkOutMonthIndex + 1) + "-" + checkOutDayOfMonth;
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    checkOutDate = dt.parse(tempDateString2);
                    checkOutString = dt.format(checkOutDate);
                    // Reuses the calendar from the enclosing method only to read the weekday of
                    // the new check-out date.
                    newCalendar.setTime(checkOutDate);
                    int dayOfWeek = newCalendar.get(Calendar.DAY_OF_WEEK);
                    tv_week_checkout.setText(WEEK_DAY_NAMES[dayOfWeek - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateNumberOfDays();
            }

        }, checkOutYear, checkOutMonthIndex, checkOutDayOfMonth);
        String msg = "";
        if (language.equalsIgnoreCase("En")) {
            msg = "Select Check Out Date";
        } else {
            msg = "تاريخ المغادرة";
        }
        // Applied after construction so the picker cannot scroll before the check-in day.
        dialog.getDatePicker().setMinDate(timeInMillis);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // a cancelled pick must not leave check-out before check-in
                if (checkOutDate != null && checkInDate != null && checkOutDate.before(checkInDate)) {
                    // Moving the picker to the check-in date and sending a positive click runs
                    // onDateSet as if the user had chosen it. For example, if check-in was moved
                    // past the old check-out and the dialog is cancelled, check-out becomes equal
                    // to check-in, a one-day stay.
                    DatePickerDialog picker = (DatePickerDialog) dialog;
                    picker.getDatePicker().updateDate(checkInYear, checkInMonthIndex, checkInDayOfMonth);
                    picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        dialog.setInverseBackgroundForced(true);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Handles only request code 3. It checks the actual permission state again instead of reading
     * grantResults, then starts tracking or shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 3: {

                if (hasLocationPermission()) {
                    gpsHelper = new LocationTracker(getContext());
                    updateLocation();
                } else {
                    Toast.makeText(getContext(), "Location permission denied, Unable to show nearby resorts", Toast.LENGTH_LONG).show();
                }
                break;
            }

        }
    }

    /**
     * Posts the search JSON and builds the result list. doInBackground returns the body text, "no
     * internet" when offline, or null when the request throws, because response starts as null.
     */
    public class SearchTask extends AsyncTask {
        String response;
        InputStream is = null;
        ACProgressFlower progressDialog;
        String networkStatus;

        @Override
        protected void onPreExecute() {
            networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
            progressDialog = new ACProgressFlower.Builder(getContext())
                    .direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] objects) {
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(ApiUrls.searchUrl);
                    // The body is encoded as UTF-8 so Arabic text in the request survives.
                    StringEntity se = new StringEntity((String) objects[0], "UTF-8");
                    httppost.setEntity(se);
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");
                    HttpResponse httpResponse = httpclient.execute(httppost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                    // Returns the body as soon as it is read; the fall-through return is reached
                    // only when the stream is null or an exception occurred.
                    if (is != null) {
                        response = readStream(is);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }
                } catch (Exception e) {
                    // The nested try guards the logging call itself, because an exception can have
                    // a null message.
                    try {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception er) {
                        Log.e("Buffer Error", "Error converting result " + er.toString());
                    }
                }
                Log.i("TAG", "user response:" + response);
            } else {
                response = "no internet";
            }

            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (o != null) {
                // Uses the same sentinels as LoadResortsTask, but the offline message comes from a
                // string resource.
                if (((String) o).equalsIgnoreCase("no internet")) {
                    Toast.makeText(getContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                } else if (((String) o).equals("")) {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject mainObject;
                    try {
                        mainObject = new JSONObject((String) o);
                        try {
                            searchResults.clear();
                            // The key is lowercase "success" here. If it is missing, the inner
                            // catch shows the no-results dialog. An empty array still opens the
                            // results screen with an empty list.
                            JSONArray jAr = mainObject.getJSONArray("success");
                            for (int i = 0; i < jAr.length(); i++) {
                                // Like Item in the load task, Product's setters are used as
                                // storage slots, for example ResortId goes in category and
                                // ResortName in brand.
                                Product product = new Product();
                                JSONObject jsonObject = jAr.getJSONObject(i);
                                product.setCategory(jsonObject.getString("ResortId"));
                                product.setBrand(jsonObject.getString("ResortName"));
                                product.setColor(jsonObject.getString("ResortName_Ar"));
                                product.setSize(jsonObject.getString("Description"));
                                product.setMaterial(jsonObject.getString("Description_Ar"));
                                product.setModel(jsonObject.getString("City"));
                                product.setSku(ApiUrls.formatPrice(jsonObject.getString("AdvanceAmount")));
                                product.setWeight(jsonObject.getString("ResortAddress"));
                                product.setDimensions(jsonObject.getString("ResortType"));
                                product.setDiscount(ApiUrls.formatPrice(jsonObject.getString("Latitude")));
                                product.setTax(ApiUrls.formatPrice(jsonObject.getString("Longitude")));
                                product.setQuantity(ApiUrls.formatPrice(jsonObject.getString("Rating")));
                                product.setOrigin(jsonObject.getString("IsFavourite"));
                                product.setExpiryDate(jsonObject.getString("VatAvailability"));
                                product.setShipping(jsonObject.getString("AfrahcomApproved"));
                                // Rate multiplies the summed price, and Discount is a percentage
                                // taken off afterwards; the raw Discount text is also kept in
                                // createdDate.
                                float priceRating = Float.parseFloat(jsonObject.getString("Rate"));
                                float discount = Float.parseFloat(jsonObject.getString("Discount"));
                                product.setCreatedDate(jsonObject.getString("Discount"));
                                JSONArray jsonArray2 = jsonObject.getJSONArray("ResortImage");
                                ArrayList<Attachment> attachments1 = new ArrayList<>();
                                for (int z = 0; z < jsonArray2.length(); z++) {
                                    Attachment attachment = new Attachment();
                                    JSONObject jsObj2 = jsonArray2.getJSONObject(z);
                                    attachment.setFileName(jsObj2.getString("ImageName"));
                                    attachment.setUrl(jsObj2.getString("Source"));
                                    attachments1.add(attachment);
                                }
                                product.setMedia(attachments1);
                                float total = 0;
                                DecimalFormat df = new DecimalFormat("0");
                                // One element per calendar day of the stay, so each day is
                                // charged. If check-out came before check-in, the list is empty
                                // and split gives one empty name that matches no day.
                                String[] weekDays = selectedWeekDays.split(",");
                                // Prices are read by fixed position, 0 Saturday through 6 Friday,
                                // and also by the matching day key. If an entry is not where
                                // expected, that read throws and is caught per day, adding nothing
                                // for that day.
                                JSONArray prices1 = jsonObject.getJSONArray("Price");

                                String bnqStr, filmStr;
                                // These names are compared with the selected type's name in the
                                // current language, which decides between flat per-day pricing and
                                // per-guest pricing.
                                if (language.equalsIgnoreCase("En")) {
                                    bnqStr = "banquet hall";
                                    filmStr = "wedding hall";
                                } else {
                                    bnqStr = "قاعات الفنادق";
                                    filmStr = "قصور الافراح";
                                }

                                // Flat per-day pricing. Men and women together on the wedding-hall
                                // type use FamilyPrice. Otherwise, men selected uses MenPrice and
                                // women alone use WomanPrice. For example, Saturday and Sunday for
                                // men only with MenPrice 500 and 600 give 1100.
                                if (!resortTypes.get(selectedResortIndex).getMax().equalsIgnoreCase(bnqStr)) {

                                    for (int l = 0; l < weekDays.length; l++) {
                                        if (isMan) {
                                            if (isWoman && resortTypes.get(selectedResortIndex).getMax().equalsIgnoreCase(filmStr)) {
                                                try {
                                                    if (weekDays[l].equalsIgnoreCase("Saturday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("FamilyPrice"));

                                                    } else if (weekDays[l].equalsIgnoreCase("Sunday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("FamilyPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Monday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("FamilyPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Tuesday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("FamilyPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Wednesday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("FamilyPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Thursday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("FamilyPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Friday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("FamilyPrice"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    if (weekDays[l].equalsIgnoreCase("Saturday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("MenPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Sunday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("MenPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Monday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("MenPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Tuesday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("MenPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Wednesday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("MenPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Thursday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("MenPrice"));
                                                    } else if (weekDays[l].equalsIgnoreCase("Friday")) {
                                                        total += Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("MenPrice"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if (isWoman) {
                                            try {
                                                if (weekDays[l].equalsIgnoreCase("Saturday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("WomanPrice"));
                                                } else if (weekDays[l].equalsIgnoreCase("Sunday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("WomanPrice"));
                                                } else if (weekDays[l].equalsIgnoreCase("Monday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("WomanPrice"));
                                                } else if (weekDays[l].equalsIgnoreCase("Tuesday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("WomanPrice"));
                                                } else if (weekDays[l].equalsIgnoreCase("Wednesday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("WomanPrice"));
                                                } else if (weekDays[l].equalsIgnoreCase("Thursday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("WomanPrice"));
                                                } else if (weekDays[l].equalsIgnoreCase("Friday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("WomanPrice"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // The kitchen price is added once per stay, read from the
                                    // Saturday entry, whatever days are booked.
                                    try {
                                        if (isKitchen) {
                                            total += Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("KitchenPrice"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    /****
                                     * Banquet halls are priced per guest
                                     ****/
                                    if (isMan && isWoman) {
                                        // Banquet halls use per-guest pricing: each day adds
                                        // MenPrice times men plus WomanPrice times women. For
                                        // example MenPrice 100 with 2 men and WomanPrice 80 with 3
                                        // women add 440 per day. The counts are the ApiUrls
                                        // strings set in onClick.
                                        total = 0;
                                        for (int l = 0; l < weekDays.length; l++) {
                                            try {
                                                if (weekDays[l].equalsIgnoreCase("Saturday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));

                                                } else if (weekDays[l].equalsIgnoreCase("Sunday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));
                                                } else if (weekDays[l].equalsIgnoreCase("Monday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));
                                                } else if (weekDays[l].equalsIgnoreCase("Tuesday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));
                                                } else if (weekDays[l].equalsIgnoreCase("Wednesday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));
                                                } else if (weekDays[l].equalsIgnoreCase("Thursday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));
                                                } else if (weekDays[l].equalsIgnoreCase("Friday")) {
                                                    total += (Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen))
                                                            + (Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (isMan) {
                                        // Men only, so the day's MenPrice is multiplied by
                                        // ApiUrls.numberOfMen. A count that is not an integer
                                        // throws and that day adds nothing.
                                        total = 0;
                                        for (int l = 0; l < weekDays.length; l++) {
                                            try {
                                                if (weekDays[l].equalsIgnoreCase("Saturday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                } else if (weekDays[l].equalsIgnoreCase("Sunday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                } else if (weekDays[l].equalsIgnoreCase("Monday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                } else if (weekDays[l].equalsIgnoreCase("Tuesday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                } else if (weekDays[l].equalsIgnoreCase("Wednesday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                } else if (weekDays[l].equalsIgnoreCase("Thursday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                } else if (weekDays[l].equalsIgnoreCase("Friday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("MenPrice")) * Integer.parseInt(ApiUrls.numberOfMen);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    } else if (isWoman) {
                                        // Women only, so the day's WomanPrice is multiplied by
                                        // ApiUrls.numberOfWomen, with the same per-day catch.
                                        total = 0;
                                        for (int l = 0; l < weekDays.length; l++) {
                                            try {
                                                if (weekDays[l].equalsIgnoreCase("Saturday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(0).getJSONObject("Saturday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                } else if (weekDays[l].equalsIgnoreCase("Sunday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(1).getJSONObject("Sunday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                } else if (weekDays[l].equalsIgnoreCase("Monday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(2).getJSONObject("Monday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                } else if (weekDays[l].equalsIgnoreCase("Tuesday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(3).getJSONObject("Tuesday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                } else if (weekDays[l].equalsIgnoreCase("Wednesday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(4).getJSONObject("Wednesday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                } else if (weekDays[l].equalsIgnoreCase("Thursday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(5).getJSONObject("Thursday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                } else if (weekDays[l].equalsIgnoreCase("Friday")) {
                                                    total += Float.parseFloat(prices1.getJSONObject(6).getJSONObject("Friday").getString("WomanPrice")) * Integer.parseInt(ApiUrls.numberOfWomen);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // The price slot holds the undiscounted total times Rate as a
                                // whole number. The currency slot below holds the price after
                                // discount.
                                product.setPrice(df.format(total * priceRating));

                                float roundedPrice;
                                if (discount > 0) {
                                    float priceBeforeDiscount = (total * priceRating);
                                    // The percentage is taken off the rated total, so total 1000,
                                    // Rate 1 and Discount 10 give 1000 minus 100, which is 900.
                                    roundedPrice = priceBeforeDiscount - ((discount / 100) * priceBeforeDiscount);
                                    product.setCurrency(df.format(roundedPrice));
                                } else {
                                    roundedPrice = total * priceRating;
                                    product.setCurrency(df.format(total * priceRating));
                                }
                                // The first result seeds both bounds, and later results widen
                                // them. Casting to int truncates, so 899.7 counts as 899.
                                if (i == 0) {
                                    minPrice = (int) roundedPrice;
                                    maxPrice = (int) roundedPrice;
                                } else {
                                    if ((int) roundedPrice < minPrice) {
                                        minPrice = (int) roundedPrice;
                                    } else if ((int) roundedPrice > maxPrice) {
                                        maxPrice = (int) roundedPrice;
                                    }
                                }

                                resortLatitude = Double.parseDouble(jsonObject.getString("Latitude"));
                                resortLongitude = Double.parseDouble(jsonObject.getString("Longitude"));
                                Location loc1 = new Location("");
                                Location loc2 = new Location("");
                                loc1.setLatitude(currentLatitude);
                                loc1.setLongitude(currentLongitude);
                                loc2.setLatitude(resortLatitude);
                                loc2.setLongitude(resortLongitude);
                                float distance = loc1.distanceTo(loc2); //in meters

                                distance = distance / 1000;
                                // Here the km distance is rounded up rather than to nearest, so
                                // 2.1 km is stored as 3.
                                int roundedDistance = (int) Math.ceil(distance);


                                product.setWarranty("" + roundedDistance);
                                /** Facilities **/
                                JSONArray jsonArray = jsonObject.getJSONArray("Facilities");
                                ArrayList<Review> reviews = new ArrayList<Review>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    Review review = new Review();
                                    JSONObject jsObj = jsonArray.getJSONObject(j);
                                    review.setRating(jsObj.getString("FacilityName_Ar"));
                                    review.setAuthor(jsObj.getString("FacilityName"));
                                    review.setTitle(jsObj.getString("FacilityImage"));
                                    reviews.add(review);
                                }
                                product.setReviews(reviews);
                                searchResults.add(product);
                            }
                            Intent intent = new Intent(getContext(), SearchResultActivity.class);
                            // The list goes as a Serializable extra together with the price bounds
                            // and the selected type name, so Product must be serializable for the
                            // launch to work.
                            intent.putExtra("array", searchResults);
                            intent.putExtra("min", minPrice);
                            intent.putExtra("max", maxPrice);
                            intent.putExtra("resort", selectedResortType);
                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(getContext(), R.anim.enter_from_right, R.anim.exit_to_left);
                            startActivity(intent, options.toBundle());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when "success" or a required field is missing, and shows the
                            // message in the user's language.
                            showMessageDialog("No Results Found", "لم يتم العثور على نتائج");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Runs after the progress spinner is dismissed on every path above.
            super.onPostExecute(o);
        }

    }

    /**
     * Shows a one-button custom dialog with msg1 in English or msg2 otherwise. It keeps the dialog
     * in alertDialog so the OK handler can dismiss it.
     */
    public void showMessageDialog(String msg1, String msg2) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        View alertView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        alertDialogBuilder.setView(alertView);
        alertDialogBuilder.setCancelable(false);
        TextView title = (TextView) alertView.findViewById(R.id.title);
        TextView desc = (TextView) alertView.findViewById(R.id.desc);
        TextView pos = (TextView) alertView.findViewById(R.id.pos_btn);
        TextView ngt = (TextView) alertView.findViewById(R.id.ngt_btn);
        View vLine = alertView.findViewById(R.id.vert_line);
        // The negative button and its divider are hidden, leaving only OK.
        ngt.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);
        if (language.equalsIgnoreCase("En")) {
            title.setText(getResources().getString(R.string.app_name));
            pos.setText(getResources().getString(R.string.str_btn_ok));
            desc.setText(msg1);
        } else {
            title.setText(getResources().getString(R.string.app_name_ar));
            pos.setText(getResources().getString(R.string.str_btn_ok_ar));
            desc.setText(msg2);
        }

        // The handler reads alertDialog when tapped, which is after the assignment below, so it
        // dismisses this dialog.
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Window attributes are changed after show(). The width is 85% of the screen, so a 1080 px
        // wide display gives a 918 px dialog, and the height wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());
        //The dialog takes 85% of the screen width
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        double d = screenWidth * 0.85;
        lp.width = (int) d;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Does nothing until gpsHelper exists. It first copies the tracker's coordinates into the
     * static fields at once, then asks the fused provider for the last known location, which
     * replaces them later if it is not null. If the tracker cannot provide a location, it prompts
     * the user to enable location.
     */
    public void updateLocation() {
        if (gpsHelper != null) {
            if (gpsHelper.canGetLocation()) {
                currentLatitude = gpsHelper.getLatitude();
                currentLongitude = gpsHelper.getLongitude();

                try {
                    // The listeners are bound to the activity, so their callbacks are dropped if
                    // the activity stops before the fused result arrives.
                    locationClient.getLastLocation().addOnFailureListener(getActivity(), new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i("TAG", "fused lat null");
                        }
                    }).addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                currentLatitude = location.getLatitude();
                                currentLongitude = location.getLongitude();
                                Log.i("TAG", "fused lat " + location.getLatitude());
                                Log.i("TAG", "fused long " + location.getLongitude());
                            } else {
                                Log.i("TAG", "fused lat null");
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // These logs run before the fused callback, so they show the tracker's values, not
                // the fused ones.
                Log.i("TAG", "currentLatitude " + currentLatitude);
                Log.i("TAG", "currentLongitude " + currentLongitude);
            } else {
                gpsHelper.promptEnableLocation();
            }
        }
    }
    /**
     * Handles every registered click by view id: date pickers, search, and the three toggles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_checkin:
                showCheckInPicker();
                break;
            case R.id.layout_checkout:
                // Reopens only the check-out picker, seeded from the current check-in with a
                // 1-based month.
                showCheckOutPicker(checkInYear, checkInDayOfMonth, checkInMonthIndex + 1);
                break;
            case R.id.tv_search:
                // A search needs at least one gender selected; otherwise only the gender message
                // is shown.
                if (isMan || isWoman) {
                    // Reads the day count from the label that updateNumberOfDays writes, then
                    // saves the current parameters before building the request.
                    stayDays = Integer.parseInt(tv_number_days.getText().toString());
                    saveSearchParams();
                    try {
                        int numOfGuests = 0;
                        // Banquet halls are recognised by the literal English or Arabic name, so
                        // either matches whatever the language setting is.
                        if (resortTypes.get(selectedResortIndex).getMax().equalsIgnoreCase("banquet hall") ||
                                resortTypes.get(selectedResortIndex).getMax().equalsIgnoreCase("قاعات الفنادق")) {
                            if (isMan && isWoman) {
                                // For banquet halls the guest count is men plus women, for example
                                // 20 and 30 give 50. Each count is also stored in ApiUrls for
                                // SearchTask's per-guest pricing.
                                numOfGuests = Integer.parseInt(tv_num_of_men.getText().toString()) + Integer.parseInt(tv_num_of_women.getText().toString());
                                ApiUrls.numberOfMen = tv_num_of_men.getText().toString();
                                ApiUrls.numberOfWomen = tv_num_of_women.getText().toString();
                            } else if (isMan) {
                                numOfGuests = Integer.parseInt(tv_num_of_men.getText().toString());
                                ApiUrls.numberOfMen = tv_num_of_men.getText().toString();
                                ApiUrls.numberOfWomen = "0";
                            } else if (isWoman) {
                                numOfGuests = Integer.parseInt(tv_num_of_women.getText().toString());
                                ApiUrls.numberOfMen = "0";
                                ApiUrls.numberOfWomen = tv_num_of_women.getText().toString();
                            }
                        } else {
                            // Other types use a single guest field. With both genders the same
                            // number goes into both ApiUrls counts; otherwise the unselected
                            // gender gets "0".
                            if (isMan && isWoman) {
                                ApiUrls.numberOfMen = tv_num_of_guests.getText().toString();
                                ApiUrls.numberOfWomen = tv_num_of_guests.getText().toString();
                            } else if (isWoman) {
                                ApiUrls.numberOfMen = "0";
                                ApiUrls.numberOfWomen = tv_num_of_guests.getText().toString();
                            } else if (isMan) {
                                ApiUrls.numberOfMen = tv_num_of_guests.getText().toString();
                                ApiUrls.numberOfWomen = "0";
                            }
                            numOfGuests = Integer.parseInt(tv_num_of_guests.getText().toString());
                        }
                        ApiUrls.numberOfGuests = Integer.toString(numOfGuests);

                        // A guest count of zero stops the search and asks for guests; any other
                        // parsed value continues.
                        if (numOfGuests != 0) {
                            if (isKitchen) {
                                ApiUrls.kitchenSelected = 1;
                            } else {
                                ApiUrls.kitchenSelected = 0;
                            }

                            /******* Search API Parameters ********/

                            JSONObject arg = new JSONObject();
                            try {
                                JSONArray jAr = new JSONArray();
                                JSONObject job = new JSONObject();
                                job.put("ResortTypeId", resortTypes.get(selectedResortIndex).getMin());
                                job.put("CityId", cities.get(selectedCityIndex).getValue());
                                job.put("IsMan", isMan);
                                job.put("IsWoman", isWoman);
                                job.put("IsKitchen", isKitchen);
                                job.put("NoOfCapacity", Integer.toString(numOfGuests));
                                job.put("StartDate", ApiUrls.formatPrice(checkInString));
                                job.put("EndDate", ApiUrls.formatPrice(checkOutString));
                                // A null user id is sent as "-1".
                                if (userId == null) {
                                    job.put("UserId", "-1");
                                } else {
                                    job.put("UserId", userId);
                                }
                                jAr.put(job);
                                arg.put("SearchDetails", jAr);
                                Log.i("TAG", arg.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Published just before the request so other screens see the type that
                            // was searched.
                            ApiUrls.resortTypeId = resortTypes.get(selectedResortIndex).getMin();

                            new SearchTask().execute(arg.toString());
                        } else {
                            showMessageDialog("Please select number of guests", "يرجى تحديد عدد الضيوف");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Counts could not be read: reload the search data when every field has text
                        if (!(tv_num_of_men.getText().toString().length() == 0) && !(tv_num_of_women.getText().toString().length() == 0)
                                && !(tv_num_of_guests.getText().toString().length() == 0)) {
                            // Reloading refills the type and city lists, so a search that failed
                            // because those lists were empty can work on the next tap.
                            new LoadResortsTask().execute(ApiUrls.RESORT_DATA_URL + userId +
                                    "&UserType=" + "1");
                        } else {
                            showMessageDialog("Please select capacity", "Please select capacity");
                        }
                    }
                } else {
                    showMessageDialog("Please select Gender", "يرجى تحديد الجنس");
                }
                break;
            // Each toggle flips its flag and swaps its icon; the kitchen toggle reuses the same
            // selected and unselected drawables.
            case R.id.layout_man:
                if (isMan) {
                    isMan = false;
                    cb_man.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));

                } else {
                    isMan = true;
                    cb_man.setImageDrawable(getResources().getDrawable(R.drawable.gender_selected));

                }
                break;
            case R.id.layout_woman:
                if (isWoman) {
                    isWoman = false;
                    cb_woman.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));

                } else {
                    isWoman = true;
                    cb_woman.setImageDrawable(getResources().getDrawable(R.drawable.gender_selected));
                }
                break;
            case R.id.layout_kitchen:
                if (isKitchen) {
                    isKitchen = false;
                    cb_kitchen.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));

                } else {
                    isKitchen = true;
                    cb_kitchen.setImageDrawable(getResources().getDrawable(R.drawable.gender_selected));
                }
                break;

        }
    }

    /**
     * Walks from check-in to check-out one day at a time, including both ends, and appends each
     * day's full weekday name. For example a Thursday to Saturday stay gives
     * "Thursday,Friday,Saturday", and firstSelectedWeekDay becomes "Thursday".
     */
    public void computeWeekDays() {

        Calendar date1 = Calendar.getInstance();
        date1.setTime(checkInDate);

        Calendar date2 = Calendar.getInstance();
        date2.setTime(checkOutDate);
        // Both are reset on each call, so only the current date range is described.
        selectedWeekDays = "";
        firstDayRecorded = false;
        // Using !after keeps the check-out day in the list; a check-out before check-in gives an
        // empty string.
        while (!date1.after(date2)) {

            // Calendar numbers Sunday as 1 through Saturday as 7; each branch appends without a
            // comma only when the list is still empty.
            if (date1.get(Calendar.DAY_OF_WEEK) == 7) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Saturday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Saturday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Saturday");
                }
            } else if (date1.get(Calendar.DAY_OF_WEEK) == 1) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Sunday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Sunday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Sunday");
                }
            } else if (date1.get(Calendar.DAY_OF_WEEK) == 2) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Monday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Monday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Monday");
                }
            } else if (date1.get(Calendar.DAY_OF_WEEK) == 3) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Tuesday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Tuesday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Tuesday");
                }
            } else if (date1.get(Calendar.DAY_OF_WEEK) == 4) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Wednesday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Wednesday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Wednesday");
                }
            } else if (date1.get(Calendar.DAY_OF_WEEK) == 5) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Thursday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Thursday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Thursday");
                }
            } else if (date1.get(Calendar.DAY_OF_WEEK) == 6) {
                if (selectedWeekDays.equals("")) {
                    selectedWeekDays += "Friday";
                    if (firstDayRecorded == false) {
                        firstSelectedWeekDay = "Friday";
                        firstDayRecorded = true;
                    }
                } else {
                    selectedWeekDays += (",Friday");
                }
            }


            date1.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Counts days from the creation-day baseline to the chosen check-in, plus one. Check-in today
     * gives 1, so minStayMet is false; check-in two days later gives 3, so it becomes true. Both
     * dates must be non-null.
     */
    public void updateStayValidity() {
        long dueInMillis = checkInDate.getTime() - initialCheckInDate.getTime();
        // TimeUnit.convert truncates to whole days, which is exact here because both dates are
        // parsed to midnight.
        long duration = TimeUnit.DAYS.convert(dueInMillis, TimeUnit.MILLISECONDS);
        duration++;
        if (duration >= 3) {
            minStayMet = true;
        } else {
            minStayMet = false;
        }

        if (duration >= 1) {
            minStayError = false;
        }
    }

    /**
     * Inclusive day count: check-out one day after check-in gives 1 plus 1, which is 2, the same
     * as the default label. It then refreshes validity, the saved parameters and the weekday list,
     * in that order.
     */
    public void updateNumberOfDays() {
        long dueInMillis = checkOutDate.getTime() - checkInDate.getTime();
        stayDuration = TimeUnit.DAYS.convert(dueInMillis, TimeUnit.MILLISECONDS);
        stayDuration++;
        tv_number_days.setText("" + stayDuration);
        updateStayValidity();
        saveSearchParams();
        computeWeekDays();
    }

    /**
     * Copies the current label texts and date strings, so the labels and
     * checkInString/checkOutString must be updated before it is called.
     */
    public void saveSearchParams() {
        checkInDay = tv_date_checkin.getText().toString();
        checkInMonth = tv_month_checkin.getText().toString();
        checkInWeekDay = tv_week_checkin.getText().toString();
        checkOutDay = tv_date_checkout.getText().toString();
        checkOutMonth = tv_month_checkout.getText().toString();
        checkOutWeekDay = tv_week_checkout.getText().toString();
        numberOfDaysText2 = tv_number_days.getText().toString();
        ApiUrls.checkInDate = checkInString;
        ApiUrls.checkOutDate = checkOutString;
    }


    /**
     * Replaces a null user id with "0" each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userId == null) {
            userId = "0";
        }
    }
}
