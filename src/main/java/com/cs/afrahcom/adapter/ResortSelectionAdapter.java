/*
 * Lists venues as selectable rows, one row per Address2, in an English or Arabic layout. Each row
 * shows a name (the city field in English, the postalCode field in Arabic) and a venue type
 * decoded from the country field. The row whose street field equals the static
 * HostResortSelectionActivity.resortId is marked as selected. That id is read only while rows are
 * bound, so a change to it shows up only after the list redraws.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.HostResortSelectionActivity;
import com.cs.afrahcom.model.Address2;

import java.util.ArrayList;

public class ResortSelectionAdapter extends BaseAdapter {
	public String itemAt(int position){
		return null;
	}
	ArrayList<Address2> resorts = new ArrayList<Address2>();
	public Context context;
	String language;
	public LayoutInflater inflater;
	
	public ResortSelectionAdapter(Context context1, ArrayList<Address2> addresses2,String language2) {
		context = context1;
		resorts = addresses2;
		language = language2;
		inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return resorts.size();
	}
	
	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if(language.equalsIgnoreCase("En")){
			convertView = inflater.inflate(R.layout.list_resort_selection, null);
			} else{
				convertView = inflater.inflate(R.layout.list_resort_selection_ar, null);
			}
			holder.resortName = (TextView) convertView.findViewById(R.id.resortName);
			holder.resortType = (TextView) convertView.findViewById(R.id.resortType);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		if(language.equalsIgnoreCase("En")){
			holder.resortName.setText(resorts.get(position).getCity());
			
			// Type codes: "1" is Wedding Hall, "2" is Resort and "3" is Banquet Hall. Any other
			// code leaves the type text unset, so a recycled row keeps its old text.
			if(resorts.get(position).getCountry().equals("1")){

				holder.resortType.setText("Wedding Hall");
			} else if(resorts.get(position).getCountry().equals("3")){

				holder.resortType.setText("Banquet Hall");
			} else if(resorts.get(position).getCountry().equals("2")){

				holder.resortType.setText("Resort");
			}
			
		} else{
			holder.resortName.setText(resorts.get(position).getPostalCode());
			if(resorts.get(position).getCountry().equals("1")){

				holder.resortType.setText("قصور الافراح");
			} else if(resorts.get(position).getCountry().equals("3")){

				holder.resortType.setText("الفنادق");
			} else if(resorts.get(position).getCountry().equals("2")){

				holder.resortType.setText("الشاليهات");
			}
		}
			
			// resortId must be non-null, since equals is called on it. Each row whose street
			// matches gets the selected drawable and every other row gets the unselected one, so
			// recycled rows are always reset.
			if(HostResortSelectionActivity.resortId.equals(resorts.get(position).getStreet())){
				holder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_selected));
				
			} else{
				holder.checkbox.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_unselected));
			}
			

			return convertView;
		}
	
	/**
	 * Holds the row's views so that recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		
		TextView resortName;
		TextView resortType;
		ImageView checkbox;
		
	}
}
