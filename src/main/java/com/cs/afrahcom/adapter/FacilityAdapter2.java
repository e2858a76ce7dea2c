/*
 * Fills a list or grid with one cell per Review, each showing an image fetched from the server and
 * a short caption, laid out for English or Arabic. The constructor fixes the language and the
 * data. getView inflates a cell only when no recycled view is passed in, and caches its child
 * views in a FacilityHolder stored as the view's tag. On every call it then rebinds the cell to
 * the Review at that position.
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

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Review;

import java.util.ArrayList;

public class FacilityAdapter2 extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so changes the caller
     * makes show up once the view is refreshed.
     */
    ArrayList<Review> facilities = new ArrayList<>();
    String language;

    public FacilityAdapter2(Context appContext, String lang, ArrayList<Review> n) {
        this.context = appContext;
        this.facilities = n;
        this.language = lang;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getItemAt(int position) {
        return null;
    }

    @Override
    public int getCount() {
        int count = facilities.size();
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
        FacilityHolder holder;
        if (myView == null) {
            holder = new FacilityHolder();
            // Any language other than "En" (case ignored) gets the Arabic layout.
            if (language.equalsIgnoreCase("En"))
                myView = this.inflater.inflate(R.layout.list_filter_facilities_grid, null);
            else
                myView = this.inflater.inflate(R.layout.list_filter_facilities_grid_ar, null);

            // The holder keeps these lookups, so findViewById runs once per inflated cell rather
            // than on every bind.
            holder.nameText = (TextView) myView.findViewById(R.id.checkboxText);
            holder.imageView = (ImageView) myView.findViewById(R.id.checkboxImage);
            holder.gridLayout = (LinearLayout) myView.findViewById(R.id.grid_layout);

            myView.setTag(holder);
        } else {
            holder = (FacilityHolder) myView.getTag();
        }

        // The image path is the Review's title appended to the base URL. Passing the application
        // context ties the load to the app rather than to one screen.
        Glide.with(context.getApplicationContext())
                .load(ApiUrls.IMAGE_BASE_URL + facilities.get(position).getTitle())
                .into(holder.imageView);
        // Only "Ar" mirrors the cell horizontally. The language is fixed for the adapter's
        // lifetime, so a recycled cell never needs this undone.
        if (language.equalsIgnoreCase("Ar")) {
            holder.gridLayout.setRotationY(180f);
        }
        // English cells use the author as caption, and every other language uses the rating.
        if (language.equalsIgnoreCase("En")) {
            holder.nameText.setText(facilities.get(position).getAuthor());
        } else {
            holder.nameText.setText(facilities.get(position).getRating());
        }

        return myView;
    }

    public static class FacilityHolder {
        TextView nameText;
        ImageView imageView;
        LinearLayout gridLayout;
    }

}
