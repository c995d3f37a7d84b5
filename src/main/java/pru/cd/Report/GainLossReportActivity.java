/*
 * Shows a gain/loss report for one financial year, scoped to a whole group, a subgroup or a single
 * client, with every list and figure fetched from web services. onCreate reads the user's role
 * from the singleton: role "0" loads subgroups first, while other roles load the clients under
 * their own id, and both responses open the filter dialog built by generateFilterView. The dialog
 * requests the year list, and its search button turns the spinner positions into a type and client
 * id for getGainLossSummaryReport, which fills the list, the footer totals and the transaction
 * count. Parallel ID and name lists share indices with spinner positions, with "Select All" at
 * position 0. Fields such as these lists, cId and selYear are written by response callbacks and
 * read by later calls.
 */
package pru.cd.Report;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.GainLossReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.onResponse;

/**
 * Spinner fields point at the views of the most recently built filter dialog, because
 * generateFilterView rebinds them each time it runs.
 */
public class GainLossReportActivity extends BaseActivity {

    Context context = this;
    Spinner sp_client;
    Spinner sp_subgroup;
    Spinner sp_year;
    MaterialIconView action_filter;
    public TextView client_name;
    GainLossReport_Adapter GainLossAdapter;
    TextView total_schemes;
    private TextView total_trans;
    private LinearLayout small_lay2;
    TextView as_on, cagr, glst, gllt, totalDiv, totalABS;
    AutoResizeTextView curr_inv, total_inv;
    /**
     * cId starts as the broker CID and is replaced by the chosen subgroup's id when a role "0"
     * user picks a subgroup; clientId is the id sent with the report request.
     */
    private String cId, clientId;
    private ListView list_client;
    private TextView empty_view_client;
    private View footerView;
    private RadioGroup rb_grp;
    /**
     * arr_CLIENTID and arr_CLIENTNAME are parallel: index i in both describes one client, and that
     * index equals the client spinner position.
     */
    private ArrayList<String> arr_CLIENTID = new ArrayList<>();
    private ArrayList<String> arr_subCLIENTID;
    private ArrayList<String> arr_subCLIENTNAME;
    private ArrayList<String> arr_CLIENTNAME = new ArrayList<>();
    /**
     * Parallel year lists: the position chosen in sp_year indexes arr_ID to get the year id sent
     * to the server.
     */
    private ArrayList<String> arr_ID, arr_FINYEAR;
    /**
     * type is one of "group", "subgroup" or "CLIENT" and goes to the report service unchanged.
     */
    private String roleId, type;
    RelativeLayout filter_button;
    /**
     * fromFilter becomes true once the toolbar filter button is used and decides whether cancel
     * closes only the dialog or the whole screen.
     */
    private boolean fromFilter, dialogOpen = true;
    private ArrayList<String> arr_SchemeName;
    private ArrayList<String> arr_INVESTORNAME;
    private ArrayList<String> arr_Nature;

    /**
     * Running sums over the scheme rows of one report, reset at the start of each request.
     */
    double totalDividentPaid, totalRetABS;

