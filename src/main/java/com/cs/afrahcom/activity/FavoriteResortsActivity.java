/*
 * Shows the signed-in user's favourite resorts, fetched from the server, and lets the user swipe a
 * row to delete it or tap a row to run an availability search for that resort. The activity and
 * its static nested dialog fragment share state through static fields: the resorts list, the
 * tapped selectedIndex, language and userId. LoadFavoritesTask fills resorts and installs the list
 * adapter. DeleteFavoriteTask posts a removal and, on success, starts a fresh load. A tap opens
 * SearchDialogFragment, which validates dates, gender and guest counts, posts them through
 * AvailabilityTask, prices the stay and opens ResortDetailsActivity. Along the way it copies the
 * chosen dates and counts into static fields of ResortSearchFragment and ApiUrls for other
 * screens.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.SearchResultAdapter;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.model.Review;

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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network task here runs as an AsyncTask. Its onPreExecute reads the connection status and
 * shows a progress spinner, and its onPostExecute turns the result into toasts, dialogs or list
 * updates on the main thread.
 */
public class FavoriteResortsActivity extends AppCompatActivity {

	Toolbar toolbar;

	/**
	 * languagePrefs supplies the UI language and userPrefs supplies the stored user id; both are
	 * read once in onCreate.
	 */
	SharedPreferences languagePrefs, userPrefs;
	/**
	 * Static so that the static SearchDialogFragment can read them without a reference to the
	 * activity. A language of "En" selects English layouts and text, and any other value selects
	 * the Arabic variants. userId is null when USER_PREFS holds no id.
	 */
	public static String language, userId;

	SwipeMenuListView resortListView;
	/**
	 * A single static list shared by the adapter, the swipe-delete handler and the dialog
	 * fragment, which all index into it by position. LoadFavoritesTask clears and refills it on
	 * every load, so positions are only valid until the next reload.
	 */
	public static ArrayList<Item> resorts = new ArrayList<>();

	TextView noFavView, favCountView;
	SearchResultAdapter resortAdapter;

	/**
	 * Position of the last tapped row. The dialog fragment reads resorts.get(selectedIndex) in
	 * nearly every method, so it must be set before the fragment is shown.
	 */
	public static int selectedIndex = 0;

	/**
	 * Scratch values overwritten for each resort while LoadFavoritesTask computes that resort's
	 * distance from the user.
	 */
	double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		///////////////////////////// Set Language /////////////////////////////////////////////
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		// The language defaults to "En" when nothing has been stored yet.
		language = languagePrefs.getString("language", "En");

		// The comparison ignores case, so "en" and "EN" also pick the English layout; any other
		// value falls through to the Arabic layout.
		if (language.equalsIgnoreCase("En"))
		{
			setContentView(R.layout.activity_favorite_resorts);
		}
		else
		{
			setContentView(R.layout.activity_favorite_resorts_ar);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		// The toolbar is installed as the action bar here, so the two calls below that read
		// getSupportActionBar() rely on it.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//////////////////////////////// load favorites from server ////////////////////////////////
		userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
		// userId is concatenated directly onto GET_FAVORITES_URL on the next line, so the request
		// path is built from whatever string is stored.
		userId = userPrefs.getString("userId", null);
		// The task starts before the views below are looked up. This still works because
		// onPostExecute is posted to the main thread and cannot run until onCreate has returned,
		// by which point favCountView, noFavView and resortListView are all assigned.
		new LoadFavoritesTask().execute( new String[] {ApiUrls.GET_FAVORITES_URL+userId});

		favCountView = (TextView) findViewById(R.id.favCount);
		noFavView = (TextView) findViewById(R.id.nofavResorts);

		resortListView = (SwipeMenuListView) findViewById(R.id.favResortListView);
		// The list receives its adapter in LoadFavoritesTask.onPostExecute, which builds a new
		// SearchResultAdapter over resorts after every successful load.
		resortAdapter = new SearchResultAdapter(FavoriteResortsActivity.this, resorts, language);

		// The swipe menu is built per row view type. Only view type 0 gets a menu, made of a
		// single red Delete button 90 dp wide with its title in the current language; rows of
		// other view types get no menu items.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					// set item background
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// Color.rgb(0xFF, 0x00, 0x00) is opaque pure red, used as the background of
					// the delete button.
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
							0x00, 0x00)));
					// set item width
					deleteItem.setWidth(dpToPx(90));
					if(language.equalsIgnoreCase("En"))
						deleteItem.setTitle("Delete");
					else	deleteItem.setTitle("حذف");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);

					break;

				}
			}
		};

