/*
 * Drives a three-tab portfolio report screen through a chain of service calls. Start-up first runs
 * a valuation check, then loads the client list, then opens a filter dialog. The dialog's Search
 * button sets the shared request fields type, clientId and cType and rebuilds the pager's
 * fragments. The public summary methods send those same fields to a scheme-wise or client-wise
 * service and parse its two-section response into parallel column lists, which go to a
 * VolleyCallback. shareList renders a list to a PNG in the external cache and offers it through a
 * share chooser.
 */
package pru.cd.Report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.gun0912.tedpermission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.PortfolioPagerAdapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class CombinePortfolioReport extends BaseActivity {
    Context context;
    private ViewPager portfolioPager;
    /**
     * Holds the column lists from the last summary response, in the fixed order the summary
     * methods build. It is handed to the pager adapter when the tabs are rebuilt, so it is null
     * until some summary call has completed.
     */
    private ArrayList<ArrayList<String>> prudentData;
    /**
     * Starts as the broker client ID from the user singleton. Search replaces it with the chosen
     * client's ID, or resets it to the broker ID for the placeholder entry. Every summary request
     * sends it as CLIENTID.
     */
    private String clientId;
    private int tabPosition;
    private RequestQueue mQueue;
    /**
     * Stays empty until the first Search, which sets it to "SUBGROUP" or "CLIENT". It is sent as
     * TYPE with every summary request.
     */
    private String type = "";
    private String tabName = "prudent";
    RelativeLayout filter_button;
    private SwitchCompat switch_filter;
    private PagerTabStrip pager_title_strip_portfolio;
    private Spinner sp_client, sp_group;
    /**
     * The client name and ID lists are index-aligned, and position 0 always holds the "Select
     * All"/"0" placeholder, so spinner position n maps to ID n. The group lists use the same
     * layout with a "Select Group" placeholder.
     */
    private ArrayList<String> arr_CLIENTID, arr_CLIENTNAME, arr_groupCLIENTID, arr_groupCLIENTNAME;
    /**
     * Being static, the value stored by Search outlives this activity instance and is readable
     * without a reference to it. A new instance starts with whatever the last Search left.
     */
    public static boolean isClientWise=true;
    /**
     * Holds "P", "O" or "A", set from the pager position. It defaults to "P" to match the first
     * page.
     */
    private String cType="P";
    /**
     * The order must match the fragments array built in setUpTab and the position mapping in
     * onPageSelected.
     */
    String[] tab_texts = {"Prudent", "Other Code", "All"};
    Fragment[] fragments=null;
    /**
     * Becomes true after the first Search. It decides whether the dialog's Cancel closes only the
     * dialog or the whole screen.
     */
    boolean isFiltered=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combine_portfolio_report_layout);
        context = this;
        // Read before the valuation check starts, so that the first client lookup is made for the
        // broker's own ID.
        clientId = USerSingleTon.getInstance().getStr_BrokerCID();
        init();
        // Starts the load chain: valuation check, then client list, then filter dialog. The tabs
        // exist only after the user presses Search.
        checkValuationRun();
    }

    private void init() {
        // The toolbar helper returns the filter control. Tapping it reopens the filter dialog with
        // whatever client list is loaded at that moment.
        filter_button = AppHeart.toolbarPatch(CombinePortfolioReport.this, true);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateFilterView();
            }
        });

        pager_title_strip_portfolio = findViewById(R.id.pager_title_strip_portfolio);
        portfolioPager = findViewById(R.id.portfolioPager);
        portfolioPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // for select scheme , acording to position

                if (position==0){
                    // Position 0 maps to "P", 1 to "O" and any other position to "A". setUpTab
                    // gives this single value to all three new tabs alike, so the page showing
                    // when Search is pressed decides the code type every tab receives.
                    cType="P";
                }else if (position==1){
                    cType="O";
                }
                else {
                    cType="A";
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void checkValuationRun() {
        // callWS dismisses the progress dialog on either answer; a failed check closes the
        // screen, since nothing loads without it.
        pd.show();
        HashMap<String, String> params = new HashMap<>();
        callWS(context, params, "CheckValuationRun", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    // Expects an object whose Response array has at least one object. An empty
                    // array makes getJSONObject(0) throw, and that exception is only printed, so
                    // neither branch runs and the screen stays blank.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response"); // get response array from JSONObject

                    JSONObject jsonObject = jsonArray.getJSONObject(0);  // get 1st object from Json Array
                    // optString returns "" for a missing key, so only an explicit "1" blocks the
                    // report; any other value goes on to load clients.
                    String status = jsonObject.optString("ValuationRun");  // get status from object
                    if (status.equals("1")) {
                        AppHeart.Toast(context, "Report is Under Maintenance, Please try after some time.");
                        finish();
                    } else {
                        // The lists must exist before getAllClients is called, because its
                        // response handler clears them in place. The single placeholder also gives
                        // the toolbar dialog one entry if the client call fails.
                        arr_CLIENTID = new ArrayList<>();
                        arr_CLIENTNAME = new ArrayList<>();
                        arr_CLIENTNAME.add("Select All");
                        arr_CLIENTID.add("0");
                    getAllClients(clientId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("CheckValuationRun", error.toString());
                finish();
            }
        });
    }

    private void setUpTab(ViewPager viewPager) {
        // Each fragment receives the current type, cType and clientId when it is constructed.
        // Changing the filter therefore means building new fragments, which Search does by calling
        // this method again.
        fragments=new Fragment[]{new PrudentTab(context, type, cType, clientId),new OtherCodeTab(context, type,cType, clientId),new AllTab(context, type, cType, clientId)};
        // Receives prudentData as it stands at this moment, which may be null or the result of an
        // earlier summary call.
        PortfolioPagerAdapter portfolioPagerAdapter=new PortfolioPagerAdapter(getSupportFragmentManager(),prudentData);
        for (int i=0;i<tab_texts.length;i++){
            portfolioPagerAdapter.addFrag(fragments[i],tab_texts[i]);
        }
        portfolioPagerAdapter.notifyDataSetChanged();
        // Keeps all three pages retained, so no page's fragment view is torn down when it scrolls
        // off-screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(viewPager.getCurrentItem());
        // Installing a new adapter replaces the previous pages with the fragments just created.
        viewPager.setAdapter(portfolioPagerAdapter);
    }

    /**
     * Fetches groups by broker code into index-aligned ID and name lists headed by "Select
     * Group"/"0", then reopens the filter dialog. Both lists are recreated on every response, so
     * repeated calls do not pile up entries.
     */
    private void getGroupData() {
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(CombinePortfolioReport.this, params, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_groupCLIENTID = new ArrayList<>();
                arr_groupCLIENTNAME = new ArrayList<>();
                arr_groupCLIENTID.add("0");
                arr_groupCLIENTNAME.add("Select Group");
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response"); // get response array from JSONObject
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);  // get each object from Json Array
                        arr_groupCLIENTID.add(jsonObject.optString("CLIENTID"));
                        arr_groupCLIENTNAME.add(jsonObject.optString("CLIENTNAME"));
                    }
                   // Reached only when the whole response parses. A JSONException leaves just the
                   // placeholder entries and opens no dialog.
                   generateFilterView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                // A failure here is only logged; the lists and the dialog are left untouched.
                Log.d("NCD_GetSchemeSummary", error.toString());
            }
        });
    }

    /**
     * Rebuilds the client lists in place from the server rows for the given ID. Both branches put
     * "Select All"/"0" at index 0, so an empty response still leaves one selectable entry. For
     * example, two server rows A and B give names [Select All, A, B] and IDs [0, idA, idB].
     */
    private void getAllClients(String id) {
        pd.show();
        Map<String, String> params = new HashMap<>();
        params.put("clientid", id);
        callWS(CombinePortfolioReport.this, params, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response"); // get response array from JSONObject
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);  // get each object from Json Array
                            // The placeholder is inserted before the first real row, so server
                            // rows start at index 1 in both lists.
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

                    // This call is how the filter dialog first appears after start-up.
                    generateFilterView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                // On error the lists keep their earlier contents and no dialog opens. The toolbar
                // button can still show the dialog.
                Log.d("NCD_GetSchemeSummary", error.toString());
            }
        });
    }

    /**
     * Inflates a new dialog on every call and rebinds switch_filter, sp_client and sp_group to its
     * views. The Search listener reads those fields, so it sees the views of the most recently
     * built dialog.
     */
    private void generateFilterView() {
        LayoutInflater factory = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final View view = factory.inflate(R.layout.combine_portfolio_filter, null);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        switch_filter = view.findViewById(R.id.switch_filter);
        sp_client = view.findViewById(R.id.sp_client);
        sp_group = view.findViewById(R.id.sp_group);
        Button search = view.findViewById(R.id.search);
        AppCompatButton cancel = view.findViewById(R.id.cancel);
        // Only the client spinner is given data. Its positions index straight into arr_CLIENTID.
        sp_client.setAdapter(AppHeart.spinnerAdapter((CombinePortfolioReport.this), arr_CLIENTNAME));
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This overrides the builder's setCancelable(true), so back presses and outside taps do
        // not dismiss the dialog; Search and Cancel are the only ways out.
        dialog.setCancelable(false);
        // A response can arrive after the activity has started finishing, and showing a dialog
        // then can fail with a bad window token.
        if (!isFinishing())
        {
            dialog.show();
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Position 0 is the placeholder and means the whole subgroup under the broker ID.
                // Any other position picks that client; for example, position 2 sends
                // arr_CLIENTID.get(2), the second server row.
                if (sp_client.getSelectedItemPosition() == 0) {
                    type = "SUBGROUP";
                    clientId = USerSingleTon.getInstance().getStr_BrokerCID();
                } else {
                    type = "CLIENT";
                    clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition()).toString();
                }
                if (switch_filter.isChecked() )
                {
                    isClientWise=false;
                }else {
                    isClientWise=true;
                }
                // Rebuilding the tabs is what applies the new filter, because fragments capture
                // their values when they are constructed.
                setUpTab(portfolioPager);
                isFiltered=true;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the first Search there are no tabs to return to, so Cancel closes the
                // screen. After a Search, Cancel closes only the dialog and keeps the current
                // tabs.
                if (isFiltered){
                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                    finish();
                }

            }
        });
    }

    /**
     * Sends clientId, type and the given cType to the scheme-wise service and reads Response as
     * sections: index 0 holds holdings rows and index 1 holds totals. A non-empty response yields
     * seventeen columns: investor, scheme, folio, invested, current (CURRAMT), RET_ABS, WEG.CAGR,
     * client code, scheme code, ARN type, then as-on date, total invested, total current,
     * TOTALGLST, TOTALGLLT, WEGCAGR and RETABS.
     */
    public void getSchemeWiseSummaryReport(String cType, final VolleyCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("CLIENTID", clientId);
        params.put("TYPE", type);
        params.put("CTYPE",cType);
        callWS(context, params, "GetSchemeSummary_OtherCodeForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                // A new outer list is created rather than the old one being reused, so a list that
                // an earlier callback received is not changed by this response.
                prudentData = new ArrayList<>();
                prudentData.clear();
                ArrayList<String> getTotalInvestorName = new ArrayList<>();
                ArrayList<String> schemeNameList = new ArrayList<>();
                ArrayList<String> getFolioNo = new ArrayList<>();
                ArrayList<String> getInvestedAmount = new ArrayList<>();
                ArrayList<String> getCurrentAmount = new ArrayList<>();
                ArrayList<String> getRetAbs = new ArrayList<>();
                ArrayList<String> getWeightCagr = new ArrayList<>();
                ArrayList<String> getUrlList = new ArrayList<>();
                ArrayList<String> getclientcode = new ArrayList<>();
                ArrayList<String> getschemecodeList = new ArrayList<>();
                ArrayList<String> getarntypeList = new ArrayList<>();
                ArrayList<String> getasondateList = new ArrayList<>();
                ArrayList<String> gettotalamtinvest = new ArrayList<>();
                ArrayList<String> gettotalcurrentamt = new ArrayList<>();
                ArrayList<String> gettotalgst = new ArrayList<>();
                ArrayList<String> getTotalgll = new ArrayList<>();
                ArrayList<String> wegcagrList = new ArrayList<>();
                ArrayList<String> retabsList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    // An empty Response skips every add, so the callback receives an empty outer
                    // list instead of seventeen empty columns.
                    if (jsonArray.length() > 0) {
                        // Sections past index 1 are ignored. For example, three holdings and one
                        // totals row give columns 0 to 9 of length 3 and columns 10 to 16 of
                        // length 1.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (i == 0) {
                                JSONArray jsonArrayFirst = jsonArray.getJSONArray(0);
                                for (int j = 0; j < jsonArrayFirst.length(); j++) {
                                    JSONObject jsonObject = jsonArrayFirst.getJSONObject(j);
                                    schemeNameList.add(jsonObject.optString("SCHEMENAME"));
                                    getTotalInvestorName.add(jsonObject.optString("INVESTORNAME"));
                                    getFolioNo.add(jsonObject.optString("FOLIONO"));
                                    getInvestedAmount.add(jsonObject.optString("AMTINVEST"));
                                    getCurrentAmount.add(jsonObject.optString("CURRAMT"));
                                    getRetAbs.add(jsonObject.optString("RET_ABS"));
                                    getWeightCagr.add(jsonObject.optString("WEG.CAGR"));
                                    getclientcode.add(jsonObject.optString("CLIENTCODE"));
                                    getschemecodeList.add(jsonObject.optString("SCHEMECODE"));
                                    getUrlList.add(jsonObject.optString("URL"));
                                    getarntypeList.add(jsonObject.optString("ARNTYPE"));
                                }
                            } else if (i == 1) {
                                JSONArray jsonArray1 = jsonArray.getJSONArray(1);
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    getasondateList.add(jsonObject2.optString("ASONDATE"));
                                    gettotalamtinvest.add(jsonObject2.optString("TOTALAMTINVEST"));
                                    gettotalcurrentamt.add(jsonObject2.optString("TOTALCURRAMT"));
                                    gettotalgst.add(jsonObject2.optString("TOTALGLST"));
                                    getTotalgll.add(jsonObject2.optString("TOTALGLLT"));
                                    wegcagrList.add(jsonObject2.optString("WEGCAGR"));
                                    retabsList.add(jsonObject2.optString("RETABS"));
                                }
                            }
                        }
                        // The columns are added once, after the loop, so there are always
                        // seventeen whatever the number of sections. A missing totals section
                        // leaves columns 10 to 16 empty.
                        prudentData.add(getTotalInvestorName);
                        prudentData.add(schemeNameList);
                        prudentData.add(getFolioNo);
                        prudentData.add(getInvestedAmount);
                        prudentData.add(getCurrentAmount);
                        prudentData.add(getRetAbs);
                        prudentData.add(getWeightCagr);
                        prudentData.add(getclientcode);
                        prudentData.add(getschemecodeList);
                        prudentData.add(getarntypeList);
                        prudentData.add(getasondateList);
                        prudentData.add(gettotalamtinvest);
                        prudentData.add(gettotalcurrentamt);
                        prudentData.add(gettotalgst);
                        prudentData.add(getTotalgll);
                        prudentData.add(wegcagrList);
                        prudentData.add(retabsList);
                    }
                    // Skipped when the JSON fails to parse; the exception is only printed and the
                    // caller gets no callback.
                    callBack.onSuccess(prudentData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors reach neither the caller nor the log.
            @Override
            public void onGetError(String error) {

            }
        });
    }

    /**
     * Sends the same three fields to the client-wise service and fills seventeen columns in the
     * same order as the scheme-wise method. The only difference in reading is that the current
     * amount comes from CURRENTAMOUNT.
     */
    public void getClientWiseSummaryReport(String cType, final VolleyCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("CLIENTID", clientId);
        params.put("TYPE", type);
        params.put("CTYPE",cType);
        callWS(context, params, "GetClSummary_OtherCodeforApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                ArrayList<String> getTotalInvestorName = new ArrayList<>();
                ArrayList<String> schemeNameList = new ArrayList<>();
                ArrayList<String> getFolioNo = new ArrayList<>();
                ArrayList<String> getInvestedAmount = new ArrayList<>();
                ArrayList<String> getCurrentAmount = new ArrayList<>();
                ArrayList<String> getRetAbs = new ArrayList<>();
                ArrayList<String> getWeightCagr = new ArrayList<>();
                ArrayList<String> getclientcode = new ArrayList<>();
                ArrayList<String> getschemecodeList = new ArrayList<>();
                ArrayList<String> getarntypeList = new ArrayList<>();
                ArrayList<String> getasondateList = new ArrayList<>();
                ArrayList<String> gettotalamtinvest = new ArrayList<>();
                ArrayList<String> gettotalcurrentamt = new ArrayList<>();
                ArrayList<String> gettotalgst = new ArrayList<>();
                ArrayList<String> getTotalgll = new ArrayList<>();
                ArrayList<String> wegcagrList = new ArrayList<>();
                ArrayList<String> retabsList = new ArrayList<>();
                prudentData = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (i == 0) {
                                JSONArray jsonArrayFirst = jsonArray.getJSONArray(0);
                                for (int j = 0; j < jsonArrayFirst.length(); j++) {
                                    JSONObject jsonObject = jsonArrayFirst.getJSONObject(j);
                                    getTotalInvestorName.add(jsonObject.optString("INVESTORNAME"));
                                    schemeNameList.add(jsonObject.optString("SCHEMENAME"));
                                    getFolioNo.add(jsonObject.optString("FOLIONO"));
                                    getInvestedAmount.add(jsonObject.optString("AMTINVEST"));
                                    getCurrentAmount.add(jsonObject.optString("CURRENTAMOUNT"));
                                    getRetAbs.add(jsonObject.optString("RET_ABS"));
                                    getWeightCagr.add(jsonObject.optString("WEG.CAGR"));
                                    getclientcode.add(jsonObject.optString("CLIENTCODE"));
                                    getschemecodeList.add(jsonObject.optString("SCHEMECODE"));
                                    getarntypeList.add(jsonObject.optString("ARNTYPE"));
                                }
                            } else if (i == 1) {
                                JSONArray asJsonArrayLast = jsonArray.getJSONArray(1);
                                for (int j = 0; j < asJsonArrayLast.length(); j++) {
                                    JSONObject jsonObject2 = asJsonArrayLast.getJSONObject(j);
                                    getasondateList.add(jsonObject2.optString("ASONDATE"));
                                    gettotalamtinvest.add(jsonObject2.optString("TOTALAMTINVEST"));
                                    gettotalcurrentamt.add(jsonObject2.optString("TOTALCURRAMT"));
                                    gettotalgst.add(jsonObject2.optString("TOTALGLST"));
                                    getTotalgll.add(jsonObject2.optString("TOTALGLLT"));
                                    wegcagrList.add(jsonObject2.optString("WEGCAGR"));
                                    retabsList.add(jsonObject2.optString("RETABS"));
                                }
                            }

                            // These adds sit inside the section loop, so the same seventeen list
                            // objects are added on every pass. A two-section response gives
                            // thirty-four entries, with 17 to 33 being the same lists as 0 to 16.
                            // A one-section response gives seventeen entries with the totals
                            // columns empty.
                            prudentData.add(getTotalInvestorName);
                            prudentData.add(schemeNameList);
                            prudentData.add(getFolioNo);
                            prudentData.add(getInvestedAmount);
                            prudentData.add(getCurrentAmount);
                            prudentData.add(getRetAbs);
                            prudentData.add(getWeightCagr);
                            prudentData.add(getclientcode);
                            prudentData.add(getschemecodeList);
                            prudentData.add(getarntypeList);
                            prudentData.add(getasondateList);
                            prudentData.add(gettotalamtinvest);
                            prudentData.add(gettotalcurrentamt);
                            prudentData.add(gettotalgst);
                            prudentData.add(getTotalgll);
                            prudentData.add(wegcagrList);
                            prudentData.add(retabsList);
                        }
                    }
                    // Also runs for an empty Response, passing an empty outer list.
                    callBack.onSuccess(prudentData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                // The error is logged and the callback is not invoked.
                Log.e("Error", error);
            }
        });
    }
    /**
     * Shares a tab's whole list, rows and totals footer, as one image written to the external
     * cache and handed out through the app's FileProvider. The image is written to storage, so
     * the permission comes first; the tab's listener clicks again once it is granted.
     */
    public void shareList(ListView list, PermissionListener onPermission) {
        // Without write permission it requests it through onPermission and returns, so nothing is
        // written on this call.
        if (!AppHeart.checkWriteExternalPermission(context)) {
            AppHeart.PermissionStorage(context, onPermission);
            return;
        }
        try {
            // Uses a fixed name in the app's external cache, so each share overwrites the previous
            // image.
            File image = new File(getExternalCacheDir(), "portfolio.png");
            FileOutputStream out = new FileOutputStream(image);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            getWholeListViewItemsToBitmap(list).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // The authority must match a FileProvider declared in the manifest that covers the
            // external cache, or getUriForFile throws IllegalArgumentException.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "pru.brokerapp.provider", image));
            // Lets the receiving app read the content URI without holding any storage permission
            // of its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Portfolio"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the column lists built by the summary methods. Each outer index is one column and
     * each inner index is one row.
     */
    public interface VolleyCallback {
        void onSuccess(ArrayList<ArrayList<String>> result);
    }

    /**
     * Makes the same request and parsing as getClientWiseSummaryReport but keeps sixteen columns,
     * with no RETABS column. It calls back only when Response is non-empty, so an empty Response
     * leaves the caller without any callback.
     */
    public void getClientWiseSummaryReport1(String cType, final VolleyCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("CLIENTID", clientId);
        params.put("TYPE", type);
        params.put("CTYPE",cType);
        callWS(context, params, "GetClSummary_OtherCodeforApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                ArrayList<String> getTotalInvestorName = new ArrayList<>();
                ArrayList<String> schemeNameList = new ArrayList<>();
                ArrayList<String> getFolioNo = new ArrayList<>();
                ArrayList<String> getInvestedAmount = new ArrayList<>();
                ArrayList<String> getCurrentAmount = new ArrayList<>();
                ArrayList<String> getRetAbs = new ArrayList<>();
                ArrayList<String> getWeightCagr = new ArrayList<>();
                ArrayList<String> getclientcode = new ArrayList<>();
                ArrayList<String> getschemecodeList = new ArrayList<>();
                ArrayList<String> getarntypeList = new ArrayList<>();
                ArrayList<String> getasondateList = new ArrayList<>();
                ArrayList<String> gettotalamtinvest = new ArrayList<>();
                ArrayList<String> gettotalcurrentamt = new ArrayList<>();
                ArrayList<String> gettotalgst = new ArrayList<>();
                ArrayList<String> getTotalgll = new ArrayList<>();
                ArrayList<String> wegcagrList = new ArrayList<>();
                prudentData = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("Response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (i == 0) {
                                JSONArray jsonArrayFirst = jsonArray.getJSONArray(0);
                                for (int j = 0; j < jsonArrayFirst.length(); j++) {
                                    JSONObject jsonObject = jsonArrayFirst.getJSONObject(j);
                                    getTotalInvestorName.add(jsonObject.optString("INVESTORNAME"));
                                    schemeNameList.add(jsonObject.optString("SCHEMENAME"));
                                    getFolioNo.add(jsonObject.optString("FOLIONO"));
                                    getInvestedAmount.add(jsonObject.optString("AMTINVEST"));
                                    getCurrentAmount.add(jsonObject.optString("CURRENTAMOUNT"));
                                    getRetAbs.add(jsonObject.optString("RET_ABS"));
                                    getWeightCagr.add(jsonObject.optString("WEG.CAGR"));
                                    getclientcode.add(jsonObject.optString("CLIENTCODE"));
                                    getschemecodeList.add(jsonObject.optString("SCHEMECODE"));
                                    getarntypeList.add(jsonObject.optString("ARNTYPE"));
                                }
                            } else if (i == 1) {
                                JSONArray jsonArray1 = jsonArray.getJSONArray(1);
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    getasondateList.add(jsonObject2.optString("ASONDATE"));
                                    gettotalamtinvest.add(jsonObject2.optString("TOTALAMTINVEST"));
                                    gettotalcurrentamt.add(jsonObject2.optString("TOTALCURRAMT"));
                                    gettotalgst.add(jsonObject2.optString("TOTALGLST"));
                                    getTotalgll.add(jsonObject2.optString("TOTALGLLT"));
                                    wegcagrList.add(jsonObject2.optString("WEGCAGR"));
                                }
                            }
                            // Added on every outer pass, so two sections give thirty-two entries,
                            // the second sixteen being the same lists as the first.
                            prudentData.add(getTotalInvestorName);
                            prudentData.add(schemeNameList);
                            prudentData.add(getFolioNo);
                            prudentData.add(getInvestedAmount);
                            prudentData.add(getCurrentAmount);
                            prudentData.add(getRetAbs);
                            prudentData.add(getWeightCagr);
                            prudentData.add(getclientcode);
                            prudentData.add(getschemecodeList);
                            prudentData.add(getarntypeList);
                            prudentData.add(getasondateList);
                            prudentData.add(gettotalamtinvest);
                            prudentData.add(gettotalcurrentamt);
                            prudentData.add(gettotalgst);
                            prudentData.add(getTotalgll);
                            prudentData.add(wegcagrList);
                        }
                        // Because this call sits inside the non-empty check, an empty response
                        // never reaches the callback.
                        callBack.onSuccess(prudentData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are dropped without logging or a callback.
            @Override
            public void onGetError(String error) {

            }
        });
    }
}
