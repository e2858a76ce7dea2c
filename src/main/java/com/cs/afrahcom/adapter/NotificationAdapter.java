/*
 * Lists notifications, one row per Contact, in an English or Arabic row layout chosen by the
 * language string. Each row shows the contact's email field as the message text and its name field
 * as a status title, translated for known statuses. The phone field holds a timestamp, which is
 * reparsed into a shorter display form. Rows are recycled through a ViewHolder kept in the view's
 * tag, so each bind overwrites all three texts.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Contact;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {
	
	ArrayList<Contact> notifications = new ArrayList<Contact>();
	public Context context;
	public LayoutInflater inflater;
	String language;
	public NotificationAdapter(Context context1, ArrayList<Contact> contacts1, String language) {
		context = context1;
		notifications = contacts1;
		inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.language = language;
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only "En" and "Ar" (in any case) inflate a layout, and the holder lookups that
			// follow need one of them.
			if(language.equalsIgnoreCase("En")) {
				convertView = inflater.inflate(R.layout.list_notifications, null);
			}
			else if (language.equalsIgnoreCase("Ar")){
				convertView = inflater.inflate(R.layout.list_notifications_ar, null);
			}
			holder.title = (TextView) convertView.findViewById(R.id.messages_title);
			holder.date = (TextView) convertView.findViewById(R.id.messages_date);
			holder.text = (TextView) convertView.findViewById(R.id.messages_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		

		holder.text.setText(notifications.get(position).getEmail());
		
		// In English only the "new" status is renamed, to "Booked". In any other language six
		// known statuses get fixed Arabic titles, and anything else shows the raw name.
		if (language.equalsIgnoreCase("En")) {
			if (notifications.get(position).getName().equalsIgnoreCase("new")) {
				holder.title.setText("Booked");
			} else {
				holder.title.setText(notifications.get(position).getName());
			}
		}
		else if (notifications.get(position).getName().equalsIgnoreCase("new")) {
			holder.title.setText("تم الحجز");
		} else if (notifications.get(position).getName().equalsIgnoreCase("pending")) {
			
			holder.title.setText("قيد الانتظار");
		} else if (notifications.get(position).getName().equalsIgnoreCase("close")) {
			
			holder.title.setText("مغلق");

		} else if (notifications.get(position).getName().equalsIgnoreCase("cancel")) {
			
			holder.title.setText("الغاء");

		}
		 else if (notifications.get(position).getName().equalsIgnoreCase("Property Approved")) {
			
			holder.title.setText("تم اعتماد الموقع");

		} else if (notifications.get(position).getName().equalsIgnoreCase("Property Rejected")) {
			
			holder.title.setText("تم رفض طلبك");

		} else{
			holder.title.setText(notifications.get(position).getName());
		}
		
		
		
		// Expected input looks like "3/5/2020 09:05:00 AM": month/day/year with a 12-hour clock
		// and an AM/PM marker.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		Date cDate = null;
		
		String date = notifications.get(position).getPhone();
		String dateArray[] = date.split(" ");
		try {
			 // Replacing a double space with " 0" pads a single-digit hour written after two
			 // spaces, e.g. "3/5/2020  9:05:00 AM" becomes "3/5/2020 09:05:00 AM".
			 cDate = formatter.parse(date.replace("  ", " 0"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
       
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM ''yy 'at' hh:mm a", Locale.US);

        // If parsing failed cDate is null and the raw timestamp is shown; otherwise the output
        // looks like "05 Mar '20 at 09:05 AM".
        String reportDate = cDate != null ? dateFormat.format(cDate) : date;
		holder.date.setText(reportDate);

		return convertView;
	}

	/**
	 * Caches the three text views of a row so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView title;
		TextView date;
		TextView text;

	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
