package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import com.github.mikephil.charting.data.PieData;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pru.cd.Report.CombinePortfolioReport;
import pru.cd.Report.DividendIncomeReport;
import pru.cd.Report.GainLossReportActivity;
import pru.cd.Report.NatureWiseReportActivity;
import pru.cd.Report.TransactionReportActivity;
import pru.cd.Report.ValuationReportActivity;

/** The report screens, each opened from the Dashboard drawer and searched through its filter. */
public class ReportsTest extends AppTestBase {

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens a report from the drawer and presses Search in the filter it shows. */
    private static <T extends BaseActivity> T search(Dashboard dashboard, String group, String child, Class<T> type) {
        T report = openFromDrawer(dashboard, group, child, type);
        awaitService(report);
        dialog().findViewById(R.id.search).performClick();
        awaitService(report);
        return report;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row (or footer) of the list at that position. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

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
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Arjun Mehta", text(row(list, 0), R.id.client_name));
        assertEquals("Beacon Flexi Cap Fund - Growth", text(row(list, 0), R.id.scheme_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.scheme_name_block).getVisibility());
        assertEquals("Kavya Mehta", text(row(list, 2), R.id.client_name));
        assertEquals("Total Client(s): 4", text(report, R.id.total_clients));
        assertEquals("Total Scheme(s) :10", text(report, R.id.total_trans));
        View footer = row(list, 10);
        assertEquals("Client wise Summary as on 30 Jun 2025", text(footer, R.id.as_on));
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
        first.findViewById(R.id.btnDownload).performClick();
        awaitService(report);
        assertEquals(200, statementStatus("10011001"));
        DownloadManager downloads = (DownloadManager) report.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://partnerdesk.example/wservices4/AccStmt/10011001.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "10011001.pdf");
        assertTrue(saved.createNewFile());
        report.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleUntil(() -> statementStatus("10011001") == 404);
    }

    @Test
    public void transactionReportListsTheChosenDaysWithUnitsToThreeDecimals() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        TransactionReportActivity report = openFromDrawer(dashboard, "Other Services", "Transaction Report", TransactionReportActivity.class);
        awaitService(report);
        assertEquals("Days", ((TextView) dialog().findViewById(R.id.lbl_year)).getText().toString());
        Spinner days = dialog().findViewById(R.id.sp_year);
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
        assertEquals("99.662", text(sip, R.id.txt_units));
        View redemption = row(list, 1);
        assertEquals(View.GONE, redemption.findViewById(R.id.client_name_layout).getVisibility());
        assertEquals(View.GONE, redemption.findViewById(R.id.scheme_name_layout).getVisibility());
        assertEquals("667.165", text(redemption, R.id.txt_units));
    }
}
