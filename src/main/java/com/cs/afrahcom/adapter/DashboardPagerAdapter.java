/*
 * Supplies the pages of a ViewPager from a list of Attachment objects, one inflated
 * list_dashboard_image page per entry. instantiateItem inflates a page, starts a Glide load into
 * its image and adds the page to the container, and destroyItem removes it again. The inflated
 * root view is the key that identifies each page, and the page count follows the list size each
 * time the pager asks.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Attachment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DashboardPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Attachment> items;
    LayoutInflater inflater;
    /**
     * Holds the image of the page instantiated last; each instantiateItem call overwrites it.
     */
    ImageView imageView;
    public DashboardPagerAdapter(Context context, ArrayList<Attachment> items) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated root itself, so pages match by
        // identity; the cast expects that root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly just before
        // it is returned.
        View itemView = inflater.inflate(R.layout.list_dashboard_image, container, false);
        // Locate the ImageView in the dashboard image item
        imageView = (ImageView) itemView.findViewById(R.id.gallery_image);
        // "1" uses IMAGE_BASE_URL and "2" SECOND_IMAGE_BASE_URL; any other value leaves the page
        // without an image.
        if (items.get(position).getUrl().equals("1")) {
            Glide.with(context.getApplicationContext())
                    .load(ApiUrls.IMAGE_BASE_URL + items.get(position).getFileName())
                    .into(imageView);
        } else if (items.get(position).getUrl().equals("2")) {
            Glide.with(context.getApplicationContext())
                    .load(ApiUrls.SECOND_IMAGE_BASE_URL + items.get(position).getFileName())
                    .into(imageView);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
