/*
 * Shows the detail screen of a systematic withdrawal tracker: it reads the request parameters
 * passed in the intent, posts them to the "NCD_ACC_SWPCalculator_selectForApp" service through
 * callWS, and fills a summary footer and a list of year cards from the reply. The response
 * callback fills the shared fields sipData and Dist_Year, and then inflateScrollview turns them
 * into one expandable card per year holding that year's transaction rows. init must run before the
 * request, because the callback writes straight into the views it looks up.
 */
package pru.cd.Other;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

public class SWPTrackerDtl extends BaseActivity {

    Context context = this;
    ScrollView scroll_year;
    LinearLayout ll_year, ll_main,ll_footer;
    TextView total_amt_invested, txt_ins_amt, txt_val_amt, txt_no_of_mon, txt_wcagr, txt_retabs, txt_profit, txt_withamt, lbl_val, txt_norecord,scheme_name;

    /**
     * Summary values from the reply start empty so that the formatting in the callback leaves a
     * TextView blank, rather than parsing, when the server sent nothing for it.
     */
    String amtinvested = "", amt = "", curramt = "", ason = "", noofmonth = "", wegcagr = "", retabs = "", amtWithdrawn = "", profitloss = "";
    /**
     * Holds eight parallel columns in a fixed order: 0 VDate, 1 NAV_RS, 2 UNIT, 3 YEAR, 4
     * TRANTYPE, 5 CASHFLOW, 6 CUNITS, 7 CAMOUNT; inflateScrollview reads them by these indexes.
     */
    ArrayList<ArrayList<String>> sipData = new ArrayList<>();
    /**
     * Holds the year labels, one per run of equal consecutive YEAR values in the transaction
     * section; each entry becomes one card in ll_year.
     */
    ArrayList<String> Dist_Year = new ArrayList<>();

    boolean isClicked[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swp_tracker_dtl);

        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String fmonth = extras.getString("fmonth");
            String fyear = extras.getString("fyear");
            String tmonth = extras.getString("tmonth");
            String tyear = extras.getString("tyear");
            String schemeid = extras.getString("schemeid");
            String amount = extras.getString("amount");
            String with_amount = extras.getString("with_amount");
            String scheme_nm = extras.getString("scheme_name");