    /**
     * The same list instance is cleared and refilled for each report, then handed to a new
     * adapter.
     */
    ArrayList<Scheme> GainLossData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gainloss_report_layout);
        init();

        // The role decides which request runs first and which dialog layout is shown later.
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        cId = USerSingleTon.getInstance().getStr_BrokerCID();

        // Role "0" starts with a client list holding only "Select All", since its clients are
        // fetched only after a subgroup is chosen.
        if (roleId.equalsIgnoreCase("0")) {
            arr_CLIENTID.add("0");
            arr_CLIENTNAME.add("Select All");

            type = "group";
            getSubGroup();
        } else {
            type = "subgroup";
            getAllClients(cId);
        }
    }

    /**
     * Fetches the broker's subgroups, builds fresh parallel lists from them and then opens the
     * filter dialog.
     */
    private void getSubGroup() {

        pd.show();

        Map<String, String> map = new HashMap<>();
        map.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());

        callWS(context, map, "NCD_GetSGByBrokerIdForApp", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();

                //ARRAY OF SUBGROUP ID
                arr_subCLIENTID = new ArrayList<>();

                //ARRAY OF SUBGROUP NAME
                arr_subCLIENTNAME = new ArrayList<>();

                // "Select All" sits at index 0, so spinner position 0 means no subgroup chosen and
                // server row i lands at position i+1; two rows give lists of size 3.
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");

                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jArr = jObj.getJSONArray("Response");

                    for (int i = 0; i < jArr.length(); i++) {

                        JSONObject row = jArr.getJSONObject(i);

                        arr_subCLIENTID.add(row.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(row.optString("CLIENTNAME"));
                    }

                    // The dialog is built only after the lists are complete, so its subgroup
                    // spinner binds to the full data.
                    generateFilterView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString());
                // Without sub-groups the filter cannot be built, so the screen closes.
                finish();
            }
        });
    }

    /**
     * Fetches the clients under the given id and clears and refills the shared client lists rather
     * than replacing them.
     */
    private void getAllClients(String id) {
        pd.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("clientid", id);
        callWS(context, map, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArr = jObj.getJSONArray("Response");

                    // "Select All" is added before the first row so it stays at position 0; three
                    // rows give four entries, and an empty response leaves only "Select All".
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject row = jArr.getJSONObject(i);

                            if (i == 0) {
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }

                            arr_CLIENTID.add(row.optString("CLIENTID"));
                            arr_CLIENTNAME.add(row.optString("CLIENTNAME"));
                        }
                    } else {
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                    }

                    // Only role "2" opens the filter from here. Role "0" opens it from getSubGroup
                    // instead, so refreshing clients for a subgroup does not pop up a second
                    // dialog; its open dialog's client spinner is rebound to the refilled lists.
                    if (roleId.equalsIgnoreCase("2"))
                        generateFilterView();
                    else if (roleId.equalsIgnoreCase("0"))
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString());
                // Other roles load their clients only here, before the filter; without them the
                // filter cannot be built, so the screen closes.
                if (!roleId.equalsIgnoreCase("0"))
                    finish();
            }
        });
    }

    /**
     * Loads the financial years and binds them to the year spinner of the dialog current when the
     * response arrives.
     */
    private void GetGLYear() {

        pd.show();

        Map<String, String> map = new HashMap<>();
        callWS(context, map, "NCD_GetGLYear", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();

                //ARRAY OF ID
                arr_ID = new ArrayList<>();

                //ARRAY OF FINYEAR
                arr_FINYEAR = new ArrayList<>();

                try {
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jArr = jObj.getJSONArray("Response");

                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject row = jArr.getJSONObject(i);

                        arr_ID.add(row.optString("ID"));
                        arr_FINYEAR.add(row.optString("FINYEAR"));
                    }

                    sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_FINYEAR));

                    // selYear holds the id of the year last searched, so a reopened filter
                    // preselects it; before the first search it is empty and the spinner keeps
                    // position 0.
                    if (selYear.length() > 0)
                        sp_year.setSelection(arr_ID.indexOf(selYear));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed year request leaves sp_year without an adapter, so search then closes the
            // dialog without requesting a report.
            @Override
            public void onGetError(String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Wires the toolbar, looks up the screen views and prepares the footer whose texts each report
     * response fills.
     */
    private void init() {

        AppHeart.toolbarPatch(this);

        // The second toolbarPatch call returns the layout used here as the filter button.
        filter_button = AppHeart.toolbarPatch(this, true);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the dialog as reopened, so its cancel button keeps the current report on
                // screen.
                fromFilter = true;
                generateFilterView();
            }
        });

        list_client = findViewById(R.id.list_client);
        client_name = findViewById(R.id.client_name);
        empty_view_client = findViewById(R.id.empty_view_client);
        small_lay2 = findViewById(R.id.small_lay2);
        small_lay2.setVisibility(View.VISIBLE);

        total_schemes = findViewById(R.id.total_schemes);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and not attached here; the first report response adds it to the
        // list as a footer.
        footerView = mInflater.inflate(R.layout.report_footer, null, false);

        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        total_inv = footerView.findViewById(R.id.total_inv);
        curr_inv = footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        totalABS = footerView.findViewById(R.id.totalABS);
    }

    /**
     * Builds a new filter dialog on every call and points the spinner fields at its views, so
     * later responses update this dialog's spinners.
     */
    private void generateFilterView() {

        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        // Inflate and set the layout for the dialog
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        View dialogView = inflater.inflate(R.layout.val_rpt_filter, null);
        builder.setView(dialogView);
        builder.setCancelable(true);

        TextView lbl_year = dialogView.findViewById(R.id.lbl_year);
        sp_client = dialogView.findViewById(R.id.sp_client);
        sp_subgroup = dialogView.findViewById(R.id.sp_subgroup);
        sp_year = dialogView.findViewById(R.id.sp_year);
        Button search = dialogView.findViewById(R.id.search);
        AppCompatButton cancel = dialogView.findViewById(R.id.cancel);
        TextView lbl_subgroup = dialogView.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = dialogView.findViewById(R.id.ll_subgroup);

        lbl_year.setText("Year");
        // The year request runs in the background; sp_year has no adapter until it answers, which
        // the search handler checks.
        GetGLYear();

        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

        // Only role "0" sees and uses the subgroup spinner; other roles pick among their own
        // clients.
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);

            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));

            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing "Select All" resets the client list to that single entry locally,
                    // with no request.
                    if (sp_subgroup.getSelectedItemPosition() == 0) {
                        arr_CLIENTNAME.clear();
                        arr_CLIENTID.clear();

                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");

                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    } else {
                        // The spinner position indexes arr_subCLIENTID directly, since its adapter
                        // was built from the parallel name list.
                        cId = arr_subCLIENTID.get(position);
                        // getAllClients answers asynchronously, so the adapter set just below
                        // still shows the old client list; the response refills the lists and
                        // sets a new adapter over them.
                        getAllClients(cId);

                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            ll_subgroup.setVisibility(View.GONE);
            lbl_subgroup.setVisibility(View.GONE);

            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
        }

        // setCancelable(false) on the dialog overrides the builder's true, so only search or
        // cancel closes it.
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The dialog is not shown while the activity is finishing, as a response may arrive after
        // the screen closes.
        if (!isFinishing())
            dialog.show();
        dialogOpen = true;

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (roleId.equalsIgnoreCase("0")) {

                    type = "group";

                    // With subgroup and client both at 0 the whole group is requested with the
                    // broker CID; a subgroup alone gives "subgroup" with that subgroup's id, e.g.
                    // subgroup position 2 sends arr_subCLIENTID.get(2); both chosen gives "CLIENT"
                    // with the client's id.
                    if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "group";
                        clientId = USerSingleTon.getInstance().getStr_BrokerCID();

                    } else if (sp_subgroup.getSelectedItemPosition() != 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        clientId = arr_subCLIENTID.get(sp_subgroup.getSelectedItemPosition());

                    } else if (sp_client.getSelectedItemPosition() != 0 && sp_subgroup.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();

                    } else if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    }
                } else {
                    // Other roles default to their own subgroup id, and a client position other
                    // than 0 narrows the request to that one client.
                    type = "subgroup";
                    clientId = cId;

                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }

                // The report is requested only once the year list is bound, because the request
                // reads arr_ID at the year spinner's position.
                if (sp_year.getAdapter() != null)
                    getGainLossSummaryReport(type, clientId);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling the first dialog closes the screen since no report exists yet;
                // cancelling a reopened one keeps the shown report.
                if (fromFilter)
                    return;
                finish();
            }
        });
    }
    String selYear = "";
    /**
     * Sends the scope, client id and year id; the response holds one array of scheme rows and one
     * of totals.
     */
    private void getGainLossSummaryReport(String type, String clintID) {

        totalDividentPaid = 0;
        totalRetABS = 0;

        pd.show();

        // Recorded before the request, so the next filter dialog preselects this year even if the
        // request fails.
        selYear = arr_ID.get(sp_year.getSelectedItemPosition());

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("clientid", clintID);
        map.put("yearid", arr_ID.get(sp_year.getSelectedItemPosition()));

        callWS(context, map, "NCD_GLCliForApp", new onResponse() {

            @Override
            public void onGetResponse(String response) {

                pd.dismiss();

                //ARRAY OF INVESTOR NAME
                arr_INVESTORNAME = new ArrayList<>();

                //ARRAY OF SCHEME NAME
                arr_SchemeName = new ArrayList<>();

                //ARRAY OF NATURE
                arr_Nature = new ArrayList<>();

                // Cleared in place because the adapter is given this same list instance.
                GainLossData.clear();

                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArr = jObj.getJSONArray("Response");

                    // These stay null when the totals array is missing or empty, and are set on
                    // the footer as they are.
                    String TotalAmtInvest = null, TotalDivReinvest = null, TotalUnits = null, TotalCurrAmt = null, TotalDivAmt = null, TotalGLST = null, TotalGLLT = null, RetAbs = null, WegCagr = null;

                    // An empty outer array leads to the empty-state branch at the end.
                    if (jArr.length() > 0) {
                        // index 0 holds the scheme rows, index 1 the totals
                        for (int i = 0; i < jArr.length(); i++) {
                            if (i == 0) {
                                JSONArray jsonArray = jArr.getJSONArray(0);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    Scheme scheme = new Scheme();

                                    JSONObject row = jsonArray.getJSONObject(j);

                                    scheme.setGLST(row.optString("GLST"));
                                    scheme.setGLLT(row.optString("GLLT"));
                                    scheme.setSchemeCode(row.optString("Schemecode"));
                                    scheme.setSchemeName(row.optString("SchemeName"));
                                    scheme.setInvestorName(row.optString("Investorname"));
                                    scheme.setFolioNo(row.optString("FolioNo"));
                                    scheme.setAmtInvest(row.optString("AmtInvest"));
                                    scheme.setCurrAmt(row.optString("CurrentAmount"));
                                    scheme.setRetABS(row.optString("RET_ABS"));
                                    scheme.setWegCAGR(row.optString("Weg.CAGR"));
                                    scheme.setClientCode(row.optString("ClientCode"));
                                    scheme.setDivPaid(row.optString("DivPaid"));
                                    scheme.setNature(row.optString("Nature"));

                                    arr_INVESTORNAME.add(row.optString("Investorname"));
                                    arr_SchemeName.add(row.optString("SchemeName"));
                                    arr_Nature.add(row.optString("Nature"));
                                    // A missing, null or blank DivPaid or RET_ABS counts as 0.
                                    // The dividend total shown in the footer is this client-side
                                    // sum, not the server's TotalDivAmt.
                                    totalDividentPaid += row.optDouble("DivPaid", 0);
                                    totalRetABS += row.optDouble("RET_ABS", 0);

                                    GainLossData.add(scheme);
                                }
                            } else if (i == 1) {
                                JSONArray jsonArray = jArr.getJSONArray(1);
                                // If the totals array holds several rows, the values of the last
                                // one remain.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject totals = jsonArray.getJSONObject(j);

                                    TotalAmtInvest = (totals.optString("TotalAmtInvest"));
                                    TotalDivReinvest = (totals.optString("TotalDivReinvest"));
                                    TotalUnits = (totals.optString("TotalUnits"));
                                    TotalCurrAmt = (totals.optString("TotalCurrAmt"));
                                    TotalDivAmt = (totals.optString("TotalDivAmt"));
                                    TotalGLST = (totals.optString("TotalGLST"));
                                    TotalGLLT = (totals.optString("TotalGLLT"));
                                    RetAbs = (totals.optString("RetAbs"));
                                    WegCagr = (totals.optString("WegCagr"));
                                }
                            }
                        }

                        // Gain/loss, CAGR, invested, current and absolute-return figures come from
                        // the server's totals row.
                        gllt.setText(TotalGLLT);
                        glst.setText(TotalGLST);
                        cagr.setText(WegCagr);
                        total_inv.setText(AppHeart.convertINR(TotalAmtInvest));
                        curr_inv.setText(AppHeart.convertINR(TotalCurrAmt));
                        totalDiv.setText(AppHeart.convertINR(String.valueOf(totalDividentPaid)));
                        totalABS.setText(AppHeart.convertINR(RetAbs));

                        list_client.setEmptyView(findViewById(android.R.id.empty));
                        // The three sizes passed are equal, since each scheme row adds one entry
                        // to every one of the three lists.
                        GainLossAdapter = new GainLossReport_Adapter(context, GainLossData, arr_INVESTORNAME.size(), arr_Nature.size(), arr_SchemeName.size());
                        list_client.setAdapter(GainLossAdapter);
                        list_client.setVisibility(View.VISIBLE);

                        // One scheme row counts as one transaction here.
                        total_schemes.setText("Total Transaction(s) : " + arr_SchemeName.size());

                        // The footer is added only once; later reports reuse it and only change
                        // its texts.
                        if (list_client.getFooterViewsCount() <= 0)
                            list_client.addFooterView(footerView);

                        // Each report sets a new scroll listener, replacing the one set by the
                        // previous report.
                        list_client.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // The summary strip hides once the last item is on screen: with
                                // 10 items, the check becomes first+visible >= 9.45, true only
                                // when first+visible reaches 10.
                                if (firstVisibleItem + visibleItemCount >= totalItemCount - 0.55) {
                                    small_lay2.setVisibility(View.GONE);
                                } else {
                                    small_lay2.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        empty_view_client.setVisibility(View.GONE);

                    } else {
                        // An empty result hides the list and the summary strip and shows the
                        // message instead.
                        small_lay2.setVisibility(View.GONE);
                        list_client.setVisibility(View.GONE);
                        empty_view_client.setVisibility(View.VISIBLE);
                        empty_view_client.setText("No Records Found..!");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed report request changes none of the report views.
            @Override
            public void onGetError(String error) {

            }
        });
    }
}
