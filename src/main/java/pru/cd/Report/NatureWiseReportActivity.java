/*
 * Loads an AUM breakdown from web service calls and shows it as a list and a pie chart, by nature
 * or by sub-nature depending on the mode picked in onCreate. Each step starts the next from its
 * response callback, and the filter dialog opens only once the year, sub-group and client lists it
 * needs are filled. The dialog's search button turns spinner positions into a "type" and
 * "clientid" for the report call. The report response refills arr_Natures, which both the list
 * adapter and setChart read. ID and name lists are kept in parallel, so one spinner position
 * indexes both.
 */
package pru.cd.Report;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.Adapters.NatureWise_Adapter;
import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.USerSingleTon;
import pru.cd.model.Nature;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;
import pru.util.onResponse;

/**
 * Shows a nature-wise AUM report as a list plus a pie chart. Loading is chained:
 * CheckValuationRun, then valuation dates, then sub-groups or clients, then the filter dialog, and
 * only its search button fetches the report. A failed step closes the screen, since the filter
 * cannot be built or searched without the lists it loads.
 */
public class NatureWiseReportActivity extends BaseActivity {

	private ListView lvNWReport;
	/**
	 * The adapter is built with this same list, so responses clear and refill it in place and then
	 * notify the adapter instead of replacing it.
	 */
	private ArrayList<Nature> arr_Natures = new ArrayList<Nature>();
	RelativeLayout filter_button;
	private NatureWise_Adapter natureWise_adapter;
	private Context context;
	private RadioGroup rb_grp;
	/**
	 * Set in getValDate from roleId "0". It decides whether the sub-group load or the client load
	 * opens the filter dialog.
	 */
	boolean isGroupRole;
	String roleId, type, clientId, cId;
	private Spinner sp_subgroup, sp_client, sp_year;
	/**
	 * Stays false until the toolbar filter button is used, so closing the first dialog ends the
	 * screen because no report has been shown yet.
	 */
	private boolean fromFilter;
	private TextView txtGraphTitle;
	private PieChart pieChart;
	RadioButton rb_nw, rb_snw;
	/**
	 * "0" picks nature names for the legend and title, and "1" picks sub-nature names. The value
	 * is also sent as "mode" with the report request.
	 */
	private String Mode = "0";
	/**
	 * The ID and name lists are index-aligned, and the sub-group and client lists hold "0"/"Select
	 * All" at index 0. arr_JobID lines up with arr_VDate, which feeds the year spinner. Only the
	 * two client lists are created here and cleared in place; the others are replaced with new
	 * lists when their responses arrive.
	 */
	private ArrayList<String> arr_subCLIENTID, arr_subCLIENTNAME, arr_JobID,
			arr_VDate, arr_CLIENTID = new ArrayList<String>(),
			arr_CLIENTNAME = new ArrayList<String>();
	private ShapeGenerator shaper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_naturewise_report);

		context = this;
		shaper = new ShapeGenerator();
		roleId = USerSingleTon.getInstance().getStr_RoleId();
		clientId = USerSingleTon.getInstance().getStr_BrokerCID();
		// A service_selection of "6" gives mode "0" (nature); any other value gives "1"
		// (sub-nature).
		Mode = AppHeart.service_selection.equals("6") ? "0" : "1";
		init();
		checkValuationRun();
	}

	private void init() {
		AppHeart.toolbarPatch(this);
		// The second toolbarPatch call returns the layout that serves as the filter button.
		filter_button = AppHeart.toolbarPatch(this, true);
		filter_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the dialog as reopened, so its close button only dismisses it.
				fromFilter = true;
				generateFilterView();
			}
		});
		lvNWReport = findViewById(R.id.lvNWReport);
		lvNWReport.setEmptyView(findViewById(android.R.id.empty));
		txtGraphTitle = findViewById(R.id.txtGraphTitle);
		natureWise_adapter = new NatureWise_Adapter(context, arr_Natures,
				lvNWReport);
		lvNWReport.setAdapter(natureWise_adapter);
	}

	/**
	 * A running valuation ("ValuationRun" equal to "1") or a failed check closes the screen.
	 * Otherwise loading moves on to the valuation dates.
	 */
	public void checkValuationRun() {
		pd.show();
		HashMap<String, String> map = new HashMap<String, String>();
		callWS(context, map, "CheckValuationRun", new onResponse() {

			@Override
			public void onGetResponse(String data) {

				pd.dismiss();
				try {
					JSONObject json = new JSONObject(data);
					JSONArray array = json.getJSONArray("Response");

					JSONObject status = array.getJSONObject(0);

					String valuationrun = status.optString("ValuationRun");
					if (valuationrun.equals("1")) {
						AppHeart.Toast(context,
								"Report is Under Maintenance, Please try after some time.");
						finish();
					} else {
						getValDate();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onGetError(String error) {

				Log.d("CheckValuationRun", error.toString());
				finish();
			}
		});
	}

	/**
	 * Builds a new dialog each time and rebinds the spinner fields to its views. Later callbacks
	 * such as getAllClients therefore update the most recently opened dialog.
	 */
	private void generateFilterView() {
		LayoutInflater inflater = getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = inflater.inflate(R.layout.nw_rpt_filter, null);
		builder.setView(view);
		builder.setCancelable(true);
		rb_grp = view.findViewById(R.id.rb_grp);
		rb_grp.setVisibility(View.GONE);
		rb_nw = view.findViewById(R.id.rb_1);
		rb_snw = view.findViewById(R.id.rb_2);
		TextView lbl_year = view.findViewById(R.id.lbl_year);
		sp_client = view.findViewById(R.id.sp_client);
		sp_subgroup = view.findViewById(R.id.sp_subgroup);
		sp_year = view.findViewById(R.id.sp_year);
		Button btn_search = view.findViewById(R.id.search);
		AppCompatButton btn_close = view
				.findViewById(R.id.cancel);
		TextView lbl_subgroup = view.findViewById(R.id.lbl_subgroup);
		LinearLayout ll_subgroup = view
				.findViewById(R.id.ll_subgroup);
		// The year spinner's position is later used as an index into arr_JobID, which works
		// because both lists are filled in the same loop.
		sp_year.setAdapter(AppHeart.spinnerAdapter(context, arr_VDate));
		if (isGroupRole) {
			sp_subgroup.setVisibility(View.VISIBLE);
			sp_subgroup
					.setAdapter(AppHeart.spinnerAdapter(context, arr_subCLIENTNAME));
		} else {
			sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));
			sp_subgroup.setVisibility(View.GONE);
		}

		cId = USerSingleTon.getInstance().getStr_BrokerCID();
		// The client spinner gets arr_CLIENTNAME whichever branch ran above.
		sp_client.setAdapter(AppHeart.spinnerAdapter(context, arr_CLIENTNAME));

		// Picking a real sub-group starts a client fetch for it. The adapter set right away still
		// shows the old list; the response resets it, because isGroupRole is true. Position 0
		// rebuilds the client list locally as just "Select All", with no call.
		sp_subgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedView, int pos,
					long id) {
				if ((sp_subgroup.getSelectedItemPosition() != 0)) {
					cId = arr_subCLIENTID.get(pos);
					getAllClients(cId);
					sp_client.setAdapter(AppHeart.spinnerAdapter(context,
							arr_CLIENTNAME));
				} else {
					arr_CLIENTNAME.clear();
					arr_CLIENTID.clear();
					arr_CLIENTID.add("0");
					arr_CLIENTNAME.add("Select All");
					sp_client.setAdapter(AppHeart.spinnerAdapter(context,
							arr_CLIENTNAME));

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// This overrides the builder's setCancelable(true), so only the search and close buttons
		// dismiss the dialog.
		dialog.setCancelable(false);
		// Callbacks can arrive after finish() has been called, and showing a dialog on a finishing
		// activity can fail.
		if (!isFinishing()) {
			dialog.show();
		}

		// The sub-group row is shown only for role "0", matching the isGroupRole branch in
		// getValDate.
		if (roleId.equalsIgnoreCase("0")) {
			ll_subgroup.setVisibility(View.VISIBLE);
			lbl_subgroup.setVisibility(View.VISIBLE);
		} else {
			ll_subgroup.setVisibility(View.GONE);
			lbl_subgroup.setVisibility(View.GONE);
		}

		// The radio group is hidden above, so this listener only recolours its buttons if one is
		// ever checked.
		rb_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_1) {
					rb_nw.setTextColor(getResources().getColor(R.color.white));
					rb_snw.setTextColor(getResources().getColor(R.color.report_text_color));
				} else {
					rb_nw.setTextColor(getResources().getColor(R.color.report_text_color));
					rb_snw.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// For role "0", both spinners at 0 report the whole group under the broker CID. A
				// sub-group at position 2 with the client at 0 sends "subgroup" with
				// arr_subCLIENTID.get(2). Both set sends "CLIENT" with the chosen client's ID.
				if (roleId.equalsIgnoreCase("0")) {
					type = "group";

					if (sp_subgroup.getSelectedItemPosition() == 0
							&& sp_client.getSelectedItemPosition() == 0) {
						// ALL
						type = "group";
						clientId = USerSingleTon.getInstance().getStr_BrokerCID();
					} else if (sp_subgroup.getSelectedItemPosition() != 0
							&& sp_client.getSelectedItemPosition() == 0) {
						// GROUP
						type = "subgroup";
						clientId = arr_subCLIENTID.get(sp_subgroup
								.getSelectedItemPosition());

					} else if (sp_client.getSelectedItemPosition() != 0
							&& sp_subgroup.getSelectedItemPosition() != 0) {
						// CLIENT
						type = "CLIENT";
						clientId = arr_CLIENTID.get(sp_client
								.getSelectedItemPosition());

					} else if (sp_subgroup.getSelectedItemPosition() == 0
							&& sp_client.getSelectedItemPosition() == 0) {
						// SUBGROUP
						type = "subgroup";
						clientId = arr_CLIENTID.get(sp_client
								.getSelectedItemPosition());
					}

				} else if (roleId.equalsIgnoreCase("2")) {
					type = "subgroup";
					clientId = USerSingleTon.getInstance().getStr_BrokerCID();
					if (sp_client.getSelectedItemPosition() != 0
							&& sp_subgroup.getSelectedItemPosition() != 0) {
						type = "CLIENT";
						clientId = arr_CLIENTID.get(sp_client
								.getSelectedItemPosition());

					}
				}

				callNCD_GetAumRptForApp();

			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pd.dismiss();
				dialog.dismiss();
				// On the first dialog, closing without searching leaves nothing to show, so the
				// screen closes.
				if (!fromFilter) {
					finish();
				}
			}
		});

	}

	private void callNCD_GetAumRptForApp() {
		pd.show();
		Map<String, String> map = new HashMap<String, String>();
		// Reads the job ID at the selected year's index in the parallel list.
		map.put("jobid", arr_JobID.get(sp_year.getSelectedItemPosition()));
		map.put("clientid", clientId);
		map.put("type", type);
		map.put("mode", Mode);

		callWS(context, map, "NCD_GetAumRptForApp", new onResponse() {

			@Override
			public void onGetResponse(String jsonData) {

				pd.dismiss();
				// Cleared before parsing, so each search replaces the earlier rows instead of
				// appending to them.
				arr_Natures.clear();

				try {
					JSONObject object = new JSONObject(jsonData);
					JSONArray array = object.getJSONArray("Response");

					for (int i = 0; i < array.length(); i++) {
						JSONObject jobj = array.getJSONObject(i);
						Nature nature = new Nature();
						nature.setNATURE(jobj.optString("NATURE"));
						nature.setUNITS(jobj.optString("UNITS"));
						nature.setAUM(jobj.optString("AUM"));
						nature.setTOTALAUM(jobj.optString("TOTALAUM"));
						nature.setPERC(jobj.optString("PERC"));
						nature.setAsOnDate(jobj.optString("AsOnDate"));
						nature.setSUBNATURE(jobj.optString("SUBNATURE"));
						arr_Natures.add(nature);
					}
					natureWise_adapter.notifyDataSetChanged();
					((TextView) lvNWReport.getEmptyView())
							.setText("No Records Found..!!");
					// The chart and legend are rebuilt from arr_Natures after every search.
					setChart();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onGetError(String error) {
			}
		});

	}

	/**
	 * Builds one slice and one legend row per Nature, with matching colours. PERC is parsed as a
	 * float, so "42.5" gives a 42.5 slice and a "42.5%" legend value. A PERC that can't be parsed
	 * throws NumberFormatException, which the catch below swallows, leaving the chart as it was.
	 */
	private void setChart() {
		try {
			pieChart = findViewById(R.id.chart_nw);
			LinearLayout parent = findViewById(R.id.ll_Legend);
			ArrayList<PieEntry> chartNumbers = new ArrayList<PieEntry>();
			ArrayList<Integer> colorsItems = new ArrayList<Integer>();
			// Clears the legend rows from the previous search so repeated searches don't stack
			// them.
			parent.removeAllViews();
			txtGraphTitle.setText(Mode.equalsIgnoreCase("0") ? "Nature Wise Summary"
					: "Sub-Nature Wise Summary");
			for (int i = 0; i < arr_Natures.size(); i++) {
				// pick a colour not yet used by another slice
				int color = getMatColor("300");

				while (colorsItems.contains(color)) {
					color = getMatColor("300");
				}

				// The loop index is attached as the entry's data object.
				chartNumbers.add(new PieEntry(Float.parseFloat(arr_Natures
						.get(i).getPERC()), i));

				View v = LayoutInflater.from(this).inflate(R.layout.row_legend,
						null);
				TextView txtChart_legend = v
						.findViewById(R.id.txtChart_legend);
				TextView txtChart_legend_val = v
						.findViewById(R.id.txtChart_legend_val);

				txtChart_legend.setText(Mode.equalsIgnoreCase("0") ? arr_Natures
						.get(i).getNATURE() : arr_Natures.get(i).getSUBNATURE());
				txtChart_legend
						.setCompoundDrawablesWithIntrinsicBounds(
								shaper.RoundShape(color,
										AppHeart.dpToPx(context, 15), AppHeart.dpToPx(context, 15)),
								null, null, null);

				txtChart_legend_val.setText(arr_Natures.get(i).getPERC() + "%");
				parent.addView(v);
				// Added after the check above, so the next slice's colour loop sees every colour
				// already used.
				colorsItems.add(color);

			}

			PieDataSet dataset = new PieDataSet(chartNumbers, "");
			dataset.setValueTextSize(12f);
			dataset.setValueTextColor(Color.WHITE);
			dataset.setSliceSpace(0f);
			dataset.setDrawValues(false);
			PieData data = new PieData(dataset);
			data.getIndexOfDataSet(dataset);
			// The colours are in slice order, so slice i uses the same colour as legend row i.
			dataset.setColors(colorsItems);
			pieChart.setCenterText("");
			pieChart.setCenterTextRadiusPercent(15f);
			pieChart.getDescription().setText("");
			pieChart.setData(data);
			Legend legend = pieChart.getLegend();
			// The library legend is turned off because ll_Legend holds the custom rows.
			legend.setEnabled(false);
			pieChart.animateY(1500, Easing.EasingOption.EaseInBounce);
			pieChart.setHoleRadius(45f);
			pieChart.setTransparentCircleRadius(0f);
			pieChart.setHoleColor(Color.WHITE);
			pieChart.setRotationEnabled(false);
			pieChart.setHighlightPerTapEnabled(true);
			pieChart.setTouchEnabled(true);
			pieChart.setCenterTextColor(getResources().getColor(R.color.white));
			pieChart.setDrawSlicesUnderHole(false);
			pieChart.setDrawHoleEnabled(true);
			pieChart.setExtraOffsets(2f,0,2f,0);
			pieChart.setRotationAngle(15);
			pieChart.setHighlightPerTapEnabled(true);
			// This later call overrides the 15f set earlier, so 3f is the value that applies.
			pieChart.setCenterTextRadiusPercent(3f);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// NCD_GetSGByBrokerIdForApp
	private void getSubGroup() {

		// Runs only for the group role, reached from getValDate.
		pd.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("brokercode", USerSingleTon.getInstance().getStr_BROKERCode());
		callWS(context, map, "NCD_GetSGByBrokerIdForApp", new onResponse() {

			@Override
			public void onGetResponse(String data) {

				pd.dismiss();
				// Fresh lists with "Select All" at index 0. A spinner position p therefore maps to
				// arr_subCLIENTID.get(p), and the first returned row sits at position 1.
				arr_subCLIENTID = new ArrayList<String>();
				arr_subCLIENTNAME = new ArrayList<String>();
				arr_subCLIENTID.add("0");
				arr_subCLIENTNAME.add("Select All");
				try {
					JSONObject json = new JSONObject(data);
					JSONArray array = json.getJSONArray("Response");

					for (int i = 0; i < array.length(); i++) {

						JSONObject row = array.getJSONObject(i);
						arr_subCLIENTID.add(row.optString("CLIENTID"));
						arr_subCLIENTNAME.add(row.optString("CLIENTNAME"));

					}
					if (isGroupRole) {
						generateFilterView();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onGetError(String error) {
				Log.d("NCD_GetSchemeSummary", error.toString());
				// Without sub-groups the filter can't be built, so the screen closes.
				finish();
			}

		});

	}

	// NCD_GetCLBySGForApp
	private void getAllClients(String cid) {

		// Serves two purposes: the first load for non-group roles, and a sub-group change inside
		// the open dialog for role "0".
		pd.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("clientid", cid);
		callWS(context, map, "NCD_GetCLBySGForApp", new onResponse() {

			@Override
			public void onGetResponse(String data) {

				pd.dismiss();
				arr_CLIENTID.clear();
				arr_CLIENTNAME.clear();
				try {
					JSONObject json = new JSONObject(data);
					JSONArray array = json.getJSONArray("Response");

					// "Select All" is added once, before the first row. An empty response still
					// leaves it as the only entry, so position 0 always exists.
					if (array.length() > 0) {

						for (int i = 0; i < array.length(); i++) {

							JSONObject row = array.getJSONObject(i);
							if (i == 0) {
								arr_CLIENTID.add("0");
								arr_CLIENTNAME.add("Select All");
							}
							arr_CLIENTID.add(row.optString("CLIENTID"));
							arr_CLIENTNAME.add(row.optString("CLIENTNAME"));
						}
					} else {
						arr_CLIENTID.add("0");
						arr_CLIENTNAME.add("Select All");
					}
					// For other roles this response finishes the initial chain and opens the
					// dialog. For role "0" it only refreshes the client spinner already on screen.
					if (!isGroupRole) {
						generateFilterView();
					} else {
						sp_client.setAdapter(AppHeart.spinnerAdapter(context,
								arr_CLIENTNAME));
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onGetError(String error) {

				Log.d("NCD_GetSchemeSummary", error.toString());
				// For role "0" this is a sub-group change inside the open dialog, which stays.
				if (!isGroupRole) {
					finish();
				}
			}
		});

	}

	private void getValDate() {
		pd.show();
		Map<String, String> map = new HashMap<String, String>();
		callWS(context, map, "NCD_GetValDateForApp", new onResponse() {

			@Override
			public void onGetResponse(String data) {

				pd.dismiss();
				// New lists replace any earlier ones, so the year spinner and the job IDs stay the
				// same length.
				arr_JobID = new ArrayList<String>();
				arr_VDate = new ArrayList<String>();
				try {
					JSONObject json = new JSONObject(data);
					JSONArray array = json.getJSONArray("Response");
					for (int i = 0; i < array.length(); i++) {
						JSONObject row = array.getJSONObject(i);
						arr_JobID.add(row.optString("JobID"));
						arr_VDate.add(row.optString("VDate"));
					}
					// Set before branching, and read again later by getSubGroup, getAllClients and
					// generateFilterView.
					isGroupRole = roleId.equalsIgnoreCase("0");

					if (isGroupRole) {
						type = "group";
						// Seeds the client lists so the client spinner has its "Select All"
						// position 0 before any sub-group is chosen.
						arr_CLIENTID.add("0");
						arr_CLIENTNAME.add("Select All");
						getSubGroup();
					} else {
						type = "subgroup";
						// clientId still holds the broker CID read in onCreate.
						getAllClients(clientId);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onGetError(String error) {
				// Without valuation dates there are no years or job IDs to search, so the screen
				// closes.
				finish();
			}
		});

	}

}
