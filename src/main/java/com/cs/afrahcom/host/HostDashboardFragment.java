/*
 * Shows a resort host's dashboard for one resort: booking counts, an image carousel, and a month
 * calendar that colors each booked, payment-pending and offline day. It also opens dialogs to
 * view, confirm, cancel or add bookings. onCreateView starts LoadPropertiesTask, which lists the
 * host's resorts, settles on the stored or first resort id and chains LoadResortDetailsTask; that
 * task refills the parallel booking lists and the static resorts list, then markBookedDates and
 * markOfflineDates turn those lists into midnight-day lists and calendar events. A day tap copies
 * the matching booking into static fields and shows one of three nested DialogFragments that read
 * them. Dismissing any of these dialogs, or a RESULT_OK from a screen started for a result,
 * reloads the details with the resort id kept in HOST_PREFS.
 */
package com.cs.afrahcom.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.DiscountsActivity;
import com.cs.afrahcom.activity.HostEditResortDetailsActivity;
import com.cs.afrahcom.activity.HostPendingReservationsActivity;
import com.cs.afrahcom.activity.HostResortSelectionActivity;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.ResortHistoryActivity;
import com.cs.afrahcom.activity.RushDaysActivity;
import com.cs.afrahcom.activity.TransactionHistoryActivity;
import com.cs.afrahcom.activity.UpdatePhotosActivity;
import com.cs.afrahcom.adapter.DashboardPagerAdapter;
import com.cs.afrahcom.model.Address2;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Attribute;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Review;
import com.cs.afrahcom.model.Variant;
import com.github.demono.AutoScrollViewPager;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cc.cloudist.acplibrary.ACProgressFlower;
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

public class HostDashboardFragment extends Fragment {
    /**
     * Host id read from HOST_PREFS under "hostId", with "0" when nothing is stored; the dashboard
     * request sends it twice, once straight after the dashboard URL and once as UserId.
     */
    String hostId;
    SharedPreferences hostPrefs;
    /**
     * Editor kept open for the fragment's lifetime so LoadPropertiesTask can persist the resort id
     * it falls back to.
     */
    SharedPreferences.Editor hostPrefsEditor;
    SharedPreferences languagePrefs;
    /**
     * Language code from LANGUAGE_PREFS, "En" by default; any other value selects the Arabic
     * layouts and texts. It is static so BookingDetailsDialog and CancelOfflineBookingDialog read
     * the value written by the latest onCreateView.
     */
    public static String currentLanguage;
    /**
     * Holds the resort shown on the dashboard. LoadResortDetailsTask clears it and adds exactly
     * one Product per successful parse. The dialogs read element 0, and the edit, discounts, rush
     * days and photo screens receive the whole list as the "array" extra.
     */
    public static ArrayList<Product> resorts = new ArrayList<>();

    AutoScrollViewPager viewPager;
    CircleIndicator pageIndicator;
    TextView historyCountText;
    TextView transactionCountText;
    TextView pendingCountText;
    TextView resortNameText;
    TextView resortTypeText;
    TextView changeResortText;
    TextView editResortText;
    TextView rushDaysText;
    TextView updatePhotoText;
    TextView noPropertiesText;
    TextView monthText;
    TextView discountsButton;

    DashboardPagerAdapter imagesAdapter;
    CompactCalendarView calendarView;

    ImageView moreButton;
    ImageView arrowImage;
    ImageView calendarImage;

    LinearLayout bookingHistoryLayout;
    LinearLayout pendingReservationLayout;
    LinearLayout transactionLayout;
    LinearLayout moreLayout;

    RelativeLayout calendarToggleLayout;

    ScrollView scrollView;

    /**
     * True while the calendar panel is open; the header click flips it, and every navigation click
     * closes the panel and sets it back to false.
     */
    Boolean calendarExpanded = false;

    /**
     * Id of the resort on screen. It starts empty, is re-read from HOST_PREFS ("-1" when absent)
     * before each details request, and is overwritten with ResortId after a successful parse; the
     * change-resort click passes it to the selection screen.
     */
    String resortId = "";

    /**
     * Five parallel lists with one entry per booking whose orderstatus is New or Close, so index i
     * in each list describes the same booking. Start and end are server strings with a T between
     * date and time, which the parsing methods split before parsing.
     */
    ArrayList<String> bookingStartDates = new ArrayList<>();
    ArrayList<String> bookingEndDates = new ArrayList<>();
    ArrayList<String> bookingIds = new ArrayList<>();
    ArrayList<String> paymentStatuses = new ArrayList<>();
    ArrayList<String> advancePrices = new ArrayList<>();
    /**
     * Three parallel lists for bookings whose orderstatus is offline, filled in the same pass as
     * the regular ones and indexed the same way.
     */
    ArrayList<String> offlineStartDates = new ArrayList<>();
    ArrayList<String> offlineEndDates = new ArrayList<>();
    ArrayList<String> offlineBookingIds = new ArrayList<>();

    /**
     * Day last tapped on the calendar. It is static so OfflineBookingDialog can start its range
     * from it and findSelectedBooking and findSelectedOfflineBooking can compare booking days
     * against it.
     */
    public static Date selectedDate = null;

    /**
     * Check-in and check-out instants of the booking that covers the tapped day, exactly as parsed
     * from the server, times of day included. BookingDetailsDialog and CancelOfflineBookingDialog
     * display them and compare the check-out with yesterday at this time.
     */
    public static Date checkInDate = null;
    public static Date checkOutDate = null;

    /**
     * Id, payment status and advance amount of the tapped booking. findSelectedOfflineBooking sets
     * only the id, so the status and amount can still hold values from an earlier regular booking.
     */
    public static String selectedBookingId = null;
    public static String selectedPaymentStatus = null;
    public static String selectedAdvanceAmount = null;

    /**
     * One request code shared by the edit, resort selection and photo screens, so onActivityResult
     * treats a RESULT_OK from any of them the same way.
     */
    private static int requestCode = 1;

    /**
     * First day of the month last scrolled to. After a reload, markBookedDates reopens the
     * calendar on this month instead of the current one, and markOfflineDates uses it to pick the
     * selected-day color.
     */
    Date selectedCalendarDate = null;

    /**
     * Host's resorts from the dashboard response stored as Address2: id in street, Arabic name in
     * postal code, name in city and type in country. The change-resort click hands the list to the
     * selection screen.
     */
    ArrayList<Address2> resortList = new ArrayList<>();

    Boolean moreExpanded = false;

    /**
     * Day lists rebuilt by the mark methods, each entry a Date at local midnight so List.contains
     * can match a day by exact millis; pendingDates is the subset of bookedDates whose claiming
     * booking has pending payment.
     */
    ArrayList<Date> offlineDates = new ArrayList<>();
    ArrayList<Date> bookedDates = new ArrayList<>();
    ArrayList<Date> pendingDates = new ArrayList<>();

    View rootView;

