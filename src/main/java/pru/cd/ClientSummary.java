/*
 * Shows the clientwise summary screen. onCreate shows the progress dialog, turns the user's role
 * into a report type, sets up the toolbar and calls checkValuationRun. If the server reports a
 * valuation run in progress, the screen shows a toast and closes. Otherwise
 * getSchemeWiseSummaryReport fetches the summary and parses it into arr_SchemeName and arr_Client,
 * which fragments can read through the getters. It then puts a ClientFrag in the container. pd and
 * callWS come from BaseActivity.
 */
package pru.cd;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.Fragments.BaseFrag;
import pru.cd.Fragments.ClientFrag;
import pru.cd.model.Client;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.onResponse;

public class ClientSummary extends BaseActivity {

    TextView toolbar_title;

    private Context context;
    private String roleId, clientId, type;
    /**
     * Both lists are cleared and refilled in place on each summary response, so a reference
     * obtained from a getter sees the new rows unless a setter has swapped the instance.
     */
    private ArrayList<Scheme> arr_SchemeName = new ArrayList<>();
    private ArrayList<Client> arr_Client = new ArrayList<>();
    private TextView txt_norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_summary);
        context = this;
        pd.show();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        // Role "0" maps to "group" and any other role to "subgroup". The role id must not be null
        // here, because equalsIgnoreCase is called on it.
        type = roleId.equalsIgnoreCase("0") ? "group" : "subgroup";
        // init runs before any request so txt_norecord is already bound when a response arrives.
        init();
        // clientId must be set before checkValuationRun, because the summary request it may
        // trigger reads this field.
        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
        checkValuationRun();
    }

    public void checkValuationRun() {
        pd.show();
        Map<String, String> hashMapParameter = new HashMap<>();
        callWS(this, hashMapParameter, "CheckValuationRun", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    // Expects a body like {"Response":[{"ValuationRun":"0"}]}. An empty array or a
                    // missing key throws a JSONException, which is only printed, so no fragment is
                    // shown.
                    JSONArray jsonArrayResponse = jsonObjectMain.getJSONArray("Response");
                    JSONObject jsonObject = jsonArrayResponse.getJSONObject(0);
                    // Only the exact string "1" closes the screen. A missing key gives "" from
                    // optString and goes on to fetch the report.
                    if (jsonObject.optString("ValuationRun").equals("1")) {
                        AppHeart.Toast(context, "Report is Under Maintenance, Please try after some time.");
                        finish();
                    } else {
                        getSchemeWiseSummaryReport();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("CheckValuationRun", error);
            }
        });
    }

    private void getSchemeWiseSummaryReport() {

        try {
            Map<String, String> hashMapParameter = new HashMap<>();
            hashMapParameter.put("oJobID", "0");
            // String.valueOf turns a null clientId into the text "null" rather than throwing.
            hashMapParameter.put("oClientCode", String.valueOf(clientId));
            hashMapParameter.put("oType", type);

            callWS(this, hashMapParameter, "NCD_GetSchemeSummaryForApp", new onResponse() {

                @Override
                public void onGetResponse(String response) {
                    // Clearing first keeps repeated calls from piling up duplicate rows.
                    arr_SchemeName.clear();
                    arr_Client.clear();
                    try {
                        JSONObject jsonObjectMain = new JSONObject(response);

                        JSONArray jsonArr = jsonObjectMain.getJSONArray("Response");

                        // Response is an array of arrays. Index 0 holds scheme rows, index 2 holds
                        // client rows, and index 1 and anything past 2 are skipped. For a
                        // three-element array, i=0 fills schemes, i=1 does nothing and i=2 fills
                        // clients.
                        if (jsonArr.length() > 0) {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                if (i != 0) {
                                    if (i == 2) {
                                        JSONArray jsonArrClient = jsonArr.getJSONArray(2);
                                        for (int j = 0; j < jsonArrClient.length(); j++) {
                                            JSONObject jsonObject = jsonArrClient.getJSONObject(j);
                                            Client client = new Client();
                                            // optString returns "" for absent keys, so the model
                                            // fields are never null.
                                            client.setClientCode(jsonObject.optString("CLIENTCODE"));
                                            client.setmInvestorname(jsonObject.optString("INVESTORNAME"));
                                            client.setmTotalInvest(jsonObject.optString("TOTAL_INVEST"));
                                            client.setmTotalCurrAmt(jsonObject.optString("TOTAL_CURRAMT"));
                                            arr_Client.add(client);
                                        }
                                    }
                                } else {
                                    JSONArray jsonArrScheme = jsonArr.getJSONArray(0);
                                    for (int j = 0; j < jsonArrScheme.length(); j++) {
                                        JSONObject jsonObject = jsonArrScheme.getJSONObject(j);
                                        Scheme scheme = new Scheme();
                                        scheme.setSchemeName(jsonObject.optString("SchemeName"));
                                        scheme.setInvestorName(jsonObject.optString("InvestorName"));
                                        scheme.setFolioNo(jsonObject.optString("FolioNo"));
                                        scheme.setAmtInvest(jsonObject.optString("AmtInvest"));
                                        scheme.setCurrAmt(jsonObject.optString("CurrAmt"));
                                        scheme.setRetABS(jsonObject.optString("Ret_ABS"));
                                        // "Weg.CAGR" is a literal key whose dot is part of the
                                        // name, not a nested path.
                                        scheme.setWegCAGR(jsonObject.optString("Weg.CAGR"));
                                        scheme.setClientCode(jsonObject.optString("ClientCode"));
                                        scheme.setSchemeCode(jsonObject.optString("SchemeCode"));
                                        scheme.setDivPaid(jsonObject.optString("DivPaid"));
                                        scheme.setURL(jsonObject.optString("URL"));
                                        scheme.setSOA(jsonObject.optString("SOA"));
                                        arr_SchemeName.add(scheme);
                                    }
                                }
                            }
                            // The no-record text is hidden whenever the outer array is non-empty,
                            // even if both inner arrays hold no rows.
                            txt_norecord.setVisibility(View.GONE);
                        } else {
                            txt_norecord.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The fragment is shown after parsing, whether or not a JSONException cut
                    // parsing short. In that case the lists keep only the rows added before the
                    // failure.
                    replaceFrag(new ClientFrag());
                    pd.dismiss();
                }

                @Override
                public void onGetError(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // The toolbar lives inside the included title layout, so its views are looked up through
        // title_view.
        View title_view = findViewById(R.id.title_lay);
        Toolbar toolbar = title_view.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = title_view.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Clientwise Summary");
        // The built-in title is hidden so that only the custom toolbar_title TextView shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow goes through onBackPressed so it gets the same close-or-pop
                // logic and transition.
                onBackPressed();
            }
        });

        txt_norecord = findViewById(R.id.txt_norecord);
        txt_norecord.setVisibility(View.GONE);
    }

    /**
     * Lets code outside the activity, such as a fragment, replace the toolbar text.
     */
    public void setToolbar_title(String toolbar_title) {
        this.toolbar_title.setText(toolbar_title);
    }

    public void replaceFrag(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frag_container, fragment);
            // Every replacement is pushed on the back stack, so back pops to the previous fragment
            // unless onBackPressed finishes first.
            fragmentTransaction.addToBackStack(null);
            if (!isFinishing()) {
                // commitAllowingStateLoss avoids an exception when a network callback commits
                // after the state has been saved. The commit is skipped entirely while the
                // activity is finishing.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Scheme> getArr_SchemeName() {
        return arr_SchemeName;
    }

    /**
     * Replaces the list instance, and later responses clear and fill the new one.
     */
    public void setArr_SchemeName(ArrayList<Scheme> arr_SchemeName) {
        this.arr_SchemeName = arr_SchemeName;
    }

    public ArrayList<Client> getArr_Client() {
        return arr_Client;
    }

    public void setArr_Client(ArrayList<Client> arr_Client) {
        this.arr_Client = arr_Client;
    }

    @Override
    public void onBackPressed() {
        // Close the screen when the client list is the current fragment
        FragmentManager fm = getSupportFragmentManager();
        // The cast assumes every fragment in the container extends BaseFrag. An empty container
        // gives null, which fails instanceof and falls through to super.
        BaseFrag currentFrag = (BaseFrag) fm.findFragmentById(R.id.frag_container);
        if (currentFrag instanceof ClientFrag) {
            finish();
        } else {
            super.onBackPressed();
        }
        // The transition is applied on both branches, for finishing and for popping.
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
    }

    /**
     * The body is empty and does not call super, so this persistable variant saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
