/*
 * Adapts a list of string maps, one per room type, to list rows that show the name, the price
 * prefixed with "Rp ", the description, and an image fetched through ImageLoader from the map's
 * image URL. The maps are read with CekRoomActivity's keys. The adapter keeps the caller's list
 * itself rather than a copy. Recycled row views are bound again, and ImageLoader drops an image
 * that was still loading for the view's earlier URL.
 */
package com.jalvotra.hotel.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.hotel.CekRoomActivity;
import com.jalvotra.hotel.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The availability list's adapter: one row a room type, with its image, name, price and
 * description. Images load through ImageLoader.
 */
public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * One loader serves every row, so its view-to-URL map covers all row views, and a recycled
     * view's newer URL replaces the older one.
     */
    private ImageLoader imageLoader;

    public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        // ImageLoader's constructor ignores the context it is given.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow positions rather than the rooms in
        // them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding the row to it.
            vi = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
        }
        HashMap<String, String> room = data.get(position);
        ((TextView) vi.findViewById(R.id.nama_jenis)).setText(room.get(CekRoomActivity.KEY_NAMA_JENIS));
        ((TextView) vi.findViewById(R.id.harga)).setText("Rp " + room.get(CekRoomActivity.KEY_HARGA));
        ((TextView) vi.findViewById(R.id.deskripsi)).setText(room.get(CekRoomActivity.KEY_DESKRIPSI));
        // This runs on reused rows too. DisplayImage first shows the loading placeholder and
        // records this URL, so a late image for the row's earlier room is discarded when it
        // arrives.
        imageLoader.DisplayImage(room.get(CekRoomActivity.KEY_IMAGE_URL), (ImageView) vi.findViewById(R.id.gbr_utama));
        return vi;
    }
}
