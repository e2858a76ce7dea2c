/*
 * Supplies the pages of a swipeable full-size image viewer, one page per Attachment in the given
 * list. Each page inflates the bigimage_popup layout and loads its picture with Glide from one of
 * two base URLs, chosen by the attachment's url code. The page adds itself to the pager container,
 * and destroyItem removes it again. Tapping the page's dummyView hides the static imagesLayout of
 * ResortDetailsActivity, which closes the viewer.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.ResortDetailsActivity;
import com.cs.afrahcom.model.Attachment;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter{
		
	ArrayList<Attachment> images;
	LayoutInflater inflater;
	/**
	 * Overwritten on every instantiateItem call, so these fields only point at the views of the
	 * most recently created page.
	 */
	ImageView bigImage;
	ImageView closeButton;
	ImageView dummyView;
	Context context;
	
	public ImagePagerAdapter(Context context,ArrayList<Attachment> images){
		
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.context = context;
		this.images = images;
	}
		
	@Override
	public int getCount() {
		return images.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = inflater.inflate(R.layout.bigimage_popup, container, false);
		bigImage = (ImageView) itemView.findViewById(R.id.big_image);
		closeButton = (ImageView) itemView.findViewById(R.id.imgCancel);
		dummyView = (ImageView) itemView.findViewById(R.id.dummyView);
		
		// A url code of "1" loads from IMAGE_BASE_URL and "2" from SECOND_IMAGE_BASE_URL; any
		// other code loads nothing into the image.
		if(images.get(position).getUrl().equals("1")){
			Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + images.get(position).getFileName()).placeholder(context.getResources().getDrawable(R.drawable.empty_photo)).into(bigImage);
		}else if(images.get(position).getUrl().equals("2")){
			Glide.with(context).load(ApiUrls.SECOND_IMAGE_BASE_URL + images.get(position).getFileName()).placeholder(context.getResources().getDrawable(R.drawable.empty_photo)).into(bigImage);
		}
		
		bigImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		dummyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ResortDetailsActivity.imagesLayout.setVisibility(View.GONE);
				
			}
		});
		
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of bigimage_popup to be a RelativeLayout; isViewFromObject
		// relies on the same cast.
		container.removeView((RelativeLayout) object);

	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}
	
}
