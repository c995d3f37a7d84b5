/*
 * Logs in through the base class, then checks what the Dashboard and the screens it opens show
 * against the JSON the local test server returns, read either through the UI or directly with ask.
 * Robolectric shadows click menus and drawer rows and capture started intents, toasts and dialogs,
 * while reflection reaches private fields such as a Volley image view's address and the swipe
 * layout's refresh listener. Some tests change the server's data map or stop the server to reach
 * maintenance and network-error paths. The drawer tests read and overwrite the user singleton's
 * menu rows, so their result depends on what login stored there.
 */
package pru.cd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pru.Adapters.Navigation_Adapter;
import pru.util.AppHeart;

/** The dashboard, its drawer and menu, and the screens it opens: about, registration links, client summary. */
public class DashboardTest extends AppTestBase {

    /** The stand-in's "Response" for a method, asked directly. */
    JSONArray ask(String method, String... params) throws Exception {
        // Posts form-encoded parameters to the method's path on the local server; params alternate
        // name and value, so an odd count throws at params[i + 1].
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/services/CDServices.asmx/" + method).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // Only values are URL-encoded; names are written as given and the pairs are joined with
        // ampersands.
        for (int i = 0; i < params.length; i += 2)
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply body is one JSON object whose Response member is an array of tables,
        // which the tests index by position.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Response");
    }

    /**
     * Reduces an explicit intent's target to its simple class name, so a.b.Screen becomes Screen.
     */
    static String screen(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Reads NetworkImageView's private mUrl by reflection from the ic_img view of a drawer group
     * row, so the test can compare the address the row was given.
     */
    static String url(View group) throws Exception {
        Field f = NetworkImageView.class.getDeclaredField("mUrl");
        f.setAccessible(true);
        return (String) f.get(group.findViewById(R.id.ic_img));
    }

    /**
     * Renders the drawable into a 20x20 bitmap and samples the middle pixel, which is how a ring's
     * colour is compared with a colour resource; real pixels need the NATIVE graphics mode set on
     * the test that calls it.
     */
    static int centre(Drawable d) {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 20, 20);
        d.draw(new Canvas(b));
        return b.getPixel(10, 10);
    }

