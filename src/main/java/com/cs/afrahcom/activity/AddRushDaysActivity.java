/*
 * Lets a host set a rush-day price multiplier for one resort over a chosen date range and posts it
 * to the server. onCreate loads the resort list from the intent and sets the check-in to today and
 * the check-out to tomorrow. The check-in picker always leads on to the check-out picker, and both
 * write the shared start and end fields. The submit button checks the rate, builds a JSON body
 * from those fields and runs SaveRushDaysTask. The task's result is turned into a toast or a
 * dialog; only a reply carrying a "Success" key ends the activity with RESULT_OK.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields that the click listeners, both picker callbacks and the inner
 * task all read and write on the UI thread.
 */
public class AddRushDaysActivity extends AppCompatActivity {

    /**
     * The stored language is read once in onCreate; every later choice between English and Arabic
     * text checks the cached language field.
     */
    SharedPreferences languagePrefs;
    String language;

    //toolbar
    Toolbar toolbar;

    //view defs
    TextView resortTypeName;
    TextView checkInDate;
    TextView checkInMonth;
    TextView checkInWeek;
    TextView checkOutDate;
    TextView checkOutMonth;
    TextView checkOutWeek;
    RelativeLayout checkInLayout;
    RelativeLayout checkOutLayout;
    EditText rateInput;
    TextView submitButton;
    /**
     * Holds whichever alert dialog was created last, so each OK button dismisses the dialog
     * current when it is tapped.
     */
    AlertDialog alertDialog;
    /**
     * Filled from the "edit" extra, which defaults to false; submit only builds and posts a
     * request when this is false.
     */
    Boolean isEdit;


    /**
     * Replaced in onCreate by the intent's "array" extra; only element 0 is ever read, so the list
     * must not be empty.
     */
    ArrayList<Product> resorts = new ArrayList<Product>();

    //date def
    private int startYear;
    /**
     * Month fields hold Calendar's 0-based months (0 is January); they gain 1 only when turned
     * into "yyyy-M-d" strings.
     */
    private int startMonth;
    private int startDay;
    /**
     * The end fields are reset to the start values each time the end picker opens, so that picker
     * starts on the chosen start day.
     */
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * The parsed start and end days, at midnight local time; the end picker uses startDate as its
     * minimum selectable time.
     */
    Date startDate = null;
    Date endDate = null;
    Date initialDate = null;
    /**
     * Zero-padded "yyyy-MM-dd" forms of the chosen days; these, not the int fields, go into the
     * request body.
     */
    String startDateText = null;
    String endDateText = null;

