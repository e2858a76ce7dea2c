/*
 * Lets a host set a percentage discount on one resort for a date range and sends it to the server.
 * onCreate reads the language and host id from shared preferences, takes the resort list and an
 * edit flag from the launching intent, and fills the check-in and check-out tiles with today and
 * tomorrow. Tapping either tile runs the date-picker dialogs, start then end, which update the
 * tiles and the startDateText and endDateText fields. Submit checks the rate, builds an
 * InsertDiscount JSON body and runs PostDiscountTask, whose onPostExecute shows a dialog or toast
 * based on the server reply and, on success, finishes with RESULT_OK. Visible text, layouts and
 * messages are picked in English or Arabic from the language field.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each selected date is held in three forms: the picker fields with a zero-based month, a parsed
 * Date, and a yyyy-MM-dd string; only the strings are sent on submit.
 */
public class AddDiscountsActivity extends AppCompatActivity {

    RelativeLayout checkinLayout, checkoutLayout;
    Toolbar toolbar;
    String language, hostId;
    SharedPreferences hostPrefs, languagePrefs;
    /**
     * Indexed by the zero-based month that Calendar and DatePicker use, so index 0 gives "Jan" and
     * index 11 gives "Dec".
     */
    public static final String MONTH_NAMES[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 through
     * Saturday as 7.
     */
    public static final String DAY_NAMES[] = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Months here are zero-based as DatePicker reports them; code adds one before building a date
     * string, so picker month 2 becomes "3".
     */
    private int startYear, startMonth, startDay, endYear, endMonth, endDay;
    Date startDate = null, endDate = null, checkDate = null;
    /**
     * Replaced in onCreate by the intent's "array" extra; only element 0 is ever read, so that
     * list must not be empty.
     */
    ArrayList<Product> resorts = new ArrayList<>();
    TextView checkinDay, checkinMonth, checkinWeekday, checkoutDay, checkoutMonth, checkoutWeekday, submitButton, resortName;
    EditText rateInput;
    /**
     * These yyyy-MM-dd strings are what submit places in StartDate and EndDate; onCreate gives
     * them today and tomorrow and the picker callbacks overwrite them.
     */
    String startDateText = null, endDateText = null;
    /**
     * Holds the alert most recently built; each OK-button listener dismisses whatever this field
     * refers to when clicked, so every builder assigns it right before showing.
     */
    AlertDialog dialog;
    /**
     * Read from the "edit" intent extra with false as default; submit only builds and sends a
     * request when it is false.
     */
    Boolean editMode;

    /**
     * Joins every line of the stream into one string; readLine strips the line breaks, so a body
     * of two lines "{" and "}" comes back as "{}". An empty stream gives "". The stream is closed
     * before returning, and bytes are decoded with the platform default charset.
     */
    private static String readStream(InputStream is) throws IOException {

        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String result = "";

        for (String line = null; (line = r.readLine()) != null; ) {
            result += line;
        }

        is.close();

        return result;
    }

    /**
     * Sends the JSON text passed as params[0] to the insert-discount URL on a background thread
     * and reports the outcome on the UI thread. doInBackground can return the sentinel "no
     * internet", null when the request failed or had no content, an empty string, or the server's
     * body.
     */
    public class PostDiscountTask extends AsyncTask<String, Void, String> {
        InputStream is = null;
        /**
         * responseText stays null unless a body was read, so after any caught exception
         * doInBackground returns null.
         */
        String responseText, connectionStatus;
        ACProgressFlower progressDialog;

        @Override
        protected void onPreExecute() {
            // Connectivity is read on the UI thread before the background work starts;
            // doInBackground compares this text with "Not connected to Internet", ignoring case,
            // to decide whether to try the request.
            connectionStatus = NetworkUtils.getConnectivityStatusString(AddDiscountsActivity.this);
            // The progress flower stays up for the whole request and is dismissed at the end of
            // onPostExecute.
            progressDialog = new ACProgressFlower.Builder(AddDiscountsActivity.this).direction(100).themeColor(-1).fadeColor(-12303292).build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {
                    // The body is encoded as UTF-8 and both headers declare JSON, so the server
                    // receives the InsertDiscount object exactly as built on submit.
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(ApiUrls.INSERT_DISCOUNT_URL);
                    StringEntity p = new StringEntity(params[0], "UTF-8");
                    post.setEntity(p);
                    post.setHeader("Accept", "application/json");
                    post.setHeader("Content-type", "application/json");

                    HttpResponse response = client.execute(post);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // A non-null stream is read and returned at once; with no stream control falls
                    // through to return responseText, which is then still null.
                    if (is != null) {
                        responseText = readStream(is);
                        Log.i("TAGs", "user response:" + responseText);
                        return responseText;
                    }
                } catch (Exception e) {
                    // Logging sits in its own try so a failure while logging the exception cannot
                    // escape the background thread.
                    try {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception e2) {
                        Log.e("Buffer Error", "Error converting result " + e2.toString());
                    }
                }

                // Reached only when no body was returned above, so result here is null and
                // onPostExecute shows the "cannot reach server" toast.
                Log.i("TAG", "user response:" + responseText);
                result = responseText;
            } else result = "no internet";
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The checks run in order: null, then the "no internet" sentinel, then an empty body,
            // and only then is the text parsed as JSON.
            if (result != null) {
                if (result.equalsIgnoreCase("no internet")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
                    }

                } else if (result.equals("")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(AddDiscountsActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddDiscountsActivity.this, "فشل الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // Success is judged only by the presence of a "Success" key; its value is
                        // not compared. A missing key makes getString throw JSONException, which
                        // sends control to the "Error" handling below.
                        JSONObject jsonResponse = new JSONObject(result);
                        String success = jsonResponse.getString("Success");

                        // Same custom alert layout as elsewhere: the negative button and its
                        // divider are hidden so only OK remains, and the alert cannot be
                        // cancelled, so OK is the only way out.
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddDiscountsActivity.this);
                        LayoutInflater layoutInflater = AddDiscountsActivity.this.getLayoutInflater();
                        View view = layoutInflater.inflate(R.layout.alert_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(false);

                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView descText = (TextView) view.findViewById(R.id.desc);
                        TextView posButton = (TextView) view.findViewById(R.id.pos_btn);
                        TextView negButton = (TextView) view.findViewById(R.id.ngt_btn);
                        View v = view.findViewById(R.id.vert_line);

                        negButton.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);

                        if (language.equalsIgnoreCase("En")) {
                            title.setText(getResources().getString(R.string.app_name));
                            posButton.setText(getResources().getString(R.string.str_btn_ok));

                            descText.setText("Discount added successfully.");

                        } else {
                            title.setText(getResources().getString(R.string.app_name_ar));
                            posButton.setText(getResources().getString(R.string.str_btn_ok_ar));

                            descText.setText("تم إضافة الخصم بنجاح");

                        }

                        // On success OK dismisses the alert, sets RESULT_OK for the calling screen
                        // and closes this activity.
                        posButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss(); // dismiss the alert

                                setResult(RESULT_OK);
                                finish();
                            }
                        });

