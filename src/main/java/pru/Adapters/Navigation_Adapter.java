/*
 * Builds a two-level navigation menu from parallel lists held by USerSingleTon: report ids, parent
 * ids, names and image URLs. Reports whose parent id is "0" become groups. Reports whose parent id
 * equals another report's id become that report's children, stored by the parent's name. Group
 * rows show a title, a chevron for expanded or collapsed, and a network icon tinted with the
 * activity's dashboard colour. Child rows show only a name.
 */
package pru.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONArray;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.util.AppHeart;
import pru.util.CustomVolleyRequestQueue;

public class Navigation_Adapter extends BaseExpandableListAdapter
{
    Context context;
    List<String> listDataHeader = new ArrayList<String>();
    /**
     * Same order as listDataHeader, so a caller can turn a group position into its report id.
     */
    public List<String> listDataHeaderID = new ArrayList<String>();
    private ImageLoader mImageLoader;
    JSONArray sideDrawer = new JSONArray();

    /**
     * Stored by report name, so when two parents share a name, the children of the later one
     * replace the earlier.
     */
    private HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
    List<String> parentIds = new ArrayList<String>();
    List<String> reportIds = new ArrayList<String>();
    List<String> reportNames = new ArrayList<String>();
    List<String> headerImages = new ArrayList<String>();

    public Navigation_Adapter(Context context) {
        this.context = context;
        sideDrawer = USerSingleTon.getInstance().sideDrawer;
        parentIds = USerSingleTon.getInstance().getArr_PARENTID();
        reportIds = USerSingleTon.getInstance().getArr_REPORTID();
        reportNames = USerSingleTon.getInstance().getArr_REPORTNAME();
        // Reports with parent "0" are groups; the others are children of the report whose id they reference
        for (int i = 0; i < reportIds.size(); i++)
        {
            // A new list per report i collects every report j whose parent is i. With ids 10, 11,
            // 12, parents "0", "10", "10" and names Sales, Daily, Monthly, the result is one
            // group, Sales, with children Daily and Monthly.
            List<String> childNames = new ArrayList<String>();
            if (parentIds.get(i).equals("0"))
            {
                listDataHeader.add(reportNames.get(i));
                listDataHeaderID.add(reportIds.get(i));
                // Image URLs are read at the same index i, so all singleton lists must be the same
                // length and in the same order.
                headerImages.add(USerSingleTon.getInstance().getArr_IMAGEURL().get(i));
            }
            for (int j = 0; j < parentIds.size(); j++)
            {
                if (reportIds.get(i).equals(parentIds.get(j)))
                {
                    childNames.add(reportNames.get(j));

                    // Re-putting the same list on each match is harmless; a report with no
                    // children never gets an entry.
                    listDataChild.put(reportNames.get(i), childNames);
                    AppHeart.print("Report ID : " + reportIds.get(j) + " Report Name : " + reportNames.get(j));
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = listDataChild.get(listDataHeader.get(groupPosition));
        // A group with no map entry reports zero children instead of failing on null.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the menu content changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {

        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.nav_list_group, null);
        }

        MaterialIconView arrow = convertView.findViewById(R.id.plus_txt);
        LinearLayout layout = convertView.findViewById(R.id.llGroup);
        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);

        // Both chevrons are built on every call, and the expanded state picks one of them.
        MaterialDrawableBuilder.MaterialDrawable iconUp = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP)
                .setColor(context.getResources().getColor(R.color.nav_list_arrow))
                .setSizeDp(20)
                .build();

        MaterialDrawableBuilder.MaterialDrawable iconDown = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN)
                .setColor(context.getResources().getColor(R.color.nav_list_arrow))
                .setSizeDp(20)
                .build();

        lblListHeader.setText(headerTitle);

        arrow.setVisibility(View.VISIBLE);

        // An expanded group gets a grey background and an up chevron; a collapsed group gets white
        // and a down chevron.
        if (isExpanded)
        {
            layout.setBackgroundColor(Color.parseColor("#E2E2E2"));
            arrow.setImageDrawable(
                    iconUp);
        } else {
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            arrow.setImageDrawable(
                    iconDown);
        }

        final NetworkImageView mNetworkImageView = convertView.findViewById(R.id.ic_img);

        // The loader comes from the shared Volley queue singleton, so image requests share its
        // cache.
        mImageLoader = CustomVolleyRequestQueue.getInstance(this.context).getImageLoader();

        // Starts loading the group's icon into the view from the URL at the same position.
        mNetworkImageView.setImageUrl(headerImages.get(groupPosition), mImageLoader);

        // Tint the group icon once it has loaded
        mImageLoader.get(headerImages.get(groupPosition), new ImageLoader.ImageListener() {
            // Tints the icon only once it has a drawable and no colour filter is set, using
            // SRC_ATOP so the icon's shape keeps its alpha.
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (mNetworkImageView.getDrawable() != null && mNetworkImageView.getColorFilter() == null)
                {
                    mNetworkImageView.getDrawable().setColorFilter(((BaseActivity) context).fetchDashColor(), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Applies the same tint when the view is laid out again, for an icon that gets its
        // drawable after the loader callback has already run.
        mNetworkImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                if (mNetworkImageView.getDrawable() != null && mNetworkImageView.getColorFilter() == null)
                {
                    mNetworkImageView.getDrawable().setColorFilter(((BaseActivity) context).fetchDashColor(), PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The child name comes from the name-keyed map built in the constructor.
        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, like the group rows.
            convertView = inflater.inflate(R.layout.nav_list_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list's child click listener gets every menu item.
        return true;
    }
}
