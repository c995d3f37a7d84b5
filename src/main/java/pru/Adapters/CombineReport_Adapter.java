/*
 * Shows one row per holding in a combined portfolio list, reading column-wise report data and
 * splitting it into parallel per-field lists that getView reads by row position. The constructor
 * copies and formats the columns once. getView then reuses cached row views and groups consecutive
 * rows under a shared header: scheme name when the static CombinePortfolioReport.isClientWise flag
 * is set, investor name otherwise. Header icons follow a separate static flag,
 * ValuationReportActivity.isClientWise, so both static flags must be set before the list is drawn.
 */
package pru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import pru.cd.R;
import pru.cd.Report.CombinePortfolioReport;
import pru.cd.Report.ValuationReportActivity;
import pru.util.AppHeart;

public class CombineReport_Adapter extends BaseAdapter {
    int count = 0;
    Context context;
    LayoutInflater inflater;
    /**
     * Column-major table: each inner list is one field, and the same index across the inner lists
     * is one row.
     */
    ArrayList<ArrayList<String>> valSchemewiseData = new ArrayList<ArrayList<String>>();
    ArrayList<String> arr_SchemeName = new ArrayList<>();
    ArrayList<String> arr_InvestorName = new ArrayList<>();
    ArrayList<String> arr_FolioNo = new ArrayList<>();
    ArrayList<String> arr_AmtInvest = new ArrayList<>();
    ArrayList<String> arr_CurrAmt = new ArrayList<>();
    ArrayList<String> arr_Ret_ABS = new ArrayList<>();
    ArrayList<String> arr_WegCAGR = new ArrayList<>();
    ArrayList<String> arr_DivPaid = new ArrayList<>();
    ArrayList<String> arr_SOA = new ArrayList<>();
    ArrayList<String> arr_SchemeCode = new ArrayList<>();

    public static RequestQueue mQueue;

    private boolean isClientWise = false;

