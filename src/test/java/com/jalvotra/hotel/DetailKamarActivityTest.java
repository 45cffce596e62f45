/*
 * Opens DetailKamarActivity for a room type code, with the extras the room list sends. It checks
 * the details fetched from HotelService, the book button and close item, and how request failures
 * are reported. The name shown is the name extra, while the description shown differs from the
 * description extra, so the description comes from the service's answer.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DetailKamarActivityTest extends AppTest {

    /**
     * The name and description extras are built from the code, so the text that comes from extras
     * can be told apart from fetched text.
     */
    DetailKamarActivity open(String kodejenis) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailKamarActivity.class)
                .putExtra("VAR_KODE_JENIS", kodejenis).putExtra("VAR_NAMA_JENIS", "Kamar " + kodejenis)
                .putExtra("VAR_DESKRIPSI", "Deskripsi " + kodejenis)
                .putExtra("VAR_GBR_UTAMA", service.url() + "img/dlx.png").putExtra("VAR_DISC", "10")
                .putExtra("ID_KATEGORI", "1");
        return Robolectric.buildActivity(DetailKamarActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRoomTypeAndBooksIt() {
        // When booking, the stay dates are taken from the settings, as the started intent below
        // carries these values.
        settings.edit().putString("tgldatang", "30/12/2026").putString("tglpergi", "01/01/2027").commit();
        DetailKamarActivity activity = open("DLX");

        assertEquals("Kamar DLX", text(activity, R.id.detail_nama_jenis));
        assertEquals("Kamar luas dengan pemandangan kota.", text(activity, R.id.detail_deskripsi));
        // Facilities are joined with a newline after each one, including the last.
        assertEquals("AC\nTV\nWi-Fi\nMinibar\n", text(activity, R.id.detail_fasilitas));
        // This type has two gallery pictures, and the navigation bar is shown with them.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpimgkamar)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relnavigation).getVisibility());
        assertEquals(0xFF34A853, image(activity.getWindow().getDecorView(), R.id.img_kamar));

        activity.findViewById(R.id.btnbooknow).performClick();
        assertTrue(activity.isFinishing());
        Intent cekRoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(CekRoomActivity.class.getName(), cekRoom.getComponent().getClassName());
        assertEquals("30/12/2026", cekRoom.getStringExtra("VAR_TGLDATANG"));
        assertEquals("01/01/2027", cekRoom.getStringExtra("VAR_TGLPERGI"));
        // The guest count sent onward is "1".
        assertEquals("1", cekRoom.getStringExtra("VAR_PERSON"));
        // Following the intent shows it is a valid search: the list holds two types, with Standard
        // Room first.
        CekRoomActivity rooms = Robolectric.buildActivity(CekRoomActivity.class, cekRoom).setup().get();
        assertEquals("Standard Room", text(rooms, R.id.nama_jenis));
        assertEquals(2, ((ListView) rooms.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void closeItemClosesTheScreen() {
        DetailKamarActivity activity = open("STD");
        shadowOf(activity).clickMenuItem(R.id.action_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookButtonStaysHiddenWhenNoRoomIsAvailable() {
        DetailKamarActivity activity = open("PRE");
        assertEquals("Sedang direnovasi.", text(activity, R.id.detail_deskripsi));
        // The description still arrives, but the book button is GONE rather than INVISIBLE, so it
        // takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.btnbooknow).getVisibility());
    }

    @Test
    public void requestFailuresShowInADialog() {
        open("XXX");
        // An unknown code gets the service's failed message.
        assertEquals("Jenis kamar tidak ditemukan", dialogMessage());

        settings.edit().putString("url_service", "").commit();
        open("STD");
        // An empty base URL makes the URL unparseable, and the exception's text is shown.
        assertEquals("java.net.MalformedURLException: no protocol: getdetailroom", dialogMessage());

        service.stop();
        settings.edit().putString("url_service", service.url()).commit();
        // A refused connection here adds a line telling the user to check the connection settings.
        open("STD");
        assertEquals("Tidak bisa terhubung ke server\nCek pengaturan koneksi", dialogMessage());
    }
}
