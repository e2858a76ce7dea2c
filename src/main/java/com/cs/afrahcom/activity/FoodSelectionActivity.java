/*
 * Builds a grid of meal offers that are available for every meal the user picked, and records the
 * chosen offers in shared static state when Submit is tapped. onCreate reads the language
 * preference to pick the layout, takes the breakfast, lunch, dinner and snacks lists and their
 * flags from the launching intent, and matches the lists by getAddress to fill displayedItems. It
 * also resets the static selectedFoods and fills it from CateringSearchActivity's lists, and it
 * writes the meal flags and snacks mode into ApiUrls. On Submit, the strings in selectedFoods pick
 * which displayed entries have their getCustomerName value copied into ApiUrls.selectedFoodIds,
 * and then static flags on ResortDetailsActivity decide whether to return RESULT_OK or open
 * ReservationActivity.
 */
package com.cs.afrahcom.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.FoodSelectionAdapter;
import com.cs.afrahcom.model.Order;
import com.cs.afrahcom.model.Item;

import java.util.ArrayList;

/**
 * All setup happens in onCreate; the click handlers read the fields and static lists that onCreate
 * prepared, so they depend on it having run first.
 */
public class FoodSelectionActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and is shared with the adapter and other screens. It is
     * replaced by a new empty list on every create, and some branches below point it at one of the
     * CateringSearchActivity lists instead of copying. After that, any add or remove on
     * selectedFoods changes that list as well.
     */
    public static ArrayList<String> selectedFoods = new ArrayList<>();
    TextView cateringCountText, filterText, submitText, backText, noCaterersText;
    String guestCount;
    GridView foodGrid;
    /**
     * Boxed, but each one is filled from getBooleanExtra with a default of false, so none is null
     * once onCreate has read the intent.
     */
    Boolean isBreakFastSelected, isLunchSelected, isDinnerSelected, isSnacksSelected;
    FoodSelectionAdapter foodAdapter;
    /**
     * Starts as a fresh list for the matching branches. The single-meal breakfast, lunch and
     * dinner branches and the snacks-only branch replace it with the intent's own list object
     * instead.
     */
    ArrayList<Order> displayedItems = new ArrayList<Order>();
    /**
     * These four start empty but onCreate overwrites them with the intent extras, so each extra
     * that a chosen branch reads must be present in the intent.
     */
    ArrayList<Order> breakFastList = new ArrayList<Order>();
    ArrayList<Order> lunchList = new ArrayList<Order>();
    ArrayList<Order> dinnerList = new ArrayList<Order>();
    ArrayList<Order> snacksList = new ArrayList<Order>();
    /**
     * Not read here; it is passed on unchanged to ReservationActivity together with position.
     */
    ArrayList<Item> itemList = new ArrayList<Item>();
    SharedPreferences languagePrefs;
    Toolbar toolbar;
    String language;
    int position;
    /**
     * Held as a field so the OK listener, which is built before builder.create() runs, can reach
     * the dialog when it is clicked.
     */
    AlertDialog alertDialog;

    /**
     * Does not call super; setting the result and then finishing is the whole back behaviour, and
     * the toolbar home button also routes here.
     */
    @Override
    public void onBackPressed() {
        // A caller waiting for RESULT_OK treats a back press as no selection.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference is read before setContentView because it picks the layout, and every
        // findViewById below depends on that layout.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");
        // Any stored value other than "En", in any case, gets the Arabic layout; if nothing is
        // saved, the default "En" gives the English one.
        if (language.equalsIgnoreCase("En")) {
            this.setContentView(R.layout.activity_food_selection);
        } else {
            this.setContentView(R.layout.activity_food_selection_ar);
        }
        // If the extra is absent, 0 is used; the value is only forwarded to ReservationActivity.
        position = getIntent().getIntExtra("position", 0);
        itemList = (ArrayList<Item>) getIntent().getSerializableExtra("array");

        breakFastList = (ArrayList<Order>) getIntent().getSerializableExtra("breakFastArray");
        lunchList = (ArrayList<Order>) getIntent().getSerializableExtra("lunchArray");
        dinnerList = (ArrayList<Order>) getIntent().getSerializableExtra("dinnerArray");
        snacksList = (ArrayList<Order>) getIntent().getSerializableExtra("snacksArray");

        isBreakFastSelected = getIntent().getBooleanExtra("isBreakFastSelected", false);
        isLunchSelected = getIntent().getBooleanExtra("isLunchSelected", false);
        isDinnerSelected = getIntent().getBooleanExtra("isDinnerSelected", false);
        isSnacksSelected = getIntent().getBooleanExtra("isSnacksSelected", false);

        // Copied once at create time, so later changes to ApiUrls.numberOfGuests do not reach the
        // heading text.
        guestCount = ApiUrls.numberOfGuests;

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed. Enabling home-as-up is what
        // sends android.R.id.home clicks to onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cateringCountText = (TextView) findViewById(R.id.tv_catering_count);
        filterText = (TextView) findViewById(R.id.tv_filter);
        backText = (TextView) findViewById(R.id.tv_back);
        submitText = (TextView) findViewById(R.id.tv_submit);
        noCaterersText = (TextView) findViewById(R.id.noCaterers);
        foodGrid = (GridView) findViewById(R.id.foodSelectionGrid);

        // A new empty list is set here, before the branches either fill it or replace it. This keeps
        // choices from an earlier visit out of the new selection.
        selectedFoods = new ArrayList<>();

        // Cleared on every create, so leaving this screen without submitting leaves the shared id
        // list empty.
        ApiUrls.selectedFoodIds.clear();

        // Show only the items whose address appears in every selected meal list
        if (!isSnacksSelected) {
            // Records in shared state that snacks were not chosen; the else branch stores 1.
            ApiUrls.snacksMode = 0;
            // The & operator here works on unboxed booleans and gives the same result as &&. These
            // seven branches cover each combination with at least one meal. When all three flags
            // are false, no branch runs, displayedItems stays empty and the no-caterers text is
            // shown.
            if (isBreakFastSelected & isLunchSelected & isDinnerSelected) {
                if (language.equalsIgnoreCase("En")) {
                    // The Arabic heading is set only in this branch; for other branches the Arabic
                    // text comes from the override after the branches.
                    cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast, Lunch & Dinner)");
                } else {
                    cateringCountText.setText("قدرة المطعم لي" + guestCount + " شخص ");
                }
                // Adds a breakfast entry for each lunch and dinner pair that shares its address.
                // Example: lunch addresses [A, B], dinner [A], breakfast [A, C] gives one
                // breakfast A. A repeated address adds the entry once for each matching pair.
                for (int i = 0; i < lunchList.size(); i++) {
                    for (int j = 0; j < dinnerList.size(); j++) {
                        if (lunchList.get(i).getAddress().equals(dinnerList.get(j).getAddress())) {
                            for (int k = 0; k < breakFastList.size(); k++) {
                                if (lunchList.get(i).getAddress().equals(breakFastList.get(k).getAddress())) {
                                    displayedItems.add(breakFastList.get(k));
                                }
                            }
                        }
                    }
                }

                // Adds to selectedFoods each string found in all three search lists: names [x, y],
                // images [x] and ids [x] add x once. A string that repeats in any list adds one
                // copy for each match.
                for (int i = 0; i < CateringSearchActivity.selectedFoodNames.size(); i++) {
                    for (int j = 0; j < CateringSearchActivity.selectedFoodImages.size(); j++) {
                        if (CateringSearchActivity.selectedFoodNames.get(i).equals(CateringSearchActivity.selectedFoodImages.get(j))) {
                            for (int k = 0; k < CateringSearchActivity.selectedFoodIds.size(); k++) {
                                if (CateringSearchActivity.selectedFoodNames.get(i).equals(CateringSearchActivity.selectedFoodIds.get(k))) {
                                    selectedFoods.add(CateringSearchActivity.selectedFoodIds.get(k));
                                }
                            }
                        }
                    }
                }

                // The adapter is given the same list object that the submit handler later walks.
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                // These 1 or 0 flags store in ApiUrls which meals are chosen, and each branch sets
                // all three so no value from an earlier visit remains.
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 1;
            } else if (isBreakFastSelected & !isLunchSelected & !isDinnerSelected) {
                // Only English text is set here; the Arabic override after the branches still
                // replaces it when the language is "Ar".
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast)");
                // displayedItems now refers to the intent's breakfast list itself, so any change
                // made through it also changes breakFastList.
                displayedItems = breakFastList;
                // Assigning here replaces the new empty list with a reference to the shared
                // search list rather than a copy.
                selectedFoods = CateringSearchActivity.selectedFoodIds;
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 0;
            } else if (!isBreakFastSelected & isLunchSelected & !isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(Lunch)");
                displayedItems = lunchList;
                // From here on, adding to or removing from selectedFoods also changes
                // CateringSearchActivity.selectedFoodNames.
                selectedFoods = CateringSearchActivity.selectedFoodNames;
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 0;
            } else if (!isBreakFastSelected & !isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(Dinner)");
                displayedItems = dinnerList;
                // Here the dinner selection refers to CateringSearchActivity.selectedFoodImages
                // itself, not to a copy.
                selectedFoods = CateringSearchActivity.selectedFoodImages;
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 1;
            } else if (isBreakFastSelected & isLunchSelected & !isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast & Lunch)");
                // Keeps the lunch entries whose address also appears in breakfast. Example:
                // breakfast [A, B], lunch [B, C] shows lunch B only.
                for (int i = 0; i < breakFastList.size(); i++) {
                    for (int j = 0; j < lunchList.size(); j++) {
                        if (breakFastList.get(i).getAddress().equals(lunchList.get(j).getAddress())) {
                            displayedItems.add(lunchList.get(j));
                        }
                    }
                }

                // Adds the strings that are in both the id and name search lists, taking the copy
                // from the name list.
                for (int i = 0; i < CateringSearchActivity.selectedFoodIds.size(); i++) {
                    for (int j = 0; j < CateringSearchActivity.selectedFoodNames.size(); j++) {
                        if (CateringSearchActivity.selectedFoodIds.get(i).equals(CateringSearchActivity.selectedFoodNames.get(j))) {
                            selectedFoods.add(CateringSearchActivity.selectedFoodNames.get(j));
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 0;
            } else if (isBreakFastSelected & !isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast & Dinner)");
                // Keeps the dinner entries whose address also appears among the breakfast entries.
                for (int i = 0; i < breakFastList.size(); i++) {
                    for (int j = 0; j < dinnerList.size(); j++) {
                        if (breakFastList.get(i).getAddress().equals(dinnerList.get(j).getAddress())) {
                            displayedItems.add(dinnerList.get(j));
                        }
                    }
                }

                // Adds the strings that are in both the id and image search lists, taking the copy
                // from the image list.
                for (int i = 0; i < CateringSearchActivity.selectedFoodIds.size(); i++) {
                    for (int j = 0; j < CateringSearchActivity.selectedFoodImages.size(); j++) {
                        if (CateringSearchActivity.selectedFoodImages.get(j).equals(CateringSearchActivity.selectedFoodIds.get(i))) {
                            selectedFoods.add(CateringSearchActivity.selectedFoodImages.get(j));
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 1;
            } else if (!isBreakFastSelected & isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(Lunch & Dinner)");
                // Keeps the dinner entries whose address also appears among the lunch entries.
                for (int i = 0; i < lunchList.size(); i++) {
                    for (int j = 0; j < dinnerList.size(); j++) {
                        if (lunchList.get(i).getAddress().equals(dinnerList.get(j).getAddress())) {
                            displayedItems.add(dinnerList.get(j));
                        }
                    }
                }
                // Adds the strings that are in both the name and image search lists, taking the
                // copy from the image list.
                for (int i = 0; i < CateringSearchActivity.selectedFoodNames.size(); i++) {
                    for (int j = 0; j < CateringSearchActivity.selectedFoodImages.size(); j++) {
                        if (CateringSearchActivity.selectedFoodImages.get(j).equals(CateringSearchActivity.selectedFoodNames.get(i))) {
                            selectedFoods.add(CateringSearchActivity.selectedFoodImages.get(j));
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 1;
            }
        } else {
            // Marks snacks as chosen. In these branches selectedFoods is only assigned for lunch
            // alone and dinner alone; elsewhere it stays the empty list from the reset unless
            // something adds to it while the screen is open.
            ApiUrls.snacksMode = 1;
            if (isBreakFastSelected & isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast, Lunch, snacks & sweet, Dinner)");
                // Four nested loops keep a snacks entry only when its address is shared by a lunch
                // entry that also matches some dinner and some breakfast entry. Example: lunch
                // [A], dinner [A], breakfast [A], snacks [A, B] shows snacks A.
                for (int x = 0; x < lunchList.size(); x++) {
                    for (int y = 0; y < dinnerList.size(); y++) {
                        if (lunchList.get(x).getAddress().equals(dinnerList.get(y).getAddress())) {
                            for (int i = 0; i < breakFastList.size(); i++) {
                                if (lunchList.get(x).getAddress().equals(breakFastList.get(i).getAddress())) {
                                    for (int j = 0; j < snacksList.size(); j++) {
                                        if (lunchList.get(x).getAddress().equals(snacksList.get(j).getAddress())) {
                                            displayedItems.add(snacksList.get(j));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 1;
            } else if (isBreakFastSelected & !isLunchSelected & !isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast, snacks & sweet)");
                // In this branch the shown entries come from the breakfast list, and each one is
                // kept only if some snacks entry has the same address.
                for (int i = 0; i < snacksList.size(); i++) {
                    for (int j = 0; j < breakFastList.size(); j++) {
                        if (snacksList.get(i).getAddress().equals(breakFastList.get(j).getAddress())) {
                            displayedItems.add(breakFastList.get(j));
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 0;
            } else if (!isBreakFastSelected & isLunchSelected & !isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(Lunch, snacks & sweet)");
                // Keeps the lunch entries whose address also appears among the snacks entries.
                for (int i = 0; i < snacksList.size(); i++) {
                    for (int j = 0; j < lunchList.size(); j++) {
                        if (snacksList.get(i).getAddress().equals(lunchList.get(j).getAddress())) {
                            displayedItems.add(lunchList.get(j));
                        }
                    }
                }
                // As in the plain lunch branch, this makes selectedFoods refer to the search name
                // list itself.
                selectedFoods = CateringSearchActivity.selectedFoodNames;
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 0;
            } else if (!isBreakFastSelected & !isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(Dinner, snacks & sweet)");
                // Keeps the dinner entries whose address also appears among the snacks entries.
                for (int i = 0; i < snacksList.size(); i++) {
                    for (int j = 0; j < dinnerList.size(); j++) {
                        if (snacksList.get(i).getAddress().equals(dinnerList.get(j).getAddress())) {
                            displayedItems.add(dinnerList.get(j));
                        }
                    }
                }
                selectedFoods = CateringSearchActivity.selectedFoodImages;
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 1;
            } else if (isBreakFastSelected & isLunchSelected & !isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast, Lunch, snacks & sweet)");
                // Keeps the snacks entries whose address matches a lunch entry that also shares
                // its address with a breakfast entry.
                for (int i = 0; i < breakFastList.size(); i++) {
                    for (int j = 0; j < lunchList.size(); j++) {
                        if (breakFastList.get(i).getAddress().equals(lunchList.get(j).getAddress())) {
                            for (int k = 0; k < snacksList.size(); k++) {
                                if (lunchList.get(j).getAddress().equals(snacksList.get(k).getAddress())) {
                                    displayedItems.add(snacksList.get(k));
                                }
                            }
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 0;
            } else if (isBreakFastSelected & !isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(BreakFast, Dinner, snacks & sweet)");
                // Keeps the snacks entries whose address matches a dinner entry that also shares
                // its address with a breakfast entry.
                for (int i = 0; i < breakFastList.size(); i++) {
                    for (int j = 0; j < dinnerList.size(); j++) {
                        if (breakFastList.get(i).getAddress().equals(dinnerList.get(j).getAddress())) {
                            for (int k = 0; k < snacksList.size(); k++) {
                                if (dinnerList.get(j).getAddress().equals(snacksList.get(k).getAddress())) {
                                    displayedItems.add(snacksList.get(k));
                                }
                            }
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 1;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 1;
            } else if (!isBreakFastSelected & isLunchSelected & isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(Lunch, Dinner, snacks & sweet)");
                // Keeps the snacks entries whose address matches a dinner entry that also shares
                // its address with a lunch entry.
                for (int i = 0; i < lunchList.size(); i++) {
                    for (int j = 0; j < dinnerList.size(); j++) {
                        if (lunchList.get(i).getAddress().equals(dinnerList.get(j).getAddress())) {
                            for (int k = 0; k < snacksList.size(); k++) {
                                if (dinnerList.get(j).getAddress().equals(snacksList.get(k).getAddress())) {
                                    displayedItems.add(snacksList.get(k));
                                }
                            }
                        }
                    }
                }
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 1;
                ApiUrls.dinnerSelected = 1;
            } else if (!isBreakFastSelected & !isLunchSelected & !isDinnerSelected) {
                cateringCountText.setText("Catering for " + guestCount + " Guests(snacks & sweet)");
                // With snacks alone, every snacks entry is shown with no matching, and the list
                // object is shared with snacksList.
                displayedItems = snacksList;
                foodAdapter = new FoodSelectionAdapter(this, language, displayedItems, this);
                foodGrid.setAdapter(foodAdapter);
                ApiUrls.breakfastSelected = 0;
                ApiUrls.lunchSelected = 0;
                ApiUrls.dinnerSelected = 0;
            }

        }
        // Replaces whatever heading a branch set, but only when the stored value is "Ar"; any
        // other non-"En" value keeps the English heading on the Arabic layout.
        if (language.equalsIgnoreCase("Ar")) {
            cateringCountText.setText("قدرة المطعم لي" + guestCount + " شخص ");
        }

        // This is the only place the message is made visible; if matches exist, its visibility
        // stays as the layout sets it.
        if (displayedItems.size() == 0) {
            noCaterersText.setVisibility(View.VISIBLE);
        }

        // Finishes without calling setResult, so the caller gets the activity's default result.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that selectedFoods has at least one entry, not that any entry
                // matches a displayed item.
                if (selectedFoods.size() != 0) {
                    ApiUrls.cateringSelected = 1;
                    // Cleared before refilling, so tapping Submit again does not pile up ids from
                    // an earlier tap.
                    ApiUrls.selectedFoodIds.clear();

                    // Copies getCustomerName of each displayed entry whose address equals a
                    // selected string. Example: displayed [(A, n1), (B, n2)] with selected [B]
                    // gives [n2]. A string that appears twice in selectedFoods adds its name
                    // twice.
                    for (int i = 0; i < displayedItems.size(); i++) {
                        for (int j = 0; j < selectedFoods.size(); j++) {
                            if (displayedItems.get(i).getAddress().equals(selectedFoods.get(j))) {
                                ApiUrls.selectedFoodIds.add(displayedItems.get(i).getCustomerName());
                            }
                        }
                    }
                    // isCateringSelected is checked first, so if both flags are true the result is
                    // returned. If neither is true, the ids are stored but the screen stays open.
                    if (ResortDetailsActivity.isCateringSelected) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (ResortDetailsActivity.isBookNowSelected) {
                        // This activity is not finished here, so going back from the reservation
                        // screen returns to this grid.
                        Intent intent = new Intent(FoodSelectionActivity.this, ReservationActivity.class);
                        intent.putExtra("array", itemList);
                        intent.putExtra("position", position);
                        intent.putExtra("class", "booknow");
                        // Slides the next screen in from the right while this one leaves to the
                        // left.
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(FoodSelectionActivity.this, R.anim.enter_from_right, R.anim.exit_to_left);
                        startActivity(intent, options.toBundle());
                    }
                } else {
                    // Not cancelable, so a back press or an outside tap will not close it; only
                    // the OK button does.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FoodSelectionActivity.this);
                    View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(false);

                    TextView title = (TextView) view.findViewById(R.id.title);
                    TextView desc = (TextView) view.findViewById(R.id.desc);
                    TextView okBtn = (TextView) view.findViewById(R.id.pos_btn);
                    TextView cancelBtn = (TextView) view.findViewById(R.id.ngt_btn);
                    View syncLine = view.findViewById(R.id.vert_line);

                    // Hiding the negative button and its divider leaves a dialog with a single
                    // button.
                    cancelBtn.setVisibility(View.GONE);
                    syncLine.setVisibility(View.GONE);

                    if (language.equalsIgnoreCase("En")) {
                        title.setText(getResources().getString(R.string.app_name));
                        okBtn.setText(getResources().getString(R.string.str_btn_ok));
                        desc.setText("Please select atleast one Food");
                    } else {
                        title.setText(getResources().getString(R.string.app_name_ar));
                        okBtn.setText(getResources().getString(R.string.str_btn_ok_ar));
                        desc.setText("يرجى تحديد مطعم واحد على الأقل");
                    }
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                    // alertDialog must be assigned before any OK click, which holds because the
                    // dialog is only shown on the next line.
                    alertDialog = builder.create();
                    alertDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                    Window window = alertDialog.getWindow();
                    // A transparent window background leaves only the inflated layout's own
                    // drawing visible.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // The window's current attributes are copied first so that only width and
                    // height change when they are set back.
                    lp.copyFrom(window.getAttributes());

                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();

                    display.getSize(size);

                    // The dialog width is 85% of the display width, truncated to an int: a 720 px
                    // wide display gives 612 px.
                    int width = (int) (size.x * 0.85);

                    lp.width = width;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    // Applied after show(), which is when the dialog's window exists with its
                    // default attributes.
                    window.setAttributes(lp);
                }
            }
        });

        // Behaves like the filter text: it finishes with the default result instead of the
        // RESULT_CANCELED that onBackPressed sets.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The toolbar up arrow goes through onBackPressed, so it sets RESULT_CANCELED before
     * finishing; any other menu item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
