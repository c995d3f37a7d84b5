/*
 * Lists nature entries, each with total AUM, percentage and an optional sub-nature, as rows of a
 * report. Only the first row shows the column titles. After every data change the given ListView
 * is resized to fit its rows.
 */
package pru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Nature;

public class NatureWise_Adapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<Nature> arr_Nature;
    /**
     * Kept only so notifyDataSetChanged can resize it.
     */
    ListView listView;

    public NatureWise_Adapter(Context context, ArrayList<Nature> arr_Nature, ListView listView) {
        this.context = context;
        this.arr_Nature = arr_Nature;
        this.listView = listView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr_Nature.size();
    }

    @Override
    public Object getItem(int position) {
        return arr_Nature.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_nw_report, null);
            // The holder is made once per inflated view; recycled views reuse it through the tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        // New and recycled views go through the same binding, so every visibility is set again for
        // the current row.
        initializeViews((Nature) getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(Nature nature, ViewHolder holder, int position)
    {

        holder.etNature.setText(nature.getNATURE());
        holder.etAUM.setText(nature.getTOTALAUM());

        holder.etAUMPer.setText(nature.getPERC());
        // A null or empty sub-nature hides the sub-nature block, its row and its text.
        if(nature.getSUBNATURE() != null && ! nature.getSUBNATURE().isEmpty())
        {
            holder.etSubNature.setText(nature.getSUBNATURE());
            // A recycled row may come from a row without a sub-nature
            holder.llSubNature.setVisibility(View.VISIBLE);
            holder.llSubNatureRow.setVisibility(View.VISIBLE);
            holder.etSubNature.setVisibility(View.VISIBLE);
        }
        else
        {
            // All three views are hidden together so a recycled row never shows the previous row's
            // sub-nature.
            holder.llSubNature.setVisibility(View.GONE);
           holder.llSubNatureRow.setVisibility(View.GONE);
           holder.etSubNature.setVisibility(View.GONE);

        }

        // Only the first row shows the column titles
        if(position == 0)
        {
            // The title row is switched on and off on every bind, because a recycled row 0 view
            // may appear at a later position.
            holder.llTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.llTitle.setVisibility(View.GONE);
        }
    }

    // Resizes the list view to fit its rows after every data change
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        BaseActivity.getListViewSize(listView);
    }

    protected class ViewHolder {

        private LinearLayout llTitle;
        private LinearLayout llSubNature;
        private LinearLayout llRow;
        private TextView etNature;
        private LinearLayout llSubNatureRow;
        private TextView etSubNature;
        private TextView etAUM;
        private TextView etAUMPer;

        /**
         * Looks up all row views once, from the inflated row_nw_report layout.
         */
        public ViewHolder(View view) {
            llTitle = view.findViewById(R.id.llTitle);
            llSubNature = view.findViewById(R.id.llSubNature);
            llRow = view.findViewById(R.id.llRow);
            etNature = view.findViewById(R.id.etNature);
            llSubNatureRow = view.findViewById(R.id.llSubNatureRow);
            etSubNature = view.findViewById(R.id.etSubNature);
            etAUM = view.findViewById(R.id.etAUM);
            etAUMPer = view.findViewById(R.id.etAUMPer);

        }
    }
}
