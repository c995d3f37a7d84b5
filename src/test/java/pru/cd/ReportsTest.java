/*
 * Exercises each report screen opened from the Dashboard drawer: client and scheme valuation,
 * transactions, gain/loss, dividends, nature and sub-nature summaries, and the combined portfolio.
 * Most tests open a report, wait for its service calls, set the filter dialog's spinners, press
 * Search and check rows, footers and totals built from the test server's data, which some tests
 * edit first to reach blank, missing or new-client cases. Statement downloads are checked on the
 * device side through the started intent or the DownloadManager request, and on the server side
 * through plain HTTP status calls. Further tests cover recreation, maintenance and load-failure
 * closing, empty sub-groups and sharing the list as an image.
 */
package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.github.mikephil.charting.data.PieData;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pru.Adapters.PortfolioPagerAdapter;
import pru.cd.Report.CombinePortfolioReport;
import pru.cd.Report.DividendIncomeReport;
import pru.cd.Report.GainLossReportActivity;
import pru.cd.Report.NatureWiseReportActivity;
import pru.cd.Report.TransactionReportActivity;
import pru.cd.Report.ValuationReportActivity;
import pru.util.CustomJSONObjectRequest;

/** The report screens, each opened from the Dashboard drawer and searched through its filter. */
public class ReportsTest extends FormTestBase {

    /**
     * Reads the latest alert dialog on each call, so a step that opens a date picker from the
     * filter must keep the filter in a local first, as the dividend test does.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens a report from the drawer and presses Search in the filter it shows. */
    private static <T extends BaseActivity> T search(Dashboard dashboard, String group, String child, Class<T> type) {
        // A negative year leaves the filter's own year choice unchanged.
        return search(dashboard, group, child, type, -1);
    }

    /** As above, first choosing the year at that position of the filter's year spinner (none when negative). */
    private static <T extends BaseActivity> T search(Dashboard dashboard, String group, String child, Class<T> type, int year) {
        // Waits once for the filter's lists to load and once more, after Search, for the report
        // data.
        T report = openFromDrawer(dashboard, group, child, type);
        awaitService(report);
        // Selects by position with the one-argument setSelection and does not settle, unlike
        // choose; the wait after Search follows instead.
        if (year >= 0) ((Spinner) dialog().findViewById(R.id.sp_year)).setSelection(year);
        dialog().findViewById(R.id.search).performClick();
        awaitService(report);
        return report;
    }

    /** The row (or footer) of the list at that position. */
    private static View row(ListView list, int position) {
        // Passing null as the convertView builds a fresh row each time, so a position can be read
        // without the list being laid out, including the footer entry after the data rows.
        return list.getAdapter().getView(position, null, list);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks the test server directly for a statement PDF on its local port: 200 means the file is
     * there, 404 later shows it was deleted, and any I/O failure fails the test.
     */
    private int statementStatus(String folio) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                    + "/wservices4/AccStmt/" + folio + ".pdf").openConnection();
            int status = c.getResponseCode();
            c.disconnect();
            return status;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void clientWiseValuationGroupsHoldingsByInvestorWithTotals() {
        ValuationReportActivity report = search(login("groupadmin", "Group@123"),
                "Valuation Report", "Client Wise Valuation", ValuationReportActivity.class);
        ListView list = report.findViewById(R.id.listValueation);

        assertEquals("Clientwise Summary Report", text(report, R.id.toolbar_title));
        // Eleven entries: ten scheme rows for four clients plus the footer at position 10.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Arjun Mehta", text(row(list, 0), R.id.client_name));
        assertEquals("Beacon Flexi Cap Fund - Growth", text(row(list, 0), R.id.scheme_name));
        // Row 1 hides its scheme block while row 0 shows it, and row 2 starts the next investor.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.scheme_name_block).getVisibility());
        assertEquals("Kavya Mehta", text(row(list, 2), R.id.client_name));
        assertEquals("Total Client(s): 4", text(report, R.id.total_clients));
        assertEquals("Total Scheme(s) :10", text(report, R.id.total_trans));
        View footer = row(list, 10);
        assertEquals("Client wise Summary as on 30 Jun 2025", text(footer, R.id.as_on));
        // Footer amounts use Indian digit grouping, as in 12,61,535.38.
        assertEquals("12,61,535.38", text(footer, R.id.total_inv));
        assertEquals("11,882.63", text(footer, R.id.totalDiv));
    }