    /**
     * Binds every view, starts the first network load and wires all click and calendar listeners.
     * The returned view appears empty until both chained tasks finish.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        languagePrefs = getActivity().getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        // The language is read before inflating because it selects between the English and Arabic
        // layouts, which both need the ids looked up below.
        currentLanguage = languagePrefs.getString("language", "En");

        if(currentLanguage.equalsIgnoreCase("En")){
            rootView = inflater.inflate(R.layout.activity_host_dashboard, container, false);
        }else{
            rootView = inflater.inflate(R.layout.activity_host_dashboard_ar, container, false);
        }
        hostPrefs = getContext().getSharedPreferences("HOST_PREFS", Context.MODE_PRIVATE);
        hostPrefsEditor = hostPrefs.edit();

        // When no host id is stored, "0" is still sent in the request below.
        hostId = hostPrefs.getString("hostId", "0");

        historyCountText = (TextView) rootView.findViewById(R.id.historyCount);
        transactionCountText = (TextView) rootView.findViewById(R.id.transactionCount);
        pendingCountText = (TextView) rootView.findViewById(R.id.pendingCount);
        resortNameText = (TextView) rootView.findViewById(R.id.resortName);
        resortTypeText = (TextView) rootView.findViewById(R.id.resortType);
        discountsButton = (TextView) rootView.findViewById(R.id.discounts);
        editResortText = (TextView) rootView.findViewById(R.id.editResort);
        rushDaysText = (TextView) rootView.findViewById(R.id.rushDays);
        changeResortText = (TextView) rootView.findViewById(R.id.changeResort);
        noPropertiesText = (TextView) rootView.findViewById(R.id.noProperties);
        updatePhotoText = (TextView) rootView.findViewById(R.id.tv_updatePhoto);
        monthText = (TextView) rootView.findViewById(R.id.month);

        viewPager = (AutoScrollViewPager) rootView.findViewById(R.id. viewPager);
        pageIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator);

        calendarImage = (ImageView) rootView.findViewById(R.id.calenderImage);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrow);
        moreButton = (ImageView) rootView.findViewById(R.id.more);

        calendarView = (CompactCalendarView) rootView.findViewById(R.id.calnedarView);
        calendarToggleLayout = (RelativeLayout) rootView.findViewById(R.id.layout1);

        bookingHistoryLayout = (LinearLayout) rootView.findViewById(R.id.bookingHistoryLayout);
        pendingReservationLayout = (LinearLayout) rootView.findViewById(R.id.pendingReservationLayout);
        transactionLayout = (LinearLayout) rootView.findViewById(R.id.transactionLayout);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.moreLayout);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        // The first load runs off the UI thread. Its onPostExecute starts the resort details load,
        // so counts, images and calendar appear only after both requests complete. The views above
        // are bound first because both tasks write into them.
        LoadPropertiesTask getTopper = new LoadPropertiesTask();
        getTopper.execute(ApiUrls.dashboardUrl + hostId + "&UserId=" + hostId + "&UserType=2");

        // The calendar starts collapsed, matching the false initial value of calendarExpanded.
        calendarView.setVisibility(View.GONE);

        calendarToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening shows the arrow, calendar and month label and hides the calendar icon
                // with INVISIBLE, so the icon keeps its space in the header. Closing reverses each
                // of these views.
                if(calendarExpanded == false){
                    arrowImage.setVisibility(View.VISIBLE);
                    calendarView.setVisibility(View.VISIBLE);
                    monthText.setVisibility(View.VISIBLE);
                    calendarImage.setVisibility(View.INVISIBLE);
                    calendarExpanded = true;
                }else{
                    arrowImage.setVisibility(View.GONE);
                    calendarView.setVisibility(View.GONE);
                    monthText.setVisibility(View.GONE);
                    calendarImage.setVisibility(View.VISIBLE);
                    calendarExpanded = false;
                }
            }
        });

        // Each of the three count tiles opens its list screen without expecting a result and
        // collapses the calendar, so the dashboard comes back closed.
        bookingHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getContext(), ResortHistoryActivity.class));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        transactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getContext(), TransactionHistoryActivity.class));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        pendingReservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getContext(), HostPendingReservationsActivity.class));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        // Toggles moreLayout, the panel that the edit, discounts, rush days and change-resort
        // handlers hide again after they are clicked.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!moreExpanded){
                    moreExpanded = true;
                    moreLayout.setVisibility(View.VISIBLE);
                }else{
                    moreExpanded = false;
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });

        // Opens the edit screen with the static resorts list. A RESULT_OK return makes
        // onActivityResult reload the details. The handler also closes the menu and calendar and
        // resets the selected-day color to the primary color.
        editResortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HostEditResortDetailsActivity.class);
                intent.putExtra("array", resorts);
                startActivityForResult(intent, requestCode);

                moreLayout.setVisibility(View.GONE);
                moreExpanded = false;
                calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        // Discounts are started without expecting a result, so changes made there show on the
        // dashboard only after a later reload triggered some other way.
        discountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiscountsActivity.class);
                intent.putExtra("array", resorts);
                startActivity(intent);

                moreLayout.setVisibility(View.GONE);
                calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        // Rush days are also started without a result request and take the same resorts list as
        // the other screens.
        rushDaysText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RushDaysActivity.class);
                intent.putExtra("array", resorts);
                startActivity(intent);

                moreLayout.setVisibility(View.GONE);
                calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        // Passes the host's resort list and the current id to the selection screen. After
        // RESULT_OK, onActivityResult reads resortId from HOST_PREFS, so a newly chosen resort
        // appears only if it was saved there.
        changeResortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HostResortSelectionActivity.class);
                intent.putExtra("array", resortList);
                intent.putExtra("resortid", resortId);
                startActivityForResult(intent, requestCode);

                moreLayout.setVisibility(View.GONE);
                moreExpanded = false;
                calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        // The photo screen is started for a result like the edit screen, but this handler leaves
        // the more-menu state as it is.
        updatePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UpdatePhotosActivity.class);
                intent.putExtra("array", resorts);
                startActivityForResult(intent, requestCode);

                calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                arrowImage.setVisibility(View.GONE);
                calendarView.setVisibility(View.GONE);
                monthText.setVisibility(View.GONE);
                calendarImage.setVisibility(View.VISIBLE);
                calendarExpanded = false;
            }
        });

        // Day taps choose a dialog from the day lists. An offline day opens the cancel-offline
        // dialog, a booked day opens the booking details, and a free day opens the new offline
        // booking dialog if it is today or later.
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Stored before branching because the find methods and OfflineBookingDialog read
                // it from this static field, not from the parameter.
                selectedDate = dateClicked;

                // Offline is tested first, so a day that is both offline and booked opens the
                // offline dialog.
                if(bookedDates.contains(dateClicked) || offlineDates.contains(dateClicked)){
                    if(offlineDates.contains(dateClicked)){
                        // The selected-day highlight takes the same color the mark methods use for
                        // that kind of day: the offline color here, and the pending or paid color
                        // in the branch below.
                        calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#FF0000"));

                        final CancelOfflineBookingDialog dialog;
                        // Runs before show so that checkInDate, checkOutDate and selectedBookingId
                        // are already set when the dialog builds its view.
                        findSelectedOfflineBooking();
                        dialog = CancelOfflineBookingDialog.newInstance();
                        dialog.show(getFragmentManager(), "dialog");

                        // show only queues a fragment transaction; running it now creates the
                        // Dialog, so getDialog below is not null.
                        getFragmentManager().executePendingTransactions();

                        // This replaces the dismiss listener that DialogFragment installs on its
                        // Dialog, so the handler calls dialog.dismiss itself to remove the
                        // fragment. Before that, it starts a details reload so the calendar
                        // reflects whatever the dialog changed.
                        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog1) {
                                // The id is read from HOST_PREFS rather than the field, and "-1"
                                // is sent when nothing is stored.
                                resortId = hostPrefs.getString("resortId", "-1");

                                LoadResortDetailsTask getTopper = new LoadResortDetailsTask();
                                getTopper.execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");

                                if (dialog != null){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }else{
                        // A booked day counts as pending when markBookedDates put it in
                        // pendingDates, meaning the first booking to claim that day had pending
                        // payment.
                        if(pendingDates.contains(dateClicked)){
                            calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#ffd100"));
                        }else{
                            calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#35A357"));
                        }

                        // Fills the static booking fields before the dialog's onCreateView reads
                        // them.
                        findSelectedBooking();

                        final BookingDetailsDialog dialog;
                        dialog = BookingDetailsDialog.newInstance();
                        dialog.show(getFragmentManager(), "dialog");

                        getFragmentManager().executePendingTransactions();

                        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog1) {
                                resortId = hostPrefs.getString("resortId", "-1");

                                LoadResortDetailsTask getTopper = new LoadResortDetailsTask();
                                getTopper.execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");

                                if (dialog != null){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }else{
                    // A free day resets the highlight to the primary color before deciding between
                    // the dialog and the message.
                    calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    // The cutoff is this same moment yesterday, so a tapped day at midnight passes
                    // only for today and later days. Example: at 15:00 the cutoff is yesterday at
                    // 15:00; today at midnight is after it, while yesterday at midnight is before
                    // it.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, -1);
                    Date today = calendar.getTime();

                    if(today.before(selectedDate)){
                        final OfflineBookingDialog dialog;
                        dialog = OfflineBookingDialog.newInstance();
                        dialog.show(getFragmentManager(), "dialog");

                        getFragmentManager().executePendingTransactions();

                        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog1) {
                                resortId = hostPrefs.getString("resortId", "-1");

                                LoadResortDetailsTask getTopper = new LoadResortDetailsTask();
                                getTopper.execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");

                                if (dialog != null){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }else{
                        // A free past day shows a short message in the current language instead of
                        // a dialog.
                        if(currentLanguage.equalsIgnoreCase("En")) {
                            Toast.makeText(getContext(), "No Bookings Found", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getContext(), "لا يوجد حجوزات سابقة لديك", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Calendar.MONTH is 0 for January, so it indexes MONTH_NAMES directly; the label
                // reads like "March" followed by the year.
                Calendar cal = Calendar.getInstance();
                cal.setTime(firstDayOfNewMonth);
                // Remembered so the next reload returns to this month rather than jumping back to
                // today.
                selectedCalendarDate = firstDayOfNewMonth;
                monthText.setText(MONTH_NAMES[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));

                // Colors the highlight for the new month's first day with the same precedence as a
                // tap: offline first, then pending, then paid, else primary.
                if(bookedDates.contains(firstDayOfNewMonth) || offlineDates.contains(firstDayOfNewMonth)){
                    if(offlineDates.contains(firstDayOfNewMonth)){
                        calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#FF0000"));
                    }else{
                        if(bookedDates.contains(firstDayOfNewMonth)){
                            if(pendingDates.contains(firstDayOfNewMonth)){
                                calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#ffd100"));
                            }else{
                                calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#35A357"));
                            }
                        }
                    }
                }else{
                    calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        return rootView;
    }

    // Expands the new and closed bookings into single days and marks them on the calendar
    public void markBookedDates(){
        // Parses a space between date and time because each server string is split at T and
        // rejoined with a space below. Locale.US keeps number parsing independent of the device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Opens the calendar on the month last scrolled to, or on today if there was no scroll
        // yet, and writes that month's name and year into the label.
        Calendar cal = Calendar.getInstance();
        if(selectedCalendarDate != null){
            cal.setTime(selectedCalendarDate);
        }
        calendarView.setCurrentDate(cal.getTime());
        monthText.setText(MONTH_NAMES[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR));

        // dates and statuses grow in step: statuses.get(i) is the payment status of the booking
        // that added dates.get(i).
        ArrayList<Date> dates = new ArrayList<>();
        ArrayList<String> statuses = new ArrayList<>();
        // pendingDates is emptied here and rebuilt in the second loop, while bookedDates is
        // replaced wholesale by the new list.
        pendingDates.clear();
        for(int i = 0; i < bookingStartDates.size(); i++){
            String startDate = bookingStartDates.get(i);
            String endDate = bookingEndDates.get(i);

            // Splitting at T yields the date and time halves, which are rejoined with a space to
            // fit the parse pattern above.
            String[] parts = startDate.split("T");
            String date1 = parts[0] + " " + parts[1];

            String[] parts2 = endDate.split("T");
            String date2 = parts2[0] + " " + parts2[1];

            Date startDateFinal = null;
            Date endDateFinal = null;
            try {
                startDateFinal = sdf.parse(date1);
                endDateFinal = sdf.parse(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // now1 walks forward one day at a time from the start instant, while now2 stays fixed
            // at the end instant.
            Calendar now1 = Calendar.getInstance();
            now1.setTime(startDateFinal);

            Calendar now2 = Calendar.getInstance();
            now2.setTime(endDateFinal);

            // A one-instant booking adds a single day. Otherwise every day from start to end is
            // added, inclusive, and each day is stored at midnight. Example: a booking
            // from day 10 at 14:00 to day 12 at 14:00 yields days 10, 11 and 12, each at midnight.
            if(now1.equals(now2)){
                dates.add(dayOnly(now1.getTime()));
                statuses.add(paymentStatuses.get(i));
            }else{
                // The walk keeps the start's time of day, so the end day is included only when its
                // time is not earlier than the start's. Example: start on day 10 at 14:00 and end
                // on day 12 at 10:00 give days 10 and 11, because day 12 at 14:00 is already after
                // the end.
                while (now1.after(now2) == false){
                    // A day already claimed by an earlier booking is skipped, so it keeps that
                    // booking's status. The single-instant branch above adds its day without this
                    // check.
                    if(dates.contains(dayOnly(now1.getTime())) == false) {
                        dates.add(dayOnly(now1.getTime()));
                        statuses.add(paymentStatuses.get(i));
                    }
                    now1.add(Calendar.DATE, 1);
                }
            }
        }

        // The new list replaces bookedDates, which onDayClick, onMonthScroll and markOfflineDates
        // test with contains.
        bookedDates = dates;

        // Compares each booked day with today by formatting both as yyyy-MM-dd and parsing them
        // back, which drops the time of day. A match paints the current-day and selected-day
        // backgrounds in that day's status color.
        for(int i = 0; i < dates.size(); i++){
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date myCurrentDate = c.getTime();
            String date1 = sdf1.format(myCurrentDate);
            String date2 = sdf1.format(dates.get(i).getTime());

            Date date3 = myCurrentDate;
            Date date4 = null;
            try {
                date3 = sdf1.parse(date1);
                date4 = sdf1.parse(date2);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if(date3.equals(date4)){
                if(statuses.get(i).equalsIgnoreCase("pending")){
                    calendarView.setCurrentDayBackgroundColor(Color.parseColor("#ffd100"));
                    calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#ffd100"));
                }else{
                    calendarView.setCurrentDayBackgroundColor(Color.parseColor("#35A357"));
                    calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#35A357"));
                }
            }

            // Each day becomes one calendar event at its midnight millis, colored by status;
            // pending days are also recorded in pendingDates for the tap and scroll handlers.
            long millis = dates.get(i).getTime();

            if(statuses.get(i).equalsIgnoreCase("pending")){
                pendingDates.add(dates.get(i));
                com.github.sundeepk.compactcalendarview.domain.Event ev1 = new com.github.sundeepk.compactcalendarview.domain.Event(Color.parseColor("#ffd100"), millis);
                calendarView.addEvent(ev1);
            }else{
                com.github.sundeepk.compactcalendarview.domain.Event ev1 = new com.github.sundeepk.compactcalendarview.domain.Event(Color.parseColor("#35A357"), millis);
                calendarView.addEvent(ev1);
            }
        }
    }

    /**
     * Only a RESULT_OK reloads the details; cancelled screens leave the dashboard as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is the static field, 1, which the parameter of the same name hides
        // inside this method.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            resortId = hostPrefs.getString("resortId", "-1");

            LoadResortDetailsTask getTopper = new LoadResortDetailsTask();
            getTopper.execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");
        }
    }

    // Finds the offline booking that covers the selected date
    public void findSelectedOfflineBooking(){
        // Walks every offline booking day by day, as markOfflineDates does, and copies the start,
        // end and id of a booking whose day equals selectedDate into the statics. Nothing is
        // cleared first, so with no match the statics keep their previous values. With several
        // matches the last booking in list order wins, since break leaves only the inner walk.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        for(int i = 0; i < offlineStartDates.size(); i++){
            String startDate = offlineStartDates.get(i);
            String endDate = offlineEndDates.get(i);

            String[] parts = startDate.split("T");
            String date1 = parts[0] + " " + parts[1];

            String[] parts2 = endDate.split("T");
            String date2 = parts2[0] + " " + parts2[1];

            Date startDateFinal = null;
            Date endDateFinal = null;
            try {
                startDateFinal = sdf.parse(date1);
                endDateFinal = sdf.parse(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar now1 = Calendar.getInstance();
            now1.setTime(startDateFinal);

            Calendar now2 = Calendar.getInstance();
            now2.setTime(endDateFinal);

            // A single-instant booking matches only its own midnight day.
            if(now1.equals(now2)){
                if(selectedDate.equals(dayOnly(now1.getTime()))){
                    checkInDate = startDateFinal;
                    checkOutDate = endDateFinal;
                    selectedBookingId = offlineBookingIds.get(i);
                }
            }else{
                while (now1.after(now2) == false){
                    // equals compares exact millis, so selectedDate has to sit at local midnight,
                    // like dayOnly's result, for a match.
                    if(selectedDate.equals(dayOnly(now1.getTime()))) {
                        checkInDate = startDateFinal;
                        checkOutDate = endDateFinal;
                        selectedBookingId = offlineBookingIds.get(i);
                        break;
                    }
                    now1.add(Calendar.DATE, 1);
                }
            }
        }
    }

    // Expands the offline bookings into single days and marks them on the calendar
    public void markOfflineDates(){
        // Expands the offline ranges the same way markBookedDates does but without statuses, then
        // adds one event per day in the offline color.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        ArrayList<Date> dates = new ArrayList<>();
        for(int i = 0; i < offlineStartDates.size(); i++){
            String startDate = offlineStartDates.get(i);
            String endDate = offlineEndDates.get(i);

            String[] parts = startDate.split("T");
            String date1 = parts[0] + " " + parts[1];

            String[] parts2 = endDate.split("T");
            String date2 = parts2[0] + " " + parts2[1];

            Date startDateFinal = null;
            Date endDateFinal = null;
            try {
                startDateFinal = sdf.parse(date1);
                endDateFinal = sdf.parse(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar now1 = Calendar.getInstance();
            now1.setTime(startDateFinal);

            Calendar now2 = Calendar.getInstance();
            now2.setTime(endDateFinal);

            // As in markBookedDates, the day walk skips days already in the list, while a
            // single-instant booking is added without that check.
            if(now1.equals(now2)){
                dates.add(dayOnly(now1.getTime()));
            }else{
                while (now1.after(now2) == false){
                    if(dates.contains(dayOnly(now1.getTime())) == false) {
                        dates.add(dayOnly(now1.getTime()));
                    }
                    now1.add(Calendar.DATE, 1);
                }
            }
        }

        // Replaces offlineDates, which onDayClick tests before bookedDates.
        offlineDates = dates;

        for(int i = 0; i < dates.size(); i++){
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date myCurrentDate = c.getTime();
            String date1 = sdf1.format(myCurrentDate);
            String date2 = sdf1.format(dates.get(i).getTime());

            Date date3 = myCurrentDate;
            Date date4 = null;
            try {
                date3 = sdf1.parse(date1);
                date4 = sdf1.parse(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after markBookedDates, so an offline today overrides any current-day color set
            // there.
            if(date3.equals(date4)){
                calendarView.setCurrentDayBackgroundColor(Color.parseColor("#ff0000"));
                calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#ff0000"));
            }

            long millis = dates.get(i).getTime();
            com.github.sundeepk.compactcalendarview.domain.Event ev1 = new com.github.sundeepk.compactcalendarview.domain.Event(Color.parseColor("#ff0000"), millis);
            calendarView.addEvent(ev1);

            // Recolors the highlight for the remembered month start using bookedDates and
            // pendingDates, which requires markBookedDates to have run first. The block repeats
            // once per offline day with the same result and does not run at all when there are no
            // offline days.
            try {
                if(selectedCalendarDate != null) {
                    if(bookedDates.contains(selectedCalendarDate) || offlineDates.contains(selectedCalendarDate)){
                        if(offlineDates.contains(selectedCalendarDate)){
                            calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#FF0000"));
                        }else{
                            if(bookedDates.contains(selectedCalendarDate)){
                                if(pendingDates.contains(selectedCalendarDate)){
                                    calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#ffd100"));
                                }else{
                                    calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#35A357"));
                                }
                            }
                        }
                    }else{
                        calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // Finds the booking that covers the selected date
    public void findSelectedBooking(){
        // Same day-by-day search over the regular bookings, also copying the matching booking's
        // payment status and advance amount. The same no-match and last-match rules as the offline
        // search apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        for(int i = 0; i < bookingStartDates.size(); i++){
            String startDate = bookingStartDates.get(i);
            String endDate = bookingEndDates.get(i);

            String[] parts = startDate.split("T");
            String date1 = parts[0] + " " + parts[1];

            String[] parts2 = endDate.split("T");
            String date2 = parts2[0] + " " + parts2[1];

            Date startDateFinal = null;
            Date endDateFinal = null;
            try {
                startDateFinal = sdf.parse(date1);
                endDateFinal = sdf.parse(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar now1 = Calendar.getInstance();
            now1.setTime(startDateFinal);

            Calendar now2 = Calendar.getInstance();
            now2.setTime(endDateFinal);

            if(now1.equals(now2)){
                if(selectedDate.equals(dayOnly(now1.getTime()))){
                    checkInDate = startDateFinal;
                    checkOutDate = endDateFinal;
                    selectedBookingId = bookingIds.get(i);
                    selectedPaymentStatus = paymentStatuses.get(i);
                    selectedAdvanceAmount = advancePrices.get(i);
                }
            }else{
                while (now1.after(now2) == false){
                    if(selectedDate.equals(dayOnly(now1.getTime()))) {
                        checkInDate = startDateFinal;
                        checkOutDate = endDateFinal;
                        selectedBookingId = bookingIds.get(i);
                        selectedPaymentStatus = paymentStatuses.get(i);
                        selectedAdvanceAmount = advancePrices.get(i);
                        break;
                    }
                    now1.add(Calendar.DATE, 1);
                }
            }
        }
    }

    /**
     * Truncates a date to local midnight in the default time zone by zeroing hour, minute, second
     * and millisecond. Every day list and day comparison in this class goes through it. Example:
     * day 10 at 14:35:20.500 becomes day 10 at 00:00:00.000.
     */
    private static Date dayOnly(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Loads the host's dashboard. onPreExecute records connectivity and shows a spinner on the UI
     * thread. doInBackground fetches the URL, or returns the marker "no internet" when offline.
     * onPostExecute fills resortList, settles the resort id and starts LoadResortDetailsTask.
     */
    public class LoadPropertiesTask extends AsyncTask<String, Integer, String> {
        ACProgressFlower progressDialog;
        String response = null;
        String networkStatus;
        @Override
        protected String doInBackground(String... params) {
            // networkStatus was set in onPreExecute, which runs before this method; the compared
            // text must equal what NetworkUtils.getConnectivityStatusString returns when there is
            // no connection.
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                ApiClient apiClient = new ApiClient();
                response = apiClient.getResponse(params[0]);
                Log.i("TAG", "items response:" + response);
                return response;
            } else
                return "no internet";
        }

        @Override
        protected void onPostExecute(String result) {

            //--------------------------
            //   PARSE JSON DATA
            // --------------------------

            if (result != null) {
                // Offline, an empty body and a null result all lead to the same state: the
                // no-properties text replaces the scroll content, and the photo and menu controls
                // become unfocusable.
                if (result.equalsIgnoreCase("no internet")) {
                    Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                    updatePhotoText.setFocusable(false);
                    updatePhotoText.setFocusableInTouchMode(false);
                    noPropertiesText.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    moreButton.setFocusable(false);
                    moreButton.setFocusableInTouchMode(false);
                } else if (result.equals("")) {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();

                    updatePhotoText.setFocusable(false);
                    updatePhotoText.setFocusableInTouchMode(false);
                    noPropertiesText.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    moreButton.setFocusable(false);
                    moreButton.setFocusableInTouchMode(false);
                }
                else {
                    try {

                        JSONObject object = new JSONObject(result);
                        final JSONObject success = object.getJSONObject("Success");
                        // The unread notification count is stored on MainActivity, and then a
                        // broadcast with action data_action is sent.
                        MainActivity.selectedItem = success.getInt("UnReadPushNotificationCount");
                        final Intent intent = new Intent("data_action");
                        getContext().sendBroadcast(intent);

                        JSONArray resortDetails = success.getJSONArray("PropertyDetais");

                        // Entries are appended to resortList without clearing it first.
                        for(int j = 0; j < resortDetails.length(); j++){

                            JSONObject propertyObj = resortDetails.getJSONObject(j);

                            Address2 address = new Address2();

                            address.setStreet(propertyObj.getString("ResortId"));
                            address.setPostalCode(propertyObj.getString("ResortName_Ar"));
                            address.setCity(propertyObj.getString("ResortName"));
                            address.setCountry(propertyObj.getString("ResortType"));

                            resortList.add(address);
                        }

                        // A stored resort id takes priority. Only when none is stored ("-1") is
                        // the first listed resort chosen and committed, so later reloads and
                        // onActivityResult use the same id. An empty PropertyDetais array makes
                        // get(0) throw, which sends control to the catch below.
                        resortId = hostPrefs.getString("resortId", "-1");
                        if(resortId.equals("-1")) {
                            resortId = resortList.get(0).getStreet();

                            hostPrefsEditor.putString("resortId", resortId);
                            hostPrefsEditor.commit();
                        }

                        LoadResortDetailsTask getTopper = new LoadResortDetailsTask();
                        getTopper.execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");
                    } catch (Exception e) {
                        // When Success is missing, the body is parsed again for Failure. "No
                        // Record Found" hides the content and starts MainActivity with startwith
                        // 2. Any other failure text changes nothing, and a body without a Failure
                        // key, or one that is not JSON, shows the error state.
                        try {
                            JSONObject object = new JSONObject(result);
                            String failure = object.getString("Failure");

                            if(failure.equalsIgnoreCase("No Record Found")){
                                noPropertiesText.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                                moreButton.setFocusable(false);
                                moreButton.setFocusableInTouchMode(false);
                                updatePhotoText.setFocusable(false);
                                updatePhotoText.setFocusableInTouchMode(false);

                                Intent intent = new Intent(getContext(), MainActivity.class);
                                intent.putExtra("startwith", 2);
                                getActivity().startActivity(intent);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                            noPropertiesText.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            moreButton.setFocusable(false);
                            moreButton.setFocusableInTouchMode(false);
                            updatePhotoText.setFocusable(false);
                            updatePhotoText.setFocusableInTouchMode(false);

                            Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                updatePhotoText.setFocusable(false);
                updatePhotoText.setFocusableInTouchMode(false);
                noPropertiesText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                moreButton.setFocusable(false);
                moreButton.setFocusableInTouchMode(false);
                Toast.makeText(getContext(), "cannot reach server1", Toast.LENGTH_SHORT).show();
            }
            // The spinner is dismissed on every path, after the result has been handled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        public LoadPropertiesTask() {
        }

        @Override
        protected void onPreExecute() {

            response = null;
            // Read on the UI thread so doInBackground only has to compare a string.
            networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
            progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
            progressDialog.show();

        }

    }

    /**
     * Fetches one resort's details and bookings. On success it updates the counts, booking lists,
     * image carousel, static resorts list and calendar. Every reload runs this task: the first
     * load, a dismissed dialog, and an activity result.
     */
    public class LoadResortDetailsTask extends AsyncTask<String, Integer, String> {
        ACProgressFlower progressDialog;
        String response = null;
        String networkStatus;
        @Override
        protected String doInBackground(String... params) {
            if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                ApiClient apiClient = new ApiClient();
                response = apiClient.getResponse(params[0]);
                Log.i("TAG", "items response:" + response);
                return response;
            } else
                return "no internet";
        }

        @Override
        protected void onPostExecute(String result) {

            //--------------------------
            //   PARSE JSON DATA
            // --------------------------

            if (result != null) {
                // Offline, empty and null results only show a toast; the previous counts, lists
                // and calendar stay on screen.
                if (result.equalsIgnoreCase("no internet")) {
                    Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();

                } else if (result.equals("")) {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // resorts is cleared only once the details are parsed, so a parse error
                        // keeps the previous resort for the dialogs' resorts.get(0).
                        JSONObject object = new JSONObject(result);
                        final JSONObject success = object.getJSONObject("Success");

                        // The counts arrive as strings and are parsed as int; a non-numeric value
                        // throws into the catch before any list is cleared.
                        int history = Integer.parseInt(success.getString("BookingHistory"));
                        int pending = Integer.parseInt(success.getString("PendingReservation"));
                        int transaction = Integer.parseInt(success.getString("TrackingHistory"));

                        historyCountText.setText(history + "");
                        pendingCountText.setText(pending + "");
                        transactionCountText.setText(transaction + "");

                        final JSONArray dates = success.getJSONArray("BookingDates");
                        // All eight booking lists are cleared together so their indexes stay
                        // aligned. The day backgrounds go back to the primary color so that only
                        // the new data can recolor today.
                        bookingStartDates.clear();
                        bookingEndDates.clear();
                        bookingIds.clear();
                        paymentStatuses.clear();
                        advancePrices.clear();
                        offlineBookingIds.clear();
                        offlineStartDates.clear();
                        offlineEndDates.clear();
                        calendarView.setCurrentDayBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        calendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        for(int j = 0; j < dates.length(); j++){
                            JSONObject obj = dates.getJSONObject(j);

                            // Bookings are sorted by orderstatus, ignoring case: New and Close go
                            // to the regular lists, offline to the offline lists, and any other
                            // status is left off the calendar.
                            if(obj.getString("orderstatus").equalsIgnoreCase("New") || obj.getString("orderstatus").equalsIgnoreCase("Close")){
                                bookingStartDates.add(obj.getString("StartDate"));
                                bookingEndDates.add(obj.getString("EndDate"));
                                bookingIds.add(obj.getString("BookingId"));
                                paymentStatuses.add(obj.getString("PaymentStatus"));
                                advancePrices.add(obj.getString("AdvancePrice"));
                            }else{
                                if(obj.getString("orderstatus").equalsIgnoreCase("offline")){
                                    offlineStartDates.add(obj.getString("StartDate"));
                                    offlineEndDates.add(obj.getString("EndDate"));
                                    offlineBookingIds.add(obj.getString("BookingId"));
                                }
                            }
                        }

                        // Pattern "0" prints no decimals and rounds half to even. Example:
                        // "1500.5" becomes "1500" and "1501.5" becomes "1502".
                        DecimalFormat decimalFormat = new DecimalFormat("0");

                        // Only the first entry of ResortDetails is read.
                        JSONObject details = success.getJSONArray("ResortDetails").getJSONObject(0);
                        Product productInfo = new Product();

                        // Populating resort details

                        productInfo.setCategory(details.getString("ResortId"));
                        // Product fields are repurposed for resort data. Category holds ResortId,
                        // which OfflineBookingDialog sends, and dimensions holds the type that the
                        // dialogs show. Screens that receive resorts have to read the same
                        // mapping.
                        productInfo.setColor(details.getString("ResortName_Ar"));
                        productInfo.setBrand(details.getString("ResortName"));
                        productInfo.setUpdatedDate(details.getString("CityId"));

                        // The city name is chosen by the language at load time, so a language
                        // change needs a reload to show here.
                        if(currentLanguage.equalsIgnoreCase("En")) {
                            productInfo.setModel(details.getString("City"));
                        }else{
                            productInfo.setModel(details.getString("City_Ar"));
                        }

                        productInfo.setMaterial(details.getString("Description_Ar"));
                        productInfo.setSize(details.getString("Description"));
                        productInfo.setWeight(details.getString("ResortAddress"));
                        productInfo.setDimensions(details.getString("ResortType"));
                        productInfo.setBarcode(details.getString("MinCapacity"));
                        productInfo.setCondition(details.getString("MaxCapacity"));
                        productInfo.setDiscount(details.getString("Latitude"));
                        productInfo.setTax(details.getString("Longitude"));
                        productInfo.setQuantity(details.getString("Rating"));
                        productInfo.setShipping(details.getString("Approved"));
                        // A non-numeric AdvanceAmount only logs and leaves the SKU unset, while a
                        // missing key sets it to empty text; either way the rest of the parse
                        // continues.
                        try {
                            productInfo.setSku(decimalFormat.format(Float.parseFloat(details.getString("AdvanceAmount"))));
                        }catch(NumberFormatException e1){
                            e1.printStackTrace();
                        }catch (JSONException e1){
                            productInfo.setSku("");
                            e1.printStackTrace();
                        }
                        productInfo.setExpiryDate(details.getString("VatAvailability"));
                        productInfo.setUrl(details.getString("BankName"));

                        productInfo.setStartDate(details.getString("IbanNumber"));
                        productInfo.setEndDate(details.getString("VatNumber"));

                        // Each image object needs ImageName and Source, or the whole details parse
                        // fails.
                        JSONArray images = details.getJSONArray("ResortImage");

                        ArrayList<Attachment> imagesInfo = new ArrayList<>();
                        for(int i = 0; i < images.length(); i++){
                            JSONObject imageObj = images.getJSONObject(i);
                            Attachment info = new Attachment();

                            info.setFileName(imageObj.getString("ImageName"));
                            info.setUrl(imageObj.getString("Source"));
                            imagesInfo.add(info);
                        }

                        productInfo.setMedia(imagesInfo);

                        // Loading resort images

                        imagesAdapter = new DashboardPagerAdapter(getContext(), imagesInfo);
                        // Each reload replaces the adapter and re-binds the indicator, so the dot
                        // count follows the new image count; auto-scroll then cycles through the
                        // images.
                        viewPager.setAdapter(imagesAdapter);
                        pageIndicator.setViewPager(viewPager);
                        viewPager.startAutoScroll();
                        viewPager.setCycle(true);

                        // Loading resort facilities

                        JSONArray facilities = details.getJSONArray("Facililty");

                        ArrayList<Review> facilitiesInfo = new ArrayList<>();
                        for(int i = 0; i < facilities.length(); i++){
                            Review info = new Review();

                            JSONObject imageObj = facilities.getJSONObject(i);

                            info.setBody(imageObj.getString("FacilityId"));
                            info.setRating(imageObj.getString("FacilityName_Ar"));
                            info.setAuthor(imageObj.getString("FacilityName"));
                            info.setTitle(imageObj.getString("FacilityImage"));

                            facilitiesInfo.add(info);
                        }

                        productInfo.setReviews(facilitiesInfo);

                        // Each Prices element is expected to hold one weekday key. The first key
                        // found, checked from Saturday to Friday, is used and any others in that
                        // element are ignored; only Saturday also carries a kitchen price. A
                        // failure here is just logged, so unreached fields stay unset while the
                        // rest of the details still load.
                        try {
                            JSONArray priceArray = details.getJSONArray("Prices");

                            for(int k = 0; k < priceArray.length(); k++) {
                                JSONObject prices = priceArray.getJSONObject(k);

                                if (prices.has("Saturday")) {
                                    JSONObject dayPrices = prices.getJSONObject("Saturday");

                                    productInfo.setRating(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                    productInfo.setReviewCount(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                    productInfo.setVisibility(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                    productInfo.setManufacturer(decimalFormat.format(Float.parseFloat(dayPrices.getString("KitchenPrice"))));
                                } else {
                                    if (prices.has("Sunday")) {
                                        JSONObject dayPrices = prices.getJSONObject("Sunday");

                                        productInfo.setReleaseDate(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                        productInfo.setImageUrl(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                        productInfo.setSlug(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                    } else {
                                        if (prices.has("Monday")) {
                                            JSONObject dayPrices = prices.getJSONObject("Monday");

                                            productInfo.setThumbnailUrl(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                            productInfo.setVideoUrl(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                            productInfo.setTags(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                        } else {
                                            if (prices.has("Tuesday")) {
                                                JSONObject dayPrices = prices.getJSONObject("Tuesday");

                                                productInfo.setTitle(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                                productInfo.setSubtitle(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                                productInfo.setNotes(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                            } else {
                                                if (prices.has("Wednesday")) {
                                                    JSONObject dayPrices = prices.getJSONObject("Wednesday");

                                                    productInfo.setShortDescription(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                                    productInfo.setLongDescription(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                                    productInfo.setStatus(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                                } else {
                                                    if (prices.has("Thursday")) {
                                                        JSONObject dayPrices = prices.getJSONObject("Thursday");

                                                        productInfo.setKeywords(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                                        productInfo.setSeller(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                                        productInfo.setPriority(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                                    } else {
                                                        if (prices.has("Friday")) {
                                                            JSONObject dayPrices = prices.getJSONObject("Friday");

                                                            productInfo.setSellerLocation(decimalFormat.format(Float.parseFloat(dayPrices.getString("MenPrice"))));
                                                            productInfo.setSellerContact(decimalFormat.format(Float.parseFloat(dayPrices.getString("WomanPrice"))));
                                                            productInfo.setLanguage(decimalFormat.format(Float.parseFloat(dayPrices.getString("FamilyPrice"))));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e1){
                            e1.printStackTrace();
                        }

                        // Loading rush days

                        ArrayList<Variant> variantInfo = new ArrayList<>();
                        // Rush days are copied as strings into Variant fields: id in image, start
                        // in color, end in size, rate in stock. A missing RushDays array fails the
                        // whole parse.
                        final JSONArray variants = details.getJSONArray("RushDays");

                        for(int i = 0; i < variants.length(); i++){
                            JSONObject obj = variants.getJSONObject(i);

                            Variant info = new Variant();

                            info.setImage(obj.getString("RushId"));
                            info.setColor(obj.getString("StartDate"));
                            info.setSize(obj.getString("EndDate"));
                            info.setStock(obj.getString("Rate"));

                            variantInfo.add(info);
                        }

                        productInfo.setVariants(variantInfo);

                        // Discounts go into Attribute fields: id in label, start in name, end in
                        // value, percentage in unit; this array is required in the same way.
                        ArrayList<Attribute> discountInfo = new ArrayList<>();
                        final JSONArray discountDetails = details.getJSONArray("Discounts");

                        for(int i = 0; i < discountDetails.length(); i++){
                            JSONObject obj = discountDetails.getJSONObject(i);

                            Attribute info = new Attribute();

                            info.setLabel(obj.getString("DiscountId"));
                            info.setName(obj.getString("StartDate"));
                            info.setValue(obj.getString("EndDate"));
                            info.setUnit(obj.getString("Percentage"));

                            discountInfo.add(info);
                        }

                        productInfo.setAttributes(discountInfo);

                        // From here the static list holds only this resort.
                        resorts.clear();
                        resorts.add(productInfo);

                        // The id in the response replaces the one read from preferences.
                        resortId = details.getString("ResortId");

                        // In Arabic mode the three known type names are replaced by Arabic labels;
                        // any other type leaves the previous text in place.
                        if(currentLanguage.equalsIgnoreCase("En")) {
                            resortNameText.setText(details.getString("ResortName"));
                            resortTypeText.setText(details.getString("ResortType"));
                        }else{
                            resortNameText.setText(details.getString("ResortName_Ar"));
                            if(details.getString("ResortType").equalsIgnoreCase("Wedding Hall")){
                                resortTypeText.setText("قصور الافراح");
                            }else if(details.getString("ResortType").equalsIgnoreCase("Banquet Hall")){
                                resortTypeText.setText("الفنادق");
                            }else if(details.getString("ResortType").equalsIgnoreCase("Resort")){
                                resortTypeText.setText("الشاليهات");
                            }
                        }

                        // Old events are removed first, or events from earlier loads would remain.
                        // markBookedDates must run before markOfflineDates, which reads the
                        // bookedDates and pendingDates it builds.
                        calendarView.removeAllEvents();
                        markBookedDates();
                        markOfflineDates();
                    } catch (Exception e) {
                        // A parse failure leaves the screen as it was, except that the photo and
                        // menu controls become unfocusable and a toast appears.
                        updatePhotoText.setFocusable(false);
                        updatePhotoText.setFocusableInTouchMode(false);
                        moreButton.setFocusable(false);
                        moreButton.setFocusableInTouchMode(false);
                        Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        public LoadResortDetailsTask() {
        }

        @Override
        protected void onPreExecute() {

            response = null;
            networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
            progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
            progressDialog.show();

        }

    }

    /**
     * Indexed by Calendar.MONTH, 0 for January through 11 for December.
     */
    public final static String[] MONTH_NAMES = {
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
    };

    /**
     * Shows the tapped regular booking from the fragment's statics, which onDayClick fills through
     * findSelectedBooking before show. For a pending booking whose check-out is not before
     * yesterday at this time, submit asks whether the advance was received: yes confirms the
     * payment, no cancels the booking. The dialog has no arguments, so everything it shows comes
     * from the statics.
     */
    public static class BookingDetailsDialog extends DialogFragment {

        View rootView;

        TextView checkInDayText;
        TextView checkInMonthText;
        TextView checkInWeekText;

        TextView checkOutDayText;
        TextView checkOutMonthText;
        TextView checkOutWeekText;

        TextView resortTypeText;

        TextView advanceAmountText;
        TextView paymentStatusText;
        TextView submitButton;

        ImageView closeButton;

        /**
         * Each assignment overwrites the last, so these end up holding the check-out values.
         */
        private int year, month, day;

        /**
         * Indexed by Calendar.MONTH, 0 for January.
         */
        public final static String[] MONTH_ABBREVIATIONS = {
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
        };
        /**
         * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1.
         */
        public final static String[] DAY_ABBREVIATIONS = {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
        };

        /**
         * The yes/no alert built on submit; both of its buttons dismiss it before starting their
         * task.
         */
        AlertDialog bookingDialog;

        /**
         * Plain constructor call; the dialog gets its data from the static fields, not from
         * arguments.
         */
        static HostDashboardFragment.BookingDetailsDialog newInstance(){
            return new HostDashboardFragment.BookingDetailsDialog();
        }

        /**
         * Joins all lines without separators and closes the stream; this is enough for JSON, where
         * line breaks carry no meaning.
         */
        private static String readStream(InputStream is) throws IOException {
            BufferedReader bufferreader = new BufferedReader(new InputStreamReader(is));
            String line;
            String response = "";
            while ( (line = bufferreader.readLine()) != null) {
                response = response + line;
            }
            is.close();
            return response;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            //Inflate the layout for this fragment
            if(currentLanguage.equalsIgnoreCase("En")){
                rootView = inflater.inflate(R.layout.activity_booking_details, container, false);
            }else{
                rootView = inflater.inflate(R.layout.activity_booking_details_ar, container, false);
            }

            checkInDayText = (TextView) rootView.findViewById(R.id.tv_checkin_date);
            checkInMonthText = (TextView) rootView.findViewById(R.id.tv_checkin_month);
            checkInWeekText = (TextView) rootView.findViewById(R.id.tv_checkin_week);

            checkOutDayText = (TextView) rootView.findViewById(R.id.tv_checkout_date);
            checkOutMonthText = (TextView) rootView.findViewById(R.id.tv_checkout_month);
            checkOutWeekText = (TextView) rootView.findViewById(R.id.tv_checkout_week);

            advanceAmountText = (TextView) rootView.findViewById(R.id.advanceAmount);
            paymentStatusText = (TextView) rootView.findViewById(R.id.paymentStatus);

            closeButton = (ImageView) rootView.findViewById(R.id.close_dialog);
            submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

            resortTypeText = (TextView) rootView.findViewById(R.id.resort_type_name);
            // The type text comes from resorts.get(0): the English type, or getResortTypeNameAr in
            // Arabic mode.
            if(currentLanguage.equalsIgnoreCase("En")) {
                resortTypeText.setText(resorts.get(0).getDimensions());
            }else{
                resortTypeText.setText(resorts.get(0).getResortTypeNameAr());
            }

            // checkInDate and checkOutDate here are the fragment's statics, not fields of this
            // dialog.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInDate);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // The day of month is padded to two digits, for example 7 becomes "07".
            if( calendar.get(Calendar.DAY_OF_MONTH) < 10 )
                checkInDayText.setText( "0" + calendar.get(Calendar.DAY_OF_MONTH) );
            else
                checkInDayText.setText( "" + calendar.get(Calendar.DAY_OF_MONTH) );

            checkInMonthText.setText(MONTH_ABBREVIATIONS[calendar.get(Calendar.MONTH)]);
            checkInWeekText.setText(DAY_ABBREVIATIONS[calendar.get(Calendar.DAY_OF_WEEK)-1]);

            calendar.setTime(checkOutDate);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            if( calendar.get(Calendar.DAY_OF_MONTH) < 10 )
                checkOutDayText.setText( "0" + calendar.get(Calendar.DAY_OF_MONTH) );
            else
                checkOutDayText.setText( "" + calendar.get(Calendar.DAY_OF_MONTH) );

            checkOutMonthText.setText(MONTH_ABBREVIATIONS[calendar.get(Calendar.MONTH)]);
            checkOutWeekText.setText(DAY_ABBREVIATIONS[calendar.get(Calendar.DAY_OF_WEEK)-1]);

            // Same yesterday-at-this-time cutoff as onDayClick, compared below with the check-out
            // instant.
            Calendar c1 = Calendar.getInstance();
            c1.add(Calendar.DATE, -1);
            Date today = c1.getTime();

            // The amount is parsed as a float and truncated for display, for example "1500.75"
            // shows as 1500, unlike the rounding used for the resort's SKU.
            advanceAmountText.setText((int) Float.parseFloat(selectedAdvanceAmount) + "");

            // Any status other than pending, ignoring case, is shown as done.
            if(selectedPaymentStatus.equalsIgnoreCase("pending")){
                if(currentLanguage.equalsIgnoreCase("En")) {
                    paymentStatusText.setText("Pending");
                }else{
                    paymentStatusText.setText("انتظار الدفع");
                }
            }else{
                if(currentLanguage.equalsIgnoreCase("En")) {
                    paymentStatusText.setText("Done");
                }else{
                    paymentStatusText.setText("تم الدفع");
                }
            }

            // Submit stays visible only for a pending booking whose check-out instant is not
            // before the cutoff.
            if(today.after(checkOutDate) || selectedPaymentStatus.equalsIgnoreCase("pending") == false){
                submitButton.setVisibility(View.GONE);
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alert cannot be cancelled by back or outside touch, so only its two
                    // buttons close it.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    android.view.LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.alert_dialog, null);
                    alertDialogBuilder.setView(dialogView);

                    alertDialogBuilder.setCancelable(false);

                    TextView titleText = (TextView) dialogView.findViewById(R.id.title);
                    TextView descriptionText = (TextView) dialogView.findViewById(R.id.desc);
                    TextView ok_btn = (TextView) dialogView.findViewById(R.id.pos_btn);
                    TextView cancel_btn = (TextView) dialogView.findViewById(R.id.ngt_btn);
                    dialogView.findViewById(R.id.vert_line);

                    if(currentLanguage.equalsIgnoreCase("En")) {
                        titleText.setText(getContext().getResources().getString(R.string.app_name));
                        ok_btn.setText(getContext().getResources().getString(R.string.str_btn_yes));
                        cancel_btn.setText(getContext().getResources().getString(R.string.str_btn_no));
                        descriptionText.setText("Did you receive advance payment?");
                    }else{
                        titleText.setText(getContext().getResources().getString(R.string.app_name_ar));
                        ok_btn.setText(getContext().getResources().getString(R.string.str_btn_yes_ar));
                        cancel_btn.setText(getContext().getResources().getString(R.string.str_btn_no_ar));
                        descriptionText.setText("هل تم إستلام العربون ؟");
                    }

                    // Yes confirms the advance. The request carries the raw advance string and
                    // orderstatus New, and its result updates this dialog in place.
                    ok_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bookingDialog.dismiss();

                            HostDashboardFragment.BookingDetailsDialog.ConfirmPaymentTask getTopper = new HostDashboardFragment.BookingDetailsDialog.ConfirmPaymentTask();
                            // The booking id and amount are appended directly to the confirm URL.
                            getTopper.execute(ApiUrls.confirmPaymentUrl + selectedBookingId + "&amount=" + selectedAdvanceAmount + "&orderstatus=New");
                        }
                    });

                    // No cancels the booking by posting a JSON body of the form CancelDetails with
                    // BookingId.
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bookingDialog.dismiss();

                            // Code for cancelling the booking

                            JSONObject json = new JSONObject();
                            // If building the JSON fails, the error is only logged and the partly
                            // built body is still posted.
                            try {
                                JSONObject cancelDetails = new JSONObject();
                                cancelDetails.put("BookingId", selectedBookingId);

                                json.put("CancelDetails", cancelDetails);
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }

                            Log.i("TAG", json.toString() + "");

                            // The body is passed as the first task parameter and cast back to
                            // String in doInBackground.
                            new HostDashboardFragment.BookingDetailsDialog.CancelBookingTask().execute(new String[]{json.toString()});
                        }
                    });

                    bookingDialog = alertDialogBuilder.create();
                    bookingDialog.show();

                    // Setting width of the layout

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // The window background is made transparent so only the inflated layout's own
                    // background shows.
                    Window window1 = bookingDialog.getWindow();
                    window1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT  ));
                    lp.copyFrom(window1.getAttributes());
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();

                    display.getSize(size);
                    int width = size.x;

                    // Width is 85 percent of the screen width, cast to int; for example, 1080 px
                    // gives 918 px, while the height wraps the content.
                    lp.width = (int) (width * 0.85);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    window1.setAttributes(lp);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            return rootView;

        }

        /**
         * Posts the cancel JSON and returns the response text.
         */
        public class CancelBookingTask extends AsyncTask< Object, Object, Object > {

            ACProgressFlower progressDialog;
            String networkStatus;
            String response = null;
            InputStream is = null;

            @Override
            protected Object doInBackground(Object[] params) {

                // With a connection the JSON is posted as UTF-8 with JSON headers. Any request
                // failure is logged and null is returned, which onPostExecute reports as cannot
                // reach server.
                if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

                    // Post parameters to server

                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost( ApiUrls.cancelBookingUrl);

                        StringEntity se = new StringEntity( (String) params[0],"UTF-8");

                        // Setting content type and encoding:
                        httppost.setEntity(se);
                        httppost.setHeader("Accept", "application/json");
                        httppost.setHeader("Content-type", "application/json");

                        HttpResponse resp = httpclient.execute(httppost);
                        HttpEntity he = resp.getEntity();
                        is = he.getContent();
                        // Reads the whole body as text; when there is no content stream, the null
                        // response below is returned.
                        if( is != null ) {
                            response = readStream(is);
                            Log.i("TAGs", "user response:" + response);
                            return response;
                        }

                    }catch(Exception e){
                        Log.e("Buffer Error", "Error converting result " + e.toString());
                    }

                    Log.i("TAG", "fav response:" + response);
                    return response;

                } else
                    return "no internet";
            }

            @Override
            protected void onPostExecute(Object result) {
                //--------------------------
                //   PARSE JSON DATA
                // --------------------------
                String resultString = (String) result;
                if (resultString != null) {
                    if (resultString.equalsIgnoreCase("no internet")) {
                        Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                    } else if (resultString.equals("")) {
                        Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        // A body with a Success key counts as cancelled. Closing the dialog runs
                        // the fragment's dismiss listener, which reloads the dashboard; a body
                        // without Success shows an error toast.
                        try {
                            JSONObject object = new JSONObject(resultString);
                            String msg = object.getString("Success");

                            if(currentLanguage.equalsIgnoreCase("En")) {
                                Toast.makeText(getContext(), "Booking Cancelled", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(), "تم إلغاء الحجز", Toast.LENGTH_SHORT).show();
                            }

                            getDialog().dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPostExecute(resultString);
            }

            @Override
            protected void onPreExecute() {

                networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
                progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
                progressDialog.show();
            }
        }

        /**
         * GETs the confirm URL. A Success key hides submit and marks the status as done without
         * closing the dialog, while a Failure key shows the server's message as a toast.
         */
        public class ConfirmPaymentTask extends AsyncTask< Object, Object, Object > {

            String response = null;
            String networkStatus;
            ACProgressFlower progressDialog;

            @Override
            protected Object doInBackground(Object[] params) {

                // The URL arrives as an Object parameter and is turned into a string by
                // concatenation.
                if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                    ApiClient apiClient = new ApiClient();
                    response = apiClient.getResponse(params[0] + "");
                    Log.i("TAG", "" + response);
                    return response;
                } else
                    return "no internet";
            }

            @Override
            protected void onPostExecute(Object result) {
                //--------------------------
                //   PARSE JSON DATA
                // --------------------------
                String resultString = (String) result;
                if (resultString != null) {
                    if (resultString.equalsIgnoreCase("no internet")) {
                        Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                    } else if (resultString.equals("")) {
                        Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the dialog's views change here; the static selectedPaymentStatus
                        // keeps its old value until the next tap fills it again.
                        try {
                            JSONObject object = new JSONObject(resultString);
                            String msg = object.getString("Success");

                            submitButton.setVisibility(View.GONE);

                            if(currentLanguage.equalsIgnoreCase("En")) {
                                paymentStatusText.setText("Done");
                            }else{
                                paymentStatusText.setText("تم الدفع");
                            }

                        } catch (Exception e) {
                            // Without Success, the body is parsed again for Failure, and its text
                            // is shown as is; a body that is not JSON shows cannot reach server.
                            try {
                                JSONObject obj = new JSONObject(resultString);
                                String msg = obj.getString("Failure");

                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }catch (JSONException e1){
                                e1.printStackTrace();
                                Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                            }
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onPreExecute() {

                response = null;

                networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
                progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
                progressDialog.show();
            }
        }
    }

    /**
     * Lets the host block a date range. Check-in and check-out start at the tapped day. The
     * check-in tile opens a start picker that chains to an end picker, and submit posts an offline
     * booking for resorts.get(0). This dialog keeps its range in its own fields, which hide the
     * fragment's static check-in and check-out dates of the same names.
     */
    public static class OfflineBookingDialog extends DialogFragment {

        View rootView;

        TextView checkInDayText;
        TextView checkInMonthText;
        TextView checkInWeekText;

        TextView checkOutDayText;
        TextView checkOutMonthText;
        TextView checkOutWeekText;

        TextView submitButton, resortTypeText;

        RelativeLayout checkInLayout, checkOutLayout;

        ImageView closeButton;

        /**
         * Year, 0-based month and day for each end of the range, kept as ints so the pickers can
         * reopen on them.
         */
        private int checkInYear, checkInMonth, checkInDay;
        private int checkOutYear, checkOutMonth, checkOutDay;

        SharedPreferences preferences;
        String language;

        /**
         * Same lookup tables as in BookingDetailsDialog: months by Calendar.MONTH, weekdays by
         * DAY_OF_WEEK minus 1.
         */
        public final static String[] MONTH_ABBREVIATIONS = {
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
        };
        public final static String[] DAY_ABBREVIATIONS = {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
        };

        /**
         * The chosen range as Date values at midnight; the string forms below are what submit
         * sends.
         */
        Date checkInDate = null;
        Date checkOutDate = null;

        Date checkInDateCopy = null;

        /**
         * yyyy-MM-dd texts of the range, updated whenever a picker sets a date.
         */
        String checkInDateString = null;
        String checkOutDateString = null;

        static HostDashboardFragment.OfflineBookingDialog newInstance(){
            return new HostDashboardFragment.OfflineBookingDialog();
        }

        /**
         * Same line-joining reader as in BookingDetailsDialog.
         */
        private static String readStream(InputStream is) throws IOException {
            BufferedReader bufferreader = new BufferedReader(new InputStreamReader(is));
            String line;
            String response = "";
            while ( (line = bufferreader.readLine()) != null) {
                response = response + line;
            }
            is.close();
            return response;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            //Inflate the layout for this fragment

            preferences = getActivity().getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
            // Unlike the other two dialogs, this one reads the language from LANGUAGE_PREFS itself
            // instead of using the static currentLanguage.
            language = preferences.getString("language", "En");

            if(language.equalsIgnoreCase("En")){
                rootView = inflater.inflate(R.layout.activity_offline_booking, container, false);
            }else{
                rootView = inflater.inflate(R.layout.activity_offline_booking_ar, container, false);
            }

            checkInDayText = (TextView) rootView.findViewById(R.id.tv_checkin_date);
            checkInMonthText = (TextView) rootView.findViewById(R.id.tv_checkin_month);
            checkInWeekText = (TextView) rootView.findViewById(R.id.tv_checkin_week);

            checkOutDayText = (TextView) rootView.findViewById(R.id.tv_checkout_date);
            checkOutMonthText = (TextView) rootView.findViewById(R.id.tv_checkout_month);
            checkOutWeekText = (TextView) rootView.findViewById(R.id.tv_checkout_week);

            checkInLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkin);
            checkOutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkout);

            closeButton = (ImageView) rootView.findViewById(R.id.close_dialog);
            submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

            resortTypeText = (TextView) rootView.findViewById(R.id.resort_type_name);
            // The type text comes from resorts.get(0), the resort loaded by LoadResortDetailsTask.
            if(language.equalsIgnoreCase("En")) {
                resortTypeText.setText(resorts.get(0).getDimensions());
            }else{
                resortTypeText.setText(resorts.get(0).getResortTypeNameAr());
            }

            // Both ends of the range start on the tapped day, so a submit without using the
            // pickers blocks that single day.
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(selectedDate);

            checkInYear = calendar.get(Calendar.YEAR);
            checkInMonth = calendar.get(Calendar.MONTH);
            checkInDay = calendar.get(Calendar.DAY_OF_MONTH);

            if( calendar.get(Calendar.DAY_OF_MONTH) < 10 )
                checkInDayText.setText( "0" + calendar.get(Calendar.DAY_OF_MONTH) );
            else
                checkInDayText.setText( "" + calendar.get(Calendar.DAY_OF_MONTH) );

            checkInMonthText.setText(MONTH_ABBREVIATIONS[calendar.get(Calendar.MONTH)]);
            checkInWeekText.setText(DAY_ABBREVIATIONS[calendar.get(Calendar.DAY_OF_WEEK)-1]);

            // The check-out fields copy the same calendar values, so they equal the check-in ones
            // here.
            checkOutYear = calendar.get(Calendar.YEAR);
            checkOutMonth = calendar.get(Calendar.MONTH);
            checkOutDay = calendar.get(Calendar.DAY_OF_MONTH);

            if( calendar.get(Calendar.DAY_OF_MONTH) < 10 )
                checkOutDayText.setText( "0" + calendar.get(Calendar.DAY_OF_MONTH) );
            else
                checkOutDayText.setText( "" + calendar.get(Calendar.DAY_OF_MONTH) );

            checkOutMonthText.setText(MONTH_ABBREVIATIONS[calendar.get(Calendar.MONTH)]);
            checkOutWeekText.setText(DAY_ABBREVIATIONS[calendar.get(Calendar.DAY_OF_WEEK)-1]);

            // The month gets +1 because Calendar months start at 0, and no padding is added. The
            // parse accepts single digits and the format writes them back padded; for example,
            // month index 2 and day 5 come back as 03 and 05.
            String checkInDate = checkInYear + "-" + (checkInMonth+1) + "-" + checkInDay;
            String checkOutDate = checkOutYear + "-" + (checkOutMonth+1) + "-" + checkOutDay;

            // Rebuilds the Date values and the yyyy-MM-dd strings that submit will send from the
            // int fields.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                this.checkInDate = sdf.parse(checkInDate);
                this.checkOutDate = sdf.parse(checkOutDate);

                this.checkInDateCopy = sdf.parse(checkInDate);

                checkInDateString = sdf.format(this.checkInDate);
                checkOutDateString = sdf.format(this.checkOutDate);
            }catch (Exception e){
                e.printStackTrace();
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            // Starts the chained pickers: start first, then end.
            checkInLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStartDatePicker();
                }
            });

            // Opens only the end picker, starting from the current check-in; the month is passed
            // 1-based.
            checkOutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEndDatePicker(checkInYear, checkInDay, checkInMonth+1);
                }
            });

            // Builds the offline booking payload from the current range strings and posts it.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adding offline booking dates

                    JSONObject json = new JSONObject();

                    try {
                        final Calendar c = Calendar.getInstance();

                        // ReservationDate is the current local time with a literal T between date
                        // and time.
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        String date = sdf2.format(c.getTime());

                        JSONObject insertBookingDetails = new JSONObject();

                        // BookingType 3 and OrderStatus Offline mark the record.
                        // LoadResortDetailsTask's case-insensitive check for offline would list
                        // such a booking on the calendar. Fields that a guest booking would fill
                        // are sent empty.
                        insertBookingDetails.put("StartDate", checkInDateString);
                        insertBookingDetails.put("EndDate", checkOutDateString);
                        insertBookingDetails.put("UserId", "");
                        insertBookingDetails.put("ResortId", resorts.get(0).getCategory());
                        insertBookingDetails.put("BookingType", "3");
                        insertBookingDetails.put("Comments", "Offline booking from Android");
                        insertBookingDetails.put("PaymentMode", "");
                        insertBookingDetails.put("TotalPrice", "");
                        insertBookingDetails.put("AdvancePrice", "");
                        insertBookingDetails.put("OrderStatus", "Offline");
                        insertBookingDetails.put("DeviceToken", "");
                        insertBookingDetails.put("ReservationDate", date);
                        insertBookingDetails.put("NoOfMen", "");
                        insertBookingDetails.put("NoOfWomen", "");
                        insertBookingDetails.put("UserName", "");
                        insertBookingDetails.put("MobileNo", "");
                        insertBookingDetails.put("IsCateringsSelected", "");
                        insertBookingDetails.put("ResortTypeId", "");
                        insertBookingDetails.put("PaymentStatus", "");

                        // The tracking and catering parts are sent as empty objects.
                        json.put("insertdetails", insertBookingDetails);
                        json.put("inserttracking", new JSONObject());
                        json.put("InsertCatering", new JSONObject());

                        Log.i("TAG", json.toString() + "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The task runs even if building the JSON failed, posting whatever was built.
                    InsertBookingTask insertBooking = new InsertBookingTask();
                    insertBooking.execute(new String[]{json.toString()});
                }
            });

            return rootView;

        }

        // Applies the given check-in date and shows the end date picker starting from it

        public void showEndDatePicker(int year, int day, int month){

            // Parameters come as year, day, then a 1-based month. The method rebuilds the check-in
            // date from them, refreshes the check-in weekday, and sets the picker minimum to the
            // check-in so the end cannot come before it.
            final Calendar calendar = Calendar.getInstance();

            // If parsing fails, the minimum stays at the current moment.
            long minDate = calendar.getTimeInMillis();

            // The month arrives already 1-based, so it is not incremented here.
            String checkInDate = year + "-" + month + "-" + day;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                this.checkInDate = sdf.parse(checkInDate);

                this.checkInDateString = sdf.format(this.checkInDate);

                // The end picker cannot go before the check-in day.
                minDate = this.checkInDate.getTime();
                calendar.setTime(this.checkInDate);
                int date = calendar.get(Calendar.DAY_OF_WEEK);
                checkInWeekText.setText(DAY_ABBREVIATIONS[date-1]);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The end picker opens on the check-in day, overwriting the previous end fields; the
            // end strings and views change only when a date is actually set.
            checkOutYear = checkInYear;
            checkOutMonth = checkInMonth;
            checkOutDay = checkInDay;

            DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {

                            // selectedMonth from the picker is 0-based: it indexes
                            // MONTH_ABBREVIATIONS directly and gets +1 in the date string.
                            checkOutYear = selectedYear;
                            checkOutDay = selectedDay;
                            checkOutMonth = selectedMonth;

                            if( checkOutDay < 10 )
                                checkOutDayText.setText("0" + checkOutDay);
                            else
                                checkOutDayText.setText("" + checkOutDay);

                            checkOutMonthText.setText(MONTH_ABBREVIATIONS[checkOutMonth]);

                            // Same unpadded string, parsed and formatted back as yyyy-MM-dd.
                            String endDate = checkOutYear + "-" + (checkOutMonth+1) + "-" + checkOutDay;

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                checkOutDate = sdf.parse(endDate);

                                checkOutDateString = sdf.format(checkOutDate);

                                calendar.setTime(checkOutDate);
                                int date = calendar.get(Calendar.DAY_OF_WEEK);
                                checkOutWeekText.setText(DAY_ABBREVIATIONS[date-1]);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, checkOutYear, checkOutMonth, checkOutDay);

            // The dialog is shown with a message asking for the end date in the current language.
            dialog.getDatePicker().setMinDate(minDate);
            dialog.setInverseBackgroundForced(true);
            dialog.setMessage(language.equalsIgnoreCase("En") ? "Select End Date" : "إختر تاريخ النهاية");

            dialog.show();
        }

        /**
         * Opens a picker on the current check-in that cannot go before this moment today. Choosing
         * a day updates the check-in views and then opens the end picker.
         */
        public void showStartDatePicker(){

            // Displays date picker dialog for booking

            Calendar c = Calendar.getInstance();

            // The picker month is 0-based, matching checkInMonth.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),R.style.DialogTheme,new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth)
                {
                    checkInYear = yearSelected;
                    checkInDay = dayOfMonth;
                    checkInMonth = monthOfYear;

                    if( checkInDay < 10 )
                        checkInDayText.setText( "0" + checkInDay );
                    else
                        checkInDayText.setText( "" + checkInDay );

                    checkInMonthText.setText(MONTH_ABBREVIATIONS[checkInMonth]);

                    // The chained call passes the month 1-based, as showEndDatePicker expects.
                    showEndDatePicker(checkInYear, checkInDay, checkInMonth+1);

                }
            }, checkInYear, checkInMonth, checkInDay);

            // Past days are disabled, and back or outside touch cannot dismiss the picker.
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            dialog.setCancelable(false);
            dialog.setMessage(language.equalsIgnoreCase("En") ? "Select Start Date" : "إختر تاريخ البداية");
            dialog.show();

        }

        /**
         * Posts the booking JSON the same way CancelBookingTask does and returns the response
         * text, or null on failure.
         */
        public class InsertBookingTask extends AsyncTask< Object, Object, Object > {
            String networkStatus;
            ACProgressFlower progressDialog;
            String response = null;
            InputStream is = null;
            @Override
            protected Object doInBackground(Object[] params) {

                // The connectivity check uses the status recorded in onPreExecute.
                if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

                    // Post parameters to server

                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost( ApiUrls.insertBookingUrl);

                        StringEntity se = new StringEntity( (String) params[0],"UTF-8");

                        // Setting content type and encoding:
                        httppost.setEntity(se);
                        httppost.setHeader("Accept", "application/json");
                        httppost.setHeader("Content-type", "application/json");

                        HttpResponse resp = httpclient.execute(httppost);
                        HttpEntity he = resp.getEntity();
                        is = he.getContent();
                        if( is != null ) {
                            response = readStream(is);
                            Log.i("TAGs", "user response:" + response);
                            return response;
                        }

                    }catch(Exception e){
                        Log.e("Buffer Error", "Error converting result " + e.toString());
                    }

                    Log.i("TAG", "fav response:" + response);
                    return response;
                } else
                    return "no internet";
            }

            @Override
            protected void onPostExecute(Object result) {
                //--------------------------
                //   PARSE JSON DATA
                // --------------------------
                String resultString = (String) result;
                if (resultString != null) {
                    if (resultString.equalsIgnoreCase("no internet")) {
                        Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                    } else if (resultString.equals("")) {
                        Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            // Success requires a success array whose first object has a BookingId.
                            // The dialog then closes, which runs the fragment's dismiss listener
                            // and reloads the calendar. Any other body shows an error toast.
                            JSONObject object = new JSONObject(resultString);
                            JSONArray array = object.getJSONArray("success");
                            JSONObject obj = array.getJSONObject(0);
                            String bookingId = obj.getString("BookingId");

                            if(language.equalsIgnoreCase("En")) {
                                Toast.makeText(getContext(), "Booking Successful", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getContext(), "تم الحجز بنجاح", Toast.LENGTH_SHORT).show();
                            }

                            getDialog().dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Cannot reach server", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onPostExecute(resultString);
            }

            @Override
            protected void onPreExecute() {
                networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
                progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
                progressDialog.show();
            }
        }
    }

    /**
     * Shows the tapped offline block from the statics checkInDate, checkOutDate and
     * selectedBookingId set by findSelectedOfflineBooking. It offers cancelling the block unless
     * its check-out is before yesterday at this time.
     */
    public static class CancelOfflineBookingDialog extends DialogFragment {

        View rootView;

        TextView checkInDayText;
        TextView checkInMonthText;
        TextView checkInWeekText;

        TextView checkOutDayText;
        TextView checkOutMonthText;
        TextView checkOutWeekText;

        TextView submitButton, resortTypeText;

        ImageView closeButton;

        private int year, month, day;

        /**
         * Same lookup tables as in the other dialogs.
         */
        public final static String[] MONTH_ABBREVIATIONS = {
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
        };
        public final static String[] DAY_ABBREVIATIONS = {
                "Sun",
                "Mon",
                "Tue",
                "Wed",
                "Thu",
                "Fri",
                "Sat"
        };

        /**
         * Plain constructor; the data comes from the fragment's statics.
         */
        static HostDashboardFragment.CancelOfflineBookingDialog newInstance(){
            return new HostDashboardFragment.CancelOfflineBookingDialog();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            //Inflate the layout for this fragment
            if(currentLanguage.equalsIgnoreCase("En")){
                rootView = inflater.inflate(R.layout.activity_cancel_offline_booking, container, false);
            }else{
                rootView = inflater.inflate(R.layout.activity_cancel_offline_booking_ar, container, false);
            }

            checkInDayText = (TextView) rootView.findViewById(R.id.tv_checkin_date);
            checkInMonthText = (TextView) rootView.findViewById(R.id.tv_checkin_month);
            checkInWeekText = (TextView) rootView.findViewById(R.id.tv_checkin_week);

            checkOutDayText = (TextView) rootView.findViewById(R.id.tv_checkout_date);
            checkOutMonthText = (TextView) rootView.findViewById(R.id.tv_checkout_month);
            checkOutWeekText = (TextView) rootView.findViewById(R.id.tv_checkout_week);

            closeButton = (ImageView) rootView.findViewById(R.id.close_dialog);
            submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

            resortTypeText = (TextView) rootView.findViewById(R.id.resort_type_name);

            // The type text comes from resorts.get(0), as in the other dialogs.
            if(currentLanguage.equalsIgnoreCase("En")) {
                resortTypeText.setText(resorts.get(0).getDimensions());
            }else{
                resortTypeText.setText(resorts.get(0).getResortTypeNameAr());
            }

            // Shows the stored check-in and check-out instants, times of day included.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInDate);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            if( calendar.get(Calendar.DAY_OF_MONTH) < 10 )
                checkInDayText.setText( "0" + calendar.get(Calendar.DAY_OF_MONTH) );
            else
                checkInDayText.setText( "" + calendar.get(Calendar.DAY_OF_MONTH) );

            checkInMonthText.setText(MONTH_ABBREVIATIONS[calendar.get(Calendar.MONTH)]);
            checkInWeekText.setText(DAY_ABBREVIATIONS[calendar.get(Calendar.DAY_OF_WEEK)-1]);

            calendar.setTime(checkOutDate);

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            if( calendar.get(Calendar.DAY_OF_MONTH) < 10 )
                checkOutDayText.setText( "0" + calendar.get(Calendar.DAY_OF_MONTH) );
            else
                checkOutDayText.setText( "" + calendar.get(Calendar.DAY_OF_MONTH) );

            checkOutMonthText.setText(MONTH_ABBREVIATIONS[calendar.get(Calendar.MONTH)]);
            checkOutWeekText.setText(DAY_ABBREVIATIONS[calendar.get(Calendar.DAY_OF_WEEK)-1]);

            // Same yesterday-at-this-time cutoff used by onDayClick and BookingDetailsDialog.
            Calendar c1 = Calendar.getInstance();
            c1.add(Calendar.DATE, -1);
            Date today = c1.getTime();

            if(today.after(checkOutDate)){
                submitButton.setVisibility(View.GONE);
            }

            // Cancel sends a GET with the booking id appended to the cancel URL.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Code for cancelling the booking

                    new CancelOfflineBookingDialog.CancelOfflineBookingTask().execute(new String[]{ApiUrls.cancelOfflineBookingUrl + selectedBookingId});
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            return rootView;

        }

        /**
         * GETs the cancel URL and returns the body, or the marker "no internet" when offline.
         */
        public class CancelOfflineBookingTask extends AsyncTask< Object, Object, Object > {
            String response = null;
            String networkStatus;
            ACProgressFlower progressDialog;
            @Override
            protected Object doInBackground(Object[] params) {

                if (!networkStatus.equalsIgnoreCase("Not connected to Internet")) {
                    ApiClient apiClient = new ApiClient();
                    response = apiClient.getResponse(params[0] + "");
                    Log.i("TAG", "items response:" + response);

                    return response;
                } else
                    return "no internet";
            }

            @Override
            protected void onPostExecute(Object result) {
                //--------------------------
                //   PARSE JSON DATA
                // --------------------------
                String resultString = (String) result;
                if (resultString != null) {
                    if (resultString.equalsIgnoreCase("no internet")) {
                        Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                    } else if (resultString.equals("")) {
                        Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any body that parses as a JSON object closes the dialog and reports the
                        // block as cancelled, which triggers the fragment's reload.
                        try {

                            JSONObject object = new JSONObject(resultString);
                            getDialog().dismiss();

                            if(currentLanguage.equalsIgnoreCase("En")) {
                                Toast.makeText(getContext(), "Booking Cancelled", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getContext(), "تم إلغاء الحجز", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Text that is not JSON lands here. Whichever inner branch runs, the
                            // result is the same cannot-reach-server toast.
                            try {
                                JSONObject object = new JSONObject(resultString);
                                String msg = object.getString("Failure");

                                Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                            }catch (JSONException e1){
                                e1.printStackTrace();
                                Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                            }
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "cannot reach server1", Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onPreExecute() {
                response = null;
                networkStatus = NetworkUtils.getConnectivityStatusString(getContext());
                progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
                progressDialog.show();
            }
        }

    }
}
