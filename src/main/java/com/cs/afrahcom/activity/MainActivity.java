/*
 * Runs the app's main screen as a navigation-drawer shell that either swaps fragments into
 * content_frame or starts other activities, acting as a user screen or a host screen according to
 * the "mode" value in USER_PREFS. updateUserDrawerMenu and updateHostDrawerMenu rebuild the drawer
 * labels, and onDrawerItemSelected maps each list position to an action, so the label arrays and
 * the switch cases must keep the same order. Actions that need a signed-in user start a sign-in
 * screen with a request code, and onActivityResult uses that code to continue to the screen first
 * asked for. The nested SearchDialogFragment gathers dates, gender, kitchen and guest counts for
 * the property at GalleryPagerAdapter.selectedPosition, shares them through static fields of
 * ResortSearchFragment and ApiUrls, posts an availability check, prices the stay and opens
 * ResortDetailsActivity. Mode and language changes take effect by starting a fresh MainActivity
 * and finishing the current one.
 */
package com.cs.afrahcom.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.GalleryPagerAdapter;
import com.cs.afrahcom.adapter.SideMenuAdapter;
import com.cs.afrahcom.host.HostDashboardFragment;
import com.cs.afrahcom.host.InsertResortFragment;
import com.cs.afrahcom.host.ResortSearchFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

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
 * Mode and login state are read from shared preferences at each decision instead of being cached
 * in fields, so a commit made by another screen takes effect at the next drawer rebuild or click.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * USER_PREFS holds mode, login_status and userId; HOST_PREFS holds hostId and its own
	 * login_status; LANGUAGE_PREFS holds language. The user and host sign-in states are kept
	 * apart, which is why signing out of one leaves the other untouched.
	 */
	SharedPreferences userPrefs, hostPrefs, languagePrefs;
	/**
	 * Each editor is obtained once in onCreate and reused; every change below is followed by
	 * commit, which writes synchronously, so a restart started on the next line already sees the
	 * new value.
	 */
	SharedPreferences.Editor userPrefsEditor, hostPrefsEditor, languagePrefsEditor;
	
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * englishDrawerItems stays in English whatever the display language, so position 10 can test
	 * for "Sign in" without knowing which language is shown; drawerItems holds the labels the
	 * adapter actually displays. Both arrays are rebuilt together and share one index order.
	 */
	private String[] englishDrawerItems, drawerItems;
	
	RelativeLayout leftDrawer;
	SideMenuAdapter drawerAdapter;
	
	/**
	 * hostLabel is the text for position 5 of the user menu and depends on host login and
	 * language. hostId is read once in onCreate and only used to build the device-info URL.
	 */
	String hostLabel, hostId;
	
	/**
	 * selectedItem is set to 0 in the sign-in branch of position 10 and selectedTab to 0 on host
	 * sign-out; because they are static, both values outlive the startActivity and finish restarts
	 * used throughout this class.
	 */
	public static int selectedItem = 0, selectedTab = 0;
	/**
	 * Set by the first back press and cleared by a delayed Handler callback 2000 ms later; a
	 * second press while it is true leaves the activity.
	 */
	boolean backPressedOnce = false;
	
	/**
	 * Static so the static nested SearchDialogFragment can read them without an activity
	 * reference. Every language test here is equalsIgnoreCase("En"), so any other stored value is
	 * treated as Arabic.
	 */
	public static String userId, language;
	
	/**
	 * Drawer clicks replace the fragment in content_frame through this manager.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();

	/**
	 * Order matters: views first, then the preferences that the drawer builders read, then toolbar
	 * before drawer, and only then the first fragment and menu for the stored mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer_list);
		leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);

		// The preferences must be open before updateUserDrawerMenu or updateHostDrawerMenu runs,
		// since both read login_status from them.
		hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
		userPrefs = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
		userPrefsEditor = userPrefs.edit();
		hostPrefsEditor = hostPrefs.edit();
		// With no signed-in user or host these ids stay "0", and "0" is what later goes into the
		// availability request and the device-info URL.
		userId = userPrefs.getString("userId", "0");
		hostId = hostPrefs.getString("hostId", "0");
		
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS",
				Context.MODE_PRIVATE);
		languagePrefsEditor = languagePrefs.edit();
		// Read before the first menu build, because the builders choose both labels and row layout
		// by this value.
		language = languagePrefs.getString("language", "En");
				
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		// setupDrawer calls getSupportActionBar(), which returns the toolbar only after
		// setupToolbar has installed it with setSupportActionBar, so these two calls cannot swap
		// places.
		setupToolbar();
		setupDrawer();

		// An empty mode (nothing stored yet) is handled like "user" here; onResume then stores
		// "user" so that later clicks, which only test for "user" and "host", match a branch.
		if (userPrefs.getString("mode", "").equals("")) {
			ResortSearchFragment fragment = new ResortSearchFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			updateUserDrawerMenu();
		} else if (userPrefs.getString("mode", "").equals("user")) {
			ResortSearchFragment fragment = new ResortSearchFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			updateUserDrawerMenu();
		} else if (userPrefs.getString("mode", "").equals("host")) {
			updateHostDrawerMenu();
			// A caller can open host mode directly on a drawer position through the "startwith"
			// extra; -1 marks the extra as absent and shows the dashboard instead.
			int startWith = getIntent().getIntExtra("startwith", -1);
			if (startWith != -1) {
				// The position is interpreted with the host menu, because mode is "host" on this
				// path and updateHostDrawerMenu has just run.
				onDrawerItemSelected(startWith);
			} else {
				HostDashboardFragment fragment = new HostDashboardFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			}
		}

		// Cleared at each creation so a kitchen choice made in an earlier search is not carried
		// into a new one; only the search dialog's submit sets it to 1.
		ApiUrls.kitchenSelected = 0;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState(); // sync the toggle state after onRestoreInstanceState has
							// occurred.
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not currently
		// registered, and the catch keeps that from stopping super.onDestroy() below.
		try {
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Registered on each resume and unregistered only in onDestroy; any broadcast with the
		// action "data_action" makes dataReceiver recreate the drawer adapter.
		registerReceiver(dataReceiver, new IntentFilter("data_action"));

		// The first resume after a fresh install stores "user" and commits it, so
		// onDrawerItemSelected, which has no branch for an empty mode, works from then on.
		if (userPrefs.getString("mode", "").equals("")) {
			userPrefsEditor.putString("mode", "user");
			userPrefsEditor.commit();
			updateUserDrawerMenu();
		} else if (userPrefs.getString("mode", "").equals("user")) {
			// Rebuilding on each resume picks up sign-in or sign-out done in another activity,
			// since the label at position 10 and hostLabel follow the stored login_status.
			updateUserDrawerMenu();
		} else if (userPrefs.getString("mode", "").equals("host")) {
			updateHostDrawerMenu();
		}
		
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during onPostCreate() and
	 * onConfigurationChanged()...
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The ListView position is used directly as the switch key, which works because the
			// adapter is built from drawerItems and so list rows and array indexes line up.
			onDrawerItemSelected(position);
		}
	}
	
	/**
	 * Positions mean different actions per mode: the user menu has 11 rows (0 to 10) and the host
	 * menu 10 rows (0 to 9). Every case re-reads "mode" from USER_PREFS, and onCreate also calls
	 * this with the "startwith" extra, so a position can arrive without a tap.
	 */
	private void onDrawerItemSelected(int position){
		switch (position) {
		// Position 0 is the blank first entry of both menus and only logs.
		case 0:

			Log.i("TAG", "click in activity");

			break;

		case 1:
			// User mode shows the search fragment as Home; host mode shows the host dashboard. Any
			// other mode value skips both and only closes the drawer.
			if (userPrefs.getString("mode", "").equals("user")) {

				ResortSearchFragment fragment = new ResortSearchFragment();
				fragmentManager.beginTransaction().replace(R.id.content_frame,
						fragment).commit();
				updateUserDrawerMenu();

			} else if (userPrefs.getString("mode", "").equals("host")) {

				HostDashboardFragment fragment2 = new HostDashboardFragment();
				fragmentManager.beginTransaction().replace(R.id.content_frame,
						fragment2).commit();
				updateHostDrawerMenu();

			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: Favorite, which needs a signed-in user. Host: Property Registration, shown as
		// InsertResortFragment.
		case 2:

			if (userPrefs.getString("mode", "").equals("user")) {

				updateUserDrawerMenu();

				// Login is detected by the stored status containing "loggedin"; a missing key
				// reads as "" and counts as signed out.
				if (userPrefs.getString("login_status", "").contains("loggedin")) {

					Intent i = new Intent(MainActivity.this,
							FavoriteResortsActivity.class);
					startActivity(
							i,
							ActivityOptions
									.makeCustomAnimation(
											MainActivity.this,
											R.anim.enter_from_right,
											R.anim.exit_to_left)
									.toBundle());

				} else {

					Intent i = new Intent(MainActivity.this,
							SignInActivity.class);
					// Request code 4 makes onActivityResult open FavoriteResortsActivity after a
					// successful sign-in, so the user lands where they first tapped.
					startActivityForResult(i, 4);
				}

			} else if (userPrefs.getString("mode", "").equals("host")) {

				InsertResortFragment fragment = new InsertResortFragment();
				fragmentManager.beginTransaction().replace(R.id.content_frame,
						fragment).commit();
				updateHostDrawerMenu();
			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: Bookings behind sign-in, resumed through request code 2. Host: booking history,
		// which needs no check here.
		case 3:

			if (userPrefs.getString("mode", "").equals("user")) {

				if (userPrefs.getString("login_status", "").contains("loggedin")) {

					Intent i = new Intent(MainActivity.this,
							OrderHistoryActivity.class);
					startActivity(
							i,
							ActivityOptions
									.makeCustomAnimation(
											MainActivity.this,
											R.anim.enter_from_right,
											R.anim.exit_to_left)
									.toBundle());

				} else {

					Intent i = new Intent(MainActivity.this,
							SignInActivity.class);
					startActivityForResult(i, 2);
				}

			} else if (userPrefs.getString("mode", "").equals("host")) {

				Intent i = new Intent(MainActivity.this,
						HostHistoryActivity.class);
				startActivity(
						i,
						ActivityOptions.makeCustomAnimation(
								MainActivity.this, R.anim.enter_from_right,
								R.anim.exit_to_left).toBundle());
			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: Site Visit Request behind sign-in, resumed through request code 8. Host: the
		// "User" entry, which switches the app to user mode.
		case 4:

			if (userPrefs.getString("mode", "").equals("user")) {

				if (userPrefs.getString("login_status", "").contains("loggedin")) {

					Intent i = new Intent(MainActivity.this,
							OrderPendingUserActivity.class);
					startActivity(
							i,
							ActivityOptions
									.makeCustomAnimation(
											MainActivity.this,
											R.anim.enter_from_right,
											R.anim.exit_to_left)
									.toBundle());

				} else {

					Intent i = new Intent(MainActivity.this,
							SignInActivity.class);
					startActivityForResult(i, 8);
				}

			} else if (userPrefs.getString("mode", "").equals("host")) {

				// The mode is committed before the restart so the new instance's onCreate takes
				// the user branch; finish() removes the host-mode instance behind it.
				userPrefsEditor.putString("mode", "user");
				userPrefsEditor.commit();
				Intent i = new Intent(MainActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: the hostLabel entry. A host already signed in goes straight to host mode;
		// otherwise HostSignInActivity is started with request code 3, and onActivityResult stores
		// host mode and restarts on RESULT_OK. Host: the host profile screen.
		case 5:

			if (userPrefs.getString("mode", "").equals("user")) {

				if (hostPrefs.getString("login_status", "").contains("loggedin")) {

					userPrefsEditor.putString("mode", "host");
					userPrefsEditor.commit();
					Intent i = new Intent(MainActivity.this, MainActivity.class);
					startActivity(i);
					finish();

				} else {

					Intent i = new Intent(MainActivity.this,
							HostSignInActivity.class);
					startActivityForResult(i, 3);
				}
			} else if (userPrefs.getString("mode", "").equals("host")) {

				Intent i = new Intent(MainActivity.this,
						HostProfileActivity.class);
				startActivity(
						i,
						ActivityOptions.makeCustomAnimation(
								MainActivity.this, R.anim.enter_from_right,
								R.anim.exit_to_left).toBundle());
			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: My Profile behind sign-in (request code 5). Host: More, started with request code
		// 7 so a RESULT_OK restarts this activity.
		case 6:

			if (userPrefs.getString("mode", "").equals("user")) {

				if (userPrefs.getString("login_status", "").contains("loggedin")) {
					// The static language is refreshed from LANGUAGE_PREFS before leaving, so it
					// matches what the other screen sees in the stored preference.
					language = languagePrefs.getString("language", "En");

					Intent i = new Intent(MainActivity.this,
							MyProfileActivity.class);

					startActivity(
							i,
							ActivityOptions
									.makeCustomAnimation(
											MainActivity.this,
											R.anim.enter_from_right,
											R.anim.exit_to_left)
									.toBundle());

				} else {
					Intent i = new Intent(MainActivity.this,
							SignInActivity.class);
					startActivityForResult(i, 5);
				}

			} else if (userPrefs.getString("mode", "").equals("host")) {
				language = languagePrefs.getString("language", "En");

				Intent i = new Intent(MainActivity.this, MoreActivity.class);
				startActivityForResult(i, 7);
				drawerLayout.closeDrawer(leftDrawer);
			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: More with request code 7, the same restart-on-OK path the host uses at position 6.
		// Host: the notifications screen.
		case 7:

			if (userPrefs.getString("mode", "").equals("user")) {

				Intent i = new Intent(MainActivity.this, MoreActivity.class);
				startActivityForResult(i, 7);
				drawerLayout.closeDrawer(leftDrawer);

			} else if (userPrefs.getString("mode", "").equals("host")) {

				Intent i = new Intent(MainActivity.this, HostNotificationsActivity.class);
				startActivity(i, ActivityOptions.makeCustomAnimation(
								MainActivity.this, R.anim.enter_from_right, R.anim.exit_to_left).toBundle());
			}
			drawerLayout.closeDrawer(leftDrawer);

			break;

		// User: notifications, with no sign-in check. Host: the language toggle; the user menu has
		// its toggle one row lower, at position 9.
		case 8:

			if (userPrefs.getString("mode", "").equals("user")) {

				Intent i = new Intent(MainActivity.this,
						UserNotificationsActivity.class);
				startActivity(
						i,
						ActivityOptions.makeCustomAnimation(
								MainActivity.this, R.anim.enter_from_right,
								R.anim.exit_to_left).toBundle());

				drawerLayout.closeDrawer(leftDrawer);

			} else if (userPrefs.getString("mode", "").equals("host")) {
				// Toggle rule: a stored "En" (any case) becomes "Ar", and every other value
				// becomes "En". The static field is updated too, so code running before the
				// restart already sees the new language.
				language = languagePrefs.getString("language", "En");

				if (language.equalsIgnoreCase("En")) {

					languagePrefsEditor.putString("language", "Ar");
					languagePrefsEditor.commit();
					language = "Ar";

				} else {

					languagePrefsEditor.putString("language", "En");
					languagePrefsEditor.commit();
					language = "En";
				}

				// UpdateDeviceInfo restarts MainActivity once the request ends, whatever its
				// result, so the new language reaches every label and layout through a fresh
				// onCreate; the drawer is not closed here because the restart replaces the screen.
				UpdateDeviceInfo updateDeviceInfo = new UpdateDeviceInfo();
				// The query is appended to updateDeviceInfoUrl as given: with userId "12", hostId
				// "0" and the new language "Ar", the tail is "12&HostId=0&DeviceToken=" plus the
				// token, then "&Language=Ar".
				String url2 = ApiUrls.updateDeviceInfoUrl + userId + "&HostId=" + hostId
						+ "&DeviceToken=" + SplashScreenActivity.firebaseRegId
						+ "&Language=" + language;
				updateDeviceInfo.execute(url2);

			}
			break;

		// User: the language toggle, the same steps as the host toggle at position 8. Host: sign
		// out, which drops every host key and returns to user mode.
		case 9:

			if (userPrefs.getString("mode", "").equals("user")) {

				language = languagePrefs.getString("language", "En");

				if (language.equalsIgnoreCase("En")) {

					languagePrefsEditor.putString("language", "Ar");
					languagePrefsEditor.commit();
					language = "Ar";

				} else {

					languagePrefsEditor.putString("language", "En");
					languagePrefsEditor.commit();
					language = "En";
				}

				UpdateDeviceInfo updateDeviceInfo = new UpdateDeviceInfo();
				String url2 = ApiUrls.updateDeviceInfoUrl + userId + "&HostId=" + hostId
						+ "&DeviceToken=" + SplashScreenActivity.firebaseRegId
						+ "&Language=" + language;
				updateDeviceInfo.execute(url2);

				drawerLayout.closeDrawer(leftDrawer);

			} else if (userPrefs.getString("mode", "").equals("host")) {

				// clear() plus commit removes hostId and login_status from HOST_PREFS, while
				// USER_PREFS keeps the user's own sign-in and only gets mode set back to "user".
				hostPrefsEditor.clear();
				hostPrefsEditor.commit();
				userPrefsEditor.putString("mode", "user");
				userPrefsEditor.commit();

				selectedTab = 0;

				Intent i = new Intent(MainActivity.this, MainActivity.class);
				startActivity(i);
				finish();

			}
			break;

		// Only the user menu has a row at position 10. Sign in or sign out is decided from the
		// English label, so the branch works the same when Arabic labels are shown.
		case 10:

			if (userPrefs.getString("mode", "").equals("user")) {

				if (englishDrawerItems[10].contains("Sign in")) {

					Intent i = new Intent(MainActivity.this,
							SignInActivity.class);
					// Request code 1: onActivityResult rebuilds the user menu on RESULT_OK,
					// turning this row into "Sign out".
					startActivityForResult(i, 1);
					drawerLayout.closeDrawer(leftDrawer);
					selectedItem = 0;

					// The adapter is recreated from the current drawerItems right after
					// selectedItem is reset, using the row layout that matches the language.
					if (language.equalsIgnoreCase("En")) {
						drawerAdapter = new SideMenuAdapter(
								MainActivity.this,
								R.layout.drawer_list_item,
								drawerItems);
					} else {
						drawerAdapter = new SideMenuAdapter(
								MainActivity.this,
								R.layout.drawer_list_item_ar,
								drawerItems);
					}
					drawerList.setAdapter(drawerAdapter);
					drawerAdapter.notifyDataSetChanged();

				} else {
					// clear() wipes every USER_PREFS key, mode included, so "user" is written back
					// in a second commit; without it the mode would be empty and every branch of
					// this switch would skip until the next onResume.
					userPrefsEditor.clear();
					userPrefsEditor.commit();
					userPrefsEditor.putString("mode", "user");
					userPrefsEditor.commit();
					drawerLayout.closeDrawer(leftDrawer);

					// The rebuild re-reads userId, now the default "0", and relabels position 10
					// as "Sign in" because login_status is gone.
					updateUserDrawerMenu();
				}
			}
			break;

		default:
			// Any position beyond the current menu only logs.
			Log.i("TAG", "click in default activity");
		}
	}

	/**
	 * The title is blanked and the navigation button toggles the drawer directly, so a tap opens
	 * it when closed and closes it when open.
	 */
	private void setupToolbar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Gravity.START is the left edge in left-to-right layouts and the right edge in
				// right-to-left ones, so the same code serves the Arabic layouts.
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				} else {
					drawerLayout.openDrawer(Gravity.START);
				}
			}

		});
	}

	/**
	 * drawerToggle must exist before onPostCreate and onConfigurationChanged run, since both call
	 * it; onCreate creates it here. drawerLayout is looked up again with the same id onCreate
	 * already used.
	 */
	public void setupDrawer() {

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		drawerToggle = new ActionBarDrawerToggle(this,
				drawerLayout, /* DrawerLayout object */
				R.string.drawer_open, /*
							 * "open drawer" description for accessibility
							 */
				R.string.drawer_closed /*
							 * "close drawer" description for accessibility
							 */
		) {
			// Opening or closing the drawer asks for the options menu to be rebuilt.
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}

			public void onDrawerClosed(View drawerView) {

				supportInvalidateOptionsMenu();
			}
		};

		// The toggle becomes the drawer's listener, so its open and close callbacks above fire on
		// drawer moves.
		drawerLayout.setDrawerListener(drawerToggle);

		// Enables the navigation icon that the toolbar listener in setupToolbar reacts to.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Builds the 11-entry user menu; its order must match the user branches of cases 0 to 10 in
	 * onDrawerItemSelected. Only two labels vary: hostLabel at position 5 and the sign-in or
	 * sign-out label at position 10.
	 */
	public void updateUserDrawerMenu() {
		// Re-read on every rebuild, so a sign-in or sign-out from the drawer reaches the
		// availability and device-info calls.
		userId = userPrefs.getString("userId", "0");

		// hostLabel has four forms: host signed in or not, each in English or Arabic; position 5
		// acts on the same host login test when tapped.
		if (hostPrefs.getString("login_status", "").contains("loggedin")) {

			if (language.equalsIgnoreCase("En")) {
				hostLabel = "Host";
			} else {
				hostLabel = "مضيف";
			}

		} else {

			if (language.equalsIgnoreCase("En")) {
				hostLabel = "Host Registration";
			} else {
				hostLabel = "أصحاب القاعات";
			}
		}

		// The user's login state only changes the last label, "Sign out" when signed in and "Sign
		// in" otherwise, which case 10 reads back from englishDrawerItems.
		if (userPrefs.getString("login_status", "").contains("loggedin")) {

			// Always English, so case 10 can check for "Sign in" whatever language is displayed.
			englishDrawerItems = new String[] { "", "Home", "Favorite",
					"Bookings", "Site Visit Request", hostLabel,
					"My Profile", "More", "Notifications", "Language",
					"Sign out" };

			if (language.equalsIgnoreCase("En")) {

				drawerItems = new String[] { "", "Home", "Favorite",
						"Bookings", "Site Visit Request", hostLabel,
						"My Profile", "More", "Notifications", "Language",
						"Sign out" };
			} else {
				// The Arabic list takes its position 4 label from a string resource; the other
				// labels are inline, and hostLabel is already in the chosen language.
				drawerItems = new String[] { "", "الرئيسية", "المفضلة",
						"حجوزاتي", getResources().getString(R.string.str_pending_reservations_ar), hostLabel, "صفحتي",
						"المزيد", "إشعارات", "اللغة", "تسجيل الخروج" };
			}

			// English rows use drawer_list_item and every other language uses drawer_list_item_ar.
			if (language.equalsIgnoreCase("En")) {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item, drawerItems);
			} else {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item_ar, drawerItems);
			}
			
			// setAdapter replaces the rows shown in the drawer list with the new labels.
			drawerList.setAdapter(drawerAdapter);

		} else {

			englishDrawerItems = new String[] { "", "Home", "Favorite",
					"Bookings", "Site Visit Request", hostLabel, "My Profile", "More",
					"Notifications", "Language", "Sign in" };

			if (language.equalsIgnoreCase("En")) {

				drawerItems = new String[] { "", "Home", "Favorite",
						"Bookings", "Site Visit Request", hostLabel, "My Profile", "More",
						"Notifications", "Language", "Sign in" };

			} else {
				drawerItems = new String[] { "", "الرئيسية", "المفضلة",
						"حجوزاتي", getResources().getString(R.string.str_pending_reservations_ar), hostLabel, "صفحتي", "المزيد",
						"إشعارات", "اللغة", "تسجيل الدخول" };
			}

			if (language.equalsIgnoreCase("En")) {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item, drawerItems);
			} else {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item_ar, drawerItems);
			}
			
			drawerList.setAdapter(drawerAdapter);
		}
	}

	/**
	 * Builds the 10-entry host menu in the order of the host branches of onDrawerItemSelected. The
	 * last label follows host login, but the host branch of case 9 does not read it and always
	 * signs out.
	 */
	public void updateHostDrawerMenu() {

		if (hostPrefs.getString("login_status", "").contains("loggedin")) {

			englishDrawerItems = new String[] { "", "Dashboard",
					"Property Registration", "Bookings", "User", "Host Profile", "More",
					"Notifications", "Language", "Sign out" };

			// Apart from the final label, both host lists are the same in each language.
			if (language.equalsIgnoreCase("En")) {
				drawerItems = new String[] { "", "Dashboard",
						"Property Registration", "Bookings", "User", "Host Profile", "More",
						"Notifications", "Language", "Sign out" };

			} else {

				drawerItems = new String[] { "", "الصفحه الرئيسية",
						"تسجيل القاعة", "حجوزاتي", "صفحة البحث",
						"معلوماتي", "المزيد", "إشعارات", "اللغة", "تسجيل الخروج" };
			}

			if (language.equalsIgnoreCase("En")) {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item, drawerItems);
			} else {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item_ar, drawerItems);
			}
			
			drawerList.setAdapter(drawerAdapter);

		} else {

			englishDrawerItems = new String[] { "", "Dashboard",
					"Property Registration", "Bookings", "User", "Host Profile", "More",
					"Notifications", "Language", "Sign in" };

			if (language.equalsIgnoreCase("En")) {

				drawerItems = new String[] { "", "Dashboard",
						"Property Registration", "Bookings", "User", "Host Profile", "More",
						"Notifications", "Language", "Sign in" };

			} else {

				drawerItems = new String[] { "", "الصفحه الرئيسية",
						"تسجيل القاعة", "حجوزاتي", "صفحة البحث",
						"معلوماتي", "المزيد", "إشعارات", "اللغة", "تسجيل الدخول" };
			}

			if (language.equalsIgnoreCase("En")) {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item, drawerItems);
			} else {
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item_ar, drawerItems);
			}
			
			drawerList.setAdapter(drawerAdapter);
		}
	}

	/**
	 * show() commits the fragment transaction later, so executePendingTransactions runs it now;
	 * only then has the dialog been created and getDialog() can return it for the listener below.
	 */
	public void showSearchDialog() {

		final SearchDialogFragment searchDialog = SearchDialogFragment
				.newInstance();
		searchDialog.show(getSupportFragmentManager(), "dialog");
		getSupportFragmentManager().executePendingTransactions();

		// Replaces the dialog's dismiss listener with one that dismisses the fragment as well, so
		// closing the dialog window also removes the fragment.
		searchDialog.getDialog().setOnDismissListener(
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						if (searchDialog != null) {
							searchDialog.dismiss();
						}

					}
				});

	}

	/**
	 * Search dialog for the property stored at GalleryPagerAdapter.images at selectedPosition. It
	 * opens with today and tomorrow, lets the check-in picker chain into the check-out picker, and
	 * on submit reads the counts, checks gender and capacity, and posts an availability request
	 * whose answer prices the stay and opens ResortDetailsActivity.
	 */
	public static class SearchDialogFragment extends DialogFragment {
		View rootView;

		EditText menInput, womenInput, guestsInput;
		TextView numberOfDaysText, submitButton, menLabel, womenLabel,
				kitchenLabel, guestsLabel;
		TextView checkInDayText, checkInMonthText, checkInWeekdayText;
		TextView checkOutDayText, checkOutMonthText, checkOutWeekdayText;
		ImageView manCheckBox, womanCheckBox, kitchenCheckBox, closeButton;
		RelativeLayout manLayout, womanLayout, kitchenLayout;
		RelativeLayout menCountLayout, womenCountLayout, guestsLayout;
		RelativeLayout checkInLayout, checkOutLayout;
		AlertDialog alertDialog;

		static SearchDialogFragment newInstance() {
			SearchDialogFragment f = new SearchDialogFragment();
			return f;
		}

		/**
		 * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
		 */
		public static final String[] MONTH_NAMES = new String[] { "Jan", "Feb",
				"Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
				"Dec" };
		/**
		 * Indexed by Calendar.DAY_OF_WEEK minus 1, since that field runs from 1 for Sunday to 7
		 * for Saturday.
		 */
		public static final String[] WEEKDAY_NAMES = new String[] { "Sun",
				"Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

		/**
		 * The man option starts selected and the woman and kitchen options unselected; the click
		 * handlers flip these flags, and submit reads them.
		 */
		Boolean manSelected = true;
		Boolean womanSelected = false;
		Boolean kitchenSelected = false;
		/**
		 * Dates are parsed from "yyyy-MM-dd" text, so each holds midnight of its day; todayDate is
		 * fixed when the dialog opens and is the base for validateMinimumStay.
		 */
		Date checkInDate = null;
		Date checkOutDate = null;
		Date todayDate = null;
		String checkInString = null;
		String checkOutString = null;
		/**
		 * dayCount is the inclusive day count set by updateStayDuration; guestCount is set by
		 * readGuestCounts and compared against the property's limits on submit.
		 */
		long dayCount = 0;
		int guestCount = 0;
		/**
		 * Both come from the availability response and are used by computePrice; discount is a
		 * percentage of the total.
		 */
		float rate;
		float discount;

		/**
		 * Months here use Calendar's zero-based numbering; every place that builds a date string
		 * adds 1.
		 */
		private int checkInDay, checkInMonth, checkInYear;
		private int checkOutDay, checkOutMonth, checkOutYear;

		/**
		 * weekdaysList holds one comma-separated weekday name per day of the stay. firstWeekday is
		 * set only by the first computeWeekdays run of this fragment, because nothing sets
		 * firstWeekdaySet back to false.
		 */
		String weekdaysList = "", firstWeekday = "";
		Boolean firstWeekdaySet = false;

		/**
		 * Joins the lines of the response without their line breaks, which leaves JSON text
		 * intact, and closes the stream once it is fully read.
		 */
		private static String readStream(InputStream is) throws IOException {
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(is));
			String line = "";
			String result = "";

			while ((line = bufferReader.readLine()) != null)
				result += line;

			is.close();
			return result;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// The Arabic layout is chosen for any language other than "En"; both layouts must
			// contain every id looked up below.
			if (MainActivity.language.equalsIgnoreCase("En")) {
				rootView = inflater.inflate(
						R.layout.popup_banners_search, container,
						false);
			} else {
				rootView = inflater.inflate(
						R.layout.popup_banners_search_ar,
						container, false);
			}
			checkInDayText = (TextView) rootView
					.findViewById(R.id.tv_checkin_date);
			checkOutDayText = (TextView) rootView
					.findViewById(R.id.tv_checkout_date);
			closeButton = (ImageView) rootView
					.findViewById(R.id.close_dialog);
			submitButton = (TextView) rootView
					.findViewById(R.id.tv_submit);
			manLayout = (RelativeLayout) rootView
					.findViewById(R.id.layout_man);
			womanLayout = (RelativeLayout) rootView
					.findViewById(R.id.layout_woman);
			kitchenLayout = (RelativeLayout) rootView
					.findViewById(R.id.layout_kitchen);
			menCountLayout = (RelativeLayout) rootView
					.findViewById(R.id.layout_NoOfMen);
			womenCountLayout = (RelativeLayout) rootView
					.findViewById(R.id.layout_numOfWomen);
			guestsLayout = (RelativeLayout) rootView
					.findViewById(R.id.layout_guests);
			
			checkInLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkin);
			checkOutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_checkout);
			
			manCheckBox = (ImageView) rootView
					.findViewById(R.id.cb_man);
			womanCheckBox = (ImageView) rootView
					.findViewById(R.id.cb_woman);
			kitchenCheckBox = (ImageView) rootView
					.findViewById(R.id.cb_kitchen);
			checkInDayText = (TextView) rootView
					.findViewById(R.id.tv_checkin_date);
			checkInMonthText = (TextView) rootView
					.findViewById(R.id.tv_checkin_month);
			checkInWeekdayText = (TextView) rootView
					.findViewById(R.id.tv_checkin_week);
			checkOutDayText = (TextView) rootView
					.findViewById(R.id.tv_checkout_date);
			checkOutMonthText = (TextView) rootView
					.findViewById(R.id.tv_checkout_month);
			checkOutWeekdayText = (TextView) rootView
					.findViewById(R.id.tv_checkout_week);
			guestsInput = (EditText) rootView
					.findViewById(R.id.tv_num_of_guests);
			numberOfDaysText = (TextView) rootView
					.findViewById(R.id.tv_number_of_days);
			menInput = (EditText) rootView
					.findViewById(R.id.tv_num_of_men);
			womenInput = (EditText) rootView
					.findViewById(R.id.tv_num_of_women);
			menLabel = (TextView) rootView
					.findViewById(R.id.tvNumOfMen);
			womenLabel = (TextView) rootView
					.findViewById(R.id.tvNumOfWomen);
			kitchenLabel = (TextView) rootView
					.findViewById(R.id.tvKitchen);
			guestsLabel = (TextView) rootView
					.findViewById(R.id.tvnumOfGuests);
			// This second lookup replaces the tv_submit view bound above, so the submit listener
			// below is attached to the tv_search view.
			submitButton = (TextView) rootView
					.findViewById(R.id.tv_search);
			
			
			// The selected property's getSellerUrl() text, compared without regard to case, picks
			// the inputs: "Wedding Hall" shows one guest count and the kitchen option, "Banquet
			// Hall" shows separate men and women counts, "Resort" shows a guest count only, and
			// any other value keeps the layout's defaults. readGuestCounts uses the same test to
			// decide which fields to read.
			if(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getSellerUrl().equalsIgnoreCase("Wedding Hall")){
				menLabel.setVisibility(View.GONE);
				womenLabel.setVisibility(View.GONE);
				guestsLabel.setVisibility(View.VISIBLE);
				kitchenLabel.setVisibility(View.VISIBLE);
				menCountLayout.setVisibility(View.GONE);
				womenCountLayout.setVisibility(View.GONE);
				guestsLayout.setVisibility(View.VISIBLE);
				kitchenLayout.setVisibility(View.VISIBLE);
			}else if(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getSellerUrl().equalsIgnoreCase("Banquet Hall")){
				menLabel.setVisibility(View.VISIBLE);
				womenLabel.setVisibility(View.VISIBLE);
				guestsLabel.setVisibility(View.GONE);
				kitchenLabel.setVisibility(View.GONE);
				menCountLayout.setVisibility(View.VISIBLE);
				womenCountLayout.setVisibility(View.VISIBLE);
				guestsLayout.setVisibility(View.GONE);
				kitchenLayout.setVisibility(View.GONE);
			}else if(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getSellerUrl().equalsIgnoreCase("Resort")){
				menLabel.setVisibility(View.GONE);
				womenLabel.setVisibility(View.GONE);
				guestsLabel.setVisibility(View.VISIBLE);
				kitchenLabel.setVisibility(View.GONE);
				menCountLayout.setVisibility(View.GONE);
				womenCountLayout.setVisibility(View.GONE);
				guestsLayout.setVisibility(View.VISIBLE);
				kitchenLayout.setVisibility(View.GONE);
			}
			
			

			// The default stay runs from today to tomorrow.
			final Calendar calendar = Calendar.getInstance();
			checkInYear = calendar.get(Calendar.YEAR);
			checkInMonth = calendar.get(Calendar.MONTH);
			checkInDay = calendar.get(Calendar.DAY_OF_MONTH);

			// Pads the day to two digits, so the 5th shows as "05" and the 12th as "12".
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				checkInDayText.setText("0"
						+ calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				checkInDayText.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
			}

			checkInMonthText
					.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
			checkInWeekdayText.setText(WEEKDAY_NAMES[calendar
					.get(Calendar.DAY_OF_WEEK) - 1]);

			// Calendar.add rolls over month and year, so the last day of December is followed by
			// the 1st of January of the next year, with month index 0.
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			checkOutYear = calendar.get(Calendar.YEAR);
			checkOutMonth = calendar.get(Calendar.MONTH);
			checkOutDay = calendar.get(Calendar.DAY_OF_MONTH);

			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				checkOutDayText.setText("0"
						+ calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				checkOutDayText
						.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
			}

			checkOutMonthText.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
			checkOutWeekdayText.setText(WEEKDAY_NAMES[calendar
					.get(Calendar.DAY_OF_WEEK) - 1]);

			// The strings are built without padding, so month index 0 and day 5 give "...-1-5";
			// the parse reads the shorter numbers and format writes them back padded as
			// "...-01-05".
			String dateString = checkInYear + "-" + (checkInMonth + 1) + "-"
					+ checkInDay;
			String dateString2 = checkOutYear + "-" + (checkOutMonth + 1) + "-"
					+ checkOutDay;

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			try {

				checkInDate = dateFormat.parse(dateString);
				checkOutDate = dateFormat.parse(dateString2);
				// Parsed from the same text as check-in, so at open the check-in date equals today
				// and validateMinimumStay counts from this day.
				todayDate = dateFormat.parse(dateString);

				checkInString = dateFormat.format(checkInDate);
				checkOutString = dateFormat.format(checkOutDate);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Publishing the defaults at once means ResortSearchFragment and ApiUrls hold the
			// today-to-tomorrow range even if no picker is ever used, and weekdaysList covers
			// those two days.
			saveSearchFields();
			computeWeekdays();

			checkInLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Choosing a check-in date continues straight into the check-out picker.
					showCheckInPicker();

				}
			});

			checkOutLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Arguments go in year, day, month order to match the parameters, and the
					// month is passed 1-based because showCheckOutPicker builds its date text from
					// it.
					showCheckOutPicker(checkInYear, checkInDay, (checkInMonth + 1));
				}
			});

			
			
			// Each tap flips the flag and swaps the image; the flags alone are read at submit
			// time.
			manLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (manSelected) {
						manSelected = false;
						manCheckBox.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_unselected));
					} else {
						manSelected = true;
						manCheckBox.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_selected));
					}
				}
			});

			womanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (womanSelected) {
						womanSelected = false;
						womanCheckBox.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_unselected));
					} else {
						womanSelected = true;
						womanCheckBox.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_selected));
					}
				}
			});

			// The kitchen option uses the same selected and unselected images as the gender
			// options.
			kitchenLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (kitchenSelected) {
						kitchenSelected = false;
						kitchenCheckBox.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_unselected));
					} else {
						kitchenSelected = true;
						kitchenCheckBox.setImageDrawable(getResources().getDrawable(
								R.drawable.gender_selected));
					}
				}
			});

			// readGuestCounts runs first so guestCount and the ApiUrls counts match the inputs;
			// then the first failing check wins: no gender chosen, more guests than getCount(), or
			// fewer than getQuantity(). Only when all pass is the request sent.
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					readGuestCounts();
					if (manSelected == false && womanSelected == false) {

						// This alert reads the language from LANGUAGE_PREFS, while the two
						// capacity alerts below read MainActivity.language.
						String language;

						SharedPreferences languagePrefs = getContext()
								.getSharedPreferences("LANGUAGE_PREFS",
										Context.MODE_PRIVATE);
						language = languagePrefs.getString("language", "En");

						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						View dialogView = getLayoutInflater().inflate(
								R.layout.alert_dialog, null);
						builder.setView(dialogView);
						// Not cancelable, so the OK button, which dismisses the alertDialog field,
						// is the way to close it.
						builder.setCancelable(false);

						TextView title = (TextView) dialogView
								.findViewById(R.id.title);
						TextView desc = (TextView) dialogView.findViewById(R.id.desc);
						TextView posBtn = (TextView) dialogView
								.findViewById(R.id.pos_btn);
						TextView ntrBtn = (TextView) dialogView
								.findViewById(R.id.ngt_btn);
						View vertLine = dialogView.findViewById(R.id.vert_line);

						ntrBtn.setVisibility(View.GONE);
						vertLine.setVisibility(View.GONE);

						if (language.equalsIgnoreCase("En")) {
							title.setText(getResources().getString(R.string.app_name));
							posBtn.setText(getResources().getString(
									R.string.str_btn_ok));
							desc.setText("Please select Gender");
						} else {
							title.setText(getResources().getString(
									R.string.app_name_ar));
							posBtn.setText(getResources().getString(
									R.string.str_btn_ok_ar));
							desc.setText("يرجى تحديد الجنس");
						}

						posBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// alertDialog is assigned just below, after this listener is set
								// but before show(), so it is in place by the time the button can
								// be pressed.
								alertDialog.dismiss();
							}
						});

						alertDialog = builder.create();
						alertDialog.show();
						// The window's attributes are adjusted after show(); the width is 85% of
						// the screen, so 1080 px gives (int) 918.0 = 918 px, and the height wraps
						// the content.
						LayoutParams lp = new LayoutParams();
						Window window = alertDialog.getWindow();
						window.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						lp.copyFrom(window.getAttributes());
						Display display = getActivity().getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						lp.width = (int) (width * 0.85);
						lp.height = LayoutParams.WRAP_CONTENT;
						window.setAttributes(lp);

					} else if (guestCount > GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
							.getCount()) {

						// Example: a property whose getCount() is 300 with 350 guests entered
						// fails here. If the guest field could not be parsed, guestCount keeps its
						// previous value, which is 0 on first use.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						View dialogView = getLayoutInflater().inflate(
								R.layout.alert_dialog, null);
						builder.setView(dialogView);
						builder.setCancelable(false);

						TextView title = (TextView) dialogView
								.findViewById(R.id.title);
						TextView desc = (TextView) dialogView.findViewById(R.id.desc);
						TextView posBtn = (TextView) dialogView
								.findViewById(R.id.pos_btn);
						TextView ntrBtn = (TextView) dialogView
								.findViewById(R.id.ngt_btn);
						View vertLine = dialogView.findViewById(R.id.vert_line);

						ntrBtn.setVisibility(View.GONE);
						vertLine.setVisibility(View.GONE);

						if (MainActivity.language
								.equalsIgnoreCase("En")) {
							title.setText(getResources().getString(R.string.app_name));
							posBtn.setText(getResources().getString(
									R.string.str_btn_ok));
							// The English message ends with the maximum; the Arabic one below puts
							// the number first.
							desc.setText("Maximum Capacity of this property is "
									+ GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getCount());
						} else {
							title.setText(getResources().getString(
									R.string.app_name_ar));
							posBtn.setText(getResources().getString(
									R.string.str_btn_ok_ar));
							desc.setText(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
									.getCount()
									+ "الحد الأقصى لسعة القاعة ");
						}

						posBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});

						alertDialog = builder.create();
						alertDialog.show();
						LayoutParams lp = new LayoutParams();
						Window window = alertDialog.getWindow();
						window.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						lp.copyFrom(window.getAttributes());
						Display display = getActivity().getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						lp.width = (int) (width * 0.85);
						lp.height = LayoutParams.WRAP_CONTENT;
						window.setAttributes(lp);

					} else if (guestCount < GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
							.getQuantity()) {

						// Example: with getQuantity() at 50 and 30 guests entered, this minimum
						// check shows its alert and no request is sent.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						View dialogView = getLayoutInflater().inflate(
								R.layout.alert_dialog, null);
						builder.setView(dialogView);
						builder.setCancelable(false);

						TextView title = (TextView) dialogView
								.findViewById(R.id.title);
						TextView desc = (TextView) dialogView.findViewById(R.id.desc);
						TextView posBtn = (TextView) dialogView
								.findViewById(R.id.pos_btn);
						TextView ntrBtn = (TextView) dialogView
								.findViewById(R.id.ngt_btn);
						View vertLine = dialogView.findViewById(R.id.vert_line);

						ntrBtn.setVisibility(View.GONE);
						vertLine.setVisibility(View.GONE);

						if (MainActivity.language
								.equalsIgnoreCase("En")) {
							title.setText(getResources().getString(R.string.app_name));
							posBtn.setText(getResources().getString(
									R.string.str_btn_ok));
							desc.setText("Minimum Capacity of this property is "
									+ GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getQuantity());
						} else {
							title.setText(getResources().getString(
									R.string.app_name_ar));
							posBtn.setText(getResources().getString(
									R.string.str_btn_ok_ar));
							desc.setText(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
									.getQuantity()
									+ "الحد الأدنى لسعة القاعة ");
						}

						posBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});

						alertDialog = builder.create();
						alertDialog.show();
						LayoutParams lp = new LayoutParams();
						Window window = alertDialog.getWindow();
						window.setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						lp.copyFrom(window.getAttributes());
						Display display = getActivity().getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						int width = size.x;
						lp.width = (int) (width * 0.85);
						lp.height = LayoutParams.WRAP_CONTENT;
						window.setAttributes(lp);

					} else {
						// The kitchen choice is published through ApiUrls.kitchenSelected for other
						// screens. MainActivity.onCreate resets it to 0.
						if (kitchenSelected) {
							ApiUrls.kitchenSelected = 1;
						} else {
							ApiUrls.kitchenSelected = 0;
						}

						// The body has the shape {"SearchDetails":{...}}: ResortTypeId, CityId and
						// ResortId come from getImageUrl(), getBrand() and getMaterial() of the
						// selected entry, and the count and both dates pass through
						// ApiUrls.formatPrice before being added.
						JSONObject jsonObject = new JSONObject();
						try {
							JSONObject jsonObject2 = new JSONObject();
							jsonObject2.put("ResortTypeId",
									GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getImageUrl());
							jsonObject2.put("CityId",
									GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getBrand());
							jsonObject2.put("IsMan", manSelected);
							jsonObject2.put("IsWoman", womanSelected);
							jsonObject2.put("IsKitchen", kitchenSelected);
							jsonObject2.put("NoOfCapacity", ApiUrls.formatPrice(Integer
									.toString(guestCount)));
							jsonObject2.put("StartDate",
									ApiUrls.formatPrice(checkInString));
							jsonObject2.put("EndDate",
									ApiUrls.formatPrice(checkOutString));
							jsonObject2.put("ResortId", GalleryPagerAdapter.images.get(
									GalleryPagerAdapter.selectedPosition).getMaterial());
							// userId here is MainActivity's static field, which onCreate reads
							// with the default "0", so a signed-out user normally sends "0" rather
							// than "-1".
							if (userId == null) {
								jsonObject2.put("UserId", "-1");
							} else {
								jsonObject2.put("UserId", userId);
							}

							jsonObject.put("SearchDetails", jsonObject2);

							Log.i("TAG", jsonObject.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The JSON text is the task's only parameter; the task posts it and takes
						// over the spinner, pricing and navigation.
						SearchAvailabilityTask availabilityTask = new SearchAvailabilityTask();
						availabilityTask.execute(jsonObject.toString());
					}
				}
			});

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the dialog without sending anything; values already published by
					// saveSearchFields stay in the static fields.
					getDialog().dismiss();
				}
			});

			return rootView;
		}

		/**
		 * Takes the check-in date as year, day and 1-based month, re-parses it into checkInDate
		 * and checkInString, refreshes the check-in weekday label and uses that date as the
		 * picker's earliest selectable day.
		 */
		public void showCheckOutPicker(int year, int day, int month) {

			final Calendar calendar = Calendar.getInstance();

			long startDate = calendar.getTimeInMillis();

			// Unpadded text such as "...-3-7" still parses to the 7th of March, with month index
			// 2.
			String dateString = year + "-" + month + "-" + day;

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

			try {

				checkInDate = dateFormat.parse(dateString);
				checkInString = dateFormat.format(checkInDate);

				startDate = checkInDate.getTime();

				calendar.setTime(checkInDate);
				int day2 = calendar.get(Calendar.DAY_OF_WEEK);
				// The check-in weekday label is refreshed here, not in showCheckInPicker, so it
				// updates once a new check-in reaches this method.
				checkInWeekdayText.setText(WEEKDAY_NAMES[day2 - 1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Copying the check-in values makes the picker open on the check-in day rather than on
			// the old check-out.
			checkOutYear = checkInYear;
			checkOutMonth = checkInMonth;
			checkOutDay = checkInDay;

			DatePickerDialog picker = new DatePickerDialog(getContext(),
					R.style.DialogTheme,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// monthOfYear from the DatePicker is zero-based, matching
							// checkOutMonth and MONTH_NAMES, and 1 is added only in the date text.
							checkOutYear = year;
							checkOutDay = dayOfMonth;
							checkOutMonth = monthOfYear;

							if (checkOutDay < 10) {
								checkOutDayText.setText("0" + checkOutDay);
							} else {
								checkOutDayText.setText("" + checkOutDay);
							}

							checkOutMonthText
									.setText(MONTH_NAMES[checkOutMonth]);

							String dateString = checkOutYear + "-"
									+ (checkOutMonth + 1) + "-" + checkOutDay;

							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd");

							try {
								checkOutDate = dateFormat.parse(dateString);
								checkOutString = dateFormat
										.format(checkOutDate);

								calendar.setTime(checkOutDate);
								int day2 = calendar.get(Calendar.DAY_OF_WEEK);
								checkOutWeekdayText.setText(WEEKDAY_NAMES[day2 - 1]);

								
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Each confirmed check-out recomputes the day count, the stay flags,
							// the published fields and the weekday list.
							updateStayDuration();
						}
					}, checkOutYear, checkOutMonth, checkOutDay);

			String alertMessage = null;

			// language resolves to MainActivity's static field, which this nested class can read
			// directly.
			if (language.equalsIgnoreCase("En")) {

				alertMessage = "Select Check Out Date";

			} else {
				alertMessage = "تاريخ المغادرة";
			}

			// The picker cannot go earlier than check-in, and a cancelled pick moves an older
			// check-out to check-in, so check-out is never before check-in and dayCount stays at
			// least 1.
			picker.getDatePicker().setMinDate(startDate);
			// When a cancel leaves check-out before check-in, the picker is moved to the check-in
			// day and a positive button press is simulated; that runs onDateSet above, so
			// updateStayDuration sees the same day twice and dayCount becomes 1.
			picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// a cancelled pick must not leave check-out before check-in
					if (checkOutDate != null && checkInDate != null && checkOutDate.before(checkInDate)) {
						DatePickerDialog picker = (DatePickerDialog) dialog;
						picker.getDatePicker().updateDate(checkInYear, checkInMonth, checkInDay);
						picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			picker.setInverseBackgroundForced(true);
			picker.setMessage(alertMessage);
			picker.show();
		}
		
		/**
		 * The check-in picker cannot go before today and cannot be cancelled, and confirming it
		 * always opens the check-out picker, so a new check-in is always followed by a check-out
		 * choice.
		 */
		public void showCheckInPicker() {

		final Calendar calendar = Calendar.getInstance();

		DatePickerDialog picker = new DatePickerDialog(getContext(),
				R.style.DialogTheme,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						checkInYear = year;
						checkInDay = dayOfMonth;
						checkInMonth = monthOfYear;

						if (checkInDay < 10) {
							checkInDayText.setText("0" + checkInDay);
						} else {
							checkInDayText.setText("" + checkInDay);
						}

						checkInMonthText.setText(MONTH_NAMES[checkInMonth]);

					
					    // The check-in weekday text is refreshed inside showCheckOutPicker from
					    // these values.
					    showCheckOutPicker(checkInYear, checkInDay, (checkInMonth + 1));
					}
				}, checkInYear, checkInMonth, checkInDay);

		String alertMessage = null;

		if (language.equalsIgnoreCase("En")) {

			alertMessage = "Select Check In Date";

		} else {
			alertMessage = "تاريخ الوصول";
		}

		// The earliest selectable day is the moment this picker opens, so past days cannot be
		// chosen.
		picker.getDatePicker().setMinDate(calendar.getTimeInMillis());
		picker.setCancelable(false);
		picker.setMessage(alertMessage);
		picker.show();
	}

		/**
		 * Both dates must be set before this runs. The count is inclusive: check-in on the 10th
		 * and check-out on the 12th differ by 172,800,000 ms, which TimeUnit turns into 2 days,
		 * plus 1 gives 3.
		 */
		public void updateStayDuration() {

			long difference = checkOutDate.getTime() - checkInDate.getTime();

			dayCount = TimeUnit.DAYS.convert(difference,
					TimeUnit.MILLISECONDS) + 1;
			numberOfDaysText.setText("" + dayCount);
			// The flags are set before saveSearchFields so the whole set of published values
			// matches the new range.
			validateMinimumStay();
			saveSearchFields();
			computeWeekdays();
		}

		/**
		 * Counts days from the day the dialog opened to check-in, inclusive: check-in left at
		 * today gives 0 + 1 = 1 and minStayMet false, while check-in two days later gives 3 and
		 * sets it true.
		 */
		public void validateMinimumStay() {

			long difference = checkInDate.getTime() - todayDate.getTime();

			long dayDiff = TimeUnit.DAYS
					.convert(difference, TimeUnit.MILLISECONDS) + 1;

			if (dayDiff >= 3l) {
				ResortSearchFragment.minStayMet = true;
			} else {
				ResortSearchFragment.minStayMet = false;
			}

			if (dayDiff >= 1l) {
				ResortSearchFragment.minStayError = false;
			} else {
				ResortSearchFragment.minStayError = false;
			}
		}

		/**
		 * Copies the text shown in the six date labels and the day count into
		 * ResortSearchFragment, and the padded yyyy-MM-dd strings into ApiUrls. It reads the
		 * views, so it must run after their text is set; it runs at open, after each check-out and
		 * at submit.
		 */
		public void saveSearchFields() {
			ResortSearchFragment.checkInDay = checkInDayText.getText().toString();
			ResortSearchFragment.checkInMonth = checkInMonthText.getText().toString();
			ResortSearchFragment.checkInWeekDay = checkInWeekdayText.getText().toString();
			ResortSearchFragment.checkOutDay = checkOutDayText.getText().toString();
			ResortSearchFragment.checkOutMonth = checkOutMonthText.getText().toString();
			ResortSearchFragment.checkOutWeekDay = checkOutWeekdayText.getText().toString();
			ResortSearchFragment.numberOfDaysText2 = numberOfDaysText.getText().toString();
			ApiUrls.checkInDate = checkInString;
			ApiUrls.checkOutDate = checkOutString;
		}

		/**
		 * Walks a Calendar one day at a time from check-in through check-out inclusive; for a
		 * Friday check-in and Sunday check-out the result is "Friday,Saturday,Sunday". Both dates
		 * must be non-null, and if check-out comes before check-in the loop stops at once and the
		 * list stays empty.
		 */
		public void computeWeekdays() {
			Calendar checkInCalendar = Calendar.getInstance();
			checkInCalendar.setTime(checkInDate);

			Calendar checkOutCalendar = Calendar.getInstance();
			checkOutCalendar.setTime(checkOutDate);

			// Reset on every call so the list covers only the current range.
			weekdaysList = "";
			// collect the weekday names of every day from check-in to check-out
			while (true) {

				if (checkInCalendar.after(checkOutCalendar))
					break;

				// Calendar numbers days from 1 for Sunday to 7 for Saturday; each branch adds the
				// full English name that computePrice matches.
				if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 7) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Saturday";
						if (!firstWeekdaySet) {
							firstWeekday = "Saturday";
							firstWeekdaySet = true;
						}

					} else {
						weekdaysList += ",Saturday";
					}

				} else if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 1) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Sunday";
						if (!firstWeekdaySet) {
							firstWeekday = "Sunday";
							firstWeekdaySet = true;
						}

					} else {
						weekdaysList += ",Sunday";
					}

				} else if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 2) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Monday";
						if (!firstWeekdaySet) {
							firstWeekday = "Monday";
							firstWeekdaySet = true;
						}
					} else {
						weekdaysList += ",Monday";
					}

				} else if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 3) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Tuesday";
						if (!firstWeekdaySet) {
							firstWeekday = "Tuesday";
							firstWeekdaySet = true;
						}
					} else {
						weekdaysList += ",Tuesday";
					}

				} else if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 4) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Wednesday";
						if (!firstWeekdaySet) {
							firstWeekday = "Wednesday";
							firstWeekdaySet = true;
						}
					} else {
						weekdaysList += ",Wednesday";
					}

				} else if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 5) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Thursday";
						if (!firstWeekdaySet) {
							firstWeekday = "Thursday";
							firstWeekdaySet = true;
						}
					} else {
						weekdaysList += ",Thursday";
					}

				} else if (checkInCalendar.get(Calendar.DAY_OF_WEEK) == 6) {
					if (weekdaysList.equals("")) {
						weekdaysList = "Friday";
						if (!firstWeekdaySet) {
							firstWeekday = "Friday";
							firstWeekdaySet = true;
						}
					} else {
						weekdaysList += ",Friday";
					}

				}
				// Advancing by one day rolls over month and year ends, and the loop ends once the
				// calendar passes the check-out day.
				checkInCalendar.add(Calendar.DAY_OF_MONTH, 1);
			}

		}

		/**
		 * Publishes the date fields, then sets guestCount and the ApiUrls counts. A parse failure
		 * on empty or non-numeric text jumps to the catch and leaves guestCount and any ApiUrls
		 * value not yet assigned at their previous values.
		 */
		public void readGuestCounts() {
			saveSearchFields();

			try {
				if (GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getSellerUrl()
						.equalsIgnoreCase("banquet hall")) {
					// For banquet halls the guest count is the sum of the selected sides: 40 men
					// and 60 women with both selected give 100; with neither selected guestCount
					// is left unchanged.
					if (manSelected && womanSelected) {
						guestCount = Integer.parseInt(menInput.getText()
								.toString())
								+ Integer.parseInt(womenInput.getText()
										.toString());
						ApiUrls.numberOfMen = menInput.getText().toString();
						ApiUrls.numberOfWomen = womenInput.getText().toString();
					} else if (manSelected) {
						guestCount = Integer.parseInt(menInput.getText()
								.toString());
						ApiUrls.numberOfMen = menInput.getText().toString();
						ApiUrls.numberOfWomen = "0";
					} else if (womanSelected) {
						guestCount = Integer.parseInt(womenInput.getText()
								.toString());
						ApiUrls.numberOfMen = "0";
						ApiUrls.numberOfWomen = womenInput.getText().toString();
					}
					ApiUrls.numberOfGuests = Integer.toString(guestCount);
				} else {
					// Other property types have one guest field: with both genders selected the
					// same number is stored as both the men and the women count, and guestCount is
					// parsed from it whatever the gender choice.
					if (manSelected && womanSelected) {
						ApiUrls.numberOfMen = guestsInput.getText().toString();
						ApiUrls.numberOfWomen = guestsInput.getText().toString();
					} else if (manSelected) {
						ApiUrls.numberOfMen = guestsInput.getText().toString();
						ApiUrls.numberOfWomen = "0";
					} else if (womanSelected) {
						ApiUrls.numberOfMen = "0";
						ApiUrls.numberOfWomen = guestsInput.getText().toString();
					}

					guestCount = Integer.parseInt(guestsInput.getText()
							.toString());
					ApiUrls.numberOfGuests = Integer.toString(guestCount);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Adds one amount per day in weekdaysList, taken from a field of the selected entry chosen
		 * by weekday and gender, then stores rate times that sum through setVideoUrl and the
		 * discounted amount through setListPrice. It must run after rate, discount and
		 * weekdaysList are set.
		 */
		public void computePrice() {

			DecimalFormat twoDForm = new DecimalFormat("0");
			float stayTotal;
			// An empty weekdaysList splits into one empty string, which matches no day name and so
			// adds nothing.
			String[] weekdaysCount = weekdaysList.split(",");
			// sum the price of every day of the stay
			if (!GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getSellerUrl()
					.equalsIgnoreCase("banquet hall")) {
				// flat price per day
				stayTotal = 0;
				for (int i = 0; i < weekdaysCount.length; i++) {
					if (manSelected) {
						// Both genders on a "wedding hall" read the getSummary to getFax set; a
						// man-only choice, or both genders on another type, reads the getComment
						// to getEmail set; a woman-only choice reads the getNote to getWebsite
						// set; no gender adds nothing.
						if (womanSelected && GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
								.getSellerUrl().equalsIgnoreCase("wedding hall")) {
							try {
								if (weekdaysCount[i].equalsIgnoreCase("Saturday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getSummary());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Sunday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getSurcharge());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Monday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getRating());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Tuesday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getWidth());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Wednesday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getRegion());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Thursday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getPostalCode());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Friday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getFax());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								if (weekdaysCount[i].equalsIgnoreCase("Saturday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getComment());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Sunday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getCost());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Monday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getTax());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Tuesday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getVolume());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Wednesday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getDepth());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Thursday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getCity());
								} else if (weekdaysCount[i]
										.equalsIgnoreCase("Friday")) {
									stayTotal += Float
											.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
													.getEmail());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (womanSelected) {
						try {
							if (weekdaysCount[i].equalsIgnoreCase("Saturday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getNote());
							} else if (weekdaysCount[i]
									.equalsIgnoreCase("Sunday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getFee());
							} else if (weekdaysCount[i]
									.equalsIgnoreCase("Monday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getShipping());
							} else if (weekdaysCount[i]
									.equalsIgnoreCase("Tuesday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getLength());
							} else if (weekdaysCount[i]
									.equalsIgnoreCase("Wednesday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getArea());
							} else if (weekdaysCount[i]
									.equalsIgnoreCase("Thursday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getAddress());
							} else if (weekdaysCount[i]
									.equalsIgnoreCase("Friday")) {
								stayTotal += Float
										.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
												.getWebsite());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// The kitchen amount from getPrice() is added once per stay, not once per day.
				if (kitchenSelected) {
					stayTotal += Float.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
							.getPrice());
				}
			} else if (manSelected && womanSelected) {
				// banquet halls are priced per guest
				stayTotal = 0;
				for (int i = 0; i < weekdaysCount.length; i++) {
					try {
						// Example for a Saturday with getComment "20", getNote "25", 40 men and 60
						// women: 20 × 40 + 25 × 60 = 800 + 1500 = 2300 is added.
						if (weekdaysCount[i].equalsIgnoreCase("Saturday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getComment())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getNote())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Sunday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getCost())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getFee())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Monday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getTax())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getShipping())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Tuesday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getVolume())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getLength())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Wednesday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getDepth())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getArea())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Thursday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getCity())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getAddress())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Friday")) {
							float singleManTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getEmail())
									* Integer.parseInt(ApiUrls.numberOfMen);
							float singleWomanTotal = Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getWebsite())
									* Integer.parseInt(ApiUrls.numberOfWomen);
							stayTotal += singleWomanTotal + singleManTotal;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (manSelected) {
				stayTotal = 0;
				for (int i = 0; i < weekdaysCount.length; i++) {
					try {
						if (weekdaysCount[i]
								.equalsIgnoreCase("Saturday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getComment())
									* Integer.parseInt(ApiUrls.numberOfMen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Sunday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getCost())
									* Integer.parseInt(ApiUrls.numberOfMen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Monday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getTax())
									* Integer.parseInt(ApiUrls.numberOfMen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Tuesday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getVolume())
									* Integer.parseInt(ApiUrls.numberOfMen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Wednesday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getDepth())
									* Integer.parseInt(ApiUrls.numberOfMen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Thursday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getCity())
									* Integer.parseInt(ApiUrls.numberOfMen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Friday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getEmail())
									* Integer.parseInt(ApiUrls.numberOfMen);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (womanSelected) {
				stayTotal = 0;
				for (int i = 0; i < weekdaysCount.length; i++) {
					try {
						if (weekdaysCount[i]
								.equalsIgnoreCase("Saturday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getNote())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Sunday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getFee())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Monday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getShipping())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Tuesday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getLength())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Wednesday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getArea())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Thursday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getAddress())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						} else if (weekdaysCount[i]
								.equalsIgnoreCase("Friday")) {
							stayTotal += Float
									.parseFloat(GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition)
											.getWebsite())
									* Integer.parseInt(ApiUrls.numberOfWomen);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// With neither gender selected the stay total is 0, and so are both stored prices.
				stayTotal = 0;
			}

			// The "0" pattern rounds to a whole number using DecimalFormat's default half-even
			// rounding, so 812.5 becomes "812". Example: a man-only Friday and Saturday with
			// getEmail "500" and getComment "400" sum to 900; with rate 1 this stores "900".
			GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).setVideoUrl(
					twoDForm.format(rate * stayTotal));

			// Discount is a percentage: continuing the example with discount 10, 900 − 10 / 100 ×
			// 900 = 810, stored as "810"; a zero or negative discount stores the full price.
			if (discount > 0) {
				float totalPrice = rate * stayTotal;
				float discountPrice = totalPrice - discount / 100 * totalPrice;
				GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).setListPrice(
						twoDForm.format(discountPrice));
			} else {
				GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).setListPrice(
						twoDForm.format(rate * stayTotal));
			}
		}

		// widen the dialog to 95% of the screen width
		@Override
		public void onStart() {
			super.onStart();
			// onStart runs once the dialog exists, so getDialog() is available; a 1080 px wide
			// screen gives (int) 1026.0 = 1026 px.
			int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
			int dialogHeight = LayoutParams.WRAP_CONTENT;
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(getDialog().getWindow().getAttributes());
			layoutParams.height = dialogHeight;
			layoutParams.width = dialogWidth;
			getDialog().getWindow().setAttributes(layoutParams);
		}

		/**
		 * Non-static so it can read and set the fragment's rate, discount, computePrice and
		 * dialog. onPreExecute runs on the main thread, doInBackground returns the response text,
		 * "no internet" or null, and onPostExecute turns that into a toast, an alert or
		 * navigation.
		 */
		public class SearchAvailabilityTask extends AsyncTask {

			InputStream is = null;
			String result = null;

			String connectionStatus;

			ACProgressFlower progressDialog;

			@Override
			protected void onPreExecute() {

				// The connectivity text is captured on the main thread before the background work
				// and compared with "Not connected to Internet" there.
				connectionStatus = NetworkUtils.getConnectivityStatusString(getContext());

				progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(
						-1).fadeColor(-12303292).build();
				progressDialog.show();

			}

			@Override
			protected Object doInBackground(Object... requestBody) {

				if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
					try {
						// create a new HttpClient and post header
						HttpClient httpClient = new DefaultHttpClient();
						// The search JSON is posted as a UTF-8 body with JSON Accept and
						// Content-type headers.
						HttpPost httpPost = new HttpPost(ApiUrls.CHECK_AVAILABILITY_URL);

						StringEntity entity = new StringEntity(
								(String) requestBody[0], "UTF-8");

						httpPost.setEntity(entity);
						// set the basic header values in the request
						// headers
						httpPost.setHeader("Accept", "application/json");
						httpPost.setHeader("Content-type", "application/json");

						// make a post call to the server
						HttpResponse httpResponse = httpClient
								.execute(httpPost);

						HttpEntity httpEntity = httpResponse.getEntity();
						is = httpEntity.getContent();

						// The body is returned once it has been read; any exception falls through
						// to return result, which is still null unless reading finished, and
						// onPostExecute shows "cannot reach server" for null.
						if (is != null) {
							result = readStream(is);
							Log.i("TAGs", "user response:" + result);
							return result;
						}
					} catch (Exception e) {
						try {

							// The inner catch covers a failure of this log call itself, such as a
							// null message.
							Log.d("InputStream", e.getLocalizedMessage());
						} catch (Exception e2) {
							Log.e("Buffer Error",
									"Error converting result "
											+ e2.toString());
						}
					}

					Log.i("TAG", "user response:" + result);
					return result;
				} else {

					// This fixed text is what onPostExecute matches to show the connection error
					// toast.
					return "no internet";
				}
			}

			@Override
			protected void onPostExecute(Object result) {

				// Null or empty responses and JSON errors each show "cannot reach server"; "no
				// internet" shows the connection error; anything else is parsed.
				String response = (String) result;

				JSONObject jsonObject;
				JSONArray jsonArray;

				try {

					if (response != null) {

						if (response.equalsIgnoreCase("no internet")) {

							Toast.makeText(getContext(),
									R.string.str_connection_error,
									Toast.LENGTH_SHORT).show();

						} else if (response.equals("")) {

							Toast.makeText(getContext(),
									"cannot reach server",
									Toast.LENGTH_SHORT).show();
						} else {

							// Expected shape:
							// {"success":[{"IsAvailable":"true","Rate":"1","Discount":"10"}]}; a
							// missing key or empty array throws JSONException and ends in the
							// toast below.
							jsonObject = new JSONObject(response);

							jsonArray = jsonObject.getJSONArray("success");

							jsonObject = jsonArray.getJSONObject(0);

							String isAvailable = jsonObject
									.getString("IsAvailable");

							// IsAvailable is compared as text, ignoring case; a value other than
							// "true" or "false" shows nothing, though the spinner is still
							// dismissed.
							if (isAvailable.equalsIgnoreCase("true")) {
								rate = Float.parseFloat(jsonObject
										.getString("Rate"));
								discount = Float.parseFloat(jsonObject
										.getString("Discount"));
								// computePrice needs rate and discount from this response and
								// writes the prices into the selected entry, so it must run before
								// that list is put into the intent.
								computePrice();
								// ResortDetails books with the type of the property chosen here.
								ApiUrls.resortTypeId = GalleryPagerAdapter.images.get(GalleryPagerAdapter.selectedPosition).getImageUrl();

								Intent i = new Intent(getActivity(),
										ResortDetailsActivity.class);
								// The whole images list and the selected position are passed, so
								// the details screen reads the prices computePrice just stored.
								i.putExtra("array", GalleryPagerAdapter.images);
								i.putExtra("position", GalleryPagerAdapter.selectedPosition);
								i.putExtra("class", "home");
								startActivity(i);

								// The search dialog closes only on an available result; an
								// unavailable result keeps it open behind the alert so the dates
								// can be changed.
								getDialog().dismiss();

							} else if (isAvailable.equalsIgnoreCase("false")) {

								// Same single-button alert as the submit checks, with the "not
								// available" text in the current language.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getContext());
								View v = getLayoutInflater().inflate(
										R.layout.alert_dialog, null);
								builder.setView(v);
								builder.setCancelable(false);

								TextView title = (TextView) v
										.findViewById(R.id.title);
								TextView desc = (TextView) v
										.findViewById(R.id.desc);
								TextView posBtn = (TextView) v
										.findViewById(R.id.pos_btn);
								TextView ntrBtn = (TextView) v
										.findViewById(R.id.ngt_btn);
								View vertLine = (View) v
										.findViewById(R.id.vert_line);

								ntrBtn.setVisibility(View.GONE);
								vertLine.setVisibility(View.GONE);

								if (MainActivity.language
										.equalsIgnoreCase("En")) {
									title.setText(getResources().getString(
											R.string.app_name));
									posBtn.setText(getResources().getString(
											R.string.str_btn_ok));
									desc.setText("Property is not available for these dates.");
								} else {
									title.setText(getResources().getString(
											R.string.app_name_ar));
									posBtn.setText(getResources().getString(
											R.string.str_btn_ok_ar));
									desc.setText("القاعة غير متوفرة في هذا التاريخ");
								}

								posBtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});

								alertDialog = builder.create();
								alertDialog.show();
								LayoutParams lp = new LayoutParams();
								Window window = alertDialog.getWindow();
								window.setBackgroundDrawable(new ColorDrawable(
										Color.TRANSPARENT));
								lp.copyFrom(window.getAttributes());
								Display display = getActivity()
										.getWindowManager()
										.getDefaultDisplay();
								Point size = new Point();
								display.getSize(size);
								int width = size.x;
								lp.width = (int) (width * 0.85);
								lp.height = LayoutParams.WRAP_CONTENT;
								window.setAttributes(lp);

							}
						}

					} else {

						Toast.makeText(getContext(), "cannot reach server",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getContext(), "cannot reach server",
							Toast.LENGTH_SHORT).show();
				}

				// The spinner is dismissed after every path above, including a JSON failure.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Sends a device-info URL through ApiClient.getResponse and ignores the answer: onPostExecute
	 * always dismisses the spinner and restarts MainActivity, which is how a language change
	 * reaches every label and layout.
	 */
	public class UpdateDeviceInfo extends AsyncTask {

		ACProgressFlower progressDialog;

		String connectionStatus;

		@Override
		protected void onPreExecute() {

			// The connection check is made on the main thread before the request; with no
			// connection the URL is never sent, but the restart still happens.
			connectionStatus = NetworkUtils.getConnectivityStatusString(MainActivity.this);

			progressDialog = new ACProgressFlower.Builder(
					MainActivity.this).direction(100).themeColor(-1)
					.fadeColor(-12303292).build();
			progressDialog.show();

		}

		@Override
		protected Object doInBackground(Object ... urls) {
			String response;

			if (!connectionStatus
					.equalsIgnoreCase("Not connected to Internet")) {
				response = new ApiClient().getResponse((String) urls[0]);
				Log.i("TAG", "user response:" + response);
			} else {

				return "no internet";
			}

			return response;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// A fresh MainActivity is started and this one finished, whether the request
			// succeeded, failed or was skipped.
			Intent i = new Intent(MainActivity.this,
					MainActivity.class);
			startActivity(i);
			finish();

			super.onPostExecute(result);
		}
	}

	/**
	 * Recreates the adapter from the current drawerItems without rebuilding the arrays, so labels
	 * only change through updateUserDrawerMenu or updateHostDrawerMenu.
	 */
	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("TAG", "broadcast received");

			if (language.equalsIgnoreCase("En")) {
				
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item, drawerItems);
			
			} else {
				
				drawerAdapter = new SideMenuAdapter(MainActivity.this,
						R.layout.drawer_list_item_ar, drawerItems);
			}
			
			drawerList.setAdapter(drawerAdapter);

			drawerAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * An open drawer is closed first; otherwise leaving needs two presses within the
	 * backPressedOnce window.
	 */
	@Override
	public void onBackPressed() {
		// The drawer is looked up again with the same id as the drawerLayout field.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {

			if (backPressedOnce) {

				super.onBackPressed();

			} else {

				backPressedOnce = true;
				Toast.makeText(MainActivity.this,
						"Press BACK again to exit.", Toast.LENGTH_SHORT)
						.show();

				// The Handler posts to the main thread, so the flag is cleared on the same thread
				// that reads it, 2000 ms after the first press.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						backPressedOnce = false;
					}
				}, 2000);
			}
		}
	}

	/**
	 * Each request code resumes the action that needed sign-in: 1 rebuilds the menu, 2 opens
	 * bookings, 8 site visits, 4 favorites, 5 the profile and 6 notifications, each after
	 * rebuilding the user menu; 7 restarts this activity and 3 switches to host mode. Any
	 * cancelled result rebuilds the user menu.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			updateUserDrawerMenu();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			updateUserDrawerMenu();
			Intent i2 = new Intent(MainActivity.this,
					OrderHistoryActivity.class);
			startActivity(
					i2,
					ActivityOptions
							.makeCustomAnimation(MainActivity.this,
									R.anim.enter_from_right,
									R.anim.exit_to_left).toBundle());
		} else if (requestCode == 8 && resultCode == RESULT_OK) {
			updateUserDrawerMenu();
			Intent i2 = new Intent(MainActivity.this,
					OrderPendingUserActivity.class);
			startActivity(
					i2,
					ActivityOptions
							.makeCustomAnimation(MainActivity.this,
									R.anim.enter_from_right,
									R.anim.exit_to_left).toBundle());
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			updateUserDrawerMenu();
			Intent i2 = new Intent(MainActivity.this,
					FavoriteResortsActivity.class);
			startActivity(
					i2,
					ActivityOptions
							.makeCustomAnimation(MainActivity.this,
									R.anim.enter_from_right,
									R.anim.exit_to_left).toBundle());
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			updateUserDrawerMenu();
			Intent i2 = new Intent(MainActivity.this,
					MyProfileActivity.class);
			startActivity(
					i2,
					ActivityOptions
							.makeCustomAnimation(MainActivity.this,
									R.anim.enter_from_right,
									R.anim.exit_to_left).toBundle());
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			updateUserDrawerMenu();
			Intent i2 = new Intent(MainActivity.this,
					UserNotificationsActivity.class);
			startActivity(
					i2,
					ActivityOptions
							.makeCustomAnimation(MainActivity.this,
									R.anim.enter_from_right,
									R.anim.exit_to_left).toBundle());
		} else if (requestCode == 7 && resultCode == RESULT_OK) {
			Intent i = new Intent(MainActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// After a host sign-in the mode is committed before the restart, so the new instance's
			// onCreate builds the host menu and dashboard.
			userPrefsEditor.putString("mode", "host");
			userPrefsEditor.commit();
			Intent i = new Intent(MainActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		} else if (requestCode == 3 && resultCode == RESULT_CANCELED) {
			updateUserDrawerMenu();
		} else if (resultCode == RESULT_CANCELED) {
			updateUserDrawerMenu();
		}
	}
}