    /**
     * Casts Robolectric's most recent dialog to the framework AlertDialog so its buttons can be
     * fetched.
     */
    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardShowsTheSummaryTheCategoryTableAndBadgesAndRefreshes() throws Exception {
        Dashboard d = login("groupadmin", "Group@123");
        View root = d.getWindow().getDecorView();
        // Table 0 of the summary reply holds the totals, table 1 the dividends and table 2 the
        // category split; each table's first row is used.
        JSONArray answer = ask("NCD_DashboardSummary", "clientid", "5001", "roleid", "0");
        JSONObject sum = answer.getJSONArray(0).getJSONObject(0), div = answer.getJSONArray(1).getJSONObject(0),
                cat = answer.getJSONArray(2).getJSONObject(0);
        assertEquals("Mehta Family Group", text(root, R.id.txtDbUn));
        assertEquals("28 Jun 2025 09:15 AM", text(root, R.id.txtLtime));
        // Each row names a view, the JSON row it draws from and the field; the field name doubles
        // as the assertion message, so a failure shows which figure differs.
        Object[][] shown = {{R.id.txtDbIndicatorVal, sum, "TotalCurrAmt"}, {R.id.lbl_rbs, sum, "RetAbs"},
                {R.id.lbl_weg, sum, "WegCagr"}, {R.id.lbl_investment_value, sum, "TotalAmtInvest"},
                {R.id.lbl_LTgl, sum, "TotalGLLT"}, {R.id.lbl_STgl, sum, "TotalGLST"}, {R.id.lbl_lqdfunds, sum, "TotalLiquid"},
                {R.id.lbl_divPaid, div, "Dividend"}, {R.id.lbl_divreInv, div, "TotalDivReinvest"},
                {R.id.c_equity, cat, "Equity"}, {R.id.i_equity, cat, "IEquityValue"}, {R.id.c_debt, cat, "Debt"},
                {R.id.i_debt, cat, "IDebtValue"}, {R.id.c_hybrid, cat, "Hybrid"}, {R.id.i_hybrid, cat, "IHybridValue"},
                {R.id.c_commodity, cat, "Commodity"}, {R.id.i_commodity, cat, "ICommodityValue"}};
        for (Object[] s : shown)
            assertEquals(s[2].toString(), AppHeart.convertINR(((JSONObject) s[1]).getString((String) s[2])), text(root, (int) s[0]));
        // The total columns are not read from the server but summed over the four categories,
        // current and invested, then formatted the same way as the other figures.
        double current = 0, invested = 0;
        for (String c : new String[]{"Equity", "Debt", "Hybrid", "Commodity"}) {
            current += Double.parseDouble(cat.getString(c));
            invested += Double.parseDouble(cat.getString("I" + c + "Value"));
        }
        assertEquals(AppHeart.convertINR(Double.toString(current)), text(root, R.id.c_total));
        assertEquals(AppHeart.convertINR(Double.toString(invested)), text(root, R.id.i_total));
        // A positive return draws the ring green; zero or a negative return draws it red.
        int up = d.getColor(R.color.green), down = d.getColor(R.color.red);
        assertEquals(sum.getDouble("RetAbs") > 0 ? up : down, centre(((ImageView) d.findViewById(R.id.ret_circle)).getDrawable()));
        assertEquals(sum.getDouble("WegCagr") > 0 ? up : down, centre(((ImageView) d.findViewById(R.id.weg_circle)).getDrawable()));

        // Blanking the headline value lets the wait below tell that a refresh really rewrote it.
        SwipeRefreshLayout swipe = d.findViewById(R.id.swipeRefreshLayout);
        ((TextView) d.findViewById(R.id.txtDbIndicatorVal)).setText("");
        // The refresh listener is private, so it is taken by reflection and called as a swipe
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Idling the main looper lets posted work run before polling for the new value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> !text(root, R.id.txtDbIndicatorVal).isEmpty());
        assertEquals(AppHeart.convertINR(sum.getString("TotalCurrAmt")), text(root, R.id.txtDbIndicatorVal));
        assertFalse(swipe.isRefreshing());
        // With the server stopped the second refresh fails, yet the spinner still stops and the
        // shared network error string is shown in a toast.
        server.stop();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitService(d);
        assertFalse(swipe.isRefreshing());
        assertEquals(d.getString(R.string.err_volley), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShowsTheLoginMenuWithIconsAndRoutesEveryChild() throws Exception {
        Dashboard d = login("groupadmin", "Group@123");
        ExpandableListView list = d.findViewById(R.id.nav_explist);
        Navigation_Adapter menu = (Navigation_Adapter) list.getExpandableListAdapter();
        // Login stores six top-level groups, listed by their report ids in display order.
        assertEquals(asList("3", "5", "14", "21", "25", "47"), menu.listDataHeaderID);
        // Pairs of drawer child label and the simple name of the activity it starts, in group then
        // child order; several labels share an activity, such as the two valuation reports or the
        // SIP and SWP trackers.
        String[] routes = {"Client Wise Valuation", "ValuationReportActivity", "Scheme Wise Valuation", "ValuationReportActivity",
                "Nature Wise Summary", "NatureWiseReportActivity", "Sub-Nature Wise Summary", "NatureWiseReportActivity",
                "A/C Statement Query", "ACStatementQuery", "Query Status", "StatusReport",
                "Gain / Loss Report", "GainLossReportActivity", "Dividend Report", "DividendIncomeReport",
                "SIP Calculator", "SIPCalculator", "Child Education Plan", "ChildEducationPlan",
                "Retirement Calculator", "RetirementCalculator", "Dream Vacation", "DreamVacation",
                "Life Insurance Calculator", "LifeInsuranceCalculator", "Lumpsum Calculator", "LumpSumCalculator",
                "Limited Period SIP", "LimitedSipCalculator", "Transaction Report", "TransactionReportActivity",
                "SIP Tracker", "SIPTracker", "SWP Tracker", "SIPTracker", "Change Password", "ChangePassword",
                "Upload Motor Policy", "UploadMotorPolicy"};
        int routed = 0;
        for (int g = 0; g < menu.getGroupCount(); g++) {
            // Each group's icon address is urlBase from the server data plus /images/menu/ and the
            // group's id with .png.
            assertEquals(server.data().getString("urlBase") + "/images/menu/" + menu.listDataHeaderID.get(g) + ".png",
                    url(menu.getGroupView(g, false, null, list)));
            // Expanding first makes the children part of the flat list, so getFlatListPosition
            // gives a real position for the click.
            list.expandGroup(g);
            for (int c = 0; c < menu.getChildrenCount(g); c++, routed++) {
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list.performItemClick(menu.getChildView(g, c, false, null, list), flat, c);
                // routed counts children across all groups, so 2 x routed and 2 x routed + 1 index
                // that child's label and screen.
                assertEquals(routes[2 * routed], menu.getChild(g, c));
                assertEquals(routes[2 * routed + 1], screen(shadowOf(d).getNextStartedActivity()));
                // The click also records the service selection that AppHeart.AllChildNav maps the
                // label to.
                assertEquals(AppHeart.AllChildNav.get(routes[2 * routed]), AppHeart.service_selection);
            }
        }
        // Every pair was consumed: 40 strings make 20 children in all.
        assertEquals(routes.length / 2, routed);
    }

    @Test
    public void drawerIconsComeFromEachGroupsOwnRowAndAGroupMayHaveNoChildren() throws Exception {
        Dashboard d = login("groupadmin", "Group@123");
        USerSingleTon user = USerSingleTon.getInstance();
        // The lists are parallel, row i giving id, parent, name and image; parent 0 marks a group,
        // so the groups are 47, 70 and 3 in that order, with 49 under 47 and 13 under 3.
        user.setArr_REPORTID(asList("47", "49", "70", "3", "13"));
        user.setArr_PARENTID(asList("0", "47", "0", "0", "3"));
        user.setArr_REPORTNAME(asList("Other Services", "Transaction Report", "Help", "Valuation Report", "Client Wise Valuation"));
        user.setArr_IMAGEURL(asList("", "https://ws.example/images/menu/49.png", "https://ws.example/images/menu/70.png",
                "https://ws.example/images/menu/3.png", ""));
        // A new adapter reads the rows set just now, not the ones login stored.
        Navigation_Adapter menu = new Navigation_Adapter(d);
        ExpandableListView list = d.findViewById(R.id.nav_explist);
        // Group 1 is 70, which no row names as parent, so it has no children.
        assertEquals(0, menu.getChildrenCount(1));
        // Group 0 shows its own empty image even though its child 49 has one.
        assertEquals("", url(menu.getGroupView(0, false, null, list)));
        assertEquals("https://ws.example/images/menu/70.png", url(menu.getGroupView(1, false, null, list)));
        assertEquals("https://ws.example/images/menu/3.png", url(menu.getGroupView(2, false, null, list)));
    }

    @Test
    public void optionsMenuShowsTheAdviserOpensCalculatorsAndLogoutAsksFirst() {
        Dashboard d = login("groupadmin", "Group@123");
        Menu menu = ((Toolbar) d.findViewById(R.id.toolbar)).getMenu();
        // The group administrator's menu titles the section RM Detail and fills name, mobile and
        // email from the adviser data; a sub user gets Advisor Detail, checked at the end.
        assertEquals("RM Detail", menu.findItem(R.id.menu_rm_detail).getTitle().toString());
        assertEquals("Priya Nair", menu.findItem(R.id.rm_name).getTitle().toString());
        assertEquals("9800000001", menu.findItem(R.id.mobile_no).getTitle().toString());
        assertEquals("priya.nair@advisor.example", menu.findItem(R.id.email).getTitle().toString());
        // Each calculator item starts the matching activity, which the shadow records as the next
        // started intent.
        int[] items = {R.id.target, R.id.calMrg, R.id.dreamHouse, R.id.stepUp};
        String[] screens = {"TargetSIPCalculator", "ChildEducationPlan", "DreamVacation", "StepupSIPCalculator"};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i], screen(shadowOf(d).getNextStartedActivity()));
        }

        // Logout is reached three ways, from the menu item, the logout view and the back key, and
        // each raises a confirmation; the negative button keeps the Dashboard open.
        menu.performIdentifierAction(R.id.logout, 0);
        assertEquals("Are you sure you want to Logout?", shadowOf(latestAlert()).getMessage().toString());
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        d.findViewById(R.id.logout).performClick();
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isFinishing());
        d.onBackPressed();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The login screen may be started from posted work, so the test waits until an intent is
        // queued.
        idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent back = shadowOf(d).getNextStartedActivity();
        assertEquals("LoginActivity", screen(back));
        // The login intent carries from=logout and the Dashboard is finishing afterwards.
        assertEquals("logout", back.getStringExtra("from"));
        assertTrue(d.isFinishing());

        Menu other = ((Toolbar) login("subuser", "Sub@1234").findViewById(R.id.toolbar)).getMenu();
        assertEquals("Advisor Detail", other.findItem(R.id.menu_rm_detail).getTitle().toString());
    }

    @Test
    public void aboutShowsVersionTitleAndLink() {
        Dashboard d = login("subuser", "Sub@1234");
        ((Toolbar) d.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.about, 0);
        // The sub user's About screen fills its title and link after a service call, so the test
        // waits for that before reading the views.
        AboutUsActivity about = open(d, AboutUsActivity.class);
        awaitService(about);
        View root = about.getWindow().getDecorView();
        assertEquals("App Info", text(root, R.id.toolbar_title));
        assertEquals("Version : 1.0", text(root, R.id.txtVersion));
        assertEquals("Mehta Senior Desk", text(root, R.id.txt_title));
        assertEquals("https://desk.example/mehta/senior", text(root, R.id.txt_webLink));
    }

    @Test
    public void registrationLinkScreenOpensBothLinksAndReportsOneThatNoAppOpens() {
        Dashboard d = login("groupadmin", "Group@123");
        d.findViewById(R.id.fundzBazar_Link).performClick();
        pru.cd.Other.FundzBazarCustomizeLink links = open(d, pru.cd.Other.FundzBazarCustomizeLink.class);
        awaitService(links);
        // The web card and the app card each start an ACTION_VIEW intent whose address carries the
        // client id 5001 as a referral value.
        links.findViewById(R.id.ll_web_card).performClick();
        Intent web = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://invest.example/register?ref=5001", web.getDataString());
        links.findViewById(R.id.ll_app_card).performClick();
        assertEquals("https://apps.example/details?id=example.invest&referrer=5001", shadowOf(links).getNextStartedActivity().getDataString());
        // a link that no app opens is reported
        shadowOf(links.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, and the screen answers with a generic toast.
        links.findViewById(R.id.ll_web_card).performClick();
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientSummaryListsClientsAndTheirSchemesAndOpensStatements() throws Exception {
        Dashboard d = login("groupadmin", "Group@123");
        // The valuationRun flag in the server data puts the report into maintenance, so the
        // summary screen shows a toast and finishes itself.
        server.data().put("valuationRun", "1");
        d.findViewById(R.id.righ_click).performClick();
        ClientSummary summary = open(d, ClientSummary.class);
        awaitService(summary);
        assertEquals("Report is Under Maintenance, Please try after some time.", ShadowToast.getTextOfLatestToast());
        assertTrue(summary.isFinishing());

        // With the flag cleared the screen loads the client table, which the test fetches itself
        // as table 2 of the scheme summary reply to compare row by row.
        server.data().put("valuationRun", "0");
        d.findViewById(R.id.righ_click).performClick();
        summary = open(d, ClientSummary.class);
        awaitService(summary);
        ListView clients = summary.findViewById(R.id.listClient);
        JSONArray totals = ask("NCD_GetSchemeSummaryForApp", "oJobID", "0", "oClientCode", "5001", "oType", "group").getJSONArray(2);
        assertEquals(totals.length(), clients.getCount());
        for (int i = 0; i < totals.length(); i++) {
            View row = clients.getAdapter().getView(i, null, clients);
            assertEquals(totals.getJSONObject(i).getString("INVESTORNAME"), text(row, R.id.client_name));
            assertEquals(totals.getJSONObject(i).getString("TOTAL_INVEST"), text(row, R.id.totalSchemes));
            assertEquals(totals.getJSONObject(i).getString("TOTAL_CURRAMT"), text(row, R.id.currentAmount));
        }
        // The list filters as the text changes, with no button; RAJ leaves one client.
        EditText search = summary.findViewById(R.id.edt_search);
        search.setText("RAJ");
        assertEquals(1, clients.getCount());
        // Clicking a client's card switches the same activity to its scheme list and retitles the
        // toolbar.
        clients.getAdapter().getView(0, null, clients).findViewById(R.id.mainCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Schemewise Summary", text(summary.getWindow().getDecorView(), R.id.toolbar_title));
        ListView schemes = summary.findViewById(R.id.listScheme);
        assertEquals(3, schemes.getCount());
        ((EditText) summary.findViewById(R.id.edt_search)).setText("gold");
        assertEquals(1, schemes.getCount());
        View row = schemes.getAdapter().getView(0, null, schemes);
        assertEquals("Beacon Gold Fund - Growth", text(row, R.id.txtSchemeName));
        // The filtered scheme shows its download button, which fetches the statement and then
        // opens the returned PDF address with ACTION_VIEW.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnDownload).getVisibility());
        row.findViewById(R.id.btnDownload).performClick();
        awaitService(summary);
        Intent statement = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, statement.getAction());
        assertEquals("https://mfportal.example/wservices4/AccStmt/20021001.pdf", statement.getDataString());

        // The first back returns from schemes to clients; clearing the search brings back every
        // client, and a second back finishes the activity.
        summary.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clientwise Summary", text(summary.getWindow().getDecorView(), R.id.toolbar_title));
        ((EditText) summary.findViewById(R.id.edt_search)).setText("");
        assertEquals(totals.length(), ((ListView) summary.findViewById(R.id.listClient)).getCount());
        summary.onBackPressed();
        assertTrue(summary.isFinishing());
    }
}
