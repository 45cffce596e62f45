/*
 * Drives CekRoomActivity through Robolectric against the HotelService that AppTest sets up, using
 * an intent that carries the arrival and departure dates, the guest count and a category. Because
 * AppTest runs AsyncTasks inline, each screen's request has been answered by the time setup()
 * returns. The tests can therefore assert on the list, the dialogs and the started intents
 * straight away. They cover a listed stay and its detail intent, a fully booked stay, a bad key,
 * an empty service URL, an unreachable server with its retry, and a recycled row whose earlier
 * image arrives late.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.HotelService;

public class CekRoomActivityTest extends AppTest {

    /**
     * Dates are passed as dd/MM/yyyy strings and the category as its id in text.
     */
    static Intent cekRoom(String tgldatang, String tglpergi, String person, String kategori) {
        return new Intent(RuntimeEnvironment.getApplication(), CekRoomActivity.class)
                .putExtra("VAR_TGLDATANG", tgldatang).putExtra("VAR_TGLPERGI", tglpergi)
                .putExtra("VAR_PERSON", person).putExtra("ID_KATEGORI", kategori);
    }

    @Test
    public void listsRoomTypesAndOpensTheTappedOne() {
        CekRoomActivity activity = Robolectric.buildActivity(CekRoomActivity.class,
                cekRoom("30/12/2026", "01/01/2027", "2", "1")).setup().get();

        assertEquals("30/12/2026", text(activity, R.id.txtTglDatang));
        // The progress dialog is the first dialog shown, and it has been closed once the answer is
        // in.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Calling getView with no recycled view inflates a fresh row for the second room type.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Deluxe Room", text(row, R.id.nama_jenis));
        assertEquals("Rp 540000", text(row, R.id.harga));
        assertEquals("Kamar luas dengan pemandangan kota.", text(row, R.id.deskripsi));
        // Image results are posted to the main looper, so idling it runs onPostExecute and sets
        // the bitmap.
        shadowOf(activity.getMainLooper()).idle();
        // Checks the first pixel of the fetched picture, which confirms the loaded bitmap replaced
        // the placeholder.
        assertEquals(0xFF34A853, image(row, R.id.gbr_utama));

        // Clicking row 1 builds the detail intent from that room type's data plus the category
        // extra that was passed in.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailKamarActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("DLX", detail.getStringExtra("VAR_KODE_JENIS"));
        assertEquals("Deluxe Room", detail.getStringExtra("VAR_NAMA_JENIS"));
        assertEquals("Kamar luas dengan pemandangan kota.", detail.getStringExtra("VAR_DESKRIPSI"));
        // The image URL is absolute and built on the running service's address, whose port is
        // chosen freely at each start.
        assertEquals(service.url() + "img/dlx.png", detail.getStringExtra("VAR_GBR_UTAMA"));
        assertEquals("10", detail.getStringExtra("VAR_DISC"));
        assertEquals("1", detail.getStringExtra("ID_KATEGORI"));
    }

    @Test
    public void fullyBookedStayShowsNoData() {
        CekRoomActivity activity = Robolectric.buildActivity(CekRoomActivity.class,
                cekRoom("24/12/2026", "27/12/2026", "2", "2")).setup().get();

        assertEquals("Data Tidak Tersedia", dialogMessage());
        TextView txterror = (TextView) activity.findViewById(R.id.txterror);
        assertEquals(View.VISIBLE, txterror.getVisibility());
        assertEquals("Data Tidak Tersedia\nSilakan Pilih Tanggal Lain.", txterror.getText().toString());
        // When nothing is available, no adapter is set on the list.
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void failedAndExceptionAnswersShowTheirMessage() {
        // With a wrong key the service answers failed, and the screen shows the service's own
        // message.
        settings.edit().putString("keyid", "salah").commit();
        Robolectric.buildActivity(CekRoomActivity.class, cekRoom("30/12/2026", "01/01/2027", "2", "1")).setup();
        assertEquals("Key tidak valid", dialogMessage());

        // An empty base URL leaves only the endpoint name, so the URL cannot be parsed and the
        // exception's text is shown as the message.
        settings.edit().putString("url_service", "").commit();
        Robolectric.buildActivity(CekRoomActivity.class, cekRoom("30/12/2026", "01/01/2027", "2", "1")).setup();
        assertEquals("java.net.MalformedURLException: no protocol: cekroomrate", dialogMessage());
    }

    @Test
    public void noConnectionOffersARetryThatSendsTheRequestAgain() throws Exception {
        // Stopping the service first makes the request fail to connect.
        service.stop();
        Intent intent = cekRoom("30/12/2026", "01/01/2027", "2", "1");
        CekRoomActivity activity = Robolectric.buildActivity(CekRoomActivity.class, intent).setup().get();

        assertEquals("Tidak bisa terhubung ke server", dialogMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.failurelayer).getVisibility());

        // Retry finishes this screen and starts it again with an equal intent.
        activity.findViewById(R.id.btncobalagi).performClick();
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(intent, again);
        // The restarted screen needs a running service, so a new one on a new port is written into
        // the settings.
        service = new HotelService(0);
        service.settings(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(CekRoomActivity.class, again).setup().get();
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void reusedRowShowsOnlyItsOwnImage() {
        CekRoomActivity activity = Robolectric.buildActivity(CekRoomActivity.class,
                cekRoom("30/12/2026", "01/01/2027", "2", "1")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        final List<Runnable> loads = new ArrayList<Runnable>();
        // From here on, image loads are queued, each at the front, so running the list runs them
        // newest first.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable load) {
                loads.add(0, load);
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        // The same row view is bound to room 0 and then reused for room 1, as a scrolling list
        // would do.
        list.getAdapter().getView(1, row, list);
        // The image of the row's first use arrives last.
        for (Runnable load : loads) {
            load.run();
        }
        shadowOf(activity.getMainLooper()).idle();
        // Room 1's colour must win even though room 0's load finishes last, because ImageLoader
        // skips a result whose URL is no longer the view's.
        assertEquals(0xFF34A853, image(row, R.id.gbr_utama));
    }
}
