/*
 * Shows the "P" category tab of the combined portfolio report as a list with a footer of totals.
 * onCreateView hides the header and dividend widgets and requests a client-wise or scheme-wise
 * summary from the hosting CombinePortfolioReport, depending on its isClientWise flag. The
 * onSuccess callback gets the report as a list of columns, sets a CombineReport_Adapter on the
 * list and copies ready-made totals, including the absolute-return total from column 16, into the
 * footer. A scroll listener shows or hides the share button through the activity's animate. The
 * share button calls shareList and retries it once storage permission is granted.
 */
package pru.cd.Report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;
import java.util.HashSet;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import pru.Adapters.CombineReport_Adapter;
import pru.cd.R;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;

public class PrudentTab extends Fragment {
    private ListView listValueation;
    private FloatingActionButton fabShare;
    private LinearLayout fabLay;
    private CombineReport_Adapter adapter;
    private View footerView;
    TextView as_on, cagr, gllt, glst, total_inv, totalDiv, text_dividend, curr_inv,totalRetABS,total_scheme;
    String clientID;
    String type;
    String cType;
    private Context Context;
    TextView empty_view;
    double total_divPaid;
    double total_retABS = 0;
    int mLastFirstVisibleItem;
    View headerview, line_view, view_dividend;
    /**
     * Starts as an empty list and is replaced by each onSuccess result; inner lists are columns,
     * column 0 holding one entry per row.
     */
    private ArrayList<ArrayList<String>> pruData = new ArrayList<>();
    // Retries the share action once storage permission is granted
    private PermissionListener permissionlistenerStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Clicking again re-enters the share listener, which calls shareList with this
            // listener once more.
            fabShare.performClick();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    public PrudentTab() {
        super();
    }

    /**
     * Context is replaced by the activity and cType is overwritten in onCreateView, so only type
     * and clientID keep these values.
     */
    public PrudentTab(Context ctx, String type, String cType, String clientID) {
        super();
        this.Context = ctx;
        this.type = type;
        this.cType = cType;
        this.clientID = clientID;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The activity found when the view is built replaces any context given to the constructor
        // and is the one the icon builder and adapter get.
        Context = getActivity();
        View rootView = inflater.inflate(R.layout.valuation_report_layout, null);
        listValueation = rootView.findViewById(R.id.listValueation);
        headerview = rootView.findViewById(R.id.title_lay);
        line_view = rootView.findViewById(R.id.line_view);
        empty_view = rootView.findViewById(R.id.empty_view);
        total_scheme = rootView.findViewById(R.id.total_schemes);
        fabShare = rootView.findViewById(R.id.fabShare);
        fabLay = rootView.findViewById(R.id.fabLay);
        // If building the share icon throws, the stack trace is printed and view creation goes on
        // with the button lacking the new icon.
        try {
            fabShare.setImageDrawable(
                    AppHeart.getMaterialICON(Context, MaterialDrawableBuilder.IconValue.SHARE_VARIANT,
                            getActivity().getResources().getColor(R.color.white)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        listValueation.setDrawingCacheEnabled(true);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CombinePortfolioReport) getActivity()).shareList(listValueation, permissionlistenerStorage);
            }
        });
        headerview.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
        // The footer is inflated apart from rootView, so its widgets are looked up on footerView
        // and not on the main layout.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);
        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        // The footer layout must declare these ids as AutoResizeTextView or the casts throw
        // ClassCastException.
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        text_dividend = footerView.findViewById(R.id.text_dividend);
        view_dividend = footerView.findViewById(R.id.view_dividend);
        totalRetABS = footerView.findViewById(R.id.totalRetABS);

        // All dividend widgets stay hidden, so no dividend figure appears in this tab.
        text_dividend.setVisibility(View.GONE);
        totalDiv.setVisibility(View.GONE);
        view_dividend.setVisibility(View.GONE);

        // The request category is always "P", whatever the constructor received.
        cType = "P";
        if (CombinePortfolioReport.isClientWise) {
            ((CombinePortfolioReport)getActivity()).getClientWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> result) {
                    pruData = result;
                    // A result passing this check must supply at least 17 columns, since columns 1
                    // and 10 to 16 are read below.
                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {
                        adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        as_on.setText("Client wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        // The absolute-return total is taken directly from the first entry of
                        // column 16 instead of being summed from the rows.
                        totalRetABS.setText(AppHeart.convertINR(pruData.get(16).get(0)));

                        HashSet hset = new HashSet(pruData.get(0).size());

                        // Counts the entries of column 1.
                        total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                        ((CombinePortfolioReport)getActivity()).animate(fabLay, true);
                    } else {
                        // The footer disappears along with the hidden list, leaving only the empty
                        // view.
                        empty_view.setVisibility(View.VISIBLE);
                        listValueation.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            ((CombinePortfolioReport)getActivity()).getSchemeWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> result) {
                    pruData = result;
                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {
                        adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        // Only this label differs from the client-wise branch.
                        as_on.setText("Scheme wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(pruData.get(16).get(0)));
                        HashSet hset = new HashSet(pruData.get(0).size());
                        total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                        ((CombinePortfolioReport)getActivity()).animate(fabLay, true);
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        listValueation.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The footer goes on before onSuccess sets the adapter; before API 19 a ListView accepted
        // footers only ahead of setAdapter.
        if (listValueation.getFooterViewsCount() <= 0) {
            listValueation.addFooterView(footerView);
        }
        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Keeps the first visible position each time the scroll state changes.
                if (view.getId() == listValueation.getId()) {
                    mLastFirstVisibleItem = listValueation.getFirstVisiblePosition();
                }
            }

            // Because the positions are ints, the test amounts to first + visible >= total; with 8
            // items (7 rows plus footer), first 3 and visible 5 give 8 >= 7.45 and hide the
            // button, while first 2 gives 7 and shows it.
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the share button once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 0.55) {
                    ((CombinePortfolioReport)getActivity()).animate(fabLay, false);
                } else {
                    // Decides from the row count in column 0 of the current data.
                    if (pruData.get(0).size() > 0) {
                        // Either report mode shows the button when rows exist and the list is not
                        // at its end.
                        if (ValuationReportActivity.isClientWise) {
                            ((CombinePortfolioReport)getActivity()).animate(fabLay, true);
                        } else {
                            ((CombinePortfolioReport)getActivity()).animate(fabLay, true);
                        }
                    } else {
                        ((CombinePortfolioReport)getActivity()).animate(fabLay, false);
                    }
                }
            }
        });
        return rootView;
    }


}
