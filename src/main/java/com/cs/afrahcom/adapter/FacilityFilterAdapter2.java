/*
 * Shows plain facility names in a grid, with a check icon drawn from the static
 * InsertResortFragment.selectedFacilityNames list. getView only reads that list: it attaches no
 * click handler and changes nothing. An icon therefore changes only when the list changes
 * elsewhere and the adapter rebinds the cell.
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
import com.cs.afrahcom.host.InsertResortFragment;

import java.util.ArrayList;

public class FacilityFilterAdapter2 extends BaseAdapter{
	public Context context;
	public LayoutInflater inflater;
	String language;


	ArrayList<String> facilityNames = new ArrayList<String>();
	public FacilityFilterAdapter2(Context context,ArrayList<String> facilityNames,String language)
	{
		this.context = context;
		this.facilityNames = facilityNames;
		this.language = language;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return facilityNames.size();
	}
	public String filterNameAt(int index) {
		return null;
	}
	public Object getItem(int position) {
		return filterNameAt(position);
	}
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FacilityFilterViewHolder holder;
		if(convertView == null){
			holder = new FacilityFilterViewHolder();
			
			// Any language other than "En" takes the alternate layout, and "Ar" also mirrors the
			// cell below.
			if(language.equalsIgnoreCase("En"))
				convertView = inflater.inflate(R.layout.list_filter_facilities_grid, null);
			else
				convertView = inflater.inflate(R.layout.list_filter_facilities_grid_ar, null);
			holder.filterLabel = (TextView) convertView.findViewById(R.id.checkboxText);
			holder.filterCheckImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
			holder.filterLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout);
			
			convertView.setTag(holder);
		}else{
			holder =(FacilityFilterViewHolder)convertView.getTag();
		}
		if(language.equalsIgnoreCase("Ar"))
			holder.filterLayout.setRotationY(180);
		
		// Matching uses string equality on the name, so a name here must be spelled exactly as it
		// is stored in selectedFacilityNames to show as checked.
		if(InsertResortFragment.selectedFacilityNames.contains(facilityNames.get(position)))
		{
			holder.filterCheckImage.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_selected));
		}else{
			holder.filterCheckImage.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_unselected));
		}
		holder.filterLabel.setText(facilityNames.get(position));
		return convertView;
	}

	public static class FacilityFilterViewHolder {
		TextView filterLabel;
		ImageView filterCheckImage;
		LinearLayout filterLayout;
	}
}
