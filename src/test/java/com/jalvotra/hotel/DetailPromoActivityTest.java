/*
 * Opens DetailPromoActivity for a promo index passed as a string extra. It checks the promo fields
 * shown from the promolist setting that HotelService writes, the dates the screen stores in
 * BookingSetting, and the date pickers that change those dates.
 */
package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DetailPromoActivityTest extends AppTest {

    static DetailPromoActivity open(String position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPromoActivity.class)
                .putExtra("position_promo", position);
        return Robolectric.buildActivity(DetailPromoActivity.class, intent).setup().get();
    }

    /**
     * Opens the picker on that field, sets the date and confirms, then idles the main looper so
     * any posted work has run. The month is zero-based, as in DatePickerDialog, so 1 is February.
     */
    static void pick(DetailPromoActivity activity, int view, int year, int month, int day) {
        activity.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePromoAndStoresItsStart() {
        DetailPromoActivity activity = open("0");

        assertEquals("Promo Akhir Tahun", text(activity, R.id.promodetailjudul));
        // The period is shown as start and end joined by " - ".
        assertEquals("2026-12-28 - 2027-01-05", text(activity, R.id.promodetailperiode));
        assertEquals("Diskon hingga 15% untuk menginap di akhir tahun.", text(activity, R.id.promodetaildesk));
        assertEquals(0xFFEA4335, image(activity.getWindow().getDecorView(), R.id.promodetailimg));
        // Opening the promo stores its start date as both arrival and departure.
        assertEquals("28/12/2026", settings.getString("tgldatang", null));
        assertEquals("28/12/2026", settings.getString("tglpergi", null));
    }

    @Test
    public void pickedDatesAreStoredAndShown() {
        DetailPromoActivity activity = open("1");

        // Picking 28 Feb 2027 as arrival also moves departure to the next day, 01/03/2027, across
        // the month end.
        pick(activity, R.id.tgldatang, 2027, 1, 28);
        assertEquals("28/02/2027", text(activity, R.id.tgldatang));
        assertEquals("28/02/2027", settings.getString("tgldatang", null));
        assertEquals("01/03/2027", settings.getString("tglpergi", null));

        // Month 2 is March, so departure becomes 03/03/2027 and arrival stays unchanged.
        pick(activity, R.id.tglpergi, 2027, 2, 3);
        assertEquals("03/03/2027", text(activity, R.id.tglpergi));
        assertEquals("03/03/2027", settings.getString("tglpergi", null));
    }

    @Test
    public void unknownPositionLeavesTheFieldsEmpty() {
        // An index past the end of the promo list leaves the fields empty and stores no dates.
        DetailPromoActivity activity = open("5");
        assertEquals("", text(activity, R.id.promodetailjudul));
        assertNull(settings.getString("tgldatang", null));
    }
}
