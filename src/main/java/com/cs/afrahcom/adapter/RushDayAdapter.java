/*
 * Lists rush-day periods from Variant records, each row showing a start date, an end date and a
 * rate, with English or Arabic layouts. getView reuses a recycled row when one is passed in,
 * reaching its three text fields through a RushDayHolder kept in the view's tag. Otherwise it
 * inflates a new row and stores a holder there. It then rewrites the dates and rate for the record
 * at that position.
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
import com.cs.afrahcom.model.Variant;

import java.util.ArrayList;

public class RushDayAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Set to the caller's list itself by the constructor, so the count always matches that list's
     * current size.
     */
    ArrayList<Variant> rushDays = new ArrayList<>();
    String language;

    public RushDayAdapter(Context appContext, ArrayList<Variant> n, String lang) {
        this.context = appContext;
        this.rushDays = n;
        this.language = lang;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getItemAt(int position) {
        return null;
    }

    @Override
    public int getCount() {
        int count = rushDays.size();
        return count;
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View myView = view;
        RushDayHolder holder;
        if (myView == null) {
            holder = new RushDayHolder();
            // Any language value other than "En" (case ignored) inflates the Arabic row.
            if (language.equalsIgnoreCase("En"))
                myView = this.inflater.inflate(R.layout.list_rush_days, null);
            else
                myView = this.inflater.inflate(R.layout.list_rush_days_ar, null);

            holder.startDateText = (TextView) myView.findViewById(R.id.startDate);
            holder.endDateText = (TextView) myView.findViewById(R.id.endDate);
            holder.rateText = (TextView) myView.findViewById(R.id.rate);

            myView.setTag(holder);
        } else {
            holder = (RushDayHolder) myView.getTag();
        }
        // Color and size hold the start and end timestamps, shaped like "YYYY-MM-DDThh:mm". The
        // date before "T" is reversed to "DD-MM-YYYY".
        try {
            String[] fromDate = rushDays.get(position).getColor().split("T");
            String[] toDate = rushDays.get(position).getSize().split("T");
            String[] fromString = fromDate[0].split("-");
            String[] toString = toDate[0].split("-");

            // A date without two "-" separators throws at this indexing, and the catch leaves the
            // recycled row's old text. If only the end date is malformed, the start date is still
            // updated.
            holder.startDateText.setText(fromString[2] + "-" + fromString[1] + "-" + fromString[0]);
            holder.endDateText.setText(toString[2] + "-" + toString[1] + "-" + toString[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rate is the stock value passed straight to formatPrice, with no parsing or grouping
        // here.
        holder.rateText.setText(ApiUrls.formatPrice(rushDays.get(position).getStock()));

        return myView;
    }

    public static class RushDayHolder {
        TextView startDateText;
        TextView endDateText;
        TextView rateText;
    }

}
