/*
 * Shows the room types available for a stay. Arrival date, departure date, person count and
 * category come from the launching Intent, and the first three are displayed. All four are posted
 * with a stored key to the "cekroomrate" endpoint, whose base URL is read from the
 * "BookingSetting" preferences. ConnectToServer blocks the screen with a progress dialog, runs the
 * request off the UI thread and parses the JSON reply into roomList, which the list adapter and
 * the row click handler both read by position. Tapping a row opens DetailKamarActivity for that
 * room, and every failure path ends in a message dialog.
 */
package com.jalvotra.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvotra.hotel.util.LazyAdapter;
import com.jalvotra.hotel.util.MessageDialog;
import com.jalvotra.hotel.util.MyWebService;
import com.jalvotra.hotel.util.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CekRoomActivity extends AppCompatActivity {

    private Activity activity;
    private static final String DEBUG_TAG = "CekRoomActivity";

    /**
     * Rebuilt on each reply, and its order is the list order, so the click handler can index it
     * directly with the clicked position.
     */
    ArrayList<HashMap<String, String>> roomList;
    LazyAdapter adapter;
    ListView list;
    SharedPreferences sharedpreferences;
    private TransparentProgressDialog progress;
    String url_request;
    /**
     * These constants are read back by the click handler, so they must equal the literal keys that
     * onPostExecute uses when filling each room map.
     */
    public static final String KEY_IMAGE_URL = "gbr_utama";
    public static final String KEY_NAMA_JENIS = "nama_jenis";
    public static final String KEY_HARGA = "hargaafter";
    public static final String KEY_DESKRIPSI = "deskripsi";
    private MessageDialog msg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_room);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Pilihan Tersedia");
        actionBar.setDisplayUseLogoEnabled(true);
        msg = new MessageDialog();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the Intent carries no extras, so this screen must be started
        // with all four values set.
        String tgldatang = extras.getString("VAR_TGLDATANG");
        String tglpergi = extras.getString("VAR_TGLPERGI");
        String person = extras.getString("VAR_PERSON");
        String idket = extras.getString("ID_KATEGORI");

        TextView txtTglDatang = (TextView)findViewById(R.id.txtTglDatang);
        TextView txtTglPergi = (TextView)findViewById(R.id.txtTglPergi);
        TextView txtPerson = (TextView)findViewById(R.id.txtPerson);

        txtTglDatang.setText(tgldatang);
        txtTglPergi.setText(tglpergi);
        txtPerson.setText(person);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
        // The endpoint name is appended straight to the stored base; if "url_service" was never
        // saved, the URL is just "cekroomrate".
        url_request = sharedpreferences.getString("url_service", "")+"cekroomrate";
        // doInBackground reads these by index (0 URL, 1 arrival, 2 departure, 3 persons, 4
        // category), so their order must not change.
        new ConnectToServer().execute(url_request, tgldatang, tglpergi, person, idket);

    }

    private class ConnectToServer extends AsyncTask<String, String, String> {
        JSONObject json = null, c;
        JSONArray jlist = null;
        String strResponse = "";
        /**
         * Ends as the smallest stok across the rooms, but never above 100; for example, stok
         * values "7" and "3" leave 3.
         */
        int maxstok = 100;

        @Override
        protected void onPreExecute() {
            // Stored in the activity field so onPostExecute can dismiss it; it cannot be
            // cancelled, so the user waits for the reply.
            progress = new TransparentProgressDialog(CekRoomActivity.this, "Mohon Tunggu...", R.drawable.loading);
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String...args) {
            try {
                // The 2 is only an initial capacity; the list grows to hold all five parameters.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("keyid", sharedpreferences.getString("keyid", "")));
                nameValuePairs.add(new BasicNameValuePair("tgldatang", args[1]));
                nameValuePairs.add(new BasicNameValuePair("tglpergi", args[2]));
                nameValuePairs.add(new BasicNameValuePair("person", args[3]));
                nameValuePairs.add(new BasicNameValuePair("id_kategori", args[4]));

                strResponse = MyWebService.callHttpRequestGeneral(args[0], "POST", nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request is turned into the same JSON shape as a server reply, with
                // status "exception". JSONObject.quote escapes the message so the string stays
                // valid JSON, and onPostExecute then shows its "input" field.
                strResponse = "{\"status\":\"exception\",\"input\":"+JSONObject.quote(e.toString())+"}";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String jsonString) {

            // Dismissed before parsing, so the dialog also closes when parsing throws.
            if (progress.isShowing()) { progress.dismiss(); }
            Log.d(DEBUG_TAG, "jsonString : "+jsonString);
            try {
                json = new JSONObject(jsonString);
                roomList = new ArrayList<HashMap<String, String>>();
                // A "success" status carries the room array in "msg". "exception" comes from
                // doInBackground, and any other status carries its error text in "msg".
                if(json.getString("status").equals("success")){
                    Log.d(DEBUG_TAG, "SUKSES KESINI");
                    jlist = json.getJSONArray("msg");
                    // An empty array shows a dialog and the inline error text; no adapter is
                    // attached in that case.
                    if(jlist.length()<1){
                        msg.MessageDialog(CekRoomActivity.this, CekRoomActivity.this.getResources().getString(R.string.app_name), "Data Tidak Tersedia");
                        TextView txterror = (TextView)findViewById(R.id.txterror);
                        txterror.setText("Data Tidak Tersedia\nSilakan Pilih Tanggal Lain.");
                        txterror.setVisibility(View.VISIBLE);
                    }else{
                        for(int i = 0; i < jlist.length(); i++){
                            c = jlist.getJSONObject(i);
                            String kodeJenis = c.getString("kode_jenis");
                            String namaJenis = c.getString("nama_jenis");
                            String hargaBefore = c.getString("hargabefore");
                            String disc = c.getString("disc");
                            String hargaAfter = c.getString("hargaafter");
                            String stok = c.getString("stok");
                            String deskripsi = c.getString("deskripsi");
                            String gbrUtama = c.getString("gbr_utama");
                            String kapasitas = c.getString("kapasitas");

                            HashMap<String, String> room = new HashMap<String, String>();
                            room.put("kode_jenis", kodeJenis);
                            room.put("nama_jenis", namaJenis);
                            room.put("hargabefore", hargaBefore);
                            // Stored under "diskon" rather than the server's "disc"; the click
                            // handler reads it back under "diskon".
                            room.put("diskon", disc);
                            room.put("hargaafter", hargaAfter);
                            room.put("stok", stok);
                            room.put("deskripsi", deskripsi);
                            // The server returns only a file name, so the "url_image" base from
                            // preferences is prefixed to form the full image URL.
                            room.put(KEY_IMAGE_URL, sharedpreferences.getString("url_image", "") +gbrUtama);

                            roomList.add(room);

                            // This keeps a running minimum; Integer.parseInt needs stok to be a
                            // decimal integer string.
                            if(maxstok > Integer.parseInt(stok)){
                                maxstok = Integer.parseInt(stok);
                            }
                        }
                        list=(ListView)findViewById(R.id.list);
                        adapter =new LazyAdapter(CekRoomActivity.this, roomList);
                        list.setAdapter(adapter);
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                HashMap<String, String> room = roomList.get(position);
                                Intent in = new Intent(CekRoomActivity.this, DetailKamarActivity.class);
                                in.putExtra("VAR_KODE_JENIS", room.get("kode_jenis"));
                                in.putExtra("VAR_NAMA_JENIS", room.get(KEY_NAMA_JENIS));
                                in.putExtra("VAR_DESKRIPSI", room.get(KEY_DESKRIPSI));
                                in.putExtra("VAR_GBR_UTAMA", room.get(KEY_IMAGE_URL));
                                in.putExtra("VAR_DISC", room.get("diskon"));
                                // The category is copied from this activity's own launching
                                // Intent, not from the room map.
                                in.putExtra("ID_KATEGORI", getIntent().getStringExtra("ID_KATEGORI"));
                                startActivity(in);
                            }
                        });
                    }

                }else if (json.getString("status").equals("exception")) {
                    msg.MessageDialog(CekRoomActivity.this, CekRoomActivity.this.getResources().getString(R.string.app_name), json.getString("input"));
                } else {
                    msg.MessageDialog(CekRoomActivity.this, CekRoomActivity.this.getResources().getString(R.string.app_name), json.getString("msg"));
                }
            }
            catch (JSONException e)
            {
                Log.d(DEBUG_TAG, "JSONException : "+e.toString());
                msg.MessageDialog(CekRoomActivity.this, CekRoomActivity.this.getResources().getString(R.string.app_name), "JSONException : "+e.toString());
                e.printStackTrace();
            }
            catch (NullPointerException e){
                Log.d(DEBUG_TAG, "NullPointerException : "+e.toString());
                msg.MessageDialog(CekRoomActivity.this, CekRoomActivity.this.getResources().getString(R.string.app_name), "Tidak bisa terhubung ke server");

                e.printStackTrace();
                findViewById(R.id.failurelayer).setVisibility(View.VISIBLE);
                Button btnulang = (Button)findViewById(R.id.btncobalagi);
                btnulang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry finishes this screen and starts it again with the same Intent,
                        // so onCreate reruns the request with the same extras.
                        CekRoomActivity.this.finish();
                        CekRoomActivity.this.startActivity(CekRoomActivity.this.getIntent());
                    }
                });
            }
        }

    }

}
