/*
 * Collects a mutual fund, asset nature, scheme, period and amount, then opens a detail screen for
 * either a SIP or, when the selected service is "52", a SWP calculation. Choices cascade through
 * web calls: funds load on start, schemes load after a fund or nature is picked, and the scheme's
 * inception date sets the year range of the period spinners. Spinner labels map to IDs through the
 * three LinkedHashMaps, and fundid, natureid and schemeid hold the IDs currently chosen. The
 * Calculate button checks the input locally, asks the server whether the From month comes after
 * inception, and only then starts the detail activity with a Bundle.
 */
package pru.cd.Other;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.onResponse;

/**
 * Each web call shows pd before sending and dismisses it in both the response and the error
 * callback, so every new call path must do the same.
 */
public class SIPTracker extends BaseActivity {

    LinearLayout ll_incdate,ll_initamt,ll_withamt, date_lay;
    TextInputLayout lblInitAmt;
    EditText etIncDate,etInitAmt,etWithAmt,date_from,date_to;
    Spinner sp_fund, sp_nature, sp_scheme, sp_fmonth, sp_fyear, sp_tmonth, sp_tyear;
    CardView btnCalculate;
    String clientid = "";
    Context context = this;
    DatePickerDialog fpd, tpd;
    Calendar calendar;
    boolean isSWP = false;
    /**
     * "0" is the ID given to the placeholder entries, and the Calculate checks treat it as nothing
     * chosen.
     */
    String fundid = "0", natureid = "0", schemeid = "0";
    /**
     * Each map goes from display text to ID, and insertion order is spinner order, so the
     * placeholder put first lands at position 0. A repeated label keeps its first position and
     * takes the last ID.
     */
    LinkedHashMap<String, String> fund_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> nature_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> scheme_data = new LinkedHashMap<>();
    String inc_date = "";
    public static String startdate = "", enddate = "";

