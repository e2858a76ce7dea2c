/*
 * Lets a host edit the photos of one listing received through the launching intent, then sends the
 * whole listing back to the server as JSON. In onCreate, up to eight slots are filled from the
 * listing's media. Picking an image for an empty slot loads the bitmap, shrinks and previews it,
 * and UploadPhotosTask posts it at once, writing the server-assigned name into that slot's
 * imageName field. Deleting a slot only clears it locally. On submit, submitResort packs the
 * listing, prices, the non-empty image names and the facility ids into one JSON object, and
 * UpdateResortTask posts it and shows the outcome in a dialog. The selectedSlot field is set when
 * a slot is tapped, and the picker result, the upload and its response all read it to find their
 * slot.
 */
package com.cs.afrahcom.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.cs.afrahcom.ApiUrls;
import com.cs.afrahcom.NetworkUtils;
import com.cs.afrahcom.R;
import com.cs.afrahcom.model.Attachment;
import com.cs.afrahcom.model.Product;
import com.cs.afrahcom.model.Review;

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

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhotosActivity extends AppCompatActivity
{
    Toolbar toolbar;
    LinearLayout photosLayout3, photosLayout4;
    String serverResponse, hostId;
    String language;
    /**
     * languagePrefs holds the UI language, read once in onCreate. hostPrefs supplies hostId, which
     * goes into saved file names and into the HostId field of the update request.
     */
    SharedPreferences languagePrefs, hostPrefs;
    SharedPreferences.Editor hostPrefsEditor;
    /**
     * Views for slots 1 to 8. photoViewN shows the slot image and opens the picker while the slot
     * is empty. cancelButtonN is made visible when slot N holds an image and asks before clearing
     * it. addMoreButton is hidden in onCreate.
     */
    ImageView photoView1, photoView2, photoView3, photoView4, photoView5, photoView6, photoView7, photoView8, addMoreButton,
            cancelButton1, cancelButton2, cancelButton3, cancelButton4, cancelButton5, cancelButton6, cancelButton7, cancelButton8;
    TextView submitButton;
    /**
     * Listing data from the intent extra named array. Only element 0 is read, both for the
     * prefilled media in onCreate and for every field in submitResort, so the list must hold at
     * least one item.
     */
    ArrayList<Product> resorts = new ArrayList<>();
    /**
     * Server-side image name per slot. An empty string marks a free slot: the slot's photo tap
     * then opens the picker, the slot is left out of UpdateResortImages, and when all eight are
     * empty, submit is refused. Names come from the listing's media in onCreate or from the upload
     * response.
     */
    String imageName1 = "", imageName2 = "", imageName3 ="", imageName4="", imageName5="", imageName6 ="", imageName7="", imageName8="";
    /**
     * Picked bitmaps for slots 1 to 8. They are loaded in onActivityResult and then replaced by
     * the scaled and recompressed copy in showSelectedImage, and the upload saves that copy to a
     * file. Deleting a slot does not reset its bitmap.
     */
    Bitmap bitmap1 = null, bitmap2 = null, bitmap3 = null, bitmap4 = null, bitmap5 = null, bitmap6 = null, bitmap7 = null, bitmap8 = null,
            bitmap9 = null;
    /**
     * Runtime permission requested with code 5 before the picker opens on API 23 and later.
     * onRequestPermissionsResult checks it again before opening the picker.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Slot chosen by the last photo tap, numbered 1 to 8, and 0 before any tap. onActivityResult,
     * showSelectedImage, uploadImages and handleUploadResult all read it to decide which slot
     * fields they touch, so each of them acts on the slot of the latest tap. confirmDeleteImage
     * does not use it and counts slots from 0.
     */
    int selectedSlot = 0;
    /**
     * File path of each picked image, taken from the MediaStore DATA column and set next to its
     * bitmap in onActivityResult.
     */
    String imagePath1, imagePath2,imagePath3, imagePath4, imagePath5, imagePath6, imagePath7, imagePath8;
    /**
     * Client built anew for each upload in uploadImages. UpdateResortTask creates its own local
     * client instead.
     */
    private DefaultHttpClient httpClient;
    /**
     * Path of the JPEG most recently written by saveBitmapToFile for an upload. It is assigned
     * only when the selected slot has a bitmap; otherwise it keeps its earlier value.
     */
    private String uploadFilePath = null;
    private String spareFilePath1 = null;
    private String spareFilePath2 = null;
    private String spareFilePath3 = null;
    private String spareFilePath4 = null;
    private String spareFilePath5 = null;
    private String spareFilePath6 = null;
    private String spareFilePath7 = null;
    /**
     * Facility ids for UpdateResortFacility. submitResort rebuilds this list from the listing's
     * reviews just before it builds the JSON.
     */
    ArrayList<String> facilityIds = new ArrayList<>();
    /**
     * Last dialog created by this activity. Button listeners dismiss it through this field, so
     * each dialog is stored here before it can be clicked, and a newer dialog replaces the
     * reference to the previous one.
     */
    AlertDialog dialog;



    /**
     * Encodes the bitmap in the given format and quality, then decodes those bytes into a new
     * bitmap of the same size. The result carries that format's compression loss. So
     * showSelectedImage previews, and later uploads, an image already reduced to JPEG quality 50,
     * even though saveBitmapToFile writes it again at quality 100.
     */
    private Bitmap compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);
        byte[] byteArray = baos.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return bitmap;
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED for the named permission in this
     * activity's context.
     */
    private boolean hasPermission(String permission)
    {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        return false;
    }

    // Reads the whole stream line by line, joining the lines without separators
    private static String readStream(InputStream is) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String result = "";
        String line;
        while ((line = reader.readLine()) != null)
        {
            result = result + line;
        }
        is.close();
        return result;
    }
    /**
     * Storage check used by the photo taps and by the permission callback; both open the picker
     * only when it returns true.
     */
    private boolean hasStoragePermission()
    {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Finishes a pick for the slot in selectedSlot: clears its name, shrinks and recompresses its
     * bitmap, shows it, reveals its cancel button and starts UploadPhotosTask. The slot's bitmap
     * must already be loaded by onActivityResult. A selectedSlot outside 1 to 8 does nothing here.
     */
    private void showSelectedImage()
    {
        if(selectedSlot == 1)
        {
            // The name stays empty until the upload response supplies the new server name. While
            // it is empty, the slot is left out of the submitted image list and tapping the photo
            // opens the picker again.
            imageName1 = "";
            // Scales to exactly 700 by 500 without filtering and ignores the source ratio. A 4000
            // by 3000 photo (ratio 4:3) becomes 700 by 500 (ratio 7:5), so it is stretched
            // slightly in width.
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, 700, 500, false);

            // The compression round trip makes the preview show the same degraded pixels that will
            // be saved and uploaded.
            bitmap1 = compressBitmap(bitmap1, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap1);
            photoView1.setImageDrawable(bitmapDrawable);
            cancelButton1.setVisibility(View.VISIBLE);
            // The upload starts right away. The progress dialog shown in onPreExecute stays up
            // until handleUploadResult dismisses it.
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 2)
        {
            // Slots 2 to 8 repeat the slot 1 steps on their own name, bitmap, photo view and
            // cancel button.
            imageName2 = "";
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, 700, 500, false);
            bitmap2 = compressBitmap(bitmap2, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap2);
            photoView2.setImageDrawable(bitmapDrawable);
            cancelButton2.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 3)
        {
            imageName3 = "";
            bitmap3 = Bitmap.createScaledBitmap(bitmap3, 700, 500, false);
            bitmap3 = compressBitmap(bitmap3, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap3);
            photoView3.setImageDrawable(bitmapDrawable);
            cancelButton3.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 4)
        {
            imageName4 = "";
            bitmap4 = Bitmap.createScaledBitmap(bitmap4, 700, 500, false);
            bitmap4 = compressBitmap(bitmap4, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap4);
            photoView4.setImageDrawable(bitmapDrawable);
            cancelButton4.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 5)
        {
            imageName5 = "";
            bitmap5 = Bitmap.createScaledBitmap(bitmap5, 700, 500, false);
            bitmap5 = compressBitmap(bitmap5, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap5);
            photoView5.setImageDrawable(bitmapDrawable);
            cancelButton5.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 6)
        {
            imageName6 = "";
            bitmap6 = Bitmap.createScaledBitmap(bitmap6, 700, 500, false);
            bitmap6 = compressBitmap(bitmap6, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap6);
            photoView6.setImageDrawable(bitmapDrawable);
            cancelButton6.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 7)
        {
            imageName7 = "";
            bitmap7 = Bitmap.createScaledBitmap(bitmap7, 700, 500, false);
            bitmap7 = compressBitmap(bitmap7, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap7);
            photoView7.setImageDrawable(bitmapDrawable);
            cancelButton7.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
        else if(selectedSlot == 8)
        {
            imageName8 = "";
            bitmap8 = Bitmap.createScaledBitmap(bitmap8, 700, 500, false);
            bitmap8 = compressBitmap(bitmap8, Bitmap.CompressFormat.JPEG, 50 /*ignored for PNG*/);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap8);
            photoView8.setImageDrawable(bitmapDrawable);
            cancelButton8.setVisibility(View.VISIBLE);
            new UploadPhotosTask().execute(new Void[0]);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the root of external storage and returns
     * that file's absolute path. The path is returned even when opening or writing the file
     * failed, because both exceptions are caught here. uploadImages checks that the file exists
     * before it attaches it.
     */
    public String saveBitmapToFile(Bitmap file, boolean forceSave)
    {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        Date now = new Date();
        String strDate = sdfDate.format(now);
        // The name is IMG_, then hostId, an underscore, the local time to the millisecond in the
        // yyyyMMdd_HHmmssSSS pattern, and .jpg. With hostId 12 it starts IMG_12_ and ends with the
        // formatted time and .jpg.
        String filename = "IMG_" + hostId + "_" + strDate + ".jpg";
        // Writing here depends on the WRITE_EXTERNAL_STORAGE permission that the photo taps
        // request.
        File pictureFile = new File(android.os.Environment.getExternalStorageDirectory(), filename);
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileOutputStream outputStream = new FileOutputStream(pictureFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            // Quality 100 re-encodes the already degraded bitmap and does not restore detail lost
            // in compressBitmap.
            file.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
        }

        return pictureFile.getAbsolutePath();
    }



    /**
     * Returns the DATA column of the first row the content resolver gives for the Uri; for
     * MediaStore images that column holds a file path. getColumnIndexOrThrow throws when the
     * provider has no DATA column. onActivityResult catches that after the bitmap is already
     * loaded.
     */
    public String getPathFromUri(Uri contentUri)
    {

        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery hands the cursor to the activity to manage, so it is not closed here.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read.
        cursor.moveToFirst();
        res = cursor.getString(column_index);

        return res;
    }


    /**
     * Uploads the selected slot's bitmap as a multipart POST and stores the returned image name
     * for that slot. The work runs in uploadImages on a background thread. The response reaches
     * the UI thread only through the serverResponse field, not through the task result.
     */
    class UploadPhotosTask extends AsyncTask {

        String networkStatus;
        /**
         * Runs on the UI thread before the upload. It records the connectivity text and shows a
         * progress flower that handleUploadResult dismisses.
         */
        protected void onPreExecute() {

            networkStatus = NetworkUtils.getConnectivityStatusString(UpdatePhotosActivity.this);

            progressDialog = new ACProgressFlower.Builder(UpdatePhotosActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }
        /**
         * Declared after onPreExecute but assigned there. handleUploadResult dismisses it once the
         * response has been handled.
         */
        ACProgressFlower progressDialog;


        /**
         * Saves the selected slot's bitmap to a file, posts it to UPLOAD_IMAGE_URL and reads the
         * response body into serverResponse. Network and read failures are caught and logged,
         * which leaves serverResponse null, and handleUploadResult reports null as a failed
         * upload. Always returns null.
         */
        private Void uploadImages(Void... unused)
        {

            // The bitmap is chosen by selectedSlot as it stands when the background work starts.
            if(selectedSlot == 1)
            {
                if (bitmap1 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap1, false);
                }
            }
            else if(selectedSlot == 2)
            {
                if (bitmap2 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap2, false);
                }
            }
            else if(selectedSlot == 3)
            {
                if (bitmap3 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap3, false);
                }
            }
            else if(selectedSlot == 4)
            {
                if (bitmap4 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap4, false);
                }
            }
            else if(selectedSlot == 5)
            {
                if (bitmap5 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap5, false);
                }
            }
            else if(selectedSlot == 6)
            {
                if (bitmap6 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap6, false);
                }
            }
            else if(selectedSlot == 7)
            {
                if (bitmap7 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap7, false);
                }
            }
            else if(selectedSlot == 8)
            {
                if (bitmap8 != null)
                {
                    //savefile in local storage..you get your file path using this function
                    uploadFilePath = saveBitmapToFile(bitmap8, false);
                }
            }

            // HTTP/1.1 client built for this call and kept in the httpClient field.
            HttpParams params = new BasicHttpParams();
            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                    HttpVersion.HTTP_1_1);
            httpClient = new DefaultHttpClient(params);

            HttpResponse res = null;
            try
            {
                File f1 = null;
                // The POST is sent even when no file gets attached.
                HttpPost postservicerequest = new HttpPost(ApiUrls.UPLOAD_IMAGE_URL);
                if(uploadFilePath != null)
                {
                    f1 = new File(uploadFilePath);
                }
                // BROWSER_COMPATIBLE mode builds the multipart body the way browsers send form
                // uploads.
                MultipartEntity se = new MultipartEntity(
                        org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
                // The image is attached as part image1 only when a path was saved and that file
                // exists on disk; otherwise the POST carries an empty multipart body.
                if(f1 != null)
                {
                    if(f1.exists())
                    {
                        se.addPart("image1", new FileBody(f1));
                    }
                }
                postservicerequest.setEntity(se);
                // Blocking call on the background thread. Any exception, including an unreachable
                // server, leaves res null, so no response is read below.
                res = httpClient.execute(postservicerequest);
            } catch (Exception e) {
                e.printStackTrace();
            }


            serverResponse = null;
            InputStream is = null;
            try {
                if (res != null) {

                    //Get the data in the entity
                    is = res.getEntity().getContent();
                }

                if (is != null) {
                    // serverResponse is a field and is reset before this read. A failed read
                    // therefore leaves it null.
                    serverResponse = readStream(is);
                    Log.i("TAG", "user response:"+serverResponse);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("TAG", "-----------------response-----------");


            // This null is what onPostExecute receives; the real result is in the serverResponse
            // field.
            return null;
        }

        /**
         * execute(new Void[0]) hands over a Void array, which arrives here as objects, so the cast
         * holds.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return uploadImages((Void[]) objects);
        }

        /**
         * Runs on the UI thread. A non-empty response is parsed as a JSON array, and the Name of
         * its elements is stored for the selected slot. A null or empty response shows a failure
         * toast in the current language. The progress dialog is dismissed in both cases.
         */
        private void handleUploadResult(Void result) {

            if(serverResponse != null && serverResponse.length() > 0)
            {
                try
                {
                    // Expects a JSON array of objects that each carry a Name field. With
                    // [{"Name":"a.jpg"},{"Name":"b.jpg"}] and selectedSlot 3, imageName3 ends as
                    // b.jpg, because each element overwrites the one before. An empty array leaves
                    // the name empty.
                    JSONArray responseArray = new JSONArray(serverResponse);
                    for(int i=0;i<responseArray.length();i++)
                    {
                        JSONObject imageObject = responseArray.getJSONObject(i);
                        // selectedSlot is read now, on the UI thread, not when the upload began,
                        // so the name goes to whichever slot the field holds at this moment.
                        if(selectedSlot == 1)
                        {
                            imageName1 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 2)
                        {
                            imageName2 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 3)
                        {
                            imageName3 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 4)
                        {
                            imageName4 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 5)
                        {
                            imageName5 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 6)
                        {
                            imageName6 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 7)
                        {
                            imageName7 = imageObject.getString("Name");
                        }
                        else if(selectedSlot == 8)
                        {
                            imageName8 = imageObject.getString("Name");
                        }

                    }


                } catch (JSONException e) {
                    // A response that is not an array of objects with a Name is only logged. The
                    // slot keeps its empty name and stays out of the submitted list, and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
            else
            {
                // Any stored language other than En, compared ignoring case, gets the Arabic
                // message.
                if(language.equalsIgnoreCase("En"))
                {
                    Toast.makeText(UpdatePhotosActivity.this,
                            "Images upload failed.Please try again"
                            , Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    Toast.makeText(UpdatePhotosActivity.this,
                            "خطأ في تحميل الصور ، الرجاء إعادة المحاولة"
                            , Toast.LENGTH_SHORT)
                            .show();
                }
            }
            if(progressDialog != null)
            {
                progressDialog.dismiss();
            }
            // AsyncTask's own onPostExecute is empty, so this call adds nothing to the handling
            // above.
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Forwards the null task result to handleUploadResult on the UI thread.
            handleUploadResult((Void) o);
        }
    }


    /**
     * Builds the update request from resorts.get(0), the image names of slots 1 to 8 and the
     * facility ids, then starts UpdateResortTask with it. The listing type picks one of three
     * branches that differ only in ResortTypeId. If the type text matches none of them, nothing is
     * sent and no message is shown.
     */
    public void submitResort()
    {
        JSONObject jsonObject = new JSONObject();

        int availability = 0;
        // Each local variable takes the value of the Product getter on its line. For example,
        // CityId comes from getUpdatedDate and ResortId from getCategory. The request keys below
        // follow these local variables, so changing which value goes into a key means changing the
        // getter on that line.
        String cityId = resorts.get(0).getUpdatedDate();
        String minCapacity = resorts.get(0).getBarcode();
        String maxCapacity = resorts.get(0).getCondition();
        String resortType = resorts.get(0).getDimensions();
        String resortAddress = resorts.get(0).getWeight();
        String resortId = resorts.get(0).getCategory();
        String resortName = resorts.get(0).getBrand();
        String resortDescEn = resorts.get(0).getSize();
        String resortNameAr = resorts.get(0).getColor();
        String resortDescAr = resorts.get(0).getMaterial();
        // Latitude and longitude are parsed before any try block. A value that is not a number
        // therefore throws NumberFormatException out of submitResort and out of the submit click
        // handler.
        double latitude = Double.parseDouble(resorts.get(0).getDiscount());
        double longitude = Double.parseDouble(resorts.get(0).getTax());
        String menPrice2 = resorts.get(0).getReleaseDate();
        String menPrice3 = resorts.get(0).getThumbnailUrl();
        String  menPrice4 = resorts.get(0).getTitle();
        String menPrice5 = resorts.get(0).getShortDescription();
        String menPrice6 = resorts.get(0).getKeywords();
        String menPrice7 = resorts.get(0).getSellerLocation();
        String menPrice1 = resorts.get(0).getRating();
        String womenPrice2 = resorts.get(0).getImageUrl();
        String womenPrice3 = resorts.get(0).getVideoUrl();
        String womenPrice4 = resorts.get(0).getSubtitle();
        String womenPrice5 = resorts.get(0).getLongDescription();
        String womenPrice6 = resorts.get(0).getSeller();
        String womenPrice7 = resorts.get(0).getSellerContact();
        String womenPrice1 = resorts.get(0).getReviewCount();
        String familyPrice2 = resorts.get(0).getSlug();
        String familyPrice3 = resorts.get(0).getTags();
        String familyPrice4 = resorts.get(0).getNotes();
        String familyPrice5 = resorts.get(0).getStatus();
        String familyPrice6 = resorts.get(0).getPriority();
        String familyPrice7 = resorts.get(0).getLanguage();
        String familyPrice1 = resorts.get(0).getVisibility();
        String form1Sp = resorts.get(0).getSku();
        String form1Nt = resorts.get(0).getEndDate();
        String bankName = resorts.get(0).getUrl();
        String ibanNumber = resorts.get(0).getStartDate();
        String kitchenPrice = resorts.get(0).getManufacturer();


        // Availability is 0 only when getExpiryDate equals false, ignoring case. "False" gives 0,
        // while "true", "no" or "" give 1. It is sent as vatavailability.
        if(resorts.get(0).getExpiryDate().equalsIgnoreCase("false"))
        {
            availability = 0;
        }
        else
        {
            availability = 1;
        }

        // Review bodies are sent as facility ids, refilled on each submit.
        facilityIds.clear();
        for(int i=0;i<resorts.get(0).getReviews().size();i++)
        {
            // Each element of getReviews is cast to Review, and its body is added in list order
            // with duplicates kept.
            facilityIds.add(((Review) resorts.get(0).getReviews().get(i)).getBody());
        }


        //Banquet Hall
        if(resortType.contains("Banquet Hall"))
        {
            // Banquet Hall is checked first, so a type text containing both Banquet Hall and
            // Resort is sent as type 3.
            try
            {
                // Listing part of the request. The three Is*Availability flags are sent as 1
                // whatever the listing holds.
                JSONObject resortObject = new JSONObject();

                resortObject.put("ResortId", resortId);
                resortObject.put("ResortTypeId", "3");
                resortObject.put("CityId", cityId);
                resortObject.put("IsManAvailability", 1);
                resortObject.put("IsWomanAvailability", 1);
                resortObject.put("IsKitchenavailability", 1);
                // Capacities are parsed inside the try block. A non-numeric value throws, the
                // catch below logs it, and no request is sent.
                resortObject.put("MinCapacity", Integer.parseInt(minCapacity));
                resortObject.put("MaxCapacity", Integer.parseInt(maxCapacity));
                resortObject.put("ResortName", resortName);
                resortObject.put("ResortName_Ar", resortNameAr);
                resortObject.put("Description_Ar", resortDescAr);
                resortObject.put("ResortAddress", resortAddress);
                resortObject.put("Latitude", latitude);
                resortObject.put("Longitude", longitude);
                resortObject.put("Description", resortDescEn);
                resortObject.put("HostId", hostId);
                resortObject.put("VatNumber", form1Nt);
                resortObject.put("BankName", bankName);
                resortObject.put("IbanNumber", ibanNumber);
                resortObject.put("vatavailability", availability);
                resortObject.put("AdvanceAmount", form1Sp);


                // Seven price rows with Did 1 to 7. Each row takes its men, women and family
                // prices from separate getters; for example, Did 1 uses getRating, getReviewCount
                // and getVisibility. Every row repeats the single kitchenPrice.
                JSONArray priceArray = new JSONArray();

                //y1
                JSONObject priceObject1 = new JSONObject();
                // Did is sent as the string 1 to 7, while the prices keep the String values
                // returned by the getters.
                priceObject1.put("Did", "1");
                priceObject1.put("MenPrice", menPrice1);
                priceObject1.put("WomenPrice", womenPrice1);
                priceObject1.put("FamilyPrice", familyPrice1);
                priceObject1.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject1);
                //y2
                JSONObject priceObject2 = new JSONObject();
                priceObject2.put("Did", "2");
                priceObject2.put("MenPrice", menPrice2);
                priceObject2.put("WomenPrice", womenPrice2);
                priceObject2.put("FamilyPrice", familyPrice2);
                priceObject2.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject2);
                //y3
                JSONObject priceObject3 = new JSONObject();
                priceObject3.put("Did", "3");
                priceObject3.put("MenPrice", menPrice3);
                priceObject3.put("WomenPrice", womenPrice3);
                priceObject3.put("FamilyPrice", familyPrice3);
                priceObject3.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject3);
                //y4
                JSONObject priceObject4 = new JSONObject();
                priceObject4.put("Did", "4");
                priceObject4.put("MenPrice", menPrice4);
                priceObject4.put("WomenPrice", womenPrice4);
                priceObject4.put("FamilyPrice", familyPrice4);
                priceObject4.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject4);
                //y5
                JSONObject priceObject5 = new JSONObject();
                priceObject5.put("Did", "5");
                priceObject5.put("MenPrice", menPrice5);
                priceObject5.put("WomenPrice", womenPrice5);
                priceObject5.put("FamilyPrice", familyPrice5);
                priceObject5.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject5);
                //y6
                JSONObject priceObject6 = new JSONObject();
                priceObject6.put("Did", "6");
                priceObject6.put("MenPrice", menPrice6);
                priceObject6.put("WomenPrice", womenPrice6);
                priceObject6.put("FamilyPrice", familyPrice6);
                priceObject6.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject6);
                //y7
                JSONObject priceObject7 = new JSONObject();
                priceObject7.put("Did", "7");
                priceObject7.put("MenPrice", menPrice7);
                priceObject7.put("WomenPrice", womenPrice7);
                priceObject7.put("FamilyPrice", familyPrice7);
                priceObject7.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject7);



                // Image names of non-empty slots, in slot order and without gaps. If only slots 1
                // and 3 hold names, the array has two objects: the ImageName of slot 1, then that
                // of slot 3. A slot cleared by confirmDeleteImage, or still waiting for its upload
                // response, is left out.
                JSONArray imagesArray = new JSONArray();


                if(this.imageName1 != null && !this.imageName1.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName1);
                    imagesArray.put(imageObject);
                }

                if(this.imageName2 != null && !this.imageName2.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName2);
                    imagesArray.put(imageObject);
                }

                if(this.imageName3 != null && !this.imageName3.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName3);
                    imagesArray.put(imageObject);
                }

                if(this.imageName4 != null && !this.imageName4.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName4);
                    imagesArray.put(imageObject);
                }

                if(this.imageName5 != null && !this.imageName5.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName5);
                    imagesArray.put(imageObject);
                }

                if(this.imageName6 != null && !this.imageName6.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName6);
                    imagesArray.put(imageObject);
                }

                if(this.imageName7 != null && !this.imageName7.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName7);
                    imagesArray.put(imageObject);
                }

                if(this.imageName8 != null && !this.imageName8.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName8);
                    imagesArray.put(imageObject);
                }




                // One FacilityId object per entry of facilityIds, in review order. An empty list
                // gives an empty array.
                JSONArray facilityArray = new JSONArray();
                for(int i=0;i<facilityIds.size();i++)
                {
                    JSONObject fcObject = new JSONObject();
                    fcObject.put("FacilityId", facilityIds.get(i));
                    facilityArray.put(fcObject);
                }

                // Top-level keys of the request. The logged string is exactly the body passed to
                // UpdateResortTask.
                jsonObject.put("UpdateResort", resortObject);
                jsonObject.put("UpdatePrices", priceArray);
                jsonObject.put("UpdateResortImages", imagesArray);
                jsonObject.put("UpdateResortFacility", facilityArray);
                Log.i("TAG", jsonObject.toString());

                // Passed as the single String argument that doInBackground reads from args[0].
                new UpdateResortTask().execute(jsonObject.toString());
            }
            catch (Exception e)
            {
                // A JSONException from put, or a NumberFormatException from the capacities, ends
                // here. The error is only printed and no task starts.
                e.printStackTrace();
            }
        }

        //Wedding Hall
        else if(resortType.contains("Wedding Hall"))
        {
            // Builds the same structure as the Banquet Hall branch but with ResortTypeId 1. The
            // three branches are separate copies, so a key added to one is sent only for that
            // type.
            try
            {
                JSONObject resortObject = new JSONObject();

                resortObject.put("ResortId", resortId);
                resortObject.put("ResortTypeId", "1");
                resortObject.put("CityId", cityId);
                resortObject.put("IsManAvailability", 1);
                resortObject.put("IsWomanAvailability", 1);
                resortObject.put("IsKitchenavailability", 1);
                resortObject.put("MinCapacity", Integer.parseInt(minCapacity));
                resortObject.put("MaxCapacity", Integer.parseInt(maxCapacity));
                resortObject.put("ResortName", resortName);
                resortObject.put("ResortName_Ar", resortNameAr);
                resortObject.put("Description_Ar", resortDescAr);
                resortObject.put("ResortAddress", resortAddress);
                resortObject.put("Latitude", latitude);
                resortObject.put("Longitude", longitude);
                resortObject.put("Description", resortDescEn);
                resortObject.put("HostId", hostId);
                resortObject.put("VatNumber", form1Nt);
                resortObject.put("BankName", bankName);
                resortObject.put("IbanNumber", ibanNumber);
                resortObject.put("vatavailability", availability);
                resortObject.put("AdvanceAmount", form1Sp);


                JSONArray priceArray = new JSONArray();

                //y1
                JSONObject priceObject1 = new JSONObject();
                priceObject1.put("Did", "1");
                priceObject1.put("MenPrice", menPrice1);
                priceObject1.put("WomenPrice", womenPrice1);
                priceObject1.put("FamilyPrice", familyPrice1);
                priceObject1.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject1);
                //y2
                JSONObject priceObject2 = new JSONObject();
                priceObject2.put("Did", "2");
                priceObject2.put("MenPrice", menPrice2);
                priceObject2.put("WomenPrice", womenPrice2);
                priceObject2.put("FamilyPrice", familyPrice2);
                priceObject2.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject2);
                //y3
                JSONObject priceObject3 = new JSONObject();
                priceObject3.put("Did", "3");
                priceObject3.put("MenPrice", menPrice3);
                priceObject3.put("WomenPrice", womenPrice3);
                priceObject3.put("FamilyPrice", familyPrice3);
                priceObject3.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject3);
                //y4
                JSONObject priceObject4 = new JSONObject();
                priceObject4.put("Did", "4");
                priceObject4.put("MenPrice", menPrice4);
                priceObject4.put("WomenPrice", womenPrice4);
                priceObject4.put("FamilyPrice", familyPrice4);
                priceObject4.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject4);
                //y5
                JSONObject priceObject5 = new JSONObject();
                priceObject5.put("Did", "5");
                priceObject5.put("MenPrice", menPrice5);
                priceObject5.put("WomenPrice", womenPrice5);
                priceObject5.put("FamilyPrice", familyPrice5);
                priceObject5.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject5);
                //y6
                JSONObject priceObject6 = new JSONObject();
                priceObject6.put("Did", "6");
                priceObject6.put("MenPrice", menPrice6);
                priceObject6.put("WomenPrice", womenPrice6);
                priceObject6.put("FamilyPrice", familyPrice6);
                priceObject6.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject6);
                //y7
                JSONObject priceObject7 = new JSONObject();
                priceObject7.put("Did", "7");
                priceObject7.put("MenPrice", menPrice7);
                priceObject7.put("WomenPrice", womenPrice7);
                priceObject7.put("FamilyPrice", familyPrice7);
                priceObject7.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject7);



                JSONArray imagesArray = new JSONArray();


                if(this.imageName1 != null && !this.imageName1.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName1);
                    imagesArray.put(imageObject);
                }

                if(this.imageName2 != null && !this.imageName2.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName2);
                    imagesArray.put(imageObject);
                }

                if(this.imageName3 != null && !this.imageName3.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName3);
                    imagesArray.put(imageObject);
                }

                if(this.imageName4 != null && !this.imageName4.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName4);
                    imagesArray.put(imageObject);
                }

                if(this.imageName5 != null && !this.imageName5.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName5);
                    imagesArray.put(imageObject);
                }

                if(this.imageName6 != null && !this.imageName6.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName6);
                    imagesArray.put(imageObject);
                }

                if(this.imageName7 != null && !this.imageName7.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName7);
                    imagesArray.put(imageObject);
                }

                if(this.imageName8 != null && !this.imageName8.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName8);
                    imagesArray.put(imageObject);
                }




                JSONArray facilityArray = new JSONArray();
                for(int i=0;i<facilityIds.size();i++)
                {
                    JSONObject fcObject = new JSONObject();
                    fcObject.put("FacilityId", facilityIds.get(i));
                    facilityArray.put(fcObject);
                }

                jsonObject.put("UpdateResort", resortObject);
                jsonObject.put("UpdatePrices", priceArray);
                jsonObject.put("UpdateResortImages", imagesArray);
                jsonObject.put("UpdateResortFacility", facilityArray);
                Log.i("TAG", jsonObject.toString());

                new UpdateResortTask().execute(jsonObject.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        //Resort
        else if(resortType.contains("Resort"))
        {
            // Reached only when the type contains neither Banquet Hall nor Wedding Hall. Any other
            // text containing Resort gets ResortTypeId 2.
            try
            {
                JSONObject resortObject = new JSONObject();

                resortObject.put("ResortId", resortId);
                resortObject.put("ResortTypeId", "2");
                resortObject.put("CityId", cityId);
                resortObject.put("IsManAvailability", 1);
                resortObject.put("IsWomanAvailability", 1);
                resortObject.put("IsKitchenavailability", 1);
                resortObject.put("MinCapacity", Integer.parseInt(minCapacity));
                resortObject.put("MaxCapacity", Integer.parseInt(maxCapacity));
                resortObject.put("ResortName", resortName);
                resortObject.put("ResortName_Ar", resortNameAr);
                resortObject.put("Description_Ar", resortDescAr);
                resortObject.put("ResortAddress", resortAddress);
                resortObject.put("Latitude", latitude);
                resortObject.put("Longitude", longitude);
                resortObject.put("Description", resortDescEn);
                resortObject.put("HostId", hostId);
                resortObject.put("VatNumber", form1Nt);
                resortObject.put("BankName", bankName);
                resortObject.put("IbanNumber", ibanNumber);
                resortObject.put("vatavailability", availability);
                resortObject.put("AdvanceAmount", form1Sp);


                JSONArray priceArray = new JSONArray();

                //y1
                JSONObject priceObject1 = new JSONObject();
                priceObject1.put("Did", "1");
                priceObject1.put("MenPrice", menPrice1);
                priceObject1.put("WomenPrice", womenPrice1);
                priceObject1.put("FamilyPrice", familyPrice1);
                priceObject1.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject1);
                //y2
                JSONObject priceObject2 = new JSONObject();
                priceObject2.put("Did", "2");
                priceObject2.put("MenPrice", menPrice2);
                priceObject2.put("WomenPrice", womenPrice2);
                priceObject2.put("FamilyPrice", familyPrice2);
                priceObject2.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject2);
                //y3
                JSONObject priceObject3 = new JSONObject();
                priceObject3.put("Did", "3");
                priceObject3.put("MenPrice", menPrice3);
                priceObject3.put("WomenPrice", womenPrice3);
                priceObject3.put("FamilyPrice", familyPrice3);
                priceObject3.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject3);
                //y4
                JSONObject priceObject4 = new JSONObject();
                priceObject4.put("Did", "4");
                priceObject4.put("MenPrice", menPrice4);
                priceObject4.put("WomenPrice", womenPrice4);
                priceObject4.put("FamilyPrice", familyPrice4);
                priceObject4.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject4);
                //y5
                JSONObject priceObject5 = new JSONObject();
                priceObject5.put("Did", "5");
                priceObject5.put("MenPrice", menPrice5);
                priceObject5.put("WomenPrice", womenPrice5);
                priceObject5.put("FamilyPrice", familyPrice5);
                priceObject5.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject5);
                //y6
                JSONObject priceObject6 = new JSONObject();
                priceObject6.put("Did", "6");
                priceObject6.put("MenPrice", menPrice6);
                priceObject6.put("WomenPrice", womenPrice6);
                priceObject6.put("FamilyPrice", familyPrice6);
                priceObject6.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject6);
                //y7
                JSONObject priceObject7 = new JSONObject();
                priceObject7.put("Did", "7");
                priceObject7.put("MenPrice", menPrice7);
                priceObject7.put("WomenPrice", womenPrice7);
                priceObject7.put("FamilyPrice", familyPrice7);
                priceObject7.put("kitchenprice", kitchenPrice);
                priceArray.put(priceObject7);



                JSONArray imagesArray = new JSONArray();


                if(this.imageName1 != null && !this.imageName1.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName1);
                    imagesArray.put(imageObject);
                }

                if(this.imageName2 != null && !this.imageName2.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName2);
                    imagesArray.put(imageObject);
                }

                if(this.imageName3 != null && !this.imageName3.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName3);
                    imagesArray.put(imageObject);
                }

                if(this.imageName4 != null && !this.imageName4.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName4);
                    imagesArray.put(imageObject);
                }

                if(this.imageName5 != null && !this.imageName5.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName5);
                    imagesArray.put(imageObject);
                }

                if(this.imageName6 != null && !this.imageName6.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName6);
                    imagesArray.put(imageObject);
                }

                if(this.imageName7 != null && !this.imageName7.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName7);
                    imagesArray.put(imageObject);
                }

                if(this.imageName8 != null && !this.imageName8.equals(""))
                {
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("ImageName", imageName8);
                    imagesArray.put(imageObject);
                }




                JSONArray facilityArray = new JSONArray();
                for(int i=0;i<facilityIds.size();i++)
                {
                    JSONObject fcObject = new JSONObject();
                    fcObject.put("FacilityId", facilityIds.get(i));
                    facilityArray.put(fcObject);
                }

                jsonObject.put("UpdateResort", resortObject);
                jsonObject.put("UpdatePrices", priceArray);
                jsonObject.put("UpdateResortImages", imagesArray);
                jsonObject.put("UpdateResortFacility", facilityArray);
                Log.i("TAG", jsonObject.toString());

                new UpdateResortTask().execute(jsonObject.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the JSON string built by submitResort to UPDATE_RESORT_URL and reports the outcome.
     * doInBackground returns the response body, the text no internet, or null, and onPostExecute
     * turns each into a toast or a dialog.
     */
    public class UpdateResortTask extends AsyncTask {

        String responseBody;
        InputStream responseStream = null;
        String networkStatus;
        ACProgressFlower progressDialog;

        /**
         * Captures the connectivity text on the UI thread and shows a progress flower, which
         * onPostExecute dismisses on every path.
         */
        @Override
        protected void onPreExecute()
        {
            networkStatus = NetworkUtils.getConnectivityStatusString(UpdatePhotosActivity.this);
            progressDialog = new ACProgressFlower.Builder(UpdatePhotosActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY)
                    .build();
            progressDialog.show();
        }


        /**
         * Returns the response body when a stream was read and no internet when offline. Otherwise
         * it returns responseBody, which is still null after any exception.
         */
        @Override
        protected Object doInBackground(Object[] args) {
            String status;
            // This text must match what NetworkUtils.getConnectivityStatusString returns when
            // offline. Otherwise the request is attempted anyway.
            if(!networkStatus.equalsIgnoreCase("Not connected to Internet")) {

                try
                {
                    // A fresh default client for each request, separate from the upload's
                    // httpClient field.
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost request = new HttpPost(ApiUrls.UPDATE_RESORT_URL);
                    // The JSON is encoded as UTF-8, so Arabic names and descriptions are sent as
                    // UTF-8 bytes.
                    StringEntity params = new StringEntity((String) args[0], "UTF-8");

                    request.setEntity(params);
                    // Headers mark both the request body and the expected reply as JSON.
                    request.setHeader("Accept", "application/json");
                    request.setHeader("Content-type", "application/json");

                    HttpResponse response = httpClient.execute(request);


                    // readStream reads this stream to its end and then closes it.
                    responseStream = response.getEntity().getContent();

                    if (responseStream != null) {
                        responseBody = readStream(responseStream);
                        Log.i("TAGs", "user response:" + responseBody);
                        // Returns here on success. An empty body returns the empty string, which
                        // onPostExecute reports as cannot reach server.
                        return responseBody;
                    }
                } catch (Exception e) {
                    // Logging the exception is itself wrapped, so a failure while logging does not
                    // escape doInBackground.
                    try {
                        Log.d("InputStream", e.getLocalizedMessage());
                    } catch (Exception squish) {
                        Log.e("Buffer Error", "Error converting result " + squish.toString());
                    }
                }


                Log.i("TAG", "user response:" + responseBody);


                // responseBody is null here when an exception occurred, and onPostExecute shows
                // cannot reach server for null.
                status = responseBody;
            }
            else
            {
                // Marker text that onPostExecute compares ignoring case.
                status = "no internet";
            }

            return status;

        }

        /**
         * Maps the result. Null or empty gives a cannot reach server toast, and no internet gives
         * the connection error toast. A JSON object holding a Success object gives the success
         * dialog, and any other JSON object shows its raw text in a dialog. Text that is not a
         * JSON object is only logged. The progress dialog is dismissed on every path.
         */
        @Override
        protected void onPostExecute(Object o) {
            String status = (String) o;
            if(status != null) {
                if (status.equalsIgnoreCase("no internet")) {
                    Toast.makeText(UpdatePhotosActivity.this,
                            R.string.str_connection_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // An empty body is treated the same as an unreachable server.
                    if (status.equals("")) {
                        Toast.makeText(UpdatePhotosActivity.this,
                                "cannot reach server", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        try {
                            // The body must be a JSON object. A JSON array or plain text throws
                            // here and goes to the outer catch.
                            JSONObject jsonObject = new JSONObject(status);
                            try
                            {

                                // getJSONObject throws when Success is missing or is not an
                                // object. Control then moves to the catch below, which shows the
                                // raw response instead.
                                JSONObject successObject = jsonObject.getJSONObject("Success");

                                AlertDialog.Builder adb = new AlertDialog.Builder(UpdatePhotosActivity.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                                adb.setView(dialogView);
                                // Not cancelable, so the dialog closes only through its OK button.
                                adb.setCancelable(false);

                                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
                                TextView dialogDesc = (TextView) dialogView.findViewById(R.id.desc);
                                TextView posButton = (TextView) dialogView.findViewById(R.id.pos_btn);
                                TextView ngtButton = (TextView) dialogView.findViewById(R.id.ngt_btn);

                                View vertLine = dialogView.findViewById(R.id.vert_line);

                                // Only one button is used; the negative button and its separator
                                // line are hidden.
                                ngtButton.setVisibility(View.GONE);
                                vertLine.setVisibility(View.GONE);


                                if (language.equalsIgnoreCase("En")) {
                                    dialogTitle.setText(getResources().getString(R.string.app_name));

                                    posButton.setText(getResources().getString(R.string.str_btn_ok));

                                    dialogDesc.setText("Update successful.");
                                } else {
                                    dialogTitle.setText(getResources().getString(R.string.app_name_ar));

                                    posButton.setText(getResources().getString(R.string.str_btn_ok_ar));

                                    dialogDesc.setText("تم التحديث بنجاح");
                                }


                                // OK dismisses the dialog and sets RESULT_OK for the activity that
                                // started this one. This activity stays open until the user leaves
                                // it.
                                posButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        setResult(RESULT_OK);
                                    }
                                });


                                // Stored in the shared field before it is shown, so the OK
                                // listener above dismisses this dialog.
                                dialog = adb.create();
                                dialog.show();




                        /* Set the dialog width to 85 percent of the screen width */
                                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                // Replaces the default window background with a transparent one,
                                // so only the inflated layout is drawn.
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // Copies the current window attributes, so only width and height
                                // change when they are set back.
                                wmlp.copyFrom(window.getAttributes());
                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int width = size.x;
                                // On a 1080 pixel wide display the dialog becomes (int)(1080 *
                                // 0.85) = 918 pixels wide; the height wraps its content.
                                wmlp.width = (int) (width * 0.85);
                                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(wmlp);


                            }
                            catch (JSONException jerror)
                            {
                                // Fallback for a JSON object without a Success object. The same
                                // dialog layout shows the raw response text, and OK only dismisses
                                // it without setting a result.
                                AlertDialog.Builder adb = new AlertDialog.Builder(UpdatePhotosActivity.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                                adb.setView(dialogView);
                                adb.setCancelable(false);

                                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
                                TextView dialogDesc = (TextView) dialogView.findViewById(R.id.desc);
                                TextView posButton = (TextView) dialogView.findViewById(R.id.pos_btn);
                                TextView ngtButton = (TextView) dialogView.findViewById(R.id.ngt_btn);

                                View vertLine = dialogView.findViewById(R.id.vert_line);

                                ngtButton.setVisibility(View.GONE);
                                vertLine.setVisibility(View.GONE);

                                if (language.equalsIgnoreCase("En"))
                                {
                                    dialogTitle.setText(getResources().getString(R.string.app_name));

                                    posButton.setText(getResources().getString(R.string.str_btn_ok));

                                    // The raw response is shown unchanged in both languages.
                                    dialogDesc.setText(status);
                                }
                                else
                                {
                                    dialogTitle.setText(getResources().getString(R.string.app_name_ar));

                                    posButton.setText(getResources().getString(R.string.str_btn_ok_ar));

                                    dialogDesc.setText(status);
                                }


                                posButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });


                                dialog = adb.create();
                                dialog.show();


                        /* Set the dialog width to 85 percent of the screen width */
                                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                wmlp.copyFrom(window.getAttributes());
                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                int width = size.x;
                                wmlp.width = (int) (width * 0.85);
                                wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(wmlp);


                            }

                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object, such as an HTML error
                            // page or a JSON array. The user sees nothing except the progress
                            // dialog closing.
                            e.printStackTrace();
                        }

                    }


                }
            }
            else
            {
                // Null means the request threw or returned no stream.
                Toast.makeText(UpdatePhotosActivity.this,
                        "cannot reach server", Toast.LENGTH_SHORT)
                        .show();
            }
            // Dismissed after whichever branch ran, including the one where only an exception was
            // logged.
            if(progressDialog != null)
            {
                progressDialog.dismiss();
            }
            super.onPostExecute(o);
        }
    }


    /**
     * Asks whether to clear one slot, with Yes and No in the current language. slot is zero-based:
     * cancelButton1 passes 0 and clears slot 1, and cancelButton8 passes 7 and clears slot 8. Yes
     * only resets the view to the empty placeholder, clears the name and hides the cancel button.
     * Nothing reaches the server until submit sends the image list without that name.
     */
    public void confirmDeleteImage(final int slot)
    {
        final AlertDialog.Builder adb = new AlertDialog.Builder(UpdatePhotosActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        adb.setView(dialogView);
        adb.setCancelable(false);

        TextView dialogDesc = (TextView) dialogView.findViewById(R.id.desc);
        TextView posButton = (TextView) dialogView.findViewById(R.id.pos_btn);
        TextView ngtButton = (TextView) dialogView.findViewById(R.id.ngt_btn);

        View vertLine = dialogView.findViewById(R.id.vert_line);


        String yesStr = "";
        String noStr = "";
        String message = "";

        if (language.equalsIgnoreCase("En")) {

            message = "Are you sure to delete the image?" ;
            yesStr = getResources().getString(R.string.str_btn_yes);
            noStr = getResources().getString(R.string.str_btn_no);
        } else {

            message = "هل أنت متأكد من حذف الصوره؟" ;
            yesStr = getResources().getString(R.string.str_btn_yes_ar);
            noStr = getResources().getString(R.string.str_btn_no_ar);
        }

        dialogDesc.setText(message);
        posButton.setText(yesStr);
        ngtButton.setText(noStr);


        // The dialog field already holds this dialog when Yes is tapped, because it is assigned
        // right after the listeners are set.
        posButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dialog.dismiss();

                // Emptying the name also lets the slot's photo tap open the picker again, and the
                // submit check no longer counts the slot.
                if(slot == 0)
                {
                    photoView1.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName1 = "";
                    cancelButton1.setVisibility(View.GONE);
                }
                else if(slot == 1)
                {
                    photoView2.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName2 = "";
                    cancelButton2.setVisibility(View.GONE);
                }
                else if(slot == 2)
                {
                    photoView3.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName3 = "";
                    cancelButton3.setVisibility(View.GONE);
                }
                else if(slot == 3)
                {
                    photoView4.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName4 = "";
                    cancelButton4.setVisibility(View.GONE);
                }
                else if(slot == 4)
                {
                    photoView5.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName5 = "";
                    cancelButton5.setVisibility(View.GONE);
                }
                else if(slot == 5)
                {
                    photoView6.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName6 = "";
                    cancelButton6.setVisibility(View.GONE);
                }
                else if(slot == 6)
                {
                    photoView7.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName7 = "";
                    cancelButton7.setVisibility(View.GONE);
                }
                else if(slot == 7)
                {
                    photoView8.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
                    imageName8 = "";
                    cancelButton8.setVisibility(View.GONE);
                }

            }
        });
        // No only dismisses the dialog; the slot is left unchanged.
        ngtButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog = adb.create();
        dialog.show();


         /* Set the dialog width to 85 percent of the screen width */
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        wmlp.copyFrom(window.getAttributes());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // On a 720 pixel wide display this gives (int)(720 * 0.85) = 612 pixels.
        wmlp.width = (int) (width * 0.85);
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
    }




    /**
     * Receives the picker result for request code 2. The image goes into the slot named by
     * selectedSlot, which the tap set before the picker opened. Cancelling the picker leaves every
     * slot unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 2:
                if (resultCode == RESULT_OK)
                {
                    // Only the single Uri from getData is read, even when the picker was opened
                    // with EXTRA_ALLOW_MULTIPLE.
                    Uri selectedImage = data.getData();

                    try
                    {
                        // If selectedSlot is outside 1 to 8, nothing is loaded, and
                        // showSelectedImage then does nothing either.
                        if(selectedSlot == 1)
                        {
                            // getBitmap decodes the full-size image; showSelectedImage shrinks it
                            // afterwards.
                            bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath1 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 2)
                        {
                            bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath2 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 3)
                        {
                            bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath3 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 4)
                        {
                            bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath4 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 5)
                        {
                            bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath5 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 6)
                        {
                            bitmap6 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath6 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 7)
                        {
                            bitmap7 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath7 = getPathFromUri(selectedImage);
                        }
                        else if(selectedSlot == 8)
                        {
                            bitmap8 = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            imagePath8 = getPathFromUri(selectedImage);
                        }


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // A load that failed leaves no new bitmap; a path lookup that fails after
                        // the load does not stop the upload.
                        if (selectedImage == null || e instanceof IOException) return;
                    }

                    // This runs after the try block unless loading the bitmap failed.
                    showSelectedImage();

                }
                break;
        }

    }


    /**
     * Reads the language and host id, inflates the English or Arabic layout, fills up to eight
     * slots from the listing's media, and wires the taps for picking, deleting and submitting. The
     * intent must carry a non-empty list under array, because resorts.get(0) is read without a
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);



        // The language defaults to En when none is stored. Any other stored value selects the
        // Arabic layout and the Arabic texts throughout this activity.
        languagePrefs = getSharedPreferences("LANGUAGE_PREFS", MODE_PRIVATE);
        language = languagePrefs.getString("language", "En");

        if(language.equalsIgnoreCase("En"))
        {
            setContentView(R.layout.activity_update_photos);
        }
        else
        {
            setContentView(R.layout.activity_update_photos_ar);
        }



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is hidden; onOptionsItemSelected handles the home arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //SharedPreferences preference
        hostPrefs = getSharedPreferences("HOST_PREFS", MODE_PRIVATE);
        hostPrefsEditor = hostPrefs.edit();
        // hostId defaults to 0 when no host is stored, and that value is then sent as HostId and
        // used in file names.
        hostId = hostPrefs.getString("hostId", "0");


        photosLayout3 = (LinearLayout)findViewById(R.id.photos3);
        photosLayout4 = (LinearLayout)findViewById(R.id.photos4);
        photoView1 = (ImageView)findViewById(R.id.resortImage1);
        photoView2 = (ImageView)findViewById(R.id.resortImage2);
        photoView3 = (ImageView)findViewById(R.id.resortImage3);
        photoView4 = (ImageView)findViewById(R.id.resortImage4);
        photoView5 = (ImageView)findViewById(R.id.resortImage5);
        photoView7 = (ImageView)findViewById(R.id.resortImage7);
        photoView6 = (ImageView)findViewById(R.id.resortImage6);
        photoView8 = (ImageView)findViewById(R.id.resortImage8);
        cancelButton1 = (ImageView)findViewById(R.id.image1Cancel);
        cancelButton2 = (ImageView)findViewById(R.id.image2Cancel);
        cancelButton3 = (ImageView)findViewById(R.id.image3Cancel);
        cancelButton4 = (ImageView)findViewById(R.id.image4Cancel);
        cancelButton5 = (ImageView)findViewById(R.id.image5Cancel);
        cancelButton6 = (ImageView)findViewById(R.id.image6Cancel);
        cancelButton7 = (ImageView)findViewById(R.id.image7Cancel);
        cancelButton8 = (ImageView)findViewById(R.id.image8Cancel);
        addMoreButton = (ImageView)findViewById(R.id.addmoreimages);


        // All eight slots are shown from the start and addMoreButton is hidden, so its listener
        // below only reapplies this state.
        photosLayout3.setVisibility(View.VISIBLE);
        photosLayout4.setVisibility(View.VISIBLE);
        addMoreButton.setVisibility(View.INVISIBLE);

        submitButton = (TextView)findViewById(R.id.tv_submit);




        resorts = (ArrayList<Product>) getIntent().getSerializableExtra("array");
        // Slot i+1 takes media element i, and elements past the eighth are ignored. With three
        // media items, slots 1 to 3 are filled, and slots 4 to 8 stay empty and open the picker
        // when tapped.
        for(int i=0;i<resorts.get(0).getMedia().size();i++)
        {
            if(i == 0)
            {
                // A getUrl value of 1 loads from IMAGE_BASE_URL and 2 loads from
                // SECOND_IMAGE_BASE_URL. Any other value loads nothing, yet the slot still gets
                // the file name and a visible cancel button. The placeholder shows while Glide
                // loads.
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView1);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView1);
                }

                // The stored name is the attachment's file name, so an untouched slot is sent
                // again as it came in UpdateResortImages.
                imageName1 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton1.setVisibility(View.VISIBLE);
            }
            else if(i == 1)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView2);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView2);
                }
                imageName2 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton2.setVisibility(View.VISIBLE);
            }
            else if(i == 2)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView3);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView3);
                }
                imageName3 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton3.setVisibility(View.VISIBLE);
            }
            else if(i == 3)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView4);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView4);
                }
                imageName4 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton4.setVisibility(View.VISIBLE);
            }
            else if(i == 4)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView5);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView5);
                }
                imageName5 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton5.setVisibility(View.VISIBLE);
            }
            else if(i == 5)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView6);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView6);
                }
                imageName6 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton6.setVisibility(View.VISIBLE);
            }
            else if(i == 6)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView7);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView7);
                }
                imageName7 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton7.setVisibility(View.VISIBLE);
            }
            else if(i == 7)
            {
                if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("1"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView8);
                }
                else if(((Attachment) resorts.get(0).getMedia().get(i)).getUrl().equals("2"))
                {
                    Glide.with(getApplicationContext()).load(ApiUrls.SECOND_IMAGE_BASE_URL+((Attachment) resorts.get(0).getMedia().get(i)).getFileName())
                            .placeholder(getResources().getDrawable(R.drawable.empty_photo))
                            .into(photoView8);
                }
                imageName8 = ((Attachment) resorts.get(0).getMedia().get(i)).getFileName();
                cancelButton8.setVisibility(View.VISIBLE);
            }
        }
        addMoreButton.setOnClickListener(new View.OnClickListener() { //add more images
            @Override
            public void onClick(View view)
            {
                photosLayout3.setVisibility(View.VISIBLE);
                photosLayout4.setVisibility(View.VISIBLE);
                addMoreButton.setVisibility(View.INVISIBLE);
            }
        });


        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Opens the picker only for an empty slot; a filled slot must first be cleared
                // through its cancel button. selectedSlot is set before the permission request, so
                // onRequestPermissionsResult and onActivityResult apply to this slot.
                if(imageName1.equals(""))
                {
                    selectedSlot = 1;
                    // On API 23 and later, storage permission is checked at run time. Without it,
                    // a request with code 5 is made instead of opening the picker, and
                    // onRequestPermissionsResult opens the picker once the permission is granted.
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            // Slot 1 opens the chooser without EXTRA_ALLOW_MULTIPLE, unlike slots
                            // 2 to 8 and the permission callback.
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Request code 2 is the one onActivityResult handles.
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });
        // Slot 2 follows the slot 1 flow with its own name and selectedSlot 2.
        photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                if(imageName2.equals(""))
                {
                    selectedSlot = 2;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            // EXTRA_ALLOW_MULTIPLE lets the picker offer several images, but
                            // onActivityResult reads only getData.
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });
        photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Logs the slot 3 name before the empty check, then follows the same flow with
                // selectedSlot 3.
                Log.i("TAG", "imageName3 "+ imageName3);
                if(imageName3.equals(""))
                {
                    selectedSlot = 3;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{


                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }

                }

            }
        });
        // Slot 4 follows the same flow with selectedSlot 4; slots 5, 6 and 7 below repeat it with
        // their own numbers.
        photoView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageName4.equals(""))
                {
                    selectedSlot = 4;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });
        photoView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageName5.equals(""))
                {
                    selectedSlot = 5;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });
        photoView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageName6.equals(""))
                {
                    selectedSlot = 6;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });
        photoView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageName7.equals(""))
                {
                    selectedSlot = 7;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });
        // Slot 8 is the last slot and follows the same flow with selectedSlot 8.
        photoView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imageName8.equals(""))
                {
                    selectedSlot = 8;
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        // Marshmallow+
                        if (!hasStoragePermission())
                        {
                            requestPermissions(storagePermissions, 5);

                        }
                        else{

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }

                    }
                    else
                    {
                        //open gallery to choose photos

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); //to select multiple images
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                    }
                }

            }
        });



        // Cancel buttons pass zero-based slot indexes to confirmDeleteImage, one less than their
        // own numbers.
        cancelButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(0);
            }
        });
        cancelButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(1);
            }
        });
        cancelButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(2);
            }
        });
        cancelButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(3);
            }
        });
        cancelButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(4);
            }
        });
        cancelButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(5);
            }
        });
        cancelButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(6);
            }
        });
        cancelButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDeleteImage(7);
            }
        });


        // Submit is refused with a one-button dialog while all eight names are empty; otherwise
        // submitResort builds and sends the request. A slot whose upload has not yet returned a
        // name counts as empty here.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(imageName1.equals("") && imageName2.equals("") && imageName3.equals("") && imageName4.equals("") && imageName5.equals("")
                        && imageName6.equals("") && imageName7.equals("") && imageName8.equals(""))
                {

                    final AlertDialog.Builder adb = new AlertDialog.Builder(UpdatePhotosActivity.this);
                    View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog, null);
                    adb.setView(dialogView);
                    adb.setCancelable(false);

                    TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
                    TextView dialogDesc = (TextView) dialogView.findViewById(R.id.desc);
                    TextView posButton = (TextView) dialogView.findViewById(R.id.pos_btn);
                    TextView ngtButton = (TextView) dialogView.findViewById(R.id.ngt_btn);

                    View vertLine = dialogView.findViewById(R.id.vert_line);

                    ngtButton.setVisibility(View.GONE);
                    vertLine.setVisibility(View.GONE);



                    if (language.equalsIgnoreCase("En")) {
                        dialogTitle.setText(getResources().getString(R.string.app_name));

                        posButton.setText(getResources().getString(R.string.str_btn_ok));

                        dialogDesc.setText("Please upload atleast one Photo");
                    } else {
                        dialogTitle.setText(getResources().getString(R.string.app_name_ar));

                        posButton.setText(getResources().getString(R.string.str_btn_ok_ar));

                        dialogDesc.setText("يرجى تحميل صورة واحدة على الأقل");
                    }


                    posButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    // Stored in the shared field before it is shown, so the OK listener dismisses
                    // this dialog.
                    dialog = adb.create();
                    dialog.show();




                        /* Set the dialog width to 85 percent of the screen width */
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    Window window = dialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    wmlp.copyFrom(window.getAttributes());
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    // On a 1440 pixel wide display this gives (int)(1440 * 0.85) = 1224 pixels.
                    wmlp.width = (int) (width * 0.85);
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(wmlp);
                }
                else
                {
                    submitResort();
                }
            }
        });


    }

    /**
     * The toolbar home arrow acts like the back button; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    /**
     * Handles request code 5 from the photo taps. It checks the permission directly rather than
     * reading grantResults. When the permission is granted, it opens the picker for the slot
     * already stored in selectedSlot, with EXTRA_ALLOW_MULTIPLE set whatever the slot.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 5:
                if (hasStoragePermission())
                {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                }

                else {
                    // A denial shows a long toast in English whatever the language, and the slot
                    // stays empty.
                    Toast.makeText(getApplicationContext(), "Storage permission denied, Unable to select pictures", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
