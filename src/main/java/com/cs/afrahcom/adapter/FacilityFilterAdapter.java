/*
 * Builds the cells of a facility filter grid, one per label string in the given list. Each cell
 * shows its label and a checkbox image. The checkbox state comes from the shared
 * SearchResultActivity.selectedFacilities collection, so this adapter only displays the selection;
 * other code must change that collection and then refresh the grid.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.SearchResultActivity;

import java.util.ArrayList;

public class FacilityFilterAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	ArrayList<String> facilities=new ArrayList<String>();
	String language ="";
	/**
	 * language decides the cell layout: "En" in any letter case picks the left-to-right cell, and
	 * every other value picks the Arabic one.
	 */
	public FacilityFilterAdapter(Context context, ArrayList<String> facilities, String language) {
		super();
		this.context = context;
		this.facilities = facilities;
		this.language=language;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Always returns null, so getItem gives null for every row; rows are read straight from
	 * facilities by position instead.
	 */
	public String getItemAt(int position) {
		return null;
	}

	public static class FacilityViewHolder {
		TextView label;
		ImageView checkIcon;
		LinearLayout gridLayout;
		
	}

	@Override
	public int getCount() {
		return facilities.size();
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
		FacilityViewHolder holder ;
		// A null convertView means there is no cell to recycle. One is inflated, and its child
		// views are cached in a holder stored as the view's tag, so later binds skip findViewById.
		if (v == null) {
			holder = new FacilityViewHolder();
			if (language.equalsIgnoreCase("En")) {
				v = inflater.inflate(R.layout.list_filter_facilities_grid, null);
			} else {
				v = inflater.inflate(R.layout.list_filter_facilities_grid_ar, null);
			}
			holder.label = (TextView) v.findViewById(R.id.checkboxText);
			holder.checkIcon = (ImageView) v.findViewById(R.id.checkboxImage);
			holder.gridLayout = (LinearLayout) v.findViewById(R.id.grid_layout);
			v.setTag(holder);
		}else {
			holder = (FacilityViewHolder) v.getTag();
		}
		// Mirror the grid cell for right-to-left layout
		if (language.equalsIgnoreCase("Ar")) {
			holder.gridLayout.setRotationY(180);
		}
		// Selection is matched by label text, so two equal labels always show the same checkbox
		// state.
		if (SearchResultActivity.selectedFacilities.contains(facilities.get(position))) {
			holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.checkbox_selected));
		} else {
			holder.checkIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.checkbox_unselected));
		}
		holder.label.setText(facilities.get(position));
		return v;
	}
}