    /**
     * Expects at least seven columns, each as long as column 0: 0 scheme, 1 investor, 2 folio, 3
     * invested, 4 current value, 5 absolute return, 6 weighted CAGR. A shorter column throws
     * IndexOutOfBoundsException during the copy.
     */
    public CombineReport_Adapter(Context context, ArrayList<ArrayList<String>> SchemeWiseData, boolean isClientWise) {
        this.context = context;
        this.valSchemewiseData = SchemeWiseData;
        this.isClientWise = isClientWise;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null table, an empty table or an empty first column leaves count at 0, so the list
        // shows no rows.
        if (SchemeWiseData != null) {
            if (SchemeWiseData.size() > 0) {
                if (SchemeWiseData.get(0).size() > 0) {
                    // Row count comes only from column 0. With three scheme names, rows 0 to 2 are
                    // read from every other column.
                    count = SchemeWiseData.get(0).size();

                    for (int i = 0; i < SchemeWiseData.get(0).size(); i++) {
                        arr_SchemeName.add(SchemeWiseData.get(0).get(i));
                        arr_Ret_ABS.add(SchemeWiseData.get(5).get(i));
                        arr_WegCAGR.add(SchemeWiseData.get(6).get(i));
                        arr_FolioNo.add(SchemeWiseData.get(2).get(i));
                        // Only the two amount columns pass through AppHeart.convertINR. The other
                        // fields are shown exactly as given.
                        arr_AmtInvest.add(AppHeart.convertINR(SchemeWiseData.get(3).get(i)));
                        arr_CurrAmt.add(AppHeart.convertINR(SchemeWiseData.get(4).get(i)));
                        arr_InvestorName.add(SchemeWiseData.get(1).get(i));
                    }
                }

            }
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, rather than a row object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once. They are stored in the
        // tag so a recycled row skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();// initialize the ViewHolder
            // Inflated with a null parent, so the row is not attached here. The ListView attaches
            // the returned view.
            vi = inflater.inflate(R.layout.recycler_valueation_item, null);

            holder.scheme_name = vi.findViewById(R.id.scheme_name);
            holder.client_name = vi.findViewById(R.id.client_name);
            holder.txt_ratABS = vi.findViewById(R.id.txt_ratABS);
            holder.txt_wegCarg = vi.findViewById(R.id.txt_wegCarg);
            holder.txt_FolioNo = vi.findViewById(R.id.txt_FolioNo);
            holder.txt_total_inv = vi.findViewById(R.id.txt_total_inv);
            holder.txt_current_amount = vi.findViewById(R.id.txt_current_amount);
            holder.scheme_name_block = vi.findViewById(R.id.scheme_name_block);
            holder.c_doc = vi.findViewById(R.id.c_doc);
            holder.clientIcon = vi.findViewById(R.id.clientIcon);
            holder.c_info = vi.findViewById(R.id.c_info);
            holder.btnDownload = vi.findViewById(R.id.btnDownload);
            holder.txt_DivPaid = vi.findViewById(R.id.txt_div_paid);
            holder.layout_dividend = vi.findViewById(R.id.layout_dividend);
            holder.line_div = vi.findViewById(R.id.line_div);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Grouping compares each row with the one before it, so it only merges rows when equal
        // names are adjacent in the incoming order.
        if (CombinePortfolioReport.isClientWise) {

            // Example with scheme names "Alpha", "alpha", "Beta": row 0 shows the block, row 1
            // hides it because equalsIgnoreCase matches the row above, and row 2 shows it again.
            if (position != 0) {
                if (arr_SchemeName.size() > 0) {
                    if (arr_SchemeName.get(position).equalsIgnoreCase(arr_SchemeName.get(position - 1))) {
                        holder.client_name.setText("");
                        // Both branches set visibility explicitly, because a recycled row may
                        // still carry GONE or VISIBLE from its previous position.
                        holder.scheme_name_block.setVisibility(View.GONE);
                    } else {
                        holder.scheme_name_block.setVisibility(View.VISIBLE);
                        holder.client_name.setText(arr_SchemeName.get(position));
                    }

                }

            } else {
                // The size check guards position 0 on an empty list, although getView is only
                // called when count is above zero.
                if (arr_SchemeName.size() > 0) {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(arr_SchemeName.get(position));
                }
            }

            // Runs after the grouping branch, so client_name always ends up holding the scheme
            // name in this mode. Only the block visibility chosen above takes effect.
            holder.client_name.setText(arr_SchemeName.get(position));
            holder.scheme_name.setText(arr_InvestorName.get(position));

        } else {
            // Same grouping as above, keyed on investor name, with the roles of the two text views
            // swapped.
            holder.client_name.setText(arr_InvestorName.get(position));
            holder.scheme_name.setText(arr_SchemeName.get(position));

            if (position != 0) {
                if (arr_InvestorName.size() > 0) {
                    if (arr_InvestorName.get(position).equalsIgnoreCase(arr_InvestorName.get(position - 1))) {
                        holder.client_name.setText("");
                        holder.scheme_name_block.setVisibility(View.GONE);
                    } else {
                        holder.scheme_name_block.setVisibility(View.VISIBLE);
                        holder.client_name.setText(arr_InvestorName.get(position));
                    }
                }

            } else {
                if (arr_InvestorName.size() > 0) {
                    holder.scheme_name_block.setVisibility(View.VISIBLE);
                    holder.client_name.setText(arr_InvestorName.get(position));
                }
            }
        }

        // Per-row figures are set on every call, so recycled rows never keep another row's values.
        holder.txt_ratABS.setText(arr_Ret_ABS.get(position));
        holder.txt_wegCarg.setText(arr_WegCAGR.get(position));
        holder.txt_FolioNo.setText(arr_FolioNo.get(position));
        holder.txt_total_inv.setText(arr_AmtInvest.get(position));
        holder.txt_current_amount.setText(arr_CurrAmt.get(position));
        // Download button, divider and dividend section are always hidden in this list, and the
        // info icon is always shown.
        holder.btnDownload.setVisibility(View.GONE);
        holder.line_div.setVisibility(View.GONE);
        holder.layout_dividend.setVisibility(View.GONE);
        holder.c_info.setVisibility(View.VISIBLE);
        // The icon choice reads ValuationReportActivity's flag, not the CombinePortfolioReport
        // flag used for grouping above. If the two flags differ, the icons and the grouping follow
        // different modes.
        if (ValuationReportActivity.isClientWise) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(context) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT) // provide an icon
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    // set the icon color
                    .setSizeDp(20);
            MaterialDrawableBuilder.MaterialDrawable drawable = builder.build();
            holder.c_info.setImageDrawable(drawable);
        } else {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(context) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE    ) // provide an icon
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    // set the icon color
                    .setSizeDp(20);
            MaterialDrawableBuilder.MaterialDrawable drawable = builder.build();
            holder.c_info.setImageDrawable(drawable);
        }

        // Mirrors the block above for c_doc: a document icon when the flag is set, an account icon
        // otherwise. Both drawables are rebuilt on every getView call.
        if (!ValuationReportActivity.isClientWise) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(context) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.ACCOUNT_CIRCLE) // provide an icon
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    // set the icon color
                    .setSizeDp(20);
            MaterialDrawableBuilder.MaterialDrawable drawable = builder.build();
            holder.c_doc.setImageDrawable(drawable);
        } else {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(context) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.FILE_DOCUMENT) // provide an icon
                    .setColor(context.getResources().getColor(R.color.dark_blue))
                    // set the icon color
                    .setSizeDp(20);
            MaterialDrawableBuilder.MaterialDrawable drawable = builder.build();
            holder.c_doc.setImageDrawable(drawable);
        }
        return vi;
    }

    /**
     * Caches the row's child views. Inner (non-static) class, so each holder keeps a reference to
     * its adapter.
     */
    private class ViewHolder {
        TextView client_name, txt_ratABS, txt_wegCarg, txt_FolioNo, scheme_name, txt_current_amount, txt_total_inv, txt_DivPaid;
        LinearLayout scheme_name_block, layout_dividend;
        ImageView c_doc;
        View line_div;
        MaterialIconView clientIcon, btnDownload;
        MaterialIconView c_info;
    }

}
