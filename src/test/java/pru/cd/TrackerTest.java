/*
 * Tests the SIP and SWP trackers, which are both the SIPTracker screen opened from the drawer's
 * Other Services menu. Spinners are set with choose and Calculate is clicked. Results are then
 * read from the detail activity that opens, after settle. sip, swp and period prepare the form,
 * and calculateRefused asserts a refusal toast with no screen started. Each detail screen shows
 * one card per year, and a tap on card_year shows or hides that card's rows.
 */
package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pru.cd.Other.SIPTracker;
import pru.cd.Other.SIPTrackerDtl;
import pru.cd.Other.SWPTrackerDtl;

public class TrackerTest extends FormTestBase {

    @Test
    public void sipTrackerShowsYearCardsThatOpenAndClose() {
        SIPTracker form = sip();
        assertEquals(View.VISIBLE, form.findViewById(R.id.date_lay).getVisibility());
        choose(form, R.id.sp_fyear, "2023");
        choose(form, R.id.sp_fmonth, "Jul");
        choose(form, R.id.sp_tyear, "2024");
        choose(form, R.id.sp_tmonth, "Jun");
        ((EditText) form.findViewById(R.id.etInitAmt)).setText("1000");
        form.findViewById(R.id.btnCalculate).performClick();

        SIPTrackerDtl dtl = open(form, SIPTrackerDtl.class);
        settle();
        assertEquals("Alpha Bluechip Fund - Growth", text(dtl, R.id.scheme_name));
        assertEquals("12000.00", text(dtl, R.id.total_amt_invested));
        assertEquals("12", text(dtl, R.id.txt_no_of_mon));
        LinearLayout years = dtl.findViewById(R.id.ll_year);
        assertEquals(2, years.getChildCount());
        View card = years.getChildAt(0);
        assertEquals("2023", text(card, R.id.lbl_year));
        LinearLayout rows = card.findViewById(R.id.ll_yeardata);
        assertEquals(6, rows.getChildCount());
        // The first tap on card_year shows the rows and the second hides them again.
        card.findViewById(R.id.card_year).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());
        card.findViewById(R.id.card_year).performClick();
        assertEquals(View.GONE, rows.getVisibility());
    }

    /**
     * The scheme entry's code in the server data is changed after the fund is chosen and before
     * the scheme is. Calculate then gives the generic error toast and opens no detail screen.
     */
    @Test
    public void aSchemeWithoutAnInceptionDateCanNotBeCalculated() throws Exception {
        SIPTracker form = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "SIP Tracker", SIPTracker.class);
        settle();
        choose(form, R.id.sp_fund, "Alpha Mutual Fund");
        server.data().getJSONArray("schemes").getJSONObject(0).put("code", "199");
        choose(form, R.id.sp_scheme, "Alpha Bluechip Fund - Growth");
        ((EditText) form.findViewById(R.id.etInitAmt)).setText("1000");
        calculateRefused(form, "Something went wrong.");
    }

    /**
     * 999999 a month from Jan 2021 to Jan 2023 counts 25 months, and 25 × 999999 = 24999975.00, so
     * every rupee is kept. The SWP case shows the 123456789 purchase amount unchanged with two
     * decimals.
     */
    @Test
    public void trackersShowLargeSumsToTheRupee() {
        SIPTracker form = sip();
        period(form, "Jan 2021", "Jan 2023");
        ((EditText) form.findViewById(R.id.etInitAmt)).setText("999999");
        form.findViewById(R.id.btnCalculate).performClick();
        SIPTrackerDtl sip = open(form, SIPTrackerDtl.class);
        settle();
        assertEquals("24999975.00", text(sip, R.id.total_amt_invested));

        form = swp("Jan 2023", "Dec 2023", "123456789", "5000");
        form.findViewById(R.id.btnCalculate).performClick();
        SWPTrackerDtl swp = open(form, SWPTrackerDtl.class);
        settle();
        assertEquals("123456789.00", text(swp, R.id.total_amt_invested));
    }

    /** The SIP form with fund and scheme chosen. */
    SIPTracker sip() {
        SIPTracker form = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "SIP Tracker", SIPTracker.class);
        // settle lets the screen finish opening before the spinners are chosen.
        settle();
        choose(form, R.id.sp_fund, "Alpha Mutual Fund");
        choose(form, R.id.sp_scheme, "Alpha Bluechip Fund - Growth");
        return form;
    }

    /** The SWP form with fund, scheme, months and amounts chosen. */
    SIPTracker swp(String from, String to, String amount, String withdrawal) {
        // SWP Tracker opens the same SIPTracker class; ll_withamt being visible shows it came up
        // in withdrawal mode.
        SIPTracker form = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "SWP Tracker", SIPTracker.class);
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_withamt).getVisibility());
        choose(form, R.id.sp_fund, "Alpha Mutual Fund");
        choose(form, R.id.sp_scheme, "Alpha Bluechip Fund - Growth");
        period(form, from, to);
        ((EditText) form.findViewById(R.id.etInitAmt)).setText(amount);
        ((EditText) form.findViewById(R.id.etWithAmt)).setText(withdrawal);
        return form;
    }

    /** Chooses months given as "Mon yyyy". */
    void period(SIPTracker form, String from, String to) {
        // Splits "Mon yyyy" at fixed positions. "Jan 2023" gives the year "2023" from index 4 and
        // the month "Jan" from indexes 0 to 3, so the month must be three letters followed by one
        // space.
        choose(form, R.id.sp_fyear, from.substring(4));
        choose(form, R.id.sp_fmonth, from.substring(0, 3));
        choose(form, R.id.sp_tyear, to.substring(4));
        choose(form, R.id.sp_tmonth, to.substring(0, 3));
    }

    /**
     * getNextStartedActivity both checks and removes the next started intent. Repeated refusals on
     * one form therefore each see only their own click.
     */
    void calculateRefused(SIPTracker form, String toast) {
        form.findViewById(R.id.btnCalculate).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void swpTrackerShowsPurchaseThenMonthlyWithdrawals() {
        SIPTracker form = swp("Jan 2023", "Dec 2023", "100000", "5000");
        form.findViewById(R.id.btnCalculate).performClick();

        SWPTrackerDtl dtl = open(form, SWPTrackerDtl.class);
        settle();
        assertEquals("100000.00", text(dtl, R.id.total_amt_invested));
        assertEquals("5000.00", text(dtl, R.id.txt_withamt));
        assertEquals(View.VISIBLE, dtl.findViewById(R.id.ll_footer).getVisibility());
        LinearLayout years = dtl.findViewById(R.id.ll_year);
        assertEquals(1, years.getChildCount());
        LinearLayout rows = years.getChildAt(0).findViewById(R.id.ll_yeardata);
        assertEquals(12, rows.getChildCount());
        assertEquals("Purchase", text(rows.getChildAt(0), R.id.txtTType));
        assertEquals("-100000.00", text(rows.getChildAt(0), R.id.txtCashFlow));
        assertEquals("Withdrawal", text(rows.getChildAt(1), R.id.txtTType));
        assertEquals("5000.00", text(rows.getChildAt(1), R.id.txtCashFlow));
        years.getChildAt(0).findViewById(R.id.card_year).performClick();
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void swpTrackerRefusesPeriodsAndAmountsOutsideItsRules() {
        SIPTracker form = openFromDrawer(login("groupadmin", "Group@123"), "Other Services", "SWP Tracker", SIPTracker.class);
        settle();
        calculateRefused(form, "Please select at least one Fund");
        form.finish();

        form = swp("Mar 2023", "Mar 2023", "100000", "5000");
        calculateRefused(form, "SWP is allowed for minimum 6 Installment");
        ((EditText) form.findViewById(R.id.etWithAmt)).setText("20000");
        calculateRefused(form, "Enter Withdrawal amount for minimum 6 transaction.");
        ((EditText) form.findViewById(R.id.etWithAmt)).setText("5000");
        // Takes the year from the real clock, so Dec of this year is never before the current
        // month.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        period(form, "Jan " + (year - 1), "Dec " + year);
        calculateRefused(form, "To month should be less than current month");
    }
}
