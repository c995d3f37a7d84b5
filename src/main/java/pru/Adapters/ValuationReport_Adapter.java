/*
 * Binds a list of Scheme rows to a valuation report list and lets the user fetch a statement PDF
 * for a row's folio. getView fills each row from valSchemewiseData and groups consecutive rows
 * under one header, by investor name or by scheme name, depending on the static flag
 * ValuationReportActivity.isClientWise. Tapping a row's download button asks the host
 * BaseActivity's callWS for "GETSOADetail". On success the PDF URL and file name are stored in
 * fields, storage permission is checked or requested, and DownloadPdf queues the file with
 * DownloadManager. A broadcast receiver matches the finished download ID, then checkFileDownload
 * confirms the file exists and asks the server to delete its copy.
 */
package pru.Adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gun0912.tedpermission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.Report.ValuationReportActivity;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.CustomJSONObjectRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.onResponse;

public class ValuationReport_Adapter extends BaseAdapter {


    /**
     * Every web call casts this context to BaseActivity, so the adapter must be created with a
     * BaseActivity; it also registers and unregisters the download receiver.
     */
    Context context;
    /**
     * The constructor stores the caller's list reference, so later changes to that list show on
     * the next redraw rather than being isolated here.
     */
    ArrayList<Scheme> valSchemewiseData =new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Static, so it is shared by all adapter instances; it is reassigned from the
     * CustomVolleyRequestQueue singleton before each direct POST.
     */
    public static RequestQueue mQueue;
    /**
     * FOLIONO is written by download_pdf; the other values are only read here, as request
     * parameters for the four save calls.
     */
    private String FOLIONO, AMCCODE, ARNCODE, DETAILS, KYCFLAG,FilePath;
    //------------download file------------
    private long lastDownload = -1L;
    /**
     * dload_url and fileName are written only by the GETSOADetail success callback and read later
     * by DownloadPdf, the permission listener and checkFileDownload, so they describe the most
     * recent successful request.
     */
    String dload_url="";
    private String fileName;
    /**
     * Fetched again on each DownloadPdf call; it is used only to enqueue the request.
     */
    private DownloadManager mgr=null;

    //------------------------------------------

    int schemeSize=0,investorSize=0;

    /**
     * schemeSize becomes the row count and, in scheme-wise mode, gates the header logic;
     * investorSize only gates the header logic in client-wise mode.
     */
    public ValuationReport_Adapter(Context context, ArrayList<Scheme> cltScheme, int schemeSize, int investorSize){
        this.context=context;
        this.valSchemewiseData=cltScheme;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.schemeSize = schemeSize;
        this.investorSize=investorSize;
    }

