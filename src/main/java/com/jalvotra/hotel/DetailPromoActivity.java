/*
 * Shows one promotion picked by index from a JSON list cached in the "BookingSetting" preferences,
 * and lets the user choose arrival and departure dates that are written back to those same
 * preferences. onCreate reads the promo, fills the views, stores the promo start date as both
 * dates and seeds mYear/mMonth/mDay. Tapping a date view calls showDialog with id 1 or 2. The
 * matching listener formats the picked date as dd/MM/yyyy and saves it. Both dialogs share the
 * three date fields.
 */
package com.jalvotra.hotel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.hotel.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPromoActivity extends AppCompatActivity{
    ImageLoader imageLoader;
    TextView tglpergi,tgldatang;
    SharedPreferences sharedpreferences;
    /**
     * Picker state: a full year, a zero-based month as DatePickerDialog expects, and a day of
     * month.
     */
    int mYear, mMonth, mDay;
    SimpleDateFormat dateFormatter ;
    /**
     * Maps a zero-based month index to its two-digit month number, so index 0 gives "01".
     */
    private String[] arrMonthNum = { "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_promo);
        tgldatang = (TextView) findViewById(R.id.tgldatang);
        tglpergi = (TextView) findViewById(R.id.tglpergi);
        tgldatang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });
        tglpergi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(2);
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Position of the promo within promolist, kept as text and parsed as an int below.
        String pos = extras.getString("position_promo");

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        sharedpreferences = getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);

        try {
            // Text that is not a JSON array throws JSONException, which is caught at the end,
            // leaving the views empty and the date fields at zero.
            JSONArray promolist = new JSONArray(sharedpreferences.getString("promolist", ""));
            JSONObject p = promolist.getJSONObject(Integer.parseInt(pos));

            imageLoader=new ImageLoader(this);
            ImageView imgpromo = (ImageView) findViewById(R.id.promodetailimg);
            TextView judulpromo = (TextView) findViewById(R.id.promodetailjudul);
            TextView periodepromo = (TextView) findViewById(R.id.promodetailperiode);
            TextView deskpromo = (TextView) findViewById(R.id.promodetaildesk);
            // The start date is taken as year-month-day separated by dashes, so pdate holds year,
            // month and day in that order.
            String[] pdate = p.getString("tgl_mulai_promo").split("-");


            SharedPreferences.Editor editor = sharedpreferences.edit();
            // Both stored dates start at the promo start date, reordered to day/month/year to
            // match dateFormatter; the date TextViews are not set here.
            editor.putString("tgldatang", pdate[2]+"/"+pdate[1]+"/"+pdate[0]);
            editor.putString("tglpergi", pdate[2]+"/"+pdate[1]+"/"+pdate[0]);
            editor.apply();

            imageLoader.DisplayImage(p.getString("gbr_promo"), imgpromo);
            judulpromo.setText(p.getString("judul_promo"));
            periodepromo.setText(p.getString("tgl_mulai_promo") + " - " + p.getString("tgl_akhir_promo"));
            deskpromo.setText(p.getString("deskripsi_promo"));

            mYear = Integer.parseInt(pdate[0]);
            // Subtracting one turns the month into the zero-based form the pickers need.
            mMonth = Integer.parseInt(pdate[1]) - 1;
            mDay = Integer.parseInt(pdate[2]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Dialog onCreateDialog(int d) {
        // Id 1 picks the arrival date and id 2 the departure date. Both start from the current
        // shared fields, and any other id yields no dialog.
        if (d == 1) {
            return new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
        } else if (d == 2) {
            return new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener1 =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // The day is padded to two digits, so 7 becomes "07". The month string is
                    // already two digits, so padding it changes nothing.
                    String sdate = LPad("" + mDay, "0", 2) +"/" + LPad(arrMonthNum[mMonth], "0", 2) + "/" + mYear;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("tgldatang", sdate);
                    tgldatang.setText(sdate);
                    try {
                        // Reparsing the new arrival date lets Calendar add one day, so the stored
                        // departure becomes the next day; 31/12 rolls over to 01/01 of the next
                        // year. The departure TextView is not updated.
                        Date date2 = dateFormatter.parse(sdate);
                        Calendar cal2 = Calendar.getInstance();
                        cal2.setTime(date2);
                        cal2.add(Calendar.DATE, 1);
                        editor.putString("tglpergi", dateFormatter.format(cal2.getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // commit writes both keys together. If parsing failed, only the arrival date
                    // is saved.
                    editor.commit();

                }
            };

    private DatePickerDialog.OnDateSetListener mDateSetListener2 =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    // Saves only the departure date, with no check against the arrival date.
                    String sdate =  LPad("" + mDay, "0", 2) +"/" + LPad(arrMonthNum[mMonth], "0", 2) + "/" + mYear;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("tglpergi", sdate);
                    editor.commit();
                    tglpergi.setText(sdate);
                }
            };

    /**
     * Prepends spad until s reaches len characters. A string that is already len or longer is
     * returned unchanged.
     */
    private String LPad(String s, String spad, int len){
        String sret = s;
        for(int i=sret.length();i<len;i++)
            sret = spad + sret;

        return sret;
    }
}
