/*
 * Builds the rows of a food selection list and lets the user toggle each food's selection and
 * favourite state. Selection lives in the static FoodSelectionActivity.selectedFoods collection,
 * keyed by the getAddress text. Favourite state lives in each Order's active flag, and changes
 * only after the server replies. Tapping the favourite icon stores the row in pendingPosition,
 * builds a FavouriteFoods JSON body and starts AddFavouriteTask or RemoveFavouriteTask. The task
 * posts the body, reads the reply through readStream, then flips the flag and refreshes the list
 * on success.
 */
package com.cs.afrahcom.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.FoodSelectionActivity;
import com.cs.afrahcom.model.Order;

import cc.cloudist.acplibrary.ACProgressFlower;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodSelectionAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	ArrayList<Order> foods = new ArrayList<Order>();
	String language;
	Activity activity;
	AlertDialog dialog;
	String userId;
	SharedPreferences prefs;
	/**
	 * Row whose favourite request is in flight. The tasks do not receive a position, so
	 * onPostExecute reads this field to know which Order to update.
	 */
	int pendingPosition = 0;

	public FoodSelectionAdapter(Context context, String language, ArrayList<Order> foods, Activity activity) {
		super();
		this.context = context;
		this.foods = foods;
		this.language = language;
		this.activity = activity;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Always returns null, so getItem gives null for every row; rows are read from foods by
	 * position instead.
	 */
	public String getItemAt(int position) {
		return null;
	}

	public static class FoodViewHolder {
		TextView nameText; 
		ImageView foodImage,favIcon,selectIcon;
		LinearLayout nameLayout;
		RatingBar ratingBar;
	}

	@Override
	public int getCount() {
		return foods.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FoodViewHolder holder ;
		if (v == null) {
			holder = new FoodViewHolder();
			if (language.equalsIgnoreCase("En")) {
				v = inflater.inflate(R.layout.list_food_selection, null);
			} else {
				v = inflater.inflate(R.layout.list_food_selection_ar, null);
			}
			holder.foodImage = (ImageView) v.findViewById(R.id.foodimage);
			holder.favIcon = (ImageView) v.findViewById(R.id.foodFavIcon);
			holder.selectIcon = (ImageView) v.findViewById(R.id.foodSelectIcon);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
			holder.nameLayout = (LinearLayout) v.findViewById(R.id.nameLayout);
			holder.nameText = (TextView) v.findViewById(R.id.foodName);
			// The user id is read from USER_PREFS only when a new row view is inflated. It stays
			// null if no "userId" entry is stored.
			prefs = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
			userId = prefs.getString("userId", null);
			v.setTag(holder);
		}else {
			holder = (FoodViewHolder) v.getTag();
		}
		// Tints layers 0 to 2 of the bar's progress drawable with one colour. The cast requires
		// that drawable to be a LayerDrawable with at least three layers.
		LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		
		holder.nameText.setText(foods.get(position).getAddress());
		float rating;
		// The rating comes from getNotes. For example, "3.5" shows 3.5 stars. "0", text that does
		// not parse, or null (parseFloat throws on it) all fall back to 5 stars.
		try {
			rating = Float.parseFloat(foods.get(position).getNotes());
			if (rating == 0) {
				rating = 5;
			}
		} catch (Exception e) {
			rating = 5;
			e.printStackTrace();
		}
		
		holder.ratingBar.setRating(rating);
		// getCreatedAt picks the base URL for the getEmail file name. "1" uses IMAGE_BASE_URL, "2"
		// uses SECOND_IMAGE_BASE_URL, and any other value starts no load for this row.
		if (foods.get(position).getCreatedAt().equals("1")) {
			Glide.with(context.getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+foods.get(position).getEmail()).into(holder.foodImage);
		} else if (foods.get(position).getCreatedAt().equals("2")) {
			Glide.with(context.getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+foods.get(position).getEmail()).into(holder.foodImage);
		}

		// Both icons are set on every bind, because a recycled row still shows the icons of the
		// food it last displayed.
		if (FoodSelectionActivity.selectedFoods.contains(foods.get(position).getAddress())) {
			holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.food_selected));
		} else {
			holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_unselected));
		}
		if (foods.get(position).getActive()) {
			holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_selected));
		}else {
			holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fav_unselected));
		}
		// Listeners are attached again on every bind, so a recycled row acts on its current
		// position and not the one it was first built for. A tap adds the food if it is absent or
		// removes it if present; notifyDataSetChanged then redraws the icons.
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FoodSelectionActivity.selectedFoods.contains(foods.get(position).getAddress())) {
					FoodSelectionActivity.selectedFoods.remove(foods.get(position).getAddress());
				} else {
					FoodSelectionActivity.selectedFoods.add(foods.get(position).getAddress());
				}
				notifyDataSetChanged();
			}
		});
		// Tapping the image toggles selection exactly as the select icon does.
		holder.foodImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FoodSelectionActivity.selectedFoods.contains(foods.get(position).getAddress())) {
					FoodSelectionActivity.selectedFoods.remove(foods.get(position).getAddress());
				} else {
					FoodSelectionActivity.selectedFoods.add(foods.get(position).getAddress());
				}
				notifyDataSetChanged();
			}
		});
		// Opens a cancelable dialog showing the food's getAddress text as its name and its
		// getPhone text as the description.
		holder.nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View view = inflater.inflate(R.layout.dialog_caterer_description, null);
				builder.setView(view);
				builder.setCancelable(true);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView description = (TextView) view.findViewById(R.id.foodDescription);
				ImageView ok = (ImageView) view.findViewById(R.id.image_cancel);
				name.setText(foods.get(position).getAddress());
				description.setText(foods.get(position).getPhone());
				
				// The close icon dismisses the dialog field. That field is assigned just below,
				// before the dialog is shown, so it refers to this dialog by the time the icon can
				// be tapped.
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.show();
				// Copying the window's current attributes keeps its other settings; only the width
				// becomes full screen and the height wraps the content.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				lp.copyFrom(window.getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
		});
		// Both branches send the same FavouriteFoods body, with FoodId from getCustomerName and
		// the stored userId. Only the task differs: a row that is already active is removed, and
		// any other row is added.
		holder.favIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (foods.get(position).getActive()) {
					pendingPosition = position;
					JSONObject requestJson=new JSONObject();
					try {
						JSONObject locJson = new JSONObject();
						locJson.put("FoodId", foods.get(position).getCustomerName());
						locJson.put("UserId", userId);
						requestJson.put("FavouriteFoods", locJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("TAG", requestJson.toString());
					new RemoveFavouriteTask().execute(requestJson.toString());
				} else {
					pendingPosition = position;
					JSONObject requestJson=new JSONObject();
					try {
						JSONObject locJson = new JSONObject();
						locJson.put("FoodId", foods.get(position).getCustomerName());
						locJson.put("UserId", userId);
						requestJson.put("FavouriteFoods", locJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("TAG", requestJson.toString());
					new AddFavouriteTask().execute(requestJson.toString());
				}
			}
		});
		return v;
	}
	
	/**
	 * Posts the JSON body to ADD_FAVOURITE_FOOD_URL off the UI thread, then marks the pending row
	 * as a favourite when the reply carries "Success". Its fields belong to one run, so each tap
	 * creates a new task.
	 */
	public class AddFavouriteTask extends AsyncTask<String, Void, String> {
		InputStream stream = null;
		String response;
		ACProgressFlower progressDialog;
		String connectionStatus;
		/**
		 * connectionStatus is set in onPreExecute, which AsyncTask runs before this method.
		 * Returns "no internet" when offline and the body text when one is read. It returns null
		 * when the request throws, or when the entity gives no stream.
		 */
		protected String doInBackground(String... params) {
			if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(ApiUrls.ADD_FAVOURITE_FOOD_URL);
					StringEntity seResume = new StringEntity(params[0], "UTF-8");
					post.setEntity(seResume);
					post.setHeader("Accept", "application/json");
					post.setHeader("Content-type", "application/json");
					HttpResponse resp = client.execute(post);
					HttpEntity entity = resp.getEntity();
					stream = entity.getContent();
					if (stream != null) {
						response = readStream(stream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				} catch (Exception e) {
					Log.e("Buffer Error","Error converting result " + e.toString());
				}
				Log.i("TAG", "fav response:" + response);
				return response;
			} else {
				return "no internet";
			}
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, which reads this status. The spinner
			// shown here is dismissed at the end of onPostExecute on every path.
			connectionStatus = NetworkUtils.getConnectivityStatusString(context);
			progressDialog = new ACProgressFlower.Builder(context).direction(100).themeColor(
					Color.WHITE).fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(String output) {
			// Null or an empty body shows a server error. A body that is not JSON, or JSON without
			// a "Success" key, makes the parse or getString throw; that shows the same error and
			// leaves the row unchanged. Otherwise the row at pendingPosition becomes a favourite
			// and the list redraws.
			if (output != null) {
				if (output.equalsIgnoreCase("no internet")) {
					Toast.makeText(context, "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
				} else if (output.equals("")) {
					Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject locJson = new JSONObject(output);
						locJson.getString("Success");
						foods.get(pendingPosition).setActive(true);
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "Cannot reach server", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(output);
		}
	}
	/**
	 * Works like AddFavouriteTask but posts to REMOVE_FAVOURITE_FOOD_URL. On a reply carrying
	 * "Success", it clears the favourite flag of the row at pendingPosition.
	 */
	public class RemoveFavouriteTask extends AsyncTask<String, Void, String> {
		InputStream stream = null;
		String response;
		ACProgressFlower progressDialog;
		String connectionStatus;
		protected String doInBackground(String... params) {
			if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(ApiUrls.REMOVE_FAVOURITE_FOOD_URL);
					StringEntity seResume = new StringEntity(params[0], "UTF-8");
					post.setEntity(seResume);
					post.setHeader("Accept", "application/json");
					post.setHeader("Content-type", "application/json");
					HttpResponse resp = client.execute(post);
					HttpEntity entity = resp.getEntity();
					stream = entity.getContent();
					if (stream != null) {
						response = readStream(stream);
						Log.i("TAGs", "user response:" + response);
						return response;
					}
				} catch (Exception e) {
					Log.e("Buffer Error","Error converting result " + e.toString());
				}
				Log.i("TAG", "fav response:" + response);
				return response;
			} else {
				return "no internet";
			}
		}
		@Override
		protected void onPreExecute() {
			connectionStatus = NetworkUtils.getConnectivityStatusString(context);
			progressDialog = new ACProgressFlower.Builder(context).direction(100).themeColor(
					Color.WHITE).fadeColor(Color.DKGRAY).build();
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(String output) {
			if (output != null) {
				if (output.equalsIgnoreCase("no internet")) {
					Toast.makeText(context, "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
				} else if (output.equals("")) {
					Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject locJson = new JSONObject(output);
						locJson.getString("Success");
						foods.get(pendingPosition).setActive(false);
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "Can not reach server", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(context, "cannot reach server", Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(output);
		}
	}
	/**
	 * Reads the stream line by line and joins the lines with no separator. For example, a body of
	 * {"a":1, then "b":2} on a second line comes back as {"a":1,"b":2}. An empty body yields "".
	 * The stream is closed once its end is reached.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String data = "";
		String line="";
		while((line = reader.readLine()) != null) {
			
			data = data + line;
			
		}

		is.close();
		return data;
	}
}