    /**
     * Indexed directly by Calendar's 0-based MONTH value.
     */
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since that value runs from 1 for Sunday to 7 for
     * Saturday.
     */
    public static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed",
            "Thu", "Fri", "Sat"};

    //host details def
    String hostId;
    /**
     * The stored "hostId" is sent as HostId in every insert request; it defaults to "0" when
     * nothing is stored.
     */
    SharedPreferences hostPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any stored value other than "En" (case is ignored) selects the Arabic layout, and both
        // layouts must provide the same view ids looked up below.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_add_rush_days);
        } else {
            setContentView(R.layout.activity_add_rush_days_ar);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //get host ID
        hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        // Read once here, so a host id stored while this screen is open is not picked up.
        hostId = hostPrefs.getString("hostId", "0");

        //action bar
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get intent
        resorts = (ArrayList<Product>) getIntent().getSerializableExtra("array");
        // A missing "edit" extra counts as false, which is the only case in which submit sends
        // anything.
        isEdit = getIntent().getBooleanExtra("edit", false);

        //value defs
        checkInDate = (TextView) findViewById(R.id.tv_checkin_date);
        checkInMonth = (TextView) findViewById(R.id.tv_checkin_month);
        checkInWeek = (TextView) findViewById(R.id.tv_checkin_week);
        checkOutDate = (TextView) findViewById(R.id.tv_checkout_date);
        checkOutMonth = (TextView) findViewById(R.id.tv_checkout_month);
        checkOutWeek = (TextView) findViewById(R.id.tv_checkout_week);
        checkInLayout = (RelativeLayout) findViewById(R.id.layout_checkin);
        checkOutLayout = (RelativeLayout) findViewById(R.id.layout_checkout);
        rateInput = (EditText) findViewById(R.id.tvRate);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        resortTypeName = (TextView) findViewById(R.id.resort_type_name);

        if (language.equalsIgnoreCase("En")) {
            // Shows getDimensions of the first resort in English and getResortTypeNameAr in
            // Arabic.
            resortTypeName.setText(resorts.get(0).getDimensions());

        } else {
            resortTypeName.setText(resorts.get(0).getResortTypeNameAr());

        }
        // Puts the cursor after any text already in the field instead of before it.
        rateInput.setSelection(rateInput.length());

        // One Calendar serves twice: its current values fill the check-in fields, then it is moved
        // forward a day for the check-out fields.
        Calendar c = Calendar.getInstance();
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);

        // Days below 10 get a leading zero, so 7 is shown as "07".
        if (c.get(Calendar.DAY_OF_MONTH) < 10) {
            checkInDate.setText("0" + c.get(Calendar.DAY_OF_MONTH));

        } else {
            checkInDate.setText("" + c.get(Calendar.DAY_OF_MONTH));

        }


        checkInMonth.setText(MONTH_NAMES[c.get(Calendar.MONTH)]);
        // Turns Calendar's 1-based weekday into an index for DAY_NAMES, so Sunday (1) gives "Sun".
        checkInWeek.setText(DAY_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1]);

        // Adding one day rolls over month and year ends, so the last day of December gives January
        // 1 of the next year in the end fields.
        c.add(Calendar.DAY_OF_MONTH, 1);

        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH);
        endDay = c.get(Calendar.DAY_OF_MONTH);

        if (c.get(Calendar.DAY_OF_MONTH) < 10) {
            checkOutDate.setText("0" + c.get(Calendar.DAY_OF_MONTH));

        } else {
            checkOutDate.setText("" + c.get(Calendar.DAY_OF_MONTH));

        }


        checkOutMonth.setText(MONTH_NAMES[c.get(Calendar.MONTH)]);
        checkOutWeek.setText(DAY_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1]);

        // Builds unpadded strings such as month index 2, day 7 giving "...-3-7"; the parse and
        // format below turn that into the padded "...-03-07" form.
        String start = startYear + "-" + (startMonth + 1) + "-" + startDay;
        String end = endYear + "-" + (endMonth + 1) + "-" + endDay;
        // If parsing fails, the stack trace is printed and the date fields stay null, since they
        // are initialised to null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            startDate = sdf.parse(start);
            endDate = sdf.parse(end);
            initialDate = sdf.parse(start);
            startDateText = sdf.format(startDate);
            endDateText = sdf.format(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping check-in opens the start picker, which opens the end picker after a start day is
        // set.
        checkInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RushDaysClick();
            }
        });

        checkOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the month as 1-based and in year, day, month order, which is what
                // showEndDatePicker expects.
                showEndDatePicker(startYear, startDay, (startMonth + 1));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field, text that is not a number, and an out-of-range number all lead
                // to the same rate error dialog.
                if (rateInput.getText().toString().length() != 0) {
                    float rate;
                    try {
                        rate = Float.parseFloat(rateInput.getText().toString());
                    } catch (NumberFormatException e) {
                        showRateErrorDialog();
                        return;
                    }
                    // Accepts only rates above 1 and up to 5: "1" and "0.5" are rejected, "1.5"
                    // and "5" pass, "5.01" is rejected.
                    if ((rate > 5) || (rate <= 1)) {
                        showRateErrorDialog();
                    } else {
                        if (!isEdit) {
                            JSONObject finalObject = new JSONObject();
                            JSONObject object = new JSONObject();
                            try {
                                // ResortId is taken from getCategory of the first resort; the
                                // dates and the rate string each pass through ApiUrls.formatPrice
                                // first.
                                object.put("ResortId", resorts.get(0).getCategory());
                                object.put("HostId", hostId);
                                object.put("StartDate", ApiUrls.formatPrice(startDateText));
                                object.put("EndDate", ApiUrls.formatPrice(endDateText));
                                object.put("Rate", ApiUrls.formatPrice(Float.toString(rate)));


                                // The server expects the fields wrapped in a single "InsertRush"
                                // object, giving {"InsertRush":{...}}.
                                finalObject.put("InsertRush", object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("TAG", "" + finalObject.toString());
                            //Save to server

                            SaveRushDaysTask task = new SaveRushDaysTask();
                            // Each submit creates a new task, because an AsyncTask instance can be
                            // executed only once.
                            task.execute(new String[]{finalObject.toString()});
                        }

                    }
                } else {
                    showRateErrorDialog();
                }

            }
        });

    }

    //method for start date picker

    public void RushDaysClick() {
        // The start picker opens on the current start fields, and its allowed range runs from now
        // to 90 days after now.
        Calendar c = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // selectedMonth is 0-based like Calendar, so it can be stored and used as a
                // MONTH_NAMES index directly.
                startYear = selectedYear;
                startDay = selectedDay;
                startMonth = selectedMonth;

                if (startDay < 10) {
                    checkInDate.setText("0" + startDay);

                } else {
                    checkInDate.setText("" + startDay);

                }

                checkInMonth.setText(MONTH_NAMES[startMonth]);
                // Chains straight into the end picker with a 1-based month; that method parses the
                // new start, updates startDate and startDateText and sets the check-in weekday
                // label.
                showEndDatePicker(startYear, startDay, (startMonth + 1));

            }
        }, startYear, startMonth, startDay);

        // Days before today are disabled in the start picker.
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        long maxDate = TimeUnit.DAYS.toMillis(90);
        // The upper limit is now plus 90 days in milliseconds, so the start can be at most 90 days
        // ahead.
        dialog.getDatePicker().setMaxDate(maxDate + c.getTimeInMillis());

        // Back presses and taps outside the dialog do not dismiss the start picker.
        dialog.setCancelable(false);

        if (language.equalsIgnoreCase("En")) {
            dialog.setMessage("Select Start Date");
        } else {
            dialog.setMessage("إختر تاريخ البداية");
        }
        dialog.show();
    }

    //method for end date picker

    public void showEndDatePicker(int year, int day, int month) {
        // Falls back to the current time as the picker's lower limit if the start string does not
        // parse.
        Calendar c = Calendar.getInstance();
        long date = c.getTimeInMillis();

        // Expects month already 1-based, so month must be startMonth + 1 and not the raw Calendar
        // value.
        String date1 = year + "-" + month + "-" + day;
        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Rewrites startDate and startDateText from the arguments, so both callers keep the
            // text for the request in step with the picker.
            startDate = dateFormatter1.parse(date1);
            startDateText = dateFormatter1.format(startDate);
            date = startDate.getTime();

            // The same Calendar is used later inside the end-date callback, after this call has
            // returned.
            c.setTime(startDate);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            checkInWeek.setText(DAY_NAMES[dayOfWeek - 1]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The end picker opens on the start day rather than on the previous end day.
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;

        // If this dialog is closed without choosing a day, endDate, endDateText and the check-out
        // labels keep their earlier values.
        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // Stores the 0-based month and then rebuilds endDate and endDateText through the
                // same unpadded-string, parse and format steps as onCreate.
                endYear = selectedYear;
                endDay = selectedDay;
                endMonth = selectedMonth;

                if (endDay < 10) {
                    checkOutDate.setText("0" + endDay);

                } else {
                    checkOutDate.setText("" + endDay);

                }

                checkOutMonth.setText(MONTH_NAMES[endMonth]);

                // The + 1 turns the 0-based picker month into the calendar month number that the
                // "yyyy-MM-dd" pattern expects.
                String date2 = endYear + "-" + (endMonth + 1) + "-" + endDay;
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    endDate = dateFormatter.parse(date2);
                    endDateText = dateFormatter.format(endDate);
                    c.setTime(endDate);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    checkOutWeek.setText(DAY_NAMES[dayOfWeek - 1]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, endYear, endMonth, endDay);
        // The end cannot fall before the start day; choosing the start day itself is allowed.
        dialog.getDatePicker().setMinDate(date);
        long maxDate = TimeUnit.DAYS.toMillis(90);
        // The end picker allows up to 90 days after the start, measured from the start's midnight
        // and not from today.
        dialog.getDatePicker().setMaxDate(maxDate + date);
        dialog.setInverseBackgroundForced(true);

        if (language.equalsIgnoreCase("En")) {
            dialog.setMessage("Select End Date");
        } else {
            dialog.setMessage("إختر تاريخ النهاية");
        }
        dialog.show();
    }

    //method for rate warning

    public void showRateErrorDialog() {
        // Builds a one-button dialog from the shared alert layout and stores it in alertDialog so
        // its OK button can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(AddRushDaysActivity.this);
        View v = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        builder.setView(v);
        builder.setCancelable(false);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView description = (TextView) v.findViewById(R.id.desc);
        TextView positive = (TextView) v.findViewById(R.id.pos_btn);
        TextView negative = (TextView) v.findViewById(R.id.ngt_btn);
        View line = v.findViewById(R.id.vert_line);
        // Hides the second button and its divider so only the OK button is left.
        negative.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        if (language.equalsIgnoreCase("En")) {
            title.setText(getResources().getString(R.string.app_name));
            positive.setText(getResources().getString(R.string.str_btn_ok));
            description.setText("Rate should be between 1.0x and 5.0x");

        } else {
            title.setText(getResources().getString(R.string.app_name_ar));
            positive.setText(getResources().getString(R.string.str_btn_ok_ar));
            description.setText("Rate should be between 1.0x and 5.0x");
        }
        // Set before create(), so the listener reads alertDialog when the button is tapped, by
        // which time it holds this dialog.
        positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The window is sized after show(), and the new attributes are applied to the dialog
        // already on screen.
        alertDialog = builder.create();
        alertDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        // A colour value of 0 is fully transparent, so the outer window background is hidden
        // behind the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.copyFrom(window.getAttributes());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Width is 85% of the display width, so a 1080 px wide screen gives a 918 px wide dialog.
        params.width = (int) (width * 0.85);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    //webservice calls for submitting days

    public class SaveRushDaysTask extends AsyncTask {

        /**
         * Progress state for one run: onPreExecute sets the dialog and network status, and
         * doInBackground fills the response.
         */
        ACProgressFlower progressDialog;
        String response;
        /**
         * Set on the UI thread in onPreExecute, which runs before doInBackground reads it.
         */
        String networkStatus;
        InputStream responseStream = null;

        /**
         * The task is declared with raw types, so the arguments arrive as Object[]; execute is
         * given a String[], which becomes the varargs array itself, so the cast to String[] holds.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return postRushDays((String[]) objects);
        }

        /**
         * Returns the literal "no internet" when offline, the whole response body when one is read
         * (which may be ""), and otherwise the response field, still null when the request threw
         * before a body was read.
         */
        protected String postRushDays(String... params) {

            // The comparison ignores case, so the text returned by NetworkUtils must match this
            // phrase apart from case.
            if ((networkStatus.equalsIgnoreCase("Not connected to Internet"))) {
                return "no internet";
            } else {

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ApiUrls.INSERT_RUSH_DAYS_URL);
                    // Only params[0] is sent: the JSON text, as a UTF-8 body with JSON Accept and
                    // Content-type headers.
                    StringEntity stringEntity = new StringEntity(params[0], HTTP.UTF_8);

                    httpPost.setEntity(stringEntity);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");

                    // Runs blocking on the background thread; the HTTP status code is not checked,
                    // so any body the server returns is passed on.
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    responseStream = resEntity.getContent();


                    // A null content stream drops through to the return below, which gives the
                    // response field.
                    if (responseStream != null) {
                        response = readStream(responseStream);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }

                } catch (Exception e) {
                    // The inner catch keeps a failure while logging the exception from leaving
                    // doInBackground.
                    try {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception el) {
                        Log.e("Buffer Error", "Error converting result " + el.toString());
                    }
                }
                // Reached after an exception or a null stream; the result is whatever the response
                // field holds at that point.
                Log.i("TAG", "user response:" + response);
                return response;

            }
        }

        /**
         * Runs on the UI thread and sorts the result: null, "no internet", and "" each give a
         * toast, JSON with a "Success" key gives the success dialog, and JSON with a known "Error"
         * message gives the duplicate-dates dialog.
         */
        protected void handleResponse(String result) {
            // A null result means the request failed before any body was read and leads to the
            // generic server toast further down.
            if (result != null) {
                if (result.equalsIgnoreCase("no internet")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                    }
                } else if (result.equals("")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(AddRushDaysActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddRushDaysActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // JSONException here covers both text that is not JSON and JSON with no
                    // "Success" key; either case moves on to the "Error" check in the catch.
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // Only the presence of "Success" matters; its value is read but never
                        // compared, so any value shows the success dialog.
                        String success = resultObject.getString("Success");
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddRushDaysActivity.this);
                        View v = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                        builder.setView(v);
                        builder.setCancelable(false);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        TextView description = (TextView) v.findViewById(R.id.desc);
                        TextView positive = (TextView) v.findViewById(R.id.pos_btn);
                        TextView negative = (TextView) v.findViewById(R.id.ngt_btn);
                        View line = v.findViewById(R.id.vert_line);
                        negative.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);

                        if (language.equalsIgnoreCase("En")) {
                            title.setText(getResources().getString(R.string.app_name));
                            positive.setText(getResources().getString(R.string.str_btn_ok));
                            description.setText("Rush days added successfully.");

                        } else {
                            title.setText(getResources().getString(R.string.app_name_ar));
                            positive.setText(getResources().getString(R.string.str_btn_ok_ar));
                            description.setText("تمت إضافة أيام الذروة بنجاح");
                        }
                        // Closing the success dialog returns RESULT_OK to the caller and ends this
                        // activity.
                        positive.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Only this path sets a result; every failure path leaves the user
                                // on this screen.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.show();
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        Window window = alertDialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        params.copyFrom(window.getAttributes());

                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;

                        params.width = (int) (width * 0.85);
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        window.setAttributes(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            // If this parse fails or there is no "Error" key, the exception is
                            // printed and no message is shown, though the progress dialog is still
                            // dismissed.
                            JSONObject resultObject = new JSONObject(result);
                            String success = resultObject.getString("Error");
                            // The two known server error strings both give the same "already
                            // exists" dialog; the match is exact and case-sensitive.
                            if (success.equals("This Dates Cannot be Inserted")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddRushDaysActivity.this);
                                View v = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                                builder.setView(v);
                                builder.setCancelable(false);
                                TextView title = (TextView) v.findViewById(R.id.title);
                                TextView description = (TextView) v.findViewById(R.id.desc);
                                TextView positive = (TextView) v.findViewById(R.id.pos_btn);
                                TextView negative = (TextView) v.findViewById(R.id.ngt_btn);
                                View line = v.findViewById(R.id.vert_line);
                                negative.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);

                                if (language.equalsIgnoreCase("En")) {
                                    title.setText(getResources().getString(R.string.app_name));
                                    positive.setText(getResources().getString(R.string.str_btn_ok));
                                    description.setText("Rush days already exists for these dates." );

                                } else {
                                    title.setText(getResources().getString(R.string.app_name_ar));
                                    positive.setText(getResources().getString(R.string.str_btn_ok_ar));
                                    description.setText("أيام الذروة موجودة هذا لتاريخ");
                                }
                                positive.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alertDialog.dismiss();

                                    }
                                });
                                alertDialog = builder.create();
                                alertDialog.show();
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                Window window = alertDialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(0));
                                params.copyFrom(window.getAttributes());

                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int width = size.x;

                                params.width = (int) (width * 0.85);
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                window.setAttributes(params);
                            } else if (success.equals("Rush days for this given property already available")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddRushDaysActivity.this);
                                View v = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                                builder.setView(v);
                                builder.setCancelable(false);
                                TextView title = (TextView) v.findViewById(R.id.title);
                                TextView description = (TextView) v.findViewById(R.id.desc);
                                TextView positive = (TextView) v.findViewById(R.id.pos_btn);
                                TextView negative = (TextView) v.findViewById(R.id.ngt_btn);
                                View line = v.findViewById(R.id.vert_line);
                                negative.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);

                                if (language.equalsIgnoreCase("En")) {
                                    title.setText(getResources().getString(R.string.app_name));
                                    positive.setText(getResources().getString(R.string.str_btn_ok));
                                    description.setText("Rush days already exists for these dates.");

                                } else {
                                    title.setText(getResources().getString(R.string.app_name_ar));
                                    positive.setText(getResources().getString(R.string.str_btn_ok_ar));
                                    description.setText("أيام الذروة موجودة هذا لتاريخ");
                                }
                                positive.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alertDialog.dismiss();

                                    }
                                });
                                alertDialog = builder.create();
                                alertDialog.show();
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                Window window = alertDialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(0));
                                params.copyFrom(window.getAttributes());

                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int width = size.x;

                                params.width = (int) (width * 0.85);
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                window.setAttributes(params);
                            } else {
                                // Any other "Error" text is shown as a generic server toast.
                                if (language.equalsIgnoreCase("En")) {
                                    Toast.makeText(AddRushDaysActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddRushDaysActivity.this, "فشل الاتصال بالخادم", Toast.LENGTH_SHORT).show();

                                }
                            }
                        } catch (Exception el) {
                            // Swallows failures from the second parse, so no message is shown in
                            // that case.
                            el.printStackTrace();
                        }
                    }

                }
            } else {
                // Covers the null result from an exception or a null stream in postRushDays.
                if (language.equalsIgnoreCase("En")) {
                    Toast.makeText(AddRushDaysActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddRushDaysActivity.this, "فشل الاتصال بالخادم", Toast.LENGTH_SHORT).show();

                }
            }
            // Runs after every branch that completes, so the spinner is closed once the dialog or
            // toast is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Passes on to the base AsyncTask handler with the same result.
            super.onPostExecute(result);
        }

        /**
         * Hands the raw result to handleResponse; the cast holds because postRushDays returns a
         * String or null.
         */
        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        /**
         * Runs on the UI thread before the background work, checking connectivity and showing the
         * progress spinner.
         */
        @Override
        protected void onPreExecute() {

            // Connectivity is checked once here, so a connection lost after this point shows up as
            // an exception in postRushDays.
            networkStatus = NetworkUtils.getConnectivityStatusString(AddRushDaysActivity.this);
            progressDialog = new ACProgressFlower.Builder(AddRushDaysActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();

        }

    }

    /**
     * Reads the stream to its end, joins the lines with their line breaks removed, and closes the
     * stream; an empty body gives "".
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        String result = "";
        // Repeated String concatenation builds a new string for each line, which suits the short
        // JSON replies read here.
        while ((line = bufferReader.readLine()) != null) {
            result += line;
        }
        // The stream is closed only after a full read; an IOException from readLine skips the
        // close and goes back to the caller.
        is.close();
        return result;
    }
    /**
     * The toolbar's up arrow, turned on in onCreate, acts like the back button; other items go to
     * the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
