/*
 * Shows one list row per entry of a dividend report, with investor, scheme, folio, reinvested
 * units, payout and total dividend, and groups consecutive rows of the same investor under one
 * header. Tapping a row's reinvest or payout area sends a request through the hosting
 * DividendIncomeReport activity's callWS. The JSON reply is parsed into four parallel lists and a
 * running TOTAL, which are fields shared with the inner DivReinvestAdapter. A dialog then lists
 * those records, and the dialogOpen flag stops a second dialog from opening until the first is
 * dismissed.
 */
package pru.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.R;
import pru.cd.Report.DividendIncomeReport;
import pru.cd.model.Dividend;
import pru.util.AppHeart;
import pru.util.onResponse;

public class DividendReport_Adapter extends BaseAdapter {
    /**
     * Only tested for being greater than zero, which turns on the per-investor grouping in
     * getView.
     */
    int investorSize;
    /**
     * These four lists are parallel: index k in each holds the same record of the last reply, and
     * they are cleared and refilled on every reply.
     */
    ArrayList<String> Amount = new ArrayList<>();
    ArrayList<String> arr_DATE = new ArrayList<>();
    ArrayList<String> arr_UNITS = new ArrayList<>();
    ArrayList<String> arr_RATE = new ArrayList<>();
    /**
     * Set true once a detail dialog has been created and reset by its dismiss listener; while
     * true, later replies build a dialog but do not show it.
     */
    boolean dialogOpen = false;
    ArrayList<Dividend> dividendReportData;
    LayoutInflater inflater;
    Context context;
    String fDate;
    String tDate;
    LinearLayout payout_headers;
    LinearLayout reinvest_headers;
    /**
     * Returned as the row count by getCount.
     */
    int schemeSize;
    ImageView plus;
    String ClientName = null;
    String SchemeName = null;
    String FolioNo = null;
    /**
     * Reset to zero at the start of each detail request and then summed from the reply's Amount
     * values.
     */
    Double TOTAL = 0.0d;
    Double totalDividend = 0.0d;

    /**
     * Pattern month/day/four-digit year, the same form as the 01/01/1900 default start date.
     */
    String DATE_FORMATE = "MM/dd/yyyy";


