/*
 * Shows a dividend income report for the signed-in broker's clients, filtered by subgroup, client
 * and date range. onCreate reads the broker client id and role from USerSingleTon, binds the
 * views, sets a default range of the last three months, and then loads either subgroups (role "0")
 * or clients before opening the filter dialog. The dialog's Search button turns the spinner
 * choices into a type and client id, checks the date order, and calls NCD_DivIncStatForApp. The
 * response fills the list, a summary bar and a footer of totals. The client and subgroup id and
 * name lists are parallel, and each has "Select All" with id "0" at index 0, so a spinner position
 * can index the id list directly.
 */
package pru.cd.Report;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.DividendReport_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Dividend;
import pru.util.AppHeart;
import pru.util.onResponse;

/**
 * Web calls (callWS) and the progress dialog pd come from BaseActivity, and the activity's
 * callbacks are what move it from one loading step to the next.
 */
public class DividendIncomeReport extends BaseActivity {
    Context context = this;
    private Spinner sp_client, sp_subgroup, sp_year;
    private RelativeLayout filter_button;
    /**
     * FROM_DATE and TO_DATE are the MM/dd/yyyy strings that CheckDates compares. fdate and tdate,
     * declared below, are the values actually sent to the report service.
     */
    String FYEAR = "", FMONTH = "", FDAY = "", TYEAR = "", TMONTH = "", TDAY = "", FROM_DATE = "", TO_DATE = "";
    Calendar toCalendar, fromCalendar;
    private ListView dividend_list;
    DividendReport_Adapter dividendAdapter;
    private ArrayList<Dividend> dividendReportData = new ArrayList<>();
    private LinearLayout small_lay;
    private TextView total_clients, total_trans, total_reinv_units, total_divreinv, total_div_payout, total_div;
    private String brokerClientId, roleId;
    /**
     * Subgroup ids and names, built by getSubGroup and used only for role "0". Each list starts
     * with the "Select All" entry.
     */
    private ArrayList<String> arr_subCLIENTID, arr_subCLIENTNAME;
    private String clientId, fdate, tdate, type;
    private EditText btn_fdate, btn_toDate;
    private int day, year, month;
    private String DATE_FORMATE = "MM/dd/yyyy";
    private ArrayList<String> arr_CLIENTID = new ArrayList<>();
    private ArrayList<String> arr_CLIENTNAME = new ArrayList<>();
    /**
     * fromFilter is set once the user opens the filter from the toolbar. From then on, Cancel only
     * closes the dialog instead of closing the screen.
     */
    private boolean fromFilter, dialogOpen;
    private View footerView;
    /**
     * Running sums for the footer. getDividentIncomReport resets them to zero before each request,
     * so totals from one search never carry into the next.
     */
    Double totalReinUnit = 0.0, totalDivReinvest = 0.0, totalDivPayout = 0.0, totalDividend = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dividend_report_layout);
        // The broker client id is also the default client id for role "2". For role "0" it is
        // later overwritten by the chosen subgroup id.
        brokerClientId = USerSingleTon.getInstance().getStr_BrokerCID();
        roleId = USerSingleTon.getInstance().getStr_RoleId();
        init();
        setCalender();
        // Role "0" works from subgroups down to clients. It seeds a lone "Select All" client so
        // the client spinner has an entry before any subgroup is chosen.
        if (roleId.equalsIgnoreCase("0")) {
            type = "GROUP";
            arr_CLIENTID.add("0");
            arr_CLIENTNAME.add("Select All");
            getSubGroup();
        } else {
            type = "SUBGROUP";
            getAllClients(brokerClientId);
        }
    }

    /**
     * Default range: today, and three months earlier. Calendar.add rolls the year back when
     * needed, so a month index of 1 minus 3 gives index 10 of the year before.
     */
    private void setCalender() {
        toCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
        TO_DATE = simpleDateFormat.format(toCalendar.getTime());
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.MONTH, -3);
        FROM_DATE = simpleDateFormat.format(fromCalendar.getTime());
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        // The second toolbarPatch call returns the toolbar's filter control, which reopens the
        // filter dialog.
        filter_button = AppHeart.toolbarPatch(this, true);
        dividend_list = findViewById(R.id.dividend_list);
        small_lay = findViewById(R.id.small_lay);
        total_clients = findViewById(R.id.total_clients);
        total_trans = findViewById(R.id.total_trans);
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromFilter = true;
                generateFilterView();
            }
        });
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once with no parent and kept here. Every report reuses it, and
        // only its total texts change.
        footerView = inflater.inflate(R.layout.dividend_report_footer, null, false);
        total_reinv_units = footerView.findViewById(R.id.total_reinv_units);
        total_divreinv = footerView.findViewById(R.id.total_divreinv);
        total_div_payout = footerView.findViewById(R.id.total_div_payout);
        total_div = footerView.findViewById(R.id.total_div);
    }

    /**
     * Loads the clients of one subgroup or broker into arr_CLIENTID and arr_CLIENTNAME, clearing
     * the old entries first. With one result the lists end up as ["Select All", that client]. With
     * none, only "Select All" remains.
     */
    private void getAllClients(String brokerClientid) {
        pd.show();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("clientid", brokerClientid);
        callWS(context, stringMap, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String resp) {
                pd.dismiss();
                arr_CLIENTID.clear();
                arr_CLIENTNAME.clear();
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    JSONArray brokList = jsonObject.getJSONArray("Response");
                    if (brokList.length() > 0) {
                        for (int i = 0; i < brokList.length(); i++) {
                            JSONObject cidobj = brokList.getJSONObject(i);
                            if (i == 0) {
                                arr_CLIENTID.add("0");
                                arr_CLIENTNAME.add("Select All");
                            }
                            arr_CLIENTID.add(cidobj.optString("CLIENTID"));
                            arr_CLIENTNAME.add(cidobj.optString("CLIENTNAME"));
                        }
                    } else {
                        arr_CLIENTID.add("0");
                        arr_CLIENTNAME.add("Select All");
                    }
                    // Only role "2" opens the filter here. Role "0" calls this method on subgroup
                    // changes while the dialog is already open, so only its client spinner is
                    // refreshed.
                    if (roleId.equalsIgnoreCase("2")) {
                        generateFilterView();
                    } else if (roleId.equalsIgnoreCase("0")) {
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString());
                // Without its first client list the filter cannot search, so the screen closes.
                if (!roleId.equalsIgnoreCase("0")) {
                    finish();
                }
            }
        });

    }

    /**
     * Role "0" only. Builds new subgroup lists with "Select All" first and then opens the filter
     * dialog. If the JSON cannot be parsed, the progress dialog closes but no filter is shown.
     */
    private void getSubGroup() {
        pd.show();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
        callWS(context, stringMap, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String resp) {
                pd.dismiss();
                arr_subCLIENTID = new ArrayList<>();
                arr_subCLIENTNAME = new ArrayList<>();
                arr_subCLIENTID.add("0");
                arr_subCLIENTNAME.add("Select All");
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    JSONArray brokList = jsonObject.getJSONArray("Response");
                    for (int i = 0; i < brokList.length(); i++) {
                        JSONObject cidobj = brokList.getJSONObject(i);
                        arr_subCLIENTID.add(cidobj.optString("CLIENTID"));
                        arr_subCLIENTNAME.add(cidobj.optString("CLIENTNAME"));
                    }
                    generateFilterView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                Log.d("NCD_GetSchemeSummary", error.toString());
                // Without its subgroups the filter cannot be built, so the screen closes.
                finish();
            }
        });

    }

    /**
     * Builds a new filter dialog on each call and reassigns the spinner and date fields to its
     * views. Later refreshes from getAllClients therefore reach the latest dialog's client
     * spinner.
     */
    private void generateFilterView() {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final View dialogLayout = inflater.inflate(R.layout.divident_report_filter, null);
        alertDialog.setView(dialogLayout);
        alertDialog.setCancelable(true);
        TextView lbl_year = dialogLayout.findViewById(R.id.lbl_year);
        sp_client = dialogLayout.findViewById(R.id.sp_client);
        sp_subgroup = dialogLayout.findViewById(R.id.sp_subgroup);
        sp_year = dialogLayout.findViewById(R.id.sp_year);
        Button btn_search = dialogLayout.findViewById(R.id.search);
        AppCompatButton btn_cancel = dialogLayout.findViewById(R.id.cancel);
        final TextView lbl_subgroup = dialogLayout.findViewById(R.id.lbl_subgroup);
        final LinearLayout ll_subgroup = dialogLayout.findViewById(R.id.ll_subgroup);
        btn_fdate = dialogLayout.findViewById(R.id.btn_fdate);
        btn_toDate = dialogLayout.findViewById(R.id.btn_toDate);
        // These are cleared on every dialog build, so they stay empty unless a date is picked in
        // this dialog. FROM_DATE and TO_DATE keep their earlier values.
        fdate = "";
        tdate = "";
        btn_fdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                c.setTimeZone(TimeZone.getDefault());
                // The picker opens on the last chosen from-date, or on the three-months-back
                // default. The max date stops future dates from being chosen.
                final DatePickerDialog dialog = new DatePickerDialog(
                        context, R.style.DialogTheme, datePickerFrom, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.setCancelable(false);
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });
        btn_toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the last chosen to-date, or on today, and is capped at the current time
                // as well.
                final DatePickerDialog dialog = new DatePickerDialog(
                        context, R.style.DialogTheme, datePickerTo, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.setCancelable(false);
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });
        if (roleId.equalsIgnoreCase("0")) {
            ll_subgroup.setVisibility(View.VISIBLE);
            lbl_subgroup.setVisibility(View.VISIBLE);
            sp_subgroup.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
            sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
            // Choosing a real subgroup makes it the client id and starts a fetch of its clients.
            // The adapter set here still shows the old list; the new one arrives in getAllClients'
            // response. Going back to position 0 reduces the client list to "Select All" alone.
            sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (sp_subgroup.getSelectedItemPosition() != 0) {
                        brokerClientId = arr_subCLIENTID.get(position);
                        getAllClients(brokerClientId);
                        sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
                    } else {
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
        AlertDialog dialog = alertDialog.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This overrides the builder's setCancelable(true), so the dialog closes only through
        // Search or Cancel.
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity would fail, which can happen when a web
        // response arrives after the screen is closed.
        if (!isFinishing()) {
            dialog.show();
        }
        dialogOpen = true;
        // Maps the spinner positions to a request. For role "0": both on "Select All" gives
        // "group" with the broker's own id. A subgroup with "Select All" clients gives "subgroup"
        // with the subgroup id. Both chosen gives "CLIENT" with the client id. For role "2", the
        // default is "subgroup" with the broker client id, and any chosen client switches this to
        // "CLIENT".
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (roleId.equalsIgnoreCase("0")) {
                    type = "group";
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
                } else if (roleId.equalsIgnoreCase("2")) {
                    clientId = brokerClientId;
                    type = "subgroup";
                    if (sp_client.getSelectedItemPosition() != 0) {
                        type = "CLIENT";
                        clientId = arr_CLIENTID.get(sp_client.getSelectedItemPosition());
                    }
                }
                // The order check reads FROM_DATE and TO_DATE, but the request carries fdate and
                // tdate. When the from date is after the to date, nothing is requested and the
                // dialog is already closed.
                if (CheckDates(FROM_DATE, TO_DATE)) {
                    getDividentIncomReport(type, clientId, fdate, tdate);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!fromFilter) {
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the report rows and builds one Dividend per row. It adds up the four totals, and
     * then rebinds the list, the summary bar and the footer. No progress dialog is shown, and
     * errors are ignored.
     */
    private void getDividentIncomReport(final String type, String cid, final String fdate, final String tdate) {
        totalDivReinvest = 0.0;
        totalDivPayout = 0.0;
        totalReinUnit = 0.0;
        totalDividend = 0.0;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("clientid", cid);
        stringMap.put("type", type);
        stringMap.put("fdate", fdate);
        stringMap.put("tdate", tdate);
        callWS(context, stringMap, "NCD_DivIncStatForApp", new onResponse() {
            @Override
            public void onGetResponse(String resp) {
                ArrayList<String> investorName = new ArrayList<>();
                ArrayList<String> schemeName = new ArrayList<>();
                dividendReportData.clear();
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    JSONArray dividendReportArr = jsonObject.getJSONArray("Response");
                    if (dividendReportArr.length() > 0) {
                        for (int i = 0; i < dividendReportArr.length(); i++) {
                            Dividend dividend = new Dividend();
                            JSONObject dividendReport = dividendReportArr.getJSONObject(i);
                            // getString throws JSONException when a key is missing. The catch then
                            // skips the rest of the rows and the rebinding, leaving
                            // dividendReportData only partly filled.
                            dividend.setInvestorName(dividendReport.getString("Investorname"));
                            dividend.setSchemeName(dividendReport.getString("SchemeName"));
                            dividend.setFolioNo(dividendReport.getString("FolioNo"));
                            dividend.setTotalReinvest(dividendReport.getString("TotalReinvest"));
                            dividend.setTotalPayout(dividendReport.getString("TotalPayout"));
                            dividend.setClientCode(dividendReport.getString("ClientCode"));
                            dividend.setSchemeCode(dividendReport.getString("Schemecode"));
                            dividend.setReInvestUnit(dividendReport.getString("REINVESTUNIT"));
                            investorName.add(dividendReport.getString("Investorname"));
                            schemeName.add(dividendReport.getString("SchemeName"));
                            totalDivReinvest += Double.parseDouble(dividendReport.getString("TotalReinvest"));
                            totalDivPayout += Double.parseDouble(dividendReport.getString("TotalPayout"));
                            totalReinUnit += Double.parseDouble(dividendReport.getString("REINVESTUNIT"));
                            // Each row's total dividend is reinvest plus payout. For example, rows
                            // with reinvest "100.5"/payout "20" and reinvest "0"/payout "30" give
                            // per-row totals of 120.5 and 30.0, and a grand total of 150.5.
                            totalDividend += Double.parseDouble(dividendReport.getString("TotalReinvest")) + Double.parseDouble(dividendReport.getString("TotalPayout"));
                            dividend.setTotDividend("" + (Double.parseDouble(dividend.getTotalReinvest()) + Double.parseDouble(dividend.getTotalPayout())));
                            dividendReportData.add(dividend);
                        }
                        small_lay.setVisibility(View.VISIBLE);
                        // The scheme count is the number of rows, duplicates included. The client
                        // count is the number of distinct investor names: rows for A, A and B show
                        // 3 schemes and 2 clients.
                        total_trans.setText("Total Schemes : " + schemeName.size());
                        Set<String> uniqueWithOutDuplicates = new HashSet<String>(investorName);
                        total_clients.setText("Total Clients : " + uniqueWithOutDuplicates.size());
                    } else {
                        small_lay.setVisibility(View.GONE);
                    }
                    // A new adapter is built on every search, and it also receives the dates and
                    // both row counts.
                    dividendAdapter = new DividendReport_Adapter(context, dividendReportData, fdate, tdate, investorName.size(), schemeName.size());
                    dividend_list.setEmptyView(findViewById(android.R.id.empty));
                    dividend_list.setAdapter(dividendAdapter);
                    ((TextView) dividend_list.getEmptyView()).setText("No Records Found..!!");
                    // The same footer must not be added twice, because the list would then show
                    // duplicate total rows after a second search.
                    if (dividend_list.getFooterViewsCount() <= 0) {
                        dividend_list.addFooterView(footerView);
                    }
                    dividend_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // The total item count includes the footer. The summary bar hides once
                            // the last item is on screen; with 10 + 5 visible of 15 items, 15 >=
                            // 14.45 hides it. Since all three are ints, this is the same as
                            // firstVisibleItem + visibleItemCount >= totalItemCount.
                            if (firstVisibleItem + visibleItemCount >= totalItemCount - 0.55) {
                                small_lay.setVisibility(View.GONE);
                            } else {
                                // Scrolling back up shows the bar again only when the report has
                                // rows.
                                if (dividendReportArr.length() > 0) {
                                    small_lay.setVisibility(View.VISIBLE);
                                } else {
                                    small_lay.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                    // Reinvested units are shown with three decimals and amounts with two,
                    // formatted in the default locale.
                    total_reinv_units.setText(String.format("%.3f", totalReinUnit));
                    total_divreinv.setText(String.format("%.2f", totalDivReinvest));
                    total_div_payout.setText(String.format("%.2f", totalDivPayout));
                    total_div.setText(String.format("%.2f", totalDividend));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {

            }
        });
    }

    /**
     * A single shared parser using the same MM/dd/yyyy pattern as DATE_FORMATE.
     */
    SimpleDateFormat dfDate = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Returns true when the start date is on or before the end date. It returns false when the
     * start is later or either string fails to parse; a parse failure is only printed.
     */
    public boolean CheckDates(String startDate, String endDate) {
        boolean inOrder = false;
        try {
            if (dfDate.parse(startDate).before(dfDate.parse(endDate))) {
                inOrder = true; //If start date is before end date
            } else if (dfDate.parse(startDate).equals(dfDate.parse(endDate))) {
                inOrder = true; //If two dates are equal
            } else {
                inOrder = false; //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inOrder;
    }

    /**
     * The picker's month is zero-based, so a month index of 2 is written as "3". The result is not
     * zero-padded, as in "3/5/year". It is stored both as the shown text and in tdate, and
     * toCalendar is updated so the next picker opens on this date.
     */
    DatePickerDialog.OnDateSetListener datePickerTo = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String toYear = String.valueOf(year);
            String toMonth = String.valueOf(month + 1);
            String toDay = String.valueOf(dayOfMonth);
            TO_DATE = toMonth + "/" + toDay + "/" + toYear;
            tdate = TO_DATE;
            btn_toDate.setText(TO_DATE);
            toCalendar.set(year, month, dayOfMonth);
        }
    };
    /**
     * Stores the picked date in fdate without zero padding and in fromCalendar. It then clears
     * only the to-date text; tdate and TO_DATE keep their values.
     */
    DatePickerDialog.OnDateSetListener datePickerFrom = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String fromYear = String.valueOf(year);
            String fromMonth = String.valueOf(month + 1);
            String fromDay = String.valueOf(dayOfMonth);
            FROM_DATE = fromMonth + "/" + fromDay + "/" + fromYear;
            btn_fdate.setText(FROM_DATE);
            fdate = FROM_DATE;
            fromCalendar.set(year, month, dayOfMonth);
            btn_toDate.setText("");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATE);
            // FROM_DATE is rewritten through DATE_FORMATE, giving "03/05/year" where fdate holds
            // "3/5/year". Only CheckDates reads this padded form.
            FROM_DATE = simpleDateFormat.format(fromCalendar.getTime());
        }
    };

}
