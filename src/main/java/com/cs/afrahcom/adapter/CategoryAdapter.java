/*
 * Lists Range entries as category rows where exactly one category can be chosen and its minimum
 * and maximum capacity typed in. The choice is kept in the static InsertResortFragment.categories
 * list, not in the adapter. getView reads that list to draw each row, and a row click replaces its
 * contents, sets InsertResortFragment.resortTypeId, clears the stored capacities and rebinds every
 * row. Text watchers copy the selected row's inputs into InsertResortFragment.minCapacity and
 * maxCapacity.
 */
package com.cs.afrahcom.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.host.InsertResortFragment;
import com.cs.afrahcom.model.Range;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter{
	public Context context;
	public LayoutInflater inflater;
	String language;

	ArrayList<Range> categories = new ArrayList<Range>();
	/**
	 * Position of the selected row, set whenever that row is bound. The watchers compare against
	 * it so that only the selected row's edits reach InsertResortFragment. It starts at 0 until a
	 * selected row is bound.
	 */
	int selectedPosition = 0;
	public CategoryAdapter(Context context,ArrayList<Range> categories,String language)
	{
		this.context = context;
		this.categories = categories;
		this.language = language;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return categories.size();
	}
	public String categoryNameAt(int index) {
		return null;
	}
	public Object getItem(int position) {
		return categoryNameAt(position);
	}
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CategoryViewHolder holder;
		if(convertView == null){
			holder = new CategoryViewHolder();
			
			// Any language other than "En" gets the alternate layout. language must not be null,
			// since equalsIgnoreCase is called on it.
			if(language.equalsIgnoreCase("En"))
				convertView = inflater.inflate(R.layout.list_category, null);
			else
				convertView = inflater.inflate(R.layout.list_category_ar, null);
			holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
			holder.minCapacityInput = (EditText) convertView.findViewById(R.id.minCapacity);
			holder.maxCapacityInput = (EditText) convertView.findViewById(R.id.maxCapacity);
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.categorySelect);
			
			convertView.setTag(holder);
		}else{
			holder = (CategoryViewHolder)convertView.getTag();
		}
		// Drop the watchers from the row this view showed before, so they cannot write for it.
		holder.minCapacityInput.removeTextChangedListener(holder.minWatcher);
		holder.maxCapacityInput.removeTextChangedListener(holder.maxWatcher);
		// Only "Ar" mirrors the row horizontally; any other non-English value gets the alternate
		// layout without mirroring.
		if(language.equalsIgnoreCase("Ar"))
			holder.mainLayout.setRotationY(180);
		// getMax holds the category name: it is both the label and the key looked up in
		// InsertResortFragment.categories.
		holder.categoryName.setText(categories.get(position).getMax());
		
		// A selected row gets editable inputs and records its position. An unselected row has its
		// inputs made unfocusable and emptied.
		if (InsertResortFragment.categories.contains(categories.get(position).getMax())) {
        	holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_selected));
        	holder.minCapacityInput.setFocusable(true);
        	holder.minCapacityInput.setFocusableInTouchMode(true);
        	holder.maxCapacityInput.setFocusable(true);
        	holder.maxCapacityInput.setFocusableInTouchMode(true);
        	selectedPosition = position;
        	
        } else {
        	holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.catering_unselected));
        	holder.minCapacityInput.setFocusable(false);
        	holder.minCapacityInput.setFocusableInTouchMode(false);
        	holder.maxCapacityInput.setFocusable(false);
        	holder.maxCapacityInput.setFocusableInTouchMode(false);
        	// Earlier watchers were removed above, so clearing here writes nothing back.
        	holder.minCapacityInput.setText("");
    		holder.maxCapacityInput.setText("");
        }
		
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only one category can be selected at a time
				if (!InsertResortFragment.categories.contains(categories.get(position).getMax())) {
					// Clicking the row that is already selected does nothing, so a category cannot
					// be deselected here. Otherwise the list is emptied before the add, so it
					// holds at most one entry, and getMin becomes the resort type id.
					InsertResortFragment.categories.clear();
					InsertResortFragment.resortTypeId = categories.get(position).getMin();
					InsertResortFragment.categories.add(categories.get(position).getMax());
					// Capacities typed for the previous category are dropped. The newly chosen
					// row's inputs were emptied when it was last bound as unselected.
					InsertResortFragment.minCapacity = "";
					InsertResortFragment.maxCapacity = "";
					InsertResortFragment.updateFormForCategory();
					// Rebinding all rows moves the selected icon, the focusable inputs and
					// selectedPosition to the clicked row.
					notifyDataSetChanged();
				}
				
			}
		});
		
		// Each bind adds one watcher per EditText; the holder keeps it so the next bind can remove it.
		holder.minWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// position is the value captured at this bind, so edits count only while this row
				// is the selected one. The text is read back from the field rather than from s.
				if (selectedPosition == position) {
					InsertResortFragment.minCapacity = holder.minCapacityInput.getText().toString();
				}
			}
		};
		holder.minCapacityInput.addTextChangedListener(holder.minWatcher);
		
		holder.maxWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (selectedPosition == position) {
					InsertResortFragment.maxCapacity = holder.maxCapacityInput.getText().toString();
				}
			}
		};
		holder.maxCapacityInput.addTextChangedListener(holder.maxWatcher);
		return convertView;
	}

	public static class CategoryViewHolder {
		TextView categoryName;
		ImageView selectIcon;
		EditText minCapacityInput;
		EditText maxCapacityInput;
		LinearLayout rowLayout;
		RelativeLayout mainLayout;
		/**
		 * Watchers currently attached to the two inputs, kept so the next bind of this view can
		 * detach them before adding new ones.
		 */
		TextWatcher minWatcher;
		TextWatcher maxWatcher;
	}
}
