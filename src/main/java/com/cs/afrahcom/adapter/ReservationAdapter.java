/*
 * Lists pending reservations, one row per TextBlock, in an English or Arabic layout. Each row
 * reformats the block's tagline, footer and label date strings (date and time joined by "T") from
 * yyyy-MM-dd to dd-MM-yyyy. It also sums two guest counts and labels the venue type with or
 * without food. A countdown runs to 48 hours after the tagline's reservation time; it is computed
 * against the device clock when the row is bound, so its text only changes when the list redraws.
 * A parse failure is printed and leaves that field blank, zero or unchanged.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.TextBlock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ReservationAdapter extends BaseAdapter {
	public String itemAt(int position) {
		return null;
	}
	ArrayList<TextBlock> reservations = new ArrayList<TextBlock>();
	public Context context;
	String language;
	public LayoutInflater inflater;
	/**
	 * Recomputed in every getView call, so it holds only the countdown of the row bound last.
	 */
	long countdownMillis = 172800000;
	public ReservationAdapter(Context context1, String language2, ArrayList<TextBlock> codes1) {
		context = context1;
		reservations = codes1;
		language = language2;
		inflater = (LayoutInflater) context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return reservations.size();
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
			convertView = inflater.inflate(R.layout.list_pending_reservations, null);
			} else{
				convertView = inflater.inflate(R.layout.list_pending_reservations_ar, null);
			}
			
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.mobileNumber = (TextView) convertView.findViewById(R.id.mobileNumber);
			holder.visitingDates = (TextView) convertView.findViewById(R.id.visitingDates);
			holder.reservationDate = (TextView) convertView.findViewById(R.id.reservationDate);
			holder.guests = (TextView) convertView.findViewById(R.id.guests);
			holder.timer = (TextView) convertView.findViewById(R.id.timer);
			holder.guestsType = (TextView) convertView.findViewById(R.id.guestsType);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();
		
		holder.userName.setText(reservations.get(position).getHint());
		
		// Stays empty if the tagline cannot be split; the timer step below then shows zeros.
		String[] dateSplit = new String[0];
		
		try{
		// Example: a tagline of "2020-03-05T14:30:00" splits into "2020-03-05" and "14:30:00", and
		// the date part is shown as "05-03-2020".
		dateSplit = reservations.get(position).getTagline().split("T");
		String[] dd = dateSplit[0].split("-");		//( yyyy-mm-dd)
		String date1 = dd[2] + "-" + dd[1] + "-" + dd[0];
		holder.reservationDate.setText(date1);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		try{
		// The footer and label dates are each cut at "T", reversed to day-month-year, and shown
		// together as "(05-03-2020/07-03-2020)".
		String[] visitingDate1 = reservations.get(position).getFooter().split("T")[0].split("-");		//( yyyy-mm-dd)
		String[] visitingDate2 = reservations.get(position).getLabel().split("T")[0].split("-");
		
		String visitingDate11 = visitingDate1[2] + "-" + visitingDate1[1] + "-" + visitingDate1[0];
		String visitingDate22 = visitingDate2[2] + "-" + visitingDate2[1] + "-" + visitingDate2[0];
		holder.visitingDates.setText("(" + visitingDate11 + "/" + visitingDate22 + ")");
		} catch(Exception e){
			e.printStackTrace();	
		}
		Date date = null;
		Calendar cal = Calendar.getInstance(); // creates calendar
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // input format of reservationtime
		// Rejoins the date and time parts with a space to match the yyyy-MM-dd HH:mm:ss pattern,
		// e.g. "2020-03-05 14:30:00".
		String fullTime = dateSplit.length > 1 ? dateSplit[0] + " " + dateSplit[1] : "";
		try {
			// On a parse failure date stays null and the timer below shows zeros.
			date = sdf.parse(fullTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		
		long reservationTime = date != null ? date.getTime() : 0; // converting reservation time in milliseconds
		long currentTime = cal.getTimeInMillis(); // converting current time in milliseconds
		long checkTime = reservationTime + 172800000; // 48 hours after the reservation time
		countdownMillis = checkTime - currentTime;
		
		
		// Hours are not wrapped at 24, so the text counts down from 48:00:00; e.g. 90,061,000 ms
		// remaining formats as "25:01:01".
		String duration = String.format("%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(countdownMillis), 
				TimeUnit.MILLISECONDS.toMinutes(countdownMillis) % TimeUnit.HOURS.toMinutes(1),
				TimeUnit.MILLISECONDS.toSeconds(countdownMillis) % TimeUnit.MINUTES.toSeconds(1));
		
		// Once the deadline has passed, the countdown would be negative, so zeros are shown
		// instead.
		if(currentTime > checkTime){
			holder.timer.setText("00:00:00");
		} else{
		holder.timer.setText(ApiUrls.formatPrice(duration));
		}
		
		int totalGuests = 0;
		try{
			// If both counts are positive they are summed (3 and 5 give 8). Otherwise a positive
			// heading is used alone, or else the subheading as it is, which may be zero. Any
			// unparsable count makes the total 0.
			if(Integer.parseInt(reservations.get(position).getHeading()) > 0 && Integer.parseInt(reservations.get(position).getSubheading()) > 0){
				int guests1 = Integer.parseInt(reservations.get(position).getHeading());
				int guests2 = Integer.parseInt(reservations.get(position).getSubheading());
				totalGuests = guests1 + guests2;
			} else if(Integer.parseInt(reservations.get(position).getHeading()) > 0){
				
				totalGuests = Integer.parseInt(reservations.get(position).getHeading());
			} else{
				totalGuests = Integer.parseInt(reservations.get(position).getSubheading());
			}
		} catch(Exception e){
			e.printStackTrace();
			totalGuests = 0;
		}
		holder.guests.setText("" + totalGuests);
		holder.mobileNumber.setText(reservations.get(position).getMessage());
		
		// A placeholder of "true" selects the labels that include food. The food case tests for
		// "Ar" and the other case for "En", so a language that is neither gets English text with
		// food and the Arabic mapping without.
		if(reservations.get(position).getPlaceholder().equalsIgnoreCase("true")) {
			if(language.equalsIgnoreCase("Ar")){
				// Only the prefixes wedding hall, banquet hall and resort have Arabic labels. For
				// any other prefix guestsType is left as it was, which on a recycled row is the
				// previous row's text.
				if(reservations.get(position).getPrefix().equalsIgnoreCase("wedding hall")){
					holder.guestsType.setText("الغداء + الضيوف (قصور الافراح)");
				}else if (reservations.get(position).getPrefix().equalsIgnoreCase("banquet hall")) {
					holder.guestsType.setText("الغداء + الضيوف (قاعات الفنادق)");
				} else if (reservations.get(position).getPrefix().equalsIgnoreCase("resort")) {
					holder.guestsType.setText("الغداء + الضيوف (الشاليهات)");
				}
			} else{
				holder.guestsType.setText("Guests + Food(" + reservations.get(position).getPrefix() +")");
			}
		} else if (language.equalsIgnoreCase("En")) {
			holder.guestsType.setText("Guests(" + reservations.get(position).getPrefix() + ")");
		} else if (reservations.get(position).getPrefix().equalsIgnoreCase("wedding hall")) {
			holder.guestsType.setText("الضيوف (قصور الافراح)");
		} else if (reservations.get(position).getPrefix().equalsIgnoreCase("banquet hall")) {
			holder.guestsType.setText("الضيوف (قاعات الفنادق)");
		} else if (reservations.get(position).getPrefix().equalsIgnoreCase("resort")) {
			holder.guestsType.setText("الضيوف (الشاليهات)");
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		TextView userName;
		TextView mobileNumber;
		TextView visitingDates;
		TextView reservationDate;
		TextView guests;
		TextView timer;
		TextView guestsType;

	}
}
