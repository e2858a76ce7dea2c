/*
 * Lists the rush days of one resort and lets the host add or delete them. The resort arrives as
 * the first Product of the "array" extra, and resorts is read only at index 0. LoadRushDaysTask
 * replaces that entry with a freshly parsed copy on start, after AddRushDaysActivity returns
 * RESULT_OK, and after each delete. Swiping a row offers Delete, and its confirmation builds a
 * JSON body that DeleteRushTask posts before starting a reload. Product and Variant hold resort
 * and rush-day fields under generic setter names.
 */
package com.cs.afrahcom.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.ApiClient;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.adapter.RushDayAdapter;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Variant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RushDaysActivity extends AppCompatActivity {

    TextView addButton;
    TextView propertyNameView;
    TextView noRushDaysView;
    /**
     * Only index 0 is read. Its category is the resort id, and its variants are the rush days
     * whose positions match the list rows.
     */
    ArrayList<Product> resorts =  new ArrayList<>();
    RushDayAdapter rushDaysAdapter;
    SwipeMenuListView rushDaysListView;
    /**
     * Kept as a field because the dialog's own button listeners, created before the dialog exists,
     * must dismiss it.
     */
    AlertDialog deleteDialog;
    int deleteIndex;
    Toolbar toolbar;
    SharedPreferences languagePrefs;
    String language;
    /**
     * Request code that ties the add screen's result back to onActivityResult.
     */
    private static int ADD_RUSH_REQUEST = 2;

    /**
     * Converts density-independent pixels with the screen metrics and truncates, e.g. 90 dp at
     * density 2.0 gives 180 px and at 1.5 gives 135.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen reloads; any other result leaves the list
        // as it is.
        if (requestCode == ADD_RUSH_REQUEST) {

            if (resultCode == RESULT_OK) {
                // After a successful load this is the ResortId parsed from the server; before that
                // it is the category of the passed-in Product.
                String resortId = resorts.get(0).getCategory();
                String url = ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2";
                new LoadRushDaysTask().execute(new String[]{url});
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        // Defaults to "En"; any other stored value selects the Arabic layout, the Arabic name and
        // the Arabic messages below.
        language = languagePrefs.getString("language", "En");
        if (language.equalsIgnoreCase("En")) {
            setContentView(R.layout.activity_rush_days);
        }else {
            setContentView(R.layout.activity_rush_days_ar);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addButton = (TextView) findViewById(R.id.tv_add);
        noRushDaysView = (TextView) findViewById(R.id.noRushDays);
        propertyNameView = (TextView) findViewById(R.id.propertyName);
        // Replaces the empty list with the extra, so the extra must be present and non-empty
        // before get(0) below.
        resorts = (ArrayList<Product>) getIntent().getSerializableExtra("array");
        rushDaysListView = (SwipeMenuListView) findViewById(R.id.rushDaysListView);

        if (language.equalsIgnoreCase("En")) {
            propertyNameView.setText(resorts.get(0).getBrand());
        }else {
            // In Arabic, the name comes from getColor. The load task stores ResortName_Ar through
            // setColor, and the English name through setBrand, which the English line reads.
            propertyNameView.setText(resorts.get(0).getColor());
        }

        // Shows the empty view from the passed data before the reload, which then sets it visible
        // or gone from the server's list.
        if (resorts.get(0).getVariants().size() == 0) {
            noRushDaysView.setVisibility(View.VISIBLE);
        }

        String resortId = resorts.get(0).getCategory();
        String url = ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2";
        // Rows appear only once this load has finished, since the adapter is set nowhere else.
        new LoadRushDaysTask().execute(new String[]{url});

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen gets the whole resorts list and edit=false, and is started for a
                // result so onActivityResult can reload.
                Intent i = new Intent(RushDaysActivity.this, AddRushDaysActivity.class);
                i.putExtra("array", resorts);
                i.putExtra("edit", false);
                startActivityForResult(i, ADD_RUSH_REQUEST);             }
        });


        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                switch (menu.getViewType()) {
                    // Only rows of view type 0 get the red Delete item; any other type gets a menu
                    // with no items.
                    case 0:

                        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                                0x00, 0x00)));
                        // 90 dp converted through dpToPx, so the button has the same physical
                        // width on every screen density.
                        deleteItem.setWidth(dpToPx(90));

                        if (language.equalsIgnoreCase("En")) {
                            deleteItem.setTitle("Delete");
                        }else {
                            deleteItem.setTitle("حذف");

                        }
                        deleteItem.setTitleSize(18);

                        deleteItem.setTitleColor(Color.WHITE);

                        menu.addMenuItem(deleteItem);
                        break;
                    default:
                        break;
                }

            }
        };

        rushDaysListView.setMenuCreator(creator);
        rushDaysListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(RushDaysActivity.this);
                        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(false);

                        TextView dialogDescriptionTv = (TextView) view.findViewById(R.id.desc);
                        TextView positiveButton = (TextView) view.findViewById(R.id.pos_btn);
                        TextView negativeButton = (TextView) view.findViewById(R.id.ngt_btn);
                        View vertLine = view.findViewById(R.id.vert_line);
                        String message;
                        String positiveButtonText;
                        String negativeButtonText;
                        if (language.equalsIgnoreCase("En")) {
                            message = "Are you sure to delete the rush day?";
                            positiveButtonText = getResources().getString(R.string.str_btn_yes);
                            negativeButtonText = getResources().getString(R.string.str_btn_no);
                        }else {
                            message = "هل أنت متأكد من حذف يوم الذروة؟";
                            positiveButtonText = getResources().getString(R.string.str_btn_yes_ar);
                            negativeButtonText = getResources().getString(R.string.str_btn_no_ar);
                        }

                        dialogDescriptionTv.setText(message);
                        positiveButton.setText(positiveButtonText);
                        negativeButton.setText(negativeButtonText);

                        // Builds {"DeleteRush":{"ResortId":...,"RushId":...}} from the tapped row.
                        // The row position indexes the variants list, which is the same list the
                        // adapter was built from in the load task, so the id belongs to the swiped
                        // row.
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                                deleteIndex = position;

                                String rushId = ((Variant) resorts.get(0).getVariants().get(position)).getImage();
                                String resortId = resorts.get(0).getCategory();

                                try {
                                    JSONObject rootobj = new JSONObject();
                                    JSONObject jobj = new JSONObject();

                                    jobj.put("ResortId", resortId);
                                    jobj.put("RushId", rushId );
                                    rootobj.put("DeleteRush", jobj);

                                    Log.i("TAG", rootobj.toString());

                                    new DeleteRushTask().execute(new String[]{rootobj.toString()});

                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                        // Created after both listeners are attached but before any tap can reach
                        // them, so deleteDialog is set whenever they run.
                        deleteDialog = builder.create();
                        deleteDialog.show();

                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window window = deleteDialog.getWindow();
                        // A transparent window background leaves only the inflated layout drawn.
                        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                        layoutParams.copyFrom(window.getAttributes());
                        Display display = getWindowManager().getDefaultDisplay();
                        Point outSize = new Point();
                        display.getSize(outSize);
                        // 85% of the display width, e.g. 1080 px gives 918; the height follows the
                        // content.
                        layoutParams.width  = (int) (outSize.x *  0.85);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes((android.view.WindowManager.LayoutParams) layoutParams);
                        break;
                }
                return false;
                }
        });

    }

    /**
     * Reads the whole stream line by line and joins the lines with no separator, e.g.
     * "{\n\"Success\":1}" becomes "{\"Success\":1}", which is enough for a JSON reply. The stream
     * is closed after the last line.
     */
    private static String readStream(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        String result = "";
        while ((line = reader.readLine()) != null) {
            result += line;
        }
        is.close();

        return result;

    }
    /**
     * Posts the delete body built in the confirm listener, using the same "no internet" and null
     * conventions as LoadRushDaysTask, and reloads the rush days when the reply parses.
     */
    public class DeleteRushTask extends AsyncTask {

        ACProgressFlower progressDialog;
        InputStream is = null;

        String response;
        String connectionStatus;


        protected void onPreExecute() {
            connectionStatus = NetworkUtils.getConnectivityStatusString(getApplicationContext());

            progressDialog = new ACProgressFlower.Builder(RushDaysActivity.this)
                    .direction(100)
                    .themeColor(-1)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            return request((String[]) params);
        }

        /**
         * POSTs params[0] as a UTF-8 JSON body to the delete URL. On any exception, or an entity
         * without content, response is still null and null is returned, which handleResult reports
         * as "cannot reach server".
         */
        protected String request(String... params) {

            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                try {

                    HttpClient httpclient = new DefaultHttpClient();

                    // make POST request to the given URL
                    HttpPost httpPost = new HttpPost(ApiUrls.DELETE_RUSH_URL);
                    httpPost.setEntity(new StringEntity(params[0], "UTF-8"));
                    httpPost.setHeader("Accept", "application/json");
                    httpPost.setHeader("Content-type", "application/json");

                    // receive response as inputStream
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    HttpEntity entity = httpResponse.getEntity();
                    is = entity.getContent();

                    // convert inputstream to string
                    if (is != null) {
                        response = readStream(is);
                        Log.i("TAGs", "user response:" + response);
                        return response;
                    }

                } catch (Exception e) {
                    Log.e("Buffer Error", "Error converting result " + e.toString());
                }


                Log.i("TAG", "fav response:" + response);
                return response;
            }else {
                return "no internet";
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        /**
         * Only the presence of a "Success" key is checked: its value is read but not compared, and
         * a missing key or a non-JSON body lands in the catch toast. On success a new
         * LoadRushDaysTask starts, and because execute runs its onPreExecute at once, that spinner
         * is shown before this one is dismissed below.
         */
        protected void handleResult(String response) {


            if (response != null) {
                if (response.equalsIgnoreCase("no internet")) {
                    // The connection error toast uses the English or Arabic string resource to
                    // match the chosen language.
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT)
                                .show();
                    }else {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT)
                                .show();

                    }

                }else {
                    if (response.equals("")) {
                        Toast.makeText(
                                getApplicationContext(),
                                "cannot reach server",
                                Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        try {

                            JSONObject responseObject = new JSONObject(response);
                            String resultString = responseObject.getString("Success");

                            String resortId = resorts.get(0).getCategory();
                            String url = ApiUrls.RESORT_DETAILS_URL + resortId + "&UserId=0&UserType=2";
                            new LoadRushDaysTask().execute(new String[]{url});


                        }catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Cannot reach server",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                }
            }else {
                Toast.makeText(
                        getApplicationContext(),
                        "cannot reach server",
                        Toast.LENGTH_SHORT)
                        .show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            super.onPostExecute(response);

        }
    }

    /**
     * Fetches resort details by id and rebuilds both the resorts entry and the list adapter from
     * the first ResortDetails object.
     */
    public class LoadRushDaysTask extends AsyncTask {

        ACProgressFlower progressDialog;

        String response;
        String connectionStatus;


        protected void onPreExecute() {
            response = null;

            connectionStatus = NetworkUtils.getConnectivityStatusString(RushDaysActivity.this);
            progressDialog = new ACProgressFlower.Builder(RushDaysActivity.this)
                    .direction(100)
                    .themeColor(-1)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {
            return request((String[]) params);
        }

        /**
         * Returns "no internet" without any request when the status string says there is no
         * connection, and otherwise ApiClient's reply for the URL in params[0].
         */
        protected String request(String... params) {

            ApiClient apiClient;
            if (!connectionStatus.equalsIgnoreCase("Not connected to Internet")) {
                apiClient = new ApiClient();
                response = apiClient.getResponse(params[0]);

                Log.i("TAG", "items response:" + response);
                return response;
            }else {
                return "no internet";
            }
        }


        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        /**
         * Expects {"Success":{"ResortDetails":[{...,"RushDays":[...]}]}}, and only the first
         * ResortDetails entry is used. Any missing key or wrong type throws and ends in the catch
         * toast, leaving resorts and the list unchanged.
         */
        protected void handleResult(String response) {
            if (response != null) {
                if(response.equalsIgnoreCase("no internet")) {
                    if (language.equalsIgnoreCase("En")) {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error,
                                Toast.LENGTH_SHORT)
                                .show();
                    }else {
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.str_connection_error_ar,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }else {
                    if (response.equals("")) {
                        Toast.makeText(RushDaysActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            JSONObject succesObject = responseObject.getJSONObject("Success");
                            JSONArray orders = succesObject.getJSONArray("ResortDetails");
                            String resortName = "";
                            String resortName_Ar = "";
                            JSONObject order1 = orders.getJSONObject(0);
                            // Product slots: brand holds the English name, color the Arabic name,
                            // category the resort id and dimensions the resort type.
                            Product resort = new Product();
                            resortName = order1.getString("ResortName");
                            resortName_Ar = order1.getString("ResortName_Ar");
                            resort.setBrand(resortName);
                            resort.setColor(resortName_Ar);
                            String resortId = order1.getString("ResortId");
                            resort.setCategory(resortId);
                            resort.setDimensions(order1.getString("ResortType"));
                            ArrayList<Variant> rushDays = new ArrayList<>();
                            JSONArray rushDayList = order1.getJSONArray("RushDays");
                            for (int j = 0; j < rushDayList.length(); j ++) {
                                JSONObject rush = rushDayList.getJSONObject(j);
                                // Variant slots: image holds the RushId that the delete sends,
                                // color the start date, size the end date and stock the rate.
                                Variant rushDay = new Variant();
                                String rushDayId = rush.getString("RushId");
                                rushDay.setImage(rushDayId);
                                String startDate = rush.getString("StartDate");
                                rushDay.setColor(startDate);
                                String endDate = rush.getString("EndDate");
                                rushDay.setSize(endDate);
                                String rate = rush.getString("Rate");
                                rushDay.setStock(rate);
                                rushDays.add(rushDay);
                            }
                            resort.setVariants(rushDays);
                            // The list is cleared only once the reply has parsed, so a failed
                            // reload keeps the resort whose rush days are still shown.
                            resorts.clear();
                            resorts.add(resort);
                            // The adapter and the resort's variants share the rushDays list, which
                            // keeps row positions and the delete lookup aligned.
                            rushDaysAdapter = new RushDayAdapter(RushDaysActivity.this, rushDays,language);
                            rushDaysListView.setAdapter(rushDaysAdapter);
                            rushDaysAdapter.notifyDataSetChanged();
                            if (rushDays.size() == 0) {
                                noRushDaysView.setVisibility(View.VISIBLE);
                            }else {
                                noRushDaysView.setVisibility(View.GONE);

                            }

                        }catch (Exception e) {
                            Toast.makeText(RushDaysActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }
            } else {
                Toast.makeText(RushDaysActivity.this, "cannot reach server", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * The up arrow goes through onBackPressed, which this class leaves to the default handling;
     * other items go to the superclass, and its return value is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue = true;
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

}
