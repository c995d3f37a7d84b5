/*
 * Shows a detailed SIP tracker for one scheme. onCreate reads a date range, scheme id, amount and
 * scheme name from the launching intent and passes them to calculateSIPTracker, which sends them
 * with the client id from USerSingleTon to the NCD_ACC_SIPCalculator_selectForApp call through
 * callWS. The callback reads up to three result tables: per-row date, NAV, unit and year values go
 * into the shared sipData and Dist_Year lists, and summary figures go into string fields shown in
 * the footer. inflateScrollview must run after those lists are filled; it builds one collapsible
 * card per Dist_Year entry, holding the rows whose date falls in that year.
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

/**
 * The pd progress dialog and callWS used below are inherited through BaseActivity.
 */
public class SIPTrackerDtl extends BaseActivity {


    ScrollView scroll_year;
    LinearLayout ll_year, ll_main, ll_footer;
    Context context = this;
    TextView total_amt_invested, txt_ins_amt, txt_val_amt, txt_no_of_mon, txt_wcagr, txt_retabs, lbl_val, txt_norecord, scheme_name;

    /**
     * Summary values from tables 1 and 2 of the response, kept as raw strings; an empty string
     * means no value arrived, and such a value is shown empty rather than formatted.
     */
    String
            amtinvested = "",
            amt = "",
            curramt = "",
            noofmonth = "",
            wegcagr = "",
            retabs = "",
            ason = "";

    /**
     * Four parallel lists from table 0, in the order date, NAV, unit, row year, where index j in
     * each refers to the same row; inflateScrollview reads indexes 0 to 2 by position, so this
     * order must be kept.
     */
    ArrayList<ArrayList<String>> sipData = new ArrayList<>();
    ArrayList<String> Dist_Year = new ArrayList<>();

