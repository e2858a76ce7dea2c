/*
 * Checks the input rules the discount and rush day forms share: the value typed into tvRate, the
 * date range the pickers allow, and the server's refusal of a period that overlaps an existing
 * one. setUp seeds one property with a 10 % discount from today to two days out. It then takes the
 * property extra from the dashboard's discount entry, so each form gets the same extra the app
 * hands over. submit opens a fresh form, types a value, taps submit and waits for any server call
 * to answer before the dialog and store are checked.
 */
package com.cs.afrahcom.hostmgmt;

import static com.cs.afrahcom.hostmgmt.Screens.dialog;
import static com.cs.afrahcom.hostmgmt.Screens.settle;
import static com.cs.afrahcom.hostmgmt.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cs.afrahcom.R;
import com.cs.afrahcom.TestBackend;
import com.cs.afrahcom.activity.AddDiscountsActivity;
import com.cs.afrahcom.activity.AddRushDaysActivity;
import com.cs.afrahcom.backend.BackendStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

/** The checks H7 and H8 rest on: percent 1-99, rate above 1 up to 5, dates today..+90 and end from start, no overlap. */
@RunWith(RobolectricTestRunner.class)
public class PeriodRulesTest {

    private BackendStore store;
    private BackendStore.Resort resort;
    /** The current property, as the dashboard hands it on to the discount and rush day screens. */
    private Serializable property;

    @Before
    public void setUp() {
        store = TestBackend.start();
        synchronized (store) {
            BackendStore.Host host = store.addHost("Hall Co", "Sami", "966500000001", "secret123");
            resort = store.addResort(host.id, "3", "1", "Tower", 50, 500, 1000, 800, 0, 0);
            // The seeded discount covers today to two days out; the overlap test relies on it, and
            // the refusal tests check that it stays the only one.
            store.addDiscount(resort, LocalDate.now(), LocalDate.now().plusDays(2), 10);
            Screens.prefs("HOST_PREFS").edit().putString("hostId", host.id).commit();
        }
        // fromDashboard returns the started intent; only its "array" extra is kept, and it is
        // reused for every form below.
        property = Screens.fromDashboard(R.id.discounts).getSerializableExtra("array");
    }

    private <T extends Activity> T submit(Class<T> screen, String value) throws Exception {
        // "edit" is false, as when a new period is being added.
        T add = Screens.start(screen, new Intent().putExtra("array", property).putExtra("edit", false));
        ((EditText) add.findViewById(R.id.tvRate)).setText(value);
        add.findViewById(R.id.tv_submit).performClick();
        // settle waits for any progress dialog to close, so both local refusals and server answers
        // are on screen before the caller reads dialog().
        settle();
        return add;
    }

    @Test
    public void percentOutside1To99Refused() throws Exception {
        // Empty input and the two values just outside 1 to 99 are tried; each is refused, the form
        // stays open and no discount is added.
        for (String percent : new String[]{"", "0", "100"}) {
            AddDiscountsActivity add = submit(AddDiscountsActivity.class, percent);
            assertEquals("Discount percent should be between 1% and 99%", text(dialog(), R.id.desc));
            assertFalse(add.isFinishing());
        }
        synchronized (store) {
            assertEquals(1, resort.discounts.size());
        }
    }

    @Test
    public void rateOutsideAbove1To5Refused() throws Exception {
        Screens.language("Ar");
        // 1 is refused because the rate must be above 1, and 5.5 because it exceeds 5; the empty
        // string and a lone point carry no number. The English message is expected even with
        // Arabic set.
        for (String rate : new String[]{"", "1", "5.5", "."}) {
            submit(AddRushDaysActivity.class, rate);
            assertEquals("Rate should be between 1.0x and 5.0x", text(dialog(), R.id.desc));
        }
        synchronized (store) {
            assertTrue(resort.rushDays.isEmpty());
        }
    }

    @Test
    public void overlappingDatesRefusedByTheServer() throws Exception {
        // 20 is a valid percent, so the request reaches the server; the dates the form holds
        // without any picking overlap the seeded discount and are refused.
        AddDiscountsActivity add = submit(AddDiscountsActivity.class, "20");
        assertEquals("Discount already exists for these dates.", text(dialog(), R.id.desc));
        assertFalse(add.isFinishing());
        synchronized (store) {
            assertEquals(1, resort.discounts.size());
        }
    }

    @Test
    public void datePickersOfferTodayTo90DaysAndEndFromStart() throws Exception {
        AddRushDaysActivity add = Screens.start(AddRushDaysActivity.class,
                new Intent().putExtra("array", property).putExtra("edit", false));
        // Tapping the check-in row opens the start picker.
        add.findViewById(R.id.layout_checkin).performClick();
        DatePickerDialog startPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = startPicker.getDatePicker();
        long day = TimeUnit.DAYS.toMillis(1);
        // The start picker's minimum lies within a day of now, that is, today.
        assertTrue(Math.abs(picker.getMinDate() - System.currentTimeMillis()) < day);
        // Its maximum lies 90 days after the minimum, give or take one second.
        assertEquals(TimeUnit.DAYS.toMillis(90), picker.getMaxDate() - picker.getMinDate(), 1000);

        // A start 30 days out lies inside the 90-day window.
        LocalDate start = LocalDate.now().plusDays(30);
        startPicker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        // Confirming the start opens the end picker on its own, so the latest dialog is now the
        // end picker.
        startPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        DatePicker endPicker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // java.sql.Date.valueOf gives local midnight of the start day, so the end picker cannot go
        // before the chosen start.
        assertEquals(java.sql.Date.valueOf(start).getTime(), endPicker.getMinDate());
        // Here the 90 days are measured exactly from the chosen start.
        assertEquals(TimeUnit.DAYS.toMillis(90), endPicker.getMaxDate() - endPicker.getMinDate());
        // The check-in label holds only the day of the month, for example "5" for the fifth.
        assertEquals(start.getDayOfMonth(), Integer.parseInt(text(add, R.id.tv_checkin_date)));
    }
}
