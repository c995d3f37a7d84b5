/*
 * Turns a list of schemes into the rows of a gain/loss report and lets the user open a scheme's
 * account statement as a PDF. Rows are grouped by comparing each row with the one before it. The
 * investor header shows only when the investor changes, and the nature card shows only when the
 * investor or the nature changes. The download button sends the folio and scheme code to the host
 * activity's web service and, on success, opens the statement in a viewer app. The context is
 * always cast to BaseActivity for colours and web calls, so the adapter must be created with such
 * an activity. Two further request methods read the folio, AMC, ARN and detail values from shared
 * fields instead of taking parameters.
 */
package pru.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.onResponse;

public class GainLossReport_Adapter extends BaseAdapter
{
    /**
     * The host activity; it is also cast to BaseActivity for theme colours and web service calls,
     * and that cast throws if it is any other kind of context.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * schemeSize is the row count. investorSize and natureSize act only as flags: a value above
     * zero turns on investor grouping and nature grouping.
     */
    int schemeSize, investorSize, natureSize;
    /**
     * Request values shared by the statement calls; FOLIONO is written by download_pdf and read
     * back by the save calls below.
     */
    private String FOLIONO, KYCFLAG, ARNCODE, AMCCODE, DETAILS;
    ArrayList<Scheme> gainLossData;