    @Override
    public int getCount() {
        // The row count is schemeSize, not the list size, so schemeSize must not exceed
        // valSchemewiseData.size(), or getView's get(position) throws IndexOutOfBoundsException.
        return this.schemeSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Scheme; code that needs row data indexes
        // valSchemewiseData directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        // A row is inflated only when there is no view to recycle. Its child views are looked up
        // once and kept in a ViewHolder set as the tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.recycler_valueation_item, null);

            holder.scheme_name = rowView.findViewById(R.id.scheme_name);
            holder.client_name = rowView.findViewById(R.id.client_name);

            holder.txt_ratABS = rowView.findViewById(R.id.txt_ratABS);
            holder.txt_wegCarg = rowView.findViewById(R.id.txt_wegCarg);
            holder.txt_FolioNo = rowView.findViewById(R.id.txt_FolioNo);
            holder.txt_total_inv = rowView.findViewById(R.id.txt_total_inv);
            holder.txt_current_amount = rowView.findViewById(R.id.txt_current_amount);
            holder.scheme_name_block = rowView.findViewById(R.id.scheme_name_block);

            holder.c_doc = rowView.findViewById(R.id.c_doc);
            holder.clientIcon= rowView.findViewById(R.id.clientIcon);
            holder.c_info = rowView.findViewById(R.id.c_info);
            holder.btnDownload = rowView.findViewById(R.id.btnDownload);
            holder.txt_DivPaid = rowView.findViewById(R.id.txt_div_paid);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep old values, so every field is set again on each bind. retABS is
        // formatted by AppHeart.convertINR; the other amounts are shown as the raw strings from
        // Scheme.
        holder.txt_ratABS.setText(AppHeart.convertINR(valSchemewiseData.get(position).getRetABS()));
        holder.txt_wegCarg.setText(valSchemewiseData.get(position).getWegCAGR());
        holder.txt_FolioNo.setText(valSchemewiseData.get(position).getFolioNo());
        holder.txt_total_inv.setText(valSchemewiseData.get(position).getAmtInvest());
        holder.txt_current_amount.setText(valSchemewiseData.get(position).getCurrAmt());
        holder.txt_DivPaid.setText(valSchemewiseData.get(position).getDivPaid());

        // The button appears only in scheme-wise mode when SOA equals "1", ignoring case. Both
        // branches set visibility, so a recycled row never keeps a stale button state.
        if(!ValuationReportActivity.isClientWise && valSchemewiseData.get(position).getSOA().equalsIgnoreCase("1"))
            holder.btnDownload.setVisibility(View.VISIBLE);
        else
            holder.btnDownload.setVisibility(View.GONE);

        // The listener is replaced on each bind and captures this position. Only the folio text
        // before the first "/" is sent, for example "1234/56" gives "1234"; a folio without a
        // slash is sent whole.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_pdf(valSchemewiseData.get(position).getFolioNo().split("/")[0], valSchemewiseData.get(position).getSchemeCode());
            }
        });

        // Client-wise grouping shows the header block only when a row's investor name differs,
        // ignoring case, from the row above. For names A, a, B the header shows at rows 0 and 2
        // and hides at row 1. Only adjacent rows merge, so rows of one investor share a header
        // only if they are consecutive.
        if (ValuationReportActivity.isClientWise){
            holder.client_name.setText(valSchemewiseData.get(position).getInvestorName());
            holder.scheme_name.setText(valSchemewiseData.get(position).getSchemeName());

            if(position != 0){
                if(investorSize > 0) {
                    if (valSchemewiseData.get(position).getInvestorName().equalsIgnoreCase(valSchemewiseData.get(position - 1).getInvestorName())) {
                        holder.client_name.setText("");
                        holder.scheme_name_block.setVisibility(View.GONE);
                    } else {
                        holder.scheme_name_block.setVisibility(View.VISIBLE);
                        holder.client_name.setText(valSchemewiseData.get(position).getInvestorName());
                    }
                }
            }else{
                if(investorSize > 0) {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(valSchemewiseData.get(position).getInvestorName());
                }
            }

        }else {
            // Scheme-wise grouping works the same way, comparing scheme names with the row above
            // and gating on schemeSize instead of investorSize.
            if(position != 0){

                if(schemeSize > 0) {

                    if (valSchemewiseData.get(position).getSchemeName().equalsIgnoreCase(valSchemewiseData.get(position - 1).getSchemeName())){
                        holder.client_name.setText("");
                        holder.scheme_name_block.setVisibility(View.GONE);
                    } else {
                        holder.scheme_name_block.setVisibility(View.VISIBLE);
                        holder.client_name.setText(valSchemewiseData.get(position).getSchemeName());
                    }

                }

            } else {
                if(schemeSize > 0) {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(valSchemewiseData.get(position).getSchemeName());
                }
            }

            // Whatever the grouping set above, client_name ends with the scheme name and
            // scheme_name with the investor name, so in this mode the two labels carry the
            // opposite fields from client-wise mode.
            holder.client_name.setText(valSchemewiseData.get(position).getSchemeName());
            holder.scheme_name.setText(valSchemewiseData.get(position).getInvestorName());
        }

        // c_info shows a document icon in scheme-wise mode and an account icon in client-wise
        // mode, and c_doc gets the other one. Both are 20dp in dark_blue and are rebuilt on every
        // bind.
        holder.c_info.setVisibility(View.VISIBLE);
        if (!ValuationReportActivity.isClientWise) {
            Drawable clientIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                    .setColor(this.context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();

            holder.c_info.setImageDrawable(clientIcon);
        } else {
            Drawable clientIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE)
                    .setColor(this.context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            holder.c_info.setImageDrawable(clientIcon);
        }


        if (!ValuationReportActivity.isClientWise) {
            Drawable clientIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE)
                    .setColor(this.context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            holder.c_doc.setImageDrawable(clientIcon);
        } else {
            Drawable clientIcon = MaterialDrawableBuilder.with(context)
                    .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                    .setColor(this.context.getResources().getColor(R.color.dark_blue))
                    .setSizeDp(20)
                    .build();
            holder.c_doc.setImageDrawable(clientIcon);
        }

        return rowView;
    }

    /**
     * Holds one inflated row's child views. It is stored as the row's tag so recycled rows reuse
     * the lookups; clientIcon is filled but not read in getView.
     */
    private class ViewHolder {
        TextView scheme_name, client_name, txt_total_inv, txt_current_amount,txt_DivPaid;
        LinearLayout scheme_name_block;
        TextView txt_ratABS, txt_wegCarg, txt_FolioNo;
        ImageView c_doc;

        MaterialIconView clientIcon;
        MaterialIconView c_info,btnDownload;
    }

    /**
     * Sends FolioNo and SchemeCode to "GETSOADetail" through callWS. A download is prepared only
     * when Response.Result equals "Success", ignoring case, and folioNo is non-null.
     */
    private void download_pdf(final String folioNo, String schemeCode) {
        // The response callback builds the file from this tap's folioNo; FOLIONO keeps the last one
        // for the CAMS and Karvy calls.
        FOLIONO=folioNo;
        Map<String,String> mparamMap = new HashMap<>();
        mparamMap.put("FolioNo",folioNo);
        mparamMap.put("SchemeCode",schemeCode);



        ((BaseActivity)context).callWS(context,mparamMap,"GETSOADetail", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try{
                    JSONObject responseJson =new JSONObject(response);
                    JSONObject ResponseObj = responseJson.getJSONObject("Response");
                    if(ResponseObj.getString("Result").equalsIgnoreCase("Success")) {
                        if (folioNo != null) {
                            try {
                                     // The URL and file name both come from the folio, so folio
                                     // "1234" gives a server path ending in AccStmt/1234.pdf and a
                                     // local file 1234.pdf in public Downloads.
                                     dload_url = "https://partnerdesk.example/wservices4/AccStmt/" + folioNo + ".pdf";
                                     fileName = folioNo + ".pdf";
                                 // With write permission the download starts at once; otherwise
                                 // permissionlistenerStorage starts it after the grant, reading
                                 // the same two fields just set.
                                 if(AppHeart.checkWriteExternalPermission(context)){

                                     DownloadPdf();


                                 }else {

                                     AppHeart.PermissionStorage(context , permissionlistenerStorage);
                                 }



                            } catch (Exception e) {
                                e.printStackTrace();
                                AppHeart.Toast(context, "Please try after some time");
                            }
                        }
                    }
                }catch (JSONException e){
                    // A body that is not JSON, or lacks "Response" or "Result", ends here with a
                    // retry toast and no download.
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }


            }

            @Override
            public void onGetError(String error) {

            }
        });
    }

    /**
     * Shows the host's progress dialog and POSTs AmcCode, ArnCode, Foliono and RrfNo as a JSON
     * body straight through Volley, bypassing callWS.
     */
    private void callSaveCAMSFile() {
        ((BaseActivity)context).pd.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("AmcCode", AMCCODE);
        params.put("ArnCode", ARNCODE);
        params.put("Foliono", FOLIONO);
        params.put("RrfNo", DETAILS);
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST,
                "https://partnerdesk.example/wservices4/PruCDServices.asmx/SaveCAMSFile", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject repObj = new JSONObject(response.toString());
                            // The service returns the payload as a JSON string under "d", so it is
                            // parsed a second time before "Response" is read.
                            JSONObject tResponse = new JSONObject(repObj.optString("d"));
                            JSONObject ResponseObj = tResponse.getJSONObject("Response");
                            if (ResponseObj.getString("Result").equalsIgnoreCase("Success")) {
                                if (FOLIONO != null) {
                                    try {
                                        String url = "https://partnerdesk.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                        // On success the statement URL opens with ACTION_VIEW. If
                                        // no app can handle it, startActivity throws, and the
                                        // inner catch shows a toast instead of crashing.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppHeart.Toast(context, "Can not show this url");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure only shows a toast; the dialog is dismissed after
                            // the try/catch either way, and the error listener below dismisses it
                            // too.
                            e.printStackTrace();
                            AppHeart.Toast(context, "No Details Found");
                        }
                        ((BaseActivity)context).pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WPM_CrashReport Error", error.toString());
                ((BaseActivity)context).pd.dismiss();
            }
        });
        // 10 * 60000 = 600000 ms, a ten-minute timeout, with 0 retries, so the POST is attempted
        // once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);
    }

    /**
     * Follows the same flow as callSaveCAMSFile, but posts to the "SaveSOAKarvy" endpoint and
     * sends "Details" where the other call sends "RrfNo".
     */
    private void callSaveSOAKarvy() {
        ((BaseActivity)context).pd.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("AmcCode", AMCCODE);
        params.put("ArnCode", ARNCODE);
        params.put("Foliono", FOLIONO);
        params.put("Details", DETAILS);
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

        CustomJSONObjectRequest jsonRequest = new CustomJSONObjectRequest(Request.Method.POST,
                "https://partnerdesk.example/wservices4/PruCDServices.asmx/SaveSOAKarvy", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject repObj = new JSONObject(response.toString());
                            JSONObject tResponse = new JSONObject(repObj.optString("d"));
                            JSONObject ResponseObj = tResponse.getJSONObject("Response");
                            if (ResponseObj.getString("Result").equalsIgnoreCase("Success")) {
                                if (FOLIONO != null) {
                                    try {
                                        String url = "https://partnerdesk.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppHeart.Toast(context, "Can not show this url");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppHeart.Toast(context, "No Details Found");
                        }
                        ((BaseActivity)context).pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("WPM_CrashReport Error", error.toString());
                ((BaseActivity)context).pd.dismiss();
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);
    }

    /**
     * Does the same save as callSaveCAMSFile but through callWS by method name, so no progress
     * dialog is shown here. The callback gets a string with "Response" at the top level, and
     * errors show a retry toast.
     */
    private void callSaveCAMSFileNew() {
        Map<String ,String > mparamMap = new HashMap<>();
        mparamMap.put("AmcCode", AMCCODE);
        mparamMap.put("ArnCode", ARNCODE);
        mparamMap.put("Foliono", FOLIONO);
        mparamMap.put("RrfNo", DETAILS);

        ((BaseActivity)context).callWS(context,mparamMap,"SaveCAMSFile", new onResponse() {

            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    JSONObject responseObj = responseJson.getJSONObject("Response");
                    if (responseObj.getString("Result").equalsIgnoreCase("Success")) {
                        if (FOLIONO != null) {
                            try {
                                String url = "https://partnerdesk.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppHeart.Toast(context, "Please try after some time");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
                }
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }

    /**
     * The callWS counterpart of callSaveSOAKarvy, with the same parameters, success handling and
     * retry toasts as callSaveCAMSFileNew.
     */
    private void callSaveSOAKarvyNew() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AmcCode", AMCCODE);
        params.put("ArnCode", ARNCODE);
        params.put("Foliono", FOLIONO);
        params.put("Details", DETAILS);

        ((BaseActivity)context).callWS(context,params,"SaveSOAKarvy", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                JSONObject ResponseObj = responseJson.getJSONObject("Response");
                if (ResponseObj.getString("Result").equalsIgnoreCase("Success")) {
                    if (FOLIONO != null) {
                        try {
                            String url = "https://partnerdesk.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppHeart.Toast(context, "Please try after some time");
                        }
                    }
                }
            } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context, "Please try after some time");
            }
            }

            @Override
            public void onGetError(String error) {
                AppHeart.Toast(context, "Please try after some time");
            }
        });
    }

    // --------------------------------------------- downloading PDF
    private void DownloadPdf() {
        // One receiver waits for the download started last and removes itself once it completes.
        if (lastDownload == -1L)
            context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // dload_url must already be set by the GETSOADetail callback. The request allows Wi-Fi or
        // mobile data but not roaming, notifies only on completion, and saves fileName under
        // public Downloads.
        Uri uri = Uri.parse(dload_url);
        mgr= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The ID of the queued download is kept in lastDownload for the completion receiver.
        lastDownload = mgr.enqueue(new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Partner Desk")
                .setDescription(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName));

    }

    /**
     * Shows a toast when the last download started here finishes, then checks whether the
     * expected file was saved.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Completion events for any other ID are ignored, including an earlier download that a
            // newer DownloadPdf call replaced in lastDownload.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != lastDownload) return;
            // Unregistering and resetting to -1 go together: without the reset, the next
            // DownloadPdf would skip registration and its completion would go unnoticed.
            context.unregisterReceiver(this);
            lastDownload = -1L;
            AppHeart.Toast(context,"Download complete...");
            checkFileDownload();
        }
    };

    /**
     * Builds the expected path from the current fileName. If the file is present, it asks the
     * server to delete its copy; if it is absent, nothing further happens.
     */
    private void checkFileDownload() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.listFiles();
        // The path is built from the current fileName field, the file of the download started last.
        File downloadedFile=new File(folder+"/"+fileName);
        if(downloadedFile.exists()) {
            removePdfFileFromServer(fileName);
        }
    }

    /**
     * Sends the bare file name to "DeletePdf" through callWS; a success response is ignored, and
     * an error is only logged.
     */
    private void removePdfFileFromServer(String fileName) {
        //code to delete file from server.
        Map<String ,String > mparamMap = new HashMap<>();
        mparamMap.put("fileName",fileName);

        ((BaseActivity)context).callWS(context,mparamMap,"DeletePdf", new onResponse() {
            @Override
            public void onGetResponse(String response) {

            }

            @Override
            public void onGetError(String error) {
                Log.d("checkFileUploadComplete", error.toString());
            }
        });
    }

    /**
     * On grant it starts DownloadPdf with the URL and name stored by the last successful
     * GETSOADetail call; on denial it does nothing, so no file is fetched.
     */
    private PermissionListener permissionlistenerStorage = new PermissionListener() {

        @Override
        public void onPermissionGranted() {

            DownloadPdf();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };


}
