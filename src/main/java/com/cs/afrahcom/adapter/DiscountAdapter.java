/*
 * Fills a list of discount rows, each showing a start date, an end date and a rate taken from an
 * Attribute: its name and value hold the two timestamps and its unit holds the rate. getView
 * inflates the English or Arabic row layout according to the language string given to the
 * constructor. It keeps the three TextViews in a DiscountViewHolder stored as the row tag and
 * rebinds them on every call.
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
import com.cs.afrahcom.model.Attribute;

import java.util.ArrayList;

public class DiscountAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor's list, so the adapter reads the caller's list
     * directly.
     */
    ArrayList<Attribute> discounts = new ArrayList<Attribute>();
    String language;

    public DiscountAdapter(Context context, ArrayList<Attribute> items,String language) {
        this.context = context;
        discounts = items;
        this.language = language;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getDiscountAt(int index) {
        return null;
    }

    public int getCount() {
        return discounts.size();
    }

    public Object getItem(int position) {
        return getDiscountAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DiscountViewHolder holder = null;
        if (convertView == null) {
            holder = new DiscountViewHolder();
            // Any language other than "En" (case ignored) gets the Arabic layout.
            if (language.equalsIgnoreCase("En")){
                convertView = inflater.inflate(R.layout.list_discounts, null);
            } else {
                convertView = inflater.inflate(R.layout.list_discounts_ar, null);
            }
            holder.startDate = (TextView) convertView.findViewById(R.id.startDate);
            holder.endDate = (TextView) convertView.findViewById(R.id.endDate);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            convertView.setTag(holder);
        } else {
            holder = (DiscountViewHolder) convertView.getTag();
        }
        try {
            // Each timestamp is split at "T" and its date part reordered from year-month-day to
            // day-month-year, so yyyy-MM-ddThh:mm:ss shows as dd-MM-yyyy. If a date part has fewer
            // than three pieces, the exception is caught and printed, and the row keeps the dates
            // it showed before.
            String[] startDate = discounts.get(position).getName().split("T");
            String[] endDate = discounts.get(position).getValue().split("T");
            String[] starts = startDate[0].split("-");
            String[] ends = endDate[0].split("-");
            holder.startDate.setText(starts[2] + "-" + starts[1] + "-" + starts[0]);
            holder.endDate.setText(ends[2] + "-" + ends[1] + "-" + ends[0]);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The unit text is parsed as a float, and its string form, for example "15.0" for "15", is
        // what ApiUrls.formatPrice receives.
        Float rate =Float.parseFloat(discounts.get(position).getUnit());
        holder.rate.setText("" + ApiUrls.formatPrice(rate.toString()));
        return convertView;
    }

    public static class DiscountViewHolder {
        TextView startDate;
        TextView endDate;
        TextView rate;
    }
}