    public GainLossReport_Adapter(Context context, ArrayList<Scheme> gainLossData, int investorSize, int natureSize, int schemeSize)
    {
        this.context = context;
        this.gainLossData = gainLossData;
        this.investorSize = investorSize;
        this.natureSize = natureSize;
        this.schemeSize = schemeSize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // The count comes from the caller's schemeSize, not from the list, so gainLossData must
        // hold at least schemeSize entries or get(position) throws.
        return schemeSize;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the Scheme at that position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout parameters come from the list
            // when it adds the view.
            convertView = inflater.inflate(R.layout.valuation_report_row, null);
            holder.scheme_name = convertView.findViewById(R.id.scheme_name);
            holder.txt_div_paid = convertView.findViewById(R.id.txt_div_paid);
            holder.client_name = convertView.findViewById(R.id.client_name);
            holder.txt_ratABS = convertView.findViewById(R.id.txt_ratABS);
            holder.txt_wegCarg = convertView.findViewById(R.id.txt_wegCarg);
            holder.txt_FolioNo = convertView.findViewById(R.id.txt_FolioNo);
            holder.txt_total_inv = convertView.findViewById(R.id.txt_total_inv);
            holder.txt_current_amount = convertView.findViewById(R.id.txt_current_amount);
            holder.scheme_name_block = convertView.findViewById(R.id.scheme_name_block);
            holder.txt_gllt = convertView.findViewById(R.id.txt_gllt);
            holder.txt_glst = convertView.findViewById(R.id.txt_glst);
            holder.c_doc = convertView.findViewById(R.id.c_doc);
            holder.clientIcon = convertView.findViewById(R.id.clientIcon);
            holder.c_info = convertView.findViewById(R.id.c_info);
            holder.doc = convertView.findViewById(R.id.doc);
            holder.imgStrp2 = convertView.findViewById(R.id.imgStrp2);
            holder.imgStrp = convertView.findViewById(R.id.imgStrp);
            holder.nature_card = convertView.findViewById(R.id.nature_card);
            holder.txt_nature = convertView.findViewById(R.id.txt_nature);
            holder.btnDownload = convertView.findViewById(R.id.btnDownload);


            // Grouping looks only at the previous row, so headers appear once per investor or
            // nature only if the list is ordered by investor and then nature.
            if (position != 0)
            {

                // Investor names are compared case-insensitively. For names A, a, B the second row
                // hides its header and blanks the name, and the third row shows B.
                if (investorSize > 0 && gainLossData.get(position).getInvestorName().equalsIgnoreCase(gainLossData.get(position - 1).getInvestorName()))
                {
                    holder.client_name.setText("");
                    holder.scheme_name_block.setVisibility(View.GONE);
                } else
                {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(gainLossData.get(position).getInvestorName());
                }

                // The nature card is hidden only when both investor and nature match the previous
                // row. For (A, 1) followed by (B, 1), the second row still shows its card because
                // the investor changed.
                if (natureSize > 0 && gainLossData.get(position).getInvestorName().equalsIgnoreCase(gainLossData.get(position - 1).getInvestorName())
                        && gainLossData.get(position).getNature().equalsIgnoreCase(gainLossData.get(position - 1).getNature()))
                {
                    holder.nature_card.setVisibility(View.GONE);
                } else
                {
                    holder.nature_card.setVisibility(View.VISIBLE);
                    String natureTxt;
                    // A nature code of "1" is labelled Equity; any other value, including an empty
                    // one, is labelled Debt.
                    if (gainLossData.get(position).getNature().equalsIgnoreCase("1"))
                    {
                        natureTxt = "Equity";
                    } else
                    {
                        natureTxt = "Debt";
                    }

                    holder.txt_nature.setText(natureTxt);
                }
            } else
            {

                // Row 0 always starts a group, so its header and card are shown whenever the
                // matching flag is on.
                if (investorSize > 0)
                {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(gainLossData.get(position).getInvestorName());
                }

                if (natureSize > 0)
                {
                    holder.nature_card.setVisibility(View.VISIBLE);
                    String natureTxt;
                    if (gainLossData.get(position).getNature().equalsIgnoreCase("1"))
                    {
                        natureTxt = "Equity";
                    } else
                    {
                        natureTxt = "Debt";
                    }
                    holder.txt_nature.setText(natureTxt);
                }
            }

            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else
        {
            // A recycled view still holds the visibility and text of the row it last showed, so
            // the grouping decisions are run again for the new position.
            holder = (ViewHolder) convertView.getTag();

            if (position != 0)
            {

                if (investorSize > 0 && gainLossData.get(position).getInvestorName().equalsIgnoreCase(gainLossData.get(position - 1).getInvestorName()))
                {
                    holder.client_name.setText("");
                    holder.scheme_name_block.setVisibility(View.GONE);
                } else
                {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(gainLossData.get(position).getInvestorName());
                }

                if (natureSize > 0 && gainLossData.get(position).getInvestorName().equalsIgnoreCase(gainLossData.get(position - 1).getInvestorName())
                        && gainLossData.get(position).getNature().equalsIgnoreCase(gainLossData.get(position - 1).getNature()))
                {
                    holder.nature_card.setVisibility(View.GONE);
                } else
                {
                    holder.nature_card.setVisibility(View.VISIBLE);
                    String natureTxt;
                    if (gainLossData.get(position).getNature().equalsIgnoreCase("1"))
                    {
                        natureTxt = "Equity";
                    } else
                    {
                        natureTxt = "Debt";
                    }

                    holder.txt_nature.setText(natureTxt);
                }
            } else
            {

                if (investorSize > 0)
                {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(gainLossData.get(position).getInvestorName());
                }

                if (natureSize > 0)
                {
                    holder.nature_card.setVisibility(View.VISIBLE);
                    String natureTxt;
                    if (gainLossData.get(position).getNature().equalsIgnoreCase("1"))
                    {
                        natureTxt = "Equity";
                    } else
                    {
                        natureTxt = "Debt";
                    }
                    holder.txt_nature.setText(natureTxt);
                }
            }
        }
        // These fields are set on every bind, whether the view is new or recycled, so no stale
        // values remain.
        holder.scheme_name.setText(gainLossData.get(position).getSchemeName());
        // Only the absolute return is formatted through AppHeart.convertINR; the other amounts are
        // shown as they arrive.
        holder.txt_ratABS.setText(AppHeart.convertINR(gainLossData.get(position).getRetABS()));
        holder.txt_wegCarg.setText(gainLossData.get(position).getWegCAGR());
        holder.txt_FolioNo.setText(gainLossData.get(position).getFolioNo());
        holder.txt_total_inv.setText(gainLossData.get(position).getAmtInvest());
        holder.txt_current_amount.setText(gainLossData.get(position).getCurrAmt());
        holder.txt_gllt.setText("GLLT : " + gainLossData.get(position).getGLLT());
        holder.txt_glst.setText("GLST : " + gainLossData.get(position).getGLST());

        holder.txt_div_paid.setText(gainLossData.get(position).getDivPaid());

        // The accent and login-button colours are read from the host activity on every bind, so
        // rows follow its current theme.
        holder.imgStrp2.setBackgroundColor(((BaseActivity) context).fetchAccentColor());
        holder.imgStrp2.setColorFilter((((BaseActivity) context).getIntColor(context.getResources().getColor(R.color.login_btn))));
        holder.imgStrp.setColorFilter(((BaseActivity) context).fetchAccentColor());
        // A new listener is set on each bind so the click uses the position this view now shows,
        // not the one it was first made for.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            // Only the part of the folio before the first "/" is sent; "12345/67" becomes "12345",
            // and a folio with no slash is sent whole.
            @Override
            public void onClick(View view) {

                // call Api
                download_pdf(gainLossData.get(position).getFolioNo().split("/")[0],gainLossData.get(position).getSchemeCode());

            }
        });

        // The document icon is rebuilt on each bind: a 20dp FILE_DOCUMENT icon in dark blue.
        MaterialDrawableBuilder.MaterialDrawable icon = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setSizeDp(20)
                .build();
        holder.c_doc.setImageDrawable(icon);

        return convertView;
    }

    // Requests the account statement and opens the resulting PDF in a viewer
    private void download_pdf(String folio,String schemecode)
    {
        // Stores the folio in the shared field so the save calls below use the most recent folio
        // requested.
        FOLIONO = folio;
        Map<String, String> map = new HashMap<>();
        map.put("FolioNo", folio);
        map.put("SchemeCode", schemecode);

        ((BaseActivity) context).callWS(context, map, "GETSOADetail"
                , new onResponse()
                {
                    @Override
                    public void onGetResponse(String response)
                    {
                        try
                        {
                            JSONObject jobj = new JSONObject(response);

                            // Success means Response.Result equals "Success" in any letter case. A
                            // missing key or malformed JSON throws JSONException, which leads to
                            // the toast below.
                            if (jobj.getJSONObject("Response").getString("Result").equalsIgnoreCase("Success"))
                            {
                                if (folio != null)
                                {
                                    // The statement address is built from the folio alone, so the
                                    // scheme code affects only the request and not the file that
                                    // is opened.
                                    String statementUrl = "https://statements.example/wservices4/AccStmt/"+folio+".pdf";

                                    try {

                                        // ACTION_VIEW hands the PDF address to any app that can
                                        // show it; if none exists, startActivity throws and the
                                        // user sees a retry message.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        AppHeart.Toast(context,"Please try after some time");
                                    }
                                }
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            AppHeart.Toast(context,"Please try after some time");
                        }
                    }


                    @Override
                    public void onGetError(String error)
                    {
                    }
                }

        );

    }
    /**
     * Sends the shared AMC, ARN, folio and detail values to SaveCAMSFile, with DETAILS under the
     * key RrfNo. On success it opens the statement for FOLIONO.
     */
    private void callSaveCAMSFileNew()
    {
        Map<String, String> map = new HashMap<>();
        map.put("AmcCode", AMCCODE);
        map.put("ArnCode", ARNCODE);
        map.put("Foliono", FOLIONO);
        map.put("RrfNo", DETAILS);

        ((BaseActivity) context).callWS(context, map, "SaveCAMSFile"
                , new onResponse() {
                    @Override
                    public void onGetResponse(String response)
                    {

                        try
                        {
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.getJSONObject("Response").getString("Result").equalsIgnoreCase("Success"))
                            {

                                // Without a folio there is no statement address, so a successful
                                // reply then does nothing.
                                if (FOLIONO != null)
                                {

                                    String statementUrl = "https://statements.example/wservices4/AccStmt/"+FOLIONO+".pdf";

                                    try {

                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        AppHeart.Toast(context,"Please try after some time");
                                    }

                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppHeart.Toast(context,"Please try after some time");
                        }
                    }

                    @Override
                    public void onGetError(String error)
                    {
                        // Any service error shows the same retry message as a parse failure.
                        AppHeart.Toast(context,"Please try after some time");
                    }
                }

        );

    }
    /**
     * Same flow as the CAMS call, but it posts to SaveSOAKarvy and sends DETAILS under the key
     * Details.
     */
    private void callSaveSOAKarvyNew()
    {
        Map<String, String> map = new HashMap<>();
        map.put("AmcCode", AMCCODE);
        map.put("ArnCode", ARNCODE);
        map.put("Foliono", FOLIONO);
        map.put("Details", DETAILS);

        ((BaseActivity) context).callWS(context, map, "SaveSOAKarvy"
                , new onResponse()
                {
                    @Override
                    public void onGetResponse(String response)
                    {
                        try
                        {
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.getJSONObject("Response").getString("Result").equalsIgnoreCase("Success"))
                            {

                                if (FOLIONO != null)
                                {

                                    String statementUrl = "https://statements.example/wservices4/AccStmt/"+FOLIONO+".pdf";
                                    try {

                                        // The address is trimmed before parsing, so spaces around
                                        // the folio do not reach the viewer.
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(statementUrl.trim())));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        AppHeart.Toast(context,"Please try after some time");
                                    }

                                }


                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            AppHeart.Toast(context,"Please try after some time");
                        }
                    }

                    @Override
                    public void onGetError(String error)
                    {
                        // Errors from this service show the same retry message.
                        AppHeart.Toast(context,"Please try after some time");
                    }
                }

        );

    }


    /**
     * Caches the child views of one row so binding avoids repeated lookups; it is created once per
     * inflated view and stored in the view's tag.
     */
    public class ViewHolder
    {
        TextView scheme_name, txt_nature, client_name, txt_FolioNo, txt_ratABS, txt_wegCarg, txt_div_paid, txt_total_inv, txt_current_amount, txt_gllt, txt_glst;
        CardView nature_card;
        LinearLayout scheme_name_block;
        ImageView doc, imgStrp, imgStrp2, c_doc;
        MaterialIconView clientIcon, c_info, btnDownload;

    }
}
