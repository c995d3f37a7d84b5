/*
 * Backs a list of client summary rows, each showing a client's investor name, total invested and
 * current amount. getView inflates a row only when no recycled view is given and keeps its
 * looked-up views in a ViewHolder tag, so later calls just rebind text. Tapping a row's card
 * collects matching schemes from the hosting ClientSummary screen and hands them to a new
 * SchemeFrag through replaceFrag. The context passed in must be a ClientSummary for that tap to
 * work, since the click handler casts it.
 */
package pru.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;

import pru.cd.ClientSummary;
import pru.cd.Fragments.SchemeFrag;
import pru.cd.R;
import pru.cd.model.Client;
import pru.cd.model.Scheme;
import pru.util.AutoResizeTextView;

/**
 * List adapter for client summary rows. arr_Client is the list shown and is cleared and refilled
 * by filter; allClients is a separate copy of the starting clients that filter reads from, so
 * filtering never loses entries.
 */
public class ClSummary_Adapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<Client> arr_Client;
    List<Client> allClients; //for filtering
    Context context;

    /**
     * The list passed in is kept by reference and later cleared and refilled by filter, so the
     * caller's list changes too; the allClients copy is taken once here, so clients added to the
     * caller's list afterwards are never seen by filter.
     */
    public ClSummary_Adapter(Context contxt, ArrayList<Client> arrListClient) {
        this.context = contxt;
        this.arr_Client = arrListClient;
        this.allClients = new ArrayList<>();  //for filtering
        allClients.addAll(arrListClient); //for filtering
        this.inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arr_Client.size();
    }

    @Override
    public Object getItem(int position) {
        return arr_Client.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever filter changes the list.
        return position;
    }

    @SuppressWarnings("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.client_summary_row, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Runs for fresh and recycled rows alike, so every shown field is reset from the client at
        // this position rather than left over from an earlier row.
        initializeViews((Client) getItem(position), (ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void initializeViews(final Client item, ViewHolder holder, int position) {

        holder.client_name.setText(item.getmInvestorname());
        holder.totalSchemes.setText(item.getmTotalInvest());
        holder.currentAmount.setText(item.getmTotalCurrAmt());
        // A new listener is set on each bind, replacing the one from the row's previous client, so
        // a recycled card always opens the schemes for the client it now shows.
        holder.mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Scheme> arr_SchemeName=new ArrayList<>();

                for(Scheme scheme: ((ClientSummary)context).getArr_SchemeName()){
                    if(scheme.equals(item)){
                        arr_SchemeName.add(scheme);
                    }
                }

                ((ClientSummary)context).replaceFrag(new SchemeFrag(arr_SchemeName));
            }
        });


    }

    /**
     * Rebuilds arr_Client from allClients. Empty text restores every client; otherwise the
     * match is a case-insensitive substring of the investor name, so "ram" matches "Ramesh". A
     * null investor name throws here.
     */
    public void filter(String text) {
        arr_Client.clear();
        if (text.length() == 0) {
            arr_Client.addAll(allClients);
        } else {
            for (Client client : allClients) {
                if (client.getmInvestorname().toLowerCase().contains(text.toLowerCase())) {
                    arr_Client.add(client);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged ();
    }


    protected class ViewHolder {

        private AutoResizeTextView client_name;
        private AutoResizeTextView totalSchemes;
        private AutoResizeTextView currentAmount;
        private CardView mainCard;
        private ImageView imgTri;
        private AutoResizeTextView txtCurrentAmt;

        public ViewHolder(View view) {

            mainCard=view.findViewById(R.id.mainCard);
            imgTri=view.findViewById(R.id.imgTri);
            txtCurrentAmt=view.findViewById(R.id.txt_currentAmt);
            client_name=view.findViewById(R.id.client_name);
            totalSchemes=view.findViewById(R.id.totalSchemes);
            currentAmount=view.findViewById(R.id.currentAmount);

        }
    }

}
