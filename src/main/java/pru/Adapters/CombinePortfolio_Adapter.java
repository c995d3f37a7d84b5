/*
 * Backs a list of scheme valuation rows and holds the calls that fetch a folio's account
 * statement. getView fills each row's return, CAGR, folio, invested, current and dividend figures
 * from the scheme at that position. The statement paths share FOLIONO, AMCCODE, ARNCODE and
 * DETAILS as fields: download_pdf sets FOLIONO, and the CAMS and Karvy calls read all four, post
 * them either straight through Volley or through the hosting BaseActivity's callWS, and open the
 * folio's statement PDF in a viewer when the service reports success. The context must be a
 * BaseActivity, since each of these calls casts it.
 */
package pru.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.CustomJSONObjectRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.onResponse;

public class CombinePortfolio_Adapter extends BaseAdapter {

    ArrayList<Scheme> valSchemewiseData = new ArrayList<>();
    /**
     * Static, so every adapter instance shares one queue reference; each Volley call below
     * reassigns it from the CustomVolleyRequestQueue singleton before adding its request.
     */
    public static RequestQueue mQueue;
    Context context;
    LayoutInflater inflater;
    private String ARNCODE,AMCCODE,FOLIONO,DETAILS,KYCFLAG;
    int schemeSize,investorSize;

    /**
     * dataCount becomes the row count rather than the list size, so it must not exceed the size of
     * arrListValuation_data or getView's get(position) throws IndexOutOfBoundsException.
     */
    public CombinePortfolio_Adapter(Context contxt, ArrayList<Scheme> arrListValuation_data, int dataCount, int clientCount) {
        this.context = contxt;
        this.valSchemewiseData = arrListValuation_data;
        this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        this.schemeSize = dataCount;
        this.investorSize = clientCount;
    }

