/*
 * Turns the serialized search results into Items once in onCreate, then rebuilds the displayed
 * list from them each time the filter is applied. Tapping grid cells only toggles names in the
 * static selectedFacilities list and redraws the ticks; the result list changes only when Apply or
 * the first showResults call runs the filter. results keeps every converted result for the life of
 * the screen. shownResults is the same list object the adapter was given, so it is cleared and
 * refilled in place. Row positions index shownResults, and that list is what the details screen
 * receives.
 */
package com.cs.afrahcom.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.FacilityFilterAdapter;
import com.cs.afrahcom.adapter.ResortSearchAdapter;
import com.cs.afrahcom.host.ResortSearchFragment;
import com.cs.afrahcom.model.Item;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Review;

import java.util.ArrayList;

/**
 * The home search's results (extras "array" of Product, "min" and "max" price, "resort" type
 * name): listed through ResortSearchAdapter with the favourite heart, narrowed by the facilities
 * filter; a row opens ResortDetailsActivity.
 */
public class SearchResultActivity extends AppCompatActivity {

	/** Facility names ticked in the filter grid (FacilityFilterAdapter reads it). */
	public static ArrayList<String> selectedFacilities = new ArrayList<>();

	/**
	 * Read once in onCreate. Any value other than "En" (in any case) picks the Arabic layout and
	 * the Arabic facility names in showResults.
	 */
	String language;
	ArrayList<Item> results = new ArrayList<>();
	/**
	 * Shared with resultAdapter by reference. Assigning a new list to this field instead of
	 * refilling it would leave the list view showing stale rows.
	 */
	ArrayList<Item> shownResults = new ArrayList<>();
	ResortSearchAdapter resultAdapter;
	FacilityFilterAdapter filterAdapter;
	ListView resultListView;
	GridView facilityGrid;
	LinearLayout filterLayout;
	TextView resortTypeView, resultCountView, priceRangeView, filterView, applyView, noResultsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
		language = languagePrefs.getString("language", "En");
		if (language.equalsIgnoreCase("En")) {
			setContentView(R.layout.activity_search_result);
		} else {
			setContentView(R.layout.activity_search_result_ar);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		resortTypeView = (TextView) findViewById(R.id.tv_resort_type);
		resultCountView = (TextView) findViewById(R.id.tv_result_count);
		priceRangeView = (TextView) findViewById(R.id.tv_price_range);
		filterView = (TextView) findViewById(R.id.tv_filter);
		applyView = (TextView) findViewById(R.id.tv_apply);
		noResultsView = (TextView) findViewById(R.id.noResults);
		filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
		facilityGrid = (GridView) findViewById(R.id.facilityFilterGrid);
		resultListView = (ListView) findViewById(R.id.resultListView);

		// Each Product becomes one Item through toItem, kept in the order the extra holds them.
		ArrayList<Product> products = (ArrayList<Product>) getIntent().getSerializableExtra("array");
		for (Product product : products) {
			results.add(toItem(product));
		}
		resortTypeView.setText(getIntent().getStringExtra("resort"));
		// Missing extras read as 0, so no price range shows as "0 - 0".
		priceRangeView.setText(getIntent().getIntExtra("min", 0) + " - " + getIntent().getIntExtra("max", 0));

		// The list is static, so it is cleared here to drop ticks left from an earlier visit. The
		// grid adapter is built after this, so it starts with nothing ticked.
		selectedFacilities.clear();
		filterAdapter = new FacilityFilterAdapter(this, ResortSearchFragment.facilityNames, language);
		facilityGrid.setAdapter(filterAdapter);
		facilityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles by name: a second tap on the same cell removes it. contains and remove
				// use equals, so no duplicates build up.
				String name = ResortSearchFragment.facilityNames.get(position);
				if (selectedFacilities.contains(name)) {
					selectedFacilities.remove(name);
				} else {
					selectedFacilities.add(name);
				}
				// Only redraws the ticks; the result list waits for Apply.
				filterAdapter.notifyDataSetChanged();
			}
		});
		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping Filter again hides the panel without applying the changed ticks.
				filterLayout.setVisibility(filterLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		applyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterLayout.setVisibility(View.GONE);
				showResults();
			}
		});

		resultAdapter = new ResortSearchAdapter(this, shownResults, this, language);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchResultActivity.this, ResortDetailsActivity.class);
				// Passes a copy of the list as displayed, so position matches the tapped row even
				// after a later filter run. The "class" extra is set to "home".
				intent.putExtra("array", new ArrayList<>(shownResults));
				intent.putExtra("position", position);
				intent.putExtra("class", "home");
				startActivity(intent);
			}
		});
		// Runs with an empty selection, so every result is listed at first.
		showResults();
	}

	/** Lists the results that offer every ticked facility. */
	void showResults() {
		shownResults.clear();
		for (Item item : results) {
			ArrayList<String> names = new ArrayList<>();
			for (Review facility : item.getRelatedItems()) {
				// The ticked names come from ResortSearchFragment.facilityNames. A match needs
				// those names to equal getAuthor in English, or getRating otherwise.
				names.add(language.equalsIgnoreCase("En") ? facility.getAuthor() : facility.getRating());
			}
			// An item passes when its names include every ticked facility, and with nothing ticked
			// every item passes. For example, names [Pool, Parking] with ticks [Pool] are shown;
			// with ticks [Pool, Gym] they are hidden.
			if (names.containsAll(selectedFacilities)) {
				shownResults.add(item);
			}
		}
		resultAdapter.notifyDataSetChanged();
		resultCountView.setText("" + shownResults.size());
		// The empty-results message appears whenever the filter leaves nothing, including when no
		// results were passed in.
		noResultsView.setVisibility(shownResults.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** A search result in the Item fields that the list adapter and ResortDetailsActivity read. */
	static Item toItem(Product product) {
		// Copies each Product value into the Item setter it is paired with here, since the adapter
		// and the details screen read the Item getters. imageUrl is always ApiUrls.resortTypeId
		// rather than a product value.
		Item item = new Item();
		item.setMaterial(product.getCategory());
		item.setImageUrl(ApiUrls.resortTypeId);
		item.setColor(product.getBrand());
		item.setSize(product.getColor());
		item.setStock(product.getSize());
		item.setStockStatus(product.getMaterial());
		item.setModel(product.getWeight());
		item.setSellerUrl(product.getDimensions());
		item.setCondition(product.getDiscount());
		item.setLanguage(product.getTax());
		item.setWarranty(product.getQuantity());
		item.setReleaseDate(product.getOrigin());
		item.setTags(product.getExpiryDate());
		item.setCurrency(product.getShipping());
		item.setSeller(product.getSku());
		item.setEndDate(product.getCreatedDate());
		item.setListPrice(product.getCurrency());
		item.setVideoUrl(product.getPrice());
		item.setReviewCount(product.getWarranty());
		item.setAttachments(product.getMedia());
		item.setRelatedItems(product.getReviews());
		return item;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
