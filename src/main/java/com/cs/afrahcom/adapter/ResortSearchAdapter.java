/*
 * Fills search-result rows from a list of Item records and lets the user add or remove each row as
 * a favourite. getView reuses row views through ViewHolder and picks the English or Arabic layout
 * and text from the language string. It also gives the heart icon a click listener. Without a
 * stored userId the listener shows a login prompt. With one, it posts
 * {"FavouriteResorts":{"ResortId","UserId"}} through AddFavouriteTask or RemoveFavouriteTask,
 * chosen by the item's current flag. Each task checks connectivity and shows a spinner, posts on a
 * background thread, and on a usable reply flips the flag at selectedPosition and refreshes the
 * list.
 */
package com.cs.afrahcom.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.SignInActivity;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Item;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ResortSearchAdapter extends BaseAdapter {
	/**
	 * Row index of the latest favourite click; both tasks read it in handleResponse to know which
	 * item's flag to change when a reply arrives.
	 */
	int selectedPosition=0;
	public Context context;
	public LayoutInflater inflater;
	Activity activity;
	ArrayList<Item> resorts = new ArrayList<Item>();
	/**
	 * The login prompt; its OK and Login listeners dismiss through this field, which is assigned
	 * before the dialog is shown.
	 */
	AlertDialog dialog;
	/**
	 * Assigned only when a new row view is inflated, then read by every heart-icon listener.
	 */
	SharedPreferences preferences;
	/**
	 * userId is reread from preferences on each click; language is compared with "En" ignoring
	 * case, and any other value selects the Arabic layouts and text.
	 */
	String userId,language;
	 /**
	  * Caches a row's child views so a recycled row skips findViewById.
	  */
	 public static class ViewHolder {
		TextView resortName, address, discountedPrice, price, distance;
		ImageView favIcon, bannerImage,discountIcon;
		RatingBar ratingBar;
		RelativeLayout approvedLayout;
	}
	/**
	 * The list is kept by reference, so the tasks' flag changes land on the caller's Item objects.
	 */
	public ResortSearchAdapter(Context context,ArrayList<Item> resorts,Activity activity,String language) {
			this.context=context;
		    this.resorts=resorts;
		    this.activity=activity;
		    this.language=language;
		    inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {

		return resorts.size();
	}

	@Override
	public Object getItem(int index) {
		return itemAt(index);
	}

	public String itemAt(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Inflates and tags a row only when no recycled view is given, then rebinds every field from
	 * the item at position, so nothing from the row's previous item is left over.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			   if(language.equalsIgnoreCase("En"))
			     convertView = inflater.inflate(R.layout.list_search_result, null);
			   else
				   convertView = inflater.inflate(R.layout.list_search_result_ar, null);
			holder.resortName = (TextView)convertView.findViewById(R.id.result_resort_name);
			holder.address = (TextView)convertView.findViewById(R.id.result_resort_address);
			holder.discountedPrice = (TextView) convertView.findViewById(R.id.result_discounted_price);
			holder.price = (TextView) convertView.findViewById(R.id.result_price);
			holder.distance = (TextView) convertView.findViewById(R.id.result_distance);
			holder.favIcon = (ImageView)convertView.findViewById(R.id.serach_fav_icon);
			holder.bannerImage =(ImageView) convertView.findViewById(R.id.img_banner);
			holder.discountIcon =(ImageView) convertView.findViewById(R.id.discountIcon);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			holder.approvedLayout = (RelativeLayout) convertView.findViewById(R.id.approved_layout);
			// Runs only while inflating, so preferences stays null until the first new row is
			// built.
			preferences = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}

		// All three layers of the rating drawable (background, secondary progress, progress) get
		// the same tint, so empty and filled stars share one colour; the cast assumes the bar's
		// progress drawable is a LayerDrawable.
		LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);

		// DecimalFormat uses only the last grouping interval, so this groups by three and drops
		// decimals with half-even rounding: 1234567.4 becomes "1,234,567" under the default
		// locale's symbols.
		DecimalFormat format = new DecimalFormat("##,##,###");
		// The name comes from getColor in English and from getSize for any other language.
		if(language.equalsIgnoreCase("En"))
			  holder.resortName.setText(resorts.get(position).getColor());
		      else
		    	  holder.resortName.setText(resorts.get(position).getSize());
		holder.address.setText(resorts.get(position).getModel());
		// The value passes through formatPrice before parsing and again after formatting. A
		// non-numeric result throws NumberFormatException and aborts the row.
		holder.price.setText(ApiUrls.formatPrice(format.format(Float.parseFloat(ApiUrls.formatPrice(resorts.get(position).getListPrice())))));
		// The discounted view gets the getVideoUrl value through the same parse and format steps
		// as the price above.
		holder.discountedPrice.setText(ApiUrls.formatPrice(format.format(Float.parseFloat(ApiUrls.formatPrice(resorts.get(position).getVideoUrl())))));
		// The distance is shown as stored, with " KM" appended.
		holder.distance.setText(resorts.get(position).getReviewCount()+ " KM");
		// The banner comes from the first attachment only. Its url field selects the base URL: "1"
		// uses IMAGE_BASE_URL and "2" uses SECOND_IMAGE_BASE_URL. Any other value leaves whatever image
		// the recycled view last showed.
		if(resorts.get(position).getAttachments().size()>0) {
			if(((Attachment) resorts.get(position).getAttachments().get(0)).getUrl().equals("1"))
				Glide.with(context.getApplicationContext())
						.load(ApiUrls.IMAGE_BASE_URL +((Attachment) resorts.get(position).getAttachments().get(0)).getFileName())
						.placeholder(context.getResources().getDrawable(R.drawable.empty_photo))
						.into(holder.bannerImage);
			else if(((Attachment) resorts.get(position).getAttachments().get(0)).getUrl().equals("2"))
				Glide.with(context.getApplicationContext())
						.load(ApiUrls.SECOND_IMAGE_BASE_URL +((Attachment) resorts.get(position).getAttachments().get(0)).getFileName())
						.placeholder(context.getResources().getDrawable(R.drawable.empty_photo))
						.into(holder.bannerImage);
		}
		else
		holder.bannerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_photo));
		// An endDate that parses to zero hides the discount icon; a non-numeric value throws and
		// aborts the row.
		if(Float.parseFloat(resorts.get(position).getEndDate())==0)
			holder.discountIcon.setVisibility(View.GONE);
		else
			holder.discountIcon.setVisibility(View.VISIBLE);
		// A warranty of exactly "0" shows five stars; otherwise the value goes through formatPrice
		// and is parsed as the star count, for example "3.5" giving three and a half stars.
		if(resorts.get(position).getWarranty().equals("0"))
			holder.ratingBar.setRating(5);
		else
			holder.ratingBar.setRating(Float.parseFloat(ApiUrls.formatPrice(resorts.get(position).getWarranty())));

		// OR-ing the flag is idempotent, so rebinding a recycled row does not stack anything.
		holder.discountedPrice.setPaintFlags(holder.discountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// The two raw strings are compared, not numbers, so "100" and "100.0" count as different
		// and the struck value stays visible; INVISIBLE keeps its space in the layout.
		if(resorts.get(position).getListPrice().equals(resorts.get(position).getVideoUrl()))
			holder.discountedPrice.setVisibility(View.INVISIBLE);
		else
			holder.discountedPrice.setVisibility(View.VISIBLE);
			// A releaseDate of "true" in any letter case marks the item as a favourite.
			if(resorts.get(position).getReleaseDate().equalsIgnoreCase("true"))
				holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
			else
				holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_unselected));
        // Unlike the favourite check, this comparison is case-sensitive: only "true" shows the
        // approved badge.
        if(resorts.get(position).getCurrency().equals("true"))
			holder.approvedLayout.setVisibility(View.VISIBLE);
		else
			holder.approvedLayout.setVisibility(View.GONE);
		// A new listener replaces the one left from the row's previous position, and it captures
		// the current final position.
		holder.favIcon.setOnClickListener(new OnClickListener() {
				@Override
			    public void onClick(View arg0) {
					// Read at click time, so a sign-in that happens after the list is shown is
					// picked up without rebinding.
					userId = preferences.getString("userId", null);
					if(userId==null)
				    {
				    	/*Alert Start*/
				    	 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				         LayoutInflater inflater = activity.getLayoutInflater();
				         View dialogView = inflater.inflate(R.layout.alert_dialog, null);
				         dialogBuilder.setView(dialogView);
				         dialogBuilder.setCancelable(false);
					    TextView headingTv = (TextView)dialogView.findViewById(R.id.title);
				        TextView descTv = (TextView)dialogView.findViewById(R.id.desc);
				        TextView yesTv = (TextView)dialogView.findViewById(R.id.pos_btn);
				        TextView noTv = (TextView)dialogView.findViewById(R.id.ngt_btn);
						  View   viewline = dialogView.findViewById(R.id.vert_line);
						  // Chooses the prompt text by language; in both cases the positive button
						  // only closes and the negative one opens sign-in.
						  if(language.equalsIgnoreCase("En"))
		                  {
		                	    headingTv.setText(context.getResources().getString(R.string.app_name));
		                	    yesTv.setText(context.getResources().getString(R.string.str_btn_ok));
			                    noTv.setText("Login");
			                    descTv.setText("Please login to use this action.");
		                  }
		                  	  else
		                  	  {
		                  		  headingTv.setText(context.getResources().getString(R.string.app_name_ar));
		                  		  yesTv.setText(context.getResources().getString(R.string.str_btn_ok_ar));
			                      noTv.setText("تسجيل الدخول");
			                      descTv.setText("هذه الخطوه تتطلب تسجيل الدخول");
		                  	  }
				        yesTv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				        noTv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Starts the sign-in screen from the adapter's context after
								// closing the prompt.
								context.startActivity(new Intent(context, SignInActivity.class));
							}
						});
		    			// The window attributes are changed after show(), so the transparent
		    			// background and width apply to the window just created.
		    			dialog = dialogBuilder.create();
	            		dialog.show();
	            		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	            		Window window = dialog.getWindow();
	            		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            		lp.copyFrom(window.getAttributes());
	                	Display display = activity.getWindowManager().getDefaultDisplay(); 
	                	Point size = new Point();
	                	display.getSize(size);
	            		// The dialog takes 85% of the display width, for example 918 px on a 1080
	            		// px screen, with height wrapping its content.
	            		lp.width = (int)(size.x * 0.85);
	            		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	            		window.setAttributes(lp);
				    	/*Alert End*/
				    }
					else if (resorts.get(position).getReleaseDate().equalsIgnoreCase("true")) {
						// Both branches build the same payload; the item's current flag alone
						// decides whether the add or remove endpoint is called.
						selectedPosition=position;
						JSONObject userJsonObj = new JSONObject();
						try {
							JSONObject modelJsonObj = new JSONObject();
							// The resort id sent is the item's getMaterial value.
							modelJsonObj.put("ResortId", resorts.get(position).getMaterial());
							modelJsonObj.put("UserId", userId);
							userJsonObj.put("FavouriteResorts", modelJsonObj);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("TAG", userJsonObj.toString());
						new RemoveFavouriteTask().execute(userJsonObj.toString());
					}
					else {
						selectedPosition=position;
						JSONObject userJsonObj = new JSONObject();
						try {
							JSONObject modelJsonObj = new JSONObject();
							modelJsonObj.put("ResortId", resorts.get(position).getMaterial());
							modelJsonObj.put("UserId", userId);
							userJsonObj.put("FavouriteResorts", modelJsonObj);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.i("TAG", userJsonObj.toString());
						new AddFavouriteTask().execute(userJsonObj.toString());
					}
				    }
				});
		return convertView;
	}
	/**
	 * Posts the add-favourite JSON given as the first execute argument and marks the selected item
	 * as a favourite once a usable reply arrives.
	 */
	public class AddFavouriteTask extends AsyncTask<String, Void, String>{
		InputStream responseStream = null;
		String response,networkStatus;
		/**
		 * The spinner shown in onPreExecute and closed in handleResponse on every path.
		 */
		cc.cloudist.acplibrary.ACProgressFlower progressDialog;
		@Override
		protected String doInBackground(String... strings) {
		return sendRequest(strings);

		}
		@Override
		protected void onPostExecute(String s) {
			handleResponse(s);
		}
		@Override
		protected void onPreExecute() {
			// Connectivity is read on the UI thread before the background work starts; sendRequest
			// compares this string with "Not connected to Internet".
			networkStatus = NetworkUtils.getConnectivityStatusString(context);
			progressDialog = new cc.cloudist.acplibrary.ACProgressFlower.Builder(context).direction(100)
					.themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY)
					.build();

			progressDialog.show();
		}
		protected String sendRequest(String... jsonString) {
			// The "no internet" return is a marker that handleResponse turns into a
			// connection-error toast.
			if(!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(ApiUrls.addFavouriteUrl);
					StringEntity entity = new StringEntity(jsonString[0], HTTP.UTF_8);
					httpPost.setEntity(entity);
					httpPost.setHeader("Accept", "application/json");
					httpPost.setHeader("Content-type", "application/json");
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// The whole body is read into one string before returning.
					responseStream = httpResponse.getEntity().getContent();
					if (responseStream != null) {
						response = readStream(responseStream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				} catch (Exception e) {
					// After any failure response is still null, since it is set only after a full
					// read, so the caller gets null and shows "cannot reach server".
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}
				Log.i("TAG", "fav response:" + response);
				return response;
			}
			else
			{
				return  "no internet";
			}
		}

		/**
		 * Runs on the UI thread. Null or empty results and the "no internet" marker each give a
		 * toast. Any other reply must parse as a JSON object with a "Success" key. Then the item
		 * at selectedPosition is marked a favourite and the list redrawn, so the heart icon
		 * changes.
		 */
		protected void handleResponse(String result) {
			if(result!=null) {
				if(result.equalsIgnoreCase("no internet"))
					Toast.makeText(context, "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
				else if(result.equals(""))
					Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
				else {
					try {
						JSONObject object=new JSONObject(result);
						String success=object.getString("Success");
						resorts.get(selectedPosition).setReleaseDate("true");
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "Can not reach server", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
				Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
			// Reached on every branch, so the spinner closes whether the request worked or not.
			if(progressDialog!=null)
				progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	/**
	 * Does the same work as AddFavouriteTask but posts to removeFavouriteUrl and clears the flag
	 * by setting it to "false".
	 */
	public class RemoveFavouriteTask extends AsyncTask<String, Void, String> {
		InputStream responseStream = null;
		String response,networkStatus;
		cc.cloudist.acplibrary.ACProgressFlower progressDialog;
		@Override
		protected String doInBackground(String... strings) {
			return sendRequest(strings);

		}
		@Override
		protected void onPostExecute(String s) {
			handleResponse(s);
		}
		@Override
		protected void onPreExecute() {
			// As in the add task, the status string is captured here so sendRequest can skip the
			// request when offline.
			networkStatus = NetworkUtils.getConnectivityStatusString(context);
			progressDialog = new cc.cloudist.acplibrary.ACProgressFlower.Builder(context).direction(100)
					.themeColor(Color.WHITE)
					.fadeColor(Color.DKGRAY)
					.build();

			progressDialog.show();
		}
		protected String sendRequest(String... jsonString) {
			if(!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(ApiUrls.removeFavouriteUrl);
					StringEntity entity = new StringEntity(jsonString[0], HTTP.UTF_8);
					httpPost.setEntity(entity);
					httpPost.setHeader("Accept", "application/json");
					httpPost.setHeader("Content-type", "application/json");
					HttpResponse httpResponse = httpClient.execute(httpPost);
					responseStream = httpResponse.getEntity().getContent();
					if (responseStream != null) {
						response = readStream(responseStream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				} catch (Exception e) {
					Log.e("Buffer Error", "Error converting result " + e.toString());
				}

				Log.i("TAG", "fav response:" + response);
				return response;
			}
			else
				return "no internet";
		}
		/**
		 * Follows the same result rules as the add task's handler, but on success sets the item's
		 * flag to "false" so the unselected icon shows after refresh.
		 */
		protected void handleResponse(String result) {
			if(result!=null) {
				if(result.equalsIgnoreCase("no internet"))
					Toast.makeText(context, "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
				else if(result.equals(""))
					Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
				else {
					try {
						JSONObject object=new JSONObject(result);
						String success=object.getString("Success");
						// The item is found through selectedPosition, which holds the row of the
						// latest click when this reply arrives.
						resorts.get(selectedPosition).setReleaseDate("false");
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "Can not reach server", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
				Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
			// The spinner is closed after every outcome, including errors.
			if(progressDialog!=null)
				progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}
	/**
	 * Reads with the platform default charset and joins lines with no separator, so
	 * "{\n\"a\":1\n}" becomes "{\"a\":1}".
	 */
	private static String readStream(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String data = "";
		String line="";
		while ((line = reader.readLine()) != null) {
			data+=line;
		}
		// The stream is closed only after every line is read; if readLine throws, the exception
		// leaves this method before the close.
		inputStream.close();
		return data;
	}
}
