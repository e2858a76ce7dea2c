/*
 * Builds a two-language form for listing a property in one of three categories, checks it, uploads
 * its photos and an optional document, and then posts the listing as JSON. onCreateView resets the
 * static form state, starts LoadResortDataTask to fill the category grid, facility grid and city
 * spinner, and wires the click handlers; the eight photo slots and the document slot share one
 * image picker, and selectedImageIndex decides which slot a result fills. Submitting runs
 * validateAndSubmit, then UploadImagesTask, then UploadDocumentTask when a document bitmap exists,
 * then submitResort, which starts InsertResortTask. Each step is started from the previous step's
 * onPostExecute, so the order is fixed, and the upload names stored by one step are read by the
 * next. The public static fields outlive any one instance, and the static updateFormForCategory
 * works only through the static category list, price fields, kitchen layout and language.
 */
package com.cs.afrahcom.host;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;
import com.bumptech.glide.Glide;
import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.adapter.CategoryAdapter;
import com.cs.afrahcom.adapter.FacilityFilterAdapter2;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.model.KeyValue;
import com.cs.afrahcom.model.Range;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.widgets.CustomGridView;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that hosts the whole listing form. View fields are assigned in onCreateView, so every
 * method that touches them must run after it; the inner AsyncTask classes call getContext() and
 * getActivity() from their UI-thread callbacks, so those callbacks need the fragment to still be
 * attached.
 */
public class InsertResortFragment extends Fragment {

    /**
     * Root of whichever of the two layouts was inflated; every findViewById call in onCreateView
     * goes through it.
     */
    View rootView;
    EditText resortName,resortNameAr,resortAddress, resortDescription, resortDescriptionAr;
    /**
     * resortImage1 to resortImage8 are the eight photo slots and image1Cancel to image8Cancel
     * their clear buttons; slot N pairs with imageNBitmap and with selectedImageIndex N.
     * attachDocument is slot 9, which has no preview image and no clear button.
     */
    ImageView resortImage1, resortImage2, resortImage3, resortImage4, resortImage5, resortImage6, resortImage7, resortImage8, attachDocument,mapView, image1Cancel, image2Cancel,  image3Cancel,  image4Cancel, image5Cancel,  image6Cancel,  image7Cancel,  image8Cancel,addMoreImagesButton, tncCheckbox;
    /**
     * Static so the static updateFormForCategory can reach them. Each onCreateView reassigns them
     * to the views of the newly inflated layout, so they refer to the latest form.
     */
    public static EditText sundayMenPrice, mondayMenPrice, tuesdayMenPrice, wednesdayMenPrice, thursdayMenPrice, fridayMenPrice, saturdayMenPrice, kitchenPrice, advancePrice;
    public static EditText sundayWomenPrice, mondayWomenPrice, tuesdayWomenPrice, wednesdayWomenPrice, thursdayWomenPrice, fridayWomenPrice, saturdayWomenPrice;
    public static EditText sundayFamilyPrice, mondayFamilyPrice, tuesdayFamilyPrice, wednesdayFamilyPrice, thursdayFamilyPrice, fridayFamilyPrice, saturdayFamilyPrice;
    TextView submitText, cityNameText, documentName, tncText;
    ScrollView scrollView;
    LinearLayout photos3Layout, photos4Layout,vatYesLayout,vatNoLayout;
    /**
     * Static for the same reason as the price fields; updateFormForCategory makes it visible only
     * for the wedding hall category and hides it with GONE otherwise.
     */
    public static LinearLayout kitchenLayout;
    Spinner citySpinner;
    ArrayAdapter<String> cityAdapter;
    RelativeLayout tncLayout;
    ImageView vatYesImage,vatNoImage;
    /**
     * Replaced with a new HTTP/1.1 client by each upload task's doInBackground; InsertResortTask
     * builds its own local client instead of using this field.
     */
    private DefaultHttpClient httpClient;
    /**
     * Parallel lists: index i of the names list and index i of the ids list describe the same
     * facility. The grid click handler adds and removes both together, and submitResort walks the
     * names list's size while reading ids, so the two must stay the same length.
     */
    public static ArrayList<String> selectedFacilityNames = new ArrayList<String>();
    public static ArrayList<String> selectedFacilityIds = new ArrayList<String>();
    /**
     * Category display names in the current language; onCreateView seeds it with the wedding hall
     * name. Every category check tests both the English and the Arabic spelling, and the first
     * matching branch wins in the order banquet hall, wedding hall, resort.
     */
    public static ArrayList<String> categories = new ArrayList<String>();
    SharedPreferences languagePrefs, hostPrefs;
    SharedPreferences.Editor hostPrefsEditor;
    EditText vatNumber,bankName,ibanNumber;
    /**
     * Starts at "1", but submitResort replaces it with the id of the city at selectedCityIndex
     * before the JSON is built.
     */
    private String cityId = "1";
    String hostId;
    Double latitude, longitude;
    GridView facilitiesGridView;
    CustomGridView categoryGrid;
    /**
     * Spinner position. It indexes cityNames and cities alike, which parseResortData appends to in
     * lockstep.
     */
    int selectedCityIndex = 0;
    /**
     * Sent as ResortTypeId. onCreateView resets it to "1", and this class assigns it nowhere else.
     */
    public static String resortTypeId = "1";
    /**
     * Facility names in grid order; facilityIds holds the id for the same position, so a grid tap
     * at position p reads both lists at p.
     */
    ArrayList<String> resortFacilityNames = new ArrayList<>();
    ArrayList<String> facilityIds = new ArrayList<>();
    FacilityFilterAdapter2 facilitiesAdapter;
    CategoryAdapter resortTypeAdapter;
    /**
     * Category grid data; each entry stores the type id through setMin and the localized type name
     * through setMax.
     */
    ArrayList<Range> resortTypes = new ArrayList<Range>();
    /**
     * Bookable cities only, in the same order as cityNames; each entry's value is its CityId and
     * its key the English CityName.
     */
    ArrayList<KeyValue> cities = new ArrayList<KeyValue>();
    /**
     * Backing list of cityAdapter. The adapter holds this same list object, so names appended by
     * parseResortData show up once the adapter is attached to the spinner.
     */
    ArrayList<String> cityNames = new ArrayList<>();
    /**
     * The permission set requested with request code 5 before the picker opens on API 23 and
     * later.
     */
    private static final String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * "En" selects the English layout, hints and messages; any other value takes the Arabic side
     * of most checks, while the grid mirroring in parseResortData tests for "Ar" explicitly.
     */
    public static String language;
    /**
     * Only one dialog reference is kept. Each dialog builder in this class overwrites it, and each
     * OK button dismisses whatever it refers to at click time.
     */
    AlertDialog alertDialog;
    /**
     * Written on the background thread by both upload tasks and read in their onPostExecute; each
     * task's onPreExecute sets it back to null first, so an earlier body cannot be taken for the
     * new one.
     */
    String responseBody;
    /**
     * Capacities as text. validateAndSubmit and submitResort convert them with Integer.parseInt,
     * so they must hold plain integers by the time submit is pressed; inside this class they are
     * only cleared.
     */
    public static String minCapacity="",maxCapacity="";
    /**
     * Server name of the uploaded document, sent as commercialreg. Starts as "" and is set either
     * from entry 8 of the photo upload response or from entry 0 of the document upload response.
     */
    String commercialRegName="";
    /**
     * Which slot the next picker result fills: 1 to 8 are photos and 9 is the document. Click
     * handlers set it before launching the picker or the permission request; onActivityResult,
     * onRequestPermissionsResult and showSelectedImage read it afterwards.
     */
    int selectedImageIndex = 0;
    String image1FileName,image2FileName,image3FileName,image4FileName,image5FileName,documentFileName,image6FileName,image7FileName,image8FileName;
    /**
     * Server-side photo names taken from the upload response by position; a null name is left out
     * of the images array sent by submitResort.
     */
    String uploadedImage1,uploadedImage2,uploadedImage3,uploadedImage4,uploadedImage5,uploadedImage6,uploadedImage7,uploadedImage8;
    /**
     * Terms start accepted and VAT starts on; the terms and VAT handlers flip these, and
     * validateAndSubmit checks both.
     */
    Boolean termsAccepted = true,vatEnabled=true;
    /**
     * placeAddress stays "" until the place picker returns a place with an address; both the
     * address field's click handler and validation test it against "". cityName is filled by
     * reverse geocoding and is only logged.
     */
    String cityName = "", placeAddress = "";
    /**
     * A null bitmap means an empty slot. validateAndSubmit needs at least one of the eight photo
     * bitmaps, and documentBitmap decides whether UploadDocumentTask runs after the photo upload.
     */
    Bitmap image1Bitmap = null, image2Bitmap = null, image3Bitmap = null, image4Bitmap = null, image5Bitmap = null, image6Bitmap = null, image7Bitmap = null, image8Bitmap = null, documentBitmap = null;
    /**
     * Paths of the JPEG files that UploadImagesTask writes for the photo slots; each stays null
     * until that task writes a file for its slot.
     */
    private String imagePath1 = null,imagePath2 = null,imagePath3 = null,imagePath4 = null, imagePath5 = null, imagePath6 = null, imagePath7 = null, imagePath8 = null;
    private String documentPath = null;
    /**
     * One object reused for every submit; put replaces the four top-level keys each time, so a
     * second submit sends only the newest arrays.
     */
    final JSONObject insertResortJson = new JSONObject();