    /**
     * Keeps a reference to the caller's list rather than a copy. fDate and tDate must be non-null
     * because equalsIgnoreCase is called on them. If only one of them is empty, neither is
     * replaced.
     */
    public DividendReport_Adapter(Context context, ArrayList<Dividend> Report_arr,
                                  String fDate, String tDate, int investorSize, int schemeSize) {
        this.context = context;
        dividendReportData = Report_arr;
        this.fDate = fDate;
        this.tDate = tDate;
        this.investorSize = investorSize;
        this.schemeSize = schemeSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No date range given: report from 01/01/1900 up to today
        if (this.fDate.equalsIgnoreCase("") && this.tDate.equalsIgnoreCase("")) {
            this.fDate = "01/01/1900";
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE);
            this.tDate = sdf.format(calendar.getTime());
        }
    }

    /**
     * The count comes from schemeSize, not from the list, and getView reads dividendReportData at
     * every position below it, so schemeSize must not exceed the list size.
     */
    @Override
    public int getCount() {
        return schemeSize;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }


    /**
     * Binds one summary row. All text, visibility, enabled state and listeners are set again on
     * every call, because a recycled view still carries the state of the row it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dividend_report_row, null);
            holder.client_name = convertView.findViewById(R.id.client_name);
            holder.scheme_name = convertView.findViewById(R.id.scheme_name);
            holder.reinvest_unit = convertView.findViewById(R.id.reinvest_unit);
            holder.txtFolioNo = convertView.findViewById(R.id.txtFolioNo);
            holder.payout_rs = convertView.findViewById(R.id.payout_rs);
            holder.amount_rs = convertView.findViewById(R.id.amuont_rs);

            holder.scheme_name_block = convertView.findViewById(R.id.scheme_name_block);
            holder.ll_reInvest = convertView.findViewById(R.id.ll_reInvest);
            holder.ll_payout = convertView.findViewById(R.id.ll_payout);

            holder.c_doc = convertView.findViewById(R.id.c_doc);

            holder.doc = convertView.findViewById(R.id.doc);
            holder.imgPayout = convertView.findViewById(R.id.imgPayout);
            holder.imgReinvest = convertView.findViewById(R.id.imgReinvest);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.client_name.setText(dividendReportData.get(position).getInvestorName());
        holder.scheme_name.setText(dividendReportData.get(position).getSchemeName());
        holder.reinvest_unit.setText(AppHeart.convertINR3(dividendReportData.get(position).getTotalReinvest()));
        holder.txtFolioNo.setText(dividendReportData.get(position).getFolioNo());
        holder.payout_rs.setText(AppHeart.convertINR(dividendReportData.get(position).getTotalPayout()));
        holder.amount_rs.setText(AppHeart.convertINR(dividendReportData.get(position).getTotDividend()));

        // A new icon drawable is built on every bind.
        MaterialDrawableBuilder.MaterialDrawable cdoc = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setSizeDp(20)
                .build();

        holder.c_doc.setImageDrawable(cdoc);

        // Show the investor header only on the first row of each investor's group
        if (position != 0) {
            // Grouping compares only with the previous row, ignoring case, so it works only when
            // the data is ordered by investor. Example: with investors A, A, B, row 1 hides its
            // header block and row 2 shows it. When investorSize is 0, every row after the first
            // shows its block.
            if (investorSize > 0 && dividendReportData.get(position).getInvestorName().equalsIgnoreCase(
                    dividendReportData.get(position - 1).getInvestorName())) {
                holder.client_name.setText("");
                holder.scheme_name_block.setVisibility(View.GONE);
            } else {
                holder.scheme_name_block.setVisibility(View.VISIBLE);
                holder.client_name.setText(dividendReportData.get(position).getInvestorName());
            }


        } else {
            // At position 0 with investorSize 0, nothing here changes the block's visibility, so
            // the row keeps whatever visibility the view already had.
            if (investorSize > 0) {
                holder.scheme_name_block.setVisibility(View.VISIBLE);
                holder.client_name.setText(dividendReportData.get(position).getInvestorName());
            }
        }

        // This is an exact text match on "0.0", so a value written as "0" or "0.00" still counts
        // as non-zero and keeps the icon and the tap enabled.
        if (dividendReportData.get(position).getTotalReinvest().equalsIgnoreCase("0.0")) {
            holder.imgReinvest.setVisibility(View.GONE);
            holder.ll_reInvest.setEnabled(false);
        } else {
            holder.ll_reInvest.setEnabled(true);
            holder.imgReinvest.setVisibility(View.VISIBLE);
        }

        if (dividendReportData.get(position).getTotalPayout().equalsIgnoreCase("0.0")) {
            holder.imgPayout.setVisibility(View.GONE);
            holder.ll_payout.setEnabled(false);
        } else {
            holder.imgPayout.setVisibility(View.VISIBLE);
            holder.ll_payout.setEnabled(true);
        }


        // The icon and its surrounding layout each get a listener that makes the same request. The
        // final position is captured, so each bind attaches listeners for the current row.
        holder.imgReinvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "REINVEST");
            }
        });

        holder.ll_reInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "REINVEST");
            }
        });

        holder.imgPayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "PAYOUT");
            }
        });
        holder.ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayReinvestPayoutData(dividendReportData.get(position).getSchemeCode(),
                        dividendReportData.get(position).getFolioNo(), fDate, tDate, "PAYOUT");
            }
        });


        return convertView;
    }

    /**
     * Sends the request parameters under the method name NCD_GLDivHistoryForApp and returns at
     * once. All parsing and the dialog happen later in the callback. Dividend_type is sent as
     * divType and also chooses the dialog headers and the inner adapter's mode.
     */
    private void DisplayReinvestPayoutData(String schemeCode, String folioNumber, String fdate,
                                           String tdate, final String Dividend_type) {

        // The reset happens before the asynchronous call, so the callback's sum starts from zero.
        TOTAL = 0.0;

        Map<String, String> map = new HashMap<>();
        map.put("schemeCode", schemeCode);
        map.put("foliono", folioNumber);
        map.put("fdate", fdate);
        map.put("tdate", tdate);
        map.put("divType", Dividend_type);
        ((DividendIncomeReport) context).callWS(context, map, "NCD_GLDivHistoryForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                // The lists are cleared first so the dialog shows only this reply. Any adapter
                // still attached to an earlier dialog reads the same lists and will see the new
                // data.
                arr_DATE.clear();
                Amount.clear();
                arr_UNITS.clear();
                arr_RATE.clear();
                try {
                    // An empty reply shows the toast. A reply that is not JSON, or has no
                    // "Response" array, throws JSONException, which is caught and printed, and
                    // nothing is shown.
                    if (response.length() > 0) {
                        JSONObject jobj = new JSONObject(response);
                        JSONArray jarr = jobj.getJSONArray("Response");

                        if (jarr.length() > 0) {

                            for (int k = 0; k < jarr.length(); k++) {
                                JSONObject data_jobj = jarr.getJSONObject(k);

                                // The dialog's client, scheme and folio texts come from the first
                                // record only.
                                if (k == 0) {
                                    SchemeName = data_jobj.optString("SchemeName").trim();
                                    FolioNo = data_jobj.optString("FolioNo").trim();
                                    ClientName = data_jobj.optString("ClientName").trim();
                                }


                                // optString gives an empty string for a missing key, so all four
                                // lists always grow together and keep the same length.
                                arr_DATE.add(data_jobj.optString("DATE"));
                                Amount.add(data_jobj.optString("Amount"));
                                arr_UNITS.add(data_jobj.optString("UNITS"));
                                arr_RATE.add(data_jobj.optString("RATE"));
                                // An empty or non-numeric Amount adds nothing to the total.
                                // Example: amounts "120.50" and "79.50" give a TOTAL of 200.0.
                                try {
                                    // Amount was cleared before the loop, so index k is the value
                                    // just added for this record.
                                    TOTAL = TOTAL + Double.parseDouble(Amount.get(k));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            LayoutInflater inflater;
                            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialog_view = inflater.inflate(R.layout.dialog_reinvest_payout, null);
                            builder.setView(dialog_view);
                            final AlertDialog mydialog = builder.create();
                            // A window feature must be requested before the dialog is shown, so
                            // this comes before show().
                            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mydialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
                            mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            if (mydialog != null) {

                                if (!dialogOpen) {
                                    mydialog.show();
                                }

                                // The flag is set whether or not this dialog was shown.
                                dialogOpen = true;
                            }

                            reinvest_headers = dialog_view.findViewById(R.id.reinvest_headers);
                            payout_headers = dialog_view.findViewById(R.id.payout_headers);

                            // Reinvest headers are the default here; the block at the end swaps
                            // them for payout when that type was requested.
                            reinvest_headers.setVisibility(View.VISIBLE);
                            payout_headers.setVisibility(View.GONE);


                            ListView mylist = dialog_view.findViewById(R.id.list_divrein);

                            TextView labelText = dialog_view.findViewById(R.id.lblSIPFreq);

                            // The title test ignores case, so "PAYOUT" picks the payout title.
                            labelText.setText(Dividend_type.equalsIgnoreCase("payout") ? "Dividend Payout Detail" : "Dividend Reinvestment Detail");

                            TextView inv_name = dialog_view.findViewById(R.id.inv_name);
                            TextView scheme_name = dialog_view.findViewById(R.id.scheme_name);
                            TextView foliono = dialog_view.findViewById(R.id.foliono);
                            TextView total = dialog_view.findViewById(R.id.total);

                            inv_name.setText(ClientName);
                            scheme_name.setText(SchemeName);
                            foliono.setText(FolioNo);
                            // Formats with two decimals in the default locale; a TOTAL of 200.0 is
                            // shown as 200.00.
                            total.setText(String.format("%.2f", TOTAL));

                            plus = dialog_view.findViewById(R.id.plus);
                            plus.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mydialog.dismiss();
                                }
                            });

                            // Clearing the flag on dismiss lets the next tap show a new dialog.
                            mydialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogOpen = false;
                                }
                            });
                            // "PAYOUT" in any case gives the "P" list mode; every other type gives
                            // "R".
                            if (Dividend_type.equalsIgnoreCase("PAYOUT")) {
                                payout_headers.setVisibility(View.VISIBLE);
                                reinvest_headers.setVisibility(View.GONE);
                                mylist.setAdapter(new DivReinvestAdapter(context, "P"));
                            } else {
                                payout_headers.setVisibility(View.GONE);
                                reinvest_headers.setVisibility(View.VISIBLE);
                                mylist.setAdapter(new DivReinvestAdapter(context, "R"));
                            }

                        } else {
                            AppHeart.Toast(context, "No Data Found..!!");
                        }
                    } else {
                        AppHeart.Toast(context, "No Data Found..!!");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // Error replies produce no toast and no dialog.
            @Override
            public void onGetError(String response) {

            }
        });


    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Has no data of its own: it reads the outer adapter's four lists, so whatever the last reply
     * stored there is what it shows.
     */
    private class DivReinvestAdapter extends BaseAdapter {
        Context mCtx;
        String type;
        LayoutInflater inflater;

        public DivReinvestAdapter(Context context, String type) {
            mCtx = context;
            this.type = type;
            inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * In "R" mode the count comes from arr_RATE, otherwise from arr_DATE; after parsing both
         * have the same length.
         */
        @Override
        public int getCount() {
            if (type.equalsIgnoreCase("R")) {
                return arr_RATE.size();
            } else {
                return arr_DATE.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            VIEWHolder holder;

            // Each mode inflates its own layout and fills its own holder fields. An instance's
            // type never changes, so recycled views always come from the same layout.
            if (type.equalsIgnoreCase("R")) {
                if (convertView == null) {

                    holder = new VIEWHolder();
                    convertView = inflater.inflate(R.layout.list_divreinvest, null);

                    holder.date = convertView.findViewById(R.id.date);
                    holder.rate = convertView.findViewById(R.id.rate);
                    holder.reinvest_unit = convertView.findViewById(R.id.reinvest_unit);
                    holder.reinvest_rs = convertView.findViewById(R.id.reinvest_rs);

                    convertView.setTag(holder);
                } else {

                    holder = (VIEWHolder) convertView.getTag();
                }
                // Guards against binding while the lists are empty, for example after a later
                // reply has cleared them.
                if (arr_RATE.size() > 0) {
                    holder.date.setText(arr_DATE.get(position));
                    holder.rate.setText(arr_RATE.get(position));
                    holder.reinvest_unit.setText(arr_UNITS.get(position));
                    holder.reinvest_rs.setText(Amount.get(position));
                }
            } else {

                if (convertView == null) {

                    holder = new VIEWHolder();
                    convertView = inflater.inflate(R.layout.list_divpayout, null);

                    holder.payout_reinvest_rs = convertView.findViewById(R.id.payout_reinvest_rs);
                    holder.payout_date = convertView.findViewById(R.id.payout_date);

                    convertView.setTag(holder);
                } else {

                    holder = (VIEWHolder) convertView.getTag();
                }
                holder.payout_date.setText(arr_DATE.get(position));
                holder.payout_reinvest_rs.setText(Amount.get(position));
            }

            return convertView;
        }

        /**
         * Holds the fields of both row layouts; in each mode only its own subset is assigned.
         */
        public class VIEWHolder {
            TextView date, rate, reinvest_unit, reinvest_rs, payout_date, payout_reinvest_rs;
        }

    }

    /**
     * Holds the views of one summary row and is stored in the row's tag for reuse.
     */
    public class ViewHolder {
        TextView client_name, scheme_name, reinvest_unit, txtFolioNo, payout_rs;
        TextView amount_rs, reinvest_rs;

        LinearLayout scheme_name_block, ll_reInvest, ll_payout;

        ImageView c_doc, doc, imgPayout,imgReinvest;
        MaterialIconView c_info;
    }
}
