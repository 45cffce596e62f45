/*
 * Shows one room type in detail. Name, description and main image are displayed at once from the
 * Intent extras. The room code is then posted to "getdetailroom", and the reply adds the server
 * description, a facility list, an image slider and a booking button, which is shown only when the
 * room is reported available. The booking button reopens CekRoomActivity with the dates stored in
 * preferences and this room's code, name and category, then finishes this screen.
 * SlidePictureAdapter turns the reply's image URLs into full-size ViewPager pages, and errors are
 * shown through MessageDialog.
 */
package com.jalvotra.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.hotel.util.ImageLoader;
import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailKamarActivity extends AppCompatActivity {

    Button btnbooknow;
    String DEBUG_TAG = "DetailKamarActivity";
    SharedPreferences SP;
    public ImageLoader imageLoader;
    ViewPager vpimgkamar;
    MessageDialog msg;
    /**
     * Each map holds only a "gbr_kamar" image URL; the list is rebuilt in onPostExecute and handed
     * to the slider adapter.
     */
    ArrayList<HashMap<String, String>> room;
    /**
     * Kept as fields because the background task fills them in after onCreate has returned.
     */
    TextView textDeskripsi, textFasilitas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_kamar);
        getSupportActionBar().setTitle("Detail Kamar");

        SP = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        msg = new MessageDialog();
        imageLoader=new ImageLoader(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Declared final so the booking button's listener can capture them.
        final String kodejenis = extras.getString("VAR_KODE_JENIS");
        final String namajenis = extras.getString("VAR_NAMA_JENIS");
        final String deskripsi = extras.getString("VAR_DESKRIPSI");
        final String gbrutama = extras.getString("VAR_GBR_UTAMA");
        final String disc = extras.getString("VAR_DISC");
        final String idkategori = extras.getString("ID_KATEGORI");

        TextView textNama = (TextView)findViewById(R.id.detail_nama_jenis);
        textDeskripsi = (TextView)findViewById(R.id.detail_deskripsi);
        textFasilitas = (TextView)findViewById(R.id.detail_fasilitas);
        ImageView imgKamar = (ImageView)findViewById(R.id.img_kamar);
        vpimgkamar = (ViewPager)findViewById(R.id.vpimgkamar);
        btnbooknow = (Button)findViewById(R.id.btnbooknow);
        btnbooknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(DetailKamarActivity.this, CekRoomActivity.class);
                Bundle extras = new Bundle();
                // The dates come from preferences, not from this Intent; they are empty strings if
                // they were never stored.
                extras.putString("VAR_TGLDATANG", SP.getString("tgldatang",""));
                extras.putString("VAR_TGLPERGI", SP.getString("tglpergi", ""));
                extras.putString("VAR_KODE_JENIS", kodejenis);
                extras.putString("VAR_NAMA_JENIS", namajenis);
                extras.putString("ID_KATEGORI", idkategori);
                // Person count and room count are always sent as "1", whatever was chosen earlier.
                extras.putString("VAR_PERSON", "1");
                extras.putString("VAR_JML_ROOM", "1");
                in.putExtras(extras);
                DetailKamarActivity.this.startActivity(in);
                // Finishing here means Back from the next screen does not return to this detail
                // view.
                DetailKamarActivity.this.finish();
            }
        });


        textNama.setText(namajenis);
        textDeskripsi.setText(deskripsi);
        // The main image from the list row is shown right away, before the detail request returns.
        imageLoader.DisplayImage(gbrutama, imgKamar);

        String url_detail = SP.getString("url_service", "")+"getdetailroom";
        // doInBackground reads args[0] as the URL and args[1] as the room code.
        new getdetailroom().execute(url_detail, kodejenis);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_kamar_toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_close:
                // The close action behaves the same as the Back key.
                super.onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Being static, the adapter holds no hidden reference to the activity; it receives one
     * explicitly, and its image loader uses the application context.
     */
    private static class SlidePictureAdapter extends PagerAdapter {

        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        /**
         * Static, so all instances share it, and each constructor call replaces it.
         */
        private static LayoutInflater inflater = null;
        public ImageLoader imageLoader;

        public SlidePictureAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
            this.activity = activity;
            data=items;
            inflater = (LayoutInflater)this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(this.activity.getApplicationContext());

        }
        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            HashMap<String, String> hasil = data.get(position);

            ImageView imageView = new ImageView(activity.getApplicationContext());

            imageLoader.DisplayImage(hasil.get("gbr_kamar"), imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageParams);

            RelativeLayout pageLayout = new RelativeLayout(
                    activity.getApplicationContext());
            RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            pageLayout.setLayoutParams(pageParams);
            pageLayout.addView(imageView);
            pageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The page must be added to the container and also returned; destroyItem later removes
            // the same object, cast back to RelativeLayout.
            container.addView(pageLayout);
            return pageLayout;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }
    private class getdetailroom extends AsyncTask<String, String, String> {
        JSONObject json, jdetail=null, jroom;
        JSONArray jfasilitas, jgambar = null;
        String strResponse = "";
        int count=0;

        /**
         * No progress dialog is shown, so the values from the extras stay visible while the
         * request runs.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String...args) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("keyid", SP.getString("keyid", "")));
                nameValuePairs.add(new BasicNameValuePair("kodejenis", args[1]));
                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
                // Same exception-to-JSON conversion as in CekRoomActivity, so onPostExecute can
                // show the "input" text.
                strResponse = "{\"status\":\"exception\",\"input\":"+JSONObject.quote(e.toString())+"}";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {

            try {
                Log.d(DEBUG_TAG, "jsonString : "+jsonString);
                json = new JSONObject(jsonString);
                room = new ArrayList<HashMap<String, String>>();

                if(json.getString("status").equals("success")){
                    jroom = json.getJSONObject("msg");
                    jdetail = jroom.getJSONObject("detail");
                    jfasilitas = jroom.getJSONArray("fasilitas");
                    jgambar = jroom.getJSONArray("listgambar");

                    // getBoolean throws JSONException when "tersedia" is missing or not a boolean.
                    // The button is only ever made visible here, never hidden.
                    if((jdetail.getBoolean("tersedia"))==true){
                        btnbooknow.setVisibility(View.VISIBLE);

                    }
                    if(jdetail != null){
                        // The server's description replaces the one passed in the extras.
                        textDeskripsi.setText(jdetail.getString("deskripsi_jenis"));
                    }

                    if(jfasilitas.length()>0){
                        for(int f = 0; f < jfasilitas.length(); f++) {
                            // Each facility is appended on its own line after the view's current
                            // text; for example, ["AC","TV"] appended to empty text gives
                            // "AC\nTV\n".
                            String txfas = textFasilitas.getText().toString()+jfasilitas.getString(f)+"\n";
                            textFasilitas.setText(txfas);
                        }
                    }

                    // The slider and its navigation bar are set up only when at least one image
                    // URL came back.
                    if(jgambar.length()>0){
                        for(int g = 0; g < jgambar.length(); g++) {
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put("gbr_kamar", jgambar.getString(g));
                            room.add(item);
                        }
                        SlidePictureAdapter slidePictureAdapter = new SlidePictureAdapter(DetailKamarActivity.this, room);
                        vpimgkamar.setAdapter(slidePictureAdapter);
                        RelativeLayout relnavigation = (RelativeLayout)findViewById(R.id.relnavigation);
                        relnavigation.setVisibility(View.VISIBLE);

                    }

                }else if (json.getString("status").equals("exception")) {
                    msg.MessageDialog(DetailKamarActivity.this, DetailKamarActivity.this.getResources().getString(R.string.app_name), json.getString("input"));
                } else {
                    msg.MessageDialog(DetailKamarActivity.this, DetailKamarActivity.this.getResources().getString(R.string.app_name), json.getString("msg"));
                }
            }
            catch (JSONException e)
            {
                Log.d(DEBUG_TAG, "JSONException : "+e.toString());
                msg.MessageDialog(DetailKamarActivity.this, DetailKamarActivity.this.getResources().getString(R.string.app_name), "JSONException : "+e.toString());
                e.printStackTrace();
            }
            catch (NullPointerException e){
                // Any NullPointerException while handling the reply is reported as a connection
                // problem.
                Log.d(DEBUG_TAG, "NullPointerException : "+e.toString());
                msg.MessageDialog(DetailKamarActivity.this, DetailKamarActivity.this.getResources().getString(R.string.app_name), "Tidak bisa terhubung ke server\nCek pengaturan koneksi");
                e.printStackTrace();

            }
        }
    }
}
