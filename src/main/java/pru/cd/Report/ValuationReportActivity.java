/*
 * Shows a valuation summary report for the logged-in broker, either client-wise or scheme-wise
 * depending on a launch flag. Startup chains web-service calls: a maintenance check, then the
 * valuation dates, then either the sub-groups (role "0") or the clients (other roles). For role
 * "0" or "2", the last of these calls opens a filter dialog. The dialog's Search turns the spinner
 * positions into a scope type and a client id, then requests one of the two reports. The report
 * response fills a list of Scheme rows and a footer of totals that both reports share. The id and
 * name lists are index-parallel with their spinners, and position 0 of each holds a "0"/"Select
 * All" entry.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.ValuationReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.onResponse;

/**
 * Uses pd and callWS from BaseActivity: pd is shown before each request and dismissed in its
 * callback, and callWS takes a parameter map and a service name and answers through onResponse.
 */
public class ValuationReportActivity extends BaseActivity {


    /**
     * These flags are static, so they outlive the activity; if the launching intent lacks
     * "ValTypeClient", the value left by an earlier instance is used, or false if none ran.
     */
    public static boolean isClientReport, isClientWise;
    Context context;
    TextView as_on, cagr, gllt, glst, total_inv, curr_inv;
    LinearLayout small_lay1, small_lay2;
    /**
     * cId starts as the broker CID but is overwritten when a role "0" user picks a sub-group; type
     * holds the default scope until Search sets the real one.
     */
    String cId, roleId, clientId, type;
    /**
     * Running sums of DivPaid and Ret_ABS, one pair per report kind; each report resets its own
     * pair before sending its request.
     */
    double total_divPaidScheme, total_retABS_Scheme, total_divPaid, total_retABS;
    ListView listValueation;
    ValuationReport_Adapter adapter;
    /**
     * Cleared and refilled in place on each report response, then handed to a new adapter.
     */
    ArrayList<Scheme> listSchemeReportData = new ArrayList<>();
    /**
     * Each report response replaces these lists with new instances; arr_JobID and arr_VDate are
     * filled together, so a year-spinner position indexes both.
     */
    private ArrayList<String> arr_JobID, arr_VDate, arr_SchemeName, arr_InvestorName, arr_AsOnDate, arr_TotalAmtInvest, arr_TotalCurrAmt,
            arr_TotalGLST, arr_TotalGLLT, arr_TotalCAGR, arr_TOTAL_INVEST, arr_TOTAL_CURRAMT, arr_CLIENTCODE, arr_subCLIENTID, arr_subCLIENTNAME;
    /**
     * Created once and refilled in place, so the adapters built on them see later changes once
     * they are rebound.
     */
    private ArrayList<String> arr_CLIENTID = new ArrayList<>();
    private ArrayList<String> arr_CLIENTNAME = new ArrayList<>();
    Spinner sp_client, sp_subgroup, sp_year;
    TextView totalDiv, totalRetABS;
    private TextView total_clients, total_trans, total_schemes;
    private View footerView;
    RelativeLayout filter_button;
    private TextView empty_view;
    /**
     * Set on the toolbar filter button and never reset, so after the first manual open, Cancel
     * only closes the dialog.
     */
    private boolean fromFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuation_report_layout);
        context = this;
        // The flag is read before init(), which picks the title from it.
        if (getIntent().hasExtra("ValTypeClient"))
            isClientReport = getIntent().getBooleanExtra("ValTypeClient", true);

        cId = USerSingleTon.getInstance().getStr_BrokerCID();
        roleId = USerSingleTon.getInstance().getStr_RoleId();

        // init() must bind the footer and summary views before any report response writes to them.
        init();
        checkValuationRun();
    }

    private void init() {

        AppHeart.toolbarPatch(this);
        // The second toolbarPatch call returns the filter button that reopens the dialog.
        filter_button = AppHeart.toolbarPatch(this, true);
        View title_lay = findViewById(R.id.title_lay);
        Toolbar toolbar = title_lay.findViewById(R.id.toolbar);
        TextView title = title_lay.findViewById(R.id.toolbar_title);
        listValueation = findViewById(R.id.listValueation);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromFilter = true;
                generateFilterView();
            }
        });
        if (isClientReport) {
            title.setText("Clientwise Summary Report");
        } else {
            title.setText("Schemewise Summary Report");
        }

        empty_view = findViewById(R.id.empty_view);
        small_lay1 = findViewById(R.id.small_lay1);
        small_lay2 = findViewById(R.id.small_lay2);
        total_clients = findViewById(R.id.total_clients);
        total_trans = findViewById(R.id.total_trans);
        total_schemes = findViewById(R.id.total_schemes);

        // Inflated once and reused; every report writes its totals into these same footer views.
        footerView = getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);
        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        // The two amount fields are cast to AutoResizeTextView, so the footer layout must declare
        // them with that type.
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        totalRetABS = footerView.findViewById(R.id.totalRetABS);
    }

    /**
     * First link of the startup chain; a "1" in ValuationRun ends the activity before any filter
     * or report loads.
     */
    public void checkValuationRun() {
        pd.show();
        Map<String, String> map = new HashMap<>();
        callWS(context, map, "CheckValuationRun", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                pd.dismiss();
                try {
                    // Reads only the first element of Response; an empty array throws
                    // JSONException, which is caught and logged, leaving the screen open with
                    // nothing loaded.
                    JSONArray jsonArr = new JSONObject(result).getJSONArray("Response");
                    JSONObject obj = jsonArr.getJSONObject(0);
                    String ValuationRun = obj.optString("ValuationRun");
                    if (ValuationRun.equals("1")) {
                        AppHeart.Toast(context, "Report is Under Maintenance, Please try after some time.");
                        finish();
                    } else {
                        getValDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String err) {
                Log.d("CheckValuationRun", err.toString());
                // Nothing loads without the check, so the screen closes.
                finish();
            }
        });
    }

    /**
     * Role "0" path: loads the broker's sub-groups, then opens the filter.
     */
    private void getSubGroup() {
        pd.show();
        Map<String, String> map = new HashMap<>();
        map.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, map, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                pd.dismiss();
                // Fresh lists on each call, with the sentinel at position 0 so that list indexes
                // match spinner positions; the Search logic reads position 0 as "no sub-group".
                arr_subCLIENTID = new ArrayList<>();
                arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");
                try {
                    JSONArray jsonArr = new JSONObject(result).getJSONArray("Response");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject obj = jsonArr.getJSONObject(i);
                        arr_subCLIENTID.add(obj.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(obj.optString("CLIENTNAME"));
                    }
                    // The dialog opens only after a successful parse; a JSONException leaves it
                    // closed.
                    generateFilterView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetError(String err) {
                Log.d("NCD_GetSchemeSummary", err.toString());
                // Without sub-groups the filter cannot be built, so the screen closes.
                finish();
            }
        });

    }

    /**
     * Loads the clients under the given code, either the broker's own cId at startup or the chosen
     * sub-group's id.
     */
    private void getAllClients(String clientcode) {
        pd.show();
        Map<String, String> map = new HashMap<>();
        map.put("clientid", clientcode);
        callWS(context, map, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                pd.dismiss();
                // Clears the shared lists rather than replacing them, so the adapter already on
                // the open dialog's spinner refers to the same list objects.
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONArray jsonArr = new JSONObject(result).getJSONArray("Response");
                    // The sentinel is added exactly once in either branch. For example, two
                    // clients returned give ["Select All", c1, c2], and an empty Response gives
                    // just ["Select All"].
                    if(jsonArr.length()>0){
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject obj = jsonArr.getJSONObject(i);
                            if (i == 0) {
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }
                                arr_CLIENTID.add(obj.optString("CLIENTID"));
                                arr_CLIENTNAME.add(obj.optString("CLIENTNAME"));
                        }
                    }else {
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                    }
                    // Only role "2" opens the filter from here. For role "0", getSubGroup opens
                    // it, and this call only refreshes the client list and rebinds the open
                    // dialog's client spinner to it.
                    if (roleId.equalsIgnoreCase("2"))
                        generateFilterView();
                    else if (roleId.equalsIgnoreCase("0"))
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String err) {
                Log.d("NCD_GetSchemeSummary", err.toString());
                // Other roles load their clients only here, before the filter; without them the
                // filter cannot be built, so the screen closes.
                if (!roleId.equalsIgnoreCase("0"))
                    finish();
            }
        });
    }


    /**
     * Loads the valuation dates that feed the year spinner; the job ids kept beside them are sent
     * with the client-wise report.
     */
    private void getValDate() {
        pd.show();
        Map<String, String> map = new HashMap<>();
        callWS(context, map, "NCD_GetValDateForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                pd.dismiss();
                arr_JobID = new ArrayList<>();
                arr_VDate = new ArrayList<>();

                try {
                    JSONArray jsonArr = new JSONObject(result).getJSONArray("Response");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject obj = jsonArr.getJSONObject(i);
                        arr_JobID.add(obj.optString("JobID"));
                        arr_VDate.add(obj.optString("VDate"));
                    }
                    // Role "0" begins with a client list holding only the sentinel, because
                    // clients are loaded only after a sub-group is chosen.
                    if(roleId.equalsIgnoreCase("0")) {
                        type="group";
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                        getSubGroup();
                    } else {
                        // Roles other than "0" skip the sub-group step and load their own clients
                        // directly.
                        type="subgroup";
                        getAllClients(cId);
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onGetError(String err) {
                // The filter's year list comes from here, so the screen closes without it.
                finish();
            }
        });
    }

    /**
     * Builds a new dialog on every call and reassigns the spinner fields, so the callbacks in
     * getAllClients and Search always act on the latest dialog.
     */
    private void generateFilterView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View view = layoutInflater.inflate(R.layout.val_rpt_filter, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);

        TextView lbl_year = view.findViewById(R.id.lbl_year);
        sp_client = view.findViewById(R.id.sp_client);
        sp_subgroup = view.findViewById(R.id.sp_subgroup);
        sp_year = view.findViewById(R.id.sp_year);
        Button search = view.findViewById(R.id.search);
        AppCompatButton cancel = view.findViewById(R.id.cancel);
        TextView lbl_subgroup = view.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = view.findViewById(R.id.ll_subgroup);
        // Years are shown in arr_VDate order, so a selected position also indexes the matching
        // entry in arr_JobID.
        sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_VDate));
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
            // A non-zero sub-group fetches its clients; choosing "Select All" again resets the
            // client list to the sentinel alone.
            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the sub-group spinner's own position, which is the same as the position
                    // argument here.
                    if (sp_subgroup.getSelectedItemPosition() != 0) {
                        cId = arr_subCLIENTID.get(position);
                        getAllClients(cId);
                        // This adapter shows the list as it stands now; getAllClients refills
                        // arr_CLIENTNAME when its response arrives and sets a new adapter.
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    } else {
                        // Clears the existing lists in place and then rebinds, so the dialog never
                        // shows clients from a sub-group that was deselected.
                        arr_CLIENTNAME.clear();
                        arr_CLIENTID.clear();
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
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
        // The window settings must be applied to the created dialog before show().
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This overrides the builder's setCancelable(true), so back and outside taps are ignored
        // and only Search or Cancel closes the dialog.
        dialog.setCancelable(false);
        // Skips showing when the activity is already closing, for example after a finish() in an
        // error callback.
        if (!isFinishing())
            dialog.show();

        // The listeners are attached after show(), which is fine because clicks arrive only on a
        // later event.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Role "0" maps the pair of spinner positions to a scope. For example, sub-group 2
                // with client 0 gives type "subgroup" and clientId = arr_subCLIENTID.get(2).
                if (roleId.equalsIgnoreCase("0")) {
                    type="group";
                    // With both spinners on "Select All", the whole group is used, keyed by the
                    // broker CID read fresh from the singleton rather than by cId.
                    if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "group";
                        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
                    } else if (sp_subgroup.getSelectedItemPosition() != 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        clientId = arr_subCLIENTID.get(sp_subgroup.getSelectedItemPosition());
                    } else if (sp_client.getSelectedItemPosition() != 0 && sp_subgroup.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    } else if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() != 0) {
                        type = "subgroup";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    }
                } else {
                    type="subgroup";
                    clientId = cId;
                    // For other roles, the scope defaults to the subgroup in cId, and picking any
                    // client other than "Select All" narrows it to that client.
                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }

                // The static isClientWise records which footer strip the scroll listener should
                // show for the rows that are about to load.
                if (isClientReport) {
                    isClientWise = true;
                    getClientWiseSummaryReport(type, clientId);
                } else {
                    isClientWise = false;
                    getSchemeWiseSummaryReport(type, clientId);
                }
            }
        });
        // Cancel closes the whole screen only on the automatic first opening; after a manual
        // opening it just closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!fromFilter) {
                    finish();
                }
            }
        });
    }

    /**
     * Sends the chosen year's job id, the scope id and the scope type. The response's Response
     * array holds row objects at index 0 and a totals row at index 1.
     */
    private void getClientWiseSummaryReport(String type, String cid) {
        total_divPaid = 0;
        total_retABS = 0;
        pd.show();
        Map<String, String> map = new HashMap<>();
        // Positions in the year spinner map one-to-one to arr_JobID, because getValDate fills both
        // lists in the same loop.
        map.put("oJobID", arr_JobID.get(sp_year.getSelectedItemPosition()));
        map.put("oClientCode", cid);
        map.put("oType", type);

        callWS(this, map, "NCD_GetClSummaryforApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                arr_SchemeName = new ArrayList<>();
                arr_InvestorName = new ArrayList<>();
                arr_AsOnDate = new ArrayList<>();
                arr_TotalAmtInvest = new ArrayList<>();
                arr_TotalCurrAmt = new ArrayList<>();
                arr_TotalGLST = new ArrayList<>();
                arr_TotalGLLT = new ArrayList<>();
                arr_TotalCAGR = new ArrayList<>();
                listSchemeReportData.clear();
                try {
                    // Sections past index 1 are ignored, and an empty Response shows empty_view
                    // while the earlier list and footer stay as they were.
                    JSONArray jsonArr = new JSONObject(result).getJSONArray("Response");
                    if (jsonArr.length() > 0) {
                        for (int k = 0; k < jsonArr.length(); k++) {
                            // Each row becomes one Scheme, and its DivPaid and Ret_ABS are added
                            // to the running totals.
                            if (k == 0) {
                                JSONArray array = jsonArr.getJSONArray(0);
                                for (int i = 0; i < array.length(); i++) {
                                    Scheme scheme = new Scheme();
                                    JSONObject obj = array.getJSONObject(i);
                                    scheme.setSchemeName(obj.optString("SchemeName"));
                                    scheme.setInvestorName(obj.optString("InvestorName"));
                                    scheme.setFolioNo(obj.optString("FolioNo"));
                                    scheme.setAmtInvest(obj.optString("AmtInvest"));
                                    scheme.setCurrAmt(obj.optString("CurrAmt"));
                                    scheme.setRetABS(obj.optString("Ret_ABS"));
                                    scheme.setWegCAGR(obj.optString("CAGR"));
                                    scheme.setClientCode(obj.optString("ClientCode"));
                                    scheme.setDivPaid(obj.optString("DivPaid"));
                                    // A missing, null or blank DivPaid or Ret_ABS counts as 0.
                                    total_divPaid += obj.optDouble("DivPaid", 0);
                                    total_retABS += obj.optDouble("Ret_ABS", 0);
                                    arr_SchemeName.add(obj.optString("SchemeName"));
                                    arr_InvestorName.add(obj.optString("InvestorName"));
                                    listSchemeReportData.add(scheme);
                                }
                            } else if (k == 1) {
                                JSONArray arr = jsonArr.getJSONArray(1);
                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject obj = arr.getJSONObject(j);
                                    arr_AsOnDate.add(obj.optString("AsOnDate"));
                                    arr_TotalAmtInvest.add(obj.optString("TotalAmtInvest"));
                                    arr_TotalCurrAmt.add(obj.optString("TotalCurrAmt"));
                                    arr_TotalGLST.add(obj.optString("TotalGLST"));
                                    arr_TotalGLLT.add(obj.optString("TotalGLLT"));
                                    arr_TotalCAGR.add(obj.optString("WegCagr"));
                                    if (!obj.optString("RetAbs").trim().equalsIgnoreCase(""))
                                        total_retABS = Double.parseDouble(obj.optString("RetAbs"));
                                }
                            }
                        }

                        // The footer reads only the first totals row, so the response must carry
                        // at least one row at index 1.
                        as_on.setText("Client wise Summary as on " + arr_AsOnDate.get(0));
                        cagr.setText(AppHeart.convertINR(arr_TotalCAGR.get(0)));
                        gllt.setText(AppHeart.convertINR(arr_TotalGLLT.get(0)));
                        glst.setText(AppHeart.convertINR(arr_TotalGLST.get(0)));
                        total_inv.setText(AppHeart.convertINR(arr_TotalAmtInvest.get(0)));
                        curr_inv.setText(AppHeart.convertINR(arr_TotalCurrAmt.get(0)));
                        totalDiv.setText(AppHeart.convertINR(String.valueOf(total_divPaid)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
                        small_lay1.setVisibility(View.VISIBLE);
                        // Clients are counted by distinct investor name while schemes are counted
                        // by row. For example, investors A, A and B give 2 clients and 3 schemes.
                        Set<String> hashSet = new HashSet<>(arr_InvestorName);
                        total_clients.setText("Total Client(s): " + hashSet.size());
                        total_trans.setText("Total Scheme(s) :" + arr_SchemeName.size());
                        empty_view.setVisibility(View.GONE);
                        initializeListView(isClientWise);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // pd is dismissed after parsing in both the data and the empty case.
                pd.dismiss();
            }

            @Override
            public void onGetError(String err) {

            }
        });
    }

    /**
     * Runs after each successful report and rebuilds the adapter from the refilled rows.
     */
    private void initializeListView(boolean isClientWise) {
        listValueation.setVisibility(View.VISIBLE);
        listValueation.setEmptyView(findViewById(android.R.id.empty));
        // The adapter receives the row data along with the scheme and investor counts.
        adapter = new ValuationReport_Adapter(context, listSchemeReportData, arr_SchemeName.size(), arr_InvestorName.size());
        listValueation.setAdapter(adapter);
        // The footer is added only once, because the list keeps it across adapter changes and a
        // second add would duplicate it.
        if (listValueation.getFooterViewsCount() <= 0)
            listValueation.addFooterView(footerView);

        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The counts are integers, so this holds exactly when the last item, which is the
                // footer, is visible. For example, with 20 rows plus the footer, first 15 and
                // visible 6 give 21 ≥ 20.45, so the strips hide; first 14 gives 20, so they show.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 0.55) {
                    small_lay1.setVisibility(View.GONE);
                    small_lay2.setVisibility(View.GONE);
                } else if (arr_SchemeName.size() > 0) {
                    if (isClientWise) {
                        small_lay1.setVisibility(View.VISIBLE);
                        small_lay2.setVisibility(View.GONE);
                    } else {
                        small_lay1.setVisibility(View.GONE);
                        small_lay2.setVisibility(View.VISIBLE);
                    }
                } else {
                    small_lay1.setVisibility(View.GONE);
                    small_lay2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same flow as the client-wise report, with a third Response section of per-client totals.
     */
    private void getSchemeWiseSummaryReport(String type, String cid) {
        total_divPaidScheme = 0;
        total_retABS_Scheme = 0;
        pd.show();
        Map<String, String> map = new HashMap<String, String>();
        // The job id is fixed at "0", so the year chosen in the filter does not reach this
        // request.
        map.put("oJobID", "0");
        map.put("oClientCode", cid);
        map.put("oType", type);

        callWS(context, map, "NCD_GetSchemeSummaryForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                arr_CLIENTCODE = new ArrayList<>();
                arr_SchemeName = new ArrayList<>();
                arr_InvestorName = new ArrayList<>();
                arr_AsOnDate = new ArrayList<>();
                arr_TotalAmtInvest = new ArrayList<>();
                arr_TotalCurrAmt = new ArrayList<>();
                arr_TotalGLST = new ArrayList<>();
                arr_TotalGLLT = new ArrayList<>();
                arr_TotalCAGR = new ArrayList<>();
                arr_TOTAL_INVEST = new ArrayList<>();
                arr_TOTAL_CURRAMT = new ArrayList<>();
                listSchemeReportData.clear();
                try {
                    // Sections: index 0 holds rows, index 1 holds totals, and index 2 holds
                    // per-client sums; later indexes are ignored.
                    JSONArray jsonArr = new JSONObject(result).getJSONArray("Response");
                    if (jsonArr.length() > 0) {
                        for (int k = 0; k < jsonArr.length(); k++) {
                            if (k == 0) {
                                JSONArray array = jsonArr.getJSONArray(0);
                                for (int i = 0; i < array.length(); i++) {
                                    Scheme scheme = new Scheme();
                                    JSONObject obj = array.getJSONObject(i);
                                    scheme.setSchemeName(obj.optString("SchemeName"));
                                    scheme.setInvestorName(obj.optString("InvestorName"));
                                    scheme.setFolioNo(obj.optString("FolioNo"));
                                    scheme.setAmtInvest(obj.optString("AmtInvest"));
                                    scheme.setCurrAmt(obj.optString("CurrAmt"));
                                    scheme.setRetABS(obj.optString("Ret_ABS"));
                                    // This report reads the row CAGR from the key "Weg.CAGR"
                                    // rather than "CAGR".
                                    scheme.setWegCAGR(obj.optString("Weg.CAGR"));
                                    scheme.setClientCode(obj.optString("ClientCode"));
                                    scheme.setDivPaid(obj.optString("DivPaid"));
                                    scheme.setSchemeCode(obj.optString("SchemeCode"));
                                    scheme.setURL(obj.optString("URL"));
                                    scheme.setSOA(obj.optString("SOA"));
                                    total_divPaidScheme += obj.optDouble("DivPaid", 0);
                                    total_retABS_Scheme += obj.optDouble("Ret_ABS", 0);
                                    arr_SchemeName.add(obj.optString("SchemeName"));
                                    arr_InvestorName.add(obj.optString("InvestorName"));
                                    listSchemeReportData.add(scheme);
                                }
                            } else if (k == 1) {
                                JSONArray arr = jsonArr.getJSONArray(1);
                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject obj = arr.getJSONObject(j);
                                    arr_AsOnDate.add(obj.optString("AsOnDate"));
                                    arr_TotalAmtInvest.add(obj.optString("TotalAmtInvest"));
                                    arr_TotalCurrAmt.add(obj.optString("TotalCurrAmt"));
                                    arr_TotalGLST.add(obj.optString("TotalGLST"));
                                    arr_TotalGLLT.add(obj.optString("TotalGLLT"));
                                    arr_TotalCAGR.add(obj.optString("WegCagr"));
                                    // As in the client-wise report, a blank or missing RetAbs
                                    // keeps the summed per-row value.
                                    total_retABS_Scheme = obj.optDouble("RetAbs", total_retABS_Scheme);
                                }
                            } else if (k == 2) {
                                // Per-client sums; INVESTORNAME is appended after the totals
                                // entries already in arr_TotalAmtInvest.
                                JSONArray arr = jsonArr.getJSONArray(2);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    arr_CLIENTCODE.add(obj.optString("CLIENTCODE"));
                                    arr_TotalAmtInvest.add(obj.optString("INVESTORNAME"));
                                    arr_TOTAL_INVEST.add(obj.optString("TOTAL_INVEST"));
                                    arr_TOTAL_CURRAMT.add(obj.optString("TOTAL_CURRAMT"));
                                }
                            }
                        }

                        // As in the client-wise report, the footer uses the first entry of each
                        // totals list.
                        as_on.setText("Scheme wise Summary as on " + arr_AsOnDate.get(0));
                        cagr.setText(AppHeart.convertINR(arr_TotalCAGR.get(0)));
                        gllt.setText(AppHeart.convertINR(arr_TotalGLLT.get(0)));
                        glst.setText(AppHeart.convertINR(arr_TotalGLST.get(0)));
                        total_inv.setText(AppHeart.convertINR(arr_TotalAmtInvest.get(0)));
                        curr_inv.setText(AppHeart.convertINR(arr_TotalCurrAmt.get(0)));
                        totalDiv.setText(AppHeart.convertINR(String.valueOf(total_divPaidScheme)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS_Scheme)));
                        small_lay2.setVisibility(View.VISIBLE);
                        // Unlike the client-wise count, schemes are counted by distinct name. For
                        // example, two rows of the same scheme count as 1.
                        Set<String> hashSet = new HashSet<>(arr_SchemeName);
                        total_schemes.setText("Total Scheme(s) :" + hashSet.size());
                        empty_view.setVisibility(View.GONE);
                        initializeListView(isClientWise);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed after the data and empty cases alike.
                pd.dismiss();
            }

            @Override
            public void onGetError(String err) {

            }
        });
    }
}