    /**
     * Round-trips the bitmap through an in-memory encoded buffer so the returned bitmap carries
     * the compression loss and the smaller detail level; the input bitmap is not changed.
     * decodeByteArray returns null if the bytes cannot be decoded.
     */
    private Bitmap recompressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
        return compressedBitmap;
    }

    /**
     * Post-processes the bitmap just loaded for selectedImageIndex: scales it to exactly 700 by
     * 500 pixels without keeping the source's aspect ratio (a 4000 by 3000 photo, ratio 1.33,
     * becomes ratio 1.4), then recompresses it as JPEG at quality 50 and stores the result back in
     * the slot's field. Photo slots also get a preview and a visible clear button; the document
     * slot gets neither.
     */
    private void showSelectedImage() {
        if (selectedImageIndex == 1) {
            // This runs unless loading the pick failed. A null here would make createScaledBitmap
            // throw.
            image1Bitmap = Bitmap.createScaledBitmap(image1Bitmap, 700, 500, false);
            // The field now holds the degraded copy; saveBitmapToFile later writes this copy at
            // quality 100, so the uploaded file carries the quality-50 loss.
            image1Bitmap = recompressBitmap(image1Bitmap, Bitmap.CompressFormat.JPEG, 50);

            // Wrapping with getResources() gives the drawable the display density, so the preview
            // is not drawn at the wrong scale.
            BitmapDrawable d = new BitmapDrawable(getResources(), image1Bitmap);
            resortImage1.setImageDrawable(d);
            // Shows the clear button, whose handler puts the placeholder back and nulls this
            // bitmap.
            image1Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 2) {
            image2Bitmap = Bitmap.createScaledBitmap(image2Bitmap, 700, 500, false);
            image2Bitmap = recompressBitmap(image2Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image2Bitmap);
            resortImage2.setImageDrawable(d);
            image2Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 3) {
            image3Bitmap = Bitmap.createScaledBitmap(image3Bitmap, 700, 500, false);
            image3Bitmap = recompressBitmap(image3Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image3Bitmap);
            resortImage3.setImageDrawable(d);
            image3Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 4) {
            image4Bitmap = Bitmap.createScaledBitmap(image4Bitmap, 700, 500, false);
            image4Bitmap = recompressBitmap(image4Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image4Bitmap);
            resortImage4.setImageDrawable(d);
            image4Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 5) {
            image5Bitmap = Bitmap.createScaledBitmap(image5Bitmap, 700, 500, false);
            image5Bitmap = recompressBitmap(image5Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image5Bitmap);
            resortImage5.setImageDrawable(d);
            image5Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 6) {
            image6Bitmap = Bitmap.createScaledBitmap(image6Bitmap, 700, 500, false);
            image6Bitmap = recompressBitmap(image6Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image6Bitmap);
            resortImage6.setImageDrawable(d);
            image6Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 7) {
            image7Bitmap = Bitmap.createScaledBitmap(image7Bitmap, 700, 500, false);
            image7Bitmap = recompressBitmap(image7Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image7Bitmap);
            resortImage7.setImageDrawable(d);
            image7Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 8) {
            image8Bitmap = Bitmap.createScaledBitmap(image8Bitmap, 700, 500, false);
            image8Bitmap = recompressBitmap(image8Bitmap, Bitmap.CompressFormat.JPEG, 50);

            BitmapDrawable d = new BitmapDrawable(getResources(), image8Bitmap);
            resortImage8.setImageDrawable(d);
            image8Cancel.setVisibility(View.VISIBLE);
        } else if (selectedImageIndex == 9){
            documentBitmap = Bitmap.createScaledBitmap(documentBitmap, 700, 500, false);
            documentBitmap = recompressBitmap(documentBitmap, Bitmap.CompressFormat.JPEG, 50);
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, the single entry in storagePermissions and the
     * permission saveBitmapToFile needs to write into external storage.
     */
    private boolean hasStoragePermission() {
        return (isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Joins the stream's lines with no separator, so "a\nb" becomes "ab"; JSON bodies still parse
     * because raw line breaks can only sit between tokens, where they are whitespace. The reader
     * uses the platform default charset, and the input stream is closed after a full read.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String got = "";
        String text = "";

        while ((got = reader.readLine()) != null) {
            text+=got;
        }
        is.close();
        return text;
    }

    /**
     * Rearranges the price grid for the current category: clears entered prices, shows or hides
     * the women, family and kitchen inputs, and sets hints in the current language. Only the first
     * matching category is applied, and if none matches the form is left as it is. Being static,
     * it acts on the views from the latest onCreateView.
     */
    public static void updateFormForCategory(){
        // Banquet hall: men and women prices per day, no family or kitchen price. Family and
        // kitchen fields are hidden but not cleared; submitResort sends "0" for both in this
        // category, so their text is ignored.
        if(categories.contains("Banquet Hall")||categories.contains("قاعات الفنادق")) {
            sundayMenPrice.setText("");
            mondayMenPrice.setText("");
            tuesdayMenPrice.setText("");
            wednesdayMenPrice.setText("");
            thursdayMenPrice.setText("");
            fridayMenPrice.setText("");
            saturdayMenPrice.setText("");
            advancePrice.setText("");
            sundayWomenPrice.setText("");
            mondayWomenPrice.setText("");
            tuesdayWomenPrice.setText("");
            wednesdayWomenPrice.setText("");
            thursdayWomenPrice.setText("");
            fridayWomenPrice.setText("");
            saturdayWomenPrice.setText("");
            kitchenLayout.setVisibility(View.GONE);
            sundayWomenPrice.setVisibility(View.VISIBLE);
            mondayWomenPrice.setVisibility(View.VISIBLE);
            tuesdayWomenPrice.setVisibility(View.VISIBLE);
            wednesdayWomenPrice.setVisibility(View.VISIBLE);
            thursdayWomenPrice.setVisibility(View.VISIBLE);
            fridayWomenPrice.setVisibility(View.VISIBLE);
            saturdayWomenPrice.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden fields' layout space, so the visible
            // fields keep their positions.
            sundayFamilyPrice.setVisibility(View.INVISIBLE);
            mondayFamilyPrice.setVisibility(View.INVISIBLE);
            tuesdayFamilyPrice.setVisibility(View.INVISIBLE);
            wednesdayFamilyPrice.setVisibility(View.INVISIBLE);
            thursdayFamilyPrice.setVisibility(View.INVISIBLE);
            fridayFamilyPrice.setVisibility(View.INVISIBLE);
            saturdayFamilyPrice.setVisibility(View.INVISIBLE);

            // Only "En", in any case, gets the English hint strings; every other language value
            // gets the _ar resources.
            if(language.equalsIgnoreCase("En")){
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
            }else{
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
        }else if(categories.contains("Wedding Hall")||categories.contains("قصور الافراح")){
            sundayMenPrice.setText("");
            mondayMenPrice.setText("");
            tuesdayMenPrice.setText("");
            wednesdayMenPrice.setText("");
            thursdayMenPrice.setText("");
            fridayMenPrice.setText("");
            saturdayMenPrice.setText("");
            kitchenPrice.setText("");
            advancePrice.setText("");
            sundayWomenPrice.setText("");
            mondayWomenPrice.setText("");
            tuesdayWomenPrice.setText("");
            wednesdayWomenPrice.setText("");
            thursdayWomenPrice.setText("");
            fridayWomenPrice.setText("");
            saturdayWomenPrice.setText("");
            sundayFamilyPrice.setText("");
            mondayFamilyPrice.setText("");
            tuesdayFamilyPrice.setText("");
            wednesdayFamilyPrice.setText("");
            thursdayFamilyPrice.setText("");
            fridayFamilyPrice.setText("");
            saturdayFamilyPrice.setText("");
            kitchenLayout.setVisibility(View.VISIBLE);
            sundayWomenPrice.setVisibility(View.VISIBLE);
            mondayWomenPrice.setVisibility(View.VISIBLE);
            tuesdayWomenPrice.setVisibility(View.VISIBLE);
            wednesdayWomenPrice.setVisibility(View.VISIBLE);
            thursdayWomenPrice.setVisibility(View.VISIBLE);
            fridayWomenPrice.setVisibility(View.VISIBLE);
            saturdayWomenPrice.setVisibility(View.VISIBLE);
            sundayFamilyPrice.setVisibility(View.VISIBLE);
            mondayFamilyPrice.setVisibility(View.VISIBLE);
            tuesdayFamilyPrice.setVisibility(View.VISIBLE);
            wednesdayFamilyPrice.setVisibility(View.VISIBLE);
            thursdayFamilyPrice.setVisibility(View.VISIBLE);
            fridayFamilyPrice.setVisibility(View.VISIBLE);
            saturdayFamilyPrice.setVisibility(View.VISIBLE);

            // Wedding hall hints use the str_man and str_woman strings rather than the banquet
            // hall's str_men and str_women ones.
            if(language.equalsIgnoreCase("En")){
                sundayMenPrice.setHint(R.string.str_man_price_hint);
                mondayMenPrice.setHint(R.string.str_man_price_hint);
                tuesdayMenPrice.setHint(R.string.str_man_price_hint);
                wednesdayMenPrice.setHint(R.string.str_man_price_hint);
                thursdayMenPrice.setHint(R.string.str_man_price_hint);
                fridayMenPrice.setHint(R.string.str_man_price_hint);
                saturdayMenPrice.setHint(R.string.str_man_price_hint);
                advancePrice.setHint(R.string.str_advance);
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
            }else{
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
        }else if(categories.contains("Resort")||categories.contains("الشاليهات")){
            sundayMenPrice.setText("");
            mondayMenPrice.setText("");
            tuesdayMenPrice.setText("");
            wednesdayMenPrice.setText("");
            thursdayMenPrice.setText("");
            fridayMenPrice.setText("");
            saturdayMenPrice.setText("");
            kitchenPrice.setText("");
            advancePrice.setText("");
            kitchenLayout.setVisibility(View.GONE);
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

            if(language.equalsIgnoreCase("En")) {
                sundayMenPrice.setHint(R.string.str_price_hint);
                mondayMenPrice.setHint(R.string.str_price_hint);
                tuesdayMenPrice.setHint(R.string.str_price_hint);
                wednesdayMenPrice.setHint(R.string.str_price_hint);
                thursdayMenPrice.setHint(R.string.str_price_hint);
                fridayMenPrice.setHint(R.string.str_price_hint);
                saturdayMenPrice.setHint(R.string.str_price_hint);
                advancePrice.setHint(R.string.str_advance);
            }else{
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
     * ContextCompat also works below API 23, where it reports the install-time grant;
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    private boolean isPermissionGranted(String permission) {
        return (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Steps run in this order: read the language, which picks the layout; look up every view;
     * reset the static form state; start the data load; apply the seeded category; wire the
     * listeners. The load is asynchronous, so the grids and the spinner have no adapter until
     * LoadResortDataTask's onPostExecute.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Language comes from LANGUAGE_PREFS, with "En" when nothing is stored.
        languagePrefs = getContext().getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        language = languagePrefs.getString("language","En");
        if (language.equalsIgnoreCase("En")) {
            // Both layouts must define every id looked up below, since findViewById returns null
            // for a missing id and the later calls on that view would throw.
            rootView = inflater.inflate(R.layout.activity_insert_resort, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_insert_resort_ar, container, false);
        }

        //hide keyboard
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // HOST_PREFS supplies hostId, which is sent as HostId and used in saved file names; the
        // editor is kept so InsertResortTask can store the returned resortId. hostId stays null
        // when the key is absent, and org.json's put with a null value leaves HostId out of the
        // payload.
        hostPrefs = getContext().getSharedPreferences("HOST_PREFS", Context.MODE_PRIVATE);
        hostPrefsEditor = hostPrefs.edit();
        hostId = hostPrefs.getString("hostId", null);

        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        categoryGrid = (CustomGridView) rootView.findViewById(R.id.categoryGrid);
        facilitiesGridView = (GridView) rootView.findViewById(R.id.facilitiesGridView);
        resortName = (EditText) rootView.findViewById(R.id.et_ResortName);
        resortNameAr = (EditText) rootView.findViewById(R.id.et_ResortNameAr);
        resortAddress = (EditText) rootView.findViewById(R.id.et_ResortAddress);
        resortDescription = (EditText) rootView.findViewById(R.id.et_ResortDescsription);
        resortDescriptionAr = (EditText) rootView.findViewById(R.id.et_ResortDescsriptionAr);
        documentName = (TextView) rootView.findViewById(R.id.documentName);
        tncText = (TextView) rootView.findViewById(R.id.TnCtext);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        cityNameText = (TextView) rootView.findViewById(R.id.tv_city_name);
        mapView = (ImageView) rootView.findViewById(R.id.map);
        tncCheckbox = (ImageView) rootView.findViewById(R.id.checkboxTnC);
        attachDocument = (ImageView) rootView.findViewById(R.id.attachDocument);
        resortImage1 = (ImageView) rootView.findViewById(R.id.resortImage1);
        resortImage2 = (ImageView) rootView.findViewById(R.id.resortImage2);
        resortImage3 = (ImageView) rootView.findViewById(R.id.resortImage3);
        resortImage4 = (ImageView) rootView.findViewById(R.id.resortImage4);
        resortImage5 = (ImageView) rootView.findViewById(R.id.resortImage5);
        resortImage6 = (ImageView) rootView.findViewById(R.id.resortImage6);
        resortImage7 = (ImageView) rootView.findViewById(R.id.resortImage7);
        resortImage8 = (ImageView) rootView.findViewById(R.id.resortImage8);
        image1Cancel = (ImageView) rootView.findViewById(R.id.image1Cancel);
        image2Cancel = (ImageView) rootView.findViewById(R.id.image2Cancel);
        image3Cancel = (ImageView) rootView.findViewById(R.id.image3Cancel);
        image4Cancel = (ImageView) rootView.findViewById(R.id.image4Cancel);
        image5Cancel = (ImageView) rootView.findViewById(R.id.image5Cancel);
        image6Cancel = (ImageView) rootView.findViewById(R.id.image6Cancel);
        image7Cancel = (ImageView) rootView.findViewById(R.id.image7Cancel);
        image8Cancel = (ImageView) rootView.findViewById(R.id.image8Cancel);
        addMoreImagesButton = (ImageView) rootView.findViewById(R.id.addmoreimages);
        sundayMenPrice = (EditText) rootView.findViewById(R.id.sundayMenPrice);
        mondayMenPrice = (EditText) rootView.findViewById(R.id.mondayMenPrice);
        tuesdayMenPrice = (EditText) rootView.findViewById(R.id.tuesdayMenPrice);
        wednesdayMenPrice = (EditText) rootView.findViewById(R.id.wednesdayMenPrice);
        thursdayMenPrice = (EditText) rootView.findViewById(R.id.thursdayMenPrice);
        fridayMenPrice = (EditText) rootView.findViewById(R.id.fridayMenPrice);
        saturdayMenPrice = (EditText) rootView.findViewById(R.id.saturdayMenPrice);
        kitchenPrice = (EditText) rootView.findViewById(R.id.kitchenPrice);
        advancePrice = (EditText) rootView.findViewById(R.id.AdvancePrice);
        photos3Layout = (LinearLayout) rootView.findViewById(R.id.photos3);
        photos4Layout = (LinearLayout) rootView.findViewById(R.id.photos4);
        kitchenLayout = (LinearLayout) rootView.findViewById(R.id.kitchenLayout);
        tncLayout = (RelativeLayout) rootView.findViewById(R.id.tncLayout);
        sundayWomenPrice = (EditText) rootView.findViewById(R.id.sundayWomenPrice);
        mondayWomenPrice = (EditText) rootView.findViewById(R.id.mondayWomenPrice);
        tuesdayWomenPrice = (EditText) rootView.findViewById(R.id.tuesdayWomenPrice);
        wednesdayWomenPrice = (EditText) rootView.findViewById(R.id.wednesdayWomenPrice);
        thursdayWomenPrice = (EditText) rootView.findViewById(R.id.thursdayWomenPrice);
        fridayWomenPrice = (EditText) rootView.findViewById(R.id.fridayWomenPrice);
        saturdayWomenPrice = (EditText) rootView.findViewById(R.id.saturdayWomenPrice);
        sundayFamilyPrice = (EditText) rootView.findViewById(R.id.sundayFamilyPrice);
        mondayFamilyPrice = (EditText) rootView.findViewById(R.id.mondayFamilyPrice);
        tuesdayFamilyPrice = (EditText) rootView.findViewById(R.id.tuesdayFamilyPrice);
        wednesdayFamilyPrice = (EditText) rootView.findViewById(R.id.wednesdayFamilyPrice);
        thursdayFamilyPrice = (EditText) rootView.findViewById(R.id.thursdayFamiyPrice);
        fridayFamilyPrice = (EditText) rootView.findViewById(R.id.fridayFamilyPrice);
        saturdayFamilyPrice = (EditText) rootView.findViewById(R.id.saturdayFamilyPrice);
        vatNumber = (EditText) rootView.findViewById(R.id.vatNumber);
        bankName = (EditText) rootView.findViewById(R.id.bankName);
        ibanNumber = (EditText) rootView.findViewById(R.id.ibanNumber);
        vatYesLayout = (LinearLayout) rootView.findViewById(R.id.vatYes);
        vatNoLayout = (LinearLayout) rootView.findViewById(R.id.vatNo);
        vatYesImage = (ImageView) rootView.findViewById(R.id.vatYesImage);
        vatNoImage = (ImageView) rootView.findViewById(R.id.vatNoImage);

        // These lists, the type id and the capacities are static, so they outlive this fragment
        // instance. They are reset on every view creation so that selections from an earlier visit
        // do not leak into a new form.
        categories.clear();
        resortTypeId = "1";
        minCapacity = "";
        maxCapacity = "";
        selectedFacilityNames.clear();
        selectedFacilityIds.clear();
        // Seeds the default category in the current language, so the form opens with the wedding
        // hall layout, the one branch that shows every price column.
        if(language.equalsIgnoreCase("En")){
            categories.add("Wedding Hall");
        }else{
            categories.add("قصور الافراح");
        }
        // Request URL is RESORT_DATA_URL with "0&UserType=1" appended. AsyncTask.execute must be
        // called on the UI thread, which onCreateView runs on.
        new LoadResortDataTask().execute(new String[]{ApiUrls.RESORT_DATA_URL+"0&UserType=1"});

        // Applies the seeded category straight away; it needs only the price views found above,
        // not the data being loaded.
        updateFormForCategory();

        // Tapping the map preview opens the place picker even after a place was chosen, unlike the
        // address field's handler further down.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlacePicker();
            }
        });

        // Anonymous subclass only to restyle the dropdown rows; the closed spinner shows
        // R.layout.list_spinner unchanged.
        cityAdapter = new ArrayAdapter<String>(getContext(), R.layout.list_spinner, cityNames) {

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // super builds the row from R.layout.list_spinner; the casts below assume that
                // layout's root view is a TextView.
                View v = super.getDropDownView(position, convertView, parent);

                v.setBackgroundResource(R.color.white);
                ((TextView) v).setTextSize(18);
                ((TextView) v).setTextColor(getResources().getColorStateList(
                        R.color.colorSignupText));

                return v;
            }
        };

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Mirrors the choice into the visible city label and records the position that
                // submitResort uses to read the city id from cities.
                cityNameText.setText(cityNames.get(position));
                selectedCityIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Taps toggle membership: a facility not yet selected is appended to both lists, and a
        // selected one is removed from both.
        facilitiesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!selectedFacilityNames.contains(resortFacilityNames.get(position))){
                    selectedFacilityNames.add(resortFacilityNames.get(position));
                    selectedFacilityIds.add(facilityIds.get(position));
                    // Makes the grid rebind its rows so the changed selection is redrawn.
                    facilitiesAdapter.notifyDataSetChanged();
                }else{
                    // Both arguments are Strings, so ArrayList.remove(Object) runs and removes the
                    // first equal entry, not an entry at an index. Since membership is tested by
                    // name, two facilities with the same display name share one toggle state.
                    selectedFacilityNames.remove(resortFacilityNames.get(position));
                    selectedFacilityIds.remove(facilityIds.get(position));
                    facilitiesAdapter.notifyDataSetChanged();
                }
            }
        });

        // VAT yes: vatEnabled true makes the VAT number, bank name and IBAN required in
        // validateAndSubmit and sends vatavailability 1.
        vatYesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vatYesImage.setImageResource(R.drawable.radio_on);
                vatNoImage.setImageResource(R.drawable.radio_off);
                vatEnabled = true;
            }
        });

        // VAT no: the three fields become optional and vatavailability is sent as 0, though
        // anything typed into them is still sent.
        vatNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vatNoImage.setImageResource(R.drawable.radio_on);
                vatYesImage.setImageResource(R.drawable.radio_off);
                vatEnabled = false;
            }
        });

        // Reveals the photos3 and photos4 rows and hides this button; no handler here shows the
        // button again, so the extra rows stay visible for this view.
        addMoreImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photos3Layout.setVisibility(View.VISIBLE);
                photos4Layout.setVisibility(View.VISIBLE);
                scrollView.fullScroll(View.FOCUS_DOWN);
                addMoreImagesButton.setVisibility(View.INVISIBLE);
            }
        });

        // Each photo slot follows this pattern: store the slot number first, then either open the
        // picker or, on API 23 and later without storage permission, request it with code 5.
        // onRequestPermissionsResult then opens the picker itself and relies on selectedImageIndex
        // still naming this slot.
        resortImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedImageIndex = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 2 routes the result to the picker branch of
                        // onActivityResult, which reads the single URI from data.getData().
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    // Below API 23, permissions declared in the manifest are granted at install,
                    // so the picker opens at once.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 2 before the picker or permission request.
        resortImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 3.
        resortImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 4.
        resortImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 4;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 5.
        resortImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 5;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 6.
        resortImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 6;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 7.
        resortImage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 7;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Same flow as slot 1, recording slot 8.
        resortImage8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 8;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Document slot 9 uses the same image picker, so the document is handled as a bitmap; its
        // result fills documentBitmap and the documentName label, and its presence makes
        // UploadDocumentTask run after the photo upload.
        attachDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 9;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        requestPermissions(storagePermissions,5);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                2);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                }
            }
        });

        // Flips termsAccepted and swaps the checkbox drawable to match; validateAndSubmit stops
        // with a dialog while it is false.
        tncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!termsAccepted){
                    termsAccepted = true;
                    tncCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_selected));
                }else{
                    termsAccepted = false;
                    tncCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.catering_unselected));
                }
            }
        });

        // Clearing a slot restores the placeholder, hides this button and nulls the bitmap, so
        // validation and UploadImagesTask treat the slot as empty.
        image1Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage1.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image1Cancel.setVisibility(View.GONE);
                image1Bitmap = null;
            }
        });

        // Clears slot 2 the same way as slot 1.
        image2Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage2.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image2Cancel.setVisibility(View.GONE);
                image2Bitmap = null;
            }
        });

        // Clears slot 3 the same way as slot 1.
        image3Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage3.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image3Cancel.setVisibility(View.GONE);
                image3Bitmap = null;
            }
        });

        // Clears slot 4 the same way as slot 1.
        image4Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage4.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image4Cancel.setVisibility(View.GONE);
                image4Bitmap = null;
            }
        });

        // Clears slot 5 the same way as slot 1.
        image5Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage5.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image5Cancel.setVisibility(View.GONE);
                image5Bitmap = null;
            }
        });

        // Clears slot 6 the same way as slot 1.
        image6Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage6.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image6Cancel.setVisibility(View.GONE);
                image6Bitmap = null;
            }
        });

        // Clears slot 7 the same way as slot 1.
        image7Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage7.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image7Cancel.setVisibility(View.GONE);
                image7Bitmap = null;
            }
        });

        // Clears slot 8 the same way as slot 1.
        image8Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resortImage8.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                image8Cancel.setVisibility(View.GONE);
                image8Bitmap = null;
            }
        });

        // The submit text starts the chain; nothing is uploaded or sent unless every check in
        // validateAndSubmit passes.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // The address field opens the picker only while no place has been chosen; after that a tap
        // does nothing extra, and the map preview is the way to pick again.
        resortAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeAddress.equals("")) {
                    openPlacePicker();
                }

            }
        });

        return rootView;
    }

    //saving bitmap to file
    public String saveBitmapToFile(Bitmap bitmap,boolean isDocument) {
        // Writes the bitmap as a quality-100 JPEG into the external storage root and returns its
        // absolute path. Names follow IMG_<hostId>_<yyyyMMdd_HHmmssSSS>.jpg, or DOC_ for the
        // document, so files saved in different milliseconds get different names. The path is
        // returned even when writing failed; the upload tasks check File.exists() before attaching
        // a file.
        File f = null;
        String imageFileName = "";
        // create a file to write bitmap data
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
        if(!isDocument) {
            imageFileName = "IMG_" + hostId + "_" + timeStamp + ".jpg";
        }else{
            imageFileName = "DOC_" + hostId + "_" + timeStamp + ".jpg";
        }
        // The external storage folder depends on the storage permission requested before the picker
        // opens.
        f = new File(android.os.Environment.getExternalStorageDirectory(), imageFileName);

        try {
            FileOutputStream fos = null;

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Opening the stream creates or overwrites the file; FileNotFoundException here, for
            // example without storage permission, is printed and the method still returns the
            // path.
            fos = new FileOutputStream(f);
            BufferedOutputStream bufferOutStream = new BufferedOutputStream(fos);

            //write compress bitmap in to file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferOutStream);

            // flush pushes the buffered bytes to the file before close releases it.
            bufferOutStream.flush();
            bufferOutStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f.getAbsolutePath();
    }

    // To get document file name
    public String getFileName(Uri uri) {
        // Display name of a picked item. For content URIs it asks the provider for
        // OpenableColumns.DISPLAY_NAME; otherwise, or when that lookup gives nothing, it takes the
        // text after the last '/' of the URI path, so a path ending in "/media/57" gives "57".
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closing in finally releases the query even when reading the column throws.
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    //open google place picker
    public void openPlacePicker() {
        // Launches the place picker with request code 1. If Google Play services is missing or
        // needs repair, the exception is only printed and neither a picker nor a message appears.
        try {
            com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder builder = new com.google.android.gms.location.places.ui.PlacePicker.IntentBuilder();

            startActivityForResult(builder.build(getActivity()), 1);
        } catch (GooglePlayServicesRepairableException error) {
            error.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the image picker shared by all nine slots and 1 is the place picker;
        // other codes fall through untouched.
        switch (requestCode) {
            case 2:
                // A cancelled pick leaves the current slot unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    // The single URI of the picked image; it is passed to the bitmap load and the
                    // two name lookups below.
                    Uri selectedImageUri = data.getData();
                    try {
                        if (selectedImageIndex == 1) {
                            // MediaStore.Images.Media.getBitmap decodes the image at full size; it
                            // is only scaled down afterwards in showSelectedImage.
                            image1Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image1FileName = getRealPathFromUri(selectedImageUri);
                        } else if (selectedImageIndex == 2) {
                            image2Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image2FileName = getRealPathFromUri(selectedImageUri);
                        } else if (selectedImageIndex == 3) {
                            image3Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image3FileName = getRealPathFromUri(selectedImageUri);
                        } else if (selectedImageIndex == 4){
                            image4Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image4FileName = getRealPathFromUri(selectedImageUri);
                        }else if (selectedImageIndex == 5) {
                            image5Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image5FileName = getRealPathFromUri(selectedImageUri);
                        } else if (selectedImageIndex == 6) {
                            image6Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image6FileName = getRealPathFromUri(selectedImageUri);
                        } else if (selectedImageIndex == 7) {
                            image7Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image7FileName = getRealPathFromUri(selectedImageUri);
                        }else if (selectedImageIndex == 8) {
                            image8Bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            image8FileName = getRealPathFromUri(selectedImageUri);
                        }else if (selectedImageIndex == 9) {
                            documentBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                            documentFileName = getRealPathFromUri(selectedImageUri);
                            // Shows the picked file's display name in parentheses, for example
                            // "(scan.jpg)".
                            documentName.setText("(" + getFileName(selectedImageUri) + ")");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // A load that failed leaves no new bitmap; a path lookup that fails after
                        // the load does not stop the upload.
                        if (selectedImageUri == null || e2 instanceof IOException) return;
                    }
                    showSelectedImage();
                }
                break;
            case 1:
                // A cancelled place pick leaves the address, coordinates and map preview
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    com.google.android.gms.location.places.Place place = com.google.android.gms.location.places.ui.PlacePicker.getPlace(getActivity(), data);
                    CharSequence attributions = place.getAddress();
                    // An empty address clears placeAddress, so validation keeps blocking until
                    // another place is picked; the coordinates and map preview keep their previous
                    // values.
                    if ("".equals(attributions)) {
                        placeAddress = "";
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.alert_dialog, null);
                        builder.setView(layout);
                        // Not cancelable, so the dialog closes only through its OK button.
                        builder.setCancelable(false);
                        TextView title = (TextView) layout.findViewById(R.id.title);
                        TextView desc = (TextView) layout.findViewById(R.id.desc);
                        TextView positiveButton = (TextView) layout.findViewById(R.id.pos_btn);
                        TextView negativeButton = (TextView) layout.findViewById(R.id.ngt_btn);
                        View verticalLIne = layout.findViewById(R.id.vert_line);
                        negativeButton.setVisibility(View.GONE);
                        verticalLIne.setVisibility(View.GONE);

                        // Title and button text follow the language, but the message is the same
                        // English text in both branches.
                        if(language.equalsIgnoreCase("En")) {
                            title.setText(getResources().getString(R.string.app_name));
                            positiveButton.setText(getResources().getString(R.string.str_btn_ok));
                            desc.setText("Sorry! we couldn't detect your location. Please place the pin on your exact location.");
                        }else{
                            title.setText(getResources().getString(R.string.app_name_ar));
                            positiveButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                            desc.setText("Sorry! we couldn't detect your location. Please place the pin on your exact location.");
                        }

                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        // Stored in alertDialog so the OK listener above can dismiss it.
                        alertDialog = builder.create();
                        alertDialog.show();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = alertDialog.getWindow();
                        // Replaces the window background with a transparent color, so only the
                        // inflated layout is drawn.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        lp.copyFrom(window.getAttributes());
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // Dialog width is 85% of the display width, for example 1080 px gives 918
                        // px; the height wraps the content.
                        lp.width = (int) (size.x * 0.85);
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                    } else {
                        // A place with an address sets the visible address, the placeAddress value
                        // that validation checks, and the coordinates sent as Latitude and
                        // Longitude.
                        resortAddress.setText(place.getAddress());
                        placeAddress = place.getAddress().toString();
                        latitude = place.getLatLng().latitude;
                        longitude = place.getLatLng().longitude;

                        // Static Maps image URL with zoom 13, a 130x100 size and a red marker at
                        // the coordinates; "%7C" is the URL-encoded "|" that separates the marker
                        // style from its location. Glide loads it into the map preview using the
                        // application context, so the request is not tied to this fragment's
                        // lifecycle.
                        String url = "https://maps.googleapis.com/maps/api/staticmap?" + "&zoom=13&size=" + "130x100" + "&markers=color:red%7C" + latitude + "," + longitude;
                        Glide.with(getContext()
                                .getApplicationContext())
                                .load(url).into(mapView);

                        Geocoder geoCoder = new Geocoder(getContext(), Locale.getDefault());
                        try {
                            List<Address> addresses = geoCoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                            cityName = addresses.get(0).getLocality();
                            if (cityName == null) {
                                cityName = addresses.get(0).getAddressLine(1);
                            }
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        Log.i("TAG", "cityName " + cityName);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 5 comes from the slot click handlers. It checks the permission again
        // instead of reading grantResults, then opens the picker for the slot already stored in
        // selectedImageIndex.
        switch (requestCode) {
            case 5: {

                if (hasStoragePermission()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            2);
                } else {
                    // A denial only shows an English toast; the slot stays as it was.
                    Toast.makeText(getContext(), "Storage permission denied, Unable to select pictures", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    //common dialog for errors
    public void showErrorDialog(String errorEn, String errorAr){
        // Shared error dialog: picks errorEn or errorAr by language, hides the negative button and
        // its divider so only OK remains, stores the dialog in alertDialog for the OK listener,
        // and sizes it to 85% of the display width.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_dialog,null);
        builder.setView(layout);
        builder.setCancelable(false);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView desc = (TextView) layout.findViewById(R.id.desc);
        TextView positiveButton = (TextView) layout.findViewById(R.id.pos_btn);
        TextView negativeButton = (TextView) layout.findViewById(R.id.ngt_btn);
        View verticalLIne = layout.findViewById(R.id.vert_line);
        negativeButton.setVisibility(View.GONE);
        verticalLIne.setVisibility(View.GONE);

        if(language.equalsIgnoreCase("En")) {
            title.setText(getResources().getString(R.string.app_name));
            positiveButton.setText(getResources().getString(R.string.str_btn_ok));
            desc.setText(errorEn);
        }else{
            title.setText(getResources().getString(R.string.app_name_ar));
            positiveButton.setText(getResources().getString(R.string.str_btn_ok_ar));
            desc.setText(errorAr);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp.copyFrom(window.getAttributes());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = (int) (size.x * 0.85);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    //final submit data
    public void submitResort(){

            // Builds the listing JSON and hands it to InsertResortTask; it is called only from the
            // upload tasks, after the upload names are stored. Precondition: cities holds the
            // spinner's entries, so selectedCityIndex is a valid position in it.
            cityId = cities.get(selectedCityIndex).getValue();

            String vatNo = "", bankNo = "", iban = "";
            int vatAvailability = 0;
            // With VAT on, the three fields are sent as typed; validation has already made them
            // non-empty.
            if(vatEnabled){
                vatAvailability = 1;
                vatNo = vatNumber.getText().toString();
                bankNo = bankName.getText().toString();
                iban = ibanNumber.getText().toString();
            }else{
                // With VAT off the fields are optional and are still sent as typed, an empty field
                // becoming "".
                vatAvailability = 0;
                if (vatNumber.getText().toString().length() == 0) {
                    vatNo = "";
                } else {
                    vatNo = vatNumber.getText().toString();
                }
                if (bankName.getText().toString().length() == 0) {
                    bankNo = "";
                } else {
                    bankNo = bankName.getText().toString();
                }
                if (ibanNumber.getText().toString().length() == 0) {
                    iban = "";
                } else {
                    iban = ibanNumber.getText().toString();
                }
            }


        // Three payload builders that share the InsertResort fields, images and facilities and
        // differ in the price array; the category order matches updateFormForCategory.
        if(categories.contains("Banquet Hall")||categories.contains("قاعات الفنادق")) {

            try {
                JSONObject insertResort = new JSONObject();
                insertResort.put("ResortTypeId", resortTypeId);
                insertResort.put("CityId", cityId);
                // The three availability flags are 1 in all three categories.
                insertResort.put("IsManAvailability", 1);
                insertResort.put("IsWomanAvailability", 1);
                insertResort.put("IsKitchenavailability", 1);
                // Integer.parseInt on the static capacities, which validateAndSubmit has already
                // checked; an exception anywhere in this block jumps to the catch below, which
                // prints it and sends nothing.
                insertResort.put("MinCapacity", Integer.parseInt(minCapacity));
                insertResort.put("MaxCapacity", Integer.parseInt(maxCapacity));
                insertResort.put("ResortName", resortName.getText().toString());
                insertResort.put("ResortName_Ar", resortNameAr.getText().toString());
                insertResort.put("ResortAddress", resortAddress.getText().toString());
                // AdvanceAmount is sent as the raw text, while the day prices go through
                // ApiUrls.formatPrice.
                insertResort.put("AdvanceAmount", advancePrice.getText().toString());
                // Doubles set by the place picker together with placeAddress, so passing the
                // address check means they were set.
                insertResort.put("Latitude", latitude);
                insertResort.put("Longitude", longitude);
                // Each new listing is sent with AfrahcomApproved 0.
                insertResort.put("AfrahcomApproved", 0);
                insertResort.put("Description", resortDescription.getText().toString());
                insertResort.put("Description_Ar", resortDescriptionAr.getText().toString());
                insertResort.put("HostId", hostId);
                insertResort.put("VatNumber", vatNo);
                insertResort.put("BankName", bankNo);
                insertResort.put("IbanNumber", iban);
                insertResort.put("vatavailability", vatAvailability);
                // sendfrom is "Ar" whatever the interface language is.
                insertResort.put("sendfrom","Ar");
                insertResort.put("commercialreg", commercialRegName);

                // Day rows: Did 1 is Saturday, 2 Sunday, 3 Monday, 4 Tuesday, 5 Wednesday, 6
                // Thursday and 7 Friday, matching the fields read for each row.
                JSONArray insertResortPrices = new JSONArray();
                JSONObject price1 = new JSONObject();
                price1.put("Did", "1");
                price1.put("MenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                price1.put("WomenPrice", ApiUrls.formatPrice(saturdayWomenPrice.getText().toString()));
                // Banquet halls have no family or kitchen price, so both are "0" on every day.
                price1.put("FamilyPrice", "0");
                price1.put("kitchenprice", "0");
                insertResortPrices.put(price1);
                JSONObject price2 = new JSONObject();
                price2.put("Did", "2");
                price2.put("MenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                price2.put("WomenPrice", ApiUrls.formatPrice(sundayWomenPrice.getText().toString()));
                price2.put("FamilyPrice", "0");
                price2.put("kitchenprice", "0");
                insertResortPrices.put(price2);
                JSONObject price3 = new JSONObject();
                price3.put("Did", "3");
                price3.put("MenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                price3.put("WomenPrice", ApiUrls.formatPrice(mondayWomenPrice.getText().toString()));
                price3.put("FamilyPrice", "0");
                price3.put("kitchenprice", "0");
                insertResortPrices.put(price3);
                JSONObject price4 = new JSONObject();
                price4.put("Did", "4");
                price4.put("MenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                price4.put("WomenPrice", ApiUrls.formatPrice(tuesdayWomenPrice.getText().toString()));
                price4.put("FamilyPrice", "0");
                price4.put("kitchenprice", "0");
                insertResortPrices.put(price4);
                JSONObject price5 = new JSONObject();
                price5.put("Did", "5");
                price5.put("MenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                price5.put("WomenPrice", ApiUrls.formatPrice(wednesdayWomenPrice.getText().toString()));
                price5.put("FamilyPrice", "0");
                price5.put("kitchenprice", "0");
                insertResortPrices.put(price5);
                JSONObject price6 = new JSONObject();
                price6.put("Did", "6");
                price6.put("MenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                price6.put("WomenPrice", ApiUrls.formatPrice(thursdayWomenPrice.getText().toString()));
                price6.put("FamilyPrice", "0");
                price6.put("kitchenprice", "0");
                insertResortPrices.put(price6);
                JSONObject price7 = new JSONObject();
                price7.put("Did", "7");
                price7.put("MenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                price7.put("WomenPrice", ApiUrls.formatPrice(fridayWomenPrice.getText().toString()));
                price7.put("FamilyPrice", "0");
                price7.put("kitchenprice", "0");
                insertResortPrices.put(price7);

                // Only slots with a server name are added, in slot order, so gaps close up: names
                // in slots 1 and 3 give a two-entry array.
                JSONArray insertResortImages = new JSONArray();
                if (uploadedImage1 != null) {
                    JSONObject image1 = new JSONObject();
                    image1.put("ImageName", uploadedImage1);
                    insertResortImages.put(image1);
                }
                if (uploadedImage2 != null) {
                    JSONObject image2 = new JSONObject();
                    image2.put("ImageName", uploadedImage2);
                    insertResortImages.put(image2);
                }
                if (uploadedImage3 != null) {
                    JSONObject image3 = new JSONObject();
                    image3.put("ImageName", uploadedImage3);
                    insertResortImages.put(image3);
                }
                if (uploadedImage4 != null) {
                    JSONObject image4 = new JSONObject();
                    image4.put("ImageName", uploadedImage4);
                    insertResortImages.put(image4);
                }
                if (uploadedImage5 != null) {
                    JSONObject image5 = new JSONObject();
                    image5.put("ImageName", uploadedImage5);
                    insertResortImages.put(image5);
                }
                if (uploadedImage6 != null) {
                    JSONObject image6 = new JSONObject();
                    image6.put("ImageName", uploadedImage6);
                    insertResortImages.put(image6);
                }
                if (uploadedImage7 != null) {
                    JSONObject image7 = new JSONObject();
                    image7.put("ImageName", uploadedImage7);
                    insertResortImages.put(image7);
                }
                if (uploadedImage8 != null) {
                    JSONObject image8 = new JSONObject();
                    image8.put("ImageName", uploadedImage8);
                    insertResortImages.put(image8);
                }

                // Loops over the names list's size but sends only the ids; the grid toggle keeps
                // both lists the same length.
                JSONArray insertResortFacility = new JSONArray();
                for (int i = 0; i < selectedFacilityNames.size(); i++) {
                    JSONObject resortFacility = new JSONObject();
                    resortFacility.put("FacilityId", selectedFacilityIds.get(i));
                    insertResortFacility.put(resortFacility);
                }

                // The four top-level keys of the request body; the same keys are written in every
                // category.
                insertResortJson.put("InsertResort", insertResort);
                insertResortJson.put("InsertPrices", insertResortPrices);
                insertResortJson.put("InsertResortImages", insertResortImages);
                insertResortJson.put("InsertResortFacility", insertResortFacility);
                Log.i("TAG", insertResortJson.toString());
                // The JSON is sent as one string; InsertResortTask posts it and shows the outcome.
                new InsertResortTask().execute(new String[]{insertResortJson.toString()});

            } catch (Exception e) {
                // Any exception while building the payload, such as a capacity that is not an
                // integer, is only printed; no request is sent and the user sees nothing.
                e.printStackTrace();
            }
        }else if(categories.contains("Wedding Hall")||categories.contains("قصور الافراح")){
            try {
                JSONObject insertResort = new JSONObject();
                insertResort.put("ResortTypeId", resortTypeId);
                insertResort.put("CityId", cityId);
                insertResort.put("IsManAvailability", 1);
                insertResort.put("IsWomanAvailability", 1);
                insertResort.put("IsKitchenavailability", 1);
                insertResort.put("MinCapacity", Integer.parseInt(minCapacity));
                insertResort.put("MaxCapacity", Integer.parseInt(maxCapacity));
                insertResort.put("ResortName", resortName.getText().toString());
                insertResort.put("ResortName_Ar", resortNameAr.getText().toString());
                insertResort.put("ResortAddress", resortAddress.getText().toString());
                insertResort.put("AdvanceAmount", advancePrice.getText().toString());
                insertResort.put("Latitude", latitude);
                insertResort.put("Longitude", longitude);
                insertResort.put("AfrahcomApproved", 0);
                insertResort.put("Description", resortDescription.getText().toString());
                insertResort.put("Description_Ar", resortDescriptionAr.getText().toString());
                insertResort.put("HostId", hostId);
                insertResort.put("sendfrom","Ar");
                insertResort.put("VatNumber", vatNo);
                insertResort.put("BankName", bankNo);
                insertResort.put("IbanNumber", iban);
                insertResort.put("vatavailability", vatAvailability);
                insertResort.put("sendfrom","Ar");
                insertResort.put("commercialreg", commercialRegName);

                // Wedding hall: the men, women and family prices come from that day's fields, and
                // the single kitchen price is repeated on every day.
                JSONArray insertResortPrices = new JSONArray();
                JSONObject price1 = new JSONObject();
                price1.put("Did", "1");
                price1.put("MenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                price1.put("WomenPrice", ApiUrls.formatPrice(saturdayWomenPrice.getText().toString()));
                price1.put("FamilyPrice", ApiUrls.formatPrice(saturdayFamilyPrice.getText().toString()));
                price1.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price1);
                JSONObject price2 = new JSONObject();
                price2.put("Did", "2");
                price2.put("MenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                price2.put("WomenPrice", ApiUrls.formatPrice(sundayWomenPrice.getText().toString()));
                price2.put("FamilyPrice", ApiUrls.formatPrice(sundayFamilyPrice.getText().toString()));
                price2.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price2);
                JSONObject price3 = new JSONObject();
                price3.put("Did", "3");
                price3.put("MenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                price3.put("WomenPrice", ApiUrls.formatPrice(mondayWomenPrice.getText().toString()));
                price3.put("FamilyPrice", ApiUrls.formatPrice(mondayFamilyPrice.getText().toString()));
                price3.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price3);
                JSONObject price4 = new JSONObject();
                price4.put("Did", "4");
                price4.put("MenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                price4.put("WomenPrice", ApiUrls.formatPrice(tuesdayWomenPrice.getText().toString()));
                price4.put("FamilyPrice", ApiUrls.formatPrice(tuesdayFamilyPrice.getText().toString()));
                price4.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price4);
                JSONObject price5 = new JSONObject();
                price5.put("Did", "5");
                price5.put("MenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                price5.put("WomenPrice", ApiUrls.formatPrice(wednesdayWomenPrice.getText().toString()));
                price5.put("FamilyPrice", ApiUrls.formatPrice(wednesdayFamilyPrice.getText().toString()));
                price5.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price5);
                JSONObject price6 = new JSONObject();
                price6.put("Did", "6");
                price6.put("MenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                price6.put("WomenPrice", ApiUrls.formatPrice(thursdayWomenPrice.getText().toString()));
                price6.put("FamilyPrice", ApiUrls.formatPrice(thursdayFamilyPrice.getText().toString()));
                price6.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price6);
                JSONObject price7 = new JSONObject();
                price7.put("Did", "7");
                price7.put("MenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                price7.put("WomenPrice", ApiUrls.formatPrice(fridayWomenPrice.getText().toString()));
                price7.put("FamilyPrice", ApiUrls.formatPrice(fridayFamilyPrice.getText().toString()));
                price7.put("kitchenprice", ApiUrls.formatPrice(kitchenPrice.getText().toString()));
                insertResortPrices.put(price7);

                JSONArray insertResortImages = new JSONArray();
                if (uploadedImage1 != null) {
                    JSONObject image1 = new JSONObject();
                    image1.put("ImageName", uploadedImage1);
                    insertResortImages.put(image1);
                }
                if (uploadedImage2 != null) {
                    JSONObject image2 = new JSONObject();
                    image2.put("ImageName", uploadedImage2);
                    insertResortImages.put(image2);
                }
                if (uploadedImage3 != null) {
                    JSONObject image3 = new JSONObject();
                    image3.put("ImageName", uploadedImage3);
                    insertResortImages.put(image3);
                }
                if (uploadedImage4 != null) {
                    JSONObject image4 = new JSONObject();
                    image4.put("ImageName", uploadedImage4);
                    insertResortImages.put(image4);
                }
                if (uploadedImage5 != null) {
                    JSONObject image5 = new JSONObject();
                    image5.put("ImageName", uploadedImage5);
                    insertResortImages.put(image5);
                }
                if (uploadedImage6 != null) {
                    JSONObject image6 = new JSONObject();
                    image6.put("ImageName", uploadedImage6);
                    insertResortImages.put(image6);
                }
                if (uploadedImage7 != null) {
                    JSONObject image7 = new JSONObject();
                    image7.put("ImageName", uploadedImage7);
                    insertResortImages.put(image7);
                }
                if (uploadedImage8 != null) {
                    JSONObject image8 = new JSONObject();
                    image8.put("ImageName", uploadedImage8);
                    insertResortImages.put(image8);
                }

                JSONArray insertResortFacility = new JSONArray();
                for (int i = 0; i < selectedFacilityNames.size(); i++) {
                    JSONObject resortFacility = new JSONObject();
                    resortFacility.put("FacilityId", selectedFacilityIds.get(i));
                    insertResortFacility.put(resortFacility);
                }

                insertResortJson.put("InsertResort", insertResort);
                insertResortJson.put("InsertPrices", insertResortPrices);
                insertResortJson.put("InsertResortImages", insertResortImages);
                insertResortJson.put("InsertResortFacility", insertResortFacility);
                Log.i("TAG", insertResortJson.toString());
                new InsertResortTask().execute(new String[]{insertResortJson.toString()});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(categories.contains("Resort")||categories.contains("الشاليهات")){
            try {
                JSONObject insertResort = new JSONObject();
                insertResort.put("ResortTypeId", resortTypeId);
                insertResort.put("CityId", cityId);
                insertResort.put("IsManAvailability", 1);
                insertResort.put("IsWomanAvailability", 1);
                insertResort.put("IsKitchenavailability", 1);
                insertResort.put("MinCapacity", Integer.parseInt(minCapacity));
                insertResort.put("MaxCapacity", Integer.parseInt(maxCapacity));
                insertResort.put("ResortName", resortName.getText().toString());
                insertResort.put("ResortName_Ar", resortNameAr.getText().toString());
                insertResort.put("ResortAddress", resortAddress.getText().toString());
                insertResort.put("AdvanceAmount", advancePrice.getText().toString());
                insertResort.put("Latitude", latitude);
                insertResort.put("Longitude", longitude);
                insertResort.put("AfrahcomApproved", 0);
                insertResort.put("Description", resortDescription.getText().toString());
                insertResort.put("Description_Ar", resortDescriptionAr.getText().toString());
                insertResort.put("HostId", hostId);
                insertResort.put("sendfrom","Ar");
                insertResort.put("VatNumber", vatNo);
                insertResort.put("BankName", bankNo);
                insertResort.put("IbanNumber", iban);
                insertResort.put("vatavailability", vatAvailability);
                insertResort.put("sendfrom","Ar");
                insertResort.put("commercialreg", commercialRegName);

                // Resort: the day's single price fills both MenPrice and WomenPrice, and family
                // and kitchen are "0".
                JSONArray insertResortPrices = new JSONArray();
                JSONObject price1 = new JSONObject();
                price1.put("Did", "1");
                price1.put("MenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                price1.put("WomenPrice", ApiUrls.formatPrice(saturdayMenPrice.getText().toString()));
                price1.put("FamilyPrice", "0");
                price1.put("kitchenprice", "0");
                insertResortPrices.put(price1);
                JSONObject price2 = new JSONObject();
                price2.put("Did", "2");
                price2.put("MenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                price2.put("WomenPrice", ApiUrls.formatPrice(sundayMenPrice.getText().toString()));
                price2.put("FamilyPrice", "0");
                price2.put("kitchenprice", "0");
                insertResortPrices.put(price2);
                JSONObject price3 = new JSONObject();
                price3.put("Did", "3");
                price3.put("MenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                price3.put("WomenPrice", ApiUrls.formatPrice(mondayMenPrice.getText().toString()));
                price3.put("FamilyPrice", "0");
                price3.put("kitchenprice", "0");
                insertResortPrices.put(price3);
                JSONObject price4 = new JSONObject();
                price4.put("Did", "4");
                price4.put("MenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                price4.put("WomenPrice", ApiUrls.formatPrice(tuesdayMenPrice.getText().toString()));
                price4.put("FamilyPrice", "0");
                price4.put("kitchenprice", "0");
                insertResortPrices.put(price4);
                JSONObject price5 = new JSONObject();
                price5.put("Did", "5");
                price5.put("MenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                price5.put("WomenPrice", ApiUrls.formatPrice(wednesdayMenPrice.getText().toString()));
                price5.put("FamilyPrice", "0");
                price5.put("kitchenprice", "0");
                insertResortPrices.put(price5);
                JSONObject price6 = new JSONObject();
                price6.put("Did", "6");
                price6.put("MenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                price6.put("WomenPrice", ApiUrls.formatPrice(thursdayMenPrice.getText().toString()));
                price6.put("FamilyPrice", "0");
                price6.put("kitchenprice", "0");
                insertResortPrices.put(price6);
                JSONObject price7 = new JSONObject();
                price7.put("Did", "7");
                price7.put("MenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                price7.put("WomenPrice", ApiUrls.formatPrice(fridayMenPrice.getText().toString()));
                price7.put("FamilyPrice", "0");
                price7.put("kitchenprice", "0");
                insertResortPrices.put(price7);

                JSONArray insertResortImages = new JSONArray();
                if (uploadedImage1 != null) {
                    JSONObject image1 = new JSONObject();
                    image1.put("ImageName", uploadedImage1);
                    insertResortImages.put(image1);
                }
                if (uploadedImage2 != null) {
                    JSONObject image2 = new JSONObject();
                    image2.put("ImageName", uploadedImage2);
                    insertResortImages.put(image2);
                }
                if (uploadedImage3 != null) {
                    JSONObject image3 = new JSONObject();
                    image3.put("ImageName", uploadedImage3);
                    insertResortImages.put(image3);
                }
                if (uploadedImage4 != null) {
                    JSONObject image4 = new JSONObject();
                    image4.put("ImageName", uploadedImage4);
                    insertResortImages.put(image4);
                }
                if (uploadedImage5 != null) {
                    JSONObject image5 = new JSONObject();
                    image5.put("ImageName", uploadedImage5);
                    insertResortImages.put(image5);
                }
                if (uploadedImage6 != null) {
                    JSONObject image6 = new JSONObject();
                    image6.put("ImageName", uploadedImage6);
                    insertResortImages.put(image6);
                }
                if (uploadedImage7 != null) {
                    JSONObject image7 = new JSONObject();
                    image7.put("ImageName", uploadedImage7);
                    insertResortImages.put(image7);
                }
                if (uploadedImage8 != null) {
                    JSONObject image8 = new JSONObject();
                    image8.put("ImageName", uploadedImage8);
                    insertResortImages.put(image8);
                }

                JSONArray insertResortFacility = new JSONArray();
                for (int i = 0; i < selectedFacilityNames.size(); i++) {
                    JSONObject resortFacility = new JSONObject();
                    resortFacility.put("FacilityId", selectedFacilityIds.get(i));
                    insertResortFacility.put(resortFacility);
                }

                insertResortJson.put("InsertResort", insertResort);
                insertResortJson.put("InsertPrices", insertResortPrices);
                insertResortJson.put("InsertResortImages", insertResortImages);
                insertResortJson.put("InsertResortFacility", insertResortFacility);
                Log.i("TAG", insertResortJson.toString());
                new InsertResortTask().execute(new String[]{insertResortJson.toString()});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //get the real file path of a content uri
    public String getRealPathFromUri(Uri contentUri) {
        // Asks the provider for MediaStore's DATA column and returns the first row's value. A null
        // cursor or a provider without that column throws, and onActivityResult's catch handles it
        // while the slot keeps the bitmap already loaded.
        String result;
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery lets the activity manage the cursor, so it is not closed here.
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null,
                null, null);

        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        result = cursor.getString(column_index);
        return result;
    }

    //onclick function for submit button
    public void validateAndSubmit(){
        // Checks run in a fixed order per category and the first failure stops: dialogs for
        // category, address, capacities, facilities, photos and terms, then inline field errors
        // for names, advance, descriptions, day prices and VAT details. Only when every check
        // passes does UploadImagesTask start.
        if(categories.size()>0){
            if (categories.contains("Banquet Hall") || categories.contains("قاعات الفنادق")) {
                if (categories.size() == 0) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please select Category","Please select Category");
                }else if (placeAddress.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please select Address","يرجى تحديد العنوان");
                }else if (minCapacity.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please enter Minimum Capacity","يرجى إدخال الحد الأدنى من السعة");
                }else if (maxCapacity.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please enter Maximum Capacity","الرجاء إدخال السعة القصوى");
                }else if (Integer.parseInt(minCapacity)>Integer.parseInt(maxCapacity)){
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Minimum capacity should be less than maximum capacity","يجب أن يكون الحد الأدنى أقل من السعة القصوى");
                }else if(selectedFacilityNames.size()==0){
                    // At least one facility must be selected.
                    showErrorDialog("Please enter facilities","يرجي اختيار الخدمات");
                }else if (image1Bitmap==null&&image2Bitmap==null&&image3Bitmap==null&&image4Bitmap==null&&image5Bitmap==null&&image6Bitmap==null&&image7Bitmap==null&&image8Bitmap==null){
                    showErrorDialog("Please upload atleast one photo","يرجى تحميل صورة واحدة على الأقل");
                }else if(!termsAccepted){
                    showErrorDialog("Please review and accept the terms of service","من فضلك راجع وأقبل شروط الخدمة");
                }else if (resortName.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortName.setError("Please enter property Name");
                    }else{
                        resortName.setError("أدخل اسم القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortNameAr.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortNameAr.setError("Please enter property Name");
                    }else{
                        resortNameAr.setError("أدخل اسم القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (advancePrice.getText().toString().length() == 0||Integer.parseInt(advancePrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        advancePrice.setError("Please enter Advance Amount");
                    }else{
                        advancePrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortDescription.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortDescription.setError("Please enter property Description");
                    }else{
                        resortDescription.setError("أدخل تفاصيل القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortDescriptionAr.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortDescriptionAr.setError("Please enter property Description");
                    }else{
                        resortDescriptionAr.setError("أدخل تفاصيل القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (saturdayMenPrice.getText().toString().length() == 0||Integer.parseInt(saturdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        saturdayMenPrice.setError("Please enter Price");
                    }else{
                        saturdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
                }else if (sundayMenPrice.getText().toString().length() == 0||Integer.parseInt(sundayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        sundayMenPrice.setError("Please enter Price");
                    }else{
                        sundayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, sundayMenPrice.getBottom());
                }else if (mondayMenPrice.getText().toString().length() == 0||Integer.parseInt(mondayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        mondayMenPrice.setError("Please enter Price");
                    }else{
                        mondayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, mondayMenPrice.getBottom());
                }else if (tuesdayMenPrice.getText().toString().length() == 0||Integer.parseInt(tuesdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        tuesdayMenPrice.setError("Please enter Price");
                    }else{
                        tuesdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, tuesdayMenPrice.getBottom());
                }else if (wednesdayMenPrice.getText().toString().length() == 0||Integer.parseInt(wednesdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        wednesdayMenPrice.setError("Please enter Price");
                    }else{
                        wednesdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, wednesdayMenPrice.getBottom());
                }else if (thursdayMenPrice.getText().toString().length() == 0||Integer.parseInt(thursdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        thursdayMenPrice.setError("Please enter Price");
                    }else{
                        thursdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, thursdayMenPrice.getBottom());
                }else if (fridayMenPrice.getText().toString().length() == 0||Integer.parseInt(fridayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        fridayMenPrice.setError("Please enter Price");
                    }else{
                        fridayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, fridayMenPrice.getBottom());
                }else if (saturdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(saturdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        saturdayWomenPrice.setError("Please enter Price");
                    }else{
                        saturdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
                }else if (sundayWomenPrice.getText().toString().length() == 0||Integer.parseInt(sundayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        sundayWomenPrice.setError("Please enter Price");
                    }else{
                        sundayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, sundayWomenPrice.getBottom());
                }else if (mondayWomenPrice.getText().toString().length() == 0||Integer.parseInt(mondayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        mondayWomenPrice.setError("Please enter Price");
                    }else{
                        mondayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, mondayWomenPrice.getBottom());
                }else if (tuesdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(tuesdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        tuesdayWomenPrice.setError("Please enter Price");
                    }else{
                        tuesdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, tuesdayWomenPrice.getBottom());
                }else if (wednesdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(wednesdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        wednesdayWomenPrice.setError("Please enter Price");
                    }else{
                        wednesdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, wednesdayWomenPrice.getBottom());
                }else if (thursdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(thursdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        thursdayWomenPrice.setError("Please enter Price");
                    }else{
                        thursdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, thursdayWomenPrice.getBottom());
                }else if (fridayWomenPrice.getText().toString().length() == 0||Integer.parseInt(fridayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        fridayWomenPrice.setError("Please enter Price");
                    }else{
                        fridayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, fridayWomenPrice.getBottom());
                }else if (vatEnabled && vatNumber.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        vatNumber.setError("Please enter vat number");
                    } else {
                        vatNumber.setError("الرجاء إدخال رقم ضريبة القيمة المضافة");
                    }
                }else if (vatEnabled && bankName.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        bankName.setError("Please enter bank name");
                    } else {
                        bankName.setError("الرجاء إدخال إسم البنك");
                    }
                }else if (vatEnabled && ibanNumber.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        ibanNumber.setError("Please enter iban number");
                    } else {
                        ibanNumber.setError("الرجاء إدخال رقم الآيبان");
                    }
                }else {
                    // All checks passed: starts the upload chain that ends in submitResort.
                    new UploadImagesTask().execute();
                }
            }else if (categories.contains("Wedding Hall") || categories.contains("قصور الافراح")) {
                // Wedding hall: the same checks as the banquet hall plus the kitchen price and the
                // seven family prices.
                if (categories.size() == 0) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please select Category","Please select Category");
                }else if (placeAddress.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please select Address","يرجى تحديد العنوان");
                }else if (minCapacity.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please enter Minimum Capacity","يرجى إدخال الحد الأدنى من السعة");
                }else if (maxCapacity.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please enter Maximum Capacity","الرجاء إدخال السعة القصوى");
                }else if (Integer.parseInt(minCapacity)>Integer.parseInt(maxCapacity)){
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Minimum capacity should be less than maximum capacity","يجب أن يكون الحد الأدنى أقل من السعة القصوى");
                }else if(selectedFacilityNames.size()==0){
                    showErrorDialog("Please enter facilities","يرجي اختيار الخدمات");
                }else if (image1Bitmap==null&&image2Bitmap==null&&image3Bitmap==null&&image4Bitmap==null&&image5Bitmap==null&&image6Bitmap==null&&image7Bitmap==null&&image8Bitmap==null){
                    showErrorDialog("Please upload atleast one photo","يرجى تحميل صورة واحدة على الأقل");
                }else if(!termsAccepted){
                    showErrorDialog("Please review and accept the terms of service","من فضلك راجع وأقبل شروط الخدمة");
                }else if (resortName.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortName.setError("Please enter property Name");
                    }else{
                        resortName.setError("أدخل اسم القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortNameAr.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortNameAr.setError("Please enter property Name");
                    }else{
                        resortNameAr.setError("أدخل اسم القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (advancePrice.getText().toString().length() == 0||Integer.parseInt(advancePrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        advancePrice.setError("Please enter Advance Amount");
                    }else{
                        advancePrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortDescription.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortDescription.setError("Please enter property Description");
                    }else{
                        resortDescription.setError("أدخل تفاصيل القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortDescriptionAr.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortDescriptionAr.setError("Please enter property Description");
                    }else{
                        resortDescriptionAr.setError("أدخل تفاصيل القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (saturdayMenPrice.getText().toString().length() == 0||Integer.parseInt(saturdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        saturdayMenPrice.setError("Please enter Price");
                    }else{
                        saturdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
                }else if (sundayMenPrice.getText().toString().length() == 0||Integer.parseInt(sundayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        sundayMenPrice.setError("Please enter Price");
                    }else{
                        sundayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, sundayMenPrice.getBottom());
                }else if (mondayMenPrice.getText().toString().length() == 0||Integer.parseInt(mondayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        mondayMenPrice.setError("Please enter Price");
                    }else{
                        mondayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, mondayMenPrice.getBottom());
                }else if (tuesdayMenPrice.getText().toString().length() == 0||Integer.parseInt(tuesdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        tuesdayMenPrice.setError("Please enter Price");
                    }else{
                        tuesdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, tuesdayMenPrice.getBottom());
                }else if (wednesdayMenPrice.getText().toString().length() == 0||Integer.parseInt(wednesdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        wednesdayMenPrice.setError("Please enter Price");
                    }else{
                        wednesdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, wednesdayMenPrice.getBottom());
                }else if (thursdayMenPrice.getText().toString().length() == 0||Integer.parseInt(thursdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        thursdayMenPrice.setError("Please enter Price");
                    }else{
                        thursdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, thursdayMenPrice.getBottom());
                }else if (fridayMenPrice.getText().toString().length() == 0||Integer.parseInt(fridayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        fridayMenPrice.setError("Please enter Price");
                    }else{
                        fridayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, fridayMenPrice.getBottom());
                }else if (kitchenPrice.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        kitchenPrice.setError("Please enter Price");
                    }else{
                        kitchenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, kitchenPrice.getBottom());
                }else if (saturdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(saturdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        saturdayWomenPrice.setError("Please enter Price");
                    }else{
                        saturdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
                }else if (sundayWomenPrice.getText().toString().length() == 0||Integer.parseInt(sundayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        sundayWomenPrice.setError("Please enter Price");
                    }else{
                        sundayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, sundayWomenPrice.getBottom());
                }else if (mondayWomenPrice.getText().toString().length() == 0||Integer.parseInt(mondayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        mondayWomenPrice.setError("Please enter Price");
                    }else{
                        mondayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, mondayWomenPrice.getBottom());
                }else if (tuesdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(tuesdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        tuesdayWomenPrice.setError("Please enter Price");
                    }else{
                        tuesdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, tuesdayWomenPrice.getBottom());
                }else if (wednesdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(wednesdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        wednesdayWomenPrice.setError("Please enter Price");
                    }else{
                        wednesdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, wednesdayWomenPrice.getBottom());
                }else if (thursdayWomenPrice.getText().toString().length() == 0||Integer.parseInt(thursdayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        thursdayWomenPrice.setError("Please enter Price");
                    }else{
                        thursdayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, thursdayWomenPrice.getBottom());
                }else if (fridayWomenPrice.getText().toString().length() == 0||Integer.parseInt(fridayWomenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        fridayWomenPrice.setError("Please enter Price");
                    }else{
                        fridayWomenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, fridayWomenPrice.getBottom());
                }else if (saturdayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(saturdayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        saturdayFamilyPrice.setError("Please enter Price");
                    }else{
                        saturdayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
                }else if (sundayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(sundayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        sundayFamilyPrice.setError("Please enter Price");
                    }else{
                        sundayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, sundayWomenPrice.getBottom());
                }else if (mondayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(mondayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        mondayFamilyPrice.setError("Please enter Price");
                    }else{
                        mondayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, mondayWomenPrice.getBottom());
                }else if (tuesdayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(tuesdayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        tuesdayFamilyPrice.setError("Please enter Price");
                    }else{
                        tuesdayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, tuesdayWomenPrice.getBottom());
                }else if (wednesdayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(wednesdayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        wednesdayFamilyPrice.setError("Please enter Price");
                    }else{
                        wednesdayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, wednesdayWomenPrice.getBottom());
                }else if (thursdayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(thursdayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        thursdayFamilyPrice.setError("Please enter Price");
                    }else{
                        thursdayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, thursdayWomenPrice.getBottom());
                }else if (fridayFamilyPrice.getText().toString().length() == 0||Integer.parseInt(fridayFamilyPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        fridayFamilyPrice.setError("Please enter Price");
                    }else{
                        fridayFamilyPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, fridayWomenPrice.getBottom());
                }else if (vatEnabled && vatNumber.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        vatNumber.setError("Please enter vat number");
                    } else {
                        vatNumber.setError("الرجاء إدخال رقم ضريبة القيمة المضافة");
                    }
                }else if (vatEnabled && bankName.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        bankName.setError("Please enter bank name");
                    } else {
                        bankName.setError("الرجاء إدخال إسم البنك");
                    }
                }else if (vatEnabled && ibanNumber.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        ibanNumber.setError("Please enter iban number");
                    } else {
                        ibanNumber.setError("الرجاء إدخال رقم الآيبان");
                    }
                }else {
                    new UploadImagesTask().execute();
                }
            }else if (categories.contains("Resort") || categories.contains("الشاليهات")) {
                // Resort: only the men column of day prices is checked, since the other columns
                // are hidden for this category.
                if (categories.size() == 0) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please select Category","Please select Category");
                }else if (placeAddress.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please select Address","يرجى تحديد العنوان");
                }else if (minCapacity.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please enter Minimum Capacity","يرجى إدخال الحد الأدنى من السعة");
                }else if (maxCapacity.equals("")) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Please enter Maximum Capacity","الرجاء إدخال السعة القصوى");
                }else if (Integer.parseInt(minCapacity)>Integer.parseInt(maxCapacity)){
                    scrollView.fullScroll(View.FOCUS_UP);
                    showErrorDialog("Minimum capacity should be less than maximum capacity","يجب أن يكون الحد الأدنى أقل من السعة القصوى");
                }else if(selectedFacilityNames.size()==0){
                    showErrorDialog("Please enter facilities","يرجي اختيار الخدمات");
                }else if (image1Bitmap==null&&image2Bitmap==null&&image3Bitmap==null&&image4Bitmap==null&&image5Bitmap==null&&image6Bitmap==null&&image7Bitmap==null&&image8Bitmap==null){
                    showErrorDialog("Please upload atleast one photo","يرجى تحميل صورة واحدة على الأقل");
                }else if(!termsAccepted){
                    showErrorDialog("Please review and accept the terms of service","من فضلك راجع وأقبل شروط الخدمة");
                }else if (resortName.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortName.setError("Please enter property Name");
                    }else{
                        resortName.setError("أدخل اسم القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortNameAr.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortNameAr.setError("Please enter property Name");
                    }else{
                        resortNameAr.setError("أدخل اسم القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (advancePrice.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        advancePrice.setError("Please enter Advance Amount");
                    }else{
                        advancePrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortDescription.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortDescription.setError("Please enter property Description");
                    }else{
                        resortDescription.setError("أدخل تفاصيل القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (resortDescriptionAr.getText().toString().length() == 0) {
                    if(language.equalsIgnoreCase("En")) {
                        resortDescriptionAr.setError("Please enter property Description");
                    }else{
                        resortDescriptionAr.setError("أدخل تفاصيل القاعة");
                    }
                    scrollView.fullScroll(View.FOCUS_UP);
                }else if (saturdayMenPrice.getText().toString().length() == 0||Integer.parseInt(saturdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        saturdayMenPrice.setError("Please enter Price");
                    }else{
                        saturdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, saturdayMenPrice.getBottom());
                }else if (sundayMenPrice.getText().toString().length() == 0||Integer.parseInt(sundayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        sundayMenPrice.setError("Please enter Price");
                    }else{
                        sundayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, sundayMenPrice.getBottom());
                }else if (mondayMenPrice.getText().toString().length() == 0||Integer.parseInt(mondayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        mondayMenPrice.setError("Please enter Price");
                    }else{
                        mondayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, mondayMenPrice.getBottom());
                }else if (tuesdayMenPrice.getText().toString().length() == 0||Integer.parseInt(tuesdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        tuesdayMenPrice.setError("Please enter Price");
                    }else{
                        tuesdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, tuesdayMenPrice.getBottom());
                }else if (wednesdayMenPrice.getText().toString().length() == 0||Integer.parseInt(wednesdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        wednesdayMenPrice.setError("Please enter Price");
                    }else{
                        wednesdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, wednesdayMenPrice.getBottom());
                }else if (thursdayMenPrice.getText().toString().length() == 0||Integer.parseInt(thursdayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        thursdayMenPrice.setError("Please enter Price");
                    }else{
                        thursdayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, thursdayMenPrice.getBottom());
                }else if (fridayMenPrice.getText().toString().length() == 0||Integer.parseInt(fridayMenPrice.getText().toString())==0) {
                    if(language.equalsIgnoreCase("En")) {
                        fridayMenPrice.setError("Please enter Price");
                    }else{
                        fridayMenPrice.setError("الرجاء إدخال السعر");
                    }
                    scrollView.smoothScrollTo(0, fridayMenPrice.getBottom());
                }else if (vatEnabled && vatNumber.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        vatNumber.setError("Please enter vat number");
                    } else {
                        vatNumber.setError("الرجاء إدخال رقم ضريبة القيمة المضافة");
                    }
                }else if (vatEnabled && bankName.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        bankName.setError("Please enter bank name");
                    } else {
                        bankName.setError("الرجاء إدخال إسم البنك");
                    }
                }else if (vatEnabled && ibanNumber.getText().toString().length() == 0) {
                    if (language.equalsIgnoreCase("En")) {
                        ibanNumber.setError("Please enter iban number");
                    } else {
                        ibanNumber.setError("الرجاء إدخال رقم الآيبان");
                    }
                }else {
                    new UploadImagesTask().execute();
                }
            }
        }else{
            // With no category at all, the English message is shown in both languages.
            showErrorDialog("Please select Category","Please select Category");
        }
    }

    //async task class to upload resort data
    public class InsertResortTask extends AsyncTask {

        /**
         * Posts the finished listing JSON. onPreExecute captures this connectivity string and
         * shows the spinner on the UI thread; doInBackground reads the string before deciding
         * whether to send.
         */
        String connectionStatus;
        /**
         * Response stream; readStream closes it after a full read.
         */
        InputStream is=null;
        /**
         * Shown in onPreExecute and dismissed at the end of handleResponse.
         */
        ACProgressFlower apiClientDialog;
        /**
         * Stays null unless a body was read, and a null result makes handleResponse show "cannot
         * reach server".
         */
        String responseText;


        /**
         * Posts data[0] to INSERT_RESORT_URL and returns the body text. Results: the body on
         * success; null when the request throws or the entity has no content; "no internet" when
         * offline, which handleResponse maps to the connection-error toast.
         */
        protected String sendResortRequest(String... data) {
            String response;
            // This must match the exact string returned by NetworkUtils.getConnectivityStatusString
            // when offline; the network call is skipped only on an exact, case-insensitive match.
            if(!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                try{
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(ApiUrls.INSERT_RESORT_URL);
                    // UTF-8 is given explicitly so Arabic names and descriptions are encoded
                    // correctly in the body.
                    StringEntity resortData = new StringEntity(data[0],"UTF-8");
                    httppost.setEntity(resortData);
                    httppost.setHeader("Accept", "application/json");
                    httppost.setHeader("Content-type", "application/json");
                    // Blocking call; it runs on the AsyncTask's background thread through
                    // doInBackground.
                    HttpResponse response1 = httpclient.execute(httppost);
                    is = response1.getEntity().getContent();
                    if (is != null) {
                        responseText = InsertResortFragment.readStream(is);
                        Log.i("TAGs", "user response:" + responseText);
                        return responseText;
                    }
                }catch(Exception e){
                    try{
                        // getLocalizedMessage can be null, and Log.d throws on a null message,
                        // hence the inner try.
                        Log.d("InputStream", e.getLocalizedMessage());
                    }catch(Exception e1){
                        Log.e("Buffer Error","Error converting result "+e1.toString());
                    }
                }
                Log.i("TAG", "user response:" + responseText);
                response = responseText;

            }else{
                response = "no internet";
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the connectivity string and the
            // progress dialog exist before any request is made.
            connectionStatus = NetworkUtils.getConnectivityStatusString(getContext());

            apiClientDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(-1).fadeColor(-12303292).build();

            apiClientDialog.show();
        }

        @Override
        protected Object doInBackground(Object... data) {
            // Raw AsyncTask, so the parameters arrive as Object[]; the cast works because execute
            // is called with a String[].
            return sendResortRequest((String[])data);
        }

        @Override
        protected void onPostExecute(Object response) {
            // Runs on the UI thread with the value doInBackground returned.
            handleResponse((String) response);
        }

        /**
         * Outcomes: null or "" show "cannot reach server"; "no internet" shows the
         * connection-error toast; a JSON body with a Success object holding ResortId stores the id
         * and shows the success dialog; JSON without those shows the raw body in an error dialog;
         * a body that is not JSON only prints a stack trace. The progress dialog is dismissed
         * after any of these.
         */
        protected void handleResponse(String responseString){
            if(responseString != null){
                if(responseString.equalsIgnoreCase("no internet")){
                    Toast.makeText(getContext(),R.string.str_connection_error, Toast.LENGTH_SHORT).show();
                }else if(responseString.equals("")){
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject resortResponseJson = new JSONObject(responseString);
                        try{
                            JSONObject success = resortResponseJson.getJSONObject("Success");
                            String resortId = success.getString("ResortId");
                            // commit writes resortId to HOST_PREFS synchronously, before the
                            // success dialog appears.
                            hostPrefsEditor.putString("resortId",resortId);
                            hostPrefsEditor.commit();
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.alert_dialog,null);
                            builder.setView(layout);
                            builder.setCancelable(false);
                            TextView title = (TextView) layout.findViewById(R.id.title);
                            TextView desc = (TextView) layout.findViewById(R.id.desc);
                            TextView positiveButton = (TextView) layout.findViewById(R.id.pos_btn);
                            TextView negativeButton = (TextView) layout.findViewById(R.id.ngt_btn);
                            View verticalLIne = layout.findViewById(R.id.vert_line);
                            negativeButton.setVisibility(View.GONE);
                            verticalLIne.setVisibility(View.GONE);

                            if(language.equalsIgnoreCase("En")) {
                                title.setText(getResources().getString(R.string.app_name));
                                positiveButton.setText(getResources().getString(R.string.str_btn_ok));
                                desc.setText("Property Registration successful.");
                            }else{
                                title.setText(getResources().getString(R.string.app_name_ar));
                                positiveButton.setText(getResources().getString(R.string.str_btn_ok_ar));
                                desc.setText("تم تسجيل موقعك بنجاح");
                            }

                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK replaces the whole task with a
                                    // fresh MainActivity, so Back cannot return to this form.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    getActivity().startActivity(intent);
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog = builder.create();
                            alertDialog.show();
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = alertDialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            lp.copyFrom(window.getAttributes());
                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            lp.width = (int) (size.x * 0.85);
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(lp);
                        }catch (JSONException e){
                            // The server's raw body is shown as the message in both languages.
                            showErrorDialog(responseString,responseString);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }else{
                Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }

            if(apiClientDialog != null){
                apiClientDialog.dismiss();
            }

            // Calls the base AsyncTask implementation, which does nothing.
            super.onPostExecute(responseString);
        }
    }

    //async task class to load resort facilities, types and cities data
    public class LoadResortDataTask extends AsyncTask {

        /**
         * Loads category types, facilities and cities for the form; responseData holds the raw
         * body from ApiClient and is reset to null in onPreExecute.
         */
        String connectionStatus, responseData;
        ACProgressFlower progressDialog;

        /**
         * Returns ApiClient's response for uri[0], or "no internet" when the connectivity string
         * says offline; parseResortData tells the two apart.
         */
        protected String fetchResortData(String... uri) {
            String dataString="";
            if(!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                responseData = new ApiClient().getResponse(uri[0]);
                Log.i("TAG", "items response:" + responseData);
                dataString = responseData;
            }else{
                dataString = "no internet";
            }
            return dataString;
        }

        @Override
        protected void onPreExecute() {
            responseData = null;
            connectionStatus = NetworkUtils.getConnectivityStatusString(getContext());
            progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(-1).fadeColor(-12303292).build();

            // Shown on the UI thread before the request starts; parseResortData dismisses it
            // whatever the outcome.
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... data) {
            return fetchResortData((String[])data);
        }

        @Override
        protected void onPostExecute(Object resultString){
            parseResortData((String) resultString);
        }

        /**
         * Parses Success.ResortType, Success.Facilities and Success.Cities into the lists, then
         * attaches the adapters and shows the first city. A missing key or bad value throws into
         * the catch, which shows "cannot reach server"; entries added before the failure stay in
         * the lists.
         */
        protected void parseResortData(String jsonString){
            if(jsonString != null){
                if(jsonString.equalsIgnoreCase("no internet")){
                    Toast.makeText(getContext(), "Connection Error! Please check the internet connection", Toast.LENGTH_SHORT).show();
                }else if(jsonString.equals("")) {
                    Toast.makeText(getContext(), "cannot reach server", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject resortObject = jsonObject.getJSONObject("Success");

                        JSONArray resortTypesArray = resortObject.getJSONArray("ResortType");
                        // Each type stores its id through setMin and its name in the current
                        // language through setMax, and resortTypes feeds CategoryAdapter.
                        for (int i = 0; i < resortTypesArray.length(); i++) {
                            Range resortType = new Range();
                            JSONObject resortTypeObject = resortTypesArray.getJSONObject(i);
                            resortType.setMin(resortTypeObject.getString("ResortTypeId"));
                            if(language.equalsIgnoreCase("En")) {
                                resortType.setMax(resortTypeObject.getString("ResortTypeName"));
                            }else{
                                resortType.setMax(resortTypeObject.getString("ResortTypeName_Ar"));
                            }
                            resortTypes.add(resortType);
                        }

                        JSONArray resortFacilitiesArray = resortObject.getJSONArray("Facilities");
                        // Names and ids are appended together, so grid position p maps to
                        // facilityIds.get(p).
                        for (int i = 0; i < resortFacilitiesArray.length(); i++) {
                            JSONObject resortFacilityObject = resortFacilitiesArray.getJSONObject(i);
                            if(language.equalsIgnoreCase("En")) {
                                resortFacilityNames.add(resortFacilityObject.getString("FacilityName"));
                            }else{
                                resortFacilityNames.add(resortFacilityObject.getString("FacilityName_Ar"));
                            }
                            facilityIds.add(resortFacilityObject.getString("FacilityId"));
                        }

                        JSONArray citiesArray = resortObject.getJSONArray("Cities");
                        for (int i = 0; i < citiesArray.length(); i++) {
                            KeyValue city = new KeyValue();
                            JSONObject cityObject = citiesArray.getJSONObject(i);
                            city.setValue(cityObject.getString("CityId"));
                            // The key is the English CityName in both languages; only the spinner
                            // text follows the language.
                            city.setKey(cityObject.getString("CityName"));
                            // Only cities whose Booking value is "true", in any case, enter the
                            // spinner. Both lists grow together, so with A true, B false and C
                            // true the spinner shows A and C, and position 1 gives C's id.
                            if(cityObject.getString("Booking").equalsIgnoreCase("true")){
                                if(language.equalsIgnoreCase("En")) {
                                    cityNames.add(cityObject.getString("CityName"));
                                }else{
                                    cityNames.add(cityObject.getString("CityName_Ar"));
                                }
                                cities.add(city);
                            }
                        }

                        // Adapters are attached only after all three arrays have parsed; until
                        // then the grids and spinner show nothing.
                        facilitiesAdapter = new FacilityFilterAdapter2(getContext(),resortFacilityNames,language);
                        resortTypeAdapter = new CategoryAdapter(getContext(),resortTypes,language);
                        categoryGrid.setAdapter(resortTypeAdapter);
                        facilitiesGridView.setAdapter(facilitiesAdapter);
                        citySpinner.setAdapter(cityAdapter);
                        // Shows the first bookable city; with none, get(0) throws and the catch
                        // shows "cannot reach server".
                        cityNameText.setText(cityNames.get(0));

                        if(language.equalsIgnoreCase("Ar")) {
                            // Mirrors both grids horizontally for the Arabic layout; this runs
                            // only when language is "Ar", in any case.
                            categoryGrid.setRotationY(180);
                            facilitiesGridView.setRotationY(180);
                        }

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "cannot reach server", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }else{
                Toast.makeText(getActivity(), "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        }
    }

    //async task class to upload all the resort images
    class UploadImagesTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Saves the photo bitmaps to files, posts them in one multipart request, and maps the
         * response to server names. Its spinner is created in onPreExecute and dismissed at the
         * end of onPostExecute.
         */
        ACProgressFlower progressDialog;
        String userId;

        @Override
        protected Void doInBackground(Void... params) {

            // Writes each non-null photo bitmap to its own JPEG file and stores the path for the
            // multipart body below.
            if(image1Bitmap!=null){
                imagePath1 = saveBitmapToFile(image1Bitmap,false);
            }
            if(image2Bitmap!=null){
                imagePath2 = saveBitmapToFile(image2Bitmap,false);
            }
            if(image3Bitmap!=null){
                imagePath3 = saveBitmapToFile(image3Bitmap,false);
            }
            if(image4Bitmap!=null){
                imagePath4 = saveBitmapToFile(image4Bitmap,false);
            }
            if(image5Bitmap!=null){
                imagePath5 = saveBitmapToFile(image5Bitmap,false);
            }
            if(image6Bitmap!=null){
                imagePath6 = saveBitmapToFile(image6Bitmap,false);
            }
            if(image7Bitmap!=null){
                imagePath7 = saveBitmapToFile(image7Bitmap,false);
            }
            if(image8Bitmap!=null){
                imagePath8 = saveBitmapToFile(image8Bitmap,false);
            }
            if(documentBitmap!=null){
                documentPath = saveBitmapToFile(documentBitmap,true);
            }

            // HTTP/1.1 on a new client that is also stored in the httpClient field.
            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;
            try{
                HttpPost postRequest = new HttpPost(ApiUrls.UPLOAD_IMAGE_URL);
                File fileInput1 = null;
                if(imagePath1!=null){
                    fileInput1 = new File(imagePath1);
                }
                File fileInput2 = null;
                if(imagePath2!=null){
                    fileInput2 = new File(imagePath2);
                }
                File fileInput3 = null;
                if(imagePath3!=null){
                    fileInput3 = new File(imagePath3);
                }
                File fileInput4 = null;
                if(imagePath4!=null){
                    fileInput4 = new File(imagePath4);
                }
                File fileInput5 = null;
                if(imagePath5!=null){
                    fileInput5 = new File(imagePath5);
                }
                File fileInput6 = null;
                if(imagePath6!=null){
                    fileInput6 = new File(imagePath6);
                }
                File fileInput7 = null;
                if(imagePath7!=null){
                    fileInput7 = new File(imagePath7);
                }
                File fileInput8 = null;
                if(imagePath8!=null){
                    fileInput8 = new File(imagePath8);
                }


                // BROWSER_COMPATIBLE multipart body with one part per photo, named image1 to
                // image8 after its slot; files that do not exist on disk are skipped.
                org.apache.http.entity.mime.MultipartEntity multiPartEntity = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
                if(fileInput1!=null&&fileInput1.exists()){
                    multiPartEntity.addPart("image1", new org.apache.http.entity.mime.content.FileBody(fileInput1));
                }
                if(fileInput2!=null&&fileInput2.exists()){
                    multiPartEntity.addPart("image2", new org.apache.http.entity.mime.content.FileBody(fileInput2));
                }
                if(fileInput3!=null&&fileInput3.exists()){
                    multiPartEntity.addPart("image3", new org.apache.http.entity.mime.content.FileBody(fileInput3));
                }
                if(fileInput4!=null&&fileInput4.exists()){
                    multiPartEntity.addPart("image4", new org.apache.http.entity.mime.content.FileBody(fileInput4));
                }
                if(fileInput5!=null&&fileInput5.exists()){
                    multiPartEntity.addPart("image5", new org.apache.http.entity.mime.content.FileBody(fileInput5));
                }
                if(fileInput6!=null&&fileInput6.exists()){
                    multiPartEntity.addPart("image6", new org.apache.http.entity.mime.content.FileBody(fileInput6));
                }
                if(fileInput7!=null&&fileInput7.exists()){
                    multiPartEntity.addPart("image7", new org.apache.http.entity.mime.content.FileBody(fileInput7));
                }
                if(fileInput8!=null&&fileInput8.exists()){
                    multiPartEntity.addPart("image8", new org.apache.http.entity.mime.content.FileBody(fileInput8));
                }

                postRequest.setEntity(multiPartEntity);
                // If building or sending the request throws, response stays null; the next block's
                // NullPointerException is caught and responseBody stays null.
                response = httpClient.execute(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                InputStream inputStream = response.getEntity().getContent();

                if (inputStream != null) {
                    // Written on the background thread; onPostExecute reads it on the UI thread
                    // after doInBackground returns.
                    responseBody = InsertResortFragment.readStream(inputStream);
                    Log.i("TAG", "user response:" + responseBody);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i("TAG", "-----------------response-----------");

            return null;
        }



        @Override
        protected void onPreExecute() {
            userId = NetworkUtils.getConnectivityStatusString(getContext());
            // Cleared so a body left from an earlier upload is not read as this one's.
            responseBody = null;

            progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(-1).fadeColor(-12303292).build();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // A non-empty body is parsed as a JSON array of objects with a Name field. Entries 0
            // to 7 become uploadedImage1 to uploadedImage8 by position, entry 8 becomes
            // commercialRegName, and later entries are ignored. A null or empty body shows the
            // failure toast and stops the chain.
            if(responseBody!=null&&responseBody.length()>0) {
                try {
                    JSONArray jsonArray = new JSONArray(responseBody);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        if(i == 0){
                            uploadedImage1 = json_data.getString("Name");
                        }else if(i == 1){
                            uploadedImage2 = json_data.getString("Name");
                        }else if(i == 2){
                            uploadedImage3 = json_data.getString("Name");
                        }else if(i == 3){
                            uploadedImage4 = json_data.getString("Name");
                        }else if(i == 4){
                            uploadedImage5 = json_data.getString("Name");
                        }else if(i == 5){
                            uploadedImage6 = json_data.getString("Name");
                        }else if(i == 6){
                            uploadedImage7 = json_data.getString("Name");
                        }else if(i == 7){
                            uploadedImage8 = json_data.getString("Name");
                        }else if (i == 8){
                            commercialRegName = json_data.getString("Name");
                        }
                    }
                    // With a document the chain continues in UploadDocumentTask, otherwise
                    // submitResort runs directly. execute runs the next task's onPreExecute at
                    // once, so its spinner appears before this one is dismissed below.
                    if(documentBitmap!=null){
                        new UploadDocumentTask().execute();
                    }else {
                        submitResort();
                    }
                } catch (Exception e) {
                    // A body that is not a JSON array lands here: the stack trace is printed, no
                    // toast appears, and nothing is sent.
                    e.printStackTrace();
                }
            }else{
                if(language.equalsIgnoreCase("En")) {
                    Toast.makeText(getContext(), "Images upload failed.Please try again", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getContext(), "خطأ في تحميل الصور ، الرجاء إعادة المحاولة", Toast.LENGTH_SHORT).show();
                }
            }
            if(progressDialog != null){
                progressDialog.dismiss();
            }

            super.onPostExecute(result);
        }
    }

    //async task class to upload resort document
    class UploadDocumentTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Uploads the document alone, then calls submitResort; it runs only from UploadImagesTask
         * when documentBitmap is set, after the photo names are stored.
         */
        ACProgressFlower progressDialog;
        String userId;

        @Override
        protected Void doInBackground(Void... params) {

            // Writes the document bitmap to a new DOC_ file just before the upload.
            if(documentBitmap!=null){
                documentPath = saveBitmapToFile(documentBitmap,true);
            }

            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;
            try{
                HttpPost postRequest = new HttpPost(ApiUrls.UPLOAD_IMAGE_URL);
                File fileInput5 = null;
                if(documentPath!=null){
                    fileInput5 = new File(documentPath);
                }

                org.apache.http.entity.mime.MultipartEntity multiPartEntity = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
                if(fileInput5!=null&&fileInput5.exists()){
                    // The document is sent under the part name image5, the only part in this
                    // request.
                    multiPartEntity.addPart("image5", new org.apache.http.entity.mime.content.FileBody(fileInput5));
                }

                postRequest.setEntity(multiPartEntity);
                response = httpClient.execute(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                InputStream inputStream = response.getEntity().getContent();

                if (inputStream != null) {
                    responseBody = InsertResortFragment.readStream(inputStream);
                    Log.i("TAG", "user response:" + responseBody);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i("TAG", "-----------------response-----------");

            return null;
        }



        @Override
        protected void onPreExecute() {
            userId = NetworkUtils.getConnectivityStatusString(getContext());
            responseBody = null;

            progressDialog = new ACProgressFlower.Builder(getContext()).direction(100).themeColor(-1).fadeColor(-12303292).build();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Entry 0's Name becomes commercialRegName. submitResort runs for any JSON array, even
            // an empty one, in which case commercialRegName keeps its earlier value; a null or
            // empty body shows the toast and sends nothing.
            if(responseBody!=null&&responseBody.length()>0) {
                try {
                    JSONArray jsonArray = new JSONArray(responseBody);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);
                        if(i == 0){
                            commercialRegName = json_data.getString("Name");
                        }
                    }
                    submitResort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(getContext(), "Image upload failed.Please try again", Toast.LENGTH_SHORT).show();
            }
            if(progressDialog != null){
                progressDialog.dismiss();
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public void onResume(){
        // Only the base behaviour; nothing in the form is reloaded when the fragment resumes.
        super.onResume();
    }
}
