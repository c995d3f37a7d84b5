/*
 * Shows a transaction report as a grouped list: each row carries client, scheme, folio, date,
 * type, amount and units, but the client header is hidden when the row's client matches the
 * previous row's. The scheme header and its divider are hidden only when both client and scheme
 * match the previous row. The comparison always uses the row directly above in the data list, so
 * the list must already be sorted by client and then scheme for the groups to be contiguous. The
 * row count comes from the schemeSize passed to the constructor, not from the list length.
 */
package pru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pru.cd.R;
import pru.cd.model.Transaction;
import pru.util.AppHeart;

public class TransactionReport_Adapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Used as the row count, so it must not exceed the transaction list's size, or binding a row
     * past the list's end throws IndexOutOfBoundsException.
     */
    int schemeSize = 0;

    int clientSize = 0;

    private class ViewHolder{
        LinearLayout client_name_layout, scheme_name_layout;

        TextView txt_clientName, txt_SchemeName, txt_FolioNo, txt_tranType, txt_tranDate, txt_Amount, txt_TranDate, txt_units;
        View view;
    }

    ArrayList<Transaction> TranReportData;

    /**
     * The list is kept by reference, so changes to it show after the list view rebinds the rows.
     */
    public TransactionReport_Adapter(Context context, ArrayList<Transaction> transactions, int schemeSize, int clientSize) {
        this.context = context;
        this.TranReportData = transactions;
        this.clientSize = clientSize;
        this.schemeSize = schemeSize;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Returns schemeSize rather than the list length, e.g. a list of 10 transactions with
        // schemeSize 4 shows only the first 4.
        return schemeSize;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the Transaction, so callers must index
        // TranReportData to get row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TransactionReport_Adapter.ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.transaction_report_row, null);

            holder.txt_SchemeName = convertView.findViewById(R.id.txt_SchemeName);
            holder.txt_clientName = convertView.findViewById(R.id.txt_clientName);
            holder.txt_tranDate = convertView.findViewById(R.id.txt_tranDate);
            holder.txt_FolioNo = convertView.findViewById(R.id.txt_FolioNo);
            holder.txt_tranType = convertView.findViewById(R.id.txt_tranType);
            holder.txt_Amount =  convertView.findViewById(R.id.txt_Amount);
            holder.txt_units =  convertView.findViewById(R.id.txt_units);
            holder.client_name_layout = convertView.findViewById(R.id.client_name_layout);
            holder.scheme_name_layout = convertView.findViewById(R.id.scheme_name_layout);
            holder.view = convertView.findViewById(R.id.view);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows may have headers hidden from a previous position
        holder.client_name_layout.setVisibility(View.VISIBLE);
        holder.scheme_name_layout.setVisibility(View.VISIBLE);
        holder.view.setVisibility(View.VISIBLE);
        // Every field is filled before the header decision, so hidden headers still hold this
        // row's text and need no refill when shown again.
        holder.txt_clientName.setText(TranReportData.get(position).getClient());
        holder.txt_SchemeName.setText(TranReportData.get(position).getSchemeName());
        holder.txt_FolioNo.setText(TranReportData.get(position).getFolioNo());
        holder.txt_tranDate.setText(TranReportData.get(position).getTranDate());
        holder.txt_tranType.setText(TranReportData.get(position).getTranType());
        holder.txt_Amount.setText(AppHeart.convertINR(TranReportData.get(position).getAmount()));
        holder.txt_units.setText(AppHeart.convertINR3(TranReportData.get(position).getUnits()));
        // Row 0 has no row above it to compare with, so both headers and the divider stay shown.
        if (position == 0){
            holder.client_name_layout.setVisibility(View.VISIBLE);
            holder.txt_clientName.setText(TranReportData.get(position).getClient());
            holder.scheme_name_layout.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.VISIBLE);
            holder.txt_SchemeName.setText(TranReportData.get(position).getSchemeName());
        }else{
            // Example with (client, scheme) rows (A,X), (A,X), (A,Y), (B,Y): row 1 hides both
            // headers and the divider, row 2 hides only the client header, and row 3 shows all
            // because its client changed even though its scheme did not.
            String client = TranReportData.get(position).getClient().toString();
            String previousClient = TranReportData.get(position-1).getClient().toString();
            String scheme = TranReportData.get(position).getSchemeName().toString() ;
            String previousScheme = TranReportData.get(position-1).getSchemeName().toString();
            // The comparison ignores letter case, so "abc" and "ABC" count as the same client and
            // the header is hidden.
            if (client.equalsIgnoreCase(previousClient)) {
                holder.client_name_layout.setVisibility(View.GONE);
            }
            if(client.equalsIgnoreCase(previousClient) && scheme.equalsIgnoreCase(previousScheme)){
                // The divider view is hidden together with the scheme header, so it appears only
                // where a new scheme or a new client starts.
                holder.scheme_name_layout.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
