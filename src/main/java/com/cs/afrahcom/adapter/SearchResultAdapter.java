/*
 * Builds the rows of a search result list, one per Item. Each row shows a name, address, list
 * price, distance, banner image, star rating and an approved badge. The language picks both the
 * row layout and which Item field supplies the name. Values come from Item getters as they are
 * named, such as getWarranty for the rating and getCurrency for the badge.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Item;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	ArrayList<Item> resorts=new ArrayList<Item>();
	String language;

	public SearchResultAdapter(Context context, ArrayList<Item> resorts, String language) {
		super();
		this.context = context;
		this.language=language;
		this.resorts = resorts;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Always returns null, so getItem gives null for every position.
	 */
	public String getItemAt(int position) {
		return null;
	}

	public static class ResultViewHolder {
		TextView nameText, addressText, discountedPriceText, priceText, distanceText;
		ImageView favIcon,bannerImage;
		RatingBar ratingBar;
		RelativeLayout approvedLayout,container;
	}

	@Override
	public int getCount() {
		return resorts.size();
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
		ResultViewHolder holder ;
		// Without a view to recycle, one is inflated for the language and its child views cached
		// in a holder kept as the tag.
		if (v == null) {
			holder = new ResultViewHolder();
			if (language.equalsIgnoreCase("En")) {
				v = inflater.inflate(R.layout.list_search_result, null);
			} else {
				v = inflater.inflate(R.layout.list_search_result_ar, null);
			}
			holder.nameText = (TextView) v.findViewById(R.id.result_resort_name);
			holder.addressText = (TextView) v.findViewById(R.id.result_resort_address);
			holder.discountedPriceText = (TextView) v.findViewById(R.id.result_discounted_price);
			holder.priceText = (TextView) v.findViewById(R.id.result_price);
			holder.distanceText = (TextView) v.findViewById(R.id.result_distance);
			holder.favIcon = (ImageView) v.findViewById(R.id.serach_fav_icon);
			holder.bannerImage = (ImageView) v.findViewById(R.id.img_banner);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
			holder.approvedLayout = (RelativeLayout) v.findViewById(R.id.approved_layout);
			holder.container= (RelativeLayout) v.findViewById(R.id.layout);
			v.setTag(holder);
		}else {
			holder = (ResultViewHolder) v.getTag();
		}
		// Tints layers 0 to 2 of the bar's progress drawable with one colour. The cast requires a
		// LayerDrawable with at least three layers.
		LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(0).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		stars.getDrawable(1).setColorFilter(context.getResources().getColor(R.color.ratingBarColorinBanners), PorterDuff.Mode.SRC_ATOP);
		DecimalFormat format = new DecimalFormat("##,##,###");
		// "En" takes the name from getColor; any other language takes it from getSize.
		if (language.equalsIgnoreCase("En")) {
			holder.nameText.setText(resorts.get(position).getColor());
		}else {
			holder.nameText.setText(resorts.get(position).getSize());
		}
		holder.addressText.setText(resorts.get(position).getModel());
		holder.priceText.setText(ApiUrls.formatPrice(resorts.get(position).getListPrice()));
		
	// Distance is getReviewCount with " KM" appended, so 12 shows "12 KM". The price goes through
	// ApiUrls.formatPrice.
	holder.distanceText.setText(resorts.get(position).getReviewCount()+" KM");
		// Only the first attachment feeds the banner. An empty list makes get throw, which is
		// caught so the row still binds. Any flag other than "1" uses SECOND_IMAGE_BASE_URL.
		try {
			// The source flag picks which image base URL the file name belongs to
			if (resorts.get(position).getAttachments().get(0).getUrl().equals("1")) {
				Glide.with(context.getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+resorts.get(position).getAttachments().get(0).getFileName()).into(holder.bannerImage); 
			} else {
				Glide.with(context.getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+resorts.get(position).getAttachments().get(0).getFileName()).into(holder.bannerImage); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The discount price and favourite icon are hidden on every bind. The approved badge is
		// hidden here, then set again below.
		holder.discountedPriceText.setVisibility(View.INVISIBLE);
		holder.favIcon.setVisibility(View.INVISIBLE);
		holder.approvedLayout.setVisibility(View.INVISIBLE);
		// A warranty of "0" shows 5 stars. Any other value is parsed as the star count, so "4"
		// gives 4 stars.
		if (resorts.get(position).getWarranty().equals("0")) {
			holder.ratingBar.setRating(5);
		} else {
			holder.ratingBar.setRating(Float.parseFloat(resorts.get(position).getWarranty()));
		}
		// Only the exact text "true" shows the badge. Any other value hides it with GONE, so it
		// takes no space in the row.
		if (resorts.get(position).getCurrency().equals("true")) {
			holder.approvedLayout.setVisibility(View.VISIBLE);
		} else {
			holder.approvedLayout.setVisibility(View.GONE);
		}
		return v;
	}
}