            scheme_name.setText(scheme_nm);
            // The desk argument is always the fixed value "CCDPD" here, and it is forwarded
            // unchanged as the "desk" body field.
            calculateSWPTracker(fmonth, fyear, tmonth, tyear, schemeid, amount, with_amount, "CCDPD");
        }
    }

    /**
     * Binds every view that the response callback writes to. The footer starts GONE and is only
     * shown once a non-empty reply arrives.
     */
    public void init() {
        AppHeart.toolbarPatch(SWPTrackerDtl.this);
        scroll_year = findViewById(R.id.scroll_year);
        ll_year = findViewById(R.id.ll_year);
        ll_main = findViewById(R.id.ll_main);
        ll_footer = findViewById(R.id.ll_footer);
        ll_footer.setVisibility(View.GONE);
        total_amt_invested = findViewById(R.id.total_amt_invested);
        txt_ins_amt = findViewById(R.id.txt_ins_amt);
        txt_val_amt = findViewById(R.id.txt_val_amt);
        txt_no_of_mon = findViewById(R.id.txt_no_of_mon);
        txt_wcagr = findViewById(R.id.txt_wcagr);
        txt_retabs = findViewById(R.id.txt_retabs);
        txt_withamt = findViewById(R.id.txt_withamt);
        txt_profit = findViewById(R.id.txt_profit);
        lbl_val = findViewById(R.id.lbl_val);
        txt_norecord = findViewById(R.id.txt_norecord);
        scheme_name = findViewById(R.id.scheme_name);
    }

    /**
     * Builds the request body from the arguments plus the broker client id from USerSingleTon,
     * shows the progress dialog pd, and sends the request. Every outcome is handled inside the
     * onResponse callback.
     */
    public void calculateSWPTracker(String fmonth, String fyear, String tmonth, String tyear, String schemeid, String amount, String with_amt, String desk) {
        pd.show();
        // Both lists are cleared before the request so that a repeated call does not append a
        // second copy of the transactions or years.
        sipData.clear();
        Dist_Year.clear();

        Map<String, String> body = new HashMap<>();
        body.put("fmonth", fmonth);
        body.put("fyear", fyear);
        body.put("tmonth", tmonth);
        body.put("tyear", tyear);
        body.put("schemeid", schemeid);
        body.put("amount", amount);
        body.put("with_amount", with_amt);
        body.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        body.put("desk", desk);

        callWS(context, body, "NCD_ACC_SWPCalculator_selectForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                ArrayList<String> VDate = new ArrayList<>();
                ArrayList<String> TRANTYPE = new ArrayList<>();
                ArrayList<String> CASHFLOW = new ArrayList<>();
                ArrayList<String> NAV_RS = new ArrayList<>();
                ArrayList<String> UNIT = new ArrayList<>();
                ArrayList<String> CUNITS = new ArrayList<>();
                ArrayList<String> CAMOUNT = new ArrayList<>();
                ArrayList<String> YEAR = new ArrayList<>();

                try {
                    // A null or empty parse result takes the else branch below, which shows the
                    // no-record text and hides the main and footer layouts.
                    JSONArray main_array = AppHeart.parseIT(response);
                    if (main_array != null && main_array.length() > 0) {
                        // Section 0: transactions, section 1: summary, section 2: weighted CAGR
                        for (int i = 0; i < main_array.length(); i++) {
                            // The sections are told apart only by their position in main_array: 0
                            // is the transaction rows, 1 the summary and 2 the weighted CAGR.
                            if (i == 0) {
                                JSONArray array = main_array.getJSONArray(0);
                                for (int j = 0; j < array.length(); j++) {
                                    VDate.add(array.getJSONObject(j).optString("VDate"));
                                    NAV_RS.add(array.getJSONObject(j).optString("NAV_RS"));
                                    UNIT.add(array.getJSONObject(j).optString("UNIT"));
                                    YEAR.add(array.getJSONObject(j).optString("YEAR"));
                                    TRANTYPE.add(array.getJSONObject(j).optString("TRANTYPE"));
                                    CASHFLOW.add(array.getJSONObject(j).optString("CASHFLOW"));
                                    CUNITS.add(array.getJSONObject(j).optString("CUNITS"));
                                    CAMOUNT.add(array.getJSONObject(j).optString("CAMOUNT"));
                                    // A year is added only when it differs from the row before it.
                                    // For example, YEAR values A, A, B, B, A give Dist_Year A, B,
                                    // A, so equal years are merged only when they sit next to each
                                    // other.
                                    if (j == 0) {
                                        Dist_Year.add(YEAR.get(j));
                                    } else {
                                        if (!YEAR.get(j).equals(YEAR.get(j - 1)))
                                            Dist_Year.add(YEAR.get(j));
                                    }
                                }
                                // The order of these adds fixes the column indexes that
                                // inflateScrollview uses, so they must stay in this order.
                                sipData.add(VDate);
                                sipData.add(NAV_RS);
                                sipData.add(UNIT);
                                sipData.add(YEAR);
                                sipData.add(TRANTYPE);
                                sipData.add(CASHFLOW);
                                sipData.add(CUNITS);
                                sipData.add(CAMOUNT);
                            } else if (i == 1) {
                                JSONArray array = main_array.getJSONArray(1);
                                for (int j = 0; j < array.length(); j++) {
                                    // Each summary field is overwritten on every row, so if the
                                    // section has several rows, the last row's values are the ones
                                    // shown.
                                    amtinvested = array.getJSONObject(j).optString("amtinvested");
                                    amt = array.getJSONObject(j).optString("amtPresent");
                                    curramt = array.getJSONObject(j).optString("amtPresent");
                                    noofmonth = array.getJSONObject(j).optString("noofmonth");
                                    retabs = array.getJSONObject(j).optString("retabs");
                                    amtWithdrawn = array.getJSONObject(j).optString("amtWithdrawn");
                                    profitloss = array.getJSONObject(j).optString("profitloss");
                                    ason = array.getJSONObject(j).optString("ason");
                                }
                            } else if (i == 2) {
                                JSONArray array = main_array.getJSONArray(2);
                                for (int j = 0; j < array.length(); j++) {
                                    // As in the summary section, only the last row's wegcagr
                                    // survives.
                                    wegcagr = array.getJSONObject(j).optString("wegcagr");
                                }
                            }

                            // This block runs after every section, not once at the end, so fields
                            // from later sections are still empty on earlier passes and appear
                            // blank until they are filled. Non-empty values are parsed as double
                            // and shown with two decimals, e.g. "1234.5" becomes "1234.50".
                            total_amt_invested.setText(amtinvested.equals("") ? "" : String.format("%.2f", Double.parseDouble(amtinvested)));
                            txt_ins_amt.setText(amt.equals("") ? "" : String.format("%.2f", Double.parseDouble(amt)));
                            txt_val_amt.setText(curramt.equals("") ? "" : String.format("%.2f", Double.parseDouble(curramt)));
                            txt_no_of_mon.setText(noofmonth);
                            txt_wcagr.setText(wegcagr.equals("") ? "" : String.format("%.2f", Double.parseDouble(wegcagr)));
                            txt_retabs.setText(retabs.equals("") ? "" : String.format("%.2f", Double.parseDouble(retabs)));
                            // This shows the with_amt argument passed into the request, not a
                            // field read from the reply.
                            txt_withamt.setText(with_amt.equals("") ? "" : String.format("%.2f", Double.parseDouble(with_amt)));
                            txt_profit.setText(profitloss.equals("") ? "" : String.format("%.2f", Double.parseDouble(profitloss)));
                            lbl_val.setText("Total valuation as on " + ason);
                        }

                        // The cards are built only after all sections have been read, because they
                        // depend on both sipData and Dist_Year being complete.
                        inflateScrollview();
                        pd.dismiss();
                        txt_norecord.setVisibility(View.GONE);
                        ll_main.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.VISIBLE);
                    } else {
                        pd.dismiss();
                        AppHeart.Toast(context, "No record found");
                        txt_norecord.setVisibility(View.VISIBLE);
                        ll_main.setVisibility(View.GONE);
                        ll_footer.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Something went wrong.");
                }
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Adds one card to ll_year for each entry in Dist_Year. Each card holds a hidden ll_yeardata
     * with the transaction rows that belong to that year, and a click on the card toggles that
     * list and its plus/minus icon. sipData must already be filled, because column 0 is read for
     * every row.
     */
    public void inflateScrollview() {
        for (int i = 0; i < Dist_Year.size(); i++) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View rowView = layoutInflater.inflate(R.layout.list_sip_tracker, null, false);
            final TextView lbl_year = rowView.findViewById(R.id.lbl_year);
            final CardView card_year = rowView.findViewById(R.id.card_year);

            final MaterialIconView img_plus = rowView.findViewById(R.id.img_plus);

            MaterialDrawableBuilder drawable_plus = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                    .setColor(getResources().getColor(R.color.dark_grey))
                    .setToActionbarSize();
            img_plus.setImageDrawable(drawable_plus.build());

            lbl_year.setText(Dist_Year.get(i));

            final LinearLayout ll_yeardata = rowView.findViewById(R.id.ll_yeardata);
            // Every year starts collapsed, and the plus icon set above matches that state.
            ll_yeardata.setVisibility(View.GONE);

            // All transactions are scanned again for each year, so the work grows as years times
            // rows. A row is inflated on every pass but added to the card only when its year
            // matches.
            for (int j = 0; j < sipData.get(0).size(); j++) {
                final LayoutInflater rowInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                final View rowView_data = rowInflater.inflate(R.layout.list_swp_tracker_dtl, null, false);

                TextView txtDate = rowView_data.findViewById(R.id.txtDate);
                TextView txtNAV = rowView_data.findViewById(R.id.txtNAV);
                TextView txtUnit = rowView_data.findViewById(R.id.txtUnit);
                TextView txtTType = rowView_data.findViewById(R.id.txtTType);
                TextView txtCashFlow = rowView_data.findViewById(R.id.txtCashFlow);
                TextView txtBalUnits = rowView_data.findViewById(R.id.txtBalUnits);
                TextView txtMktVal = rowView_data.findViewById(R.id.txtMktVal);

                // The year is taken from the VDate text, not from the YEAR column: it is the third
                // "/"-separated piece if the text has a slash, otherwise the third space-separated
                // piece. For example, "a/b/c" gives "c".
                String year = sipData.get(0).get(j).contains("/") ? sipData.get(0).get(j).split("/")[2] : sipData.get(0).get(j).split(" ")[2];

                // Rows whose date-derived year equals this card's label are added in their
                // original order, with column 3 (YEAR) skipped.
                if (Dist_Year.get(i).equals(year)) {
                    txtDate.setText(sipData.get(0).get(j));
                    txtNAV.setText(sipData.get(1).get(j));
                    txtUnit.setText(sipData.get(2).get(j));
                    txtTType.setText(sipData.get(4).get(j));
                    txtCashFlow.setText(sipData.get(5).get(j));
                    txtBalUnits.setText(sipData.get(6).get(j));
                    txtMktVal.setText(sipData.get(7).get(j));

                    ll_yeardata.addView(rowView_data);
                }
            }

            isClicked = new boolean[i + 1];
            // The index is copied into a final local so that the click listener keeps the position
            // of its own card.
            final int clicked_position = i;
            card_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the entry is false the card is collapsed: it is made visible, animated
                    // open with AppHeart.expand, and the icon switches to minus.
                    if (!isClicked[clicked_position]) {
                        ll_yeardata.setVisibility(View.VISIBLE);
                        AppHeart.expand(ll_yeardata);
                        isClicked[clicked_position] = true;

                        MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.MINUS_CIRCLE_OUTLINE)
                                .setColor(getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize();
                        img_plus.setImageDrawable(drawable.build());
                    } else {
                        // Collapsing runs AppHeart.collapse first, then hides the list outright,
                        // and finally restores the plus icon so that the icon matches the stored
                        // state.
                        AppHeart.collapse(ll_yeardata);
                        ll_yeardata.setVisibility(View.GONE);
                        isClicked[clicked_position] = false;

                        MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                                .setColor(getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize();
                        img_plus.setImageDrawable(drawable.build());
                    }
                }
            });

            // Cards are appended to ll_year in Dist_Year order.
            ll_year.addView(rowView);
        }
    }
}
