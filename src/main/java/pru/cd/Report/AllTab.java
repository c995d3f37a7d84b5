/*
 * A fragment that shows the combined portfolio report for category "A" as a list with a totals
 * footer and a share button. Its host must be CombinePortfolioReport, whose static isClientWise
 * flag picks a client-wise or a scheme-wise summary request. The callback receives the report as a
 * list of columns, each an ArrayList of strings. From these columns it builds the list adapter,
 * sums column 5 for the absolute-return total and fills the footer from the first value of columns
 * 10 to 15. Scroll events then hide the share button at the end of the list and show it elsewhere
 * while rows exist.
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

public class AllTab extends Fragment {
    String cType, clientID;
    private ListView listValueation;
    View headerview, line_view;
    /**
     * Set from the constructor, then again from getActivity in onCreateView.
     */
    private Context Context;
    int mLastFirstVisibleItem;
    TextView total_inv, curr_inv, total_scheme, cagr, as_on, gllt, glst, totalDiv, totalRetABS, empty_view, text_dividend;
    View view_dividend;
    String type;
    private CombineReport_Adapter adapter;
    private View footerView;
    /**
     * Report columns from the host. The size of column 0 is taken as the row count.
     */
    private ArrayList<ArrayList<String>> pruData;
    /**
     * total_retABS is the running sum of column 5 and is reset before each sum.
     */
    double total_divPaid, total_retABS = 0;
    private FloatingActionButton fabShare;
    private LinearLayout fabLay;
    /**
     * Passed to the host's share call. Once storage permission is granted, the share click is
     * repeated, so sharing goes ahead without a second tap.
     */
    private PermissionListener permissionlistenerStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            fabShare.performClick();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    public AllTab(Context Context, String type, String cType, String clientID) {
        this.Context = Context;
        this.type = type;
        this.cType = cType;
        this.clientID = clientID;
    }

    /**
     * The no-argument constructor leaves type and clientID null. A fragment recreated this way
     * still takes its Context from the activity in onCreateView.
     */
    public AllTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context = getActivity();
        final View view = inflater.inflate(R.layout.valuation_report_layout, null);
        listValueation = view.findViewById(R.id.listValueation);
        headerview = view.findViewById(R.id.title_lay);
        line_view = view.findViewById(R.id.line_view);
        empty_view = view.findViewById(R.id.empty_view);
        // The footer is inflated on its own and attached to the list further down, so its totals
        // scroll with the rows.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);
        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        // The cast requires these footer ids to be AutoResizeTextView instances; any other view
        // class makes it throw ClassCastException.
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        totalRetABS = footerView.findViewById(R.id.totalRetABS);
        total_scheme = view.findViewById(R.id.total_schemes);
        text_dividend = footerView.findViewById(R.id.text_dividend);
        view_dividend = footerView.findViewById(R.id.view_dividend);
        fabShare = view.findViewById(R.id.fabShare);
        fabLay = view.findViewById(R.id.fabLay);
        fabShare.setImageDrawable(AppHeart.getMaterialICON(Context, MaterialDrawableBuilder.IconValue.SHARE_VARIANT, getActivity().getResources().getColor(R.color.white)));
        listValueation.setDrawingCacheEnabled(true);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CombinePortfolioReport) getActivity()).shareList(listValueation, permissionlistenerStorage);
            }
        });

        // The header, the divider and the dividend row are hidden, so this tab's footer shows no
        // dividend total.
        headerview.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
        text_dividend.setVisibility(View.GONE);
        totalDiv.setVisibility(View.GONE);
        view_dividend.setVisibility(View.GONE);
        // The tab always asks the host for category "A", whatever cType the constructor received.
        cType = "A";
        try {
            // The two branches differ only in the request made and in the footer caption.
            if (CombinePortfolioReport.isClientWise) {
                ((CombinePortfolioReport) getActivity()).getClientWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                    @Override
                    public void onSuccess(ArrayList<ArrayList<String>> result) {

                        pruData = result;

                        // A non-empty result takes this branch, which reads columns 1, 5 and 10 to
                        // 15. The result must therefore hold at least 16 columns, with column 5 at
                        // least as long as column 0.
                        if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {
                            adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                            listValueation.setAdapter(adapter);
                            empty_view.setVisibility(View.GONE);


                            // Reset first so that a repeated callback does not add to the previous
                            // total. For example, column 5 values 100.5 and -20 give 80.5, passed
                            // as "80.5" to convertINR.
                            total_retABS = 0;
                            for (int i = 0; i < pruData.get(0).size(); i++) {
                                total_retABS += Double.parseDouble(pruData.get(5).get(i));
                            }
                            // The footer takes the first entry of columns 10 to 15: 10 for the
                            // as-on caption, 15 for cagr, 14 for gllt, 13 for glst, 11 for
                            // total_inv and 12 for curr_inv.
                            as_on.setText("Client wise Summary as on " + pruData.get(10).get(0));
                            cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                            gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                            glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                            total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                            curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                            totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
                            new HashSet<String>(pruData.get(0).size());
                            // The transaction count uses the size of column 1, while the sum loop
                            // runs over the size of column 0.
                            total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                            ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                        } else {
                            // With no rows, the list is hidden behind the empty view and the share
                            // button is not animated in.
                            empty_view.setVisibility(View.VISIBLE);
                            listValueation.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                ((CombinePortfolioReport) getActivity()).getSchemeWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                    @Override
                    public void onSuccess(ArrayList<ArrayList<String>> result) {

                        pruData = result;

                        if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {
                            adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                            listValueation.setAdapter(adapter);
                            empty_view.setVisibility(View.GONE);


                            total_retABS = 0;
                            for (int i = 0; i < pruData.get(0).size(); i++) {
                                total_retABS += Double.parseDouble(pruData.get(5).get(i));
                            }
                            // Same handling as the client-wise branch apart from the caption text.
                            as_on.setText("Scheme wise Summary as on " + pruData.get(10).get(0));
                            cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                            gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                            glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                            total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                            curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                            totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
                            new HashSet<String>(pruData.get(0).size());
                            total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                            ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                        } else {
                            empty_view.setVisibility(View.VISIBLE);
                            listValueation.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (NullPointerException e) {
            // Only a NullPointerException raised while requesting is caught here. The footer and
            // the scroll listener are still set up afterwards.
            e.printStackTrace();
        }
        // Adds the footer at most once to this list.
        if (listValueation.getFooterViewsCount() <= 0)
            listValueation.addFooterView(footerView);

        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getId() == listValueation.getId()) {
                    // Records the first visible position each time the scroll state changes.
                    mLastFirstVisibleItem = listValueation.getFirstVisiblePosition();
                }
            }

            // Apart from the 0.55 every operand is an int, so the test matches firstVisibleItem +
            // visibleItemCount >= totalItemCount. With 20 items, footer included, 12 + 8 = 20 ≥
            // 19.45 hides the button, but 11 + 8 = 19 < 19.45 does not.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the share button once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 0.55) {
                    ((CombinePortfolioReport) getActivity()).animate(fabLay, false);
                } else if (pruData.get(0).size() > 0) {
                    // Away from the end, the button is shown when column 0 has rows and hidden
                    // otherwise, in both report modes.
                    if (CombinePortfolioReport.isClientWise) {
                        ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                    } else {
                            ((CombinePortfolioReport) getActivity()).animate(fabLay, true);
                    }
                } else {
                    ((CombinePortfolioReport) getActivity()).animate(fabLay, false);
                }
            }
        });


        return view;
    }

}
