/*
 * Renders the navigation drawer rows from an array of labels. Row 0 shows the profile layout
 * instead of a label, and every other row shows menuItems[position]. The mode stored in USER_PREFS
 * decides which row carries a badge count and which carries the language switch text. In "host"
 * mode row 7 shows MainActivity.selectedItem and row 8 the language, while in "user" mode row 8
 * shows MainActivity.selectedTab and row 9 the language.
 */
package com.cs.afrahcom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.activity.MainActivity;

/**
 * Adapter for cutomisation of the list view in NavigationDrawer
 */
public class SideMenuAdapter extends ArrayAdapter<String> {

    Context context;
    /**
     * Layout inflated for each new row; it must contain every view id looked up below, including
     * both the menu and profile layouts.
     */
    int layoutResId;
    private String menuItems[];
    SharedPreferences languagePrefs;
    SharedPreferences.Editor languagePrefsEditor;
    SharedPreferences userPrefs;
    SharedPreferences.Editor userPrefsEditor;
    String language;

    public SideMenuAdapter(Context context, int layoutResourceId, String data[]) {
        super(context, layoutResourceId, data);
        this.menuItems = data;
        this.layoutResId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SideMenuViewHolder holder;
        View row = convertView;
        // The context is cast to Activity to reach its inflater, so the adapter has to be built
        // with an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        if (convertView == null) {
            row = inflater.inflate(layoutResId, parent, false);
            holder = new SideMenuViewHolder();
            holder.nameText = (TextView) row.findViewById(R.id.sidemenu_name);
            holder.languageText = (TextView) row.findViewById(R.id.sidemenu_language);
            holder.countText = (TextView) row.findViewById(R.id.count);
            holder.menuLayout = (RelativeLayout) row.findViewById(R.id.sidemenu_list_layout);
            holder.divider = row.findViewById(R.id.sidemenu_viewline);
            holder.profileLayout = (RelativeLayout) row.findViewById(R.id.menu_profile_layout);
            row.setTag(holder);
        } else {
            holder = (SideMenuViewHolder) row.getTag();
        }
        // The language preference is read again on every bind, so a language change appears the
        // next time the list redraws; it defaults to "En".
        languagePrefs = context.getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE);
        languagePrefsEditor = languagePrefs.edit();
        language = languagePrefs.getString("language", "En");
        if (position == 0) {
            holder.profileLayout.setVisibility(View.VISIBLE);
            holder.menuLayout.setVisibility(View.GONE);
        } else {
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.profileLayout.setVisibility(View.GONE);
            holder.nameText.setText(menuItems[position]);
        }
        userPrefs = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE);
        userPrefsEditor = userPrefs.edit();
        // The badge appears only for a positive count, so 3 shows "3" and 0 hides the badge.
        if (userPrefs.getString("mode", "").equals("host") && position == 7) {
            if (MainActivity.selectedItem > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(MainActivity.selectedItem + "");
            } else {
                holder.countText.setVisibility(View.GONE);
            }
            holder.languageText.setVisibility(View.GONE);
        } else if (userPrefs.getString("mode", "").equals("user") && position == 8) {
            if (MainActivity.selectedTab > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(MainActivity.selectedTab + "");
            } else {
                holder.countText.setVisibility(View.GONE);
            }
            holder.languageText.setVisibility(View.GONE);
        } else if (userPrefs.getString("mode", "").equals("host") && position == 8) {
            holder.countText.setVisibility(View.GONE);
            holder.languageText.setVisibility(View.VISIBLE);
            // The switch text names the other language: the Arabic label while English is active,
            // and "English" otherwise.
            if (language.equalsIgnoreCase("En")) {
                holder.languageText.setText("     عربي    ");
            } else {
                holder.languageText.setText("English");
            }
        } else if (userPrefs.getString("mode", "").equals("user") && position == 9) {
            holder.countText.setVisibility(View.GONE);
            holder.languageText.setVisibility(View.VISIBLE);
            if (language.equalsIgnoreCase("En")) {
                holder.languageText.setText("     عربي    ");
            } else {
                holder.languageText.setText("English");
            }
        } else {
            holder.countText.setVisibility(View.GONE);
            holder.languageText.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Only logs the click and changes nothing.
     */
    public void languageUpdate(View view) {
        Log.i("TAG", "click event");
    }

    /**
     * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
     */
    static class SideMenuViewHolder {
        RelativeLayout menuLayout;
        RelativeLayout profileLayout;
        TextView nameText;
        TextView languageText;
        TextView countText;
        View divider;
    }
}