    @Test
    public void schemeWiseRowDownloadsItsStatementThenDeletesTheServerCopy() throws Exception {
        ValuationReportActivity report = search(login("groupadmin", "Group@123"),
                "Valuation Report", "Scheme Wise Valuation", ValuationReportActivity.class);
        ListView list = report.findViewById(R.id.listValueation);
        View first = list.getChildAt(0);
        assertEquals("Total Scheme(s) :10", text(report, R.id.total_schemes));
        assertEquals("Alpha Bluechip Fund - Growth", text(first, R.id.client_name));
        assertEquals("10011001/01", text(first, R.id.txt_FolioNo));

        grantStorage();
        // The button is tapped twice with a wait after each; afterwards the file still exists on
        // the server and the first DownloadManager request carries the public statement link.
        for (int tap = 0; tap < 2; tap++) {
            first.findViewById(R.id.btnDownload).performClick();
            awaitService(report);
        }
        assertEquals(200, statementStatus("10011001"));
        DownloadManager downloads = (DownloadManager) report.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued request uses the public link, while statementStatus reads the same file from
        // the local test server.
        assertEquals("https://partnerdesk.example/wservices4/AccStmt/10011001.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Creating the file in Downloads and broadcasting a completed download with id 1 lets the
        // screen's receiver run; the test then waits until the server answers 404, expects exactly
        // one toast, and expects no receiver left for that intent.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "10011001.pdf");
        assertTrue(saved.createNewFile());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
        report.sendBroadcast(done);
        idleUntil(() -> statementStatus("10011001") == 404);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
    }

    @Test
    public void rowsWithBlankDividendAndReturnCountThemAsZero() throws Exception {
        Dashboard dashboard = login("subuser", "Sub@1234");
        // Lists dividend and return field names, in several spellings, under "blank" in the server
        // data; every footer must then show 0.00 for both totals.
        server.data().put("blank", new JSONArray("[\"DivPaid\", \"Ret_ABS\", \"RET_ABS\", \"RetAbs\"]"));
        for (String entry : new String[]{"Client Wise Valuation", "Scheme Wise Valuation"}) {
            ListView list = search(dashboard, "Valuation Report", entry, ValuationReportActivity.class).findViewById(R.id.listValueation);
            // The footer is the last adapter entry, after all data rows.
            View footer = row(list, list.getAdapter().getCount() - 1);
            assertEquals("0.00", text(footer, R.id.totalDiv));
            assertEquals("0.00", text(footer, R.id.totalRetABS));
        }
        // Year position 1 gives two transactions, so the footer of the gain/loss list is at
        // position 2.
        GainLossReportActivity gainLoss = search(dashboard, "Gain Loss", "Gain / Loss Report", GainLossReportActivity.class, 1);
        assertEquals("Total Transaction(s) : 2", text(gainLoss, R.id.total_schemes));
        ListView list = gainLoss.findViewById(R.id.list_client);
        assertEquals("0.00", text(row(list, 2), R.id.totalDiv));
    }

    @Test
    public void transactionReportListsTheChosenDaysWithUnitsToThreeDecimals() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        TransactionReportActivity report = openFromDrawer(dashboard, "Other Services", "Transaction Report", TransactionReportActivity.class);
        awaitService(report);
        assertEquals("Days", ((TextView) dialog().findViewById(R.id.lbl_year)).getText().toString());
        Spinner days = dialog().findViewById(R.id.sp_year);
        // Thirty day entries; choosing position 29 picks the last of them.
        assertEquals(30, days.getCount());
        days.setSelection(29);
        dialog().findViewById(R.id.search).performClick();
        awaitService(report);

        ListView list = report.findViewById(R.id.transaction_list);
        assertEquals("Total Transaction(s): 5", text(report, R.id.total_trans));
        View sip = row(list, 0);
        assertEquals("Arjun Mehta", text(sip, R.id.txt_clientName));
        assertEquals("SIP Purchase", text(sip, R.id.txt_tranType));
        assertEquals("3,000.00", text(sip, R.id.txt_Amount));
        // Units show three decimals, while amounts show two with digit grouping.
        assertEquals("99.662", text(sip, R.id.txt_units));
        View redemption = row(list, 1);
        // The second row hides both the client and the scheme headings that the first row shows.
        assertEquals(View.GONE, redemption.findViewById(R.id.client_name_layout).getVisibility());
        assertEquals(View.GONE, redemption.findViewById(R.id.scheme_name_layout).getVisibility());
        assertEquals("667.165", text(redemption, R.id.txt_units));
    }

