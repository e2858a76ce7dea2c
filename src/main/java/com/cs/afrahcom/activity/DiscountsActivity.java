/*
 * Lists the discounts of one resort and lets the user add or delete them. The resort arrives as
 * the first element of the "array" extra, and its id drives the LoadDiscountsTask request, which
 * fetches resort details and rebuilds the resort with its rush days and discounts before refilling
 * the swipe list. Swiping a row and confirming sends the matching discount id through
 * DeleteDiscountTask, which reloads the list when the reply carries a "Success" key. Returning
 * with RESULT_OK from the add screen also reloads. Every method reads and replaces the shared
 * resorts list, whose element 0 is the resort being shown.
 */
package com.cs.afrahcom.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.DiscountAdapter;
import com.cs.afrahcom.model.Attribute;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Variant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountsActivity extends AppCompatActivity
{
	/**
	 * Swipe list of discounts; row positions match the indexes of the discounts stored on
	 * resorts.get(0).
	 */
	SwipeMenuListView rushDaysListView;
	/**
	 * Element 0 is the resort every method reads; onCreate replaces this empty list with the
	 * intent extra, and each successful load clears it and puts the freshly parsed resort back at
	 * index 0.
	 */
	ArrayList<Product> resorts = new ArrayList<Product>();
	TextView addButton;
	TextView noRushDaysView;
	TextView propertyNameView;
	/**
	 * Sent with the add screen's request and checked again in onActivityResult, so both must use
	 * this same value.
	 */
	private static int addDiscountRequestCode = 2;
	DiscountAdapter discountAdapter;
	Toolbar toolbar;
	SharedPreferences languagePrefs;
	String language;
	AlertDialog deleteDialog;
	int deletePosition;

	/**
	 * Converts density-independent pixels to pixels for this display, truncating toward zero: at a
	 * density of 2.0, 90 dp gives 180 px, and at 1.5 it gives 135 px.
	 */
	private int dpToPx(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Reads the whole stream with the platform default charset and joins the lines without their
	 * line breaks, so a reply of "a\nb" comes back as "ab"; the stream is closed once reading
	 * ends.
	 */
	private static String readStreamToString(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder builder = new StringBuilder();
		String line = "";
		while ((line = reader.readLine()) != null)
		{
			builder.append(line);
		}
		in.close();
		return builder.toString();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Reload the discounts after one was added
		if ((requestCode == addDiscountRequestCode))
		{
			// A cancelled add screen leaves the list as it is.
			if (resultCode == RESULT_OK)
			{
				// Reloads from the server with the same URL that onCreate builds, so the list
				// shows the discount just added.
				String resortId = resorts.get(0).getCategory();
				new LoadDiscountsTask().execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any stored language other than "En" (case ignored) picks the Arabic layout and, further
		// on, the Arabic texts; with no stored value, English is used.
		languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");
		if (language.equalsIgnoreCase("En"))
		{
			setContentView(R.layout.activity_discount);
		}
		else
		{
			setContentView(R.layout.activity_discount_ar);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		addButton = (TextView) findViewById(R.id.tv_add);
		noRushDaysView = (TextView) findViewById(R.id.noRushDays);
		propertyNameView = (TextView) findViewById(R.id.propertyName);
		Intent intent = getIntent();
		// The extra must hold at least one Product; an empty or missing list makes the get(0)
		// calls below throw.
		resorts = (ArrayList<Product>) intent.getSerializableExtra("array");
		rushDaysListView = (SwipeMenuListView) findViewById(R.id.rushDaysListView);
		if (language.equalsIgnoreCase("En"))
		{
			// The English name is kept in brand and the Arabic name in color, matching how
			// LoadDiscountsTask fills them.
			propertyNameView.setText(resorts.get(0).getBrand());
		}
		else
		{
			propertyNameView.setText(resorts.get(0).getColor());
		}
		String resortId = resorts.get(0).getCategory();
		new LoadDiscountsTask().execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Opens the add screen in add mode with the current resort list; the result comes
				// back through onActivityResult under addDiscountRequestCode.
				Intent intent = new Intent(DiscountsActivity.this, AddDiscountsActivity.class);
				intent.putExtra("array", resorts);
				intent.putExtra("edit", false);
				startActivityForResult(intent, addDiscountRequestCode);
			}
		});
		// Rows of view type 0 get one red Delete button 90 dp wide; rows of any other view type
		// get no swipe menu items.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(final SwipeMenu menu)
			{
				switch (menu.getViewType())
				{
					case 0:
					{
						SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
						item.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
						item.setWidth(dpToPx(90));
						if (language.equalsIgnoreCase("En"))
						{
							item.setTitle("Delete");
						}
						else
						{
							item.setTitle("حذف");
						}
						item.setTitleSize(18);
						item.setTitleColor(Color.WHITE);
						menu.addMenuItem(item);
						break;
					}
				}
			}
		};
		rushDaysListView.setMenuCreator(creator);
		// Index 0 is the only menu item the creator adds, so it is the only case that needs
		// handling.
		rushDaysListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(final int position, final SwipeMenu menu, final int index)
			{
				switch (index)
				{
					case 0:
					{
						// Ask for confirmation before deleting the discount
						AlertDialog.Builder builder = new AlertDialog.Builder(DiscountsActivity.this);
						// The custom dialog layout supplies the message and the yes and no
						// buttons; setCancelable(false) means only those buttons close it.
						View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
						builder.setView(view);
						builder.setCancelable(false);
						TextView desc = (TextView) view.findViewById(R.id.desc);
						TextView pos = (TextView) view.findViewById(R.id.pos_btn);
						TextView ngt = (TextView) view.findViewById(R.id.ngt_btn);
						view.findViewById(R.id.vert_line);
						String info, posBtn, ngtBtn;
						if (language.equalsIgnoreCase("En"))
						{
							info = "Are you sure to delete this discount?";
							posBtn = getResources().getString(R.string.str_btn_yes);
							ngtBtn = getResources().getString(R.string.str_btn_no);
						}
						else
						{
							info = "هل انت متأكد من حذف هذا الخصم؟";
							posBtn = getResources().getString(R.string.str_btn_yes_ar);
							ngtBtn = getResources().getString(R.string.str_btn_no_ar);
						}
						desc.setText(info);
						pos.setText(posBtn);
						ngt.setText(ngtBtn);
						pos.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								// deleteDialog is assigned further down, before show(), so it is
								// set by the time either button can be tapped.
								deleteDialog.dismiss();
								deletePosition = position;
								// The adapter was built from this same discounts list, so the
								// swiped row position picks the matching discount: swiping the
								// third row gives position 2 and the id of the third discount.
								String discountId = resorts.get(0).getAttributes().get(position)
										.getLabel();
								String resortId = resorts.get(0).getCategory();
								try
								{
									// Builds a body such as
									// {"DeleteDiscount":{"ResortId":"12","DiscountId":"5"}} for
									// DeleteDiscountTask to post.
									JSONObject mainObj = new JSONObject();
									JSONObject innerObj = new JSONObject();
									innerObj.put("ResortId", resortId);
									innerObj.put("DiscountId", discountId);
									mainObj.put("DeleteDiscount", innerObj);
									Log.i("TAG", mainObj.toString());
									new DeleteDiscountTask()
											.execute(mainObj.toString());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
						ngt.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								deleteDialog.dismiss();
							}
						});
						// The dialog is sized after show() because its window attributes are only
						// applied to a window that exists.
						deleteDialog = builder.create();
						deleteDialog.show();
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						Window window = deleteDialog.getWindow();
						window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						// Keeps the window's current attributes and overrides only the width and
						// height, so the rest of its settings stay as they were.
						lp.copyFrom(window.getAttributes());
						Display display = getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						// The dialog takes 85% of the display width, truncated: a 1080 px wide
						// screen gives 918 px.
						int width = (int) (size.x * 0.85);
						lp.width = width;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						window.setAttributes(lp);
						break;
					}
				}
				// Returning false lets the swipe menu close itself after the tap.
				return false;
			}
		});
	}

	/**
	 * The toolbar's up arrow acts like the back button and reports the event as handled; any other
	 * item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean flag = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * Posts a delete request, then reloads the discounts when the reply has a "Success" key. Its
	 * onPreExecute must run first so that networkStatus is set and the progress dialog is shown.
	 */
	public class DeleteDiscountTask extends
			AsyncTask<String, String, String>
	{
		/**
		 * Set on the UI thread in onPreExecute, before doInBackground reads it.
		 */
		String networkStatus;
		ACProgressFlower progressDialog;
		String response;
		InputStream responseStream = null;

		@Override
		protected String doInBackground(String... uri)
		{
			// The returned value picks the branch in onPostExecute: "no internet", an empty
			// string, null or a server reply.
			String responseString = "";
			// The comparison text must match what NetworkUtils.getConnectivityStatusString returns
			// when offline, or the request is attempted anyway.
			if (!networkStatus.equalsIgnoreCase("Not connected to Internet"))
			{
				try
				{
					// Sends the JSON string given to execute as a UTF-8 body with JSON Accept and
					// Content-type headers.
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(ApiUrls.DELETE_DISCOUNT_URL);
					StringEntity stringEntity = new StringEntity(uri[0],
							"UTF-8");
					httpPost.setEntity(stringEntity);
					httpPost.setHeader("Accept", "application/json");
					httpPost.setHeader("Content-type", "application/json");
					HttpResponse httpResponse = httpClient.execute(httpPost);
					responseStream = httpResponse.getEntity().getContent();
					// A reply without content leaves response null, which falls through to the
					// null return below.
					if (responseStream != null)
					{
						response = DiscountsActivity.readStreamToString(responseStream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				}
				catch (Exception e)
				{
					Log.e("Buffer Error", "Error converting result "
							+ e.toString());
				}
				// Reached only when no reply was read; response is still null here, so
				// onPostExecute shows the cannot-reach-server toast.
				Log.i("TAG", "fav response:" + response);
				responseString = response;
			}
			else
			{
				responseString = "no internet";
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String json)
		{
			// A null result means no reply was read, and it gets the same server toast as an empty
			// one.
			if (json != null)
			{
				if (json.equalsIgnoreCase("no internet"))
				{
					if (language.equalsIgnoreCase("En"))
					{
						Toast.makeText(getApplicationContext(),R.string.str_connection_error, 0).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),R.string.str_connection_error_ar, 0).show();
					}
				}
				else if (json.equals(""))
				{
					if (language.equalsIgnoreCase("En"))
					{
						Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server, 0).show();
					}
					else
					{
						Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server_ar, 0).show();
					}
				}
				else
				{
					try
					{
						// Only the presence of the "Success" key is checked; a reply without it,
						// or text that is not JSON, throws into the catch below, and the list is
						// not reloaded.
						JSONObject mainObj = new JSONObject(json);
						mainObj.getString("Success");
						String resortId = resorts.get(0).getCategory();
						new LoadDiscountsTask().execute(ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2");
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (language.equalsIgnoreCase("En"))
						{
							Toast.makeText(DiscountsActivity.this,
									R.string.str_cannot_reach_server, 0)
									.show();
						}
						else
						{
							Toast.makeText(DiscountsActivity.this,
									R.string.str_cannot_reach_server_ar, 0)
									.show();
						}
					}
				}
			}
			else
			{
				if (language.equalsIgnoreCase("En"))
				{
					Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server, 0).show();
				}
				else
				{
					Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server_ar, 0).show();
				}
			}
			// The progress dialog is dismissed on every path, after any toast or reload has
			// started.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			super.onPostExecute(json);
		}

		@Override
		protected void onPreExecute()
		{
			// Network state is read on the UI thread before the background step runs.
			networkStatus = NetworkUtils.getConnectivityStatusString(DiscountsActivity.this);
			ACProgressFlower.Builder builder = new ACProgressFlower.Builder(DiscountsActivity.this);
			progressDialog = builder.direction(100).themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}
	}

	/**
	 * Fetches the resort details and rebuilds both the resorts list and the adapter. Any reply
	 * that is missing a key or is not JSON shows a toast and leaves the current list untouched.
	 */
	public class LoadDiscountsTask extends
			AsyncTask<String, String, String>
	{
		String response;
		String networkStatus;
		ACProgressFlower progressDialog;

		@Override
		protected String doInBackground(String... uri)
		{
			String responseString = "";
			if (!networkStatus.equalsIgnoreCase("Not connected to Internet"))
			{
				ApiClient client = new ApiClient();
				// Whatever the client returns is passed on unchanged; onPostExecute handles null
				// and empty text as an unreachable server.
				response = client.getResponse(uri[0]);
				Log.i("TAG", "items response:" + response);
				responseString = response;
			}
			else
			{
				responseString = "no internet";
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String json)
		{
			if (json != null)
			{
				if (json.equalsIgnoreCase("no internet"))
				{
					if (language.equalsIgnoreCase("En"))
					{
						Toast.makeText(getApplicationContext(),R.string.str_connection_error, 0).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),R.string.str_connection_error_ar, 0).show();
					}
				}
				else if (json.equals(""))
				{
					if (language.equalsIgnoreCase("En"))
					{
						Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server, 0).show();
					}
					else
					{
						Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server_ar, 0).show();
					}
				}
				else
				{
					try
					{
						// Expects {"Success":{"ResortDetails":[{...}]}}; only the first resort in
						// ResortDetails is used.
						JSONObject mainObj = new JSONObject(json);
						JSONObject objSuccess = mainObj
								.getJSONObject("Success");
						JSONArray resortsArray = objSuccess.getJSONArray("ResortDetails");
						JSONObject objResort = resortsArray.getJSONObject(0);
						Product resort = new Product();
						// The names are stored through setBrand and setColor; onCreate reads them
						// back through getBrand and getColor.
						resort.setBrand(objResort.getString("ResortName"));
						resort.setColor(objResort.getString("ResortName_Ar"));
						resort.setCategory(objResort.getString("ResortId"));
						resort.setDimensions(objResort.getString("ResortType"));
						ArrayList<Variant> rushDays = new ArrayList<Variant>();
						JSONArray rushArray = objResort.getJSONArray("RushDays");
						// Each rush day is stored in a Variant: id in image, dates in color and
						// size, and rate in stock.
						for (int i = 0; i < rushArray.length(); i++)
						{
							JSONObject rushObj = rushArray.getJSONObject(i);
							Variant rush = new Variant();
							rush.setImage(rushObj.getString("RushId"));
							rush.setColor(rushObj.getString("StartDate"));
							rush.setSize(rushObj.getString("EndDate"));
							rush.setStock(rushObj.getString("Rate"));
							rushDays.add(rush);
						}
						resort.setVariants(rushDays);
						ArrayList<Attribute> discounts = new ArrayList<Attribute>();
						JSONArray discountsArray = objResort.getJSONArray("Discounts");
						// Each discount is stored in an Attribute: id in label, start date in
						// name, end date in value and percentage in unit. The delete handler reads
						// the id back from label.
						for (int i = 0; i < discountsArray.length(); i++)
						{
							JSONObject discountObj = discountsArray.getJSONObject(i);
							Attribute discount = new Attribute();
							discount.setLabel(discountObj.getString("DiscountId"));
							discount.setName(discountObj.getString("StartDate"));
							discount.setValue(discountObj.getString("EndDate"));
							discount.setUnit(discountObj.getString("Percentage"));
							discounts.add(discount);
						}
						resort.setAttributes(discounts);
						// The list is emptied only once the reply has parsed, so a failed reload
						// keeps the resort whose discounts are still shown.
						resorts.clear();
						resorts.add(resort);
						// A new adapter over the parsed list replaces the old one, so the swipe
						// row positions match resorts.get(0).getAttributes().
						discountAdapter = new DiscountAdapter(DiscountsActivity.this, discounts, language);
						rushDaysListView.setAdapter(discountAdapter);
						discountAdapter.notifyDataSetChanged();
						// With no discounts, the placeholder text is shown in place of an empty
						// list.
						if (discounts.size() == 0)
						{
							noRushDaysView.setVisibility(View.VISIBLE);
						}
						else
						{
							noRushDaysView.setVisibility(View.GONE);
						}
					}
					catch (Exception e)
					{
						// A parsing failure keeps the list that is already shown and reports it as
						// an unreachable server.
						if (language.equalsIgnoreCase("En"))
						{
							Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server, 0).show();
						}
						else
						{
							Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server_ar, 0).show();
						}
						e.printStackTrace();
					}
				}
			}
			else
			{
				if (language.equalsIgnoreCase("En"))
				{
					Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server, 0).show();
				}
				else
				{
					Toast.makeText(DiscountsActivity.this, R.string.str_cannot_reach_server_ar, 0).show();
				}
			}
			// Dismissed on every path, even when the reply could not be used.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute()
		{
			// Clears the reply before each run, so a stale value is never treated as a new result.
			response = null;
			networkStatus = NetworkUtils.getConnectivityStatusString(DiscountsActivity.this);
			ACProgressFlower.Builder builder = new ACProgressFlower.Builder(DiscountsActivity.this);
			progressDialog = builder.direction(100).themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}
	}
}
