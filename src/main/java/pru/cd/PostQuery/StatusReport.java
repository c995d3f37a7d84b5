/*
 * Lets the user pick a subgroup and a client in a filter dialog, then loads the query status
 * report for that choice into a list. Role "0" first fetches subgroups by broker code, and
 * choosing a subgroup fetches its clients; other roles hide the subgroup row and fetch clients for
 * the broker CID at once. Both lookups fill insertion-ordered name-to-id maps headed by a "Select
 * All" entry, and setdata turns these maps into spinner items. The search button sends the ids
 * resolved by getSubGroupID and getClientID. The shared clientid field carries the current parent
 * id from one request to the next.
 */
package pru.cd.PostQuery;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.StatusReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class StatusReport extends BaseActivity {
    private Spinner sp_subgroup, sp_client;
    private ListView list;
    private String roleId, clientid;
    private Context context;
    private RelativeLayout filter_button;
    /**
     * Display name to id. LinkedHashMap keeps insertion order, so "Select All", put first, stays
     * at spinner position 0, which the subgroup listener relies on.
     */
    private LinkedHashMap<String, String> subgroup_data = new LinkedHashMap<>();
    /**
     * Same shape as subgroup_data. It is either empty or headed by "Select All" once setdata has
     * run.
     */
    private LinkedHashMap<String, String> client_data = new LinkedHashMap<>();
    /**
     * Set once a search runs. It decides whether cancelling the dialog closes only the dialog or
     * the whole activity.
     */
    boolean isFiltered = false;
    /**
     * Holds the last report response. The list adapter is constructed from the context alone.
     */
    public JSONArray listdata = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_report);
        context = StatusReport.this;
        // Role "0" is the only role given the subgroup level. The id is read once here and then
        // used by init and by every dialog.
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        init();
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        // The overload taking true returns the toolbar layout that acts as the filter button.
        filter_button = AppHeart.toolbarPatch(this, true);
        list = findViewById(R.id.list);
        // The dialog is built before the loads below because their callbacks call setdata, which
        // fills sp_subgroup and sp_client, and generateFilterView is what assigns those fields.
        generateFilterView();
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click inflates a fresh dialog and rebinds the spinner fields to its views.
                // Maps that are already loaded are reused, not fetched again.
                generateFilterView();
            }
        });
        // For role "0", clientid starts as the broker CID while subgroups load. Other roles send
        // clientid as the parent id of the client request, so it is set before that call.
        if (roleId.equalsIgnoreCase("0")) {
            callNCD_GetSGByBrokerIdForApp();
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();

        } else {
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();
            callNCD_GetCLBySGForApp();
        }
    }

    public void callNCD_GetSGByBrokerIdForApp() {
        subgroup_data.clear();
        Map<String, String> params_request = new HashMap<>();
        params_request.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, params_request, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                try {
                    JSONArray array = AppHeart.parseIT(result);
                    // Put before the loop, even when the array is empty, so the subgroup spinner
                    // always has at least this entry. A duplicate CLIENTNAME replaces the earlier
                    // id but keeps its position.
                    subgroup_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject details = array.getJSONObject(i);
                            subgroup_data.put(details.optString("CLIENTNAME"), details.optString("CLIENTID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse failure too, so whatever entries were added still reach the
                // spinner.
                setdata(0);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void callNCD_GetCLBySGForApp() {
        client_data.clear();
        Map<String, String> params_request = new HashMap<>();
        // clientid is the subgroup id chosen in the dialog, or the broker CID on the first load.
        params_request.put("clientid", clientid);
        callWS(context, params_request, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                try {
                    JSONArray array = AppHeart.parseIT(result);
                    if (array.length() > 0) {
                        // Unlike the subgroup list, "Select All" is added only when clients came
                        // back. An empty result leaves the map empty, and setdata(1) then falls
                        // back to setEmptySpinner.
                        client_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject details = array.getJSONObject(i);
                            client_data.put(details.optString("CLIENTNAME"), details.optString("CLIENTID"));
                            if (i == 0) {
                                // The first client's id replaces the parent id. For example,
                                // parent S1 returning clients C7 and C9 leaves clientid = C7.
                                clientid = details.optString("CLIENTID");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setdata(1);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");

            }
        });
    }

    public void callNCD_QM_EQuery_SelectCCDForApp() {
        Map<String, String> params_request = new HashMap<>();
        params_request.put("subgroupid", getSubGroupID());
        params_request.put("clientid", getClientID());
        callWS(context, params_request, "NCD_QM_EQuery_SelectCCDForApp", new onResponse() {
            @Override
            public void onGetResponse(String result) {
                try {
                    // The response is kept in the public field. The empty view is attached so the
                    // list shows it when the adapter has no rows.
                    listdata = AppHeart.parseIT(result);
                    list.setEmptyView(findViewById(android.R.id.empty));
                    list.setAdapter(new StatusReport_Adapter(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");

            }
        });
    }

    /**
     * Code 0 fills the subgroup spinner and code 1 the client spinner, from the map keys in
     * insertion order. Any other code does nothing.
     */
    public void setdata(int code) {
        ArrayList<String> data = new ArrayList<>();
        switch (code) {
            case 0:
                // An empty subgroup map leaves that spinner's adapter unchanged.
                if (subgroup_data.size() > 0) {
                    for (String key : subgroup_data.keySet()) {
                        data.add(String.valueOf(key));
                    }
                    sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, data));
                }
                break;
            case 1:
                if (client_data.size() > 0) {
                    for (String key : client_data.keySet()) {
                        data.add(String.valueOf(key));
                    }
                    sp_client.setAdapter(AppHeart.spinnerAdapter(context, data));
                } else {
                    // setEmptySpinner stores a lone "Select All" entry and calls setdata(1) again.
                    // That call finds one entry, so the recursion stops after one level.
                    setEmptySpinner(client_data, 1);
                }
                break;
        }
    }

    /**
     * The shared filter layout's radio group and date row are hidden here. The subgroup row is
     * shown only for role "0".
     */
    private void generateFilterView() {
        final AlertDialog dialog;
        LayoutInflater inflater = this.getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.val_rpt_filter, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);
        RadioGroup rb_grp = view.findViewById(R.id.rb_grp);
        rb_grp.setVisibility(View.GONE);
        sp_subgroup = view.findViewById(R.id.sp_subgroup);
        sp_client = view.findViewById(R.id.sp_client);
        Button search = view.findViewById(R.id.search);
        AppCompatButton cancel = view.findViewById(R.id.cancel);
        TextView lbl_subgroup = view.findViewById(R.id.lbl_subgroup);
        LinearLayout ll_subgroup = view.findViewById(R.id.ll_subgroup);
        LinearLayout date_lay = view.findViewById(R.id.date_lay);
        date_lay.setVisibility(View.GONE);


        // Selecting a subgroup reloads the client list for it
        sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected row's text is the map key, so "Select All" maps back to the broker
                // CID.
                clientid = subgroup_data.get(((TextView) view).getText().toString().trim());
                // Position 0 is "Select All". Instead of making a request, the client list is
                // reset to a single "Select All" entry.
                if (position != 0) {
                    callNCD_GetCLBySGForApp();
                } else {
                    client_data.clear();
                    client_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                    setdata(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // If either map holds an earlier load, both spinners are refilled from memory. Otherwise
        // the same role-based loads as init are started.
        if (subgroup_data.size() > 0 || client_data.size() > 0) {
            setdata(0);
            setdata(1);
        } else {
            if (roleId.equalsIgnoreCase("0")) {
                callNCD_GetSGByBrokerIdForApp();
                clientid = USerSingleTon.getInstance().getStr_BrokerCID();

            } else {
                clientid = USerSingleTon.getInstance().getStr_BrokerCID();
                callNCD_GetCLBySGForApp();
            }
        }
        dialog = dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With this set, neither an outside touch nor back closes the dialog, so it is left
        // through cancel or search.
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }

        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
        } else {
            ll_subgroup.setVisibility(View.GONE);
            lbl_subgroup.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any search no report is on screen, so cancel also finishes the activity.
                if (isFiltered) {
                    pd.dismiss();
                    dialog.dismiss();
                } else {
                    pd.dismiss();
                    dialog.dismiss();
                    finish();
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNCD_QM_EQuery_SelectCCDForApp();
                dialog.dismiss();
                isFiltered = true;
            }
        });

    }

    /**
     * Resolves the client id from the current spinner selections. For role "0", "Select All" sends
     * the selected subgroup's id; for example, subgroup S1 with clients left on "Select All" sends
     * S1. Any exception, such as no selected item, is logged and "" is returned.
     */
    public String getClientID() {
        String clientID = "";
        try {
            if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0")) {
                if (sp_client.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                    clientID = subgroup_data.get(sp_subgroup.getSelectedItem());
                } else {
                    clientID = client_data.get(sp_client.getSelectedItem());
                }

            } else {
                // Other roles have no subgroup, so "Select All" sends the broker CID.
                if (sp_client.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                    clientID = USerSingleTon.getInstance().getStr_BrokerCID();
                } else {
                    clientID = client_data.get(sp_client.getSelectedItem());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientID;
    }

    /**
     * For role "0" with "Select All", or with no client loaded (a failed load leaves the spinner
     * empty), the broker CID is sent as the subgroup.
     */
    public String getSubGroupID() {
        String subgroupID = "";
        if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0")) {
            if (sp_client.getSelectedItem() == null || sp_client.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                subgroupID = USerSingleTon.getInstance().getStr_BrokerCID();
            } else {
                // Otherwise the id stored under the selected subgroup entry is sent alongside the
                // chosen client's id.
                subgroupID = subgroup_data.get(sp_subgroup.getSelectedItem());
            }
        } else {
            subgroupID = USerSingleTon.getInstance().getStr_BrokerCID();
        }
        return subgroupID;
    }

    /**
     * Resets the given map to a lone "Select All" entry for the broker CID. It then refills the
     * spinner named by spinner_id, which uses setdata's codes.
     */
    public void setEmptySpinner(LinkedHashMap<String, String> map, int spinner_id) {
        map.clear();
        map.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
        setdata(spinner_id);
    }
}
