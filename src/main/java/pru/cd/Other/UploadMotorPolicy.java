/*
 * Runs a screen where a user picks a subgroup and a client, attaches images or PDFs from the
 * camera, gallery or file picker along with a renewal date, and uploads them to a server one after
 * another. A switch toggles between this upload view and a date-range view that fetches earlier
 * uploads and lists them in a full-screen dialog with buttons that open each file. Client lists
 * come from web-service calls, one feeding the next: subgroups, then clients of the chosen
 * subgroup. Picked files go through onActivityResult, which checks the type and size, adds each
 * one to selectedFiles and adds a matching row to added_files. Submit starts UploadIT at file_pos,
 * and each finished upload starts the next until the queue is empty and resetAll clears the form.
 */
package pru.cd.Other;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.gun0912.tedpermission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.constant.FilePath;
import pru.constant.HttpFileUpload;
import pru.util.AppHeart;
import pru.util.CommonMethods;
import pru.util.ShapeGenerator;
import pru.util.onResponse;

/**
 * Keeps all of the screen's state in instance fields. selectedFiles, added_files and file_pos must
 * stay aligned, and clientid and dialog are shared by the callbacks below.
 */
public class UploadMotorPolicy extends BaseActivity {

    /**
     * added_files holds one row per entry in selectedFiles, and the row at index i always
     * describes selectedFiles.get(i).
     */
    private LinearLayout laySubgrp, layClient, added_files, lay_renewal_date, date_lay, ll_buttons;
    private Spinner spSubgrp, spClient;
    private Context context;
    private EditText date_from, date_to, renewal_date;
    private ShapeGenerator shapeGenerator;
    private CardView btnSubmit, btnShow, btnUpload;
    private TextView client_name;
    private SwitchCompat switch_filter;
    /**
     * clientid is overwritten by a subgroup choice, then by the first client returned from the
     * client lookup. Uploads send the chosen client from getClientID instead.
     */
    String clientid = "", roleID = "";
    /**
     * Sent as the mode parameter of the records lookup. The switch sets it to "1" when checked and
     * "2" when unchecked.
     */
    String mode = "2";
    private boolean isSubmitEnable = true, isGallery, isCameraGrant;
    Calendar calendar;
    /**
     * These start as placeholders; setDate replaces them with today's values before init reads
     * them. month is zero-based, as in Calendar.
     */
    private int year = 2000, month = 0, day = 1;
    String renew_date = "";
    DatePickerDialog fpd, tpd, rpd;
    /**
     * Before API 24, fileUri is set before the camera is launched and read back by request code
     * 999. new_uri receives the MediaStore entry written by getImageUri.
     */
    Uri fileUri, new_uri;
    /**
     * Both are stored as year/month/day with zero padding, unlike the month/day/year text shown in
     * the fields.
     */
    public static String startdate = "", enddate = "";
    /**
     * Holds a "file:" URI string of the photo target made by createImageFile. On API 24 and above,
     * onActivityResult parses it to find the captured image.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setDate and init, because init looks up every view by id.
        setContentView(R.layout.upload_motor_policy);
        context = this;
        // setDate must run first, since init writes year, month and day into the date fields.
        setDate();
        init();
    }

    /**
     * Binds views and wires every listener. At the end it starts the client-list lookup that
     * matches the user's role.
     */
    private void init() {

        AppHeart.toolbarPatch(this);

        spSubgrp = findViewById(R.id.sp_subgrp);
        spClient = findViewById(R.id.sp_client);
        date_lay = findViewById(R.id.date_lay);
        date_to = findViewById(R.id.date_to);
        date_from = findViewById(R.id.date_from);
        renewal_date = findViewById(R.id.renewal_date);
        laySubgrp = findViewById(R.id.lay_subgrp);
        layClient = findViewById(R.id.lay_client);
        added_files = findViewById(R.id.added_files);
        client_name = findViewById(R.id.client_name);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnShow = findViewById(R.id.btnShow);
        btnUpload = findViewById(R.id.btnUpload);
        switch_filter = findViewById(R.id.switch_filter);
        lay_renewal_date = findViewById(R.id.lay_renewal_date);
        ll_buttons = findViewById(R.id.ll_buttons);

        // The screen opens in the upload layout, with the renewal date shown and the date range
        // and Show button hidden.
        lay_renewal_date.setVisibility(View.VISIBLE);
        date_lay.setVisibility(View.GONE);
        btnShow.setVisibility(View.GONE);

        shapeGenerator = new ShapeGenerator();

        // Both branches clear added_files and selectedFiles together, so no row is left pointing
        // at a file from the other mode.
        switch_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    date_lay.setVisibility(View.GONE);
                    btnShow.setVisibility(View.GONE);
                    mode = "1";
                    lay_renewal_date.setVisibility(View.VISIBLE);
                    ll_buttons.setVisibility(View.VISIBLE);
                    added_files.removeAllViews();
                    selectedFiles.clear();
                } else {
                    date_lay.setVisibility(View.VISIBLE);
                    btnShow.setVisibility(View.VISIBLE);
                    // Fills the range fields from the stored fields without zero padding. A month
                    // field of 0 shows as 1, and a day of 5 shows as 5, not 05.
                    date_from.setText((month + 1) + "/" + day + "/" + year);
                    date_to.setText((month + 1) + "/" + day + "/" + year);
                    mode = "2";
                    lay_renewal_date.setVisibility(View.GONE);
                    ll_buttons.setVisibility(View.GONE);
                    added_files.removeAllViews();
                    selectedFiles.clear();
                }
            }
        });

        // Builds one calendar icon and places it at the end of all three date fields, marking them
        // as pickers and not typed input.
        Drawable drawable = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.CALENDAR).setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize().build();
        date_from.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        date_to.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        renewal_date.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        date_from.setText((month + 1) + "/" + day + "/" + year);
        date_to.setText((month + 1) + "/" + day + "/" + year);
        date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids 999, 1000 and 1001 are routed by onCreateDialog to the from, to and
                // renewal pickers.
                showDialog(999);
            }
        });
        date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1000);
            }
        });
        renewal_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1001);
            }
        });
        client_name.setText(USerSingleTon.getInstance().getStr_CLIENTNAME());

        // The selected row's text is the key into subgroup_data, so the spinner must show the
        // map's keys exactly. A subgroup change reloads the client list with the new id.
        spSubgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String item = ((TextView) view).getText().toString().trim();
                // A text that is not a key makes get return null, and that null is sent as the
                // clientid parameter.
                clientid = subgroup_data.get(item);
                callNCD_GetCLBySGForApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Choosing a client needs nothing here: uploadFiles reads the choice through getClientID.
        spClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateAlert();
            }
        });

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRecords();
            }
        });

        // Submit needs a non-blank renewal date and at least one queued file. It starts the upload
        // chain at file_pos, which is 0 at first and after every resetAll.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(renewal_date.getText().toString().trim().length()==0)
                {
                    AppHeart.Toast(context,"Please select renewal date");
                }
                else {
                    if(selectedFiles.size()>0) {
                        uploadFiles(file_pos);
                    }
                    else{
                        AppHeart.Toast(context,"Please select file to upload");
                    }
                }
            }
        });

        // Role "0" loads subgroups first, and that call goes on to load clients. Every other role
        // hides the subgroup row and looks up clients directly by the broker id.
        roleID = USerSingleTon.getInstance().getStr_RoleId();
        if (roleID.equalsIgnoreCase("0")) {
            callNCD_GetSGByBrokerIdForApp();
        } else {
            laySubgrp.setVisibility(View.GONE);
            clientid = USerSingleTon.getInstance().getStr_BrokerCID();
            callNCD_GetCLBySGForApp();
        }
    }

    /**
     * Runs each time the window gains focus, so the drop-down widths are set once the spinners
     * have been laid out.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppHeart.setDropDownWidth(new Spinner[]{spClient, spSubgrp});
        }
    }

    /**
     * Keeps calendar at the moment the screen was created. onCreateDialog reuses it, so pickers
     * reopen on that day and not on the current time.
     */
    public void setDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Because this always returns null, the Activity never caches a dialog for these ids, and each
     * showDialog call builds and shows a new picker.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // The from picker always resets the stored fields to the creation-day values, dropping any
        // earlier pick.
        if (id == 999) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            fpd = new DatePickerDialog(context, R.style.DialogTheme, fDateListener, year, month, day);
            fpd.show();
        } else if (id == 1000) {
            // The to picker opens only once the from field has text, and it starts on the current
            // year, month and day fields.
            if (date_from.getText().toString().length() > 0) {
                tpd = new DatePickerDialog(context, R.style.DialogTheme, tDateListener, year, month, day);
                tpd.show();
            } else {
                AppHeart.Toast(context, "Please select To Date first");
            }
        } else if (id == 1001) {
            // Saves the renewal text as it was before the picker opens.
            renew_date = renewal_date.getText().toString().trim();
            rpd = new DatePickerDialog(context, R.style.DialogTheme, rDateListener, year, month, day);
            rpd.show();
        }
        return null;
    }

    /**
     * Writes the picked start date in two formats: zero-padded month/day/year for display and
     * year/month/day into startdate. For example, a picker month of 2 and a day of 7 become "03"
     * and "07". It also clears the to field, so the end date has to be picked again after every
     * start change.
     */
    DatePickerDialog.OnDateSetListener fDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Integer yr = year, mon = (month + 1), d = day;
            String mo = "", da = "", year_ = "";
            if (mon.intValue() < 10) {
                mo = "0" + mon;
            } else {
                mo = mon.toString();
            }
            if (d.intValue() < 10) {
                da = "0" + d;
            } else {
                da = d.toString();
            }
            year_ = yr.toString();
            UploadMotorPolicy.this.month = month;
            UploadMotorPolicy.this.day = d;
            startdate = year_ + "/" + mo + "/" + da;
            date_from.setText(mo + "/" + da + "/" + year_);
            date_to.setText("");
            // Builds a to picker that cannot go earlier than the picked start date.
            tpd = new DatePickerDialog(context, R.style.DialogTheme, tDateListener, year, month, day);
            Calendar min_date_c = Calendar.getInstance();
            min_date_c.set(year, month, day);

            // min_date_c keeps the current time of day, so the limit is set one second before that
            // moment. This keeps the picked day itself selectable.
            tpd.getDatePicker().setMinDate(min_date_c.getTime().getTime() - 1000);

            tpd.setTitle("");
        }
    };

    /**
     * Uses the same zero padding as the from listener and saves the end date in year/month/day
     * form in enddate.
     */
    private DatePickerDialog.OnDateSetListener tDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Integer yr = year, mon = (month + 1), d = day;
            String mo = "", da = "", year_ = "";
            if (mon.intValue() < 10) {
                mo = "0" + mon;
            } else {
                mo = mon.toString();
            }
            if (d.intValue() < 10) {
                da = "0" + d;
            } else {
                da = d.toString();
            }
            year_ = yr.toString();
            enddate = year_ + "/" + mo + "/" + da;
            date_to.setText(mo + "/" + da + "/" + year_);
        }
    };

    /**
     * Only updates the renewal field. That text is what the submit check and uploadFiles read.
     */
    private DatePickerDialog.OnDateSetListener rDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Integer yr = year, mon = (month + 1), d = day;
            String mo = "", da = "", year_ = "";
            if (mon.intValue() < 10) {
                mo = "0" + mon;
            } else {
                mo = mon.toString();
            }
            if (d.intValue() < 10) {
                da = "0" + d;
            } else {
                da = d.toString();
            }
            year_ = yr.toString();
            renewal_date.setText(mo + "/" + da + "/" + year_);
        }
    };

    /**
     * Maps display text to server id. LinkedHashMap keeps the server's order for the spinner, and
     * a repeated TEXT collapses into one entry holding the later ID.
     */
    LinkedHashMap<String, String> subgroup_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> client_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> fund_data = new LinkedHashMap<>();
    LinkedHashMap<String, String> folio_data = new LinkedHashMap<>();
    /**
     * Stored by column: index 0 SubGroup, 1 Client, 2 REFID, 3 TRANDATE, 4 UPLOAD, 5 QUOTATION1, 6
     * QUOTATION2, 7 INSFILENAME. DisplayRecords reads these fixed indices.
     */
    ArrayList<ArrayList<String>> allRecords = new ArrayList<>();


    /**
     * Fetches the subgroups for the logged-in broker and hands them to setdata(0), which fills the
     * spinner and goes on to load clients.
     */
    public void callNCD_GetSGByBrokerIdForApp() {
        // Cleared before the request so an earlier response cannot leave stale entries behind.
        subgroup_data.clear();

        Map<String, String> param = new HashMap<>();
        param.put("groupid", USerSingleTon.getInstance().getStr_BrokerCID());
        param.put("iscommunication", "2");
        param.put("eid", "-1");

        callWS(context, param, "NCD_GetSubGroupUpdatedCRM_PD", new onResponse() {

            @Override
            public void onGetResponse(String respo) {

                JSONArray jArr = null;
                try {
                    jArr = AppHeart.parseIT(respo);

                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobj = jArr.getJSONObject(i);
                            subgroup_data.put(jobj.optString("TEXT"), jobj.optString("ID"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error. setdata(0) does nothing when the map is empty, so
                // the client lookup is then skipped.
                setdata(0);
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Something went wrong.");
            }
        });
    }

    /**
     * Loads the clients for the current clientid and then fills the client spinner.
     */
    public void callNCD_GetCLBySGForApp() {
        client_data.clear();

        Map<String, String> param = new HashMap<>();
        param.put("clientid", clientid);
        param.put("iscommunication", "2");

        callWS(context, param, "NCD_GetClientUpdatedCRM", new onResponse() {

            @Override
            public void onGetResponse(String respo) {

                JSONArray jArr = null;
                try {
                    jArr = AppHeart.parseIT(respo);
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobj = jArr.getJSONObject(i);
                            client_data.put(jobj.optString("TEXT"), jobj.optString("ID"));
                            // The first client's ID replaces clientid.
                            if (i == 0) {
                                clientid = jobj.optString("ID");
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

    /**
     * Turns a map's keys, in insertion order, into spinner items. Case 0 fills the subgroup
     * spinner, case 1 the client spinner, and case 2 only builds the name list from fund_data.
     */
    public void setdata(int select) {
        ArrayList<String> f_names = new ArrayList<>();
        switch (select) {
            case 0:
                if (subgroup_data.size() > 0) {
                    Set<String> set = subgroup_data.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        f_names.add(String.valueOf(iterator.next()));
                    }
                    spSubgrp.setAdapter(AppHeart.spinnerAdapter(context, f_names));
                    // Right after setAdapter, the selected item is the first key, so clientid
                    // becomes the first subgroup's id before clients load. The spinner's listener
                    // usually also fires for this first selection, so the client request can run
                    // twice; each run clears client_data first.
                    clientid = subgroup_data.get(spSubgrp.getSelectedItem());
                    callNCD_GetCLBySGForApp();
                }
                break;
            case 1:
                if (client_data.size() > 0) {
                    Set<String> set = client_data.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        f_names.add(String.valueOf(iterator.next()));
                    }
                    spClient.setAdapter(AppHeart.spinnerAdapter(context, f_names));
                } else {
                    // a sub-group without clients leaves no earlier sub-group's clients to choose
                    spClient.setAdapter(null);
                }
                break;
            case 2:
                if (fund_data.size() > 0) {
                    Set<String> set = fund_data.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        f_names.add(String.valueOf(iterator.next()));
                    }

                }
                break;
        }
    }

    /**
     * Returns the id for the current client choice. A "select all" choice, in any letter case, or
     * no client at all, falls back to the subgroup id for role "0" and to the broker id otherwise. Any other choice
     * is looked up in client_data.
     */
    public String getClientID() {
        String SelectedCLID = "";
        String roleID = USerSingleTon.getInstance().getStr_RoleId();
        if (roleID.equalsIgnoreCase("0")) {
            if (spClient.getSelectedItem() == null || spClient.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                SelectedCLID = subgroup_data.get(spSubgrp.getSelectedItem());
            } else {
                SelectedCLID = client_data.get(spClient.getSelectedItem());
            }
        } else {
            if (spClient.getSelectedItem() == null || spClient.getSelectedItem().toString().equalsIgnoreCase("select all")) {
                SelectedCLID = USerSingleTon.getInstance().getStr_BrokerCID();
            } else {
                SelectedCLID = client_data.get(spClient.getSelectedItem());
            }
        }
        return SelectedCLID;
    }

    /**
     * Asks for earlier uploads between the two date fields, sent as displayed (month/day/year),
     * together with mode. Each JSON field is collected into its own column list.
     */
    public void getRecords() {

        // Cleared first because the columns are only added back when the response has rows.
        allRecords.clear();
        Map<String, String> params = new HashMap<>();
        params.put("brokercid", USerSingleTon.getInstance().getStr_BrokerCID());
        params.put("fdate", date_from.getText().toString().trim());
        params.put("tdate", date_to.getText().toString().trim());
        params.put("mode", mode);

        callWS(context, params, "NCD_GetInsDocUpload", new onResponse() {

            @Override
            public void onGetResponse(String respo) {


                JSONArray jArr = null;
                ArrayList<String> SubGroup = new ArrayList<>();
                ArrayList<String> Client = new ArrayList<>();
                ArrayList<String> REFID = new ArrayList<>();
                ArrayList<String> TRANDATE = new ArrayList<>();
                ArrayList<String> UPLOAD = new ArrayList<>();
                ArrayList<String> QUOTATION1 = new ArrayList<>();
                ArrayList<String> QUOTATION2 = new ArrayList<>();
                ArrayList<String> INSFILENAME = new ArrayList<>();

                try {
                    jArr = AppHeart.parseIT(respo);

                    // The columns are added, and the dialog shown, only for a non-empty response.
                    // Each column list then has one entry per row.
                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jobj = jArr.getJSONObject(i);
                            SubGroup.add(jobj.optString("SubGroup"));
                            Client.add(jobj.optString("Client"));
                            REFID.add(jobj.optString("REFID"));
                            TRANDATE.add(jobj.optString("TRANDATE"));
                            UPLOAD.add(jobj.optString("UPLOAD"));
                            QUOTATION1.add(jobj.optString("QUOTATION1"));
                            QUOTATION2.add(jobj.optString("QUOTATION2"));
                            INSFILENAME.add(jobj.optString("INSFILENAME"));
                        }
                        allRecords.add(SubGroup);
                        allRecords.add(Client);
                        allRecords.add(REFID);
                        allRecords.add(TRANDATE);
                        allRecords.add(UPLOAD);
                        allRecords.add(QUOTATION1);
                        allRecords.add(QUOTATION2);
                        allRecords.add(INSFILENAME);
                        DisplayRecords();
                    } else {
                        AppHeart.Toast(context, "No Records Found");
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
     * Shared by the records dialog and the upload popup. The permission callbacks and
     * onActivityResult test it, and onActivityResult ignores every result while it is still null.
     */
    Dialog dialog = null;
    /**
     * Remembers the last tapped file, with its subfolder, so the write-permission listener can
     * open it once permission is granted.
     */
    String filename = "";
    /**
     * Base address for opening files. Each button adds its own subfolder and the file name.
     */
    String EXTERNAL_URL = "https://www.corp.example/insupload/";

    /**
     * Shows a full-screen dialog with a toolbar count and one row per record. Each row's buttons
     * open the matching quotation or document file through ACTION_VIEW.
     */
    public void DisplayRecords() {

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.upload_policy_records, null);
        dialog.setContentView(view);
        LinearLayout ll_records = view.findViewById(R.id.ll_records);
        View title_lay = view.findViewById(R.id.title_lay);
        Toolbar toolbar = title_lay.findViewById(R.id.toolbar);
        // Makes the dialog's toolbar the activity's support action bar, so the getSupportActionBar
        // calls below set up this toolbar.
        setSupportActionBar(toolbar);
        TextView toolbar_title = title_lay.findViewById(R.id.toolbar_title);
        // Column 0 sets the count, and all columns have the same length because they are filled
        // together.
        toolbar_title.setText("Total Records : " + allRecords.get(0).size());

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        // Rows are inflated without a parent and added to ll_records in server order.
        for (int i = 0; i < allRecords.get(0).size(); i++) {
            View v = getLayoutInflater().inflate(R.layout.upload_policy_row, null);
            TextView txt_clientName = v.findViewById(R.id.txt_clientName);
            TextView refno = v.findViewById(R.id.refno);
            TextView renewal_date = v.findViewById(R.id.renewal_date);
            TextView upload_date = v.findViewById(R.id.upload_date);
            MaterialIconView btnQuot1 = v.findViewById(R.id.btnQuot1);
            MaterialIconView btnQuot2 = v.findViewById(R.id.btnQuot2);
            MaterialIconView btnDownload = v.findViewById(R.id.btnDownload);

            // A quotation button is made visible only when its file name is not an empty string.
            if (!allRecords.get(5).get(i).equals("")) {
                btnQuot1.setVisibility(View.VISIBLE);
            }
            if (!allRecords.get(6).get(i).equals("")) {
                btnQuot2.setVisibility(View.VISIBLE);
            }
            txt_clientName.setText(allRecords.get(1).get(i));
            refno.setText(allRecords.get(2).get(i));
            renewal_date.setText(allRecords.get(3).get(i));
            upload_date.setText(allRecords.get(4).get(i));

            // The final copy lets each click listener read its own row index.
            final int row = i;

            // Opens the first quotation file when write permission is already granted. Otherwise
            // it stores the name in filename and asks for permission, and
            // permissionlistenerWriteStorage then opens it.
            btnQuot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filename = "Quotation/" + allRecords.get(5).get(row);
                    if (AppHeart.checkWriteExternalPermission(context)) {
                        String url = EXTERNAL_URL + filename;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        AppHeart.PermissionDownload(UploadMotorPolicy.this.context, permissionlistenerWriteStorage);
                    }
                }
            });
            btnQuot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filename = "Quotation/" + allRecords.get(6).get(row);
                    if (AppHeart.checkWriteExternalPermission(context)) {
                        String url = EXTERNAL_URL + filename;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        AppHeart.PermissionDownload(UploadMotorPolicy.this.context, permissionlistenerWriteStorage);
                    }
                }
            });
            // The document button reads column 7 and looks in the InsDoc subfolder, not in
            // Quotation.
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filename = "InsDoc/" + allRecords.get(7).get(row);
                    if (AppHeart.checkWriteExternalPermission(context)) {
                        String url = EXTERNAL_URL + filename;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        AppHeart.PermissionDownload(UploadMotorPolicy.this.context, permissionlistenerWriteStorage);
                    }
                }
            });

            ll_records.addView(v);
        }
    }

    /**
     * Used when read permission was missing for the gallery or PDF option. Once granted, it opens
     * the image chooser under request code 1000 or the PDF chooser under 1001, as isGallery says,
     * and closes the popup.
     */
    private PermissionListener permissionlistenerStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {

            Intent intent = new Intent();
            intent.setType(isGallery ? "image/*" : "application/pdf");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select file to upload "), isGallery ? 1000 : 1001);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    /**
     * Opens filename added directly to the base address once permission is granted.
     */
    private PermissionListener permissionlistenerWriteStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            String url = EXTERNAL_URL + filename;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };

    /**
     * Both patterns are used with find on the lowercased name, so they can match anywhere in it,
     * and "." matches any character. For example, "policy.pdf" matches the first pattern.
     */
    Pattern pdf_extensions = Pattern.compile(".pdf");
    Pattern img_extensions = Pattern.compile(".png|.jpg|.jpeg");
    /**
     * The decoded camera bitmap. It is set on the main thread and then written to MediaStore by
     * getImageUri in a background task.
     */
    Bitmap photo = null;
    /**
     * The upload queue. Its order is the upload order and the row order, and the gallery and PDF
     * branches reject a Uri that is already in it.
     */
    ArrayList<Uri> selectedFiles = new ArrayList<>();
    /**
     * Index of the next file to upload. UploadIT advances it and resetAll sets it back to 0.
     */
    int file_pos = 0;

    /**
     * Request codes: 999 camera, 1000 image chooser, 1001 PDF chooser. The split by API level is
     * needed because the camera result comes through different fields: mCurrentPhotoPath on API 24
     * and above, and fileUri on older versions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is handled only when it succeeded and a dialog has been created.
        if (resultCode == RESULT_OK && dialog != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (requestCode == 999 && resultCode == RESULT_OK) {
                    // mCurrentPhotoPath starts with "file:", so getPath on the parsed Uri gives
                    // the absolute path of the captured file.
                    fileUri = Uri.parse(mCurrentPhotoPath);
                    final File file = new File(fileUri.getPath());
                    String file_name = FilePath.getName(context, fileUri);
                    Matcher img_matcher = img_extensions.matcher(file_name.toLowerCase());
                    if (img_matcher.find()) {

                        try {
                            // Loads the full-size bitmap on the main thread, for getImageUri to
                            // save.
                            photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    FileInputStream fstrm = null;

                    try {

                        // Opening a stream checks that the captured file exists. If it is missing,
                        // the method returns and the media scan below is skipped.
                        fstrm = new FileInputStream(file);
                        try {
                            // The compress flag makes sizeValidate measure the compressed copy of
                            // the image, not the raw photo.
                            if (sizeValidate(fileUri, true)) {
                                selectedFiles.add(fileUri);
                                // Copies the bitmap into MediaStore off the main thread, then adds
                                // a row named after the new entry.
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        pd.show();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {

                                        new_uri = getImageUri(context, photo);

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        pd.dismiss();
                                        // size() - 1 is the index of the file just added to the
                                        // queue, so the new row's tag matches its position.
                                        inflateFileRow(FilePath.getName(context, (new_uri)), false, selectedFiles.size() - 1);

                                    }
                                }.execute();
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    } catch (FileNotFoundException e) {
                        return;
                    }

                    // Asks the media scanner to index the captured photo so gallery apps can see
                    // it.
                    MediaScannerConnection.scanFile(context, new String[]{fileUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

                } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
                    // Gallery image: it is added to the queue only if it is not already there and
                    // its name matches an image extension.
                    try {
                        fileUri = data.getData();
                        if (!selectedFiles.contains(fileUri)) {
                            String file_name = FilePath.getName(context, fileUri);
                            Matcher img_matcher = img_extensions.matcher(file_name.toLowerCase());
                            if (img_matcher.find()) {
                                try {
                                    if (sizeValidate(fileUri, true)) {
                                        selectedFiles.add(fileUri);
                                        // The row is added only when the compressed size is within
                                        // the limit.
                                        inflateFileRow(FilePath.getName(context, fileUri), false, selectedFiles.size() - 1);
                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppHeart.Toast(context, "Please choose valid image File");
                            }
                        } else {
                            AppHeart.Toast(context, "File Already uploaded");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {

                    // PDF pick: same duplicate and name checks, but with the PDF pattern.
                    fileUri = data.getData();
                    if (!selectedFiles.contains(fileUri)) {
                        String file_name = FilePath.getName(context, fileUri);
                        Matcher pdf_matcher = pdf_extensions.matcher(file_name.toLowerCase());
                        if (pdf_matcher.find()) {
                            if (fileUri != null) {
                                try {
                                    // PDFs are measured without compression.
                                    if (sizeValidate(fileUri, false)) {
                                        selectedFiles.add(fileUri);
                                        inflateFileRow(FilePath.getName(context, fileUri), false, selectedFiles.size() - 1);
                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            AppHeart.Toast(context, "Please choose valid pdf File");
                        }
                    } else {
                        AppHeart.Toast(context, "File Already uploaded");
                    }
                } else {
                    // Reached by any other successful request code, or by a chooser result with no
                    // data.
                    AppHeart.Toast(context, "Please choose valid File");
                }
            } else {
                // On older versions, fileUri already holds the file Uri set before the camera was
                // launched.
                if (requestCode == 999 && resultCode == RESULT_OK) {

                    try {
                        String file_name = FilePath.getName(context, fileUri);
                        Matcher img_matcher = img_extensions.matcher(file_name.toLowerCase());
                        if (img_matcher.find()) {
                            AppHeart.print(fileUri.getPath());

                            // The bitmap is decoded only after the size check passes. The same
                            // MediaStore copy and row step follow.
                            if (sizeValidate(fileUri, true)) {
                                selectedFiles.add(fileUri);

                                photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUri);

                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        pd.show();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {

                                        new_uri = getImageUri(context, photo);

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        pd.dismiss();
                                        inflateFileRow(FilePath.getName(context, (new_uri)), false, selectedFiles.size() - 1);

                                    }
                                }.execute();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
                    try {
                        fileUri = data.getData();
                        if (!selectedFiles.contains(fileUri)) {
                            String file_name = FilePath.getName(context, fileUri);
                            Matcher img_matcher = img_extensions.matcher(file_name.toLowerCase());
                            if (img_matcher.find()) {
                                try {
                                    if (sizeValidate(fileUri, true)) {
                                        selectedFiles.add(fileUri);
                                        inflateFileRow(FilePath.getName(context, fileUri), false, selectedFiles.size() - 1);
                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppHeart.Toast(context, "Please choose valid image File");
                            }
                        } else {
                            AppHeart.Toast(context, "File Already uploaded");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {

                    // Uses a local Uri here, so the PDF pick does not change fileUri on this path.
                    Uri file_uri = data.getData();
                    if (!selectedFiles.contains(file_uri)) {
                        String file_name = FilePath.getName(context, file_uri);
                        Matcher pdf_matcher = pdf_extensions.matcher(file_name.toLowerCase());
                        if (pdf_matcher.find()) {
                            if (file_uri != null) {
                                try {
                                    if (sizeValidate(file_uri, false)) {
                                        selectedFiles.add(file_uri);
                                        inflateFileRow(FilePath.getName(context, file_uri), false, selectedFiles.size() - 1);
                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            AppHeart.Toast(context, "Please choose valid pdf File");
                        }
                    } else {
                        AppHeart.Toast(context, "File Already uploaded");
                    }
                } else {
                    AppHeart.Toast(context, "Please choose valid File");
                }
            }
        }
    }

    // File upload
    public class UploadIT extends AsyncTask<String, Void, Void> {
        /**
         * Set to the uploaded file's display name after Send_Now returns.
         */
        String fileName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        /**
         * params order comes from uploadFiles: [0] local path, [1] display name, [2] broker id,
         * [3] chosen client id, [4] renewal date. HttpFileUpload receives them as 3, 2, 1, 4.
         */
        @Override
        protected Void doInBackground(String... params) {

            FileInputStream fstrm = null;

            try {

                // If the path cannot be opened, nothing is sent and fileName stays empty, so
                // onPostExecute stops the chain there.
                fstrm = new FileInputStream(params[0]);
                HttpFileUpload hfu = new HttpFileUpload("https://corp.example/wservices4/fileupload.aspx", params[3], params[2], params[1], params[4]);
                hfu.Send_Now(fstrm);
                fileName = params[1];

            } catch (FileNotFoundException e) {
                return null;
            }

            return null;
        }

        /**
         * Chains the uploads one at a time on the main thread. With three queued files, file_pos
         * goes 0→1→2→3, and at 3 the size is no longer greater, so the success toast shows and
         * resetAll runs. A file that could not be read stops the chain with a message.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (fileName.equals("")) {
                // The files sent before it leave the queue; it and those after it stay, with
                // their rows rebuilt, for the next submit.
                selectedFiles.subList(0, file_pos).clear();
                file_pos = 0;
                inflateFileRow(FilePath.getName(context, selectedFiles.get(0)), true, 0);
                AppHeart.Toast(context, "Something went wrong.");
                return;
            }
            file_pos++;
            if(selectedFiles.size() > file_pos)
            {
                uploadFiles(file_pos);
            }
            else{
                AppHeart.Toast(context, "File saved successfully");
                resetAll();
            }
        }
    }
    /**
     * Builds the parameters for the file at pos, which must be a valid index in selectedFiles. The
     * renewal date is read at each call, not once per batch.
     */
    public void uploadFiles(int pos)
    {
        String path = FilePath.getPath(context, selectedFiles.get(pos));
        String phyfilename = FilePath.getName(context, selectedFiles.get(pos));
        String BrokerID = USerSingleTon.getInstance().getStr_BrokerCID();
        String RenewalDate = renewal_date.getText().toString().trim();
        String[] params = new String[]{path, phyfilename, BrokerID, getClientID(), RenewalDate};
        new UploadIT().execute(params);
    }
    /**
     * Clears the queue and rows together, resets both spinners and the renewal text, and sets
     * file_pos back to 0 so the next submit starts from the first file.
     */
    public void resetAll() {

        selectedFiles.clear();
        added_files.removeAllViews();
        spSubgrp.setSelection(0);
        spClient.setSelection(0);
        renewal_date.setText("");
        file_pos = 0;
    }

    /**
     * Adds one row with the file name and a delete icon tagged with its queue index. When
     * rebuildRows is true, it rebuilds every row from selectedFiles so the tags match the
     * indices again.
     */
    public void inflateFileRow(String file_name, boolean rebuildRows, int pos) {

        View v = getLayoutInflater().inflate(R.layout.custom_files_row, null);
        final TextView file_name_check = v.findViewById(R.id.file_name_check);
        final MaterialIconView delete = v.findViewById(R.id.delete);
        file_name_check.setText(file_name);
        delete.setTag(pos);
        file_name_check.setTag(pos);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting removes the row and the queue entry at the tagged index. With rows 0, 1
                // and 2, deleting 1 leaves two files; the call below then rebuilds the rows with
                // tags 0 and 1.
                int pos = Integer.parseInt(delete.getTag().toString());
                added_files.removeViewAt(pos);
                selectedFiles.remove(pos);

                if (selectedFiles.size() > 0) {
                    inflateFileRow(FilePath.getName(context, (selectedFiles.get(0))), true, 0);
                }
            }
        });

        file_name_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(delete.getTag().toString());
            }
        });


        added_files.addView(v);

        if (rebuildRows) {

            // The row added just above is discarded here, along with all the others, before the
            // loop recreates one row per queued file.
            added_files.removeAllViews();

            for (int i = 0; i < selectedFiles.size(); i++) {

                inflateFileRow(FilePath.getName(context, (selectedFiles.get(i))), false, i);
            }
        }
    }

    /**
     * Returns true only when the resolved file, or its compressed copy, is at most 1536 KB. An
     * unresolved path returns false without a toast.
     */
    public boolean sizeValidate(Uri uri, boolean compress) throws URISyntaxException {

        boolean goflag = false;
        String res = getFilePath(context, uri);

        if (compress) {
            // compressImage returns the path that is measured from this point on, so the limit
            // applies to the compressed output.
            res = new CommonMethods().compressImage(res);
        }
        File file = null;


        if (res != null) {
            file = new File(res);
        }
        if (file != null) {
            Log.e("log_tag", "File Size " + file.length());
            Double file_size = Double.valueOf(file.length());
            // Bytes divided by 1024 gives KB. For example, 1,500,000 bytes is about 1464.8 KB and
            // passes, while 2,000,000 bytes is about 1953.1 KB and is rejected.
            file_size = file_size / 1024;//kilo
            Log.e("log_tag", "File Size in kb " + file_size);
            if (file_size <= 1536) {
                goflag = true;
            } else {
                AppHeart.Toast(context, "Please upload less than 1.5 MB file.!");
            }
        }
        return goflag;
    }

    /**
     * Turns a picker Uri into a file path where possible. Document URIs are mapped to a storage
     * path or to a provider query, content URIs are queried for the _data column, and file URIs
     * return their path. Any other case returns null.
     */
    public static String getFilePath(Context context, Uri contentUri) throws URISyntaxException {

        final String SCHEME_CONTENT = "content";
        final String SCHEME_FILE = "file";
        final String KEY_DATA = "_data";

        Uri queryUri = contentUri;
        String selection = null;
        String[] selectionArgs = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                // External-storage document ids have the form volume:relative/path. The part after
                // the colon is added to the external storage root, so "v:Download/a.pdf" becomes
                // root + "/Download/a.pdf".
                String[] split = DocumentsContract.getDocumentId(contentUri).split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);
                // The downloads id must be numeric. Long.valueOf throws NumberFormatException for
                // anything else, and it is not caught here.
                queryUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(contentUri)) {
                String[] split = DocumentsContract.getDocumentId(contentUri).split(":");
                // Media document ids have the form type:rowId. The type chooses the MediaStore
                // table, and the row id becomes the _id filter.
                String type = split[0];

                if ("image".equals(type)) {
                    queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // For a type other than image, video or audio, queryUri stays the original
                // document Uri but the _id filter is still applied.
                selectionArgs = new String[]{split[1]};
                selection = "_id=?";
            }
        }

        // A null cursor or a missing column raises an exception inside the try, which leads to the
        // null return.
        if (SCHEME_CONTENT.equalsIgnoreCase(queryUri.getScheme())) {
            String[] proj = {KEY_DATA};
            try {
                Cursor cursor = context.getContentResolver().query(queryUri, proj, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(KEY_DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // no readable path; fall through to null
            }
        } else if (SCHEME_FILE.equalsIgnoreCase(queryUri.getScheme())) {
            return queryUri.getPath();
        }
        return null;
    }

    /**
     * Recognises the system external-storage documents provider by its authority.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Shows the popup with camera, gallery and PDF choices and stores it in dialog. Each choice
     * closes the popup after it starts its intent or permission request.
     */
    public void generateAlert() {

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_upload, null);
        dialog.setContentView(popupView);
        LinearLayout llCamera = popupView.findViewById(R.id.llCamera);
        LinearLayout llGallery = popupView.findViewById(R.id.llGallery);
        LinearLayout llPdf = popupView.findViewById(R.id.llPdf);
        ImageView imgCamera = popupView.findViewById(R.id.img_camera);
        ImageView imgGallery = popupView.findViewById(R.id.img_gallery);
        ImageView imgPdf = popupView.findViewById(R.id.img_pdf);

        // Gives each option icon the same shape background from ShapeGenerator.
        imgCamera.setBackgroundDrawable(shapeGenerator.RoundShape(getResources().getColor(R.color.white), imgCamera,
                AppHeart.dpToPx(context, 15),
                AppHeart.dpToPx(context, 2), getResources().getColor(R.color.dark_blue_shade)));
        imgGallery.setBackgroundDrawable(shapeGenerator.RoundShape(getResources().getColor(R.color.white), imgGallery,
                AppHeart.dpToPx(context, 15),
                AppHeart.dpToPx(context, 2), getResources().getColor(R.color.dark_blue_shade)));
        imgPdf.setBackgroundDrawable(shapeGenerator.RoundShape(getResources().getColor(R.color.white), imgPdf,
                AppHeart.dpToPx(context, 15),
                AppHeart.dpToPx(context, 2), getResources().getColor(R.color.dark_blue_shade)));

        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs camera, read and write permissions together. If any is missing,
                // permissionlistenerCam is called, and it repeats this launch once permission is
                // granted.
                if (AppHeart.checkCameraPermission(context) && AppHeart.checkReadExternalPermission(context) && AppHeart.checkWriteExternalPermission(context)) {
                    // API 24 and above go through a FileProvider Uri. Older versions pass a plain
                    // file Uri and keep it in fileUri for the result handler.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            dispatchTakePictureIntent();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        fileUri = Uri.fromFile(getOutputMediaFile(1));
                        imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        startActivityForResult(imgIntent, 999);

                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    AppHeart.PermissionCamera(context, permissionlistenerCam);
                }
            }
        });
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGallery is set here and by the PDF option; permissionlistenerStorage reads it to
                // open the matching chooser.
                isGallery = true;
                if (AppHeart.checkReadExternalPermission(context)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Images come back under request code 1000 and PDFs under 1001.
                    startActivityForResult(Intent.createChooser(intent, "Select file to upload "), 1000);
                } else {
                    AppHeart.PermissionStorage(UploadMotorPolicy.this.context, permissionlistenerStorage);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        llPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isGallery = false;

                if (AppHeart.checkReadExternalPermission(context)) {
                    Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                    target.addCategory(Intent.CATEGORY_OPENABLE);
                    target.setType("application/pdf");

                    Intent intent = Intent.createChooser(target, "File");
                    startActivityForResult(intent, 1001);
                } else {
                    AppHeart.PermissionStorage(UploadMotorPolicy.this.context, permissionlistenerStorage);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Set by dispatchTakePictureIntent and used only to check that a file could be created.
     */
    File photoFile = null;
    /**
     * Repeats the camera launch from the popup once permission is granted and records the outcome
     * in isCameraGrant.
     */
    private PermissionListener permissionlistenerCam = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            isCameraGrant = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    dispatchTakePictureIntent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Intent imgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = Uri.fromFile(getOutputMediaFile(1));
                imgIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(imgIntent, 999);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            isCameraGrant = false;
        }
    };

    /**
     * Launches the camera only if some app can handle the capture intent.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(UploadMotorPolicy.this.getPackageManager()) != null) {
            // Create the File where the photo should go

            try {
                // An IOException here leaves photoFile at its earlier value, which is null the
                // first time, and a null value stops the launch below.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }

            // Continue only if the File was successfully created
            if (photoFile != null) {

                // createImageFile runs again here, so the camera writes to a second file and
                // mCurrentPhotoPath now points to that one. The authority string must match a
                // FileProvider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "pru.brokerapp.provider",
                        createImageFile());

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                startActivityForResult(takePictureIntent, 999);
            }

        }
    }

    /**
     * Creates an empty, uniquely named .jpg in DCIM/Camera. createTempFile puts random digits
     * between the prefix and the suffix, and it throws IOException if the folder does not exist.
     */
    private File createImageFile() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"
        );

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Path of the captured photo, read back in onActivityResult
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    // Returns a timestamped image file in DCIM/Camera, or null if the folder can't be created
    private static File getOutputMediaFile(int type) {

        // Unlike createImageFile, this creates the folder when it is missing, and returns null
        // only if mkdirs fails.
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // The timestamp is in whole seconds, so two captures in the same second get the same name.
        return new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Saves the bitmap into MediaStore as a new image and returns its content Uri. The name of
     * that entry is what the file row shows.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // insertImage stores the bitmap itself and returns the new entry's Uri as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