                        // Assigned before show so the OK listener above dismisses this exact
                        // alert.
                        dialog = builder.create();
                        dialog.show();
                        // Sizing happens after show(): current window attributes are copied, width
                        // is set to 85% of the display width and height wraps content; on a 1080
                        // px wide display that gives 1080 * 0.85 = 918 px.
                        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's
                        // own background is visible.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        lp.copyFrom(window.getAttributes());
                        // Dialog width is 85% of the screen width
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int screenWidth = size.x;

                        double d = screenWidth * 0.85;
                        lp.width = (int) d;
                        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The same reply is parsed again and read for an "Error" key; if that key
                        // is missing as well, the JSONException lands in the catch at the end and
                        // is only printed, so the user sees no message.
                        try {
                            JSONObject jsonResponse = new JSONObject(result);
                            String success = jsonResponse.getString("Error");
                            // Exact, case-sensitive comparison against the server's error texts;
                            // both known texts lead to the same "already exists" alert, and any
                            // other Error value gets the "cannot reach server" toast.
                            if (success.equals("This Dates Cannot be Inserted")) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(AddDiscountsActivity.this);
                                LayoutInflater layoutInflater = AddDiscountsActivity.this.getLayoutInflater();
                                View view = layoutInflater.inflate(R.layout.alert_dialog, null);
                                builder.setView(view);
                                builder.setCancelable(false);

                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView descText = (TextView) view.findViewById(R.id.desc);
                                TextView posButton = (TextView) view.findViewById(R.id.pos_btn);
                                TextView negButton = (TextView) view.findViewById(R.id.ngt_btn);
                                View v = view.findViewById(R.id.vert_line);

                                negButton.setVisibility(View.GONE);
                                v.setVisibility(View.GONE);

                                if (language.equalsIgnoreCase("En")) {
                                    title.setText(getResources().getString(R.string.app_name));
                                    posButton.setText(getResources().getString(R.string.str_btn_ok));
                                    descText.setText("Discount already exists for these dates.");
                                } else {
                                    title.setText(getResources().getString(R.string.app_name_ar));
                                    posButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                                    descText.setText("الخصومات موجودة  هذا التاواريخ");
                                }

                                // Here OK only closes the alert; the activity stays open so the
                                // host can change the dates or rate and submit again.
                                posButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss(); // dismiss the alert
                                    }
                                });

                                dialog = builder.create();
                                dialog.show();
                                android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(0));
                                lp.copyFrom(window.getAttributes());
                                // Dialog width is 85% of the screen width
                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int screenWidth = size.x;

                                double d = screenWidth * 0.85;
                                lp.width = (int) d;
                                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(lp);
                            } else if (success.equals("Discount for this given property already available")) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(AddDiscountsActivity.this);
                                LayoutInflater layoutInflater = AddDiscountsActivity.this.getLayoutInflater();
                                View view = layoutInflater.inflate(R.layout.alert_dialog, null);
                                builder.setView(view);
                                builder.setCancelable(false);

                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView descText = (TextView) view.findViewById(R.id.desc);
                                TextView posButton = (TextView) view.findViewById(R.id.pos_btn);
                                TextView negButton = (TextView) view.findViewById(R.id.ngt_btn);
                                View v = view.findViewById(R.id.vert_line);

                                negButton.setVisibility(View.GONE);
                                v.setVisibility(View.GONE);

                                if (language.equalsIgnoreCase("En")) {
                                    title.setText(getResources().getString(R.string.app_name));
                                    posButton.setText(getResources().getString(R.string.str_btn_ok));
                                    descText.setText("Discount already exists for these dates.");
                                } else {
                                    title.setText(getResources().getString(R.string.app_name_ar));
                                    posButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                                    descText.setText("الخصومات موجودة  هذا التاواريخ");
                                }

                                // As above, OK only dismisses and keeps the screen open.
                                posButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss(); // dismiss the alert
                                    }
                                });

                                dialog = builder.create();
                                dialog.show();
                                android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(0));
                                lp.copyFrom(window.getAttributes());
                                // Dialog width is 85% of the screen width
                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int screenWidth = size.x;

                                double d = screenWidth * 0.85;
                                lp.width = (int) d;
                                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(lp);
                            } else {
                                if (language.equalsIgnoreCase("En")) {
                                    Toast.makeText(AddDiscountsActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddDiscountsActivity.this, "فشل الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e1) {
                            // Catches every failure of the fallback parse, including a reply with
                            // neither key.
                            e1.printStackTrace();
                        }


                    }

                }
            } else {
                if (language.equalsIgnoreCase("En")) {
                    Toast.makeText(AddDiscountsActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddDiscountsActivity.this, "فشل الاتصال بالخادم", Toast.LENGTH_SHORT).show();
                }
            }

            // Runs after every branch above, since the JSON failures are caught inside them, so
            // the flower is dismissed once the reply is handled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            super.onPostExecute(result);

        }
    }

    /**
     * Opens the start-date picker seeded with the current start fields; choosing a date updates
     * the check-in day and month tiles and passes control to selectStartDate, which sets the
     * weekday and opens the end picker.
     */
    public void showStartDatePicker() {

        java.util.Calendar cal = java.util.Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(AddDiscountsActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                startYear = selectedYear;
                startDay = selectedDay;
                startMonth = selectedMonth;
                // Days below ten are zero-padded so the tile always shows two digits, e.g. 7
                // becomes "07" and 12 stays "12".
                if (startDay < 10) {
                    checkinDay.setText("0" + startDay);
                } else {
                    checkinDay.setText("" + startDay);
                }
                checkinMonth.setText(MONTH_NAMES[startMonth]);
                // Argument order is year, day, month, and the month is converted to one-based
                // here, so picker month 2 is passed as 3.
                selectStartDate(startYear, startDay, startMonth + 1);

            }
        }, startYear, startMonth, startDay);
        DatePicker dp = datePickerDialog.getDatePicker();
        // The lower bound is the current moment, so today stays selectable; the upper bound adds
        // 90 days, which is 90 * 86,400,000 = 7,776,000,000 ms.
        dp.setMinDate(cal.getTimeInMillis());
        long days90 = TimeUnit.DAYS.toMillis(90);
        dp.setMaxDate(days90 + cal.getTimeInMillis());
        // Not cancelable means back and outside taps do not close the picker; its buttons still
        // do.
        datePickerDialog.setCancelable(false);
        if (language.equalsIgnoreCase("En")) {
            datePickerDialog.setMessage("Select Start Date");
        } else {
            datePickerDialog.setMessage("إختر تاريخ البداية");
        }

        datePickerDialog.show();
    }

    /**
     * Stores the given start date, shows its weekday and then opens the end-date picker limited to
     * the start day through 90 days later. Parameters are year, day and a one-based month. If
     * parsing fails, the start fields stay unchanged and the end picker's bounds fall back to the
     * current time.
     */
    public void selectStartDate(int year, int day, int month) {
        long minTime;
        java.util.Calendar cal = java.util.Calendar.getInstance();
        minTime = cal.getTimeInMillis();

        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Month and day are not padded, e.g. month 3 and day 5 give "-3-5"; SimpleDateFormat still
        // parses that, and format writes it back as "-03-05".
        String date = year + "-" + month + "-" + day;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startDate = sdf.parse(date);
            startDateText = sdf.format(startDate);
            // The parsed start, at midnight local time, becomes the end picker's lower bound, so
            // the end date can equal the start date.
            minTime = startDate.getTime();
            calendar.setTime(startDate);

            int checkinDay = calendar.get(java.util.Calendar.DAY_OF_WEEK);

            // DAY_OF_WEEK runs 1 to 7, so subtracting one maps it onto DAY_NAMES indexes 0 to 6.
            checkinWeekday.setText(DAY_NAMES[checkinDay - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The end picker opens on the chosen start date instead of the previous end date; these
        // fields only seed the dialog.
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;

        // Choosing an end date updates the check-out tiles, endDate, endDateText and the weekday,
        // reusing the calendar created above. If this dialog is dismissed without a choice,
        // endDateText and the tiles keep their earlier values.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(AddDiscountsActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                endYear = selectedYear;
                endDay = selectedDay;
                endMonth = selectedMonth;
                // Same two-digit padding as the start day, e.g. 3 becomes "03".
                if (endDay < 10) {
                    checkoutDay.setText("0" + endDay);
                } else {
                    checkoutDay.setText("" + endDay);
                }
                checkoutMonth.setText(MONTH_NAMES[endMonth]);

                // The picker month is zero-based, so one is added before parsing, e.g. picker
                // month 11 becomes "12".
                String date = endYear + "-" + (endMonth + 1) + "-" + endDay;
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    endDate = sdf.parse(date);
                    endDateText = sdf.format(endDate);
                    calendar.setTime(endDate);


                    int checkoutDay = calendar.get(java.util.Calendar.DAY_OF_WEEK);

                    checkoutWeekday.setText(DAY_NAMES[checkoutDay - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, endYear, endMonth, endDay);
        // Bounds run from midnight of the start day to 90 days after it, so the chosen range never
        // spans more than 90 days.
        DatePicker dp = datePickerDialog.getDatePicker();
        dp.setMinDate(minTime);
        long days90 = TimeUnit.DAYS.toMillis(90);
        dp.setMaxDate(days90 + minTime);
        datePickerDialog.setInverseBackgroundForced(true);
        if (language.equalsIgnoreCase("En")) {
            datePickerDialog.setMessage("Select End Date");
        } else {
            datePickerDialog.setMessage("إختر تاريخ النهاية");
        }
        datePickerDialog.show();
    }

    /**
     * Shows the custom OK-only alert telling the host that the discount must be between 1% and
     * 99%; OK just closes it and the entered rate stays for editing.
     */
    public void showValidationError() {

        AlertDialog.Builder builder = new AlertDialog.Builder(AddDiscountsActivity.this);
        LayoutInflater layoutInflater = AddDiscountsActivity.this.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.alert_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView descText = (TextView) view.findViewById(R.id.desc);
        TextView posButton = (TextView) view.findViewById(R.id.pos_btn);
        TextView negButton = (TextView) view.findViewById(R.id.ngt_btn);
        View v = view.findViewById(R.id.vert_line);

        negButton.setVisibility(View.GONE);
        v.setVisibility(View.GONE);

        if (language.equalsIgnoreCase("En")) {
            title.setText(getResources().getString(R.string.app_name));
            posButton.setText(getResources().getString(R.string.str_btn_ok));

            descText.setText("Discount percent should be between 1% and 99%");

        } else {
            title.setText(getResources().getString(R.string.app_name_ar));
            posButton.setText(getResources().getString(R.string.str_btn_ok_ar));

            descText.setText("يجب أن تكون نسبة الخصم بين 1٪ و 99٪");

        }

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss(); // dismiss the alert
            }
        });

        // Assigned before show so the OK listener dismisses this alert; sizing and transparency
        // match the other alerts.
        dialog = builder.create();
        dialog.show();
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp.copyFrom(window.getAttributes());
        // Dialog width is 85% of the screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        double d = screenWidth * 0.85;
        lp.width = (int) d;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is read first because it decides which layout is inflated; "En" is the
        // default and any other value loads the Arabic layout.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_add_discounts);
        } else {
            setContentView(R.layout.activity_add_discounts_ar);
        }

        // Keeps the soft keyboard closed when the screen opens even though the rate field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        // Falls back to "0" when no host id is stored; this value is sent as HostId.
        hostId = hostPrefs.getString("hostId", "0");

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "array" extra must hold a non-empty list of Product, since element 0 is read right
        // below and again on submit; "edit" defaults to false.
        resorts = (ArrayList) getIntent().getSerializableExtra("array");
        editMode = getIntent().getBooleanExtra("edit", false);

        checkinDay = (TextView) findViewById(R.id.tv_checkin_date);
        checkinMonth = (TextView) findViewById(R.id.tv_checkin_month);
        checkinWeekday = (TextView) findViewById(R.id.tv_checkin_week);
        checkoutDay = (TextView) findViewById(R.id.tv_checkout_date);
        checkoutMonth = (TextView) findViewById(R.id.tv_checkout_month);
        checkoutWeekday = (TextView) findViewById(R.id.tv_checkout_week);
        checkinLayout = (RelativeLayout) findViewById(R.id.layout_checkin);
        checkoutLayout = (RelativeLayout) findViewById(R.id.layout_checkout);
        rateInput = (EditText) findViewById(R.id.tvRate);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        resortName = (TextView) findViewById(R.id.resort_type_name);

        if (language.equalsIgnoreCase("En")) {
            resortName.setText(resorts.get(0).getDimensions());
        } else {
            // In Arabic mode the displayed name comes from getColor, not getDimensions.
            resortName.setText(resorts.get(0).getColor());
        }

        // Puts the cursor after any text already in the rate field.
        rateInput.setSelection(rateInput.length());

        // Defaults are today for the start and tomorrow for the end; Calendar.add rolls over month
        // and year ends, so 31 December is followed by 1 January.
        java.util.Calendar c = java.util.Calendar.getInstance();
        startYear = c.get(java.util.Calendar.YEAR);
        startMonth = c.get(java.util.Calendar.MONTH);
        startDay = c.get(java.util.Calendar.DAY_OF_MONTH);

        if (c.get(java.util.Calendar.DAY_OF_MONTH) < 10) {
            checkinDay.setText("0" + c.get(java.util.Calendar.DAY_OF_MONTH));
        } else {
            checkinDay.setText("" + c.get(java.util.Calendar.DAY_OF_MONTH));
        }

        checkinMonth.setText(MONTH_NAMES[c.get(java.util.Calendar.MONTH)]);
        checkinWeekday.setText(DAY_NAMES[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]);

        c.add(java.util.Calendar.DAY_OF_MONTH, 1);

        endYear = c.get(java.util.Calendar.YEAR);
        endMonth = c.get(java.util.Calendar.MONTH);
        endDay = c.get(java.util.Calendar.DAY_OF_MONTH);

        if (c.get(java.util.Calendar.DAY_OF_MONTH) < 10) {
            checkoutDay.setText("0" + c.get(java.util.Calendar.DAY_OF_MONTH));
        } else {
            checkoutDay.setText("" + c.get(java.util.Calendar.DAY_OF_MONTH));
        }

        checkoutMonth.setText(MONTH_NAMES[c.get(java.util.Calendar.MONTH)]);
        checkoutWeekday.setText(DAY_NAMES[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]);

        // Building and parsing both strings here means submit can send valid dates even if the
        // host never opens a picker.
        String startDateString = startYear + "-" + (startMonth + 1) + "-" + startDay;
        String endDateString = endYear + "-" + (endMonth + 1) + "-" + endDay;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startDate = sdf.parse(startDateString);
            endDate = sdf.parse(endDateString);
            checkDate = sdf.parse(startDateString);
            startDateText = sdf.format(startDate);
            endDateText = sdf.format(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check-in tile runs the full start-then-end picker sequence.
        checkinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });
        // The check-out tile calls selectStartDate with the current start fields, which re-applies
        // the start date and then opens only the end picker.
        checkoutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectStartDate(startYear, startDay, startMonth + 1);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows the validation alert instead of being parsed.
                if (rateInput.getText().toString().length() != 0) {
                    int rate = Integer.parseInt(rateInput.getText().toString());

                    // A rate of 0 or of 100 and above shows the validation alert; for example 100
                    // is refused and 25 is sent.
                    if (rate < 100 && rate != 0) {
                        if (!editMode)
                        {
                            // The request body has the shape {"InsertDiscount":{"ResortId",
                            // "HostId", "StartDate", "EndDate", "Percentage"}}, with ResortId
                            // taken from the first resort's getCategory value.
                            JSONObject parent = new JSONObject();
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("ResortId", resorts.get(0).getCategory());
                                obj.put("HostId", hostId);
                                // Dates and percentage go through ApiUrls.formatPrice before being
                                // placed in the JSON body.
                                obj.put("StartDate", ApiUrls.formatPrice(startDateText));
                                obj.put("EndDate", ApiUrls.formatPrice(endDateText));
                                obj.put("Percentage", ApiUrls.formatPrice(Integer.toString(rate)));
                                parent.put("InsertDiscount", obj);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Log.i("TAG", "" + parent.toString());
                            // A new task is created on each tap because an AsyncTask instance can
                            // be executed only once.
                            new PostDiscountTask().execute(parent.toString());

                        }
                    } else {
                        showValidationError();
                    }
                } else {
                    showValidationError();
                }
            }
        });
    }

    /**
     * The toolbar's up arrow behaves like the back button and closes the screen without calling
     * setResult, so the caller gets the default cancelled result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