    @Test
    public void aSubGroupPickedInTheFilterOffersItsClients() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        Class<?>[] screens = {ValuationReportActivity.class, TransactionReportActivity.class, GainLossReportActivity.class};
        String[][] entries = {{"Valuation Report", "Client Wise Valuation"}, {"Other Services", "Transaction Report"},
                {"Gain Loss", "Gain / Loss Report"}};
        // For each report the sub-group is chosen before the client, and choose settles between
        // them so the client spinner holds the sub-group's clients when "Sunita Mehta" is looked
        // up; only the valuation total is checked.
        for (int i = 0; i < screens.length; i++) {
            BaseActivity report = openFromDrawer(dashboard, entries[i][0], entries[i][1], screens[i].asSubclass(BaseActivity.class));
            awaitService(report);
            View filter = dialog().getWindow().getDecorView();
            choose(filter, R.id.sp_subgroup, "Mehta Senior");
            choose(filter, R.id.sp_client, "Sunita Mehta");
            filter.findViewById(R.id.search).performClick();
            awaitService(report);
            if (i == 0) assertEquals("Total Client(s): 1", text(report, R.id.total_clients));
        }
    }

    @Test
    public void aLoginOfAnotherRoleSearchesItsOwnSubGroup() throws Exception {
        // Sets the role of the second user record to 1 before logging in as the sub-user; day
        // position 14 then yields a single transaction.
        server.data().getJSONArray("users").getJSONObject(1).put("role", "1");
        TransactionReportActivity report = openFromDrawer(login("subuser", "Sub@1234"), "Other Services", "Transaction Report", TransactionReportActivity.class);
        awaitService(report);
        // Reopens the filter through its button before choosing the days.
        report.findViewById(R.id.filter_button).performClick();
        ((Spinner) dialog().findViewById(R.id.sp_year)).setSelection(14);
        dialog().findViewById(R.id.search).performClick();
        awaitService(report);
        assertEquals("Total Transaction(s): 1", text(report, R.id.total_trans));
    }

    @Test
    public void dividendReportFromAChosenDateShowsTotalsAndReinvestHistory() {
        DividendIncomeReport report = openFromDrawer(login("groupadmin", "Group@123"), "Gain Loss", "Dividend Report", DividendIncomeReport.class);
        awaitService(report);
        AlertDialog filter = dialog();
        filter.findViewById(R.id.btn_fdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Months are zero-based here, so (2025, 0, 1) is 1 January 2025 and the button then reads
        // "1/1/2025".
        picker.updateDate(2025, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals("1/1/2025", text(filter.getWindow().getDecorView(), R.id.btn_fdate));
        filter.findViewById(R.id.search).performClick();
        awaitService(report);

        ListView list = report.findViewById(R.id.dividend_list);
        assertEquals("Total Clients : 2", text(report, R.id.total_clients));
        View kavya = list.getChildAt(0);
        assertEquals("Kavya Mehta", text(kavya, R.id.client_name));
        assertEquals("395.420", text(kavya, R.id.reinvest_unit));
        assertEquals(View.GONE, kavya.findViewById(R.id.imgPayout).getVisibility());
        View sunita = row(list, 1);
        assertEquals(View.GONE, sunita.findViewById(R.id.imgReinvest).getVisibility());
        // The second client hides the reinvest icon and disables its reinvest area, while the
        // first client hides the payout icon instead.
        assertFalse(sunita.findViewById(R.id.ll_reInvest).isEnabled());
        View footer = row(list, 2);
        assertEquals("3,935.75", text(sunita, R.id.payout_rs));
        assertEquals("24.807", text(footer, R.id.total_reinv_units));
        // The footer's dividend total has no digit grouping, unlike the row amounts such as
        // 3,935.75.
        assertEquals("4331.17", text(footer, R.id.total_div));

        // Tapping the first client's reinvest area loads its reinvestment history into a new
        // dialog, whose "plus" control closes it.
        kavya.findViewById(R.id.ll_reInvest).performClick();
        awaitService(report);
        AlertDialog history = dialog();
        assertEquals("Dividend Reinvestment Detail", text(history.getWindow().getDecorView(), R.id.lblSIPFreq));
        assertEquals("395.42", text(history.getWindow().getDecorView(), R.id.total));
        View entry = row((ListView) history.findViewById(R.id.list_divrein), 0);
        assertEquals("27 Jun 2025", text(entry, R.id.date));
        assertEquals("24.807", text(entry, R.id.reinvest_unit));
        history.findViewById(R.id.plus).performClick();
        assertFalse(history.isShowing());
    }

    @Test
    public void dividendFilterOffersTheClientsOfTheChosenSubGroup() {
        DividendIncomeReport report = openFromDrawer(login("groupadmin", "Group@123"), "Gain Loss", "Dividend Report", DividendIncomeReport.class);
        awaitService(report);
        AlertDialog filter = dialog();
        choose(filter.getWindow().getDecorView(), R.id.sp_subgroup, "Mehta Senior");
        choose(filter.getWindow().getDecorView(), R.id.sp_client, "Sunita Mehta");
        filter.findViewById(R.id.search).performClick();
        awaitService(report);
        assertEquals("Total Clients : 1", text(report, R.id.total_clients));
    }

    @Test
    public void gainLossForAChosenYearSplitsGainsAndOpensTheStatement() {
        GainLossReportActivity report = openFromDrawer(login("subuser", "Sub@1234"), "Gain Loss", "Gain / Loss Report", GainLossReportActivity.class);
        awaitService(report);
        assertEquals("Year", text(dialog().getWindow().getDecorView(), R.id.lbl_year));
        Spinner years = dialog().findViewById(R.id.sp_year);
        // Position 1 of the year spinner is the 2024-2025 year.
        assertEquals("2024-2025", years.getItemAtPosition(1));
        years.setSelection(1);
        dialog().findViewById(R.id.search).performClick();
        awaitService(report);

        ListView list = report.findViewById(R.id.list_client);
        assertEquals("Total Transaction(s) : 2", text(report, R.id.total_schemes));
        View first = list.getChildAt(0);
        assertEquals("Rajesh Mehta", text(first, R.id.client_name));
        assertEquals("Equity", text(first, R.id.txt_nature));
        // The row's GLLT text carries its "GLLT : " prefix, while the footer at position 2 shows a
        // bare total.
        assertEquals("GLLT : 20570.44", text(first, R.id.txt_gllt));
        assertEquals("Debt", text(row(list, 1), R.id.txt_nature));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.scheme_name_block).getVisibility());
        assertEquals("34231.24", text(row(list, 2), R.id.gllt));

        // Unlike the scheme-wise valuation download, this one leaves the server copy in place and
        // opens the statement link through a VIEW intent.
        first.findViewById(R.id.btnDownload).performClick();
        awaitService(report);
        assertEquals(200, statementStatus("10011001"));
        Intent view = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://statements.example/wservices4/AccStmt/10011001.pdf", view.getDataString());
    }

    @Test
    public void aNewClientsFirstRowShowsItsSchemeAndNatureHeadings() throws Exception {
        JSONArray folios = server.data().getJSONArray("folios");
        // After these data edits, the third row in each report checked below belongs to a client
        // other than the row before it, and must show the scheme heading in the transaction list
        // and the nature card in gain/loss.
        folios.getJSONObject(8).put("scheme", "202");
        folios.getJSONObject(4).getJSONArray("txns").getJSONArray(1).put(0, "2025-03-17");
        TransactionReportActivity transactions = search(login("groupadmin", "Group@123"),
                "Other Services", "Transaction Report", TransactionReportActivity.class, 29);
        View kavya = row(transactions.findViewById(R.id.transaction_list), 2);
        assertEquals("Kavya Mehta", text(kavya, R.id.txt_clientName));
        assertEquals(View.VISIBLE, kavya.findViewById(R.id.scheme_name_layout).getVisibility());

        GainLossReportActivity gainLoss = search(login("subuser", "Sub@1234"), "Gain Loss", "Gain / Loss Report", GainLossReportActivity.class, 1);
        View sunita = row(gainLoss.findViewById(R.id.list_client), 2);
        assertEquals("Sunita Mehta", text(sunita, R.id.client_name));
        assertEquals(View.VISIBLE, sunita.findViewById(R.id.nature_card).getVisibility());
        assertEquals("Debt", text(sunita, R.id.txt_nature));
    }

    @Test
    public void aRecycledNatureRowShowsTheSubNatureOfItsNewRow() throws Exception {
        // Blanks the sub-nature of one scheme, then takes the Commodity row's view and rebinds it
        // to another position; the reused view must show the sub-nature row and its text again.
        server.data().getJSONArray("schemes").getJSONObject(6).put("subNature", "");
        NatureWiseReportActivity report = search(login("groupadmin", "Group@123"),
                "Nature Wise Report", "Sub-Nature Wise Summary", NatureWiseReportActivity.class);
        ListView list = report.findViewById(R.id.lvNWReport);
        int gold = 0;
        while (!text(row(list, gold), R.id.etNature).equals("Commodity")) gold++;
        View reused = list.getAdapter().getView(gold == 0 ? 1 : 0, row(list, gold), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.llSubNatureRow).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.etSubNature).getVisibility());
    }

    @Test(expected = TimeoutError.class)
    public void aTimedOutStatementRequestEndsInsteadOfRetrying() throws Exception {
        new CustomJSONObjectRequest(Request.Method.POST, "https://ws.example/", new JSONObject(), null, null)
                .getRetryPolicy().retry(new TimeoutError());
    }

    @Test
    public void subNatureReportFillsRowsLegendAndPieSlices() {
        NatureWiseReportActivity report = search(login("groupadmin", "Group@123"),
                "Nature Wise Report", "Sub-Nature Wise Summary", NatureWiseReportActivity.class);
        ListView list = report.findViewById(R.id.lvNWReport);
        assertEquals("Sub-Nature Wise Summary", text(report, R.id.txtGraphTitle));
        // Ten entries, one per sub-nature, each matched by a legend row and a pie slice; position
        // 4 is Large Cap at 30.92 per cent.
        assertEquals(10, list.getAdapter().getCount());
        View largeCap = row(list, 4);
        assertEquals(View.GONE, largeCap.findViewById(R.id.llTitle).getVisibility());
        assertEquals("Equity", text(largeCap, R.id.etNature));
        assertEquals("Large Cap", text(largeCap, R.id.etSubNature));
        assertEquals("5,39,913.30", text(largeCap, R.id.etAUM));
        assertEquals("30.92", text(largeCap, R.id.etAUMPer));

        android.widget.LinearLayout legend = report.findViewById(R.id.ll_Legend);
        assertEquals(10, legend.getChildCount());
        assertEquals("Large Cap", text(legend.getChildAt(4), R.id.txtChart_legend));
        assertEquals("30.92%", text(legend.getChildAt(4), R.id.txtChart_legend_val));
        // The chart's data is read through its field named "data".
        PieData pie = ReflectionHelpers.getField(report.findViewById(R.id.chart_nw), "data");
        assertEquals(10, pie.getDataSet().getEntryCount());
        assertEquals(30.92f, pie.getDataSet().getEntryForIndex(4).getValue(), 0.001f);
        Set<Integer> colours = new HashSet<>();
        // Every one of the ten slices has its own colour.
        for (int i = 0; i < 10; i++) colours.add(pie.getDataSet().getColor(i));
        assertEquals(10, colours.size());

        NatureWiseReportActivity mine = openFromDrawer(login("subuser", "Sub@1234"),
                "Nature Wise Report", "Sub-Nature Wise Summary", NatureWiseReportActivity.class);
        ListView rows = mine.findViewById(R.id.lvNWReport);
        // For the sub-user, "Sunita Mehta" gives 2 rows and "Select All" 5; the filter is reopened
        // after each search for the next round.
        String[] clients = {"Sunita Mehta", "Select All"};
        for (int i = 0; i < clients.length; i++) {
            awaitService(mine);
            choose(dialog().getWindow().getDecorView(), R.id.sp_client, clients[i]);
            dialog().findViewById(R.id.search).performClick();
            awaitService(mine);
            assertEquals(i == 0 ? 2 : 5, rows.getAdapter().getCount());
            mine.findViewById(R.id.filter_button).performClick();
        }
    }

    @Test
    public void combinedPortfolioTabsListTheirCodesAndShareTheListAsAnImage() throws Exception {
        CombinePortfolioReport report = search(login("subuser", "Sub@1234"),
                "Valuation Report", "Combined Portfolio", CombinePortfolioReport.class);
        idleUntil(() -> true);
        ViewPager pager = report.findViewById(R.id.portfolioPager);
        PortfolioPagerAdapter tabs = (PortfolioPagerAdapter) pager.getAdapter();
        assertEquals("Other Code", tabs.getPageTitle(1));
        // Each tab's view comes from the pager adapter's fragment; the third tab totals both
        // codes, 4 + 1 = 5 transactions.
        View prudent = tabs.getItem(0).getView();
        View other = tabs.getItem(1).getView();
        assertEquals("Total Transaction(s) :4", text(prudent, R.id.total_schemes));
        assertEquals("Total Transaction(s) :1", text(other, R.id.total_schemes));
        assertEquals("Total Transaction(s) :5", text(tabs.getItem(2).getView(), R.id.total_schemes));
        ListView otherList = other.findViewById(R.id.listValueation);
        assertEquals("Beacon Gold Fund - Growth", text(row(otherList, 0), R.id.scheme_name));
        assertEquals("Client wise Summary as on 30 Jun 2025", text(row(otherList, 1), R.id.as_on));
        assertEquals("26.57", text(row(otherList, 1), R.id.totalRetABS));

        View share = prudent.findViewById(R.id.fabShare);
        assertEquals(View.VISIBLE, prudent.findViewById(R.id.fabLay).getVisibility());
        // Without storage permission the first share tap only requests it; after granting, the
        // second tap starts a chooser wrapping a SEND intent with read-URI permission and a
        // content URI on the app's provider.
        share.performClick();
        assertTrue(java.util.Arrays.asList(shadowOf(report).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(shadowOf(report).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        grantStorage();
        share.performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("pru.brokerapp.provider", image.getAuthority());
        // The shared image is the whole list drawn at once: as wide as the list and taller than
        // its visible height.
        Bitmap bitmap = BitmapFactory.decodeStream(report.getContentResolver().openInputStream(image));
        ListView list = prudent.findViewById(R.id.listValueation);
        assertEquals(list.getWidth(), bitmap.getWidth());
        assertTrue(bitmap.getHeight() > list.getHeight());
    }

    @Test
    public void aSecondSearchSwitchedToSchemeWiseRebuildsTheTabs() {
        CombinePortfolioReport report = search(login("subuser", "Sub@1234"),
                "Valuation Report", "Combined Portfolio", CombinePortfolioReport.class);
        report.findViewById(R.id.filter_button).performClick();
        ((android.widget.Checkable) dialog().findViewById(R.id.switch_filter)).setChecked(true);
        dialog().findViewById(R.id.search).performClick();
        awaitService(report);
        idleUntil(() -> true);

        ViewPager pager = report.findViewById(R.id.portfolioPager);
        ListView prudent = ((PortfolioPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listValueation);
        View first = row(prudent, 0);
        assertEquals("Alpha Bluechip Fund - Growth", text(first, R.id.client_name));
        assertEquals("Rajesh Mehta", text(first, R.id.scheme_name));
        assertEquals("Scheme wise Summary as on 30 Jun 2025", text(row(prudent, 4), R.id.as_on));
    }

    @Test
    public void combinedPortfolioTabsComeBackWhenTheScreenIsRecreated() {
        CombinePortfolioReport report = search(login("subuser", "Sub@1234"),
                "Valuation Report", "Combined Portfolio", CombinePortfolioReport.class);
        // As on a rotation: the system recreates the screen, and its tabs through their no-argument constructors.
        report.recreate();
        idleUntil(() -> true);
        // The new activity is reached through the shadow's controller field; the report reference
        // above still points to the old instance. All three tab fragments must come back.
        CombinePortfolioReport again = ReflectionHelpers.<ActivityController<CombinePortfolioReport>>getField(shadowOf(report), "controller").get();
        awaitService(again);
        assertEquals(3, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void reportsCloseWithTheMaintenanceMessageWhileAValuationRuns() throws Exception {
        // With valuationRun set, each listed report closes with the maintenance toast.
        server.data().put("valuationRun", "1");
        Dashboard dashboard = login("subuser", "Sub@1234");
        Class<?>[] screens = {ValuationReportActivity.class, NatureWiseReportActivity.class, CombinePortfolioReport.class};
        String[][] entries = {{"Valuation Report", "Client Wise Valuation"}, {"Nature Wise Report", "Nature Wise Summary"},
                {"Valuation Report", "Combined Portfolio"}};
        closeWith(dashboard, screens, entries, "Report is Under Maintenance, Please try after some time.");
    }

    @Test
    public void natureWiseReportClosesWhenItsValuationDatesCannotLoad() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        // Without valuations in the server data, the nature report's date load fails, so it shows
        // the service-error string and finishes.
        server.data().remove("valuations");
        NatureWiseReportActivity natures = openFromDrawer(dashboard, "Nature Wise Report", "Nature Wise Summary", NatureWiseReportActivity.class);
        awaitService(natures);
        assertEquals(natures.getString(R.string.err_volley), ShadowToast.getTextOfLatestToast());
        assertTrue(natures.isFinishing());
    }

    @Test
    public void groupReportsCloseWhenTheirFilterListsCannotLoad() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        // With the server stopped, each group report's filter lists fail to load and the screen
        // closes with a generic message.
        server.stop();
        closeWith(dashboard, new Class<?>[]{ValuationReportActivity.class, TransactionReportActivity.class,
                GainLossReportActivity.class, DividendIncomeReport.class}, new String[][]{{"Valuation Report", "Client Wise Valuation"},
                {"Other Services", "Transaction Report"}, {"Gain Loss", "Gain / Loss Report"}, {"Gain Loss", "Dividend Report"}},
                "Something went wrong. Please try again.");
    }

    @Test
    public void subGroupReportsCloseWhenTheirFilterListsCannotLoad() {
        Dashboard dashboard = login("subuser", "Sub@1234");
        // The same closing path for the reports a sub-user login opens.
        server.stop();
        closeWith(dashboard, new Class<?>[]{CombinePortfolioReport.class, TransactionReportActivity.class,
                GainLossReportActivity.class}, new String[][]{{"Valuation Report", "Combined Portfolio"}, {"Other Services", "Transaction Report"},
                {"Gain Loss", "Gain / Loss Report"}}, "Something went wrong. Please try again.");
    }

    /** Opens each report from its drawer entry and expects it to close with the given message. */
    private static void closeWith(Dashboard dashboard, Class<?>[] screens, String[][] entries, String message) {
        for (int i = 0; i < screens.length; i++) {
            // Resets toasts so that each report's own message is the one read.
            ShadowToast.reset();
            BaseActivity report = openFromDrawer(dashboard, entries[i][0], entries[i][1], screens[i].asSubclass(BaseActivity.class));
            awaitService(report);
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            assertTrue(report.isFinishing());
        }
    }

    @Test
    public void reportsOfASubGroupWithoutHoldingsSayNoRecords() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        ValuationReportActivity valuation = openFromDrawer(dashboard, "Valuation Report", "Client Wise Valuation", ValuationReportActivity.class);
        // Year position 0 for valuation, gain/loss and nature; 29, the last day entry, for
        // transactions.
        searchTrust(valuation, 0);
        assertEquals(View.VISIBLE, valuation.findViewById(R.id.empty_view).getVisibility());
        TransactionReportActivity transactions = openFromDrawer(dashboard, "Other Services", "Transaction Report", TransactionReportActivity.class);
        searchTrust(transactions, 29);
        assertEquals("Total Transaction(s): 0", text(transactions, R.id.total_trans));
        // The empty texts differ: two exclamation marks for transactions and nature, one for
        // gain/loss.
        assertEquals("No Records Found..!!", text(transactions, android.R.id.empty));
        assertEquals(View.VISIBLE, transactions.findViewById(android.R.id.empty).getVisibility());
        GainLossReportActivity gainLoss = openFromDrawer(dashboard, "Gain Loss", "Gain / Loss Report", GainLossReportActivity.class);
        searchTrust(gainLoss, 0);
        assertEquals("No Records Found..!", text(gainLoss, R.id.empty_view_client));
        assertEquals(View.GONE, gainLoss.findViewById(R.id.list_client).getVisibility());
        NatureWiseReportActivity natures = openFromDrawer(dashboard, "Nature Wise Report", "Nature Wise Summary", NatureWiseReportActivity.class);
        searchTrust(natures, 0);
        assertEquals("No Records Found..!!", text(natures, android.R.id.empty));
        assertEquals(View.VISIBLE, natures.findViewById(android.R.id.empty).getVisibility());
    }

    /** Picks the sub-group "Mehta Trust" (no holdings) and that year (or days) row in the open filter, then searches. */
    private static void searchTrust(BaseActivity report, int year) {
        awaitService(report);
        AlertDialog filter = dialog();
        Spinner subGroups = filter.findViewById(R.id.sp_subgroup);
        // Checks that position 3 really is "Mehta Trust" before selecting by position.
        assertEquals("Mehta Trust", subGroups.getItemAtPosition(3));
        subGroups.setSelection(3);
        ((Spinner) filter.findViewById(R.id.sp_year)).setSelection(year);
        // Waits after both selections so the lists refreshed for the sub-group have loaded before
        // Search is pressed.
        idleUntil(() -> true);
        awaitService(report);
        filter.findViewById(R.id.search).performClick();
        awaitService(report);
    }
}
