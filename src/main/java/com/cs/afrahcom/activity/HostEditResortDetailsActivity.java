/*
 * Lets a host edit an existing venue listing. It fills a form from the first Product passed in the
 * launching intent, lets the host pick a new map location, and posts the edited listing as one
 * JSON document to ApiUrls.UPDATE_RESORT_URL. onCreate binds the views and copies product values
 * into them, then starts FacilitiesLoadTask to fill the facility grid in the background. It then
 * calls bindResort and loadFacilityLists directly, so those two run before any facility reply
 * arrives. The category name read in bindResort chooses one of three layouts of the weekly price
 * grid and a matching ResortTypeId, and submitUpdate branches on the same name to choose its
 * checks and payload. Steps share state through activity fields such as addressText, latitude,
 * longitude, cityId, the image names, the static facility lists and one reused dialog field.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.FacilityAdapter;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Review;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cc.cloudist.acplibrary.ACProgressFlower;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole edit form's state in fields. products must hold at least one Product, and every
 * lookup in this class reads only index 0.
 */
public class HostEditResortDetailsActivity extends AppCompatActivity {

    /**
     * Text fields for the listing's two names, address, two descriptions, advance amount and the
     * VAT, bank and IBAN details. onCreate fills them from the product, and submitUpdate reads
     * them back when building the request.
     */
    EditText resortName, resortNameAr, resortAddress, resortDescription, resortDescriptionAr, advancePrice, vatNumberField, bankNameField, ibanNumberField;
    /**
     * Weekly men price fields, plus the single kitchen price and the two capacity bounds. Every
     * venue type uses the men row, while the kitchen price is shown, checked and sent only for
     * Wedding Hall.
     */
    EditText sundayMenPrice, mondayMenPrice, tuesdayMenPrice, wednesdayMenPrice, thursdayMenPrice, fridayMenPrice, saturdayMenPrice, kitchenPrice,minCapacity,maxCapacity;
    /**
     * Women price row: visible for Banquet Hall and Wedding Hall, hidden with INVISIBLE for
     * Resort. These fields are not read at all when the type is Resort.
     */
    EditText sundayWomenPrice, mondayWomenPrice, tuesdayWomenPrice, wednesdayWomenPrice, thursdayWomenPrice, fridayWomenPrice, saturdayWomenPrice;
    /**
     * Family price row: filled, checked and sent only for Wedding Hall. The other two types send
     * the fixed string "0" as FamilyPrice.
     */
    EditText sundayFamilyPrice, mondayFamilyPrice, tuesdayFamilyPrice, wednesdayFamilyPrice, thursdayFamilyPrice, fridayFamilyPrice, saturdayFamilyPrice;
    TextView cityNameView, categoryNameView,submitButton;
    ImageView mapView;
    /**
     * resortId and resortTypeId are set in bindResort. resortTypeId stays null when the category
     * name matches none of the three known types.
     */
    String resortId, resortTypeId, hostId, categoryName;
    /**
     * Replaced in onCreate by the list from the intent extra "array" before anything reads it.
     */
    ArrayList<Product> products = new ArrayList<>();
    SharedPreferences hostPrefs, languagePrefs;
    SharedPreferences.Editor hostPrefsEditor;
    /**
     * The one dialog currently shown. Every alert in this activity stores itself here, and each OK
     * button dismisses whatever this field holds at click time.
     */
    AlertDialog dialog;
    Toolbar toolbar;
    GridView facilityGrid;
    FacilityAdapter facilityAdapter;
    /**
     * Facility choices parsed from the server by FacilitiesLoadTask. Entries are only appended, so
     * running the task a second time would add them again.
     */
    ArrayList<Review> facilities = new ArrayList<>();
    ScrollView scrollView;
    LinearLayout vatYesLayout,vatNoLayout,kitchenLayout;
    ImageView vatYesImage,vatNoImage;
    /**
     * An empty addressText means no usable address, which submitUpdate rejects before anything
     * else. cityName is written only by the geocoder and is only logged.
     */
    String addressText = "", cityName = "",language;
    /**
     * Static, so the last submitted capacity text outlives this activity instance. submitUpdate
     * writes both before any check runs.
     */
    public static String minCapacityValue, maxCapacityValue;
    /**
     * Boxed coordinates sent as Latitude and Longitude. bindResort parses them from the product,
     * and a successful place pick overwrites them.
     */
    Double latitude, longitude;
    ArrayList<String> selectedFacilities = new ArrayList<String>();
    /**
     * facilityNames and facilityIds are parallel lists: index i of each belongs to the same
     * facility. Both are static, so loadFacilityLists clears them before refilling.
     */
    public static ArrayList<String> facilityNames = new ArrayList<String>();
    public static ArrayList<String> facilityIds = new ArrayList<String>();
    /**
     * True sends the VAT, bank and IBAN fields as required data with vatavailability 1. False
     * still sends whatever text they hold, but with vatavailability 0.
     */
    Boolean vatRegistered = true;
    /**
     * Default city id, replaced in onCreate by the product's value and sent unchanged as CityId.
     * Picking a new place does not change it.
     */
    String cityId = "1";
    /**
     * Names of up to eight existing images, filled in order by bindResort. A null slot is left out
     * of UpdateResortImages.
     */
    String image1,image2,image3,image4,image5,image6,image7,image8;