// set creator
		resortListView.setMenuCreator(creator);

		// Index 0 is the Delete button, the only item the creator adds. The handler sends
		// {"FavouriteResorts":{"ResortId":..., "UserId":...}}, where ResortId comes from the
		// item's material field, which LoadFavoritesTask filled from the server's ResortId.
		// Returning false lets SwipeMenuListView close the open menu after the click.
		resortListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:

						JSONObject json = new JSONObject();
						try
						{
							JSONObject favorite = new JSONObject();

							favorite.put("ResortId", resorts.get(position).getMaterial());
							favorite.put("UserId", userId);

							json.put("FavouriteResorts",favorite);

						}
						catch(Exception e)
						{
							// When the put calls fail, json may be empty or partial, and it is
							// still sent below.
							e.printStackTrace();
						}

						Log.i("TAG", json.toString());

						// Success, failure and the reload that follows are all handled in
						// DeleteFavoriteTask.onPostExecute.
						new DeleteFavoriteTask().execute(new String[] {json.toString()});

						break;

				}

				return false;
			}
		});

		// index is the adapter position. The adapter is built directly over resorts, so the index
		// matches the list entry the dialog will read.
		resortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// This assignment must come before showSearchDialog, because the fragment's
				// onCreateView reads resorts.get(selectedIndex) while the dialog is being created.
				selectedIndex = index;
				showSearchDialog();
			}
		});

		// Resets the global kitchen flag each time the screen is created. The dialog sets it to 1
		// or 0 only when a search passes validation.
		ApiUrls.kitchenSelected = 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			// This is the toolbar's up arrow, and it behaves exactly like the system back button.
			case android.R.id.home:

				onBackPressed();

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, 90 dp at
	 * a density of 2.0 gives 180 px, and the int cast drops any fraction.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Reads the whole stream as text with the line breaks removed, so "a\nb" comes back as "ab".
	 * This is acceptable for single-document JSON bodies. The stream is closed once reading
	 * finishes.
	 */
	private static String readStream(InputStream is) throws IOException {

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = "";
		String result = "";
		while ((line = br.readLine()) != null) {
			result += line;
		}

		// Close stream
		if (null != is) {
			is.close();
		}

		return result;
	}

	public void showSearchDialog()
	{
		// The fragment takes no arguments and gets its data from the activity's static fields
		// instead.
		final SearchDialogFragment fragment = SearchDialogFragment.newInstance();

		fragment.show(getSupportFragmentManager(), "dialog");
		// Commits the show transaction immediately so that the fragment's dialog exists. Without
		// this, getDialog() on the next statement could still return null, because show() only
		// queues the transaction.
		getSupportFragmentManager().executePendingTransactions();



		// The dismiss listener calls fragment.dismiss() so the fragment is torn down along with its
		// dialog.
		fragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(fragment !=null)
					fragment.dismiss();

			}
		});



	}

	/**
	 * A static nested class, so it reaches the activity's data only through the static fields
	 * resorts, selectedIndex, language and userId. It owns the check-in and check-out selection,
	 * the gender and kitchen toggles and the guest counts.
	 */
	public static class SearchDialogFragment extends DialogFragment {

		/**
		 * Holds the alert currently on screen so that the alert's OK listener can dismiss it. It
		 * is reassigned each time a validation or availability alert is built.
		 */
		AlertDialog alertDialog;

		/**
		 * Initial toggle state: men selected, women and kitchen not selected. Each layout click
		 * flips its flag and swaps the checkbox image to match.
		 */
		Boolean manSelected = true, womanSelected = false, kitchenSelected = false;

		/**
		 * Once set to true, this keeps firstWeekday fixed for the lifetime of this fragment
		 * instance.
		 */
		Boolean firstWeekdaySet = false;

		ImageView manCheckbox, womanCheckbox, kitchenCheckbox;

		EditText menInput, womenInput, guestsInput;
		RelativeLayout manLayout, womanLayout, kitchenLayout, guestsLayout, menCountLayout, womenCountLayout, checkInLayout, checkOutLayout;

		TextView checkInMonthText, checkInWeekday, checkOutMonthText, checkOutWeekday, numberOfDaysView, submitButton;
		TextView checkInDay, checkOutDay, menLabel, womenLabel, kitchenLabel, guestsLabel;
		ImageView closeButton;

		/**
		 * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
		 */
		public final static String MONTHS[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

		/**
		 * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar.SUNDAY is 1 and
		 * Calendar.SATURDAY is 7.
		 */
		public final static String DAY_NAMES[] = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

		/**
		 * checkInMonth and checkOutMonth hold zero-based Calendar months; 1 is added wherever a
		 * yyyy-MM-dd string is built from them.
		 */
		private int checkInDayOfMonth;
		private int checkInMonth;
		private int checkInYear;
		private int checkOutDayOfMonth;
		private int checkOutMonth;
		private int checkOutYear;

		/**
		 * All three hold local midnight because they are parsed from date-only strings. todayDate
		 * is set once in onCreateView and then serves as the reference point in
		 * updateBookingRules.
		 */
		Date checkInDate = null, checkOutDate = null, todayDate = null;
		/**
		 * Dates in yyyy-MM-dd form. They are sent in the search request and copied to ApiUrls by
		 * saveBookingDetails.
		 */
		String checkInString = null, checkOutString = null;

		/**
		 * Inclusive count of days, so a check-in and check-out on the same date gives 1.
		 */
		long dayCount = 0;
		int guestCount = 0;
		/**
		 * Both come from the availability response. rate multiplies the summed price, and discount
		 * is a percentage taken off that product.
		 */
		float rate, discount;

		View rootView;

		/**
		 * weekdayNames is a comma-separated list of English day names covering the stay;
		 * computePrice splits it to charge each day.
		 */
		String weekdayNames = "", firstWeekday = "";

		static SearchDialogFragment newInstance()
		{
			return new SearchDialogFragment();
		}

		/**
		 * Behaves the same as the activity's readStream: it joins all lines without separators and
		 * then closes the stream. AvailabilityTask resolves its readStream call to this one.
		 */
		private static String readStream(InputStream is) throws IOException {

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = "";
			String result = "";
			while ((line = br.readLine()) != null) {
				result += line;
			}

			// Close stream
			if (null != is) {
				is.close();
			}

			return result;
		}



		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			// The layout choice mirrors the activity's: "En" in any case gets the English popup,
			// and everything else gets the Arabic one.
			if(language.equalsIgnoreCase("En"))
			rootView = inflater.inflate(R.layout.popup_banners_search, container, false);
			else rootView = inflater.inflate(R.layout.popup_banners_search_ar, container, false);




			checkInDay = (TextView) rootView.findViewById(R.id.tv_checkin_date);
			checkOutDay = (TextView) rootView.findViewById(R.id.tv_checkout_date);

			closeButton = (ImageView) rootView.findViewById(R.id.close_dialog);

			submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

			manLayout = (RelativeLayout) rootView.findViewById(R.id.layout_man);
			womanLayout = (RelativeLayout) rootView.findViewById(R.id.layout_woman);
			kitchenLayout = (RelativeLayout) rootView.findViewById(R.id.layout_kitchen);

			menCountLayout = (RelativeLayout) rootView.findViewById(R.id.layout_NoOfMen);
			womenCountLayout = (RelativeLayout) rootView.findViewById(R.id.layout_numOfWomen);
			guestsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_guests);

			checkInLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkin);
			checkOutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkout);

			manCheckbox = (ImageView) rootView.findViewById(R.id.cb_man);
			womanCheckbox = (ImageView) rootView.findViewById(R.id.cb_woman);
			kitchenCheckbox = (ImageView) rootView.findViewById(R.id.cb_kitchen);

			checkInDay = (TextView) rootView.findViewById(R.id.tv_checkin_date);
			checkInMonthText = (TextView) rootView.findViewById(R.id.tv_checkin_month);
			checkInWeekday = (TextView) rootView.findViewById(R.id.tv_checkin_week);

			checkOutDay = (TextView) rootView.findViewById(R.id.tv_checkout_date);
			checkOutMonthText = (TextView) rootView.findViewById(R.id.tv_checkout_month);
			checkOutWeekday = (TextView) rootView.findViewById(R.id.tv_checkout_week);

			guestsInput = (EditText) rootView.findViewById(R.id.tv_num_of_guests);
			numberOfDaysView = (TextView) rootView.findViewById(R.id.tv_number_of_days);

			menInput = (EditText) rootView.findViewById(R.id.tv_num_of_men);
			womenInput = (EditText) rootView.findViewById(R.id.tv_num_of_women);

			menLabel = (TextView) rootView.findViewById(R.id.tvNumOfMen);
			womenLabel = (TextView) rootView.findViewById(R.id.tvNumOfWomen);
			kitchenLabel = (TextView) rootView.findViewById(R.id.tvKitchen);
			guestsLabel = (TextView) rootView.findViewById(R.id.tvnumOfGuests);


			// This lookup replaces the earlier tv_submit assignment, so the submit listener below
			// is attached to the tv_search view.
			submitButton = (TextView) rootView.findViewById(R.id.tv_search);

			// The item's sellerUrl holds the ResortType string from the favourites response.
			// Wedding Hall shows the guest count and the kitchen option, Banquet Hall shows
			// separate men and women counts, and Resort shows only the guest count. Any other type
			// leaves the visibilities as the layout defines them.
			if (resorts.get(selectedIndex).getSellerUrl().equalsIgnoreCase("Wedding Hall"))
			{
				menLabel.setVisibility(View.GONE);
				womenLabel.setVisibility(View.GONE);
				guestsLabel.setVisibility(View.VISIBLE);
				kitchenLabel.setVisibility(View.VISIBLE);


				menCountLayout.setVisibility(View.GONE);
				womenCountLayout.setVisibility(View.GONE);
				guestsLayout.setVisibility(View.VISIBLE);
				kitchenLayout.setVisibility(View.VISIBLE);

			}
			else if (resorts.get(selectedIndex).getSellerUrl().equalsIgnoreCase("Banquet Hall"))
			{
				menLabel.setVisibility(View.VISIBLE);
				womenLabel.setVisibility(View.VISIBLE);
				guestsLabel.setVisibility(View.GONE);
				kitchenLabel.setVisibility(View.GONE);
				menCountLayout.setVisibility(View.VISIBLE);
				womenCountLayout.setVisibility(View.VISIBLE);
				guestsLayout.setVisibility(View.GONE);
				kitchenLayout.setVisibility(View.GONE);
			}
			else if (resorts.get(selectedIndex).getSellerUrl().equalsIgnoreCase("Resort"))
			{
				menLabel.setVisibility(View.GONE);
				womenLabel.setVisibility(View.GONE);
				guestsLabel.setVisibility(View.VISIBLE);
				kitchenLabel.setVisibility(View.GONE);
				menCountLayout.setVisibility(View.GONE);
				womenCountLayout.setVisibility(View.GONE);
				guestsLayout.setVisibility(View.VISIBLE);
				kitchenLayout.setVisibility(View.GONE);
			}

			// The defaults are check-in today and check-out tomorrow, taken from the device clock.
			Calendar cal = Calendar.getInstance();
			checkInYear = cal.get(Calendar.YEAR);
			checkInMonth = cal.get(Calendar.MONTH);
			checkInDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

			// Pads single-digit days to two characters, so day 7 displays as "07".
			if (cal.get(Calendar.DAY_OF_MONTH)<10)
			{
				checkInDay.setText("0"+cal.get(Calendar.DAY_OF_MONTH));
			}
			else
			checkInDay.setText(cal.get(Calendar.DAY_OF_MONTH)+"");

			checkInMonthText.setText(MONTHS[cal.get(Calendar.MONTH)]);
			// Subtracts 1 because DAY_NAMES starts at index 0 with Sunday, while Calendar.SUNDAY
			// is 1.
			checkInWeekday.setText(DAY_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1]);

			// Calendar.add rolls the month and year over, so the last day of December moves to
			// January 1 of the next year.
			cal.add(Calendar.DATE, 1);

			checkOutYear = cal.get(Calendar.YEAR);
			checkOutMonth = cal.get(Calendar.MONTH);
			checkOutDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

			if (cal.get(Calendar.DAY_OF_MONTH)<10)
			{
				checkOutDay.setText("0"+cal.get(Calendar.DAY_OF_MONTH));
			}
			else checkOutDay.setText(cal.get(Calendar.DAY_OF_MONTH)+"");

			checkOutMonthText.setText(MONTHS[cal.get(Calendar.MONTH)]);
			checkOutWeekday.setText(DAY_NAMES[cal.get(Calendar.DAY_OF_WEEK) - 1]);

			// The month and day are not padded here. For month index 2 and day 5, the string ends
			// in "-3-5"; SimpleDateFormat still parses this with the yyyy-MM-dd pattern, and
			// format then writes the date back as "-03-05".
			String currentDate = checkInYear + "-" + (checkInMonth + 1) + "-"
					+ (checkInDayOfMonth);
			String checkOutDate2 = checkOutYear + "-" + (checkOutMonth + 1) + "-"
					+ (checkOutDayOfMonth);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

			try {
				// Parsing a date-only string yields local midnight, which removes the time of day
				// that Calendar.getInstance carried. Differences between these dates are then
				// whole days.
				checkInDate = simpleDateFormat.parse(currentDate);
				checkOutDate = simpleDateFormat.parse(checkOutDate2);
				todayDate = simpleDateFormat.parse(currentDate);

				checkInString = simpleDateFormat.format(checkInDate);
				checkOutString = simpleDateFormat.format(checkOutDate);



			} catch (Exception e) {
				e.printStackTrace();
			}

			// Publishes the default dates right away, so other screens see valid values even if
			// the user never opens a picker. numberOfDaysView still shows its layout text at this
			// point.
			saveBookingDetails();

			// This runs over the default today-to-tomorrow range and, being the first call, fixes
			// firstWeekday to today's name.
			computeWeekdays();


			checkInLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Picking a check-in date automatically opens the check-out picker, so the two
					// are chosen in that order.
					showCheckInPicker();
				}
			});

			checkOutLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The arguments are passed as (year, day, month + 1) to match
					// showCheckOutPicker's (year, day, month) parameter order, with the month
					// one-based.
					showCheckOutPicker(checkInYear,checkInDayOfMonth,checkInMonth+1);

				}
			});

			manLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Each tap flips the flag and shows the matching selected or unselected image.
					// The same pair of drawables is used for the woman and kitchen toggles below.
					if(manSelected)
					{
						manSelected=false;
						manCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));
					}
					else{
						manSelected=true;
						manCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.gender_selected));
					}

				}
			});


			womanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(womanSelected)
					{
						womanSelected=false;
						womanCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));
					}
					else{
						womanSelected=true;
						womanCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.gender_selected));
					}

				}
			});


			kitchenLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(kitchenSelected)
					{
						kitchenSelected=false;
						kitchenCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.gender_unselected));
					}
					else{
						kitchenSelected=true;
						kitchenCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.gender_selected));
					}

				}
			});



			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Refreshes guestCount from the inputs before the checks below. If the inputs
					// do not parse, the exception is caught inside readGuestCounts and guestCount
					// keeps its previous value, which is 0 on a fresh dialog.
					readGuestCounts();

					// The checks run in order: first at least one gender must be selected, then
					// guestCount must not exceed the item's count (MaxCapacity) and must not fall
					// below its quantity (MinCapacity). For example, with limits of 50 and 300,
					// 400 guests triggers the maximum alert and 20 triggers the minimum alert.
					if(!manSelected && !womanSelected)
					{
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

						LayoutInflater inflater = getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.alert_dialog, null);
						dialogBuilder.setView(dialogView);
						// Not cancelable, so this alert closes only through its OK button, which
						// calls alertDialog.dismiss().
						dialogBuilder.setCancelable(false);
						TextView title  = (TextView) dialogView.findViewById(R.id.title);
						TextView desc = (TextView) dialogView.findViewById(R.id.desc);
						TextView positive = (TextView) dialogView.findViewById(R.id.pos_btn);
						TextView negative = (TextView) dialogView.findViewById(R.id.ngt_btn);

						View vert_line = dialogView.findViewById(R.id.vert_line);

						negative.setVisibility(View.GONE);
						vert_line.setVisibility(View.GONE);

						if(language.equalsIgnoreCase("En"))
						{
							title.setText(getResources().getString(R.string.app_name));
							positive.setText(getResources().getString(R.string.str_btn_ok));
							desc.setText("Please select Gender");

						}
						else{
							title.setText(getResources().getString(R.string.app_name_ar));
							positive.setText(getResources().getString(R.string.str_btn_ok_ar));
							desc.setText("يرجى تحديد الجنس");
						}

						// The listener refers to the field alertDialog, which is assigned a few
						// lines below. That assignment happens before the dialog is shown, so the
						// field is set by the time the button can be clicked.
						positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();

							}
						});

						alertDialog = dialogBuilder.create();


						// The window attributes are changed after show(), so the size set below is
						// applied on top of the window the dialog has just created.
						alertDialog.show();

						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

						Window window = alertDialog.getWindow();

						// A transparent window background lets the inflated alert_dialog layout
						// supply the only visible background.
						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						lp.copyFrom(alertDialog.getWindow().getAttributes());
						// make the dialog 85% of the screen width
						Display display = getActivity().getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						// For example, a screen 1080 px wide gives an alert 918 px wide; the int
						// cast truncates any fraction.
						lp.width = (int) (size.x * 0.85);
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


						alertDialog.getWindow().setAttributes(lp);

					}
					else if(guestCount > resorts.get(selectedIndex).getCount())
					{
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

						LayoutInflater inflater = getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.alert_dialog, null);
						dialogBuilder.setView(dialogView);
						dialogBuilder.setCancelable(false);
						TextView title  = (TextView) dialogView.findViewById(R.id.title);
						TextView desc = (TextView) dialogView.findViewById(R.id.desc);
						TextView positive = (TextView) dialogView.findViewById(R.id.pos_btn);
						TextView negative = (TextView) dialogView.findViewById(R.id.ngt_btn);

						View vert_line = dialogView.findViewById(R.id.vert_line);

						negative.setVisibility(View.GONE);
						vert_line.setVisibility(View.GONE);

						if(language.equalsIgnoreCase("En"))
						{
							title.setText(getResources().getString(R.string.app_name));
							positive.setText(getResources().getString(R.string.str_btn_ok));
							// The English message appends the maximum capacity, and the Arabic
							// message places the number first.
							desc.setText("Maximum Capacity of this property is "+resorts.get(selectedIndex).getCount());

						}
						else{
							title.setText(getResources().getString(R.string.app_name_ar));
							positive.setText(getResources().getString(R.string.str_btn_ok_ar));
							desc.setText(resorts.get(selectedIndex).getCount()+"الحد الأقصى لسعة القاعة ");
						}

						positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();

							}
						});

						alertDialog = dialogBuilder.create();


						alertDialog.show();

						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

						Window window = alertDialog.getWindow();

						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						lp.copyFrom(alertDialog.getWindow().getAttributes());
						// make the dialog 85% of the screen width
						Display display = getActivity().getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						lp.width = (int) (size.x * 0.85);
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


						alertDialog.getWindow().setAttributes(lp);

					}
					else if(guestCount < resorts.get(selectedIndex).getQuantity())
					{
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

						LayoutInflater inflater = getLayoutInflater();
						View dialogView = inflater.inflate(R.layout.alert_dialog, null);
						dialogBuilder.setView(dialogView);
						dialogBuilder.setCancelable(false);
						TextView title  = (TextView) dialogView.findViewById(R.id.title);
						TextView desc = (TextView) dialogView.findViewById(R.id.desc);
						TextView positive = (TextView) dialogView.findViewById(R.id.pos_btn);
						TextView negative = (TextView) dialogView.findViewById(R.id.ngt_btn);

						View vert_line = dialogView.findViewById(R.id.vert_line);

						negative.setVisibility(View.GONE);
						vert_line.setVisibility(View.GONE);

						if(language.equalsIgnoreCase("En"))
						{
							title.setText(getResources().getString(R.string.app_name));
							positive.setText(getResources().getString(R.string.str_btn_ok));
							desc.setText("Minimum Capacity of this property is "+resorts.get(selectedIndex).getQuantity());

						}
						else{
							title.setText(getResources().getString(R.string.app_name_ar));
							positive.setText(getResources().getString(R.string.str_btn_ok_ar));
							desc.setText(resorts.get(selectedIndex).getQuantity()+"الحد الأدنى لسعة القاعة ");
						}

						positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								alertDialog.dismiss();

							}
						});

						alertDialog = dialogBuilder.create();


						alertDialog.show();

						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

						Window window = alertDialog.getWindow();

						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						lp.copyFrom(alertDialog.getWindow().getAttributes());
						// make the dialog 85% of the screen width
						Display display = getActivity().getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						lp.width = (int) (size.x * 0.85);
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


						alertDialog.getWindow().setAttributes(lp);

					}
					else
					{
						if(kitchenSelected)
						{
							// kitchenSelected is shared through ApiUrls for later screens; it is
							// written here only when the search passes validation.
							ApiUrls.kitchenSelected = 1;
						}
						else{
							ApiUrls.kitchenSelected = 0;
						}

						// The request is {"SearchDetails":{...}}, where ResortTypeId and CityId
						// come from the item's imageUrl and brand fields as filled from the
						// favourites response, and ResortId comes from the item's material field.
						JSONObject json = new JSONObject();
						try
						{
							JSONObject searchDetails = new JSONObject();

							searchDetails.put("ResortTypeId",resorts.get(selectedIndex).getImageUrl());
							searchDetails.put("CityId", resorts.get(selectedIndex).getBrand());
							// The gender and kitchen flags are sent as JSON booleans taken
							// directly from the toggles.
							searchDetails.put("IsMan", manSelected);
							searchDetails.put("IsWoman", womanSelected);
							searchDetails.put("IsKitchen",kitchenSelected);
							// Numbers and dates go through ApiUrls.formatPrice before sending.
							// UserId "-1" stands for a user who is not logged in.
							searchDetails.put("NoOfCapacity", ApiUrls.formatPrice(Integer.toString(guestCount)));
							searchDetails.put("StartDate", ApiUrls.formatPrice(checkInString));
							searchDetails.put("EndDate", ApiUrls.formatPrice(checkOutString));
							searchDetails.put("ResortId", resorts.get(selectedIndex).getMaterial());


							if(userId == null)
							searchDetails.put("UserId", "-1");
							else searchDetails.put("UserId", userId);

							json.put("SearchDetails",searchDetails);

							Log.i("TAG", json.toString());
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						// The request body is the JSON text; the server's answer is handled in
						// AvailabilityTask.onPostExecute.
						new AvailabilityTask().execute(new String[] {json.toString()});

					}

				}
			});




			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismissing the dialog also triggers the dismiss listener set in
					// showSearchDialog, which dismisses the fragment itself.
					getDialog().dismiss();
				}
			});

			return rootView;
		}


		// method to show checkout date picker
		public  void showCheckOutPicker(int currentYear, int currentDay,
										int currentMonth) {

			// Rebuilds checkInDate from the arguments, updates the check-in weekday label, and
			// opens a picker whose earliest selectable day is the check-in date, so check-out
			// cannot come before it. If the parse fails, today stays at the current time and
			// becomes the minimum instead.
			Calendar mcurrentDate = Calendar.getInstance();

			long today = mcurrentDate.getTimeInMillis();

			// the selected check-in date
			String curDate = currentYear + "-" + currentMonth + "-" + currentDay;

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

			try {
				checkInDate = formatter.parse(curDate);
				checkInString = formatter.format(checkInDate);
				today = checkInDate.getTime();
				mcurrentDate.setTime(checkInDate);

				// The weekday label for check-in is refreshed here, not in the check-in picker's
				// callback.
				int dayOfWeek = mcurrentDate.get(Calendar.DAY_OF_WEEK);

				checkInWeekday.setText(DAY_NAMES[dayOfWeek - 1]);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Resets check-out to the check-in date so that the picker opens on the check-in day.
			checkOutYear = checkInYear;
			checkOutMonth = checkInMonth;
			checkOutDayOfMonth = checkInDayOfMonth;

			DatePickerDialog mDate;


			mDate = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datepicker, int year,
									  int month, int day) {
					// DatePicker reports a zero-based month, which matches MONTHS and the other
					// month fields.
					checkOutYear = year;
					checkOutDayOfMonth = day;
					checkOutMonth = month;

					if(checkOutDayOfMonth<10)
					{
						checkOutDay.setText("0"+checkOutDayOfMonth);
					}
					else	checkOutDay.setText(checkOutDayOfMonth+"");


					checkOutMonthText.setText(MONTHS[checkOutMonth ]);

					// Adds 1 to turn the zero-based month into the calendar month for the
					// yyyy-MM-dd string.
					String curDate = checkOutYear + "-" + (checkOutMonth +1) + "-"
							+ (checkOutDayOfMonth);

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

					try{
						checkOutDate = formatter.parse(curDate);
						checkOutString = formatter.format(checkOutDate);

						Calendar mcurrentDate = Calendar.getInstance();
						mcurrentDate.setTime(checkOutDate);
						int dayOfWeek = mcurrentDate.get(Calendar.DAY_OF_WEEK);

						checkOutWeekday.setText(DAY_NAMES[dayOfWeek - 1]);

					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// Recomputes the day count and then republishes the dates and weekday list;
					// see updateNumberOfDays.
					updateNumberOfDays();

				}
			}, checkOutYear, checkOutMonth, checkOutDayOfMonth);

			String dialogMessage;

			if(language.equalsIgnoreCase("En"))
			{
				dialogMessage = "Select Check Out Date";
			}
			else{
				dialogMessage = "تاريخ المغادرة";
			}

			// The minimum is check-in at local midnight, so the check-in day itself can be chosen
			// and the stay counts as one day.
			mDate.getDatePicker().setMinDate(today);

			mDate.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// a cancelled pick must not leave check-out before check-in
					if (checkOutDate != null && checkInDate != null && checkOutDate.before(checkInDate)) {
						// Moving the picker to the check-in date and then simulating the positive
						// button makes DatePickerDialog call onDateSet with the check-in date,
						// which sets check-out equal to check-in and recomputes the day count.
						DatePickerDialog picker = (DatePickerDialog) dialog;
						picker.getDatePicker().updateDate(checkInYear, checkInMonth, checkInDayOfMonth);
						picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			mDate.setInverseBackgroundForced(true);
			mDate.setMessage(dialogMessage);
			mDate.show();

		}

		// Method to show checkin date picker dialog
		public void showCheckInPicker() {

			// The minimum date is the current moment, which blocks days before today. The initial
			// selection comes from the current check-in fields.
			Calendar mcurrentDate = Calendar.getInstance();

			DatePickerDialog mDate;


			mDate = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datepicker, int year,
									  int month, int day) {
					// Only the day and month texts are refreshed here; the check-in weekday label
					// is refreshed by showCheckOutPicker, which this callback calls next.
					checkInYear = year;

					checkInDayOfMonth = day;
					checkInMonth = month;

					if(checkInDayOfMonth<10)
					{
						checkInDay.setText("0"+checkInDayOfMonth);
					}
					else checkInDay.setText(checkInDayOfMonth+"");

					checkInMonthText.setText(MONTHS[checkInMonth]);



				showCheckOutPicker(checkInYear,checkInDayOfMonth,checkInMonth+1);

				}
			}, checkInYear, checkInMonth, checkInDayOfMonth);

			String dialogMessage;



			if(language.equalsIgnoreCase("En"))
			{
				dialogMessage = "Select Check In Date";
			}
			else{
				dialogMessage = "تاريخ الوصول";
			}

			// to disable past dates
			mDate.getDatePicker().setMinDate(mcurrentDate.getTimeInMillis());
			// Not cancelable, so the user must confirm a check-in date. Confirming always leads to
			// the check-out picker.
			mDate.setCancelable(false);
			mDate.setMessage(dialogMessage);

			mDate.show();

		}

		// Method to update count of number of days
		public void updateNumberOfDays()
		{

			// Requires both checkInDate and checkOutDate to be set. TimeUnit.convert truncates,
			// and the +1 makes the count inclusive: check-out one day after check-in gives 1 + 1 =
			// 2.
			long diff = checkOutDate.getTime() - checkInDate.getTime();

			dayCount = TimeUnit.DAYS.convert(diff,
					TimeUnit.MILLISECONDS) + 1;

			numberOfDaysView.setText(dayCount + "");

			// The order matters: the rules use the new dates, and saveBookingDetails reads
			// numberOfDaysView after its text was just set, so the copied day count is the new
			// one.
			updateBookingRules();
			saveBookingDetails();
			computeWeekdays();
		}

		// method to update booking rules
		public void updateBookingRules()
		{
			// Counts the days from today to check-in, inclusive, so a check-in today gives 0 + 1 =
			// 1 and a check-in two days ahead gives 3.
			long mindiff = checkInDate.getTime() - todayDate.getTime();
			long todaydayCount = TimeUnit.DAYS.convert(mindiff,
					TimeUnit.MILLISECONDS) + 1;

			if (todaydayCount>=1)
			{
				ResortSearchFragment.minStayError=false;
			}
			else{
				ResortSearchFragment.minStayError=false;
			}

			// minStayMet becomes true when check-in is at least two days after today, that is when
			// the count reaches 3.
			if(todaydayCount>=3)
			{
				ResortSearchFragment.minStayMet=true;
			}
			else{
				ResortSearchFragment.minStayMet=false;
			}
		}

		// method to save booking details to global static variables
		public void saveBookingDetails()
		{
			// Reads the visible TextViews, so it must run after they have been filled;
			// onCreateView calls it only after setting the default date texts.
			ResortSearchFragment.checkInDay = checkInDay.getText().toString();
			ResortSearchFragment.checkInMonth = checkInMonthText.getText().toString();
			ResortSearchFragment.checkInWeekDay = checkInWeekday.getText().toString();

			ResortSearchFragment.checkOutDay = checkOutDay.getText().toString();
			ResortSearchFragment.checkOutMonth = checkOutMonthText.getText().toString();
			ResortSearchFragment.checkOutWeekDay = checkOutWeekday.getText().toString();

			ResortSearchFragment.numberOfDaysText2 = numberOfDaysView.getText().toString();

			// These hold the yyyy-MM-dd strings, which stay null if the initial date parse failed.
			ApiUrls.checkInDate = checkInString;
			ApiUrls.checkOutDate = checkOutString;
		}

		/**
		 * Walks one day at a time from check-in to check-out, inclusive, and appends each English
		 * weekday name. For example, a Thursday check-in with a Saturday check-out gives
		 * "Thursday,Friday,Saturday". The first day of the first call also becomes firstWeekday;
		 * later calls leave it unchanged.
		 */
		public void computeWeekdays()
		{
			// collect the weekday names from check-in to check-out
			Calendar c1 = Calendar.getInstance();
			c1.setTime(checkInDate);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(checkOutDate);

			weekdayNames = "";

			// !after includes the check-out day itself. If check-out were before check-in, the
			// loop would not run and weekdayNames would stay empty.
			while (!c1.after(c2)) {

				if(c1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Saturday";
						if(!firstWeekdaySet)
						{
							firstWeekday="Saturday";
							firstWeekdaySet = true;
						}

					}
					else{
						weekdayNames=weekdayNames+","+"Saturday";
					}
				}
				else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Sunday";
						if(!firstWeekdaySet )
						{
							firstWeekday="Sunday";
							firstWeekdaySet = true;
						}
					}
					else{
						weekdayNames=weekdayNames+","+"Sunday";
					}
				}
				else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Monday";
						if(!firstWeekdaySet)
						{
							firstWeekday="Monday";
							firstWeekdaySet = true;
						}
					}
					else{
						weekdayNames=weekdayNames+","+"Monday";
					}
				}
				else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Tuesday";
						if(!firstWeekdaySet)
						{
							firstWeekday="Tuesday";
							firstWeekdaySet = true;
						}
					}
					else{
						weekdayNames=weekdayNames+","+"Tuesday";
					}
				}
				else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Wednesday";
						if(!firstWeekdaySet)
						{
							firstWeekday="Wednesday";
							firstWeekdaySet = true;
						}
					}
					else{
						weekdayNames=weekdayNames+","+"Wednesday";
					}
				}
				else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Thursday";
						if(!firstWeekdaySet)
						{
							firstWeekday="Thursday";
							firstWeekdaySet = true;
						}
					}
					else{
						weekdayNames=weekdayNames+","+"Thursday";
					}
				}
				else if (c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
				{
					if(weekdayNames.equals(""))
					{
						weekdayNames="Friday";
						if(!firstWeekdaySet)
						{
							firstWeekday="Friday";
							firstWeekdaySet = true;
						}
					}
					else{
						weekdayNames=weekdayNames+","+"Friday";
					}
				}

				// Calendar.add carries across month and year ends, so a stay that spans a month
				// boundary is walked correctly.
				c1.add(Calendar.DATE, 1);
			}
		}

		/**
		 * Sets guestCount and publishes numberOfMen, numberOfWomen and numberOfGuests as strings
		 * in ApiUrls. A non-numeric or empty input throws and is caught below, and the values that
		 * had not yet been assigned keep their previous contents.
		 */
		public void readGuestCounts()
		{
			// Republishes the dates first, so a submit always sends the latest picker values to
			// the shared fields.
			saveBookingDetails();

			try
			{
				if (resorts.get(selectedIndex).getSellerUrl().equalsIgnoreCase("banquet hall"))
				{
					if(manSelected && womanSelected)
					{
						// For banquet halls with both genders selected, the total is men plus
						// women; for example, "40" and "60" give 100. The numbers are parsed
						// before anything is written, so a bad entry changes none of the ApiUrls
						// fields.
						guestCount = Integer.parseInt(menInput.getText().toString()) + Integer.parseInt(womenInput.getText().toString());
						ApiUrls.numberOfMen = menInput.getText().toString();
						ApiUrls.numberOfWomen =womenInput.getText().toString();

					}
					else if (manSelected)
					{
						guestCount = Integer.parseInt(menInput.getText().toString());
						ApiUrls.numberOfMen = menInput.getText().toString();
						ApiUrls.numberOfWomen ="0";
					}
					else if (womanSelected)
					{
						guestCount = Integer.parseInt(womenInput.getText().toString());
						ApiUrls.numberOfMen = "0";
						ApiUrls.numberOfWomen =womenInput.getText().toString();
					}


						// If neither gender is selected, guestCount keeps its previous value; the
						// submit handler then shows the gender alert anyway.
						ApiUrls.numberOfGuests = Integer.toString(guestCount);
				}
				else
				{
					if(manSelected && womanSelected)
					{
						// Other property types have a single guest field. With both genders
						// selected, the same guest text is written to both the men and women
						// counts.
						ApiUrls.numberOfMen = guestsInput.getText().toString();
						ApiUrls.numberOfWomen =guestsInput.getText().toString();

					}
					else if (womanSelected)
					{
						ApiUrls.numberOfMen = "0";
						ApiUrls.numberOfWomen =guestsInput.getText().toString();
					}
					else  if (manSelected)
					{
						ApiUrls.numberOfMen = guestsInput.getText().toString();
						ApiUrls.numberOfWomen ="0";
					}

					// Here the men and women strings are written before the parse, so they update
					// even when the guest text fails to parse.
					guestCount = Integer.parseInt(guestsInput.getText().toString());
					ApiUrls.numberOfGuests = Integer.toString(guestCount);
				}


			}
			catch(Exception e)
			{
				e.printStackTrace();
			}


		}

		/**
		 * Sums a price for each day listed in weekdayNames and writes the result into the selected
		 * item. For non-banquet types, each day adds one flat price; banquet halls charge a
		 * per-person price times the head count. The day prices live in the item fields that
		 * LoadFavoritesTask filled from the Price array, for example Saturday's men, woman,
		 * kitchen and family prices in comment, note, price and summary. rate and discount must be
		 * set before this is called.
		 */
		public void computePrice()
		{

			float price =0.0f;

			DecimalFormat df = new DecimalFormat("0");

			// Splitting an empty weekdayNames yields one empty entry, which matches no day, so the
			// price stays 0.
			String[] days = weekdayNames.split(",");

			if(!resorts.get(selectedIndex).getSellerUrl().equalsIgnoreCase("banquet hall"))
			{
				for(int i = 0; i < days.length ; i++)
				{
					if(manSelected)
					{
						// On a wedding hall with both genders, the family price fields are used:
						// summary, surcharge, rating, width, region, postalCode and fax hold the
						// FamilyPrice for Saturday through Friday.
						if(womanSelected && resorts.get(selectedIndex).getSellerUrl().equalsIgnoreCase("wedding hall"))
						{
							try
							{
								if(days[i].equalsIgnoreCase("Saturday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getSummary());
								}
								else if(days[i].equalsIgnoreCase("Sunday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getSurcharge());
								}
								else if(days[i].equalsIgnoreCase("Monday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getRating());
								}
								else if(days[i].equalsIgnoreCase("Tuesday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getWidth());
								}
								else if(days[i].equalsIgnoreCase("Wednesday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getRegion());
								}
								else if(days[i].equalsIgnoreCase("Thursday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getPostalCode());
								}
								else if(days[i].equalsIgnoreCase("Friday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getFax());
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}



						}
						else
						{
							// With men selected, other than the wedding-hall family case, the
							// MenPrice fields apply: comment, cost, tax, volume, depth, city and
							// email.
							try
							{
								if(days[i].equalsIgnoreCase("Saturday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getComment());
								}
								else if(days[i].equalsIgnoreCase("Sunday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getCost());
								}
								else if(days[i].equalsIgnoreCase("Monday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getTax());
								}
								else if(days[i].equalsIgnoreCase("Tuesday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getVolume());
								}
								else if(days[i].equalsIgnoreCase("Wednesday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getDepth());
								}
								else if(days[i].equalsIgnoreCase("Thursday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getCity());
								}
								else if(days[i].equalsIgnoreCase("Friday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getEmail());
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}

					}
					else if(womanSelected)
					{
						// With only women selected, the WomanPrice fields apply: note, fee,
						// shipping, length, area, address and website. If a day's value fails to
						// parse, the exception is caught and that day adds nothing.
						try
						{
							if(days[i].equalsIgnoreCase("Saturday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getNote());
							}
							else if(days[i].equalsIgnoreCase("Sunday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getFee());
							}
							else if(days[i].equalsIgnoreCase("Monday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getShipping());
							}
							else if(days[i].equalsIgnoreCase("Tuesday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getLength());
							}
							else if(days[i].equalsIgnoreCase("Wednesday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getArea());
							}
							else if(days[i].equalsIgnoreCase("Thursday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getAddress());
							}
							else if(days[i].equalsIgnoreCase("Friday"))
							{
								price = price + Float.parseFloat(resorts.get(selectedIndex).getWebsite());
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}

				}

				// The kitchen charge is added once for the whole stay, using the value in the
				// item's price field, which holds Saturday's KitchenPrice.
				if(kitchenSelected)
				{
					price = price + Float.parseFloat(resorts.get(selectedIndex).getPrice());
				}

			}
			else
				{
					// In banquet halls each day costs the men price times the men count plus the
					// women price times the women count, using the strings that readGuestCounts
					// stored in ApiUrls.
					if(manSelected)
					{
						if(womanSelected)
						{
							for(int i = 0; i < days.length ; i++)
							{

								try
								{
									if(days[i].equalsIgnoreCase("Saturday"))
									{

										// For example, a Saturday men price of 50 with 40 men and
										// a women price of 60 with 30 women adds 2000 + 1800 =
										// 3800.
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getComment())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getNote())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
									else if(days[i].equalsIgnoreCase("Sunday"))
									{
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getCost())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getFee())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
									else if(days[i].equalsIgnoreCase("Monday"))
									{
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getTax())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getShipping())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
									else if(days[i].equalsIgnoreCase("Tuesday"))
									{
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getVolume())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getLength())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
									else if(days[i].equalsIgnoreCase("Wednesday"))
									{
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getDepth())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getArea())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
									else if(days[i].equalsIgnoreCase("Thursday"))
									{
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getCity())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getAddress())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
									else if(days[i].equalsIgnoreCase("Friday"))
									{
										float totalMen = Float.parseFloat(resorts.get(selectedIndex).getEmail())* Integer.parseInt(ApiUrls.numberOfMen);
										float totalWomen = Float.parseFloat(resorts.get(selectedIndex).getWebsite())* Integer.parseInt(ApiUrls.numberOfWomen);
										price = price + (totalWomen + totalMen);

									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}


						}
						else
						{
							for(int i = 0; i < days.length ; i++)
							{

								try
								{
									if(days[i].equalsIgnoreCase("Saturday"))
									{
										// With men only, each day adds the MenPrice for that day
										// times numberOfMen.
										price = price + Float.parseFloat(resorts.get(selectedIndex).getComment())*Integer.parseInt(ApiUrls.numberOfMen);
									}
									else if(days[i].equalsIgnoreCase("Sunday"))
									{
										price = price + Float.parseFloat(resorts.get(selectedIndex).getCost())*Integer.parseInt(ApiUrls.numberOfMen);
									}
									else if(days[i].equalsIgnoreCase("Monday"))
									{
										price = price + Float.parseFloat(resorts.get(selectedIndex).getTax())*Integer.parseInt(ApiUrls.numberOfMen);
									}
									else if(days[i].equalsIgnoreCase("Tuesday"))
									{
										price = price + Float.parseFloat(resorts.get(selectedIndex).getVolume()) *Integer.parseInt(ApiUrls.numberOfMen);
									}
									else if(days[i].equalsIgnoreCase("Wednesday"))
									{
										price = price + Float.parseFloat(resorts.get(selectedIndex).getDepth())*Integer.parseInt(ApiUrls.numberOfMen);
									}
									else if(days[i].equalsIgnoreCase("Thursday"))
									{
										price = price + Float.parseFloat(resorts.get(selectedIndex).getCity())*Integer.parseInt(ApiUrls.numberOfMen);
									}
									else if(days[i].equalsIgnoreCase("Friday"))
									{
										price = price + Float.parseFloat(resorts.get(selectedIndex).getEmail())*Integer.parseInt(ApiUrls.numberOfMen);
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}

					}
					else if(womanSelected)
					{
						// With women only, each day adds the WomanPrice for that day times
						// numberOfWomen.
						for(int i = 0; i < days.length ; i++)
						{

							try
							{
								if(days[i].equalsIgnoreCase("Saturday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getNote())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
								else if(days[i].equalsIgnoreCase("Sunday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getFee())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
								else if(days[i].equalsIgnoreCase("Monday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getShipping())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
								else if(days[i].equalsIgnoreCase("Tuesday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getLength())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
								else if(days[i].equalsIgnoreCase("Wednesday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getArea())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
								else if(days[i].equalsIgnoreCase("Thursday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getAddress())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
								else if(days[i].equalsIgnoreCase("Friday"))
								{
									price = price + Float.parseFloat(resorts.get(selectedIndex).getWebsite())*Integer.parseInt(ApiUrls.numberOfWomen);
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}

					}

				}



			// DecimalFormat("0") rounds half-even to a whole number, so 1234.5 gives "1234" and
			// 1235.5 gives "1236". The undiscounted total goes into the item's videoUrl.
			resorts.get(selectedIndex).setVideoUrl(df.format(rate*price));

			// discount is a percentage. For example, a price of 2000 with a rate of 1.0 and a
			// discount of 10 gives 2000 - 0.10 × 2000 = 1800 as the list price.
			if(discount > 0)
			{
				float tempPrice = price*rate;
				tempPrice = tempPrice - (discount/100)* (price*rate);
				resorts.get(selectedIndex).setListPrice(df.format(tempPrice));
			}
			else {
				resorts.get(selectedIndex).setListPrice(df.format(price*rate));
			}




		}

		@Override
		public void onStart() {

			// super.onStart shows the dialog, so its window exists before the size is set below.
			super.onStart();
			int width = getResources().getDisplayMetrics().widthPixels;
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(getDialog().getWindow().getAttributes());
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Widens the dialog to 95% of the screen, for example 1026 px on a screen 1080 px
			// wide, with a height that wraps its content.
			layoutParams.width = (int) (width * 0.95);

			getDialog().getWindow().setAttributes(layoutParams);
		}

		/**
		 * An inner class of the fragment, so it uses the fragment's context, language and price
		 * fields. It posts the search JSON, and when the property is available it prices the stay
		 * and opens the details screen.
		 */
		public class AvailabilityTask extends AsyncTask<String, Void, String> {
			/**
			 * inputStream and response stay null unless the request succeeds, so a failed request
			 * reaches onPostExecute as null.
			 */
			InputStream inputStream = null;
			String response;
			String connectionStatus;

			ACProgressFlower progressDialog;


			@Override
			protected String doInBackground(String... params) {

				String result = null;

				// connectionStatus is set in onPreExecute, which runs on the main thread before
				// doInBackground starts. The literal must match the text NetworkUtils returns when
				// the device is offline.
				if(!connectionStatus.equalsIgnoreCase("Not connected to Internet"))
				{
					try
					{
						HttpClient httpClient = new DefaultHttpClient();

						HttpPost httppost = new HttpPost(ApiUrls.CHECK_AVAILABILITY_URL);
						// The search JSON is sent as a UTF-8 body, with Accept and Content-type
						// both set to JSON.
						httppost.setEntity(new StringEntity(params[0], "UTF-8"));
						httppost.setHeader("Accept", "application/json");
						httppost.setHeader("Content-type", "application/json");

						HttpResponse httpResponse = httpClient.execute(httppost);

						inputStream = httpResponse.getEntity().getContent();

						if (inputStream != null) {

							response = readStream(inputStream);
							Log.i("TAGs", "user response:" + response);
							return response;
						}
					}
					catch(Exception e)
					{
						// Log.d throws when the message is null, and getLocalizedMessage can be
						// null; the inner catch absorbs that case.
						try
						{
							Log.d("InputStream", e.getLocalizedMessage());
						}
						catch(Exception e1)
						{
							Log.e("Buffer Error", "Error converting result " + e1.toString());
						}
					}

					Log.i("TAG", "user response:" + response);

					// Reached only when the request failed or returned no body, so result is null
					// here.
					result = response;

				}
				else result = "no internet";

				return result;
			}

			@Override
			protected void onPreExecute() {
				connectionStatus = NetworkUtils.getConnectivityStatusString(getContext());
				progressDialog = new ACProgressFlower.Builder(getContext())
						.direction(100)
						.themeColor(Color.WHITE)
						.fadeColor(Color.DKGRAY).build();
				progressDialog.show();
			}

			@Override
			protected void onPostExecute(String result) {

				// There are four outcomes to handle: null for a failed request, "no internet" set
				// in doInBackground, an empty body, and a JSON body.
				if (result != null) {

					if (result.equalsIgnoreCase("no internet"))
					{
						if(language.equalsIgnoreCase("En"))
							Toast.makeText(getContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
						else Toast.makeText(getContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(result.equals("")) Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
						else
						{

							try
							{
								JSONObject jresult = new JSONObject(result);
								// The body is expected to look like
								// {"success":[{"IsAvailable":..., "Rate":..., "Discount":...}]}.
								// JSON keys are case-sensitive, and this reads the lowercase
								// "success", whereas the other tasks read "Success".
								JSONArray jarr = jresult.getJSONArray("success");
								JSONObject jresObj = jarr.getJSONObject(0);

								String isAvailable = jresObj.getString("IsAvailable");

								// IsAvailable is compared as text. A value other than "true" or
								// "false" shows nothing, and only the spinner is dismissed.
								if(isAvailable.equalsIgnoreCase("true"))
								{
									rate = Float.parseFloat(jresObj.getString("Rate"));
									discount = Float.parseFloat(jresObj.getString("Discount"));
									// rate and discount must be assigned before computePrice runs.
									// It writes the prices into the selected item before the list
									// is placed in the intent below.
									computePrice();
									ApiUrls.resortTypeId = resorts.get(selectedIndex).getImageUrl();

									Intent intent = new Intent(getActivity(), ResortDetailsActivity.class);
									// The whole list is passed along with the position, so
									// ResortDetailsActivity receives the item together with the
									// prices that computePrice just set.
									intent.putExtra("array", resorts);
									intent.putExtra("position", selectedIndex);
									intent.putExtra("class","home");
									startActivity(intent);
									// Dismisses the search dialog once the details screen has been
									// started.
									getDialog().dismiss();

								}
								else if(isAvailable.equalsIgnoreCase("false"))
								{
									AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

									LayoutInflater inflater = getLayoutInflater();
									View dialogView = inflater.inflate(R.layout.alert_dialog, null);
									dialogBuilder.setView(dialogView);
									dialogBuilder.setCancelable(false);
									TextView title  = (TextView) dialogView.findViewById(R.id.title);
									TextView desc = (TextView) dialogView.findViewById(R.id.desc);
									TextView positive = (TextView) dialogView.findViewById(R.id.pos_btn);
									TextView negative = (TextView) dialogView.findViewById(R.id.ngt_btn);

									View vert_line = dialogView.findViewById(R.id.vert_line);

									negative.setVisibility(View.GONE);
									vert_line.setVisibility(View.GONE);

									if(language.equalsIgnoreCase("En"))
									{
										title.setText(getResources().getString(R.string.app_name));
										positive.setText(getResources().getString(R.string.str_btn_ok));
										desc.setText("Property is not available for these dates.");

									}
									else{
										title.setText(getResources().getString(R.string.app_name_ar));
										positive.setText(getResources().getString(R.string.str_btn_ok_ar));
										desc.setText("القاعة غير متوفرة في هذا التاريخ");
									}

									positive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											alertDialog.dismiss();

										}
									});

									alertDialog = dialogBuilder.create();


									alertDialog.show();

									WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

									Window window = alertDialog.getWindow();

									window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

									lp.copyFrom(alertDialog.getWindow().getAttributes());
									// make the dialog 85% of the screen width
									Display display = getActivity().getWindowManager().getDefaultDisplay();
									Point size = new Point();
									display.getSize(size);
									lp.width = (int) (size.x * 0.85);
									lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


									alertDialog.getWindow().setAttributes(lp);

								}
							}
							catch(JSONException e)
							{
								e.printStackTrace();
								// A malformed body or a missing key lands here and is reported the
								// same way as an unreachable server.
								Toast.makeText(getContext(),"cannot reach server", Toast.LENGTH_SHORT).show();
							}

						}
					}

				} else {
					Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
				}

				// Dismissed on every path through the branches above, including the error toasts.
				if (progressDialog != null) {
					progressDialog.dismiss();

				}

				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Fetches the user's favourites, rebuilds resorts from the "Success" array, installs a new
	 * adapter and updates the count label. It is run from onCreate and again after each successful
	 * delete.
	 */
	public class LoadFavoritesTask extends AsyncTask<String, Void, String>
	{
		ACProgressFlower progressDialog;
		String response, connectionStatus;

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			// As in the other tasks, the offline check uses the status string that onPreExecute
			// read on the main thread.
			if(!connectionStatus.equalsIgnoreCase("Not connected to Internet"))
			{

				ApiClient client = new ApiClient();
				// The URL passed to execute already ends with the userId.
				response = client.getResponse(params[0]);
				Log.i("TAG", "user response:" + response);
				result = response;

			}
			else result = "no internet";

			return result;
		}

		@Override
		protected void onPreExecute() {
			connectionStatus = NetworkUtils.getConnectivityStatusString(FavoriteResortsActivity.this);
			progressDialog = new ACProgressFlower.Builder(FavoriteResortsActivity.this)
					.direction(100)
					.themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				if (result.equalsIgnoreCase("no internet"))
				{
					if(language.equalsIgnoreCase("En"))
						Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
					else Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// An empty body gets the cannot-reach-server toast, and the list is left as it
					// was.
					if(result.equals("")) {
						if(language.equalsIgnoreCase("En"))
							Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
						else Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();

					}
					else
					{
						// Clearing before parsing makes a reload replace the list instead of
						// appending duplicates.
						resorts.clear();

						// df rounds each price to a whole number, so "150.75" is stored as "151".
						DecimalFormat df = new DecimalFormat("0");


						try {


							JSONObject jobj = new JSONObject(result);
							// Each element of "Success" is one resort. Its fields are copied into
							// Item setters whose names do not match the keys; for example,
							// ResortId goes to material, ResortType goes to sellerUrl, and
							// MinCapacity and MaxCapacity go to quantity and count.
							JSONArray favArray = jobj.getJSONArray("Success");


							for (int i = 0; i < favArray.length(); i++) {
								JSONObject favObj = favArray.getJSONObject(i);

								Item item = new Item();

								item.setMaterial(favObj.getString("ResortId"));
								item.setImageUrl(favObj.getString("ResortTypeId"));
								item.setColor(favObj.getString("ResortName"));
								item.setSize(favObj.getString("ResortName_Ar"));
								item.setBrand(favObj.getString("CityId"));
								item.setModel(favObj.getString("ResortAddress"));
								item.setSellerUrl(favObj.getString("ResortType"));
								item.setStock(favObj.getString("Description"));
								item.setStockStatus(favObj.getString("Description_Ar"));
								// Both capacities are parsed as int here; the dialog's submit
								// checks compare guestCount against them.
								item.setQuantity(Integer.parseInt(favObj.getString("MinCapacity")));
								item.setCount(Integer.parseInt(favObj.getString("MaxCapacity")));
								item.setCondition(favObj.getString("Latitude"));
								item.setLanguage(favObj.getString("Longitude"));
								item.setWarranty(favObj.getString("Rating"));

								item.setEndDate(favObj.getString("Discount"));
								item.setDeadline(favObj.getString("Rate"));
								item.setSeller(favObj.getString("AdvanceAmount"));
								item.setCurrency(favObj.getString("AfrahcomApproved"));
								item.setTags(favObj.getString("VatAvailability"));


								// Each image contributes its ImageName and Source to one
								// Attachment, in the order the server lists them.
								JSONArray imageArray = favObj.getJSONArray("ResortImage");

								ArrayList<Attachment> attachments = new ArrayList<>();

								for(int j = 0; j< imageArray.length(); j++)
								{
									Attachment image = new Attachment();

									JSONObject imageObj = imageArray.getJSONObject(j);

									image.setFileName(imageObj.getString("ImageName"));
									image.setUrl(imageObj.getString("Source"));
									attachments.add(image);
								}

								item.setAttachments(attachments);


								// The coordinates are parsed from the same Latitude and Longitude
								// strings that were stored in the item above.
								latitude = Double.parseDouble(favObj.getString("Latitude"));
								longitude = Double.parseDouble(favObj.getString("Longitude"));

								Float.parseFloat(favObj.getString("Rate"));

								android.location.Location locationA = new android.location.Location("");

								android.location.Location locationB = new android.location.Location("");

								// Distance is measured from the location held in
								// ResortSearchFragment's static fields to the resort.
								locationA.setLatitude(ResortSearchFragment.currentLatitude);
								locationA.setLongitude(ResortSearchFragment.currentLongitude);

								locationB.setLatitude(latitude);
								locationB.setLongitude(longitude);

								float distance=locationA.distanceTo(locationB);

								// distanceTo returns metres, so dividing by 1000 gives kilometres.
								distance = distance/1000;

								new DecimalFormat("0");

								// Math.round on a float returns an int, so 12,499 m becomes 12.499
								// km and then "12", which is stored as the item's reviewCount.
								String distanceString = Integer.toString(Math.round(distance));

								item.setReviewCount(distanceString);

								try {

									// Price is an array of objects, each keyed by one weekday.
									// Each day fills four fields on the item (men, woman, kitchen
									// and family prices), and computePrice reads them back by the
									// same mapping. A parsing error here is caught below, so the
									// resort is still added with whatever prices were set before
									// the error.
									JSONArray jsonPrice = favObj.getJSONArray("Price");

									for (int l = 0; l < jsonPrice.length(); l++) {
										JSONObject jsonPriceObject = jsonPrice.getJSONObject(l);
										// listPrice starts as the MenPrice of the day that matches
										// ResortSearchFragment.firstSelectedWeekDay; computePrice
										// overwrites it later for the resort that gets searched.
										if (jsonPriceObject.has("Saturday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Saturday");

											item.setComment(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setNote(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setSummary(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Saturday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										} else if (jsonPriceObject.has("Sunday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Sunday");

											item.setCost(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setFee(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setDiscount(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setSurcharge(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Sunday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										} else if (jsonPriceObject.has("Monday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Monday");

											item.setTax(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setShipping(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setWeight(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setRating(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Monday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										} else if (jsonPriceObject.has("Tuesday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Tuesday");

											item.setVolume(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setLength(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setHeight(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setWidth(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Tuesday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										} else if (jsonPriceObject.has("Wednesday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Wednesday");

											item.setDepth(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setArea(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setCountry(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setRegion(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Wednesday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										} else if (jsonPriceObject.has("Thursday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Thursday");

											item.setCity(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setAddress(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setPhone(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setPostalCode(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Thursday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										} else if (jsonPriceObject.has("Friday")) {
											JSONObject jsonPriceObject1 = jsonPriceObject.getJSONObject("Friday");

											item.setEmail(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											item.setWebsite(df.format(Float.parseFloat(jsonPriceObject1.getString("WomanPrice"))));
											item.setHours(df.format(Float.parseFloat(jsonPriceObject1.getString("KitchenPrice"))));
											item.setFax(df.format(Float.parseFloat(jsonPriceObject1.getString("FamilyPrice"))));

											if (ResortSearchFragment.firstSelectedWeekDay.equalsIgnoreCase("Friday")) {
												item.setListPrice(df.format(Float.parseFloat(jsonPriceObject1.getString("MenPrice"))));
											}
										}

									}
								} catch (Exception e) {
									e.printStackTrace();


								}


								// Facilities is outside the inner try. A missing array or bad
								// entry jumps to the outer catch, which skips the remaining
								// resorts and the adapter update, leaving only the resorts added
								// so far in the list.
								JSONArray facilityArray = favObj.getJSONArray("Facilities");
								ArrayList<Review> facilities = new ArrayList<>();

								facilities.clear();

								for(int j = 0; j< facilityArray.length(); j++)
								{
									Review facility = new Review();

									JSONObject facilityObj = facilityArray.getJSONObject(j);

									// Each facility's English name, Arabic name and image are
									// stored in a Review's author, rating and title fields.
									facility.setAuthor(facilityObj.getString("FacilityName"));
									facility.setRating(facilityObj.getString("FacilityName_Ar"));
									facility.setTitle(facilityObj.getString("FacilityImage"));

									facilities.add(facility);
								}

								item.setRelatedItems(facilities);


								resorts.add(item);


							}


							// A fresh adapter is built over the refilled list after each load.
							resortAdapter = new SearchResultAdapter(FavoriteResortsActivity.this, resorts, language);
							resortListView.setAdapter(resortAdapter);


						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}



					}

					// The count reflects the list after this load; when the body was empty,
					// resorts was not cleared, so it reflects the previous contents.
					favCountView.setText(""+resorts.size());

					// With no favourites, the empty-state text replaces the list.
					if(resorts.size() == 0)
					{
						noFavView.setVisibility(View.VISIBLE);
						resortListView.setVisibility(View.GONE);
					}

				}

			} else {
				if(language.equalsIgnoreCase("En"))
					Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
				else Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();

			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Posts the delete JSON built by the swipe handler. A response containing a "Success" key
	 * counts as a deletion and triggers a fresh LoadFavoritesTask.
	 */
	public class DeleteFavoriteTask extends AsyncTask<String, Void, String>
	{
		ACProgressFlower progressDialog;
		String response, connectionStatus;
		InputStream inputStream = null;

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			// The offline check and the progress spinner work the same way as in
			// LoadFavoritesTask.
			if(!connectionStatus.equalsIgnoreCase("Not connected to Internet"))
			{
				try{
					HttpClient httpClient = new DefaultHttpClient();

					HttpPost httppost = new HttpPost(ApiUrls.DELETE_FAVORITE_URL); // make POST request to the given URL
					// The body is the JSON string from the swipe handler, sent as UTF-8.
					httppost.setEntity(new StringEntity(params[0], "UTF-8"));

					// set some headers to inform server about the type of the content
					httppost.setHeader("Accept", "application/json");
					httppost.setHeader("Content-type", "application/json");

					HttpResponse httpResponse = httpClient.execute(httppost);

					inputStream = httpResponse.getEntity().getContent();

					if (inputStream != null) {

						response = readStream(inputStream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				}
				catch(Exception e)
				{
					// Any failure leaves response null, which onPostExecute reports as an
					// unreachable server.
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}

				Log.i("TAG", "fav response:" + response);

				result = response;

			}
			else result = "no internet";

			return result;
		}

		@Override
		protected void onPreExecute() {
			connectionStatus = NetworkUtils.getConnectivityStatusString(FavoriteResortsActivity.this);
			progressDialog = new ACProgressFlower.Builder(FavoriteResortsActivity.this)
					.direction(100)
					.themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				if (result.equalsIgnoreCase("no internet"))
				{
					if(language.equalsIgnoreCase("En"))
						Toast.makeText(getApplicationContext(), R.string.str_connection_error, Toast.LENGTH_SHORT).show();
					else Toast.makeText(getApplicationContext(), R.string.str_connection_error_ar, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(result.equals("")) {
						if(language.equalsIgnoreCase("En"))
							Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
						else Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();

					}
					else
					{
						// a "Success" key confirms the deletion
						try {

							JSONObject jObj = new JSONObject(result);
							// getString throws a JSONException when "Success" is missing or null,
							// which sends control to the catch below and shows the
							// cannot-reach-server message instead of the success toast.
							jObj.getString("Success");

							Toast.makeText(getApplicationContext(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();

							// Reloading rebuilds resorts from the server, so positions shift and
							// the count label is updated after the deletion.
							new LoadFavoritesTask().execute( new String[] {ApiUrls.GET_FAVORITES_URL+userId});

						} catch (JSONException e) {
							e.printStackTrace();

							if(language.equalsIgnoreCase("En"))
								Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
							else Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
						}

					}

				}

			} else {
				if(language.equalsIgnoreCase("En"))
					Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
				else Toast.makeText(FavoriteResortsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
			}

			// The progress spinner is dismissed on every branch, after the toast or reload above
			// has been started.
			if (progressDialog != null) {
				progressDialog.dismiss();

			}

			super.onPostExecute(result);
		}
	}


}
