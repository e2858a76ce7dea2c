/*
 * Lists the host's properties passed in the intent. A tap saves the tapped entry's id to
 * HOST_PREFS, returns RESULT_OK and closes the screen. The up arrow closes without setting a
 * result, which the caller receives as RESULT_CANCELED.
 */
package com.cs.afrahcom.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.ResortSelectionAdapter;
import com.cs.afrahcom.model.Address2;

import java.util.ArrayList;

/**
 * The host's properties ("array", from the dashboard); the one tapped becomes the current property
 * (HOST_PREFS "resortId") and the dashboard reloads it on RESULT_OK. "resortid" marks the current one.
 */
public class HostResortSelectionActivity extends AppCompatActivity {

    /**
     * Public and static, so it outlives this screen: it holds the incoming "resortid" until a tap
     * overwrites it with the tapped entry's id.
     */
    public static String resortId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language = getSharedPreferences("LANGUAGE_PREFS", Context.MODE_PRIVATE).getString("language", "En");
        setContentView(language.equalsIgnoreCase("En") ? R.layout.activity_host_resort_selection : R.layout.activity_host_resort_selection_ar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unchecked cast of the serialized list; the same list backs the adapter and the click
        // lookup, so positions line up.
        final ArrayList<Address2> resorts = (ArrayList<Address2>) getIntent().getSerializableExtra("array");
        resortId = getIntent().getStringExtra("resortid");

        ListView listView = (ListView) findViewById(R.id.resortListView);
        listView.setAdapter(new ResortSelectionAdapter(this, resorts, language));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is taken from getStreet() of the tapped Address2 entry.
                resortId = resorts.get(position).getStreet();
                // commit() writes synchronously, so the preference is stored before the caller
                // gets the result.
                getSharedPreferences("HOST_PREFS", Context.MODE_PRIVATE).edit().putString("resortId", resortId).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