    /**
     * Copies category-dependent data from products.get(0) into the form and chooses which price
     * rows are shown. The category name first sets the label, using Arabic text for the three
     * known names when the UI is not English. The case-sensitive contains checks below then set
     * resortTypeId, fill the price fields and set the hints. It must run after the views are bound
     * in onCreate. A category matching none of "Banquet Hall", "Wedding Hall" or "Resort" leaves
     * the prices empty and resortTypeId null.
     */
    public void bindResort()
    {
        // The category name comes from getDimensions(). It drives both the label here and the
        // branch taken later by submitUpdate.
        categoryName = products.get(0).getDimensions();
        if(language.equalsIgnoreCase("En"))
        {
            categoryNameView.setText(categoryName);
        }
        else
        {
            // Arabic labels use case-insensitive equality, so "Wedding Hall" and "wedding hall"
            // both match. Any other name leaves the label as the layout set it.
            if(categoryName.equalsIgnoreCase("wedding hall"))
            {
                categoryNameView.setText("قصور الافراح");
            }
            else  if(categoryName.equalsIgnoreCase("resort"))
            {
                categoryNameView.setText("الشاليهات");
            }
            else  if(categoryName.equalsIgnoreCase("banquet hall"))
            {
                categoryNameView.setText("قاعات الفنادق");
            }
        }
        // addressText starts as the stored address, so an unedited listing passes the address
        // check in submitUpdate without a new place pick.
        addressText = products.get(0).getWeight();
        // resortId comes from getCategory() and identifies the listing inside UpdateResort. No
        // form field edits it.
        resortId = products.get(0).getCategory();
        // Coordinates arrive as text and are parsed here. Text that is not a decimal number makes
        // Double.parseDouble throw.
        latitude = Double.parseDouble(products.get(0).getDiscount());
        longitude = Double.parseDouble(products.get(0).getTax());

        // Keep the names of up to eight existing images
        for(int i = 0; i < products.get(0).getMedia().size(); i++)
        {
            // Index 0 goes to image1, and so on up to index 7. With three media items, image1 to
            // image3 are set and image4 to image8 stay null; a ninth item or later is skipped.
            if(i==0)
            {
                image1 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==1)
            {
                image2 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==2)
            {
                image3 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==3)
            {
                image4 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==4)
            {
                image5 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==5)
            {
                image6 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==6)
            {
                image7 = products.get(0).getMedia().get(i).getFileName();
            }
            else if(i==7)
            {
                image8 = products.get(0).getMedia().get(i).getFileName();
            }
        }
        // The advance amount is copied from getSku() for every category, before the category
        // branch.
        advancePrice.setText(products.get(0).getSku());

        // These checks use case-sensitive contains, so "banquet hall" in lower case would not
        // match here although it matches the label check above. The order Banquet Hall, Wedding
        // Hall, Resort decides which branch wins.
        if(categoryName.contains("Banquet Hall"))
        {
            // ResortTypeId "3" is what submitUpdate sends for this branch.
            resortTypeId = "3";

            // Each day's men price comes from its own Product getter and passes through
            // ApiUrls.formatPrice before display. Family and kitchen fields are not filled in this
            // branch.
            sundayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getReleaseDate()));
            mondayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getThumbnailUrl()));
            tuesdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getTitle()));
            wednesdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getShortDescription()));
            thursdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getKeywords()));
            fridayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getSellerLocation()));
            saturdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getRating()));
            // Women prices come from a second set of seven getters. They are filled here because
            // this branch keeps the women row visible.
            sundayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getImageUrl()));
            mondayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getVideoUrl()));
            tuesdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getSubtitle()));
            wednesdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getLongDescription()));
            thursdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getSeller()));
            fridayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getSellerContact()));
            saturdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getReviewCount()));

            // GONE removes the kitchen row from the layout. The INVISIBLE used on the family
            // fields below hides them but keeps their space.
            kitchenLayout.setVisibility(View.GONE);
            sundayWomenPrice.setVisibility(View.VISIBLE);
            mondayWomenPrice.setVisibility(View.VISIBLE);
            tuesdayWomenPrice.setVisibility(View.VISIBLE);
            wednesdayWomenPrice.setVisibility(View.VISIBLE);
            thursdayWomenPrice.setVisibility(View.VISIBLE);
            fridayWomenPrice.setVisibility(View.VISIBLE);
            saturdayWomenPrice.setVisibility(View.VISIBLE);

            sundayFamilyPrice.setVisibility(View.INVISIBLE);
            mondayFamilyPrice.setVisibility(View.INVISIBLE);
            tuesdayFamilyPrice.setVisibility(View.INVISIBLE);
            wednesdayFamilyPrice.setVisibility(View.INVISIBLE);
            thursdayFamilyPrice.setVisibility(View.INVISIBLE);
            fridayFamilyPrice.setVisibility(View.INVISIBLE);
            saturdayFamilyPrice.setVisibility(View.INVISIBLE);

            // Hints switch between English and Arabic string resources by the saved language. Only
            // the men and women rows get hints, since the family fields are hidden.
            if(language.equalsIgnoreCase("En"))
            {
                sundayMenPrice.setHint(R.string.str_men_price_hint);
                mondayMenPrice.setHint(R.string.str_men_price_hint);
                tuesdayMenPrice.setHint(R.string.str_men_price_hint);
                wednesdayMenPrice.setHint(R.string.str_men_price_hint);
                thursdayMenPrice.setHint(R.string.str_men_price_hint);
                fridayMenPrice.setHint(R.string.str_men_price_hint);
                saturdayMenPrice.setHint(R.string.str_men_price_hint);

                sundayWomenPrice.setHint(R.string.str_women_price_hint);
                mondayWomenPrice.setHint(R.string.str_women_price_hint);
                tuesdayWomenPrice.setHint(R.string.str_women_price_hint);
                wednesdayWomenPrice.setHint(R.string.str_women_price_hint);
                thursdayWomenPrice.setHint(R.string.str_women_price_hint);
                fridayWomenPrice.setHint(R.string.str_women_price_hint);
                saturdayWomenPrice.setHint(R.string.str_women_price_hint);

                advancePrice.setHint(R.string.str_advance);
            }
            else
            {
                sundayMenPrice.setHint(R.string.str_men_price_hint_ar);
                mondayMenPrice.setHint(R.string.str_men_price_hint_ar);
                tuesdayMenPrice.setHint(R.string.str_men_price_hint_ar);
                wednesdayMenPrice.setHint(R.string.str_men_price_hint_ar);
                thursdayMenPrice.setHint(R.string.str_men_price_hint_ar);
                fridayMenPrice.setHint(R.string.str_men_price_hint_ar);
                saturdayMenPrice.setHint(R.string.str_men_price_hint_ar);

                sundayWomenPrice.setHint(R.string.str_women_price_hint_ar);
                mondayWomenPrice.setHint(R.string.str_women_price_hint_ar);
                tuesdayWomenPrice.setHint(R.string.str_women_price_hint_ar);
                wednesdayWomenPrice.setHint(R.string.str_women_price_hint_ar);
                thursdayWomenPrice.setHint(R.string.str_women_price_hint_ar);
                fridayWomenPrice.setHint(R.string.str_women_price_hint_ar);
                saturdayWomenPrice.setHint(R.string.str_women_price_hint_ar);

                advancePrice.setHint(R.string.str_advance_ar);
            }

        }
        else if(categoryName.contains("Wedding Hall"))
        {
            // Wedding Hall fills all four kinds of price: men, women and family for each day, plus
            // one kitchen price shared by all days.
            resortTypeId = "1";

            sundayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getReleaseDate()));
            mondayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getThumbnailUrl()));
            tuesdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getTitle()));
            wednesdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getShortDescription()));
            thursdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getKeywords()));
            fridayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getSellerLocation()));
            saturdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getRating()));
            sundayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getImageUrl()));
            mondayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getVideoUrl()));
            tuesdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getSubtitle()));
            wednesdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getLongDescription()));
            thursdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getSeller()));
            fridayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getSellerContact()));
            saturdayWomenPrice.setText(ApiUrls.formatPrice(products.get(0).getReviewCount()));
            // Single kitchen price for the whole week; submitUpdate later copies it into every
            // day's kitchenprice.
            kitchenPrice.setText(ApiUrls.formatPrice(products.get(0).getManufacturer()));
            // Family prices come from seven more getters and are filled only in this branch.
            sundayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getSlug()));
            mondayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getTags()));
            tuesdayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getNotes()));
            wednesdayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getStatus()));
            thursdayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getPriority()));
            fridayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getLanguage()));
            saturdayFamilyPrice.setText(ApiUrls.formatPrice(products.get(0).getVisibility()));

            // The kitchen row and the women row are made visible. The family fields keep whatever
            // visibility the layout gives them.
            kitchenLayout.setVisibility(View.VISIBLE);
            sundayWomenPrice.setVisibility(View.VISIBLE);
            mondayWomenPrice.setVisibility(View.VISIBLE);
            tuesdayWomenPrice.setVisibility(View.VISIBLE);
            wednesdayWomenPrice.setVisibility(View.VISIBLE);
            thursdayWomenPrice.setVisibility(View.VISIBLE);
            fridayWomenPrice.setVisibility(View.VISIBLE);
            saturdayWomenPrice.setVisibility(View.VISIBLE);

            // Wedding Hall uses its own man, woman and family hint resources, separate from the
            // Banquet Hall ones.
            if(language.equalsIgnoreCase("En"))
            {
                sundayMenPrice.setHint(R.string.str_man_price_hint);
                mondayMenPrice.setHint(R.string.str_man_price_hint);
                tuesdayMenPrice.setHint(R.string.str_man_price_hint);
                wednesdayMenPrice.setHint(R.string.str_man_price_hint);
                thursdayMenPrice.setHint(R.string.str_man_price_hint);
                fridayMenPrice.setHint(R.string.str_man_price_hint);
                saturdayMenPrice.setHint(R.string.str_man_price_hint);

                sundayWomenPrice.setHint(R.string.str_woman_price_hint);
                mondayWomenPrice.setHint(R.string.str_woman_price_hint);
                tuesdayWomenPrice.setHint(R.string.str_woman_price_hint);
                wednesdayWomenPrice.setHint(R.string.str_woman_price_hint);
                thursdayWomenPrice.setHint(R.string.str_woman_price_hint);
                fridayWomenPrice.setHint(R.string.str_woman_price_hint);
                saturdayWomenPrice.setHint(R.string.str_woman_price_hint);

                sundayFamilyPrice.setHint(R.string.str_family_price_hint);
                mondayFamilyPrice.setHint(R.string.str_family_price_hint);
                tuesdayFamilyPrice.setHint(R.string.str_family_price_hint);
                wednesdayFamilyPrice.setHint(R.string.str_family_price_hint);
                thursdayFamilyPrice.setHint(R.string.str_family_price_hint);
                fridayFamilyPrice.setHint(R.string.str_family_price_hint);
                saturdayFamilyPrice.setHint(R.string.str_family_price_hint);

                advancePrice.setHint(R.string.str_advance);
            }
            else
            {
                sundayMenPrice.setHint(R.string.str_man_price_hint_ar);
                mondayMenPrice.setHint(R.string.str_man_price_hint_ar);
                tuesdayMenPrice.setHint(R.string.str_man_price_hint_ar);
                wednesdayMenPrice.setHint(R.string.str_man_price_hint_ar);
                thursdayMenPrice.setHint(R.string.str_man_price_hint_ar);
                fridayMenPrice.setHint(R.string.str_man_price_hint_ar);
                saturdayMenPrice.setHint(R.string.str_man_price_hint_ar);

                sundayWomenPrice.setHint(R.string.str_woman_price_hint_ar);
                mondayWomenPrice.setHint(R.string.str_woman_price_hint_ar);
                tuesdayWomenPrice.setHint(R.string.str_woman_price_hint_ar);
                wednesdayWomenPrice.setHint(R.string.str_woman_price_hint_ar);
                thursdayWomenPrice.setHint(R.string.str_woman_price_hint_ar);
                fridayWomenPrice.setHint(R.string.str_woman_price_hint_ar);
                saturdayWomenPrice.setHint(R.string.str_woman_price_hint_ar);

                sundayFamilyPrice.setHint(R.string.str_family_price_hint_ar);
                mondayFamilyPrice.setHint(R.string.str_family_price_hint_ar);
                tuesdayFamilyPrice.setHint(R.string.str_family_price_hint_ar);
                wednesdayFamilyPrice.setHint(R.string.str_family_price_hint_ar);
                thursdayFamilyPrice.setHint(R.string.str_family_price_hint_ar);
                fridayFamilyPrice.setHint(R.string.str_family_price_hint_ar);
                saturdayFamilyPrice.setHint(R.string.str_family_price_hint_ar);

                advancePrice.setHint(R.string.str_advance_ar);
            }
        }

        else if(categoryName.contains("Resort"))
        {
            // Resort fills only the men row. The women, family and kitchen fields stay empty and
            // hidden, and submitUpdate reads only the men row for this type.
            resortTypeId = "2";

            sundayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getReleaseDate()));
            mondayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getThumbnailUrl()));
            tuesdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getTitle()));
            wednesdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getShortDescription()));
            thursdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getKeywords()));
            fridayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getSellerLocation()));
            saturdayMenPrice.setText(ApiUrls.formatPrice(products.get(0).getRating()));
            kitchenLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the layout space of the hidden women and family fields, while GONE
            // above drops the kitchen row entirely.
            sundayWomenPrice.setVisibility(View.INVISIBLE);
            mondayWomenPrice.setVisibility(View.INVISIBLE);
            tuesdayWomenPrice.setVisibility(View.INVISIBLE);
            wednesdayWomenPrice.setVisibility(View.INVISIBLE);
            thursdayWomenPrice.setVisibility(View.INVISIBLE);
            fridayWomenPrice.setVisibility(View.INVISIBLE);
            saturdayWomenPrice.setVisibility(View.INVISIBLE);

            sundayFamilyPrice.setVisibility(View.INVISIBLE);
            mondayFamilyPrice.setVisibility(View.INVISIBLE);
            tuesdayFamilyPrice.setVisibility(View.INVISIBLE);
            wednesdayFamilyPrice.setVisibility(View.INVISIBLE);
            thursdayFamilyPrice.setVisibility(View.INVISIBLE);
            fridayFamilyPrice.setVisibility(View.INVISIBLE);
            saturdayFamilyPrice.setVisibility(View.INVISIBLE);

            // Resort hints use one generic price hint for its single visible row.
            if(language.equalsIgnoreCase("En"))
            {
                sundayMenPrice.setHint(R.string.str_price_hint);
                mondayMenPrice.setHint(R.string.str_price_hint);
                tuesdayMenPrice.setHint(R.string.str_price_hint);
                wednesdayMenPrice.setHint(R.string.str_price_hint);
                thursdayMenPrice.setHint(R.string.str_price_hint);
                fridayMenPrice.setHint(R.string.str_price_hint);
                saturdayMenPrice.setHint(R.string.str_price_hint);

                advancePrice.setHint(R.string.str_advance);
            }
            else
            {
                sundayMenPrice.setHint(R.string.str_price_hint_ar);
                mondayMenPrice.setHint(R.string.str_price_hint_ar);
                tuesdayMenPrice.setHint(R.string.str_price_hint_ar);
                wednesdayMenPrice.setHint(R.string.str_price_hint_ar);
                thursdayMenPrice.setHint(R.string.str_price_hint_ar);
                fridayMenPrice.setHint(R.string.str_price_hint_ar);
                saturdayMenPrice.setHint(R.string.str_price_hint_ar);

                advancePrice.setHint(R.string.str_advance_ar);
            }
        }
    }

    /**
     * Shows a one-button alert from the shared alert_dialog layout, using str1 for the English UI
     * and str2 otherwise. The second button and its divider are hidden. The new dialog replaces
     * whatever the dialog field held before.
     */
    public void showAlert(String str1,String str2)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        builder.setView(view);
        // Not cancelable, so only the OK button closes it, not the back key or a tap outside.
        builder.setCancelable(false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView positiveBtn = (TextView) view.findViewById(R.id.pos_btn);
        TextView negativeBtn = (TextView) view.findViewById(R.id.ngt_btn);
        View vertLine = view.findViewById(R.id.vert_line);

        negativeBtn.setVisibility(View.GONE);
        vertLine.setVisibility(View.GONE);
        // The title and button text use the Arabic resources whenever the saved language is not
        // "En".
        if(language.equalsIgnoreCase("En"))
        {
            title.setText(getResources().getString(R.string.app_name));
            positiveBtn.setText(getResources().getString(R.string.str_btn_ok));
            desc.setText(str1);
        }
        else
        {
            title.setText(getResources().getString(R.string.app_name_ar));
            positiveBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
            desc.setText(str2);
        }

        // The listener reads the dialog field when tapped, and by then the field holds the dialog
        // created just below.
        positiveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // The window is resized after show(), starting from a copy of its current attributes, so
        // only the background, width and height change.
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());
        // The dialog takes 85% of the screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // On a 1080-pixel-wide display this gives 918.0, stored as 918 by the int cast below,
        // while the height still wraps the content.
        double d = screenWidth * 0.85;
        lp.width = (int) d;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Rebuilds the static facility lists from the product's reviews. Each Review's author is
     * stored as the facility name and its body as the facility id; FacilitiesLoadTask fills those
     * same fields from FacilityName and FacilityId. Clearing first matters because static lists
     * would otherwise keep entries from an earlier edit. With no reviews both lists stay empty,
     * and every submitUpdate stops at the facility check.
     */
    public void loadFacilityLists()
    {
        facilityNames.clear();
        facilityIds.clear();

        // Review order becomes the order of the FacilityId entries later sent in
        // UpdateResortFacility.
        for (int i = 0; i < products.get(0).getReviews().size(); i++)
        {
            facilityNames.add(products.get(0).getReviews().get(i).getAuthor());
            facilityIds.add(products.get(0).getReviews().get(i).getBody());
        }
    }

    /**
     * Validates the form for the current category and, if every check passes, builds the update
     * JSON and starts UpdateResortTask with it. The checks form one else-if chain, so each tap
     * reports only the first problem found. Alerts cover address, capacity and facilities; field
     * errors then cover names, advance amount, descriptions, prices and VAT details. Price and
     * capacity checks parse the text with Integer.parseInt, so those fields are expected to hold
     * whole numbers. A category name matching none of the three known types makes the method do
     * nothing.
     */
    public void submitUpdate()
    {
        // Stays 0 unless the host is VAT registered; sent as vatavailability.
        int vatAvailability = 0;
        // Outer request object. It gets four parts: UpdateResort, UpdatePrices, UpdateResortImages
        // and UpdateResortFacility.
        JSONObject jsonObj = new JSONObject();
        String vatNumber = "",bankName = "",ibanNumber = "";
        // Capacity text is copied into the static fields before validation, so they change even
        // when a later check fails.
        minCapacityValue = minCapacity.getText().toString();
        maxCapacityValue = maxCapacity.getText().toString();
        // Registered hosts send all three VAT fields. The checks further down reject any of them
        // left empty.
        if(vatRegistered)
        {
            vatNumber = vatNumberField.getText().toString();
            bankName = bankNameField.getText().toString();
            ibanNumber = ibanNumberField.getText().toString();
            vatAvailability =1;
        }
        else
        {
            // Every path through this else block sets vatAvailability to 0 and copies the field
            // text as it is, empty or not. An unregistered host may still send a VAT number, bank
            // name or IBAN.
            if(vatNumberField.getText().toString().length() == 0)
            {
                vatNumber = "";
                vatAvailability = 0;
            }
            else
            {
                vatNumber = vatNumberField.getText().toString();
                vatAvailability = 0;
            }
            if(bankNameField.getText().toString().length() == 0)
            {
                bankName = "";
                vatAvailability = 0;
            }
            else {
                bankName = bankNameField.getText().toString();
                vatAvailability = 0;
            }
            if(ibanNumberField.getText().toString().length() == 0)
            {
                ibanNumber = "";
                vatAvailability = 0;
            }
            else {
                ibanNumber = ibanNumberField.getText().toString();
                vatAvailability = 0;
            }

        }
        // Banquet Hall requires men and women prices for each day. Its family and kitchen prices
        // are sent as "0".
        if(categoryName.contains("Banquet Hall"))
        {
            // addressText is empty here when the product carried an empty address and no place was
            // picked, or when the last pick returned an empty address.
            if(addressText.equals(""))
            {
                showAlert("Please select Address","يرجى تحديد العنوان");
            }
            else if(minCapacityValue.equals(""))
            {
                showAlert("Please enter Minimum Capacity","يرجى إدخال الحد الأدنى من السعة");
            }
            else if(maxCapacityValue.equals(""))
            {
                showAlert("Please enter Maximum Capacity","الرجاء إدخال السعة القصوى");
            }
            else if(Integer.parseInt(minCapacityValue)>Integer.parseInt(maxCapacityValue))
            {
                // Equal bounds pass: min "100" and max "100" give 100 > 100, which is false. Only
                // a strictly larger minimum is rejected; for example, min "50" and max "30" give
                // 50 > 30 and show this alert.
                showAlert("Minimum capacity should be less than maximum capacity","يجب أن يكون الحد الأدنى أقل من السعة القصوى");
            }
            else if(facilityNames.size() == 0)
            {
                // The check uses facilityNames while the payload uses facilityIds, but
                // loadFacilityLists fills both together, so their sizes match.
                showAlert("Please select facilities","يرجي اختيار الخدمات");
            }
            else if(resortName.getText().toString().length() == 0)
            {
                // Field errors use setError, which marks the field itself with the message. The
                // form then scrolls to the top.
                if(language.equalsIgnoreCase("En"))
                {
                    resortName.setError("Please enter property Name");
                }
                else
                {
                    resortName.setError("أدخل اسم القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortNameAr.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortNameAr.setError("Please enter property Name");
                }
                else
                {
                    resortNameAr.setError("أدخل اسم القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(advancePrice.getText().toString().length() == 0  || Integer.parseInt(advancePrice.getText().toString()) == 0)
            {
                // An advance of "0" is rejected as well as an empty field, because
                // Integer.parseInt("0") is 0. The || short-circuits, so an empty string is never
                // parsed.
                if(language.equalsIgnoreCase("En"))
                {
                    advancePrice.setError("Please enter Advance Amount");
                }
                else
                {
                    advancePrice.setError("الرجاء إدخال السعر");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortDescription.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortDescription.setError("Please enter property Description");
                }
                else
                {
                    resortDescription.setError("أدخل تفاصيل القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortDescriptionAr.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortDescriptionAr.setError("Please enter property Description");
                }
                else
                {
                    resortDescriptionAr.setError("أدخل تفاصيل القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(saturdayMenPrice.getText().toString().length()==0 || Integer.parseInt(saturdayMenPrice.getText().toString()) == 0)
            {
                // Prices are checked Saturday first, then Sunday through Friday, the same order as
                // the Did entries built below. smoothScrollTo moves the form to the failing
                // field's getBottom() position.
                if(language.equalsIgnoreCase("En"))
                {
                    saturdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    saturdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
            }
            else if(sundayMenPrice.getText().toString().length()==0 || Integer.parseInt(sundayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    sundayMenPrice.setError("Please enter Price");
                }
                else
                {
                    sundayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, sundayMenPrice.getBottom());
            }
            else if(mondayMenPrice.getText().toString().length()==0 || Integer.parseInt(mondayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    mondayMenPrice.setError("Please enter Price");
                }
                else
                {
                    mondayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, mondayMenPrice.getBottom());

            }
            else if(tuesdayMenPrice.getText().toString().length()==0 || Integer.parseInt(tuesdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    tuesdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    tuesdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, tuesdayMenPrice.getBottom());
            }
            else if(wednesdayMenPrice.getText().toString().length()==0 || Integer.parseInt(wednesdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    wednesdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    wednesdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, wednesdayMenPrice.getBottom());
            }
            else if(thursdayMenPrice.getText().toString().length()==0 || Integer.parseInt(thursdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    thursdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    thursdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, thursdayMenPrice.getBottom());
            }
            else if(fridayMenPrice.getText().toString().length()==0 || Integer.parseInt(fridayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    fridayMenPrice.setError("Please enter Price");
                }
                else
                {
                    fridayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, fridayMenPrice.getBottom());
            }
            else if(saturdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(saturdayWomenPrice.getText().toString()) == 0)
            {
                // The women row is checked in the same Saturday-first order, only after all men
                // prices pass.
                if(language.equalsIgnoreCase("En"))
                {
                    saturdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    saturdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
            }
            else if(sundayWomenPrice.getText().toString().length()==0 || Integer.parseInt(sundayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    sundayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    sundayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, sundayWomenPrice.getBottom());
            }
            else if(mondayWomenPrice.getText().toString().length()==0 || Integer.parseInt(mondayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    mondayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    mondayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, mondayWomenPrice.getBottom());
            }
            else if(tuesdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(tuesdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    tuesdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    tuesdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, tuesdayWomenPrice.getBottom());
            }
            else if(wednesdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(wednesdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    wednesdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    wednesdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, wednesdayWomenPrice.getBottom());
            }
            else if(thursdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(thursdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    thursdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    thursdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, thursdayWomenPrice.getBottom());
            }
            else if(fridayWomenPrice.getText().toString().length()==0 || Integer.parseInt(fridayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    fridayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    fridayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, fridayWomenPrice.getBottom());
            }
            else if(vatRegistered && vatNumberField.getText().toString().length() == 0)
            {
                // VAT fields are required only when vatRegistered is true. These checks set an
                // error but do not scroll the form.
                if(language.equalsIgnoreCase("En"))
                {
                    vatNumberField.setError("Please enter vat number");
                }
                else
                {
                    vatNumberField.setError("الرجاء إدخال رقم ضريبة القيمة المضافة");
                }
            }
            else if(vatRegistered && bankNameField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    bankNameField.setError("Please enter bank name");
                }
                else
                {
                    bankNameField.setError("الرجاء إدخال إسم البنك");
                }
            }
            else if(vatRegistered && ibanNumberField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    ibanNumberField.setError("Please enter iban number");
                }
                else
                {
                    ibanNumberField.setError("الرجاء إدخال رقم الآيبان");
                }
            }
            else if(advancePrice.getText().toString().length() == 0  || Integer.parseInt(advancePrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    advancePrice.setError("Please enter Advance Amount");
                }
                else
                {
                    advancePrice.setError("الرجاء إدخال السعر");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else
            {
                try
                {
                    // UpdateResort carries the listing fields. The three availability flags are
                    // sent as 1 in every branch of this method, and AdvanceAmount goes as text
                    // while the capacities are parsed to int.
                    JSONObject objResort = new JSONObject();
                    objResort.put("ResortId", resortId);
                    objResort.put("ResortTypeId", resortTypeId);
                    objResort.put("CityId", cityId);
                    objResort.put("IsManAvailability", 1);
                    objResort.put("IsWomanAvailability", 1);
                    objResort.put("IsKitchenavailability", 1);
                    // Capacities are parsed again here. The earlier checks already ensured neither
                    // is empty.
                    objResort.put("MinCapacity", Integer.parseInt(minCapacityValue));
                    objResort.put("MaxCapacity", Integer.parseInt(maxCapacityValue));
                    objResort.put("ResortName", resortName.getText().toString());
                    objResort.put("ResortName_Ar", resortNameAr.getText().toString());
                    objResort.put("Description_Ar", resortDescriptionAr.getText().toString());
                    // The address is taken from the visible field, which a place pick overwrites
                    // together with addressText.
                    objResort.put("ResortAddress", resortAddress.getText().toString());
                    objResort.put("Latitude",latitude);
                    objResort.put("Longitude",longitude);
                    objResort.put("Description", resortDescription.getText().toString());
                    // hostId was read from HOST_PREFS in onCreate and is "0" when nothing was
                    // saved.
                    objResort.put("HostId", hostId);
                    objResort.put("VatNumber", vatNumber);
                    objResort.put("BankName", bankName);
                    objResort.put("IbanNumber", ibanNumber);
                    objResort.put("vatavailability", vatAvailability);
                    objResort.put("AdvanceAmount", advancePrice.getText().toString());

                    // Seven price entries, one per day. The Did strings "1" to "7" pair with the
                    // Saturday, Sunday, Monday, Tuesday, Wednesday, Thursday and Friday fields, in
                    // that order.
                    JSONArray prices = new JSONArray();

                    JSONObject priceObj0 = new JSONObject();
                    priceObj0.put("Did", "1");
                    priceObj0.put("MenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                    priceObj0.put("WomenPrice", ApiUrls.formatPrice(saturdayWomenPrice.getText().toString()));
                    // Banquet Hall has no family or kitchen rows, so these are fixed "0" strings
                    // rather than formatted values.
                    priceObj0.put("FamilyPrice", "0");
                    priceObj0.put("kitchenprice", "0");
                    prices.put(priceObj0);

                    JSONObject priceObj1 = new JSONObject();
                    priceObj1.put("Did", "2");
                    priceObj1.put("MenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                    priceObj1.put("WomenPrice", ApiUrls.formatPrice(sundayWomenPrice.getText().toString()));
                    priceObj1.put("FamilyPrice", "0");
                    priceObj1.put("kitchenprice", "0");
                    prices.put(priceObj1);

                    JSONObject priceObj2 = new JSONObject();
                    priceObj2.put("Did", "3");
                    priceObj2.put("MenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                    priceObj2.put("WomenPrice", ApiUrls.formatPrice(mondayWomenPrice.getText().toString()));
                    priceObj2.put("FamilyPrice", "0");
                    priceObj2.put("kitchenprice", "0");
                    prices.put(priceObj2);

                    JSONObject priceObj3 = new JSONObject();
                    priceObj3.put("Did", "4");
                    priceObj3.put("MenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                    priceObj3.put("WomenPrice", ApiUrls.formatPrice(tuesdayWomenPrice.getText().toString()));
                    priceObj3.put("FamilyPrice", "0");
                    priceObj3.put("kitchenprice", "0");
                    prices.put(priceObj3);

                    JSONObject priceObj4 = new JSONObject();
                    priceObj4.put("Did", "5");
                    priceObj4.put("MenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                    priceObj4.put("WomenPrice", ApiUrls.formatPrice(wednesdayWomenPrice.getText().toString()));
                    priceObj4.put("FamilyPrice", "0");
                    priceObj4.put("kitchenprice", "0");
                    prices.put(priceObj4);

                    JSONObject priceObj5 = new JSONObject();
                    priceObj5.put("Did", "6");
                    priceObj5.put("MenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                    priceObj5.put("WomenPrice", ApiUrls.formatPrice(thursdayWomenPrice.getText().toString()));
                    priceObj5.put("FamilyPrice", "0");
                    priceObj5.put("kitchenprice", "0");
                    prices.put(priceObj5);

                    JSONObject priceObj6 = new JSONObject();
                    priceObj6.put("Did", "7");
                    priceObj6.put("MenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                    priceObj6.put("WomenPrice", ApiUrls.formatPrice(fridayWomenPrice.getText().toString()));
                    priceObj6.put("FamilyPrice", "0");
                    priceObj6.put("kitchenprice", "0");
                    prices.put(priceObj6);

                    // Existing image names are resent in slot order. With only image1 and image2
                    // set, the array holds two objects and the null slots are skipped.
                    JSONArray imagesArray = new JSONArray();

                    if(image1 != null)
                    {
                        JSONObject ImageObj1 = new JSONObject();
                        ImageObj1.put("ImageName", image1);
                        imagesArray.put(ImageObj1);
                    }

                    if(image2 != null)
                    {
                        JSONObject ImageObj2 = new JSONObject();
                        ImageObj2.put("ImageName", image2);
                        imagesArray.put(ImageObj2);
                    }

                    if(image3 != null)
                    {
                        JSONObject ImageObj3 = new JSONObject();
                        ImageObj3.put("ImageName", image3);
                        imagesArray.put(ImageObj3);
                    }

                    if(image4 != null)
                    {
                        JSONObject ImageObj4 = new JSONObject();
                        ImageObj4.put("ImageName", image4);
                        imagesArray.put(ImageObj4);
                    }

                    if(image5 != null)
                    {
                        JSONObject ImageObj5 = new JSONObject();
                        ImageObj5.put("ImageName", image5);
                        imagesArray.put(ImageObj5);
                    }

                    if(image6 != null)
                    {
                        JSONObject ImageObj6 = new JSONObject();
                        ImageObj6.put("ImageName", image6);
                        imagesArray.put(ImageObj6);
                    }

                    if(image7 != null)
                    {
                        JSONObject ImageObj7 = new JSONObject();
                        ImageObj7.put("ImageName", image7);
                        imagesArray.put(ImageObj7);
                    }

                    if(image8 != null)
                    {
                        JSONObject ImageObj8 = new JSONObject();
                        ImageObj8.put("ImageName", image8);
                        imagesArray.put(ImageObj8);
                    }
                    // One FacilityId object per entry of facilityIds, in list order. The facility
                    // check above means the list is not empty here.
                    JSONArray bitmapArry = new JSONArray();
                    for (int i = 0; i < facilityIds.size(); i++)
                    {
                        JSONObject facilityObj = new JSONObject();
                        facilityObj.put("FacilityId", facilityIds.get(i));
                        bitmapArry.put(facilityObj);
                    }
                    // The four parts are attached only after all of them were built. Any exception
                    // while building is printed by the catch below, and no request is sent.
                    jsonObj.put("UpdateResort", objResort);
                    jsonObj.put("UpdatePrices", prices);
                    jsonObj.put("UpdateResortImages", imagesArray);
                    jsonObj.put("UpdateResortFacility", bitmapArry);
                    // Logs the full payload, including the VAT and bank fields, under the tag
                    // "TAG".
                    Log.i("TAG", jsonObj.toString());
                    // The JSON goes to the task as one string, which UpdateResortTask posts as the
                    // request body.
                    new UpdateResortTask().execute(jsonObj.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if(categoryName.contains("Wedding Hall"))
        {
            // Wedding Hall repeats the shared checks. It then requires the men row, the kitchen
            // price, the women row and the family row, in that order.
            if(addressText.equals(""))
            {
                showAlert("Please select Address","يرجى تحديد العنوان");
            }
            else if(minCapacityValue.equals(""))
            {
                showAlert("Please enter Minimum Capacity","يرجى إدخال الحد الأدنى من السعة");
            }
            else if(maxCapacityValue.equals(""))
            {
                showAlert("Please enter Maximum Capacity","الرجاء إدخال السعة القصوى");
            }
            else if(Integer.parseInt(minCapacityValue)>Integer.parseInt(maxCapacityValue))
            {
                showAlert("Minimum capacity should be less than maximum capacity","يجب أن يكون الحد الأدنى أقل من السعة القصوى");
            }
            else if(facilityNames.size() == 0)
            {
                showAlert("Please select facilities","يرجي اختيار الخدمات");
            }
            else if(resortName.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortName.setError("Please enter property Name");
                }
                else
                {
                    resortName.setError("أدخل اسم القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortNameAr.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortNameAr.setError("Please enter property Name");
                }
                else
                {
                    resortNameAr.setError("أدخل اسم القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(advancePrice.getText().toString().length() == 0  || Integer.parseInt(advancePrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    advancePrice.setError("Please enter Advance Amount");
                }
                else
                {
                    advancePrice.setError("الرجاء إدخال السعر");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortDescription.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortDescription.setError("Please enter property Description");
                }
                else
                {
                    resortDescription.setError("أدخل تفاصيل القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortDescriptionAr.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortDescriptionAr.setError("Please enter property Description");
                }
                else
                {
                    resortDescriptionAr.setError("أدخل تفاصيل القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(saturdayMenPrice.getText().toString().length()==0 || Integer.parseInt(saturdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    saturdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    saturdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());

            }
            else if(sundayMenPrice.getText().toString().length()==0 || Integer.parseInt(sundayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    sundayMenPrice.setError("Please enter Price");
                }
                else
                {
                    sundayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, sundayMenPrice.getBottom());
            }
            else if(mondayMenPrice.getText().toString().length()==0 || Integer.parseInt(mondayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    mondayMenPrice.setError("Please enter Price");
                }
                else
                {
                    mondayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, mondayMenPrice.getBottom());
            }
            else if(tuesdayMenPrice.getText().toString().length()==0 || Integer.parseInt(tuesdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    tuesdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    tuesdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, tuesdayMenPrice.getBottom());
            }
            else if(wednesdayMenPrice.getText().toString().length()==0 || Integer.parseInt(wednesdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    wednesdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    wednesdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, wednesdayMenPrice.getBottom());
            }
            else if(thursdayMenPrice.getText().toString().length()==0 || Integer.parseInt(thursdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    thursdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    thursdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, thursdayMenPrice.getBottom());
            }
            else if(fridayMenPrice.getText().toString().length()==0 || Integer.parseInt(fridayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    fridayMenPrice.setError("Please enter Price");
                }
                else
                {
                    fridayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, fridayMenPrice.getBottom());
            }
            else if(kitchenPrice.getText().toString().length()==0 || Integer.parseInt(kitchenPrice.getText().toString()) == 0)
            {
                // The kitchen price must be non-zero too. Its single value is later copied into
                // all seven day entries.
                if(language.equalsIgnoreCase("En"))
                {
                    kitchenPrice.setError("Please enter Price");
                }
                else
                {
                    kitchenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, kitchenPrice.getBottom());
            }
            else if(saturdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(saturdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    saturdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    saturdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
            }
            else if(sundayWomenPrice.getText().toString().length()==0 || Integer.parseInt(sundayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    sundayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    sundayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, sundayWomenPrice.getBottom());
            }
            else if(mondayWomenPrice.getText().toString().length()==0 || Integer.parseInt(mondayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    mondayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    mondayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, mondayWomenPrice.getBottom());
            }
            else if(tuesdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(tuesdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    tuesdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    tuesdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, tuesdayWomenPrice.getBottom());
            }
            else if(wednesdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(wednesdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    wednesdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    wednesdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, wednesdayWomenPrice.getBottom());
            }
            else if(thursdayWomenPrice.getText().toString().length()==0 || Integer.parseInt(thursdayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    thursdayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    thursdayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, thursdayWomenPrice.getBottom());
            }
            else if(fridayWomenPrice.getText().toString().length()==0 || Integer.parseInt(fridayWomenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    fridayWomenPrice.setError("Please enter Price");
                }
                else
                {
                    fridayWomenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, fridayWomenPrice.getBottom());
            }
            else if(saturdayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(saturdayFamilyPrice.getText().toString()) == 0)
            {
                // Family prices are checked after the women row, again starting with Saturday.
                if(language.equalsIgnoreCase("En"))
                {
                    saturdayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    saturdayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
            }
            else if(sundayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(sundayFamilyPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    sundayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    sundayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, sundayWomenPrice.getBottom());
            }
            else if(mondayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(mondayFamilyPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    mondayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    mondayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, mondayWomenPrice.getBottom());
            }
            else if(tuesdayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(tuesdayFamilyPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    tuesdayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    tuesdayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, tuesdayWomenPrice.getBottom());
            }
            else if(wednesdayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(wednesdayFamilyPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    wednesdayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    wednesdayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, wednesdayWomenPrice.getBottom());
            }
            else if(thursdayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(thursdayFamilyPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    thursdayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    thursdayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, thursdayWomenPrice.getBottom());
            }
            else if(fridayFamilyPrice.getText().toString().length()==0 || Integer.parseInt(fridayFamilyPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    fridayFamilyPrice.setError("Please enter Price");
                }
                else
                {
                    fridayFamilyPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, fridayWomenPrice.getBottom());
            }
            else if(vatRegistered && vatNumberField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    vatNumberField.setError("Please enter vat number");
                }
                else
                {
                    vatNumberField.setError("الرجاء إدخال رقم ضريبة القيمة المضافة");
                }
            }
            else if(vatRegistered && bankNameField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    bankNameField.setError("Please enter bank name");
                }
                else
                {
                    bankNameField.setError("الرجاء إدخال إسم البنك");
                }
            }
            else if(vatRegistered && ibanNumberField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    ibanNumberField.setError("Please enter iban number");
                }
                else
                {
                    ibanNumberField.setError("الرجاء إدخال رقم الآيبان");
                }
            }
            else
            {
                try
                {
                    // Same UpdateResort fields as the Banquet Hall branch; only the price entries
                    // differ.
                    JSONObject objResort = new JSONObject();
                    objResort.put("ResortId", resortId);
                    objResort.put("ResortTypeId", resortTypeId);
                    objResort.put("CityId", cityId);
                    objResort.put("IsManAvailability", 1);
                    objResort.put("IsWomanAvailability", 1);
                    objResort.put("IsKitchenavailability", 1);
                    objResort.put("MinCapacity", Integer.parseInt(minCapacityValue));
                    objResort.put("MaxCapacity", Integer.parseInt(maxCapacityValue));
                    objResort.put("ResortName", resortName.getText().toString());
                    objResort.put("ResortName_Ar", resortNameAr.getText().toString());
                    objResort.put("Description_Ar", resortDescriptionAr.getText().toString());
                    objResort.put("ResortAddress", resortAddress.getText().toString());
                    objResort.put("Latitude",latitude);
                    objResort.put("Longitude",longitude);
                    objResort.put("Description", resortDescription.getText().toString());
                    objResort.put("HostId", hostId);
                    objResort.put("VatNumber", vatNumber);
                    objResort.put("BankName", bankName);
                    objResort.put("IbanNumber", ibanNumber);
                    objResort.put("vatavailability", vatAvailability);
                    objResort.put("AdvanceAmount", advancePrice.getText().toString());

                    JSONArray prices = new JSONArray();

                    // Each day sends its own men, women and family prices together with the shared
                    // kitchen price.
                    JSONObject priceObj0 = new JSONObject();
                    priceObj0.put("Did", "1");
                    priceObj0.put("MenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                    priceObj0.put("WomenPrice", ApiUrls.formatPrice(saturdayWomenPrice.getText().toString()));
                    priceObj0.put("FamilyPrice", ApiUrls.formatPrice(saturdayFamilyPrice.getText().toString()));
                    // kitchenPrice is read once per entry, so all seven Did entries get the same
                    // kitchenprice value.
                    priceObj0.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj0);

                    JSONObject priceObj1 = new JSONObject();
                    priceObj1.put("Did", "2");
                    priceObj1.put("MenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                    priceObj1.put("WomenPrice", ApiUrls.formatPrice(sundayWomenPrice.getText().toString()));
                    priceObj1.put("FamilyPrice", ApiUrls.formatPrice(sundayFamilyPrice.getText().toString()));
                    priceObj1.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj1);

                    JSONObject priceObj2 = new JSONObject();
                    priceObj2.put("Did", "3");
                    priceObj2.put("MenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                    priceObj2.put("WomenPrice", ApiUrls.formatPrice(mondayWomenPrice.getText().toString()));
                    priceObj2.put("FamilyPrice", ApiUrls.formatPrice(mondayFamilyPrice.getText().toString()));
                    priceObj2.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj2);

                    JSONObject priceObj3 = new JSONObject();
                    priceObj3.put("Did", "4");
                    priceObj3.put("MenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                    priceObj3.put("WomenPrice", ApiUrls.formatPrice(tuesdayWomenPrice.getText().toString()));
                    priceObj3.put("FamilyPrice", ApiUrls.formatPrice(tuesdayFamilyPrice.getText().toString()));
                    priceObj3.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj3);

                    JSONObject priceObj4 = new JSONObject();
                    priceObj4.put("Did", "5");
                    priceObj4.put("MenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                    priceObj4.put("WomenPrice", ApiUrls.formatPrice(wednesdayWomenPrice.getText().toString()));
                    priceObj4.put("FamilyPrice", ApiUrls.formatPrice(wednesdayFamilyPrice.getText().toString()));
                    priceObj4.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj4);

                    JSONObject priceObj5 = new JSONObject();
                    priceObj5.put("Did", "6");
                    priceObj5.put("MenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                    priceObj5.put("WomenPrice", ApiUrls.formatPrice(thursdayWomenPrice.getText().toString()));
                    priceObj5.put("FamilyPrice", ApiUrls.formatPrice(thursdayFamilyPrice.getText().toString()));
                    priceObj5.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj5);

                    JSONObject priceObj6 = new JSONObject();
                    priceObj6.put("Did", "7");
                    priceObj6.put("MenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                    priceObj6.put("WomenPrice", ApiUrls.formatPrice(fridayWomenPrice.getText().toString()));
                    priceObj6.put("FamilyPrice", ApiUrls.formatPrice(fridayFamilyPrice.getText().toString()));
                    priceObj6.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                    prices.put(priceObj6);

                    // Image and facility arrays are built exactly as in the Banquet Hall branch.
                    JSONArray imagesArray = new JSONArray();

                    if(image1 != null)
                    {
                        JSONObject ImageObj1 = new JSONObject();
                        ImageObj1.put("ImageName", image1);
                        imagesArray.put(ImageObj1);
                    }

                    if(image2 != null)
                    {
                        JSONObject ImageObj2 = new JSONObject();
                        ImageObj2.put("ImageName", image2);
                        imagesArray.put(ImageObj2);
                    }

                    if(image3 != null)
                    {
                        JSONObject ImageObj3 = new JSONObject();
                        ImageObj3.put("ImageName", image3);
                        imagesArray.put(ImageObj3);
                    }

                    if(image4 != null)
                    {
                        JSONObject ImageObj4 = new JSONObject();
                        ImageObj4.put("ImageName", image4);
                        imagesArray.put(ImageObj4);
                    }

                    if(image5 != null)
                    {
                        JSONObject ImageObj5 = new JSONObject();
                        ImageObj5.put("ImageName", image5);
                        imagesArray.put(ImageObj5);
                    }

                    if(image6 != null)
                    {
                        JSONObject ImageObj6 = new JSONObject();
                        ImageObj6.put("ImageName", image6);
                        imagesArray.put(ImageObj6);
                    }

                    if(image7 != null)
                    {
                        JSONObject ImageObj7 = new JSONObject();
                        ImageObj7.put("ImageName", image7);
                        imagesArray.put(ImageObj7);
                    }

                    if(image8 != null)
                    {
                        JSONObject ImageObj8 = new JSONObject();
                        ImageObj8.put("ImageName", image8);
                        imagesArray.put(ImageObj8);
                    }
                    JSONArray bitmapArry = new JSONArray();
                    for (int i = 0; i < facilityIds.size(); i++)
                    {
                        JSONObject facilityObj = new JSONObject();
                        facilityObj.put("FacilityId", facilityIds.get(i));
                        bitmapArry.put(facilityObj);
                    }

                    jsonObj.put("UpdateResort", objResort);
                    jsonObj.put("UpdatePrices", prices);
                    jsonObj.put("UpdateResortImages", imagesArray);
                    jsonObj.put("UpdateResortFacility", bitmapArry);
                    Log.i("TAG", jsonObj.toString());
                    // Same task and payload shape as the other two branches.
                    new UpdateResortTask().execute(jsonObj.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if(categoryName.contains("Resort"))
        {
            // Besides the shared fields, Resort requires only the men row of prices.
            if(addressText.equals(""))
            {
                showAlert("Please select Address","يرجى تحديد العنوان");
            }
            else if(minCapacityValue.equals(""))
            {
                showAlert("Please enter Minimum Capacity","يرجى إدخال الحد الأدنى من السعة");
            }
            else if(maxCapacityValue.equals(""))
            {
                showAlert("Please enter Maximum Capacity","الرجاء إدخال السعة القصوى");
            }
            else if(Integer.parseInt(minCapacityValue)>Integer.parseInt(maxCapacityValue))
            {
                showAlert("Minimum capacity should be less than maximum capacity","يجب أن يكون الحد الأدنى أقل من السعة القصوى");
            }
            else if(facilityNames.size() == 0)
            {
                showAlert("Please select facilities","يرجي اختيار الخدمات");
            }
            else if(resortName.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortName.setError("Please enter property Name");
                }
                else
                {
                    resortName.setError("أدخل اسم القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortNameAr.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortNameAr.setError("Please enter property Name");
                }
                else
                {
                    resortNameAr.setError("أدخل اسم القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(advancePrice.getText().toString().length() == 0)
            {
                // For Resort the advance amount is only checked for being empty, so "0" passes
                // here while both hall types reject it.
                if(language.equalsIgnoreCase("En"))
                {
                    advancePrice.setError("Please enter Advance Amount");
                }
                else
                {
                    advancePrice.setError("الرجاء إدخال السعر");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortDescription.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortDescription.setError("Please enter property Description");
                }
                else
                {
                    resortDescription.setError("أدخل تفاصيل القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(resortDescriptionAr.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    resortDescriptionAr.setError("Please enter property Description");
                }
                else
                {
                    resortDescriptionAr.setError("أدخل تفاصيل القاعة");
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            else if(saturdayMenPrice.getText().toString().length()==0 || Integer.parseInt(saturdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    saturdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    saturdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
            }
            else if(sundayMenPrice.getText().toString().length()==0 || Integer.parseInt(sundayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    sundayMenPrice.setError("Please enter Price");
                }
                else
                {
                    sundayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, sundayMenPrice.getBottom());
            }
            else if(mondayMenPrice.getText().toString().length()==0 || Integer.parseInt(mondayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    mondayMenPrice.setError("Please enter Price");
                }
                else
                {
                    mondayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, mondayMenPrice.getBottom());
            }
            else if(tuesdayMenPrice.getText().toString().length()==0 || Integer.parseInt(tuesdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    tuesdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    tuesdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, tuesdayMenPrice.getBottom());
            }
            else if(wednesdayMenPrice.getText().toString().length()==0 || Integer.parseInt(wednesdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    wednesdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    wednesdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, wednesdayMenPrice.getBottom());
            }
            else if(thursdayMenPrice.getText().toString().length()==0 || Integer.parseInt(thursdayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    thursdayMenPrice.setError("Please enter Price");
                }
                else
                {
                    thursdayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, thursdayMenPrice.getBottom());
            }
            else if(fridayMenPrice.getText().toString().length()==0 || Integer.parseInt(fridayMenPrice.getText().toString()) == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    fridayMenPrice.setError("Please enter Price");
                }
                else
                {
                    fridayMenPrice.setError("الرجاء إدخال السعر");
                }
                scrollView.smoothScrollTo(0, fridayMenPrice.getBottom());
            }
            else if(vatRegistered && vatNumberField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    vatNumberField.setError("Please enter vat number");
                }
                else
                {
                    vatNumberField.setError("الرجاء إدخال رقم ضريبة القيمة المضافة");
                }
            }
            else if(vatRegistered && bankNameField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    bankNameField.setError("Please enter bank name");
                }
                else
                {
                    bankNameField.setError("الرجاء إدخال إسم البنك");
                }
            }
            else if(vatRegistered && ibanNumberField.getText().toString().length() == 0)
            {
                if(language.equalsIgnoreCase("En"))
                {
                    ibanNumberField.setError("Please enter iban number");
                }
                else
                {
                    ibanNumberField.setError("الرجاء إدخال رقم الآيبان");
                }
            }
            else
            {
                try
                {
                    // Same listing fields as the other branches, with the resortTypeId "2" set by
                    // bindResort.
                    JSONObject objResort = new JSONObject();
                    objResort.put("ResortId", resortId);
                    objResort.put("ResortTypeId", resortTypeId);
                    objResort.put("CityId", cityId);
                    objResort.put("IsManAvailability", 1);
                    objResort.put("IsWomanAvailability", 1);
                    objResort.put("IsKitchenavailability", 1);
                    objResort.put("MinCapacity", Integer.parseInt(minCapacityValue));
                    objResort.put("MaxCapacity", Integer.parseInt(maxCapacityValue));
                    objResort.put("ResortName", resortName.getText().toString());
                    objResort.put("ResortName_Ar", resortNameAr.getText().toString());
                    objResort.put("Description_Ar", resortDescriptionAr.getText().toString());
                    objResort.put("ResortAddress", resortAddress.getText().toString());
                    objResort.put("Latitude",latitude);
                    objResort.put("Longitude",longitude);
                    objResort.put("Description", resortDescription.getText().toString());
                    objResort.put("HostId", hostId);
                    objResort.put("VatNumber", vatNumber);
                    objResort.put("BankName", bankName);
                    objResort.put("IbanNumber", ibanNumber);
                    objResort.put("vatavailability", vatAvailability);
                    objResort.put("AdvanceAmount", advancePrice.getText().toString());

                    JSONArray prices = new JSONArray();

                    JSONObject priceObj0 = new JSONObject();
                    priceObj0.put("Did", "1");
                    priceObj0.put("MenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                    // Resort sends each day's men price as both MenPrice and WomenPrice; the
                    // hidden women fields are not read.
                    priceObj0.put("WomenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                    // Family and kitchen prices are fixed "0" strings for Resort.
                    priceObj0.put("FamilyPrice", "0");
                    priceObj0.put("kitchenprice", "0");
                    prices.put(priceObj0);

                    JSONObject priceObj1 = new JSONObject();
                    priceObj1.put("Did", "2");
                    priceObj1.put("MenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                    priceObj1.put("WomenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                    priceObj1.put("FamilyPrice", "0");
                    priceObj1.put("kitchenprice", "0");
                    prices.put(priceObj1);

                    JSONObject priceObj2 = new JSONObject();
                    priceObj2.put("Did", "3");
                    priceObj2.put("MenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                    priceObj2.put("WomenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                    priceObj2.put("FamilyPrice", "0");
                    priceObj2.put("kitchenprice", "0");
                    prices.put(priceObj2);

                    JSONObject priceObj3 = new JSONObject();
                    priceObj3.put("Did", "4");
                    priceObj3.put("MenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                    priceObj3.put("WomenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                    priceObj3.put("FamilyPrice", "0");
                    priceObj3.put("kitchenprice", "0");
                    prices.put(priceObj3);

                    JSONObject priceObj4 = new JSONObject();
                    priceObj4.put("Did", "5");
                    priceObj4.put("MenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                    priceObj4.put("WomenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                    priceObj4.put("FamilyPrice", "0");
                    priceObj4.put("kitchenprice", "0");
                    prices.put(priceObj4);

                    JSONObject priceObj5 = new JSONObject();
                    priceObj5.put("Did", "6");
                    priceObj5.put("MenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                    priceObj5.put("WomenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                    priceObj5.put("FamilyPrice", "0");
                    priceObj5.put("kitchenprice", "0");
                    prices.put(priceObj5);

                    JSONObject priceObj6 = new JSONObject();
                    priceObj6.put("Did", "7");
                    priceObj6.put("MenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                    priceObj6.put("WomenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                    priceObj6.put("FamilyPrice", "0");
                    priceObj6.put("kitchenprice", "0");
                    prices.put(priceObj6);

                    JSONArray imagesArray = new JSONArray();

                    if(image1 != null)
                    {
                        JSONObject ImageObj1 = new JSONObject();
                        ImageObj1.put("ImageName", image1);
                        imagesArray.put(ImageObj1);
                    }

                    if(image2 != null)
                    {
                        JSONObject ImageObj2 = new JSONObject();
                        ImageObj2.put("ImageName", image2);
                        imagesArray.put(ImageObj2);
                    }

                    if(image3 != null)
                    {
                        JSONObject ImageObj3 = new JSONObject();
                        ImageObj3.put("ImageName", image3);
                        imagesArray.put(ImageObj3);
                    }

                    if(image4 != null)
                    {
                        JSONObject ImageObj4 = new JSONObject();
                        ImageObj4.put("ImageName", image4);
                        imagesArray.put(ImageObj4);
                    }

                    if(image5 != null)
                    {
                        JSONObject ImageObj5 = new JSONObject();
                        ImageObj5.put("ImageName", image5);
                        imagesArray.put(ImageObj5);
                    }

                    if(image6 != null)
                    {
                        JSONObject ImageObj6 = new JSONObject();
                        ImageObj6.put("ImageName", image6);
                        imagesArray.put(ImageObj6);
                    }

                    if(image7 != null)
                    {
                        JSONObject ImageObj7 = new JSONObject();
                        ImageObj7.put("ImageName", image7);
                        imagesArray.put(ImageObj7);
                    }

                    if(image8 != null)
                    {
                        JSONObject ImageObj8 = new JSONObject();
                        ImageObj8.put("ImageName", image8);
                        imagesArray.put(ImageObj8);
                    }

                    JSONArray bitmapArry = new JSONArray();
                    for (int i = 0; i < facilityIds.size(); i++)
                    {
                        JSONObject facilityObj = new JSONObject();
                        facilityObj.put("FacilityId", facilityIds.get(i));
                        bitmapArry.put(facilityObj);
                    }

                    jsonObj.put("UpdateResort", objResort);
                    jsonObj.put("UpdatePrices", prices);
                    jsonObj.put("UpdateResortImages", imagesArray);
                    jsonObj.put("UpdateResortFacility", bitmapArry);
                    Log.i("TAG", jsonObj.toString());
                    new UpdateResortTask().execute(jsonObj.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the Google Play services place picker with request code 1, which onActivityResult
     * matches. If Play services is missing or needs repair, the exception is only printed and no
     * picker opens.
     */
    public void openPlacePicker()
    {
        try {
            Intent intent = new PlacePicker.IntentBuilder().build(this);
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the place picker's result. A cancelled pick leaves the address and coordinates as
     * they were, and an empty address clears addressText and shows an alert. Any other place
     * updates the address field, addressText, the coordinates, the map thumbnail and the logged
     * city name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    Place place = PlacePicker.getPlace(this, data);
                    CharSequence address = place.getAddress();
                    // Clearing addressText makes submitUpdate stop at its first check until a
                    // place with an address is picked.
                    if ("".equals(address)) {
                        addressText = "";
                        // Built the same way as showAlert, but both language branches set the same
                        // fixed message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(false);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView desc = (TextView) view.findViewById(R.id.desc);
                        TextView positiveBtn = (TextView) view.findViewById(R.id.pos_btn);

                        TextView negativeBtn = (TextView) view.findViewById(R.id.ngt_btn);
                        View vertLine = view.findViewById(R.id.vert_line);

                        negativeBtn.setVisibility(View.GONE);
                        vertLine.setVisibility(View.GONE);

                        if(language.equalsIgnoreCase("En"))
                        {
                            title.setText(getResources().getString(R.string.app_name));
                            positiveBtn.setText(getResources().getString(R.string.str_btn_ok));
                            desc.setText("Sorry! we couldn't detect your location. Please place the pin on your exact location.");
                        }
                        else
                        {
                            title.setText(getResources().getString(R.string.app_name_ar));
                            positiveBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
                            desc.setText("Sorry! we couldn't detect your location. Please place the pin on your exact location.");
                        }

                        positiveBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dialog.dismiss();
                            }
                        });

                        // Stored in the shared dialog field so the OK listener above can dismiss
                        // it.
                        dialog = builder.create();
                        dialog.show();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        lp.copyFrom(window.getAttributes());
                        // The dialog takes 85% of the screen width
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int screenWidth = size.x;
                        // Same sizing as showAlert: a 720-pixel-wide screen gives 612 pixels.
                        double d = screenWidth * 0.85;
                        lp.width = (int) d;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                    }
                    else
                    {
                        // The address field and addressText are set from the same place, so the
                        // value sent and the value checked agree.
                        resortAddress.setText(place.getAddress());
                        addressText = place.getAddress().toString();
                        // New coordinates overwrite those loaded in bindResort and are sent as
                        // Latitude and Longitude.
                        latitude = place.getLatLng().latitude;
                        longitude = place.getLatLng().longitude;
                        // Static map image URL with zoom 13, size 130x100 and one red marker. %7C
                        // is the URL-encoded '|' separating the marker style from its position, so
                        // coordinates 10.5 and 20.25 end the URL with "color:red%7C10.5,20.25".
                        final String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?" + "&zoom=13&size=130x100&markers=color:red%7C" + latitude + "," + longitude;
                        // Glide loads the image asynchronously into mapView, tied to the
                        // application context.
                        Glide.with(getApplicationContext()).load(mapUrl).into(mapView);

                        // The geocoder uses the device's default locale for the address it
                        // returns.
                        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                        try
                        {
                            // Asks for at most one address. The locality is preferred, and when it
                            // is null the address line at index 1 is used instead.
                            List<Address> addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                            cityName = addresses.get(0).getLocality();
                            if(cityName == null)
                            {
                                cityName = addresses.get(0).getAddressLine(1);
                            }
                        }
                        catch (IOException | IndexOutOfBoundsException e)
                        {
                            // An I/O failure or an empty result list leaves cityName unchanged.
                            // The pick still counts, because the address and coordinates were
                            // already set.
                            e.printStackTrace();
                        }
                        Log.i("TAG","cityName "+cityName);
                    }
                }
                break;
        }
    }

    /**
     * Chooses the English or Arabic layout from the saved language, binds the views, copies the
     * passed product into the form and wires the click handlers. The intent must carry a non-empty
     * ArrayList of Product under "array", since every lookup here and in bindResort reads index 0.
     * FacilitiesLoadTask starts before bindResort and loadFacilityLists, but its onPostExecute is
     * posted to the main thread, so it runs only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        // The saved language defaults to "En". Any other value selects the Arabic layout and the
        // Arabic branch of every later "En" check.
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En"))
        {
            setContentView(R.layout.activity_edit_resort);
        }
        else
        {
            setContentView(R.layout.activity_edit_resort_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title hidden and the Up arrow shown; onOptionsItemSelected turns a tap on Up into a back
        // press.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hostPrefs = getSharedPreferences("HOST_PREFS", Context.MODE_PRIVATE);
        hostPrefsEditor = hostPrefs.edit();

        // Host id defaults to "0" when none is saved and is sent as HostId.
        hostId = hostPrefs.getString("hostId", "0");
        // Unchecked cast of the serializable extra, so the sender must put an ArrayList of Product
        // under "array".
        products = (ArrayList<Product>) getIntent().getSerializableExtra("array");

        resortName = (EditText) findViewById(R.id.et_ResortName);
        resortNameAr = (EditText) findViewById(R.id.et_ResortNameAr);
        resortAddress = (EditText) findViewById(R.id.et_ResortAddress);
        resortDescription = (EditText) findViewById(R.id.et_ResortDescsription);
        resortDescriptionAr = (EditText) findViewById(R.id.et_ResortDescsriptionAr);
        facilityGrid = (GridView) findViewById(R.id.facilitiesGridView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        sundayMenPrice = (EditText) findViewById(R.id.sundayMenPrice);
        mondayMenPrice = (EditText) findViewById(R.id.mondayMenPrice);
        tuesdayMenPrice = (EditText) findViewById(R.id.tuesdayMenPrice);
        wednesdayMenPrice = (EditText) findViewById(R.id.wednesdayMenPrice);
        thursdayMenPrice = (EditText) findViewById(R.id.thursdayMenPrice);
        fridayMenPrice = (EditText) findViewById(R.id.fridayMenPrice);
        saturdayMenPrice = (EditText) findViewById(R.id.saturdayMenPrice);
        kitchenPrice = (EditText) findViewById(R.id.kitchenPrice);
        minCapacity = (EditText)findViewById(R.id.minCapacity);
        maxCapacity = (EditText)findViewById(R.id.maxCapacity);
        categoryNameView = (TextView) findViewById(R.id.categoryName);
        submitButton = (TextView)findViewById(R.id.tv_submit);
        advancePrice = (EditText) findViewById(R.id.AdvancePrice);
        mapView = (ImageView)findViewById(R.id.map);
        kitchenLayout = (LinearLayout)findViewById(R.id.kitchenLayout);

        sundayWomenPrice = (EditText) findViewById(R.id.sundayWomenPrice);
        mondayWomenPrice = (EditText) findViewById(R.id.mondayWomenPrice);
        tuesdayWomenPrice = (EditText) findViewById(R.id.tuesdayWomenPrice);
        wednesdayWomenPrice = (EditText) findViewById(R.id.wednesdayWomenPrice);
        thursdayWomenPrice = (EditText) findViewById(R.id.thursdayWomenPrice);
        fridayWomenPrice = (EditText) findViewById(R.id.fridayWomenPrice);
        saturdayWomenPrice = (EditText) findViewById(R.id.saturdayWomenPrice);

        sundayFamilyPrice = (EditText) findViewById(R.id.sundayFamilyPrice);
        mondayFamilyPrice = (EditText) findViewById(R.id.mondayFamilyPrice);
        tuesdayFamilyPrice = (EditText) findViewById(R.id.tuesdayFamilyPrice);
        wednesdayFamilyPrice = (EditText) findViewById(R.id.wednesdayFamilyPrice);
        thursdayFamilyPrice = (EditText) findViewById(R.id.thursdayFamiyPrice);
        fridayFamilyPrice = (EditText) findViewById(R.id.fridayFamilyPrice);
        saturdayFamilyPrice = (EditText) findViewById(R.id.saturdayFamilyPrice);


        vatNumberField = (EditText) findViewById(R.id.vatNumber);
        bankNameField = (EditText) findViewById(R.id.bankName);
        ibanNumberField = (EditText) findViewById(R.id.ibanNumber);

        vatYesLayout = (LinearLayout)findViewById(R.id.vatYes);
        vatNoLayout = (LinearLayout)findViewById(R.id.vatNo);

        vatYesImage = (ImageView) findViewById(R.id.vatYesImage);
        vatNoImage = (ImageView) findViewById(R.id.vatNoImage);
        cityNameView = (TextView)findViewById(R.id.tv_city_name);

        // Each text field reads one Product getter, as listed here. The same Product also supplies
        // the category, coordinates, prices and images in bindResort.
        resortName.setText(products.get(0).getBrand());
        resortNameAr.setText(products.get(0).getColor());
        resortAddress.setText(products.get(0).getWeight());
        resortDescription.setText(products.get(0).getSize());
        resortDescriptionAr.setText(products.get(0).getMaterial());
        minCapacity.setText(products.get(0).getBarcode());
        maxCapacity.setText(products.get(0).getCondition());
        vatNumberField.setText(products.get(0).getEndDate());
        bankNameField.setText(products.get(0).getUrl());
        ibanNumberField.setText(products.get(0).getStartDate());
        cityNameView.setText(products.get(0).getModel());
        // cityId comes from getUpdatedDate() and is sent unchanged as CityId.
        cityId = products.get(0).getUpdatedDate();

        // Only the text "false", in any letter case, marks the host as not VAT registered. Any
        // other value selects Yes.
        if(products.get(0).getExpiryDate().equalsIgnoreCase("false"))
        {
            vatNoImage.setImageResource(R.drawable.radio_on);
            vatYesImage.setImageResource(R.drawable.radio_off);
            vatRegistered = false;
        }
        else
        {
            vatNoImage.setImageResource(R.drawable.radio_off);
            vatYesImage.setImageResource(R.drawable.radio_on);
            vatRegistered = true;
        }

        // The Yes and No rows act as a pair of radio buttons. Each tap swaps the two images and
        // sets vatRegistered, which submitUpdate reads at submit time.
        vatYesLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                vatYesImage.setImageResource(R.drawable.radio_on);
                vatNoImage.setImageResource(R.drawable.radio_off);
                vatRegistered = true;
            }
        });

        vatNoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                vatNoImage.setImageResource(R.drawable.radio_on);
                vatYesImage.setImageResource(R.drawable.radio_off);
                vatRegistered = false;
            }
        });

        // Requests the facility list by appending "0" and "&UserType=1" to the base URL. The reply
        // fills the grid later, on the main thread.
        new FacilitiesLoadTask().execute(ApiUrls.RESORT_DATA_URL + "0" + "&UserType=1");
        // Both calls run synchronously, bindResort first, so the form and the facility lists are
        // filled before onCreate returns.
        bindResort();
        loadFacilityLists();

        // Tapping the map thumbnail opens the place picker, whose result arrives in
        // onActivityResult.
        mapView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openPlacePicker();
            }
        });

        // Submit only triggers validation; nothing is sent until every check in submitUpdate
        // passes.
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submitUpdate();
            }
        });

    }

    /**
     * Maps the toolbar's Up button to the same action as the system back button and passes any
     * other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean status;
        switch (item.getItemId())
        {
            case android.R.id.home:
                HostEditResortDetailsActivity.this.onBackPressed();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    /**
     * Downloads the facility catalogue off the main thread and shows it in the grid. Connectivity
     * is read once in onPreExecute. The background step returns either the sentinel "no internet"
     * or whatever ApiClient.getResponse gave back. showFacilities turns that into a toast or
     * parsed Review items, then hides the progress spinner.
     */
    public class FacilitiesLoadTask extends AsyncTask
    {
        /**
         * Per-run state: the raw reply, the connectivity text read before the request, and the
         * spinner shown while it runs.
         */
        String responseText;
        String connectionStatus;
        ACProgressFlower progressDialog;

        @Override
        protected void onPreExecute()
        {
            responseText = null;
            // Read on the main thread before the request starts. doInBackground compares it with
            // the exact text "Not connected to Internet".
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());
            // Spinner shown for the whole request and dismissed at the end of showFacilities.
            progressDialog = new ACProgressFlower.Builder(HostEditResortDetailsActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params)
        {
            String response = "";
            // With no connection the request is skipped and the sentinel "no internet" is returned
            // in place of a reply.
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet"))
            {
                ApiClient apiClient = new ApiClient();
                // params[0] is the full request URL passed to execute in onCreate.
                responseText = apiClient.getResponse((String) params[0]);
                Log.i("TAG", "items response:" + responseText);
                response = responseText;
            }
            else
            {
                response = "no internet";
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            // onPostExecute runs on the main thread, so showFacilities may touch views and the
            // facilities list directly.
            showFacilities((String) o);
        }

        /**
         * Turns the reply into UI. A null or empty reply shows a cannot-reach-server toast, the
         * sentinel shows a connection error, and anything else is parsed into the grid.
         */
        protected void showFacilities(String response)
        {
            if (response!=null)
            {
                // Checked before parsing, so the sentinel never reaches the JSON parser.
                if (response.equalsIgnoreCase("no internet"))
                {
                    if(language.equalsIgnoreCase("En"))
                    {
                        Toast.makeText(getApplicationContext(),R.string.str_connection_error,Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show();
                    }
                }
                else if(response.equals(""))
                {
                    if(language.equalsIgnoreCase("En"))
                    {
                        Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    try
                    {
                        // Expected shape: an object whose "Success" object holds a "Facilities"
                        // array, each entry having FacilityId, FacilityName and FacilityName_Ar.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject success = jsonObject.getJSONObject("Success");
                        JSONArray jsonArray = success.getJSONArray("Facilities");

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            Review item = new Review();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // FacilityId is stored as the Review body and FacilityName as its
                            // author; loadFacilityLists reads those same fields as id and name.
                            // The Arabic name goes into rating.
                            item.setBody(obj.getString("FacilityId"));
                            item.setAuthor(obj.getString("FacilityName"));
                            item.setRating(obj.getString("FacilityName_Ar"));
                            // Items are appended to the activity's facilities list, which this
                            // task never clears.
                            facilities.add(item);
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse error keeps the items added before it and shows a toast; the
                        // adapter below is still built.
                        if(language.equalsIgnoreCase("En"))
                        {
                            Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                    }
                    // The adapter is created on both the success and the parse-error paths, with
                    // the facilities list and the saved language.
                    facilityAdapter = new FacilityAdapter(HostEditResortDetailsActivity.this, facilities,language);
                    facilityGrid.setAdapter(facilityAdapter);
                }
            }
            else
            {
                if(language.equalsIgnoreCase("En"))
                {
                    Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_cannot_reach_server, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_cannot_reach_server_ar, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs after every branch above, so the spinner closes whatever the reply was.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the update JSON to ApiUrls.UPDATE_RESORT_URL and reports the outcome. doInBackground
     * returns the body text, null when the request or the read fails, or the sentinel "no
     * internet". showResult maps null to a connection toast and parses anything else for a Success
     * or Failure key.
     */
    public class UpdateResortTask extends AsyncTask
    {
        ACProgressFlower progressDialog;
        String connectionStatus;
        /**
         * Response body stream; readStream closes it after reading.
         */
        InputStream rs = null;
        String responseText;

        @Override
        protected void onPreExecute()
        {
            // Connectivity is read once before the request, as in FacilitiesLoadTask.
            connectionStatus = NetworkUtils.getConnectivityStatusString(HostEditResortDetailsActivity.this);
            progressDialog = new ACProgressFlower.Builder(HostEditResortDetailsActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params)
        {
            String str = null;
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet"))
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ApiUrls.UPDATE_RESORT_URL);
                    // The JSON string becomes a UTF-8 body so the Arabic names and descriptions
                    // keep their characters, and both headers declare JSON.
                    StringEntity se = new StringEntity((String) params[0], "UTF-8");
                    httpPost.setEntity(se);
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");
                    // Runs synchronously on the background thread. Any exception here, including a
                    // failed connection, is caught below.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    rs = entity.getContent();
                    // A non-null stream returns its full text at once, skipping the fallback
                    // below.
                    if (rs != null)
                    {
                        responseText = readStream(rs);
                        Log.i("TAGs", "user response:" + responseText);
                        return responseText;
                    }
                }
                catch (Exception e)
                {
                    // The inner try guards the log call itself, because Log.d throws on a null
                    // message and getLocalizedMessage can return null.
                    try
                    {
                        Log.d("InputStream", e.getLocalizedMessage());
                    }
                    catch (Exception e1)
                    {
                        Log.e("Buffer Error", "Error converting result " + e1.toString());
                    }

                }
                // Reached only when the request failed or gave no stream. responseText was never
                // assigned on these paths, so null is returned.
                Log.i("TAG", "user response:" + responseText);
                str = responseText;
            }
            else
            {
               str = "no internet";
            }
            return str;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            // Runs on the main thread with the value returned by doInBackground.
            showResult((String) o);
        }

        /**
         * Shows the server's answer. A reply containing a "Success" object gives a success dialog
         * whose OK opens MainActivity, and a "Failure" string is shown in an error dialog. A null
         * reply shows a connection error toast.
         */
        protected void showResult(String response)
        {
            if (response!=null)
            {
                if (response.equalsIgnoreCase("no internet"))
                {
                    Toast.makeText(HostEditResortDetailsActivity.this, R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                }
                else if(response.equals(""))
                {
                    // An empty body gets a fixed English toast.
                    Toast.makeText(HostEditResortDetailsActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try
                    {
                        JSONObject json = new JSONObject(response);
                        try
                        {
                            // Only the presence of a "Success" object is tested, not its contents.
                            // getJSONObject throws when the key is missing or is not an object,
                            // which leads to the Failure branch.
                            json.getJSONObject("Success");
                            AlertDialog.Builder builder = new AlertDialog.Builder(HostEditResortDetailsActivity.this);
                            View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                            builder.setView(view);
                            builder.setCancelable(false);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            TextView desc = (TextView) view.findViewById(R.id.desc);
                            TextView positiveBtn = (TextView) view.findViewById(R.id.pos_btn);
                            TextView negativeBtn = (TextView) view.findViewById(R.id.ngt_btn);
                            View vertLine = view.findViewById(R.id.vert_line);

                            negativeBtn.setVisibility(View.GONE);
                            vertLine.setVisibility(View.GONE);
                            if(language.equalsIgnoreCase("En"))
                            {
                                title.setText(getResources().getString(R.string.app_name));
                                positiveBtn.setText(getResources().getString(R.string.str_btn_ok));
                            }
                            else
                            {
                                title.setText(getResources().getString(R.string.app_name_ar));
                                positiveBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
                            }

                            // The success message is the same fixed English text for both
                            // languages.
                            desc.setText("Update successful.");
                            positiveBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    // OK dismisses the dialog and starts MainActivity. NEW_TASK
                                    // together with CLEAR_TASK removes this activity and the rest
                                    // of the old task from the back stack.
                                    dialog.dismiss();
                                    Intent i = new Intent(HostEditResortDetailsActivity.this, MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }
                            });

                            dialog = builder.create();
                            dialog.show();
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lp.copyFrom(window.getAttributes());
                            // The dialog takes 85% of the screen width
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int screenWidth = size.x;
                            // Sized like showAlert: a 1440-pixel-wide display gives 1224 pixels.
                            double d = screenWidth * 0.85;
                            lp.width = (int) d;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                        }
                        catch (JSONException e)
                        {
                            // A reply with neither key makes getString throw here. That
                            // JSONException leaves this catch and reaches the outer one, which
                            // only prints it, so no dialog appears.
                            String newStr = json.getString("Failure");
                            AlertDialog.Builder builder = new AlertDialog.Builder(HostEditResortDetailsActivity.this);
                            View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                            builder.setView(view);
                            builder.setCancelable(false);
                            TextView title = (TextView) view.findViewById(R.id.title);
                            TextView desc = (TextView) view.findViewById(R.id.desc);
                            TextView positiveBtn = (TextView) view.findViewById(R.id.pos_btn);
                            TextView negativeBtn = (TextView) view.findViewById(R.id.ngt_btn);
                            View vertLine = view.findViewById(R.id.vert_line);

                            negativeBtn.setVisibility(View.GONE);
                            vertLine.setVisibility(View.GONE);
                            if(language.equalsIgnoreCase("En"))
                            {
                                title.setText(getResources().getString(R.string.app_name));
                                positiveBtn.setText(getResources().getString(R.string.str_btn_ok));
                                // The server's Failure text is shown unchanged in both languages.
                                desc.setText(newStr);
                            }
                            else
                            {
                                title.setText(getResources().getString(R.string.app_name_ar));
                                positiveBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
                                desc.setText(newStr);
                            }

                            positiveBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    dialog.dismiss();
                                }
                            });

                            dialog = builder.create();
                            dialog.show();
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lp.copyFrom(window.getAttributes());
                            // The dialog takes 85% of the screen width
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int screenWidth = size.x;
                            // Sized like the other alerts: an 800-pixel-wide display gives 680
                            // pixels.
                            double d = screenWidth * 0.85;
                            lp.width = (int) d;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                        }

                    }
                    catch (JSONException e)
                    {
                        // Also reached when the body is not JSON at all; the spinner is still
                        // dismissed below.
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                // A null reply, from a failed request or a failed read, is reported as a
                // connection error.
                if(language.equalsIgnoreCase("En"))
                {
                    Toast.makeText(getApplicationContext(),R.string.str_connection_error,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),R.string.str_connection_error_ar,Toast.LENGTH_SHORT).show();
                }
            }
            // The spinner is dismissed after every outcome, including the toast-only ones.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Reads the stream line by line, joins the lines with no separator, then closes the stream.
     * For a body sent as the two lines {"Success": and {}}, the result is {"Success":{}}, which is
     * still valid JSON. An empty body yields the empty string, which showResult reports as an
     * unreachable server.
     */
    private static String readStream(InputStream is) throws IOException
    {
        // InputStreamReader without a charset uses the platform default, which on Android is
        // UTF-8.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String data = "";
        String line = "";
        while ((line = reader.readLine()) != null)
        {
            // readLine strips line endings and none are added back, so the lines end up joined
            // with nothing between them.
            data = data + line;
        }
        is.close();
        return data;
    }
}