    /**
     * Expanded flag per year card, indexed by card position; it is replaced on each pass of the
     * card loop, so after the loop it has one slot per card, all false.
     */
    boolean[] isClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_tracker_dtl);
        init();
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made and the footer stays hidden as set in init.
        if (bundle != null) {
            String fmonth = bundle.getString("fmonth");
            String fyear = bundle.getString("fyear");
            String tmonth = bundle.getString("tmonth");
            String tyear = bundle.getString("tyear");
            String schemeid = bundle.getString("schemeid");
            String amount = bundle.getString("amount");
            String scheme_name = bundle.getString("scheme_name");
            this.scheme_name.setText(scheme_name);
            calculateSIPTracker(fmonth, fyear, tmonth, tyear, schemeid, amount, "CCDPD");
        }

    }

    public void init() {
        AppHeart.toolbarPatch(this);
        scroll_year = findViewById(R.id.scroll_year);
        ll_year = findViewById(R.id.ll_year);
        ll_main = findViewById(R.id.ll_main);
        ll_footer = findViewById(R.id.ll_footer);
        // The footer stays hidden until a non-empty response has been shown.
        ll_footer.setVisibility(View.GONE);
        total_amt_invested = findViewById(R.id.total_amt_invested);
        txt_ins_amt = findViewById(R.id.txt_ins_amt);
        txt_val_amt = findViewById(R.id.txt_val_amt);
        txt_no_of_mon = findViewById(R.id.txt_no_of_mon);
        txt_wcagr = findViewById(R.id.txt_wcagr);
        txt_retabs = findViewById(R.id.txt_retabs);
        lbl_val = findViewById(R.id.lbl_val);
        txt_norecord = findViewById(R.id.txt_norecord);
        scheme_name = findViewById(R.id.scheme_name);
    }

    //Calculate SIP Tracker
    public void calculateSIPTracker(String fmonth, String fyear, String tmonth, String tyear, String schemeid, String amount, String desk) {
        pd.show();
        // Clearing both lists first keeps rows from an earlier call out of this call's cards.
        sipData.clear();
        Dist_Year.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("fmonth", fmonth);
        params.put("fyear", fyear);
        params.put("tmonth", tmonth);
        params.put("tyear", tyear);
        params.put("schemeid", schemeid);
        params.put("amount", amount);
        params.put("clientid", USerSingleTon.getInstance().getStr_BrokerCID());
        params.put("desk", desk);
        callWS(context, params, "NCD_ACC_SIPCalculator_selectForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                // Fresh lists for each response; they become the entries of sipData, so sipData
                // holds only this response's rows.
                ArrayList<String> Dist_NAV = new ArrayList<>();
                ArrayList<String> Dist_Date = new ArrayList<>();
                ArrayList<String> Dist_Unit = new ArrayList<>();
                ArrayList<String> Dist_RowYear = new ArrayList<>();
                try {
                    JSONArray responseData = AppHeart.parseIT(response);
                    if (responseData != null && responseData.length() > 0) {
                        // Tables are handled by position: 0 is the row list, 1 the summary, 2 the
                        // weighted CAGR; a further table has no case and only reruns the display
                        // updates below.
                        for (int table = 0; table < responseData.length(); table++) {
                            switch (table) {
                                case 0:
                                    JSONArray table1 = responseData.getJSONArray(0);
                                    for (int j = 0; j < table1.length(); j++) {
                                        Dist_Date.add(table1.getJSONObject(j).optString("Date"));
                                        Dist_NAV.add(table1.getJSONObject(j).optString("NAV_RS"));
                                        Dist_Unit.add(table1.getJSONObject(j).optString("UNIT"));
                                        Dist_RowYear.add(table1.getJSONObject(j).optString("YEAR"));
                                        if (j == 0) {
                                            // The field Dist_Year keeps one entry per run of equal
                                            // years, while Dist_RowYear keeps one entry per
                                            // row. A year is added only when it differs from the
                                            // previous row's year. This yields distinct years only
                                            // if the server returns rows grouped by year;
                                            // otherwise a year repeats and gets a second card.
                                            Dist_Year.add(Dist_RowYear.get(j));
                                        } else if (!Dist_RowYear.get(j).equals(Dist_RowYear.get(j - 1))) {
                                            Dist_Year.add(Dist_RowYear.get(j));
                                        }
                                    }
                                    sipData.add(Dist_Date);
                                    sipData.add(Dist_NAV);
                                    sipData.add(Dist_Unit);
                                    sipData.add(Dist_RowYear);
                                    break;

                                case 1:
                                    JSONArray table2 = responseData.getJSONArray(1);
                                    for (int i = 0; i < table2.length(); i++) {
                                        // When table 1 has several rows, each field ends with the
                                        // last row's value.
                                        amtinvested = table2.getJSONObject(i).optString("amtinvested");
                                        amt = table2.getJSONObject(i).optString("amount");
                                        curramt = table2.getJSONObject(i).optString("curramt");
                                        noofmonth = table2.getJSONObject(i).optString("noofmonth");
                                        retabs = table2.getJSONObject(i).optString("retabs");
                                        ason = table2.getJSONObject(i).optString("ason");
                                    }
                                    break;

                                case 2:
                                    JSONArray table3 = responseData.getJSONArray(2);
                                    for (int i = 0; i < table3.length(); i++) {
                                        // As with table 1, only the last row's wegcagr is kept.
                                        wegcagr = table3.getJSONObject(i).optString("wegcagr");
                                    }
                                    break;
                            }

                            // These updates run after every table, so after the loop the views
                            // show every field parsed. Non-empty numbers are shown to two decimal
                            // places in the default locale, e.g. "1234.5" becomes "1234.50"; a
                            // non-numeric value throws NumberFormatException, caught below.
                            total_amt_invested.setText(amtinvested.equals("") ? "" : String.format("%.2f", Double.parseDouble(amtinvested)));
                            txt_ins_amt.setText(amt.equals("") ? "" : String.format("%.2f", Double.parseDouble(amt)));
                            // curramt and noofmonth are shown as received, without number
                            // formatting.
                            txt_val_amt.setText(curramt);
                            txt_no_of_mon.setText(noofmonth);
                            txt_wcagr.setText(wegcagr.equals("") ? "" : String.format("%.2f", Double.parseDouble(wegcagr)));
                            txt_retabs.setText(retabs.equals("") ? "" : String.format("%.2f", Double.parseDouble(retabs)));
                            lbl_val.setText("Total valuation as on " + ason);
                        }

                        // Cards are built once, after all tables have been read, because they need
                        // both sipData and Dist_Year complete.
                        inflateScrollview();
                        pd.dismiss();
                        txt_norecord.setVisibility(View.GONE);
                        ll_main.setVisibility(View.VISIBLE);
                        ll_footer.setVisibility(View.VISIBLE);
                    } else {
                        // A null or empty parsed array shows the no-record text and hides the main
                        // area and footer.
                        pd.dismiss();
                        AppHeart.Toast(context, "No record found");
                        txt_norecord.setVisibility(View.VISIBLE);
                        ll_main.setVisibility(View.GONE);
                        ll_footer.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A JSON error or a non-numeric summary value ends parsing and shows a generic
                    // message; views set before the failure keep their values.
                    e.printStackTrace();
                    AppHeart.Toast(context, "Something went wrong.");
                }
            }

            @Override
            public void onGetError(String response) {
                AppHeart.Toast(context, "Something went wrong.");
                pd.dismiss();
            }
        });
    }

    //Inflating scrollview
    public void inflateScrollview() {
        // Each pass inflates one card for a year and fills it with that year's rows; cards are
        // added to ll_year in Dist_Year order.
        for (int i = 0; i < Dist_Year.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.list_sip_tracker, null, false);
            TextView lbl_year = view.findViewById(R.id.lbl_year);
            CardView card_year = view.findViewById(R.id.card_year);
            final MaterialIconView img_plus = view.findViewById(R.id.img_plus);
            img_plus.setImageDrawable(MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                    .setColor(context.getResources().getColor(R.color.dark_grey))
                    .setToActionbarSize()
                    .build());
            lbl_year.setText(Dist_Year.get(i));
            LinearLayout ll_yeardata = view.findViewById(R.id.ll_yeardata);
            LinearLayout ll_title = view.findViewById(R.id.ll_title);

            // Cards start collapsed, with the plus icon set above.
            ll_yeardata.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);

            // Every row is scanned for every year, so the work grows as years times rows; a row
            // view is inflated for each row but added only when its year matches.
            for (int j = 0; j < sipData.get(0).size(); j++) {
                View rowView = inflater.inflate(R.layout.list_sip_tracker_dtl, null, false);
                TextView txtDate = rowView.findViewById(R.id.txtDate);
                TextView txtNAV = rowView.findViewById(R.id.txtNAV);
                TextView txtUnit = rowView.findViewById(R.id.txtUnit);
                String dateName = sipData.get(0).get(j);
                String year = "";
                // The year is the third part of the date, split on slashes when present and on
                // spaces otherwise, e.g. "05/01/2021" or "05 Jan 2021" gives "2021"; it must equal
                // the card's YEAR text exactly for the row to appear.
                if (dateName.contains("/")) {
                    year = sipData.get(0).get(j).split("/")[2];
                } else {
                    year = sipData.get(0).get(j).split(" ")[2];
                }
                if (Dist_Year.get(i).equals(year)) {
                    txtDate.setText(sipData.get(0).get(j));
                    txtNAV.setText(sipData.get(1).get(j));
                    txtUnit.setText(sipData.get(2).get(j));
                    ll_yeardata.addView(rowView);
                }
            }

            // Copied to a final local so the listener keeps this card's own position.
            final int clicked_position = i;
            isClicked = new boolean[i + 1];
            card_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles between expanded with the minus icon and collapsed with the plus
                    // icon; the flag records the current state of this card only.
                    if (!isClicked[clicked_position]) {
                        ll_yeardata.setVisibility(View.VISIBLE);
                        ll_title.setVisibility(View.VISIBLE);
                        AppHeart.expand(ll_yeardata);
                        isClicked[clicked_position] = true;
                        MaterialDrawableBuilder.MaterialDrawable minusCircle = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.MINUS_CIRCLE_OUTLINE)
                                .setColor(context.getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize()
                                .build();
                        img_plus.setImageDrawable(minusCircle);
                    } else {
                        // AppHeart.collapse is called before the views are set to GONE, the
                        // reverse of the expand branch, which makes them visible before calling
                        // AppHeart.expand.
                        AppHeart.collapse(ll_yeardata);
                        ll_yeardata.setVisibility(View.GONE);
                        ll_title.setVisibility(View.GONE);
                        isClicked[clicked_position] = false;
                        MaterialDrawableBuilder.MaterialDrawable plusCircle = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.PLUS_CIRCLE_OUTLINE)
                                .setColor(context.getResources().getColor(R.color.dark_grey))
                                .setToActionbarSize()
                                .build();
                        img_plus.setImageDrawable(plusCircle);
                    }
                }
            });
            // The card is added only once its rows are filled, so rows never appear under a card
            // after it is shown.
            ll_year.addView(view);
        }
    }
}
