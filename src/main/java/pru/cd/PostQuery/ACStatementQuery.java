/*
 * Collects the choices for an emailed account-statement query and sends it to a web service.
 * Spinner data loads as a chain of `callWS` requests: subgroups (role "0" only), then clients,
 * then funds, then folios. Each response fills a LinkedHashMap from display name to id, and
 * `setdata` turns that map into a spinner adapter before starting the next request. Spinner
 * selections re-run the later steps of the chain, and `getClientID` turns the current selections
 * back into ids. Submit checks the email and the optional date range, then posts the query. Submit
 * only acts after a non-empty fund list has arrived.
 */
package pru.cd.PostQuery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;
import pru.util.onResponse;

public class ACStatementQuery extends BaseActivity {

    private LinearLayout layClient, date_lay, laySubgrp, llFund;
    private EditText etEmail, date_from, date_to;
    private Spinner spFund, spSubgrp, spClient, spFolio;
    private CardView btnSubmit;
    private SwitchCompat switch_filter;
    private ShapeGenerator shapeGenerator;
    private Context context;

    private TextView client_name;

    /**
     * Public and static, so these values are shared by every instance of the activity and outlive
     * it. They hold the chosen dates as yyyy/MM/dd, but the submitted request reads the text
     * fields instead.
     */
    public static String enddate = "", startdate = "";

    /**
     * Set once in `setDate` and never moved afterwards, so the "from" picker always opens on the
     * moment captured when the activity was created.
     */
    Calendar calendar;
    /**
     * `fpd` is built fresh for every "from" request. `tpd` exists only after a "from" date has
     * been set, because `fDateListener` creates it.
     */
    DatePickerDialog fpd, tpd;

    /**
     * `clientid` is overwritten by several callbacks: subgroup selection, `setdata(0)`, and the
     * first row of the client response. It is the id sent to the client-list request. `roleID`
     * decides the subgroup step and which insert method is called.
     */
    String clientid = "", roleID = "";

