/*
 * Shows the "O" category tab of the combined portfolio report as a list with a footer of totals.
 * onCreateView builds the view and asks the hosting CombinePortfolioReport for a client-wise or a
 * scheme-wise summary, chosen by its static isClientWise flag. The result comes back in onSuccess
 * as a list of columns. It feeds a CombineReport_Adapter for the rows and fills the footer, and
 * the absolute-return total is summed here from column 5. The share button and a scroll listener
 * call the activity's shareList and animate, and the host must be a CombinePortfolioReport because
 * each of those calls casts getActivity().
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

public class OtherCodeTab extends Fragment {

    private ListView listValueation;
    private FloatingActionButton fabShare;
    private LinearLayout fabLay;
    private CombineReport_Adapter adapter;
    private View footerView;
    /**
     * Labels in the footer are filled from the report totals, while total_scheme sits in the main
     * layout and shows the transaction count.
     */
    TextView as_on, cagr, gllt, glst, total_inv, totalDiv, text_dividend, curr_inv,totalRetABS,total_scheme;
    String clientID;
    String type;
    /**
     * Category code sent with the summary request; onCreateView always sets it to "O", so a value
     * given to the constructor never reaches the request.
     */
    String cType;
    /**
     * The hosting activity, taken in onCreateView, so a fragment that the system recreates through
     * the no-argument constructor has it too; the icon builder and the adapter receive it.
     */
    private Context Context;
    TextView empty_view;
    double total_divPaid;
    /**
     * Running sum of column 5, set back to zero before each summation so a second result does not
     * add onto the first.
     */
    double total_retABS = 0;
    int mLastFirstVisibleItem;
    View headerview, line_view, view_dividend;
    /**
     * Column-major report data: each inner list is one column, column 0 has one entry per row, and
     * columns 10 to 15 hold footer values in their first entry; null until the first onSuccess.
     */
    private ArrayList<ArrayList<String>> pruData;
    // Retries the share action once storage permission is granted
    private PermissionListener permissionlistenerStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // performClick runs the share click listener again, which calls shareList with this
            // same listener.
            fabShare.performClick();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };
    /**
     * Required so the framework can recreate the fragment; type, cType and clientID stay null on
     * that path.
     */
    public OtherCodeTab() {
        super();
    }
    /**
     * Only type and clientID keep the values given here, since onCreateView replaces Context with
     * the activity and overwrites cType.
     */
    public OtherCodeTab(Context ctx, String type,String cType,String clientID) {
        super();
        this.Context = ctx;
        this.type = type;
        this.cType = cType;
        this.clientID = clientID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context = getActivity();
        // With a null root the layout parameters of the layout's top element are not applied
        // during inflation; the fragment manager attaches the returned view to the container.
        View rootView = inflater.inflate(R.layout.valuation_report_layout, null);
        listValueation = rootView.findViewById(R.id.listValueation);
        headerview = rootView.findViewById(R.id.title_lay);
        line_view = rootView.findViewById(R.id.line_view);
        empty_view = rootView.findViewById(R.id.empty_view);
        // The footer is a separate view added to the list, so the totals scroll in after the last
        // row rather than staying fixed.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.val_report_footer, null);
        footerView.setVisibility(View.VISIBLE);
        as_on = footerView.findViewById(R.id.as_on);
        cagr = footerView.findViewById(R.id.cagr);
        gllt = footerView.findViewById(R.id.gllt);
        glst = footerView.findViewById(R.id.glst);
        text_dividend = footerView.findViewById(R.id.text_dividend);
        view_dividend = footerView.findViewById(R.id.view_dividend);
        // These casts need the footer layout to declare total_inv and curr_inv as
        // AutoResizeTextView, otherwise a ClassCastException ends view creation.
        total_inv = (AutoResizeTextView) footerView.findViewById(R.id.total_inv);
        curr_inv = (AutoResizeTextView) footerView.findViewById(R.id.curr_inv);
        totalDiv = footerView.findViewById(R.id.totalDiv);
        totalRetABS = footerView.findViewById(R.id.totalRetABS);
        total_scheme = rootView.findViewById(R.id.total_schemes);
        fabShare = rootView.findViewById(R.id.fabShare);
        fabLay = rootView.findViewById(R.id.fabLay);
        fabShare.setImageDrawable(AppHeart.getMaterialICON(Context, MaterialDrawableBuilder.IconValue.SHARE_VARIANT, getActivity().getResources().getColor(R.color.white)));
        // Enabling the drawing cache lets the list's rendering be read back through
        // getDrawingCache, and this list is the view the share button passes to shareList.
        listValueation.setDrawingCacheEnabled(true);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CombinePortfolioReport) getActivity()).shareList(listValueation, permissionlistenerStorage);
            }
        });
        // The title row, divider and all dividend widgets are hidden, so this tab never shows a
        // dividend total.
        headerview.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
        text_dividend.setVisibility(View.GONE);
        totalDiv.setVisibility(View.GONE);
        view_dividend.setVisibility(View.GONE);
        cType = "O";
        // Both requests share the same onSuccess handling except for the wording of the as-on
        // label.
        if (CombinePortfolioReport.isClientWise) {
            ((CombinePortfolioReport)getActivity()).getClientWiseSummaryReport(cType, new CombinePortfolioReport.VolleyCallback() {
                @Override
                public void onSuccess(ArrayList<ArrayList<String>> result) {
                    pruData = result;

                    // Past this check the code reads columns 1, 5 and 10 to 15, so a non-empty
                    // result must carry at least 16 columns, with column 5 holding one entry per
                    // row of column 0.
                    if (pruData != null && pruData.size() > 0 && pruData.get(0).size() > 0) {
                        adapter = new CombineReport_Adapter(Context, pruData, CombinePortfolioReport.isClientWise);
                        listValueation.setAdapter(adapter);
                        empty_view.setVisibility(View.GONE);
                        total_retABS = 0;
                        for (int x = 0; x < pruData.get(0).size(); x++) {
                            // Each column 5 entry must parse as a double; for example "1200.50",
                            // "-300" and "99.5" sum to 1000.0, which reaches convertINR as
                            // "1000.0".
                            total_retABS = total_retABS + Double.parseDouble(pruData.get(5).get(x));
                        }
                        as_on.setText("Client wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));

                        HashSet hset = new HashSet(pruData.get(0).size());

                        // The count shown is the number of entries in column 1.
                        total_scheme.setText("Total Transaction(s) :" + pruData.get(1).size());
                        ((CombinePortfolioReport)getActivity()).animate(fabLay, true);
                    } else {
                        // Hiding the list also hides the footer, so an empty result shows only the
                        // empty view.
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
                        total_retABS = 0;
                        // Same summation of column 5 as in the client-wise branch.
                        for (int x = 0; x <pruData.get(0).size(); x++) {
                            total_retABS = total_retABS + Double.parseDouble(pruData.get(5).get(x));
                        }
                        as_on.setText("Scheme wise Summary as on " + pruData.get(10).get(0));
                        cagr.setText(AppHeart.convertINR(pruData.get(15).get(0)));
                        gllt.setText(AppHeart.convertINR(pruData.get(14).get(0)));
                        glst.setText(AppHeart.convertINR(pruData.get(13).get(0)));
                        total_inv.setText(AppHeart.convertINR(pruData.get(11).get(0)));
                        curr_inv.setText(AppHeart.convertINR(pruData.get(12).get(0)));
                        totalRetABS.setText(AppHeart.convertINR(String.valueOf(total_retABS)));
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
        // The footer is attached here, while the adapter is set later in onSuccess; on platform
        // versions before API 19 a footer could only be added before setAdapter.
        if (listValueation.getFooterViewsCount() <= 0) {
            listValueation.addFooterView(footerView);
        }
        listValueation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stores the first visible position whenever the scroll state changes.
                if (view.getId() == listValueation.getId()) {
                    mLastFirstVisibleItem = listValueation.getFirstVisiblePosition();
                }
            }

            // Positions are ints, so subtracting 0.55 makes the test the same as first + visible
            // >= total; with 12 items (11 rows plus the footer), first 5 and visible 7 give 12 >=
            // 11.45 and hide the button, while first 4 gives 11 and shows it.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Hide the share button once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 0.55) {
                    ((CombinePortfolioReport)getActivity()).animate(fabLay, false);
                } else {
                    // Reads the row count from column 0 of the latest result.
                    if (pruData.get(0).size() > 0) {
                        // The button is shown in either report mode while rows exist and the end
                        // is not reached.
                        if (CombinePortfolioReport.isClientWise) {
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
