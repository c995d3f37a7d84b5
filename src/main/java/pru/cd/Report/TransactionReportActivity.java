/*
 * Shows a transaction report for a group, sub-group or single client over a chosen number of days,
 * fetched through web-service calls. On start, role "0" loads sub-groups and other roles load the
 * clients of the logged-in broker client id; these lists feed a filter dialog whose spinners are
 * kept in fields. Pressing search turns the spinner positions into a type and client id and
 * requests the report, whose rows fill the list view through an adapter. Id and name lists run in
 * parallel with a "0"/"Select All" entry at index 0, so a spinner position indexes the matching id
 * directly.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.TransactionReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Transaction;
import pru.util.AppHeart;
import pru.util.onResponse;

/**
 * Every network step shows the inherited progress dialog before calling callWS and dismisses it
 * when a response arrives.
 */
public class TransactionReportActivity extends BaseActivity {
    public TextView total_trans;
    private ListView transaction_list;
    private RelativeLayout filter_button;
    Context context = this;
    private boolean dialogOpen;
    private Spinner sp_client, sp_subgroup, sp_year;


    /**
     * brokerClientId starts as the user's broker client id and, for role "0", is replaced by
     * whichever sub-group id is picked; type and clientId hold the values built by the last search
     * press.
     */
    private String brokerClientId, roleId, type, clientId;
    /**
     * Each id list pairs with the name list of the same prefix, index for index, so that a spinner
     * position over the names maps to the id at that position.
     */
    private ArrayList<String> arr_subCLIENTID, arr_CLIENTID = new ArrayList<>(), arr_CLIENTNAME = new ArrayList<>(), arr_subCLIENTNAME, arr_Client, arr_SchemeName, arr_Days;
    /**
     * Refilled in place by each report response and handed to a new adapter every time.
     */
    private ArrayList<Transaction> TranReportData = new ArrayList<>();
    TransactionReport_Adapter tranAdapter;
    private int Days;
    /**
     * True once the filter has been opened from the toolbar button; it decides whether cancelling
     * the dialog closes the screen.
     */
    private boolean fromFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transaction_report_layout);

        brokerClientId = USerSingleTon.getInstance().getStr_BrokerCID();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        // The day count comes from the session as text; a non-numeric value makes parseInt throw,
        // and a count of zero or less leaves the days list empty.
        Days = Integer.parseInt(USerSingleTon.getInstance().getStr_Days());
        arr_Days = new ArrayList<>();
        // Builds "1" up to the day count, for example "1","2","3" for a count of 3, so day spinner
        // position p sends the value p + 1.
        for (int i = 1; i <= Days; i++) {
            arr_Days.add(String.valueOf(i));
        }
        init();
        // The type set here is overwritten by the search handler before any report request, so it
        // only marks the starting path.
        if (roleId.equalsIgnoreCase("0")) {
            type = "GROUP";
            getSubGroup();
        } else {
            type = "SUBGROUP";
            getAllClients(brokerClientId);
        }
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        // The second toolbar call returns the filter button view that reopens the dialog.
        filter_button = AppHeart.toolbarPatch(this, true);
        transaction_list = findViewById(R.id.transaction_list);
        total_trans = findViewById(R.id.total_trans);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromFilter = true;
                generateFilterView();
            }
        });
    }


    private void getSubGroup() {
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, params, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // Fresh lists with the sentinel at index 0, so the first server row sits at
                // position 1 in the sub-group spinner.
                arr_subCLIENTID = new ArrayList<>();
                arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");
                try {

                    JSONArray jArr = new JSONObject(response).getJSONArray("Response");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jsonObject = jArr.getJSONObject(i);
                        arr_subCLIENTID.add(jsonObject.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(jsonObject.optString("CLIENTNAME"));
                    }
                    // The client lists get only the sentinel here; real clients are loaded once a
                    // sub-group is picked.
                    arr_CLIENTID.add("0");
                    arr_CLIENTNAME.add("Select All");

                    // The filter opens only after a successful parse; on a parse error no dialog
                    // appears and the screen stays empty, and a call error closes the screen.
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

    private void getAllClients(String id) {
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("clientid", id);
        callWS(context, params, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                // The lists are cleared in place; the client spinner gets a new adapter over
                // them below, or a new dialog for role "2".
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {

                    JSONArray jArr = new JSONObject(response).getJSONArray("Response");
                    // An empty response still leaves a lone "Select All" entry, so the spinner
                    // always has position 0 to select.
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jsonObject = jArr.getJSONObject(i);
                            // The sentinel is added just before the first row, keeping server row
                            // i at index i + 1.
                            if (i == 0) {
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }
                            arr_CLIENTID.add(jsonObject.optString("CLIENTID"));
                            arr_CLIENTNAME.add(jsonObject.optString("CLIENTNAME"));
                        }

                    } else {
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                    }
                    // Roles other than "2" reach here either from onCreate or from a sub-group
                    // pick inside an open dialog, so no new dialog is opened for them; role "0"
                    // rebinds the open dialog's client spinner instead.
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
     * Each call inflates a new dialog and reassigns the three spinner fields to its views, so
     * later reads of sp_client, sp_subgroup and sp_year, including in getTransactionReport, see
     * the most recent dialog.
     */
    private void generateFilterView() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View convertView = inflater.inflate(R.layout.val_rpt_filter, null);
        builder.setView(convertView);
        builder.setCancelable(true);
        TextView lbl_year = convertView.findViewById(R.id.lbl_year);
        sp_client = convertView.findViewById(R.id.sp_client);
        sp_subgroup = convertView.findViewById(R.id.sp_subgroup);
        sp_year = convertView.findViewById(R.id.sp_year);

        Button search = convertView.findViewById(R.id.search);
        AppCompatButton cancel = convertView.findViewById(R.id.cancel);
        TextView lbl_subgroup = convertView.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = convertView.findViewById(R.id.ll_subgroup);

        lbl_year.setText("Days");
        // Days are offered to every role; the sub-group row is shown only for role "0".
        sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_Days));
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

            // Android also calls this for the initial selection when the spinner is first laid
            // out, which takes the reset branch and rebuilds the client list with only "Select
            // All".
            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (sp_subgroup.getSelectedItemPosition() != 0) {
                        // Position indexes the sub-group id list directly because both lists start
                        // with the sentinel; picking position 2 loads the clients of the second
                        // server row.
                        brokerClientId = arr_subCLIENTID.get(position);
                        getAllClients(brokerClientId);
                    } else {
                        // Going back to "Select All" drops any clients loaded for an earlier
                        // sub-group, so a stale client cannot be sent with the whole group.
                        arr_CLIENTNAME.clear();
                        arr_CLIENTID.clear();
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else {
            ll_subgroup.setVisibility(View.GONE);
            lbl_subgroup.setVisibility(View.GONE);
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
        }

        final AlertDialog dialog = builder.create();
        // The window is read after create() so the animation and transparent background apply to
        // this dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This replaces the builder's cancelable setting, so the dialog closes only through search
        // or cancel.
        dialog.setCancelable(false);
        // A response can arrive after the activity starts finishing; showing a dialog then is
        // skipped.
        if (!isFinishing())
            dialog.show();
        dialogOpen = true;
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Role "0" picks the scope from the two spinners: both at "Select All" reports the
                // whole group with the session's broker client id, a sub-group with all clients
                // reports that sub-group, and both chosen reports the single client.
                if (roleId.equalsIgnoreCase("0")) {
                    type = "group";
                    if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "group";
                        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
                    } else if (sp_subgroup.getSelectedItemPosition() != 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        // With sub-group position 1 chosen, this sends the id of the first server
                        // sub-group row.
                        clientId = arr_subCLIENTID.get(sp_subgroup.getSelectedItemPosition());
                    } else if (sp_client.getSelectedItemPosition() != 0 && sp_subgroup.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        // The client list here belongs to the selected sub-group, loaded by
                        // getAllClients.
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    } else if (sp_subgroup.getSelectedItemPosition() == 0 && sp_client.getSelectedItemPosition() == 0) {
                        type = "subgroup";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                    }
                } else {
                    // Other roles default to their own sub-group, using brokerClientId, and narrow
                    // to a single client only when a real client is chosen.
                    type = "subgroup";
                    clientId = brokerClientId;
                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }
                // The dialog is already dismissed, but its spinner views remain reachable through
                // the fields and keep their selections.
                getTransactionReport(type, clientId);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A filter reopened from the toolbar just closes; the dialog opened on load has no
                // report behind it, so cancelling it leaves the screen.
                if (fromFilter)
                    return;
                finish();


            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time the window regains focus, passing the spinners of the latest dialog.
            AppHeart.setDropDownWidth(new Spinner[]{sp_client, sp_subgroup, sp_year});
        }
    }

    /**
     * Reads the day value from the current day spinner, so it must be called after
     * generateFilterView has set sp_year.
     */
    private void getTransactionReport(String type, String clientId) {
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("clientid", clientId);
        params.put("type", type);
        // Day position 0 sends "1", position 6 sends "7".
        params.put("days", arr_Days.get(sp_year.getSelectedItemPosition()));
        callWS(context, params, "NCD_GetTranRptForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_Client = new ArrayList<>();
                arr_SchemeName = new ArrayList<>();
                // The backing list is cleared before parsing so rows from a previous report never
                // mix with the new ones.
                TranReportData.clear();
                try {

                    JSONArray jArr = new JSONObject(response).getJSONArray("Response");
                    // Each row becomes one Transaction built from its named fields; optString
                    // yields an empty string for a missing field instead of throwing.
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            Transaction transaction = new Transaction();
                            JSONObject jsonObject = jArr.getJSONObject(i);
                            transaction.setClient(jsonObject.optString("Client"));
                            transaction.setSchemeName(jsonObject.optString("SchemeName"));
                            transaction.setFolioNo(jsonObject.optString("FolioNo"));
                            transaction.setTranDate(jsonObject.optString("TranDate"));
                            transaction.setTranType(jsonObject.optString("TranType"));
                            transaction.setAmount(jsonObject.optString("Amount"));
                            transaction.setUnits(jsonObject.optString("Units"));
                            transaction.setTrDate(jsonObject.optString("TrDate"));
                            transaction.setClientId(jsonObject.optString("ClientID"));
                            transaction.setSchCode(jsonObject.optString("SchCode"));

                            // The client and scheme lists grow once per row, so both sizes equal
                            // the row count passed to the adapter.
                            arr_Client.add(jsonObject.optString("Client"));
                            arr_SchemeName.add(jsonObject.optString("SchemeName"));

                            TranReportData.add(transaction);
                        }
                    }
                    // Three response rows give "Total Transaction(s): 3"; an empty response gives
                    // 0.
                    total_trans.setText("Total Transaction(s): " + arr_SchemeName.size());
                    // Setting the empty view lets the list show the no-records message when the
                    // adapter has no rows.
                    transaction_list.setEmptyView(findViewById(android.R.id.empty));
                    tranAdapter = new TransactionReport_Adapter(context, TranReportData, arr_SchemeName.size(), arr_Client.size());
                    transaction_list.setAdapter(tranAdapter);
                    ((TextView) transaction_list.getEmptyView()).setText("No Records Found..!!");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {

            }
        });
    }


}
