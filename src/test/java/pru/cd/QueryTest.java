/*
 * Drives the statement-query screen and the query-status screen against the test server, settling
 * every pending service call between steps through FormTestBase. A query is built by choosing
 * client and fund spinner entries, then submitted by button and checked both through the toast
 * text and through the "queries" array held in the server data. That array starts with two
 * entries, so a new post lands at index 2 with id 1003. Other tests cover the validation toasts, a
 * login without folios, a recreate, a failed load, and the status list with its download icon and
 * statement link.
 */
package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pru.cd.PostQuery.ACStatementQuery;
import pru.cd.PostQuery.StatusReport;

public class QueryTest extends FormTestBase {

    /**
     * Settles after opening so the calls made by the spinners' own listeners have answered before
     * a test chooses entries.
     */
    ACStatementQuery statementQuery(String user, String password) {
        ACStatementQuery screen = openFromDrawer(login(user, password), "Statement Query", "A/C Statement Query", ACStatementQuery.class);
        settle();
        return screen;
    }

    /**
     * Resets the toast record first, so null comes back when a submit shows no toast, as the
     * empty-fund case expects.
     */
    String submit(ACStatementQuery screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void statementQueryIsPostedOnceThenReportedAsExisting() throws Exception {
        ACStatementQuery screen = statementQuery("groupadmin", "Group@123");
        choose(screen, R.id.sp_client, "Kavya Mehta");
        choose(screen, R.id.sp_fund, "Beacon Mutual Fund");
        assertEquals("groupadmin@mail.example", ((EditText) screen.findViewById(R.id.etEmail)).getText().toString());

        assertEquals("Query submitted successfully. Query Id: 1003", submit(screen));
        JSONArray queries = server.data().getJSONArray("queries");
        JSONObject posted = queries.getJSONObject(2);
        // The stored record shows what the screen sent for the chosen client, fund and query type.
        assertEquals("5001", posted.getString("clientid"));
        assertEquals("7004", posted.getString("client"));
        assertEquals("2", posted.getString("amc"));
        assertEquals("SI", posted.getString("type"));
        // An identical second submit is refused with the existing id, and the length check below
        // shows that no fourth entry was stored.
        assertEquals("This Query already exists.Query Id 1003. Please wait for CustomerCare Reply.", submit(screen));
        assertEquals(3, queries.length());
    }

    @Test
    public void statementQueryRefusesEmptyChoices() throws Exception {
        ACStatementQuery screen = statementQuery("groupadmin", "Group@123");
        // This sub-group yields no funds: the screen shows the "No Fund Found" alert, hides the
        // fund row, and a submit then shows no toast at all.
        choose(screen, R.id.sp_subgrp, "Mehta Trust");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "No Fund Found".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        assertEquals(View.GONE, screen.findViewById(R.id.llFund).getVisibility());
        assertNull(submit(screen));

        choose(screen, R.id.sp_subgrp, "Mehta Senior");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llFund).getVisibility());
        EditText email = screen.findViewById(R.id.etEmail);
        // The screen reports one problem per submit, so the cases run in order: empty email, email
        // without a domain, then the date filter switched on with no dates.
        email.setText("");
        assertEquals("Please enter email address.", submit(screen));
        email.setText("groupadmin@");
        assertEquals("Please enter valid email address.", submit(screen));
        email.setText("groupadmin@mail.example");
        screen.findViewById(R.id.switch_filter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.date_lay).getVisibility());
        assertEquals("Please enter both dates.", submit(screen));
        // None of the refused submits reached the server.
        assertEquals(2, server.data().getJSONArray("queries").length());
    }

    @Test
    public void statementQueryWithoutFoliosAndAfterARotationKeepsRunning() throws Exception {
        login("subuser", "Sub@1234");
        JSONArray folios = server.data().getJSONArray("folios");
        // With every folio blank, the submit reports "No Folio Found" and posts nothing.
        for (int i = 0; i < folios.length(); i++) folios.getJSONObject(i).put("folio", "");
        // Built through a controller rather than from the drawer, so the same screen can be
        // recreated further down.
        ActivityController<ACStatementQuery> controller = Robolectric.buildActivity(ACStatementQuery.class).setup();
        settle();
        assertEquals("No Folio Found", submit(controller.get()));
        assertEquals(2, server.data().getJSONArray("queries").length());

        controller.get().findViewById(R.id.switch_filter).performClick();
        controller.get().findViewById(R.id.date_from).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        controller.recreate();
        settle();
        // After the recreate the From field still shows a date, and a tap on the To date then
        // shows the From-date prompt.
        assertFalse(((EditText) controller.get().findViewById(R.id.date_from)).getText().toString().isEmpty());
        controller.get().findViewById(R.id.date_to).performClick();
        assertEquals("Please select From Date first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryStatusSearchAfterAFailedLoadShowsTheError() {
        Dashboard dashboard = login("groupadmin", "Group@123");
        // Stopping the server before the screen opens makes its loads fail; the search in the
        // filter dialog then shows the generic service-error string.
        server.stop();
        StatusReport screen = openFromDrawer(dashboard, "Statement Query", "Query Status", StatusReport.class);
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.search).performClick();
        settle();
        assertEquals(screen.getString(R.string.err_volley), ShadowToast.getTextOfLatestToast());
    }

    /** Searches in the filter dialog with the client given and returns the list, laid out. */
    ListView search(StatusReport screen, String client) {
        // The filter is the latest dialog; choose works from the spinner's root view so it settles
        // before and after the selection.
        Dialog filter = ShadowDialog.getLatestDialog();
        choose(filter.findViewById(R.id.sp_client).getRootView(), R.id.sp_client, client);
        filter.findViewById(R.id.search).performClick();
        // Settling after the click lets the search response fill the list and lay out its rows.
        ListView list = screen.findViewById(R.id.list);
        settle();
        return list;
    }

    @Test
    public void queryStatusListsThePostedQueriesOfTheScopeAndOpensAStatement() throws Exception {
        ACStatementQuery post = statementQuery("subuser", "Sub@1234");
        // The sub-user's query is stored under its own client id 6001.
        assertEquals("Query submitted successfully. Query Id: 1003", submit(post));
        assertEquals("6001", server.data().getJSONArray("queries").getJSONObject(2).getString("clientid"));
        // Finishes the posting screen before the status screen is opened from a fresh login.
        post.finish();

        StatusReport screen = openFromDrawer(login("subuser", "Sub@1234"), "Statement Query", "Query Status", StatusReport.class);
        settle();
        ListView list = search(screen, "Select All");
        // Two rows: the query posted above (1003, pending, no download icon) and a resolved one
        // that shows the icon.
        assertEquals(2, list.getAdapter().getCount());
        View pending = list.getChildAt(0), resolved = list.getChildAt(1);
        assertEquals("1003", text(pending, R.id.lbl_queryid));
        assertEquals("Pending", text(pending, R.id.lbl_status));
        assertEquals(View.GONE, pending.findViewById(R.id.download).getVisibility());
        assertEquals("Resolved", text(resolved, R.id.lbl_status));
        assertEquals(View.VISIBLE, resolved.findViewById(R.id.download).getVisibility());
        // A row the list recycles for a query without text loses the icon.
        assertEquals(View.GONE, list.getAdapter().getView(0, resolved, list).findViewById(R.id.download).getVisibility());
        // Rebinds the reused row to the resolved position, so its card click opens that query's
        // statement PDF through a VIEW intent.
        list.getAdapter().getView(1, resolved, list);
        resolved.findViewById(R.id.btn_card).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ws.example/wservices4/AccStmt/10011001.pdf", open.getDataString());

        screen.findViewById(R.id.filter_button).performClick();
        // A client without queries in scope gives an empty adapter, shows the empty view, and the
        // screen stays open.
        list = search(screen, "Sunita Mehta");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