    /**
     * Becomes true only when the fund request returns at least one row, and false when it returns
     * none. While false, taps on Submit do nothing.
     */
    private boolean isSubmitEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_state_query);
        context = this;
        init();
        // `setDate` must run before any picker is requested, because `onCreateDialog` reads
        // `calendar`, which is null until then.
        setDate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs each time the window regains focus, not only the first time, so the dropdown
            // widths are re-applied to all four spinners.
            AppHeart.setDropDownWidth(new Spinner[]{spSubgrp, spClient, spFolio, spFund});
        }
    }

    private void init() {

        AppHeart.toolbarPatch(this);
        spSubgrp = findViewById(R.id.sp_subgrp);
        spClient = findViewById(R.id.sp_client);
        spFund = findViewById(R.id.sp_fund);
        spFolio = findViewById(R.id.sp_folio);
        etEmail = findViewById(R.id.etEmail);
        date_lay = findViewById(R.id.date_lay);
        llFund = findViewById(R.id.llFund);
        date_to = findViewById(R.id.date_to);
        date_from = findViewById(R.id.date_from);
        laySubgrp = findViewById(R.id.lay_subgrp);
        layClient = findViewById(R.id.lay_client);
        client_name = findViewById(R.id.client_name);
        btnSubmit = findViewById(R.id.btnSubmit);
        switch_filter = findViewById(R.id.switch_filter);

        shapeGenerator=new ShapeGenerator();

        // Turning the filter off also clears both date fields, so a later submit sends empty
        // `fdate` and `tdate` values and the "both dates" check is skipped.
        switch_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    date_lay.setVisibility(View.VISIBLE);
                } else {
                    date_lay.setVisibility(View.GONE);
                    date_from.setText("");
                    date_to.setText("");
                }
            }
        });

        // The email field starts with the stored user email but stays editable. Submit validates
        // whatever text is in it.
        etEmail.setText(USerSingleTon.getInstance().getStr_EMAIL());

        Drawable d = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.CALENDAR)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize()
                .build();
        date_from.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        date_to.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

        date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 999 and 1000 are matched in `onCreateDialog`: 999 opens the "from" picker, 1000
                // the "to" picker.
                showDialog(999);
            }
        });

        date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1000);
            }
        });

        client_name.setText(USerSingleTon.getInstance().getStr_CLIENTNAME());

        spSubgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the subgroup id by the trimmed text of the selected row view, then
                // reloads clients for that subgroup. The clients response in turn reloads funds
                // and folios.
                clientid = subgroup_data.get(((TextView) view).getText().toString().trim());
                callNCD_GetCLBySGForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any client change refetches funds. `getClientID` reads the new selection there.
                callNCD_QM_GetAMCByClientForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spFund.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any fund change refetches folios for the current client and fund.
                callNCD_QM_ListFolioByClFundForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty email, email not
                // matching the platform pattern, then, only with the filter on, a missing "from"
                // or "to" date, then no folio loaded for the chosen fund.
                if (isSubmitEnable) {
                    if (etEmail.getText().toString().isEmpty()) {
                        AppHeart.Toast(context, "Please enter email address.");
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
                        AppHeart.Toast(context, "Please enter valid email address.");
                    } else if (switch_filter.isChecked() && (date_from.getText().toString().trim().isEmpty() ||
                            date_to.getText().toString().trim().isEmpty())) {
                        AppHeart.Toast(context, "Please enter both dates.");
                    } else if (folio_data.isEmpty()) {
                        AppHeart.Toast(context, "No Folio Found");
                    } else {
                        callNCD_QM_EQueryInsertCCDForApp();
                    }
                }
            }
        });

        roleID = USerSingleTon.getInstance().getStr_RoleId();
        // Role "0" starts the chain at subgroups. Other roles hide the subgroup row and start at
        // the client list, using the broker client id in place of a subgroup id.
        if (roleID.equalsIgnoreCase("0")) {
            callNCD_GetSGByBrokerIdForApp();
        } else {
            laySubgrp.setVisibility(View.GONE);
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();
            callNCD_GetCLBySGForApp();
        }
    }

    /**
     * The defaults are replaced by the current date in `setDate`. `fDateListener` later writes a
     * 1-based month here, but `onCreateDialog` reloads all three from `calendar` before each use.
     */
    private int year = 2000, month = 0, day = 1;

    public void setDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The "from" picker is rebuilt on every request and opens on the date captured in
        // `setDate`, not on any earlier choice.
        if (id == 999) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            fpd = new DatePickerDialog(context, R.style.DialogTheme, fDateListener, year, month, day);
            fpd.show();
        } else if (id == 1000) {
            // The "to" picker is only prepared once a "from" date has been chosen. `tpd` is created
            // by `fDateListener` with its minimum set to the chosen "from" date; a "from" text
            // restored after the activity was recreated has no picker, so it is picked again.
            if (date_from.getText().toString().length() > 0 && tpd != null) {
                tpd.show();
            } else {
                AppHeart.Toast(context, "Please select From Date first");
            }
        }


        return null;
    }

    DatePickerDialog.OnDateSetListener fDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            final Integer thisYear = selectedYear;
            final Integer thisMonth = selectedMonth + 1;
            final Integer thisDay = selectedDay;

            String month_str = "";
            String day_str = "";

            if (thisMonth < 10) {
                month_str = "0" + thisMonth;
            } else {
                month_str = thisMonth.toString();
            }

            if (thisDay < 10) {
                day_str = "0" + thisDay;
            } else {
                day_str = thisDay.toString();
            }

            // These fields now hold a 1-based month, unlike the 0-based month the picker uses.
            month = thisMonth;
            day = thisDay;

            // Month index 2 and day 5 become "03" and "05". `startdate` is stored as year/03/05,
            // while the field shows 03/05/year. Clearing the "to" field makes the user pick an end
            // date again after changing the start.
            startdate = thisYear.toString() + "/" + month_str + "/" + day_str;
            String dt = month_str + "/" + day_str + "/" + thisYear.toString();

            date_from.setText(dt);
            date_to.setText("");

            tpd = new DatePickerDialog(context, R.style.DialogTheme, tDateListener, selectedYear, selectedMonth, selectedDay);
            Calendar fromDate = Calendar.getInstance();
            fromDate.set(selectedYear, selectedMonth, selectedDay);
            // `Calendar.set` keeps the current time of day, so the minimum is moved back one
            // second to make sure the chosen "from" day itself can still be picked.
            tpd.getDatePicker().setMinDate(fromDate.getTime().getTime() - 1000);
            tpd.setTitle("");
        }
    };

    private DatePickerDialog.OnDateSetListener tDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            final Integer thisYear = selectedYear;
            final Integer thisMonth = selectedMonth + 1;
            final Integer thisDay = selectedDay;

            String month_str = "";
            String day_str = "";

            if (thisMonth < 10) {
                month_str = "0" + thisMonth;
            } else {
                month_str = thisMonth.toString();
            }

            if (thisDay < 10) {
                day_str = "0" + thisDay;
            } else {
                day_str = thisDay.toString();
            }

            // Uses the same zero padding as the "from" listener. `enddate` keeps the year-first
            // form, while the field shows month/day/year.
            enddate = thisYear.toString() + "/" + month_str + "/" + day_str;
            String dt;
            dt = month_str + "/" + day_str + "/" + thisYear.toString();

            date_to.setText(dt);
        }
    };

    /**
     * Each map is keyed by display name and keeps insertion order, so spinner rows keep the
     * server's order. A repeated name overwrites the earlier id under the same key, so it shows
     * only once.
     */
    LinkedHashMap<String, String> subgroup_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> client_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> fund_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> folio_data = new LinkedHashMap<>();
    /**
     * Holds the "No Fund Found" alert once it has been built. It is never reset, so
     * `generateAlert` shows at most one alert per activity instance.
     */
    AlertDialog dialog = null;

    /**
     * Clears the old subgroups before the request. On a response, `setdata(0)` runs even if
     * parsing threw part-way through. On an error only a toast appears and the chain stops here.
     */
    public void callNCD_GetSGByBrokerIdForApp() {
        subgroup_data.clear();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());

        callWS(context, paramsMap, "NCD_GetSGByBrokerIdForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray parentArr = AppHeart.parseIT(response);
                    if (parentArr.length() > 0) {
                        for (int i = 0; i < parentArr.length(); i++) {
                            JSONObject jo = parentArr.getJSONObject(i);
                            subgroup_data.put(jo.optString("CLIENTNAME"), jo.optString("CLIENTID"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("clientid", clientid);

        callWS(context, paramsMap, "NCD_GetCLBySGForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray parentArr = AppHeart.parseIT(response);
                    if (parentArr.length() > 0) {
                        // Inserted first so that "Select All" is the top spinner row. It maps to
                        // the broker client id, which `getClientID` replaces with the subgroup id
                        // for role "0".
                        client_data.put("Select All", USerSingleTon.getInstance().getStr_BrokerCID());
                        for (int i = 0; i < parentArr.length(); i++) {
                            JSONObject jo = parentArr.getJSONObject(i);
                            client_data.put(jo.optString("CLIENTNAME"), jo.optString("CLIENTID"));
                            if (i == 0) {
                                // The first real client's id replaces `clientid`. The spinner
                                // itself still starts on "Select All".
                                clientid = jo.optString("CLIENTID");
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

    public void callNCD_QM_GetAMCByClientForApp() {
        fund_data.clear();

        Map<String, String> paramsMap = new HashMap<>();
        // The id comes from the spinner selections through `getClientID`, not from the `clientid`
        // field.
        paramsMap.put("clientid", getClientID());

        callWS(context, paramsMap, "NCD_QM_GetAMCByClientForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray parentArr = AppHeart.parseIT(response);
                    if (parentArr.length() > 0) {
                        // A non-empty fund list shows the fund row and enables Submit. An empty
                        // one hides the row, disables Submit and raises the one-time alert, and
                        // `setdata(2)` then leaves the fund and folio spinners unchanged.
                        llFund.setVisibility(View.VISIBLE);
                        isSubmitEnable = true;
                        for (int i = 0; i < parentArr.length(); i++) {
                            JSONObject jo = parentArr.getJSONObject(i);
                            fund_data.put(jo.optString("Text"), jo.optString("Id"));
                        }
                    } else {
                        isSubmitEnable = false;
                        llFund.setVisibility(View.GONE);
                        generateAlert();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setdata(2);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void callNCD_QM_ListFolioByClFundForApp() {
        folio_data.clear();
        Map<String, String> paramsMap = new HashMap<>();
        // Role "2" sends "0" as the broker client id. Every other role sends the stored broker
        // client id.
        paramsMap.put("brokercid", USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("2") ? "0" : USerSingleTon.getInstance().getStr_BrokerCID());
        paramsMap.put("clientid", getClientID());
        // With no funds loaded the request sends "0" as the fund id instead of reading the fund
        // spinner.
        paramsMap.put("amc", fund_data.size() > 0 ? fund_data.get(spFund.getSelectedItem().toString().trim()) : "0");

        callWS(context, paramsMap, "NCD_QM_ListFolioByClFundForApp", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray parentArr = AppHeart.parseIT(response);
                    if (parentArr.length() > 0) {
                        // Folios are stored only when the first row's ID is non-blank. Otherwise
                        // `folio_data` stays empty and `setdata(3)` leaves the folio spinner as it
                        // was.
                        if (parentArr.length() > 0 && parentArr.getJSONObject(0).optString("ID").trim().length() > 0) {
                            for (int i = 0; i < parentArr.length(); i++) {
                                JSONObject jo = parentArr.getJSONObject(i);
                                folio_data.put(jo.optString("TEXT"), jo.optString("ID"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setdata(3);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    public void callNCD_QM_EQueryInsertCCDForApp() {
        Map<String, String> paramsMap = new HashMap<>();
        // Role "0" always submits under the broker client id, whatever client is selected. Other
        // roles submit the id worked out from the current spinner selections.
        paramsMap.put("clientid", roleID.equals("0") ? USerSingleTon.getInstance().getStr_BrokerCID() : getClientID());
        paramsMap.put("amc", fund_data.get(spFund.getSelectedItem().toString().trim()));
        paramsMap.put("foliono", folio_data.get(spFolio.getSelectedItem().toString().trim()));
        // The report type follows the date filter switch.
        paramsMap.put("type", switch_filter.isChecked() ? "PW" : "SI");
        // The dates are sent as shown in the fields (month/day/year, or empty when the filter is
        // off), not from `startdate` or `enddate`.
        paramsMap.put("fdate", date_from.getText().toString().trim());
        paramsMap.put("tdate", date_to.getText().toString().trim());
        paramsMap.put("email", etEmail.getText().toString().trim());

        // Role "0" posts to a different insert method with the same parameters.
        String methodName = roleID.equalsIgnoreCase("0") ? "NCD_QM_EQueryInsertDCDForApp" : "NCD_QM_EQueryInsertCCDForApp";
        callWS(context, paramsMap, methodName, new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONArray parentArr = AppHeart.parseIT(response);
                    if (parentArr != null && parentArr.length() > 0) {
                        // IsExists "0" means a new query was stored. Any other value is shown as
                        // an existing query. Both messages include the QueryId from the first row.
                        if (parentArr.length() > 0 && parentArr.getJSONObject(0).optString("IsExists").trim().equalsIgnoreCase("0")) {
                            AppHeart.Toast(context, "Query submitted successfully. Query Id: " + parentArr.getJSONObject(0).optString("QueryId"));
                        } else {
                            AppHeart.Toast(context, "This Query already exists.Query Id " + parentArr.getJSONObject(0).optString("QueryId") + ". Please wait for CustomerCare Reply.");
                        }
                    }
                } catch (JSONException e) {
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
     * Fills spinner `code` (0 subgroup, 1 client, 2 fund, 3 folio) from its map's keys in
     * insertion order. For 0 to 2 it then starts the next request, so one subgroup response drives
     * the whole chain down to folios. An empty map leaves that spinner alone and stops the chain.
     */
    public void setdata(int code) {
        ArrayList<String> tempList = new ArrayList<>();
        tempList.clear();
        switch (code) {
            case 0:
                if (subgroup_data.size() > 0) {
                    Iterator<String> iterator = subgroup_data.keySet().iterator();
                    while (iterator.hasNext()) {
                        tempList.add(String.valueOf(iterator.next()));
                    }
                    spSubgrp.setAdapter(AppHeart.spinnerAdapter(context, tempList));
                    // Reads the subgroup now selected on the new adapter, normally the first row,
                    // so the client request has a matching id.
                    clientid = subgroup_data.get(spSubgrp.getSelectedItem());
                    callNCD_GetCLBySGForApp();
                }
                break;
            case 1:
                if (client_data.size() > 0) {
                    Iterator<String> iterator = client_data.keySet().iterator();
                    while (iterator.hasNext()) {
                        tempList.add(String.valueOf(iterator.next()));
                    }
                    spClient.setAdapter(AppHeart.spinnerAdapter(context, tempList));
                    // Funds are requested right after clients are shown, so `getClientID` sees the
                    // new adapter's selection.
                    callNCD_QM_GetAMCByClientForApp();
                }
                break;
            case 2:
                if (fund_data.size() > 0) {
                    Iterator<String> iterator = fund_data.keySet().iterator();
                    while (iterator.hasNext()) {
                        tempList.add(String.valueOf(iterator.next()));
                    }
                    spFund.setAdapter(AppHeart.spinnerAdapter(context, tempList));
                    // Folios are requested for the first fund of the new list.
                    callNCD_QM_ListFolioByClFundForApp();
                }
                break;
            case 3:
                if (folio_data.size() > 0) {
                    Iterator<String> iterator = folio_data.keySet().iterator();
                    while (iterator.hasNext()) {
                        tempList.add(String.valueOf(iterator.next()));
                    }
                    spFolio.setAdapter(AppHeart.spinnerAdapter(context, tempList));
                }
                break;
        }
    }

    /**
     * Maps the "Select All" row (any case) to the selected subgroup's id for role "0", or to the
     * broker client id for other roles. Any other row maps to its client id. A name missing from
     * `client_data` gives null.
     */
    public String getClientID() {
        String clientid;
        if (USerSingleTon.getInstance().getStr_RoleId().equalsIgnoreCase("0")) {
            clientid = spClient.getSelectedItem().toString().equalsIgnoreCase("select all") ?
                    subgroup_data.get(spSubgrp.getSelectedItem()) : client_data.get(spClient.getSelectedItem());
        } else {
            clientid = spClient.getSelectedItem().toString().equalsIgnoreCase("select all") ?
                    USerSingleTon.getInstance().getStr_BrokerCID() : client_data.get(spClient.getSelectedItem());
        }
        return clientid;
    }

    public void generateAlert() {
        // Later empty fund responses still hide the fund row and disable Submit, but no new alert
        // is built.
        if (dialog != null) {
            return;
        }
        Drawable d = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize()
                .build();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(d);
        builder.setTitle("Alert");
        builder.setMessage("No Fund Found");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
