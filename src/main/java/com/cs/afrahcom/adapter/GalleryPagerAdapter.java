/*
 * Supplies ViewPager pages from Item objects, each page loading the image named by its item from
 * SECOND_IMAGE_BASE_URL. The list and the selected index are static, so every instance shares them
 * and each constructor call replaces the list. Tapping a page records its position in
 * selectedPosition and then calls showSearchDialog on the context, which therefore has to be a
 * MainActivity.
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
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.model.Item;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
    public Context context;
    /**
     * Set before showSearchDialog runs, so by then it holds the index of the tapped page.
     */
    public static int selectedPosition = 0;
    public static ArrayList<Item> images = new ArrayList<>();
    public LayoutInflater inflater;
    ImageView imageView;
    /**
     * Like imageView, it refers only to the page instantiated last.
     */
    LinearLayout itemLayout;
    public GalleryPagerAdapter(Context context, ArrayList<Item> images) {
        this.context = context;
        GalleryPagerAdapter.images = images;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.list_gallery, container, false);
        // Locate the image and its clickable layout in the gallery item
        imageView = (ImageView) itemView.findViewById(R.id.gallery_image);
        itemLayout = (LinearLayout)itemView.findViewById(R.id.layout);
        Glide.with(context.getApplicationContext())
                .load(ApiUrls.SECOND_IMAGE_BASE_URL + images.get(position).getName())
                .into(imageView);
        // The listener captures this page's own position, so each page reports its own index no
        // matter which page was built last.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                ((MainActivity)context).showSearchDialog();
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the list_gallery root to be a LinearLayout, matching the view returned
        // by instantiateItem.
        container.removeView(((LinearLayout) object));
    }
}
