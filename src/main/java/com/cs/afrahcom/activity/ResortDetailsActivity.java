/*
 * Shows one resort from a serialized list passed in the launching intent and runs the booking flow
 * for it. onCreate picks the resort's index, fills the header, dates, price, rating, images,
 * facilities and approval badge, then wires the tabs and buttons handled in onClick. Reserving
 * needs a signed-in user, then showBookingTypeDialog; a pending reservation goes straight to
 * submitBooking, while book-now branches to a catering search or the reservation screen.
 * submitBooking computes the price fields, builds the booking JSON from this item and static
 * values in ApiUrls, and BookingTask posts it and opens order tracking on success.
 * onActivityResult and onResume resume the sign-in, catering and chat steps.
 */
package com.cs.afrahcom.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.FacilityAdapter2;
import com.cs.afrahcom.adapter.GalleryAdapter;
import com.cs.afrahcom.adapter.ImagePagerAdapter;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.widgets.CustomGridView;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.github.demono.AutoScrollViewPager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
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

import cc.cloudist.acplibrary.ACProgressFlower;

/**
 * One instance handles clicks for its own views and receives the map callback requested in
 * onCreate.
 */
public class ResortDetailsActivity extends AppCompatActivity implements OnClickListener, OnMapReadyCallback {
	TextView resortNameText, addressText, distanceText, priceText, checkinDateText, checkinMonthText, checkinWeekText, checkoutDateText, checkoutMonthText,
			checkoutWeekText, numberOfDaysText, reserveButton;
	ImageView resortImage;
	RatingBar ratingBar;
	ArrayList<Item> resorts = new ArrayList<Item>();
	String vatEnabled, checkinDateString = null, checkoutDateString = null;
	int position;
	/**
	 * Static, so the one reference is shared by every instance; the photo grid's item click makes
	 * it visible over the screen.
	 */
	public static RelativeLayout imagesLayout;
	RelativeLayout approvedLayout, nameLayout, checkinLayout, checkoutLayout, infoDetailsLayout, mapLayout;
	ScrollView photosScroll, infoScroll;
	AlertDialog alertDialog;
	LinearLayout infoTab, mapTab, photosTab, reserveLayout, chatLayout;
	private String firstName, middleName, email, mobileNumber;
	GalleryAdapter photosAdapter;
	ImagePagerAdapter imagePagerAdapter;
	AutoScrollViewPager imagePager;
	CircleIndicator pageIndicator;
	FacilityAdapter2 facilitiesAdapter;
	Date checkinDate = null, checkoutDate = null;
	/**
	 * Written by submitBooking and read back when it builds the booking JSON; subtotal and
	 * discount are set only on its discounted branch and otherwise keep earlier values, 0 on a
	 * fresh activity.
	 */
	float price = 0, subtotal = 0, vatAmount = 0, discount = 0, total = 0;
	/**
	 * DecimalFormat takes its grouping size from the last group, so this groups by thousands with
	 * no decimals: 12500.0 formats as "12,500".
	 */
	final DecimalFormat priceFormat = new DecimalFormat("##,##,###");
	SharedPreferences userPrefs, languagePrefs;
	SharedPreferences.Editor userPrefsEditor;
	String userId;
	String userName;
	String userMobile;
	boolean chatAfterSignIn;
	Context activityContext;
	/**
	 * Static flags, so they are shared by every instance; onCreate resets both, and the
	 * booking-type dialog reads and sets them.
	 */
	public static Boolean isCateringSelected = false, isBookNowSelected = false;
	private GoogleMap googleMap;
	AlertDialog dialog;
	CustomGridView photosGrid, facilitiesGrid;
	/**
	 * Indexed with Calendar.MONTH, which counts from 0, so index 0 is the first month.
	 */
	public static final String[] MONTH_NAMES = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Indexed with Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
	 */
	public static final String[] DAY_NAMES = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	Toolbar toolbar;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Exactly "En", in any case, picks the English layout; any other stored value, Arabic
		// included, picks the Arabic one. A missing key counts as English.
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");
		if (language.equalsIgnoreCase("En")) {
			setContentView(R.layout.activity_resort_details);
		} else {
			setContentView(R.layout.activity_resort_details_ar);
		}
		activityContext = this;

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A new screen starts with neither booking option chosen, so the dialog opens without a
		// preselection.
		isCateringSelected = false;
		isBookNowSelected = false;

		// The "class" extra must be present, or equals throws. From the map, the index is found by
		// matching the "title" extra against each item's getColor value; the last match wins and,
		// with no match, the index stays 0.
		if (getIntent().getStringExtra("class").equals("map")) {
			resorts = (ArrayList<Item>) getIntent().getSerializableExtra("array");
			String resortName = getIntent().getStringExtra("title");
			for (int i = 0; i < resorts.size(); i++) {
				if (resortName.equals(resorts.get(i).getColor())) {
					position = i;
				}
			}
		} else {
			position = getIntent().getIntExtra("position", 0);
			resorts = (ArrayList<Item>) getIntent().getSerializableExtra("array");
		}

		// If reading the flag throws, VAT is charged as if enabled.
		try {
			vatEnabled = resorts.get(position).getTags();
		} catch (Exception e) {
			e.printStackTrace();
			vatEnabled = "true";
		}

		userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
		userPrefsEditor = userPrefs.edit();
		userId = userPrefs.getString("userId", null);

		photosScroll = (ScrollView) findViewById(R.id.scrollView);
		infoScroll = (ScrollView) findViewById(R.id.scrollView1);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		reserveButton = (TextView) findViewById(R.id.tv_reserve);

		resortNameText = (TextView) findViewById(R.id.resortName);
		addressText = (TextView) findViewById(R.id.resortAddress);
		distanceText = (TextView) findViewById(R.id.resortDistance);
		priceText = (TextView) findViewById(R.id.resortPrice);
		checkinDateText = (TextView) findViewById(R.id.tv_checkin_date);
		checkinMonthText = (TextView) findViewById(R.id.tv_checkin_month);
		checkinWeekText = (TextView) findViewById(R.id.tv_checkin_week);
		checkoutDateText = (TextView) findViewById(R.id.tv_checkout_date);
		checkoutMonthText = (TextView) findViewById(R.id.tv_checkout_month);
		checkoutWeekText = (TextView) findViewById(R.id.tv_checkout_week);
		numberOfDaysText = (TextView) findViewById(R.id.tv_number_of_days);
		approvedLayout = (RelativeLayout) findViewById(R.id.approved_layout);
		nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);
		mapLayout = (RelativeLayout) findViewById(R.id.map_fragment);
		infoDetailsLayout = (RelativeLayout) findViewById(R.id.infoDetailsLayout);
		checkinLayout = (RelativeLayout) findViewById(R.id.layout_checkin);
		checkoutLayout = (RelativeLayout) findViewById(R.id.layout_checkout);
		infoTab = (LinearLayout) findViewById(R.id.layoutInfo);
		mapTab = (LinearLayout) findViewById(R.id.layoutMap);
		photosTab = (LinearLayout) findViewById(R.id.layoutPhotos);
		reserveLayout = (LinearLayout) findViewById(R.id.reserve_layout);
		chatLayout = (LinearLayout) findViewById(R.id.layoutChat);

		resortImage = (ImageView) findViewById(R.id.resort_image);
		imagesLayout = (RelativeLayout) findViewById(R.id.imagesLayout);
		facilitiesGrid = (CustomGridView) findViewById(R.id.facilitiesGridView);
		photosGrid = (CustomGridView) findViewById(R.id.photosGrid);
		imagePager = (AutoScrollViewPager) findViewById(R.id.viewPager);
		pageIndicator = (CircleIndicator) findViewById(R.id.indicator);

		// Tracking mode shows an existing booking, so the reserve bar is hidden and the dates come
		// from the item itself rather than from the search screen.
		if (getIntent().getStringExtra("class").equals("tracking")) {
			reserveLayout.setVisibility(View.GONE);
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String startDate = resorts.get(position).getStartDate();
			String endDate = resorts.get(position).getEndDate();

			// Only the text before "T" is used; splitting it on "-" leaves year, month and day, so
			// index 2 is the day of month.
			String date1 = startDate.split("T")[0];
			String date2 = endDate.split("T")[0];
			String[] checkinDatesList = date1.split("-");
			String[] checkoutDatesList = date2.split("-");
			Date rentStartDate = null, rentEndDate = null;
			try {
				rentStartDate = dateformat.parse(date1);
				rentEndDate = dateformat.parse(date2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The day number is shown exactly as written in the string, with any leading zero,
			// while month and weekday come from the parsed date.
			checkinDateText.setText(checkinDatesList[2]);
			checkoutDateText.setText(checkoutDatesList[2]);

			Calendar calendar = Calendar.getInstance();
			// Both strings must parse; if either fails, the date stays null and setTime or the day
			// count below throws.
			calendar.setTime(rentStartDate);
			checkinMonthText.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
			checkinWeekText.setText(DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

			calendar.setTime(rentEndDate);
			checkoutMonthText.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
			checkoutWeekText.setText(DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

			// The count includes both ends and truncates partial days: consecutive dates give
			// 86,400,000 ms, which converts to 1, plus 1 gives 2; the same date gives 1.
			long diff = rentEndDate.getTime() - rentStartDate.getTime();
			long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
			numberOfDaysText.setText(days + "");

			try {
				// The first attachment's url value picks the image host: "1" for the main base
				// URL, "2" for the second; any other value loads nothing.
				if (resorts.get(position).getAttachments().get(0).getUrl().equals("1")) {
					Glide
							.with(getApplicationContext())
							.load(ApiUrls.IMAGE_BASE_URL + resorts.get(position).getAttachments().get(0).getFileName())
							.placeholder(getResources().getDrawable(R.drawable.empty_photo))
							.into(resortImage);
				} else if (resorts.get(position).getAttachments().get(0).getUrl().equals("2")) {
					Glide
							.with(getApplicationContext())
							.load(ApiUrls.SECOND_IMAGE_BASE_URL + resorts.get(position).getAttachments().get(0).getFileName())
							.placeholder(getResources().getDrawable(R.drawable.empty_photo))
							.into(resortImage);
				}
			} catch (Exception e) {
				// When the first attachment cannot be read, for example an empty list, the item's
				// getName value is loaded from the main base URL instead.
				e.printStackTrace();
				Glide
						.with(getApplicationContext())
						.load(ApiUrls.IMAGE_BASE_URL + resorts.get(position).getName())
						.placeholder(getResources().getDrawable(R.drawable.empty_photo))
						.into(resortImage);
			}
			// The total price is normalised by ApiUrls.formatPrice before parsing, then grouped
			// with priceFormat and passed through formatPrice again for display.
			priceText.setText(ApiUrls.formatPrice(priceFormat.format(Float.parseFloat(ApiUrls.formatPrice(resorts.get(position).getVideoUrl())))));
		} else {
			// Outside tracking mode the date labels are copied from static fields of
			// ResortSearchFragment, so they show whatever the search screen last stored.
			checkinDateText.setText(ResortSearchFragment.checkInDay);
			checkinMonthText.setText(ResortSearchFragment.checkInMonth);
			checkinWeekText.setText(ResortSearchFragment.checkInWeekDay);
			checkoutDateText.setText(ResortSearchFragment.checkOutDay);
			checkoutMonthText.setText(ResortSearchFragment.checkOutMonth);
			checkoutWeekText.setText(ResortSearchFragment.checkOutWeekDay);
			numberOfDaysText.setText(ResortSearchFragment.numberOfDaysText2);
			// Search results show the list price, where tracking shows the value from getVideoUrl.
			priceText.setText(ApiUrls.formatPrice(priceFormat.format(Float.parseFloat(ApiUrls.formatPrice(resorts.get(position).getListPrice())))));
		}
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// Loading is asynchronous; onMapReady places the marker later, once the map exists.
		mapFragment.getMapAsync(this);

		// Assumes the rating bar's progress drawable is a LayerDrawable; all three layers get the
		// same tint, so empty and filled stars share the colour.
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(getApplicationContext().getResources().getColor(R.color.ratingBarColorindetails), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(getApplicationContext().getResources().getColor(R.color.ratingBarColorindetails), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(getApplicationContext().getResources().getColor(R.color.ratingBarColorindetails), PorterDuff.Mode.SRC_ATOP);
		if (language.equalsIgnoreCase("En")) {
			resortNameText.setText(resorts.get(position).getColor());
		} else {
			resortNameText.setText(resorts.get(position).getSize());
		}
		addressText.setText(resorts.get(position).getModel());
		distanceText.setText(resorts.get(position).getReviewCount() + " KM");
		// A rating of "0" is shown as five stars; any other value must parse as a float.
		if (resorts.get(position).getWarranty().equals("0")) {
			ratingBar.setRating(5);
		} else {
			ratingBar.setRating(Float.parseFloat(resorts.get(position).getWarranty()));
		}

		// Any failure here is only logged, leaving the placeholder or an image loaded earlier.
		try {
			if (resorts.get(position).getAttachments().get(0).getUrl().equals("1")) {
				Glide
						.with(getApplicationContext())
						.load(ApiUrls.IMAGE_BASE_URL + resorts.get(position).getAttachments().get(0).getFileName())
						.placeholder(getResources().getDrawable(R.drawable.empty_photo))
						.into(resortImage);
			} else if (resorts.get(position).getAttachments().get(0).getUrl().equals("2")) {
				Glide
						.with(getApplicationContext())
						.load(ApiUrls.SECOND_IMAGE_BASE_URL  + resorts.get(position).getAttachments().get(0).getFileName())
						.placeholder(getResources().getDrawable(R.drawable.empty_photo))
						.into(resortImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Facilities are the item's getRelatedItems list; in Arabic the grid is mirrored with a
		// 180-degree Y rotation.
		facilitiesAdapter = new FacilityAdapter2(this, language, resorts.get(position).getRelatedItems());
		facilitiesGrid.setAdapter(facilitiesAdapter);
		if (language.equalsIgnoreCase("Ar")) {
			facilitiesGrid.setRotationY(180);
		}

		// The grid and the pager share one attachment list, so a grid index is also the matching
		// pager page.
		photosAdapter = new GalleryAdapter(this, resorts.get(position).getAttachments());
		photosGrid.setAdapter(photosAdapter);
		imagePagerAdapter = new ImagePagerAdapter(this, resorts.get(position).getAttachments());
		imagePager.setAdapter(imagePagerAdapter);
		pageIndicator.setViewPager(imagePager);

		// The approval badge shows only when getCurrency is exactly "true"; a failure leaves the
		// layout's default visibility.
		try {
			if (resorts.get(position).getCurrency().equals("true")) {
				approvedLayout.setVisibility(View.VISIBLE);
			} else {
				approvedLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position parameter shadows the field and is the tapped photo's index, used
				// to open the pager on that photo.
				imagesLayout.setVisibility(View.VISIBLE);
				imagePager.setCurrentItem(position);
			}
		});

		infoScroll.fullScroll(ScrollView.FOCUS_UP);
		nameLayout.setOnClickListener(this);
		reserveButton.setOnClickListener(this);
		mapTab.setOnClickListener(this);
		infoTab.setOnClickListener(this);
		photosTab.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		checkinLayout.setOnClickListener(this);
		checkoutLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three tab cases keep one tab coloured as selected and show only that tab's panels;
		// the other cases handle chat, reserve and the description dialog.
		switch (v.getId()) {
			case R.id.layoutInfo:
				infoTab.setBackgroundColor(getResources().getColor(R.color.reservationselected));
				mapTab.setBackgroundColor(getResources().getColor(R.color.reservationunselected));
				photosTab.setBackgroundColor(getResources().getColor(R.color.reservationunselected));
				infoDetailsLayout.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
				photosGrid.setVisibility(View.GONE);
				photosScroll.setVisibility(View.GONE);
				infoScroll.setVisibility(View.VISIBLE);
				infoScroll.fullScroll(ScrollView.FOCUS_UP);
				break;

			case R.id.layoutMap:
				mapTab.setBackgroundColor(getResources().getColor(R.color.reservationselected));
				infoTab.setBackgroundColor(getResources().getColor(R.color.reservationunselected));
				photosTab.setBackgroundColor(getResources().getColor(R.color.reservationunselected));
				infoDetailsLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				photosGrid.setVisibility(View.GONE);
				photosScroll.setVisibility(View.GONE);
				infoScroll.setVisibility(View.GONE);
				break;

			case R.id.layoutPhotos:
				mapTab.setBackgroundColor(getResources().getColor(R.color.reservationunselected));
				infoTab.setBackgroundColor(getResources().getColor(R.color.reservationunselected));
				photosTab.setBackgroundColor(getResources().getColor(R.color.reservationselected));
				infoDetailsLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.GONE);
				photosGrid.setVisibility(View.VISIBLE);
				photosScroll.setVisibility(View.VISIBLE);
				infoScroll.setVisibility(View.GONE);
				photosScroll.fullScroll(ScrollView.FOCUS_UP);
				break;

			case R.id.layoutChat:

				// Guests are sent to sign in first; request code 3 makes onResume open the chat
				// after a successful sign-in, once it has read the signed-in profile.
				if(!userPrefs.getString("login_status", "").contains("loggedin")){
					Intent i = new Intent(this, SignInActivity.class);
					startActivityForResult(i, 3);
					break;
				}
				// The config is built and init called on every chat tap; camera capture and
				// gallery attachments are turned off for the conversation.
				FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID",
						"YOUR_FRESHCHAT_APP_KEY");
				freshchatConfig.setCameraCaptureEnabled(false);
				freshchatConfig.setGallerySelectionEnabled(false);

				Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

				FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
				// These fields come from onResume's profile parsing; the middle name is sent as
				// the last name and the number goes with a +966 country code.
				user.setFirstName(firstName);
				user.setLastName(middleName);
				user.setEmail(email);
				user.setPhone("+966", mobileNumber);

				Freshchat.getInstance(getApplicationContext()).setUser(user);

				Freshchat.showConversations(getApplicationContext());
				break;

			case R.id.tv_reserve:
				// Signing in goes through request code 1, and onActivityResult reopens the
				// booking-type dialog only when sign-in returns RESULT_OK.
				if(!userPrefs.getString("login_status", "").contains("loggedin")){
					Intent i = new Intent(this, SignInActivity.class);
					startActivityForResult(i, 1);
					break;
				}
				showBookingTypeDialog();
				break;

			// Shows the resort name and description in the current language in a full-width
			// dialog.
			case R.id.nameLayout:

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View alertLayout = inflater.inflate(R.layout.dialog_caterer_description, null);
				alertDialogBuilder.setView(alertLayout);
				alertDialogBuilder.setCancelable(true);
				final TextView nameText = (TextView) alertLayout.findViewById(R.id.name);
				final TextView foodDescriptionText = (TextView) alertLayout.findViewById(R.id.foodDescription);
				final ImageView closeDialogImg = (ImageView) alertLayout.findViewById(R.id.image_cancel);

				String name, foodDescriptionStr;

				if (language.equalsIgnoreCase("En")) {
					// English uses getColor and getStock; Arabic uses getSize and getStockStatus.
					name = resorts.get(position).getColor();
					foodDescriptionStr = resorts.get(position).getStock();
				} else {
					name = resorts.get(position).getSize();
					foodDescriptionStr = resorts.get(position).getStockStatus();
				}

				nameText.setText(name);
				foodDescriptionText.setText(foodDescriptionStr);

				// Dismisses whatever the shared dialog field holds when tapped, which is this
				// dialog while it is open.
				closeDialogImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				// The dialog field is reassigned here and in showBookingTypeDialog, so it always
				// holds the last dialog created by either.
				dialog = alertDialogBuilder.create();
				dialog.show();
				WindowManager.LayoutParams lwindow = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				lwindow.copyFrom(window.getAttributes());
				lwindow.width = WindowManager.LayoutParams.FILL_PARENT;
				lwindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lwindow);

				break;
		}
	}

	/**
	 * Offers two options, a pending reservation and book now, tracked by isCateringSelected and
	 * isBookNowSelected. Continue then either submits directly, asks about catering, or shows an
	 * error if nothing is chosen.
	 */
	public void showBookingTypeDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View alertLayout;
		if (language.equalsIgnoreCase("En")) {
			alertLayout = inflater.inflate(R.layout.dialog_booking_type, null);
		} else {
			alertLayout = inflater.inflate(R.layout.dialog_booking_type_ar, null);
		}
		alertDialogBuilder.setView(alertLayout);
		alertDialogBuilder.setCancelable(true);

		final RelativeLayout pendingReservationLayout = (RelativeLayout) alertLayout.findViewById(R.id.pendingReservationLayout);
		final RelativeLayout bookNowLayout = (RelativeLayout) alertLayout.findViewById(R.id.bookNowLayout);
		final TextView pendingReservationText = (TextView) alertLayout.findViewById(R.id.pendingReservationText);
		final TextView continueText = (TextView) alertLayout.findViewById(R.id.tv_continue);
		final ImageView closeDialogImg = (ImageView) alertLayout.findViewById(R.id.image_cancel);
		final ImageView cbPendingReservation = (ImageView) alertLayout.findViewById(R.id.cbPendingReservation);
		final ImageView cbBookNow = (ImageView) alertLayout.findViewById(R.id.cbBookNow);

		// When the minimum stay from the search is not met, the pending option is dimmed and its
		// click below does nothing.
		if (!ResortSearchFragment.minStayMet) {
			pendingReservationLayout.setAlpha(0.5f);
		}

		// ApiUrls.selectedBookingType is written only here, from the flags as they stand when the
		// dialog opens; the option clicks below change only the flags.
		if (isCateringSelected) {
			cbPendingReservation.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
			cbBookNow.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
			ApiUrls.selectedBookingType = "1";
		} else if (isBookNowSelected) {
			cbBookNow.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
			cbPendingReservation.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
			ApiUrls.selectedBookingType = "2";
		}

		// The text is passed through Html.fromHtml so the font tags size the two sentences
		// differently; String.format has no arguments here.
		if(language.equalsIgnoreCase("En")){
			pendingReservationText.setText(Html.fromHtml(String.format("<body><font size=18>Do you want to visit " +
					"the location before booking</font><font size=12>(you can visit within 48hrs, if not reservation will cancel)</font></body>")));
		}
		else {
			pendingReservationText.setText(Html.fromHtml(String.format("هل تريد زيارة الموقع قبل حجزك في غضون 48 ساعه " +
					"، (حجزك الآن مبدئي)")));
		}

		continueText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both operands are booleans, so & gives the same result as &&; true only when
				// neither option is chosen.
				if (!isCateringSelected & !isBookNowSelected) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResortDetailsActivity.this);
					LayoutInflater inflater = getLayoutInflater();
					View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
					alertDialogBuilder.setView(alertLayout);
					alertDialogBuilder.setCancelable(false);
					final TextView errorTitle = (TextView) alertLayout.findViewById(R.id.title);
					final TextView errorDescription = (TextView) alertLayout.findViewById(R.id.desc);
					final TextView positiveButton = (TextView) alertLayout.findViewById(R.id.pos_btn);
					final TextView negativeButton = (TextView) alertLayout.findViewById(R.id.ngt_btn);
					final View lineView = alertLayout.findViewById(R.id.vert_line);

					negativeButton.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);

					if (language.equalsIgnoreCase("En")) {
						errorTitle.setText(getResources().getString(R.string.app_name));
						positiveButton.setText(getResources().getString(R.string.str_btn_ok));
						errorDescription.setText("Please select booking type");
					} else {
						errorTitle.setText(getResources().getString(R.string.app_name_ar));
						positiveButton.setText(getResources().getString(R.string.str_btn_ok_ar));
						errorDescription.setText("الرجاء إختيار نوع الحجز");
					}

					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
						}
					});

					// The shared alertDialog field is reassigned so the OK handler dismisses this
					// dialog.
					alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					WindowManager.LayoutParams lwindow = new WindowManager.LayoutParams();
					Window window = alertDialog.getWindow();
					// A transparent background lets the layout's own background show, and the
					// width is 85% of the screen: on a 1080-pixel-wide display it is 918 pixels.
					window.setBackgroundDrawable(new ColorDrawable(0));
					lwindow.copyFrom(window.getAttributes());
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					lwindow.width = (int) (size.x * 0.85);
					lwindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
					window.setAttributes(lwindow);

				} else {
					// Closes the booking-type dialog, which is still held by the dialog field
					// here.
					dialog.cancel();

					// Reset before either path, so a pending reservation is submitted with an
					// empty InsertCatering object.
					ApiUrls.cateringSelected = 0;
					// A pending reservation is booked at once; only book now goes on to the
					// catering question.
					if (isCateringSelected) {
						submitBooking();
						return;
					}

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResortDetailsActivity.this);
					LayoutInflater inflater = getLayoutInflater();
					View alertLayout = inflater.inflate(R.layout.alert_dialog, null);
					alertDialogBuilder.setView(alertLayout);
					alertDialogBuilder.setCancelable(false);
					final TextView errorDescription = (TextView) alertLayout.findViewById(R.id.desc);
					final TextView positiveButton = (TextView) alertLayout.findViewById(R.id.pos_btn);
					final TextView negativeButton = (TextView) alertLayout.findViewById(R.id.ngt_btn);
					final View lineView = alertLayout.findViewById(R.id.vert_line);

					String questionString = "", positiveString = "", negativeString = "";
					
					if (language.equalsIgnoreCase("En")) {
						questionString = "Do you want to add catering?";
						positiveString = getResources().getString(R.string.str_btn_yes);
						negativeString = getResources().getString(R.string.str_btn_no);
					} else {
						questionString = "هل تريد إضافة متعهد مطاعم؟";
						positiveString = getResources().getString(R.string.str_btn_yes_ar);
						negativeString = getResources().getString(R.string.str_btn_no_ar);
					}

					errorDescription.setText(questionString);
					positiveButton.setText(positiveString);
					negativeButton.setText(negativeString);

					// Yes opens the catering search with request code 2; onActivityResult calls
					// submitBooking when it returns RESULT_OK.
					positiveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							Intent i = new Intent(ResortDetailsActivity.this, CateringSearchActivity.class);
							i.putExtra("array", resorts);
							i.putExtra("position", position);

							overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
							startActivityForResult(i, 2);
						}
					});

					// No skips catering and hands the same list and index to the reservation
					// screen, tagged "booknow".
					negativeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							Intent i = new Intent(ResortDetailsActivity.this, ReservationActivity.class);
							i.putExtra("array", resorts);
							i.putExtra("position", position);
							i.putExtra("class", "booknow");
							ActivityOptions options = ActivityOptions.makeCustomAnimation(ResortDetailsActivity.this,
									R.anim.enter_from_right, R.anim.exit_to_left);
							startActivity(i, options.toBundle());
						}
					});

					alertDialog = alertDialogBuilder.create();

					WindowManager.LayoutParams lwindow = new WindowManager.LayoutParams();
					Window window = alertDialog.getWindow();
					window.setBackgroundDrawable(new ColorDrawable(0));
					lwindow.copyFrom(window.getAttributes());
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					lwindow.width = (int) (size.x * 0.85);
					lwindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
					window.setAttributes(lwindow);
					alertDialog.show();
				}
			}
		});

		closeDialogImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// Selecting this option sets isCateringSelected, which marks a pending reservation.
		pendingReservationLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ResortSearchFragment.minStayMet) {
					cbPendingReservation.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
					cbBookNow.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
					isCateringSelected = true;
					isBookNowSelected = false;
				}
			}
		});

		bookNowLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cbBookNow.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
				cbPendingReservation.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
				isBookNowSelected = true;
				isCateringSelected = false;
			}
		});

		// The dialog field is set here, after the handlers above were created; they read it only
		// when clicked, so they close this dialog.
		dialog = alertDialogBuilder.create();
		dialog.show();
		WindowManager.LayoutParams lwindow = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		lwindow.copyFrom(window.getAttributes());
		lwindow.width = WindowManager.LayoutParams.FILL_PARENT;
		lwindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lwindow);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		// The item's getCondition value is used as latitude and getLanguage as longitude; both
		// must parse as doubles or this throws.
		LatLng mapCenter = new LatLng(Double.parseDouble(resorts.get(position).getCondition()), Double.parseDouble(resorts.get(position).getLanguage()));
		this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapCenter));
		this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(13));
		MarkerOptions markOptions = new MarkerOptions();
		// Clearing first leaves exactly one marker, even if the callback runs again.
		this.googleMap.clear();
		String resortName = "";
		if (language.equalsIgnoreCase("En")) {
			resortName = resorts.get(position).getColor();
		} else {
			resortName = resorts.get(position).getSize();
		}
		markOptions.position(new LatLng(Double.parseDouble(resorts.get(position).getCondition()), Double.parseDouble(resorts.get(position).getLanguage()))).title(resortName)
				.snippet(resorts.get(position).getModel()).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));
		// The info window is opened at once so the name and address show without a tap.
		this.googleMap.addMarker(markOptions).showInfoWindow();
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Tapping the info window opens a directions view from the current location stored
				// by the search screen to the resort's coordinates.
				Intent directionIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + ResortSearchFragment.currentLatitude
						+ "," + ResortSearchFragment.currentLongitude + "&daddr=" + Double.parseDouble(resorts.get(position).getCondition()) + ","
						+ Double.parseDouble(resorts.get(position).getLanguage())));
				startActivity(directionIntent);
			}
		});
	}

	/**
	 * onPreExecute shows a progress spinner on the UI thread, doInBackground posts the booking
	 * JSON given as the first parameter, and onPostExecute turns the reply into a toast and, on
	 * success, the order tracking screen.
	 */
	public class BookingTask extends AsyncTask {
		ACProgressFlower progressDialog;
		String connectionStatus;
		InputStream responseStream = null;
		String response;

		@Override
		protected Object doInBackground(Object[] params) {
			return postBooking((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleBookingResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			// Read before the background work so postBooking can skip the request when offline.
			connectionStatus = NetworkUtils.getConnectivityStatusString(ResortDetailsActivity.this.activityContext);
			progressDialog = new ACProgressFlower.Builder(ResortDetailsActivity.this).direction(100).themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}

		/**
		 * Returns the sentinel "no internet" when offline, the whole response body as text, or
		 * null when the request throws or the entity has no content.
		 */
		protected String postBooking(String... params) {
			// Compared against the exact text NetworkUtils returns when offline; any other status
			// goes ahead with the request.
			if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(ApiUrls.bookingUrl);
					httppost.setEntity(new StringEntity(params[0], "UTF-8"));
					httppost.setHeader("Accept", "application/json");
					httppost.setHeader("Content-type", "application/json");

					HttpResponse httpResponse = httpClient.execute(httppost);
					HttpEntity httpEntity = httpResponse.getEntity();
					responseStream = httpEntity.getContent();
					if (responseStream != null) {
						response = readStream(responseStream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}
				Log.i("TAG", "fav response:" + response);

			} else {
				return "no internet";
			}

			return response;
		}

		/**
		 * Tells apart four outcomes: the offline sentinel, an empty body, a null result, and a
		 * JSON body that must hold a "success" array whose first element has a "BookingId".
		 */
		protected void handleBookingResult(String response) {
			if (response != null) {
				if (response.equalsIgnoreCase("no internet")) {
					Toast.makeText(ResortDetailsActivity.this.activityContext, "Connection Error! Please check the internet connection",
							Toast.LENGTH_SHORT).show();
				} else if (response.equals("")) {
					Toast.makeText(ResortDetailsActivity.this.activityContext, "cannot reach server", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject responseJSON = new JSONObject(response);
						JSONArray bookingSuccessArray = responseJSON.getJSONArray("success");
						String bookingID = bookingSuccessArray.getJSONObject(0).getString("BookingId");

						if(language.equalsIgnoreCase("En")){
							Toast.makeText(ResortDetailsActivity.this.activityContext, "Booking Successful", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(ResortDetailsActivity.this.activityContext, "تم الحجز بنجاح", Toast.LENGTH_SHORT).show();
						}

						Intent intent = new Intent(ResortDetailsActivity.this, OrderTrackingActivity.class);
						intent.putExtra("array", resorts);
						intent.putExtra("position", position);
						// NEW_TASK with CLEAR_TASK removes the existing task's activities, so back
						// from tracking cannot return to this booking screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("bookingID", bookingID);
						startActivity(intent);

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ResortDetailsActivity.this.activityContext, "Cannot reach server", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(ResortDetailsActivity.this.activityContext, "cannot reach server", Toast.LENGTH_SHORT).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(response);
		}
	}

	/**
	 * Joins the lines with no separator, so a body split over lines comes back as one line; the
	 * stream is closed afterwards.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = "";
		String responseString = "";
		while ((line = reader.readLine()) != null) {
			responseString += line;
		}
		is.close();
		return responseString;
	}

	/**
	 * Fills the price fields, builds the booking JSON with "insertdetails", "inserttracking" and
	 * "InsertCatering" objects, and starts BookingTask with it. If building throws, the rest of
	 * the object is left unfilled and whatever was set is still posted.
	 */
	public void submitBooking() {
		try {
			// A getEndDate value above zero selects the discounted case. With a getVideoUrl price
			// of 1200, a list price of 1000 and a VAT rate of 15, VAT is 150, discount 200 and
			// total 1150.
			if (Float.parseFloat(resorts.get(position).getEndDate()) > 0) {
				price = Float.parseFloat(resorts.get(position).getVideoUrl());
				subtotal = Float.parseFloat(resorts.get(position).getListPrice());
				if (vatEnabled.equalsIgnoreCase("true")) {
					vatAmount = subtotal * (ApiUrls.vatPercent / 100.0F);
				} else {
					vatAmount = 0;
				}
				discount = price - subtotal;
				total = subtotal + vatAmount;

			} else {
				price = Float.parseFloat(resorts.get(position).getListPrice());
				if (vatEnabled.equalsIgnoreCase("true")) {
					vatAmount = price * (ApiUrls.vatPercent / 100.0F);
				} else {
					vatAmount = 0;
				}
				total = price + vatAmount;
			}
		} catch (Exception e) {
			// Reached when any value above does not parse, or vatEnabled is null; the total falls
			// back to list price plus VAT, and a null flag counts as VAT enabled.
			e.printStackTrace();
			price = Float.parseFloat(resorts.get(position).getListPrice());
			if (vatEnabled == null || vatEnabled.equalsIgnoreCase("true")) {
				vatAmount = price * (ApiUrls.vatPercent / 100.0F);
			} else {
				vatAmount = 0;
			}
			total = price + vatAmount;
		}

		// These shadow the grouped field format: pattern "0" gives whole numbers without
		// separators, so 1150.6 becomes "1151".
		final DecimalFormat priceFormat = new DecimalFormat("0");
		final DecimalFormat discountFormat = new DecimalFormat("0");

		JSONObject bookingDetails = new JSONObject();

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String appVersion = packageInfo.versionName;

			Calendar bookingTime = Calendar.getInstance();
			SimpleDateFormat bookingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			String bookingCurrentTime = bookingFormat.format(bookingTime.getTime());

			// Missing advance amounts, or the literal text "null", fall back to "500".
			String advanceAmount = resorts.get(position).getSeller();
			if (advanceAmount == null || advanceAmount.equalsIgnoreCase("null")) {
				advanceAmount = "500";
			}

			JSONObject summary = new JSONObject();
			summary.put("StartDate", ApiUrls.formatPrice(ApiUrls.checkInDate));
			summary.put("EndDate", ApiUrls.formatPrice(ApiUrls.checkOutDate));
			summary.put("UserId", userId);
			summary.put("ResortId", resorts.get(position).getMaterial());
			// Booking type and payment mode are sent as "1" whichever option was chosen in the
			// dialog.
			summary.put("BookingType", "1");
			summary.put("Comments", "Android v" + appVersion);
			summary.put("PaymentMode", "1");
			summary.put("TotalPrice", ApiUrls.formatPrice(priceFormat.format(total)));
			summary.put("Price", ApiUrls.formatPrice(priceFormat.format(price)));
			summary.put("DiscountPrice", ApiUrls.formatPrice(discountFormat.format(discount)));
			summary.put("SubtotalPrice", ApiUrls.formatPrice(discountFormat.format(subtotal)));
			summary.put("vatPrice", ApiUrls.formatPrice(priceFormat.format(vatAmount)));
			summary.put("AdvancePrice", advanceAmount);
			summary.put("OrderStatus", "Pending");
			summary.put("DeviceToken", SplashScreenActivity.firebaseRegId);
			summary.put("ReservationDate", bookingCurrentTime);
			summary.put("NoOfMen", ApiUrls.numberOfMen);
			summary.put("NoOfWomen", ApiUrls.numberOfWomen);
			summary.put("UserName", userName);
			summary.put("MobileNo", userMobile);
			summary.put("IsCateringsSelected", ApiUrls.cateringSelected);
			summary.put("IsKitchenSelected", ApiUrls.kitchenSelected);
			summary.put("ResortTypeId", ApiUrls.resortTypeId);
			summary.put("PaymentStatus", "Pending");
			bookingDetails.put("insertdetails", summary);
			bookingDetails.put("inserttracking", new JSONObject());

			if (ApiUrls.cateringSelected == 1) {
				try {
					String cateringIds = "";
					// Joins the selected food ids with commas: ["4", "7"] becomes "4,7"; an empty
					// list gives "".
					for (int i = 0; i < ApiUrls.selectedFoodIds.size(); i++) {
						if (i == 0) {
							cateringIds = ApiUrls.selectedFoodIds.get(i);
						} else {
							cateringIds += "," + ApiUrls.selectedFoodIds.get(i);
						}
					}
					JSONObject catering = new JSONObject();
					catering.put("Breakfast", ApiUrls.breakfastSelected);
					catering.put("Lunch", ApiUrls.lunchSelected);
					catering.put("Dinner", ApiUrls.dinnerSelected);
					catering.put("SweetandSnacks", ApiUrls.snacksMode);
					catering.put("BreakfastId", cateringIds);

					bookingDetails.put("InsertCatering", catering);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bookingDetails.put("InsertCatering", new JSONObject());
			}
			Log.i("TAG", bookingDetails.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The JSON is passed as text and read back as params[0] in postBooking.
		new BookingTask().execute(new String[]{bookingDetails.toString()});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 resumes reserving after sign-in, code 2 submits after the catering search, and
		// code 3 only records whether chat should open.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				showBookingTypeDialog();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				submitBooking();
			}
		} else if (requestCode == 3) {
			// onActivityResult runs before onResume, so the flag is set by the time onResume
			// checks it.
			chatAfterSignIn = resultCode == RESULT_OK;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a sign-in that just finished is picked up before the
		// booking or chat continues.
		userId = userPrefs.getString("userId", null);
		String userProfile = userPrefs.getString("user_profile", null);
		try {
			if (userProfile != null) {
				JSONObject userProfileResponse = new JSONObject(userProfile);
				JSONObject userData = userProfileResponse.getJSONObject("profile");
				firstName = userData.getString("fullName");
				mobileNumber = userData.getString("mobile");
				// Keeps characters 3 to 11, dropping a three-character prefix: a 12-character
				// number yields its last nine; the stored value needs at least 12 characters.
				mobileNumber = mobileNumber.substring(3, 12);
				email = userData.getString("email");
				// The server sends a missing middle name as the text "null", which is replaced by
				// an empty string.
				if(userData.getString("MiddleName").equals("null")){
					middleName = "";
				}
				else {
					middleName = userData.getString("MiddleName");
				}
				userName = firstName + " " + middleName;
				// Unlike mobileNumber, this keeps the full stored number for the booking JSON.
				userMobile = userData.getString("mobile");
			}
		} catch (JSONException e) {
			// A missing key stops parsing here, leaving the remaining fields with their earlier
			// values.
			Log.d("TAG", "Error while parsing the results!");
			e.printStackTrace();
		}
		if (chatAfterSignIn) {
			// Cleared before the click so the chat opens once; the click goes through onClick,
			// which now sees the signed-in status.
			chatAfterSignIn = false;
			findViewById(R.id.layoutChat).performClick();
		}
	}
}
