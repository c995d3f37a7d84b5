/*
 * Shows query status rows from the JSONArray held by the StatusReport screen. Each row shows the
 * QueryId, QDate and QueryStatus fields of its entry. A download icon appears only when QText is
 * non-blank, and tapping the row's card opens that QText as a URI with an ACTION_VIEW intent. The
 * context passed in must be a StatusReport, because the constructor casts it to read listdata.
 */
package pru.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;
import org.json.JSONException;

import pru.cd.PostQuery.StatusReport;
import pru.cd.R;

public class StatusReport_Adapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * This empty array is replaced by the activity's array in the constructor.
     */
    JSONArray listdata = new JSONArray();

    public StatusReport_Adapter(Context context) {
        // The activity's array object is captured once: changes inside that same array show after
        // a data-set notification, but if the activity later assigns a new array to its field,
        // this adapter keeps showing the old one.
        this.listdata = ((StatusReport) context).listdata;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdata.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the JSON entry; callers needing the data must
        // read listdata directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.status_report_row, null);
            holder.lbl_queryid = convertView.findViewById(R.id.lbl_queryid);
            holder.lbl_date = convertView.findViewById(R.id.lbl_date);
            holder.lbl_status = convertView.findViewById(R.id.lbl_status);
            holder.download = convertView.findViewById(R.id.download);
            holder.btn_card = convertView.findViewById(R.id.btn_card);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.download = convertView.findViewById(R.id.download);
        }

        try {
            // optString returns an empty string for a missing key. getJSONObject throws when the
            // entry is not an object, and the catch then leaves a recycled row's remaining views
            // showing the earlier row's values.
            holder.lbl_queryid.setText(listdata.getJSONObject(position).optString("QueryId"));
            holder.lbl_date.setText(listdata.getJSONObject(position).optString("QDate"));
            holder.lbl_status.setText(listdata.getJSONObject(position).optString("QueryStatus"));
            // QText is treated as a link. Its presence decides the icon here (set either way, as a
            // recycled row may come with an earlier row's icon) and whether a tap opens it below.
            if (listdata.getJSONObject(position).optString("QText").trim().length() > 0) {
                holder.download.setVisibility(View.VISIBLE);
            } else {
                holder.download.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is set again on each bind so the captured position matches this row, and
        // QText is reread at tap time.
        holder.btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String qtext = listdata.getJSONObject(position).optString("QText").trim();
                    // A blank QText makes the tap do nothing; otherwise the trimmed text is parsed
                    // as a URI and handed to whatever app handles viewing it.
                    if (qtext.length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qtext));
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Fields are filled once when the row is inflated and reused through the view's tag.
     */
    protected class ViewHolder {
        private TextView lbl_queryid;
        private TextView lbl_date;
        private TextView lbl_status;
        private MaterialIconView download;
        private CardView btn_card;
    }

}
