/*
 * Shows a signed-in client's portfolio summary and acts as the hub to the app's other screens. It
 * fetches the NCD_DashboardSummary service, parses the nested JSON arrays into string fields, and
 * writes them into summary labels, an invested-versus-current table per fund category, and up/down
 * arrow badges. The fetch runs on create and on each swipe-to-refresh; the response callback fills
 * the fields, calls setNatureWiseReport for the category table, then setData, which calls setChart
 * and stops the spinner. The drawer's expandable list routes a tapped entry to a target screen
 * through AppHeart's static service_selection values. The options menu opens more calculators and
 * shows adviser contacts, and both back and logout go through a confirmation dialog.
 */
package pru.cd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;

import pru.Adapters.Navigation_Adapter;
import pru.cd.Calculators.ChildEducationPlan;
import pru.cd.Calculators.DreamVacation;
import pru.cd.Calculators.LifeInsuranceCalculator;
import pru.cd.Calculators.LimitedSipCalculator;
import pru.cd.Calculators.LumpSumCalculator;
import pru.cd.Calculators.RetirementCalculator;
import pru.cd.Calculators.SIPCalculator;
import pru.cd.Calculators.StepupSIPCalculator;
import pru.cd.Calculators.TargetSIPCalculator;
import pru.cd.Other.FundzBazarCustomizeLink;
import pru.cd.Other.SIPTracker;
import pru.cd.Other.UploadMotorPolicy;
import pru.cd.PostQuery.ACStatementQuery;
import pru.cd.PostQuery.StatusReport;
import pru.cd.Report.CombinePortfolioReport;
import pru.cd.Report.DividendIncomeReport;
import pru.cd.Report.GainLossReportActivity;
import pru.cd.Report.NatureWiseReportActivity;
import pru.cd.Report.TransactionReportActivity;
import pru.cd.Report.ValuationReportActivity;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;
import pru.util.onResponse;

/**
 * The drawer here is an ExpandableListView with its own child-click listener, so navigation goes
 * through redirection rather than the NavigationView callback below.
 */
