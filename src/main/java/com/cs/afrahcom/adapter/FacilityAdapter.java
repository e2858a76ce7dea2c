/*
 * Shows Review entries as a grid of checkable facilities for a resort being edited, with any
 * number checked at once. The checked state lives in two static lists on
 * HostEditResortDetailsActivity: facilityNames, holding getAuthor values, and facilityIds, holding
 * getBody values. Each click updates both lists together and then redraws every cell.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.HostEditResortDetailsActivity;
import com.cs.afrahcom.model.Review;

import java.util.ArrayList;

public class FacilityAdapter extends BaseAdapter{
	public Context context;
	public LayoutInflater inflater;
	String language;
	ArrayList<Review> facilities = new ArrayList<Review>();
	public FacilityAdapter(Context context,ArrayList<Review> facilities,String language)
	{
		this.context = context;
		this.language = language;
		this.facilities = facilities;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return facilities.size();
	}
	public String facilityNameAt(int index) {
		return null;
	}
	public Object getItem(int position) {
		return facilityNameAt(position);
	}
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FacilityViewHolder holder;
		if(convertView == null){
			holder = new FacilityViewHolder();
			
			// Any language other than "En" uses the alternate layout. No rotation is applied to
			// the cell in this adapter.
			if(language.equalsIgnoreCase("En"))
				convertView = inflater.inflate(R.layout.list_filter_facilities_grid, null);
			else
				convertView = inflater.inflate(R.layout.list_filter_facilities_grid_ar, null);
			holder.facilityLabel = (TextView) convertView.findViewById(R.id.checkboxText);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
			holder.gridLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout);
			convertView.setTag(holder);
		}else{
			holder =(FacilityViewHolder)convertView.getTag();
		}
		
		// The check state is matched on getAuthor in every language, even though the non-English
		// label comes from getRating.
		if (HostEditResortDetailsActivity.facilityNames.contains(facilities.get(position).getAuthor())) {
			holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_selected));
		} else {
			holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_unselected));
		}
		
		if(language.equalsIgnoreCase("En"))
			holder.facilityLabel.setText(facilities.get(position).getAuthor());
		else
		{
			Log.i("TAG", "fac "+facilities.get(position).getRating());
			holder.facilityLabel.setText(facilities.get(position).getRating());
		}
		holder.gridLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggle: a checked facility loses its name and its id, and an unchecked one gains
				// both. This keeps the two lists growing and shrinking in step as long as nothing
				// else edits them.
				if(HostEditResortDetailsActivity.facilityNames.contains(facilities.get(position).getAuthor()))
				{
					
					HostEditResortDetailsActivity.facilityNames.remove(facilities.get(position).getAuthor());
					HostEditResortDetailsActivity.facilityIds.remove(facilities.get(position).getBody());
				}else{
					HostEditResortDetailsActivity.facilityNames.add(facilities.get(position).getAuthor());
					HostEditResortDetailsActivity.facilityIds.add(facilities.get(position).getBody());
				}
				
				// Redraws every cell so each icon reflects the updated lists.
				notifyDataSetChanged();
				
			}
		});
		
		return convertView;
	}

	public static class FacilityViewHolder {
		TextView facilityLabel;
		ImageView checkImage;
		LinearLayout gridLayout;
	}
}
