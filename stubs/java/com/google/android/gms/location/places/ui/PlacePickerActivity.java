/*
 * Stand-in for the place picker screen of the Places API (not served): a plain form with the
 * place's name, address, latitude and longitude; OK returns them as RESULT_OK extras that
 * PlacePicker.getPlace reads (ids NAME_ID .. OK_ID for tests). Registered in AndroidManifest.xml.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlacePickerActivity extends Activity {

    public static final int NAME_ID = 0x7e000001;
    public static final int ADDRESS_ID = 0x7e000002;
    public static final int LATITUDE_ID = 0x7e000003;
    public static final int LONGITUDE_ID = 0x7e000004;
    public static final int OK_ID = 0x7e000005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = field(form, NAME_ID, "Name", InputType.TYPE_CLASS_TEXT);
        final EditText address = field(form, ADDRESS_ID, "Address", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        final EditText latitude = field(form, LATITUDE_ID, "Latitude", number);
        final EditText longitude = field(form, LONGITUDE_ID, "Longitude", number);
        Button ok = new Button(this);
        ok.setId(OK_ID);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat;
                double lng;
                try {
                    lat = Double.parseDouble(latitude.getText().toString().trim());
                    lng = Double.parseDouble(longitude.getText().toString().trim());
                } catch (NumberFormatException e) {
                    latitude.setError("?");
                    return;
                }
                Intent data = new Intent();
                // The place id is the typed latitude and longitude joined by a comma, unlike a
                // Places API place id.
                data.putExtra(PlacePicker.EXTRA_ID, lat + "," + lng);
                data.putExtra(PlacePicker.EXTRA_NAME, name.getText().toString());
                data.putExtra(PlacePicker.EXTRA_ADDRESS, address.getText().toString());
                data.putExtra(PlacePicker.EXTRA_LATITUDE, lat);
                data.putExtra(PlacePicker.EXTRA_LONGITUDE, lng);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        form.addView(ok);
        setContentView(form);
    }

    private EditText field(LinearLayout form, int id, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }
}