public class Dashboard extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Summary labels written by setData from the response strings on every load or refresh.
     */
    private TextView txtDbUn, txtLtime, lblRbs, lblWeg, lblInvestmentValue, lblDivPaid, lblDivreInv, lblLTgl, lblSTgl, txtDbIndicatorVal, lbl_lqdfunds;
    private TextView lbl_gllt, lbl_glst, lbl_sips, lbl_STGain, lbl_Liq;
    private LinearLayout logout, aboutus, fundzBazar_Link;

    /**
     * Raw values copied from response section 0, kept as strings and formatted only when
     * displayed; most of them have the literal "null" replaced by "0" while parsing.
     */
    private String strAsOnDate, strTotalAmtInvest, strTotalUnits, strTotalCurrAmt;
    /**
     * strClientCode, strTotalDivPayout and, from section 1, the dividend strings are stored as
     * received, without the "null" substitution.
     */
    private String strTotalGLST, strTotalGLLT, strRetAbs, strWegCagr, strClientCode;
    private String strTotalDivReinvest, strTotalDivPayout, strDividend;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShapeGenerator shaper;
    /**
     * Current value per fund category, from response section 2.
     */
    private String strEquity, strDebt, strHybrid, strCommodity;
    RelativeLayout righ_click;
    /**
     * Invested value per category, read from the "I...Value" keys of the same section 2 object.
     */
    private String iEQUITY, iDEBT, iHYBRID, iCOMMODITY;
    /**
     * currentTotal sums the four current values and investedTotal the four invested values; both
     * stay null until the first section 2 is parsed.
     */
    private Double currentTotal, investedTotal;
    Navigation_Adapter adapter;

    TextView c_equity, c_debt, c_commodity, c_hybrid, c_total;
    TextView i_equity, i_debt, i_commodity, i_hybrid, i_total;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView nav_explist;
    private ActionBarDrawerToggle toggle;
    /**
     * Report IDs copied from the user singleton when the screen is built.
     */
    private List<String> rid_list;
    private Context context;
    private MaterialIconView ret_circle, weg_circle;
    /**
     * Starts as an empty string so it is not null even before the first response arrives.
     */
    private String strTotalLiquid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        // Captured before init because init, the listeners and the web-service callback all use
        // it.
        context = Dashboard.this;
        init();
        // Must follow init, because the fetch turns on swipeRefreshLayout, which init assigns.
        callNCD_DashboardSummary();
        // The reset flag must parse as an int; any value above zero opens ChangePassword on top of
        // the dashboard with the same static selection the menu's change-password item sets.
        if(Integer.parseInt(USerSingleTon.getInstance().getStr_RESETPWD())>0){
            AppHeart.service_selection_text = "Change Password";
            AppHeart.service_selection = "55";
            startActivity(new Intent(context, ChangePassword.class));
        }
    }

    private void init() {
        txtDbIndicatorVal = findViewById(R.id.txtDbIndicatorVal);
        lblRbs = findViewById(R.id.lbl_rbs);
        lbl_lqdfunds = findViewById(R.id.lbl_lqdfunds);
        // Two colors are used for the legend dots: the accent color for the long-term and
        // short-term gain labels, the dash color for the other three.
        int color = fetchDashColor();
        int nextColor = fetchAccentColor();
        ShapeGenerator shapeGenerator = new ShapeGenerator();
        lbl_gllt = findViewById(R.id.lbl_gllt);
        lbl_glst = findViewById(R.id.lbl_glst);
        lbl_sips = findViewById(R.id.lbl_sips);
        lbl_STGain = findViewById(R.id.lbl_STGain);
        lbl_Liq=findViewById(R.id.lbl_Liq);
        // Each legend label gets a 7 dp round dot drawn to the left of its text.
        lbl_gllt.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(nextColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_glst.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(color, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_STGain.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(nextColor, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_sips.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(color, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lbl_Liq.setCompoundDrawablesWithIntrinsicBounds(shapeGenerator.RoundShape(color, AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)), null, null, null);
        lblWeg = findViewById(R.id.lbl_weg);
        lblInvestmentValue = findViewById(R.id.lbl_investment_value);
        lblDivPaid = findViewById(R.id.lbl_divPaid);
        lblDivreInv = findViewById(R.id.lbl_divreInv);
        lblLTgl = findViewById(R.id.lbl_LTgl);
        lblSTgl = findViewById(R.id.lbl_STgl);

        txtDbUn = findViewById(R.id.txtDbUn);
        txtLtime = findViewById(R.id.txtLtime);
        logout = findViewById(R.id.logout);
        aboutus = findViewById(R.id.aboutus);
        fundzBazar_Link = findViewById(R.id.fundzBazar_Link);
        // Hidden here; the About screen is still reachable from the options menu.
        aboutus.setVisibility(View.GONE);
        //FOR CHART
        i_equity = findViewById(R.id.i_equity);
        c_equity = findViewById(R.id.c_equity);

        i_debt = findViewById(R.id.i_debt);
        c_debt = findViewById(R.id.c_debt);

        i_commodity = findViewById(R.id.i_commodity);
        c_commodity = findViewById(R.id.c_commodity);

        i_hybrid = findViewById(R.id.i_hybrid);
        c_hybrid = findViewById(R.id.c_hybrid);

        i_total = findViewById(R.id.i_total);
        c_total = findViewById(R.id.c_total);

        txtDbUn.setText(USerSingleTon.getInstance().getStr_CLIENTNAME());
        // Placeholder only; setData replaces it with strLastLogin once the response is handled.
        txtLtime.setText("Coming Soon");

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // The refresh spinner takes its color from the "300" shade of getMatColor.
        swipeRefreshLayout.setColorSchemeColors(getMatColor("300"));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before refetching; callNCD_DashboardSummary turns the spinner on
                // again and setData turns it off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callNCD_DashboardSummary();
                    }
                }, 500);
            }
        });

        mDrawerLayout = findViewById(R.id.drawer_layout);
        nav_explist = findViewById(R.id.nav_explist);

        Toolbar toolbar = findViewById(R.id.title_lay).findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        rid_list = USerSingleTon.getInstance().getArr_REPORTID();

        // Both overrides call invalidateOptionsMenu so the menu is rebuilt whenever the drawer
        // opens or closes.
        toggle = new ActionBarDrawerToggle(Dashboard.this, mDrawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

        };

        mDrawerLayout.setDrawerListener(toggle);

        // The list gets an adapter only when the singleton's sideDrawer data holds entries.
        if (USerSingleTon.getInstance().sideDrawer != null && USerSingleTon.getInstance().sideDrawer.length() > 0) {
            adapter = new Navigation_Adapter(context);
            nav_explist.setAdapter(adapter);
        }
        // Acts as an accordion: expanding one group collapses every other, so at most one group is
        // open at a time.
        nav_explist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                nav_explist.setSelectedGroup(groupPosition);
                int len = adapter.getGroupCount();
                for (int i = 0; i < len; i++) {
                    if (i != groupPosition) {
                        nav_explist.collapseGroup(i);
                    }
                }
            }
        });
        nav_explist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Each child row is expected to be a LinearLayout whose first child is the
                // TextView holding the entry's label; that label is the key redirection looks up
                // in AppHeart.AllChildNav.
                v.setSelected(true);

                LinearLayout childRow = (LinearLayout) v;
                TextView childLabel = (TextView) childRow.getChildAt(0);

                // The drawer is closed before the next screen starts, so it is shut when the user
                // comes back.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                redirection(groupPosition, childPosition, childLabel.getText().toString());
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AboutUsActivity.class));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateLogout();
            }
        });

        fundzBazar_Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the selection text is set here; service_selection keeps whatever value the
                // last navigation left in it.
                AppHeart.service_selection_text = "FundzBazar Registration";
                startActivity(new Intent(context, FundzBazarCustomizeLink.class));
            }
        });
    }

    /**
     * Fills the category table, once for invested values (i_ views) and once for current values
     * (c_ views). It is called only from response section 2, after both totals have been set,
     * either by parsing or as zeros by the fallback.
     */
    public void setNatureWiseReport() {
        i_equity.setText(AppHeart.convertINR(iEQUITY));
        i_debt.setText(AppHeart.convertINR(iDEBT));
        i_hybrid.setText(AppHeart.convertINR(iHYBRID));
        i_commodity.setText(AppHeart.convertINR(iCOMMODITY));

        c_equity.setText(AppHeart.convertINR(strEquity));
        c_debt.setText(AppHeart.convertINR(strDebt));
        c_hybrid.setText(AppHeart.convertINR(strHybrid));
        c_commodity.setText(AppHeart.convertINR(strCommodity));

        // The invested total goes to i_total and the current total to c_total; for example,
        // invested 100 + 50 + 0 + 25.5 shows 175.5 before convertINR formats it.
        i_total.setText(AppHeart.convertINR(investedTotal.toString()));
        c_total.setText(AppHeart.convertINR(currentTotal.toString()));
    }

    /**
     * Runs on every load, so the views are looked up again and the click listener is replaced each
     * time rather than added to.
     */
    private void setChart() {
        weg_circle = findViewById(R.id.weg_circle);
        ret_circle = findViewById(R.id.ret_circle);

        MaterialDrawableBuilder.MaterialDrawable downDrawable = MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.ARROW_DOWN).setColor(getResources().getColor(R.color.red)).setSizeDp(20).build();
        MaterialDrawableBuilder.MaterialDrawable upDrawable = MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.ARROW_UP).setColor(getResources().getColor(R.color.green)).setSizeDp(20).build();

        // Any value above zero shows the green up arrow; "12.5" gives up, while "0", "-3" or an
        // unparseable string gives the red down arrow, because getFloatValue turns failures into
        // 0.
        weg_circle.setImageDrawable(getFloatValue(strWegCagr) > 0 ? upDrawable : downDrawable);
        ret_circle.setImageDrawable(getFloatValue(strRetAbs) > 0 ? upDrawable : downDrawable);

        // One ShapeGenerator instance is used as the background of both badges.
        shaper = new ShapeGenerator(getResources().getColor(R.color.light_gray));

        weg_circle.setBackground(shaper);
        ret_circle.setBackground(shaper);

        righ_click = findViewById(R.id.righ_click);
        righ_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel opens ClientSummary with the custom enter and exit animations.
                startActivity(new Intent(context, ClientSummary.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Catches any exception, including the NullPointerException Float.parseFloat throws on null,
     * and returns 0, so callers can treat a missing value as neither gain nor loss.
     */
    private float getFloatValue(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    @Override
    public void onBackPressed() {

        // Looks the drawer up again instead of using the field; both refer to the same layout
        // view.
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            // With the drawer closed, back does not leave the screen directly; it asks for logout
            // confirmation first.
            generateLogout();
        }
    }

    public void generateLogout() {
        MaterialDrawableBuilder.MaterialDrawable alert_icon = MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                .setColor(context.getResources().getColor(R.color.dark_blue)).setToActionbarSize().build();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so tapping outside the dialog or pressing back dismisses it and the user
        // stays on the dashboard.
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to Logout?");
        builder.setIcon(alert_icon);
        builder.setTitle("Alert");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent in = new Intent(context, LoginActivity.class).putExtra("from", "logout");
                        // CLEAR_TOP removes any activities above an existing LoginActivity in the
                        // task, and finish then removes this dashboard, so back from login cannot
                        // return here.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the broker client ID and role ID from the user singleton through BaseActivity's
     * callWS; the spinner is shown first and setData hides it after a response, onGetError after
     * a failure (callWS shows the error).
     */
    private void callNCD_DashboardSummary() {
        swipeRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        params.put("roleid",USerSingleTon.getInstance().getStr_RoleId());
        callWS(context, params, "NCD_DashboardSummary", new onResponse() {

            @Override
            public void onGetResponse(String response) {
                try {
                    // The response is an array of arrays: index 0 holds the portfolio totals,
                    // index 1 the dividend figures, and index 2 the category split. Only the first
                    // object of each inner array is read.
                    JSONArray jArray = AppHeart.parseIT(response);
                    if (jArray != null && jArray.length() > 0) {
                        JSONArray section;

                        // Extra inner arrays beyond index 2 match no case and are ignored; if
                        // fewer arrive, the fields for the missing sections keep their previous
                        // values.
                        for (int i = 0; i < jArray.length(); i++) {
                            switch (i) {
                                case 0:
                                    section = jArray.getJSONArray(0);

                                    // getString throws JSONException when a key is absent, which
                                    // skips the rest of the parsing; setData still runs
                                    // afterwards.
                                    strAsOnDate = section.getJSONObject(0).getString("AsOnDate");
                                    // A JSON null is read by getString as the text "null", so it
                                    // is replaced by "0" to keep the later formatting numeric.
                                    strTotalAmtInvest = section.getJSONObject(0).getString("TotalAmtInvest").equals("null") ? "0" : section.getJSONObject(0).getString("TotalAmtInvest");
                                    strTotalUnits = section.getJSONObject(0).getString("TotalUnits").equals("null") ? "0" : section.getJSONObject(0).getString("TotalUnits");
                                    strTotalCurrAmt = section.getJSONObject(0).getString("TotalCurrAmt").equals("null") ? "0" : section.getJSONObject(0).getString("TotalCurrAmt");
                                    strTotalGLST = section.getJSONObject(0).getString("TotalGLST").equals("null") ? "0" : section.getJSONObject(0).getString("TotalGLST");
                                    strTotalGLLT = section.getJSONObject(0).getString("TotalGLLT").equals("null") ? "0" : section.getJSONObject(0).getString("TotalGLLT");
                                    strRetAbs = section.getJSONObject(0).getString("RetAbs").equals("null") ? "0" : section.getJSONObject(0).getString("RetAbs");
                                    strWegCagr = section.getJSONObject(0).getString("WegCagr").equals("null") ? "0" : section.getJSONObject(0).getString("WegCagr");
                                    strTotalLiquid=section.getJSONObject(0).getString("TotalLiquid").equals("null") ? "0" : section.getJSONObject(0).getString("TotalLiquid");
                                    break;

                                case 1:
                                    section = jArray.getJSONArray(1);

                                    // Unlike section 0, these values are stored without the "null"
                                    // check.
                                    strClientCode = section.getJSONObject(0).getString("ClientCode");
                                    strTotalDivReinvest = section.getJSONObject(0).getString("TotalDivReinvest");
                                    strTotalDivPayout = section.getJSONObject(0).getString("TotalDivPayout");
                                    strDividend = section.getJSONObject(0).getString("Dividend");

                                    break;

                                case 2:
                                    section = jArray.getJSONArray(2);

                                    // Only the Equity value is trimmed before the "null"
                                    // comparison; the other three are compared as received.
                                    strEquity = (section.getJSONObject(0).getString("Equity").trim().equals("null")) ? "0" : section.getJSONObject(0).getString("Equity");
                                    strDebt = (section.getJSONObject(0).getString("Debt").equals("null")) ? "0" : section.getJSONObject(0).getString("Debt");
                                    strHybrid = (section.getJSONObject(0).getString("Hybrid").equals("null")) ? "0" : section.getJSONObject(0).getString("Hybrid");
                                    strCommodity = (section.getJSONObject(0).getString("Commodity").equals("null")) ? "0" : section.getJSONObject(0).getString("Commodity");

                                    // optString returns an empty string for a missing key, which
                                    // passes this check; parseDouble below then fails on it and
                                    // the fallback zeros everything.
                                    iEQUITY = section.getJSONObject(0).optString("IEquityValue").trim().equals("null") ? "0" : section.getJSONObject(0).optString("IEquityValue").trim();
                                    iDEBT = section.getJSONObject(0).optString("IDebtValue").trim().equals("null") ? "0" : section.getJSONObject(0).optString("IDebtValue").trim();
                                    iHYBRID = section.getJSONObject(0).optString("IHybridValue").trim().equals("null") ? "0" : section.getJSONObject(0).optString("IHybridValue").trim();
                                    iCOMMODITY = section.getJSONObject(0).optString("ICommodityValue").trim().equals("null") ? "0" : section.getJSONObject(0).optString("ICommodityValue").trim();
                                    try {
                                        // For example, "100", "50", "0" and "25.5" give a total of
                                        // 175.5.
                                        currentTotal = Double.parseDouble(strEquity) + Double.parseDouble(strDebt) + Double.parseDouble(strHybrid)
                                                + Double.parseDouble(strCommodity);
                                        investedTotal = Double.parseDouble(iEQUITY) + Double.parseDouble(iDEBT) + Double.parseDouble(iHYBRID)
                                                + Double.parseDouble(iCOMMODITY);
                                    } catch (NumberFormatException e) {
                                        currentTotal = 0.0;
                                        investedTotal = 0.0;

                                        strEquity = "0";
                                        strDebt = "0";
                                        strHybrid = "0";
                                        strCommodity = "0";

                                        iEQUITY = "0";
                                        iDEBT = "0";
                                        iHYBRID = "0";
                                        iCOMMODITY = "0";
                                        e.printStackTrace();
                                    }
                                    // The table is refreshed only when section 2 is present in the
                                    // response.
                                    setNatureWiseReport();
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the labels update and the spinner stops even when parsing
                // failed or the array was empty; fields that were not parsed keep their previous
                // values.
                setData();
            }

            @Override
            public void onGetError(String error) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setData() {
        // strLastLogin is inherited from BaseActivity.
        txtLtime.setText(strLastLogin);
        txtDbIndicatorVal.setText(AppHeart.convertINR(strTotalCurrAmt));
        lblRbs.setText(AppHeart.convertINR(strRetAbs));
        lblWeg.setText(AppHeart.convertINR(strWegCagr));
        lblInvestmentValue.setText(AppHeart.convertINR(strTotalAmtInvest));
        lblDivPaid.setText(AppHeart.convertINR(strDividend));
        lblDivreInv.setText(AppHeart.convertINR(strTotalDivReinvest));
        lblLTgl.setText(AppHeart.convertINR(strTotalGLLT));
        lblSTgl.setText(AppHeart.convertINR(strTotalGLST));
        lbl_lqdfunds.setText(AppHeart.convertINR(strTotalLiquid));
        // The arrow badges depend on strWegCagr and strRetAbs, so setChart must run after those
        // fields have been parsed.
        setChart();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toolbar's drawer icon match whether the drawer is open
        // or closed.
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        menuItem.getItemId();

        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Stores the tapped label as the selection text and maps it through AllChildNav to an ID
     * string in service_selection. It then picks a screen from the group's header ID and that
     * child ID; a combination with no match starts nothing but still leaves both statics updated.
     */
    public void redirection(int pos, int childPos, String name) {
        AppHeart.service_selection_text = name;

        // The header ID is read from the adapter's listDataHeaderID at the group position, so it
        // must line up with the groups the adapter shows.
        if (adapter.listDataHeaderID.get(pos).equalsIgnoreCase("14")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(name);
            if (AppHeart.service_selection.equals("15")) {
                startActivity(new Intent(context, ACStatementQuery.class));
            }
            if (AppHeart.service_selection.equals("16")) {
                startActivity(new Intent(context, StatusReport.class));
            }
        } else if (adapter.listDataHeaderID.get(pos).equalsIgnoreCase("5")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(name);
            // Every child under header "5" opens the same report screen; only service_selection
            // tells them apart.
            startActivity(new Intent(context, NatureWiseReportActivity.class));
        } else if (adapter.listDataHeaderID.get(pos).equalsIgnoreCase("3")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(name);

            // Role "2" can also reach child "56", which opens CombinePortfolioReport; other roles
            // get only "13" and "4".
            if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("2")) {
                if (AppHeart.service_selection.equalsIgnoreCase("13")||AppHeart.service_selection.equalsIgnoreCase("4")||AppHeart.service_selection.equalsIgnoreCase("56")) {
                    if (AppHeart.service_selection.equals("56")) {
                        startActivity(new Intent(context, CombinePortfolioReport.class));
                    } else
                        startActivity(new Intent(context, ValuationReportActivity.class).putExtra("ValTypeClient", AppHeart.service_selection.equalsIgnoreCase("13")));
                }
            } else {
                // For roles other than "2", a "56" or any other child ID starts nothing.
                if (AppHeart.service_selection.equalsIgnoreCase("13")||AppHeart.service_selection.equalsIgnoreCase("4"))
                    startActivity(new Intent(context, ValuationReportActivity.class).putExtra("ValTypeClient", AppHeart.service_selection.equalsIgnoreCase("13")));
            }

        } else if (adapter.listDataHeaderID.get(pos).equalsIgnoreCase("25")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(name);
            if (AppHeart.service_selection.equals("26")) {
                startActivity(new Intent(context, SIPCalculator.class));
            } else if (AppHeart.service_selection.equals("27")) {
                // This is the same screen the menu's calMrg item opens, but with the "child" mode
                // extra.
                startActivity(new Intent(context, ChildEducationPlan.class).putExtra("calc", "child"));
            } else if (AppHeart.service_selection.equals("28")) {
                startActivity(new Intent(context, RetirementCalculator.class));
            } else if (AppHeart.service_selection.equals("29")) {
                // From the drawer this screen opens with KEY_DREAM_HOUSE false; the menu's
                // dreamHouse item opens it with true.
                startActivity(new Intent(context, DreamVacation.class).putExtra(AppHeart.KEY_DREAM_HOUSE, false));
            } else if (AppHeart.service_selection.equals("30")) {
                startActivity(new Intent(context, LifeInsuranceCalculator.class));
            }
            else if(AppHeart.service_selection.equals("58")){
                startActivity(new Intent(context, LimitedSipCalculator.class));
            }
            else if(AppHeart.service_selection.equals("57")){
                startActivity(new Intent(context, LumpSumCalculator.class));
            }
        } else if (adapter.listDataHeaderID.get(pos).equalsIgnoreCase("21")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(name);
            if (AppHeart.service_selection.equals("22")) {
                startActivity(new Intent(context, GainLossReportActivity.class));
            } else if (AppHeart.service_selection.equals("23")) {
                startActivity(new Intent(context, DividendIncomeReport.class));
            }
        } else if (adapter.listDataHeaderID.get(pos).equalsIgnoreCase("47")) {
            AppHeart.service_selection = AppHeart.AllChildNav.get(name);

            // Both IDs open SIPTracker, so the service_selection value set above is what differs
            // between them.
            if (AppHeart.service_selection.equals("51")||AppHeart.service_selection.equals("52")) {
                startActivity(new Intent(context, SIPTracker.class));
            } else if (AppHeart.service_selection.equals("49")) {
                startActivity(new Intent(context, TransactionReportActivity.class));
            }
            else if (AppHeart.service_selection.equals("55")) {
                startActivity(new Intent(context, ChangePassword.class));
            }
            else if (AppHeart.service_selection.equals("63")) {
                startActivity(new Intent(context, UploadMotorPolicy.class));
            }

        }
    }

    /**
     * Computes per as a percentage of total rounded to two places by formatting and re-parsing:
     * per 25 of total 200 gives "12.50", then 12.5. A per of zero or below returns 0 without
     * dividing.
     */
    private float CalculatePercentage(Float per, Float total) {
        return per > 0 ? Float.parseFloat(String.format("%.2f", (per * 100 / total))) : 0.00f;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu, menu);

        MenuItem item = menu.findItem(R.id.rm_name);
        // The menu rows show the adviser's name, mobile number and email from the user singleton;
        // they are rebuilt each time the drawer toggle invalidates the menu.
        item.setTitle(USerSingleTon.getInstance().getStr_RMNAME());
        item = menu.findItem(R.id.mobile_no);
        item.setTitle(USerSingleTon.getInstance().getStr_RMMOBILE());
        item = menu.findItem(R.id.email);
        item.setTitle(USerSingleTon.getInstance().getStr_RMEMAIL());
        SpannableString spanString = new SpannableString(item.getTitle());
        // Only the email row is shrunk to 70% text size.
        spanString.setSpan(new RelativeSizeSpan(0.7f), 0, spanString.length(), 0);
        item.setTitle(spanString);

        item = menu.findItem(R.id.menu_rm_detail);

        // Role "0" sees the heading "RM Detail"; every other role sees "Advisor Detail".
        if (USerSingleTon.getInstance().getStr_RoleId().equals("0")) {
            item.setTitle("RM Detail");
        } else {
            item.setTitle("Advisor Detail");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.about:
                startActivity(new Intent(context, AboutUsActivity.class));
                return true;
            case R.id.target:
                // The menu calculators pass KEY_DREAM_HOUSE as true, unlike the drawer's
                // DreamVacation entry.
                startActivity(new Intent(context, TargetSIPCalculator.class).putExtra(AppHeart.KEY_DREAM_HOUSE, true));
                return true;
            case R.id.calMrg:
                // This is the same screen as the drawer's child-education entry, opened with the
                // "Mrg" mode extra.
                startActivity(new Intent(context, ChildEducationPlan.class).putExtra("calc", "Mrg"));
                return true;
            case R.id.dreamHouse:
                startActivity(new Intent(context, DreamVacation.class).putExtra(AppHeart.KEY_DREAM_HOUSE, true));
                return true;
            case R.id.stepUp:
                startActivity(new Intent(context, StepupSIPCalculator.class).putExtra(AppHeart.KEY_DREAM_HOUSE, true));
                return true;

            case R.id.logout:
                generateLogout();
                return true;
            case R.id.change_pwd:
                // Sets the same statics as the forced password change in onCreate, so
                // ChangePassword sees identical selection values on either path.
                AppHeart.service_selection_text = "Change Password";
                AppHeart.service_selection = "55";
                startActivity(new Intent(context, ChangePassword.class));
                return true;
            default:
                break;
        }

        // Unmatched items, including the home/drawer button, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void setChartData() {
    }
}