    @Override
    public int getCount() {
        return schemeSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the Scheme at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflates and looks up the row's views only when no recycled view is offered; a recycled
        // view carries the ViewHolder set as its tag here.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate( R.layout.recycler_valueation_item, null);
            holder.scheme_name = convertView.findViewById(R.id.scheme_name);
            holder.client_name = convertView.findViewById(R.id.client_name);
            holder.txt_ratABS = convertView.findViewById(R.id.txt_ratABS);
            holder.txt_wegCarg = convertView.findViewById(R.id.txt_wegCarg);
            holder.txt_FolioNo = convertView.findViewById(R.id.txt_FolioNo);
            holder.txt_total_inv = convertView.findViewById(R.id.txt_total_inv);
            holder.txt_current_amount = convertView.findViewById(R.id.txt_current_amount);
            holder.scheme_name_block = convertView.findViewById(R.id.scheme_name_block);
            holder.c_doc = convertView.findViewById(R.id.c_doc);
            holder.clientIcon = convertView.findViewById(R.id.clientIcon);
            holder.c_info =convertView.findViewById(R.id.c_info);
            holder.btnDownload=convertView.findViewById(R.id.btnDownload);
            holder.txt_DivPaid = convertView.findViewById(R.id.txt_div_paid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for fresh and recycled rows, so each of these six fields is overwritten from the
        // scheme at this position; only the absolute return goes through AppHeart.convertINR, the
        // others are shown as the raw strings.
        holder.txt_ratABS.setText(AppHeart.convertINR(valSchemewiseData.get(position).getRetABS()));
        holder.txt_wegCarg.setText(valSchemewiseData.get(position).getWegCAGR());
        holder.txt_FolioNo.setText(valSchemewiseData.get(position).getFolioNo());
        holder.txt_total_inv.setText(valSchemewiseData.get(position).getAmtInvest());
        holder.txt_current_amount.setText(valSchemewiseData.get(position).getCurrAmt());
        holder.txt_DivPaid.setText(valSchemewiseData.get(position).getDivPaid());

        return convertView;
    }

    /**
     * The callback builds the statement link from this tap's folioNo; FOLIONO keeps the last one
     * for the CAMS and Karvy calls.
     */
    private void download_pdf(final String folioNo, String schemeCode) {
        this.FOLIONO = folioNo;

        // The GETSOADetail request carries only the folio and scheme code, not the AMC, ARN or
        // details fields.
        Map<String, String> attrs = new HashMap<>();
        attrs.put("FolioNo", folioNo);
        attrs.put("SchemeCode", schemeCode);

        ((BaseActivity) context).callWS(context, attrs, "GETSOADetail", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                // The reply string is parsed as JSON with a top-level Response object; a missing
                // Response or Result key throws JSONException and lands in the catch below,
                // showing the retry toast.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject json = jsonObject.getJSONObject("Response");

                    // Result is compared ignoring case, so "SUCCESS" also opens the statement; any
                    // other value does nothing.
                    if (json.getString("Result").equalsIgnoreCase("Success")) {

                        if (folioNo != null) {
                            String statementUrl = "https://portal.example/wservices4/AccStmt/" + folioNo + ".pdf";
                            try {
                                // ACTION_VIEW with the folio's PDF link lets the system pick a
                                // viewer; if none can handle it, startActivity throws and the
                                // catch shows a toast instead of crashing.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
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
            }
        });
    }


    /**
     * Posts the shared fields to SaveCAMSFile through the Volley queue, sending DETAILS under
     * RrfNo, and opens the statement on success. The progress dialog shown first is dismissed in
     * both the success and the error listener, and on success only after the parse try/catch, so a
     * parse failure still closes it.
     */
    private void callSaveCAMSFile(){

        ((BaseActivity)context).pd.show();

        Map<String,String> params=new HashMap<>();
        params.put("AmcCode",AMCCODE);
        params.put("ArnCode",ARNCODE);
        params.put("Foliono",FOLIONO);
        params.put("RrfNo",DETAILS);

        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

        CustomJSONObjectRequest jsonRequest=new CustomJSONObjectRequest(Request.Method.POST, "https://portal.example/wservices4/PruCDServices.asmx/SaveCAMSFile",new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply's d field holds JSON as text, so it is read with optString and
                    // parsed a second time; if d is missing or not JSON, parsing fails with
                    // JSONException and the No Details Found toast is shown.
                    JSONObject reply=new JSONObject(response.toString());
                    JSONObject payload=new JSONObject(reply.optString("d"));
                    JSONObject responseObj=payload.getJSONObject("Response");

                    if(responseObj.getString("Result").equalsIgnoreCase("Success")){

                        // Reads the field when the response arrives, so a download_pdf tap made
                        // while this request was in flight changes which folio's statement is
                        // opened.
                        if(FOLIONO!=null) {
                            String statementUrl = "https://portal.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
                            }catch (Exception e){
                                e.printStackTrace();
                                AppHeart.Toast(context,"Can not show this url");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context,"No Details Found");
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



        // Volley timeout of 600000 ms, that is ten minutes, with zero retries, so the request is
        // sent once and waits up to ten minutes before the error listener runs.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);



    }

    /**
     * Same flow as callSaveCAMSFile but against SaveSOAKarvy, and DETAILS goes under the Details
     * key instead of RrfNo.
     */
    private void callSaveSOAKarvy(){

        ((BaseActivity)context).pd.show();

        Map<String,String> params=new HashMap<>();
        params.put("AmcCode",AMCCODE);
        params.put("ArnCode",ARNCODE);
        params.put("Foliono",FOLIONO);
        params.put("Details",DETAILS);

        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();

        CustomJSONObjectRequest jsonRequest=new CustomJSONObjectRequest(Request.Method.POST, "https://portal.example/wservices4/PruCDServices.asmx/SaveSOAKarvy",new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject reply=new JSONObject(response.toString());
                    JSONObject payload=new JSONObject(reply.optString("d"));
                    JSONObject responseObj=payload.getJSONObject("Response");

                    if(responseObj.getString("Result").equalsIgnoreCase("Success")){

                        if(FOLIONO!=null) {
                            String statementUrl = "https://portal.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
                            }catch (Exception e){
                                e.printStackTrace();
                                AppHeart.Toast(context,"Can not show this url");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppHeart.Toast(context,"No Details Found");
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


        // Same single ten-minute attempt as the CAMS request.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(jsonRequest);

    }


    /**
     * Sends the same four CAMS fields through the host's callWS instead of the queue, so no
     * progress dialog is shown or dismissed here; the reply string is parsed once and read for a
     * top-level Response object, with no d wrapper to unwrap.
     */
    private void callSaveCAMSFileNew(){

        Map<String,String> params=new HashMap<>();
        params.put("AmcCode",AMCCODE);
        params.put("ArnCode",ARNCODE);
        params.put("Foliono",FOLIONO);
        params.put("RrfNo",DETAILS);

        ((BaseActivity)context).callWS(context, params, "SaveCAMSFile", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same parse and launch steps as download_pdf's callback, but reading the
                    // shared FOLIONO instead of a captured parameter.
                    JSONObject json = jsonObject.getJSONObject("Response");
                    if (json.getString("Result").equalsIgnoreCase("Success")) {

                        if (FOLIONO != null) {
                            String statementUrl = "https://portal.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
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
                // Service errors reach the user as the same retry toast used for bad JSON and
                // failed launches.
                AppHeart.Toast(context, "Please try after some time");
            }
        });


    }

    /**
     * Karvy counterpart of callSaveCAMSFileNew, sending DETAILS under the Details key.
     */
    private void callSaveSOAKarvyNew(){

        Map<String,String> params=new HashMap<>();
        params.put("AmcCode",AMCCODE);
        params.put("ArnCode",ARNCODE);
        params.put("Foliono",FOLIONO);
        params.put("Details",DETAILS);

        ((BaseActivity)context).callWS(context, params, "SaveSOAKarvy", new onResponse() {
            @Override
            public void onGetResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject json = jsonObject.getJSONObject("Response");
                    if (json.getString("Result").equalsIgnoreCase("Success")) {

                        if (FOLIONO != null) {
                            String statementUrl = "https://portal.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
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
     * Caches each row's looked-up views so recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        TextView scheme_name, client_name, txt_ratABS, txt_wegCarg, txt_FolioNo, txt_total_inv,txt_current_amount, txt_DivPaid;
        LinearLayout scheme_name_block;
        ImageView  c_doc;
        MaterialIconView clientIcon,c_info,btnDownload;
    }

}