    /**
     * Placeholder values until setDate fills in today; month is zero-based as Calendar returns it.
     * The year list and the month checks read these fields.
     */
    private int year = 2000, month = 0, day = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sip_tracker);

        // Sent as the clientid parameter of the fund list call.
        clientid = USerSingleTon.getInstance().getStr_BrokerCID();

        // The mode is read once here; init then chooses labels and visible rows from it, so it
        // must be set before init runs.
        if (AppHeart.service_selection.equalsIgnoreCase("52")) {
            isSWP = true;
        } else {
            isSWP = false;
        }

        // Views and listeners are wired first, because the fund call's response fills spinners
        // that init looked up.
        init();

        getFundData();
        setDate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Passes all seven spinners each time the window gains focus.
            AppHeart.setDropDownWidth(new Spinner[]{sp_fund, sp_nature, sp_scheme, sp_fmonth, sp_fyear, sp_tmonth, sp_tyear});
        }
    }

    public void init() {

        AppHeart.toolbarPatch(SIPTracker.this);

        sp_fund = findViewById(R.id.sp_fund);
        sp_nature = findViewById(R.id.sp_nature);
        sp_scheme = findViewById(R.id.sp_scheme);
        sp_fmonth = findViewById(R.id.sp_fmonth);
        sp_fyear = findViewById(R.id.sp_fyear);
        sp_tmonth = findViewById(R.id.sp_tmonth);
        sp_tyear = findViewById(R.id.sp_tyear);
        // Disabled until a real fund is picked; the fund and nature listeners enable it.
        sp_scheme.setEnabled(false);

        ll_incdate = findViewById(R.id.ll_incdate);
        ll_initamt = findViewById(R.id.ll_initamt);
        ll_withamt = findViewById(R.id.ll_withamt);
        date_lay = findViewById(R.id.date_lay);
        // Hidden until getInceptionDate has loaded a date and filled the month and year spinners.
        date_lay.setVisibility(View.GONE);
        lblInitAmt = findViewById(R.id.lblInitAmt);
        etIncDate = findViewById(R.id.etIncDate);
        // Shows the inception date from the server and is not for typing.
        etIncDate.setEnabled(false);
        etInitAmt = findViewById(R.id.etInitAmt);
        etWithAmt = findViewById(R.id.etWithAmt);
        btnCalculate = findViewById(R.id.btnCalculate);

        ll_withamt.setVisibility(View.GONE);
        lblInitAmt.setHint("Amount");

        // SWP mode shows the withdrawal row and renames the amount field; SIP mode keeps a single
        // "Amount".
        if (isSWP) {
            ll_withamt.setVisibility(View.VISIBLE);
            lblInitAmt.setHint("Initial Amount");
        }

        sp_fund.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both IDs are looked up again from the labels so the scheme request uses the
                // current pair, whichever spinner changed.
                fundid = fund_data.get(sp_fund.getSelectedItem().toString().trim());
                natureid = nature_data.get(sp_nature.getSelectedItem().toString().trim());
                // Position 0 is "Select Fund": the scheme spinner goes back to its placeholder and
                // is locked instead of loading schemes for ID "0".
                if (position == 0) {
                    sp_scheme.setSelection(0);
                    sp_scheme.setEnabled(false);
                } else {
                    getSchemeData(fundid, natureid);
                    sp_scheme.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_nature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fundid = fund_data.get(sp_fund.getSelectedItem().toString().trim());
                // Unlike the fund listener, this reloads schemes for any nature, even while the
                // fund is still its placeholder.
                natureid = nature_data.get(sp_nature.getSelectedItem());
                getSchemeData(fundid, natureid);
                sp_scheme.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_scheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                schemeid = scheme_data.get(sp_scheme.getSelectedItem());
                // The placeholder clears the shown date and skips the server call; any real scheme
                // asks for its inception date.
                if (position == 0) {
                    etIncDate.setText("");
                } else {
                    getInceptionDate(schemeid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches check fund, scheme, year spinner and amount in the same order, so
                // only the first failing rule is toasted.
                if (isSWP) {
                    String initAmount = etInitAmt.getText().toString().trim();
                    String withAmount = etWithAmt.getText().toString().trim();
                    String frm_month_str, to_month_str;
                    SimpleDateFormat sdf;
                    if (fundid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Fund");
                    } else if (schemeid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Scheme");
                    } else if (sp_fyear.getSelectedItem() == null) {
                        AppHeart.Toast(context, "Something went wrong.");
                    } else if (initAmount.equals("")) {
                        AppHeart.Toast(context, "Please enter Initial Amount");
                    } else if (withAmount.equals("")) {
                        AppHeart.Toast(context, "Please enter Withdrawal Amount");
                    } else if (Long.parseLong(initAmount) < 3000) {
                        AppHeart.Toast(context, "Minimum initial amount should be Rs. 3000/-");
                    } else if (Long.parseLong(initAmount) > 1000000000) {
                        AppHeart.Toast(context, "Maximum initial amount should be Rs. 1000000000/-");
                    } else if (Long.parseLong(withAmount) < 500) {
                        AppHeart.Toast(context, "Minimum withdrawal amount should be Rs.500/-");
                    } else if (Long.parseLong(withAmount) > 1000000) {
                        AppHeart.Toast(context, "Maximum withdrawal amount should be Rs.1000000/-");
                    } else if (Long.parseLong(initAmount) >= (Long.parseLong(withAmount)*6)){
                        // The position 0 to 11 becomes month 1 to 12, the same scale as month + 1
                        // below.
                        int fmonth = sp_fmonth.getSelectedItemPosition() + 1;
                        // Year spinners hold plain year strings built in getInceptionDate, so
                        // parseInt reads them directly; they stay empty until an inception date
                        // has been read, which the check above refuses.
                        int fyear = Integer.parseInt(sp_fyear.getSelectedItem().toString());
                        int tmonth = sp_tmonth.getSelectedItemPosition() + 1;
                        int tyear = Integer.parseInt(sp_tyear.getSelectedItem().toString());

                        // Together these refuse a period that runs backwards, across years or
                        // inside one year.
                        if (fyear == tyear && fmonth > tmonth) {
                            AppHeart.Toast(context, "To month should be greater than From month");
                            return;
                        } else if (fyear > tyear) {
                            AppHeart.Toast(context, "To year should be greater than From year");
                            return;
                        } else if (fyear == year && tmonth == month + 1) {
                            AppHeart.Toast(context, "Current month can not be selected");
                            return;
                        } else if (tyear == year && tmonth >= month + 1) {
                            AppHeart.Toast(context, "To month should be less than current month");
                            return;
                        }

                        sdf = new SimpleDateFormat("dd/MM/yyyy");
                        if(fmonth < 10){
                            fmonth = Integer.parseInt("0"+fmonth);
                        }
                        if(tmonth < 10){
                            tmonth = Integer.parseInt("0"+tmonth);
                        }
                        // Single-digit months stay one digit here, and parsing with MM still reads
                        // them.
                        frm_month_str = "01/"+fmonth+"/"+fyear;
                        to_month_str = "01/"+tmonth+"/"+tyear;

                        try {
                            Date frm_month = sdf.parse(frm_month_str);
                            Date to_month = sdf.parse(to_month_str);
                            // Both dates are the first of their month. From January and To June of
                            // a leap year give 152 days and are refused; To July gives 182 and
                            // passes.
                            long diff = to_month.getTime() - frm_month.getTime(); // You will get diff in milliseconds
                            String diffdays = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                            // The checks above leave To at or after From, so a gap of zero days
                            // (From and To the same month) is refused too.
                            if (Integer.parseInt(diffdays) < 180) {
                                AppHeart.Toast(context, "SWP is allowed for minimum 6 Installment");
                                return;
                            }else {
                                // The withdrawal amount is passed so checkInceptionYear can put it
                                // in the SWP bundle.
                                checkInceptionYear(schemeid,String.valueOf(fmonth),String.valueOf(fyear),String.valueOf(tmonth),String.valueOf(tyear),initAmount,withAmount);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            AppHeart.Toast(context, "Something went wrong");
                        }
                    } else {
                        AppHeart.Toast(context,"Enter Withdrawal amount for minimum 6 transaction.");
                    }
                } else {
                    // SIP path: one amount and the same period rules, but no minimum length of
                    // period.
                    String initAmount = etInitAmt.getText().toString().trim();
                    if (fundid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Fund");
                    } else if (schemeid.equals("0")) {
                        AppHeart.Toast(context, "Please select at least one Scheme");
                    } else if (sp_fyear.getSelectedItem() == null) {
                        AppHeart.Toast(context, "Something went wrong.");
                    } else if (initAmount.equals("")) {
                        AppHeart.Toast(context, "Please enter amount");
                    } else if (Long.parseLong(initAmount) < 100 || Long.parseLong(initAmount) > 1000000) {
                        AppHeart.Toast(context, "Amount should be greater than or equal to 100 and less than 1000000");
                    } else {
                        int fmonth = sp_fmonth.getSelectedItemPosition() + 1;
                        int fyear = Integer.parseInt(sp_fyear.getSelectedItem().toString());
                        int tmonth = sp_tmonth.getSelectedItemPosition() + 1;
                        int tyear = Integer.parseInt(sp_tyear.getSelectedItem().toString());
                        if (fyear == tyear && fmonth > tmonth) {
                            AppHeart.Toast(context, "To month should be greater than From month");
                            return;
                        } else if (fyear > tyear) {
                            AppHeart.Toast(context, "To year should be greater than From year");
                            return;
                        } else if (fyear == year && tmonth == month + 1) {
                            AppHeart.Toast(context, "Current month can not be selected");
                            return;
                        } else if (tyear == year && tmonth >= month + 1) {
                            AppHeart.Toast(context, "To month should be less than current month");
                            return;
                        }
                        // An empty withdrawal amount; the SIP bundle never reads it.
                        checkInceptionYear(schemeid,String.valueOf(fmonth),String.valueOf(fyear),String.valueOf(tmonth),String.valueOf(tyear),initAmount,"");
                    }
                }
            }
        });
    }

    /**
     * The placeholders are put back before the call, so a failed JSON parse still leaves "Select
     * Fund" and "Select Scheme" to show.
     */
    public void getFundData() {
        pd.show();
        fund_data.clear();
        fund_data.put("Select Fund", "0");
        scheme_data.clear();
        scheme_data.put("Select Scheme", "0");
        final Map<String, String> map = new HashMap<>();
        map.put("clientid", clientid);

        // Sends the map under the named method to callWS, which answers through onGetResponse or
        // onGetError.
        callWS(context, map, "NCD_ACC_ListAllFund", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    // Each row gives a label in Text and an ID in ID; an empty array adds nothing
                    // after the placeholder.
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            // optString gives an empty string for a missing field, so such a row
                            // maps "" to "" instead of failing.
                            fund_data.put(object.optString("Text"), object.optString("ID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three spinners get fresh adapters: funds from the reply, the fixed natures,
                // and schemes holding only the placeholder.
                setdata(0);
                // Natures are a fixed list set here, not loaded from the server, and they are
                // filled only after the fund reply arrives.
                nature_data.clear();
                nature_data.put("Equity", "1");
                nature_data.put("Hybrid", "2");
                nature_data.put("Commodity", "4");
                setdata(1);
                setdata(2);
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Takes its IDs as parameters, which the callers have just copied from the spinners.
     */
    public void getSchemeData(String fundid, String natureid) {
        pd.show();
        // Reset before the call so the list never mixes schemes from an earlier fund or nature.
        scheme_data.clear();
        scheme_data.put("Select Scheme", "0");

        final Map<String, String> map = new HashMap<>();
        map.put("fundid", fundid);
        map.put("natureid", natureid);

        callWS(context, map, "NCD_ACC_GetMultCalcEqSchemesByNature", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            scheme_data.put(object.optString("Text"), object.optString("ID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is rebuilt and the selection put on the placeholder, so no scheme
                // from the old list stays chosen.
                setdata(2);
                sp_scheme.setSelection(0);
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * A successful parse also replaces the adapters of all four month and year spinners, so any
     * period already chosen goes back to the first entries.
     */
    public void getInceptionDate(String schemeid) {
        pd.show();
        final Map<String, String> map = new HashMap<>();
        map.put("schemeid", schemeid);
        callWS(context, map, "NCD_GetInceptionDate", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                pd.dismiss();
                try {
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // With several rows, the NDATE of the last one is kept.
                            inc_date = object.optString("NDATE");
                        }
                    }

                    // Shown before the date is parsed, so the period spinners are visible even
                    // when the parse then fails.
                    date_lay.setVisibility(View.VISIBLE);

                    // NDATE is split on spaces and its third part read as the year; a missing
                    // date or one with fewer than three parts is caught below, before the
                    // spinners are filled.
                    int min_year = Integer.parseInt(inc_date.split(" ")[2]);

                    // The twelve entries line up with positions 0 to 11, which the Calculate code
                    // turns into months 1 to 12.
                    ArrayList<String> arr_mnth = new ArrayList<>();
                    arr_mnth.add("Jan");
                    arr_mnth.add("Feb");
                    arr_mnth.add("Mar");
                    arr_mnth.add("Apr");
                    arr_mnth.add("May");
                    arr_mnth.add("Jun");
                    arr_mnth.add("Jul");
                    arr_mnth.add("Aug");
                    arr_mnth.add("Sep");
                    arr_mnth.add("Oct");
                    arr_mnth.add("Nov");
                    arr_mnth.add("Dec");

                    sp_fmonth.setAdapter(AppHeart.spinnerAdapter(context, arr_mnth));
                    sp_tmonth.setAdapter(AppHeart.spinnerAdapter(context, arr_mnth));

                    ArrayList<String> arr_year = new ArrayList<>();
                    // One entry for each year from inception to the current year, both included: a
                    // scheme begun three years ago gives four years.
                    for (int i = min_year; i <= year; i++) {
                        arr_year.add(String.valueOf(i));
                    }

                    sp_fyear.setAdapter(AppHeart.spinnerAdapter(context, arr_year));
                    sp_tyear.setAdapter(AppHeart.spinnerAdapter(context, arr_year));

                } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the field then shows the previous scheme's
                // date, an empty string or the text received.
                etIncDate.setText(inc_date);
            }

            @Override
            public void onGetError(String error) {
                pd.dismiss();
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Sends only the scheme and From month and year; the other values are held by the callback for
     * the bundle.
     */
    public void checkInceptionYear(final String schemeid, final String fmonth, final String fyear, final String tmonth, final String tyear, final String amount, final String with_amount) {

        pd.show();
        final Map<String, String> map = new HashMap<>();
        map.put("schemeid", schemeid);
        map.put("fmonth", fmonth);
        map.put("fyear", fyear);

        callWS(context, map, "NCD_SWPCalc_Checkfrommonth", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    pd.dismiss();
                    JSONArray jsonArray = AppHeart.parseIT(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Result "1" means the server refused the From month; any other value
                            // opens the detail screen.
                            if (object.optString("Result").equals("1")) {
                                AppHeart.Toast(context, "From month should be greater than inception month");
                            } else {
                                // The detail activities read these keys; amounts and period parts
                                // are all passed as strings.
                                Bundle bundle = new Bundle();
                                bundle.putString("fmonth", fmonth);
                                bundle.putString("fyear", fyear);
                                bundle.putString("tmonth", tmonth);
                                bundle.putString("tyear", tyear);
                                bundle.putString("schemeid", schemeid);
                                bundle.putString("amount", amount);
                                // The scheme name is read from the spinner when the reply arrives,
                                // not when Calculate was pressed.
                                bundle.putString("scheme_name", sp_scheme.getSelectedItem().toString());
                                // SWP adds the withdrawal amount and opens SWPTrackerDtl; SIP
                                // opens SIPTrackerDtl without it.
                                if (isSWP) {
                                    bundle.putString("with_amount", with_amount);
                                    startActivity(new Intent(context, SWPTrackerDtl.class).putExtras(bundle));

                                } else {
                                    startActivity(new Intent(context, SIPTrackerDtl.class).putExtras(bundle));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetError(String error) {
                // The error only toasts; the selections stay as they were so the user can press
                // Calculate again.
                AppHeart.Toast(context, "Something went wrong.");
                pd.dismiss();
            }
        });
    }

    /**
     * 0 is the fund spinner, 1 the nature spinner and 2 the scheme spinner. Labels are copied in
     * the map's insertion order, an empty map leaves that spinner's adapter as it was, and other
     * values do nothing.
     */
    public void setdata(int select) {
        ArrayList<String> list = new ArrayList<>();
        switch (select) {
            case 0:
                if (fund_data.size() > 0) {
                    Iterator keysIt = fund_data.keySet().iterator();
                    while (keysIt.hasNext()) {
                        list.add(String.valueOf(keysIt.next()));
                    }
                    sp_fund.setAdapter(AppHeart.spinnerAdapter(context, list));
                }
                break;
            case 1:
                if (nature_data.size() > 0) {
                    Iterator keysIt = nature_data.keySet().iterator();
                    while (keysIt.hasNext()) {
                        list.add(String.valueOf(keysIt.next()));
                    }
                    sp_nature.setAdapter(AppHeart.spinnerAdapter(context, list));
                }
                break;
            case 2:
                if (scheme_data.size() > 0) {
                    Iterator keysIt = scheme_data.keySet().iterator();
                    while (keysIt.hasNext()) {
                        list.add(String.valueOf(keysIt.next()));
                    }
                    sp_scheme.setAdapter(AppHeart.spinnerAdapter(context, list));
                }
                break;
        }
    }

    /**
     * Reads today from the device clock; from now on the year range and the current-month checks
     * use these values.
     */
    public void setDate(){
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
