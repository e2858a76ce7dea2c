/*
 * Builds one image cell per Attachment for a gallery. Each picture loads with Glide from one of
 * two base URLs, and empty_photo shows until the image arrives.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Attachment;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	ArrayList<Attachment> photos = new ArrayList<Attachment>();

	public GalleryAdapter(Context context, ArrayList<Attachment> photos) {
		super();
		this.context = context;
		this.photos = photos;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Always returns null, so getItem gives null for every position.
	 */
	public String getItemAt(int position) {
		return null;
	}

	public static class GalleryViewHolder {
		ImageView image;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		GalleryViewHolder holder ;
		// Without a view to recycle, one is inflated and its ImageView cached in a holder kept as
		// the view's tag.
		if (v == null) {
			holder = new GalleryViewHolder();
			v = inflater.inflate(R.layout.list_gallery, null);
			holder.image = (ImageView) v.findViewById(R.id.gallery_image);

			v.setTag(holder);
		}else {
			holder = (GalleryViewHolder) v.getTag();
		}
		// getUrl holds a source flag here, not an address. "1" joins getFileName to
		// IMAGE_BASE_URL, "2" joins it to SECOND_IMAGE_BASE_URL, and any other value starts no
		// load.
		if (photos.get(position).getUrl().equals("1")) {
			Glide.with(context.getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+photos.get(position).getFileName())
			.placeholder(context.getResources().getDrawable(R.drawable.empty_photo)).into(holder.image);
		} else if (photos.get(position).getUrl().equals("2")) {
			Glide.with(context.getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+photos.get(position).getFileName())
			.placeholder(context.getResources().getDrawable(R.drawable.empty_photo)).into(holder.image);
		}
		return v;
	}
}
