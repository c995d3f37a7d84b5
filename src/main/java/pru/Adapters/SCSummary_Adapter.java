/*
 * Binds a list of Scheme objects to scheme_summary_row views and lets the screen narrow that list
 * by scheme name through filter(), which rebuilds the shown list from the construction-time
 * snapshot. Each row's download icon calls download_pdf, which stores the folio in FOLIONO and
 * sends a GETSOADetail request through the hosting BaseActivity's callWS. When the JSON reply has
 * Result equal to Success, it opens the account statement PDF URL with an ACTION_VIEW intent.
 * callSaveCAMSFileNew and callSaveSOAKarvyNew follow the same request, check and open path, but
 * they read the request values from the AMCCODE, ARNCODE, FOLIONO and DETAILS fields instead of
 * parameters.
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

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.json.JSONException;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.cd.model.Scheme;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.onResponse;

/**
 * List adapter for scheme summary rows. arr_SchemeName is the list shown and is changed in place
 * by filter(). allSchemes is a snapshot of the full list taken at construction and is never
 * updated later.
 */
public class SCSummary_Adapter extends BaseAdapter {
	/**
	 * Must be a BaseActivity, because each web-service call casts it to BaseActivity to reach
	 * callWS; it is also used to start the browser intent and to show toasts.
	 */
	Context				context;
	LayoutInflater 		inflater;
	ArrayList<Scheme>	arr_SchemeName;
	private List<Scheme> allSchemes;
	/**
	 * In the shown code only download_pdf assigns FOLIONO, and the CAMS and Karvy requests read
	 * it. AMCCODE, ARNCODE and DETAILS are read as request values by those two calls.
	 */
	private String AMCCODE,ARNCODE,FOLIONO,DETAILS,KYCFLAG;
	
	/**
	 * The passed list is kept by reference, not copied, so every clear and refill done by filter()
	 * changes the caller's own list object.
	 */
	public SCSummary_Adapter(Context context, ArrayList<Scheme> arr_SchemeName) {
		this.context = context;
		this.arr_SchemeName = arr_SchemeName;

		this.allSchemes = new ArrayList<Scheme>();
		
		// Taken before any filter runs, so it holds every scheme; entries the caller adds to its
		// list after construction are not in it and drop out at the next filter().
		this.allSchemes.addAll(arr_SchemeName);
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arr_SchemeName.size();
	}

	@Override
	public Object getItem(int position) {
		return arr_SchemeName.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so after filter() the same id can refer to a different scheme.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only once; recycled rows reuse the ViewHolder
		// kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scheme_summary_row, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		holder = (ViewHolder) convertView.getTag();

		// getItem reads the filtered list, so positions always refer to what is currently shown.
		initializeViews((Scheme) getItem(position), holder);

		return convertView;
	}

	private void initializeViews(final Scheme item, final ViewHolder holder) {
		holder.txtSchemeName.setText(item.getSchemeName());
		holder.currentAmount.setText(item.getCurrAmt());
		holder.folioNo.setText(item.getFolioNo());
		holder.retABS.setText(item.getRetABS());
		holder.wcagr.setText(item.getWegCAGR());
		holder.totalINVS.setText(item.getAmtInvest());
		holder.txt_div_paid.setText(item.getDivPaid());

		// Visibility is set both ways because a recycled row may still show an earlier scheme's
		// button; only an SOA value of "1" (ignoring case and surrounding spaces) shows it.
		holder.btnDownload.setVisibility(item.getSOA().trim().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

		// A new listener is set on every bind so the click uses this row's scheme, not the scheme
		// a recycled view was first bound to.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the part of the folio before the first slash is sent, e.g. "12345/67" gives
				// "12345"; a folio with no slash is passed whole.
				download_pdf(item.getFolioNo().split("/")[0], item.getSchemeCode());
			}
		});

	}

	// Filters the list by scheme name
	public void filter(String charText) {
		// The shown list is emptied first and then refilled from the snapshot, so repeated filters
		// never stack; empty text restores every scheme.
		arr_SchemeName.clear();
		if (charText.length() == 0) {
			arr_SchemeName.addAll(allSchemes);
		} else {
			for (Scheme scheme : allSchemes) {
				// Only the scheme name is lowercased, so a match needs charText to be lowercase
				// already, e.g. "Equity" matches nothing while "equity" matches "EQUITY FUND".
				if (scheme.getSchemeName().toLowerCase().contains(charText)) {
					arr_SchemeName.add(scheme);
				}
			}
		}
		// The list view rereads getCount and the rows only after this notification.
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Adds nothing to the BaseAdapter behaviour; the list view is refreshed the same way as
		// without the override.
		super.notifyDataSetChanged();
	}
	//Call Save CAMS File

	private void callSaveCAMSFileNew() {
		// DETAILS is sent under the key RrfNo here, whereas the Karvy call sends it under Details.
		Map<String, String> map = new HashMap<String, String>();
		map.put("AmcCode", AMCCODE);
		map.put("ArnCode", ARNCODE);
		map.put("Foliono", FOLIONO);
		map.put("RrfNo", DETAILS);
		((BaseActivity) context).callWS(context, map, "SaveCAMSFile", new onResponse() {
			@Override
			public void onGetResponse(String response) {
				try {
					JSONObject jsonOb = new JSONObject(response);
					JSONObject jsonRes = jsonOb.getJSONObject("Response");
					// Any Result other than Success, in any letter case, ends silently with
					// nothing opened and no message.
					if (jsonRes.getString("Result").equalsIgnoreCase("Success")) {
						// FOLIONO is read when the reply arrives, so a tap on another row before
						// then changes which folio's PDF opens.
						if (FOLIONO != null) {
							// The same statement URL is built in all three callbacks.
							String pdfPath = "https://mfportal.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
							Intent browserIntent = null;
							try {

								browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(pdfPath.trim()));
								// startActivity throws when no installed app can view the URL; the
								// catch turns that into a toast.
								context.startActivity(browserIntent);

							} catch (Exception e) {
								e.printStackTrace();
								AppHeart.Toast(context, "Please try after some time");
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppHeart.Toast(context, "Please try after some time");

				}
			}

			@Override
			public void onGetError(String error) {
				// A failed SaveCAMSFile call shows the same retry message as a bad reply.
				AppHeart.Toast(context, "Please try after some time");

			}
		});
	}

	/**
	 * The response callback builds the PDF URL from this tap's folio number; FOLIONO keeps the
	 * last one for the CAMS and Karvy calls.
	 */
	private void download_pdf(String folionumber, String schemecode) {
		// Stored before the request is sent, so the CAMS and Karvy calls see the folio of the most
		// recent tap.
		FOLIONO = folionumber;
		Map<String, String> map = new HashMap<String, String>();
		map.put("FolioNo", folionumber);
		map.put("SchemeCode", schemecode);
		((BaseActivity) context).callWS(context, map, "GETSOADetail", new onResponse() {
			@Override
			public void onGetResponse(String response) {
				try {
					JSONObject jsonOb = new JSONObject(response);
					JSONObject jsonRes = jsonOb.getJSONObject("Response");
					if (jsonRes.getString("Result").equalsIgnoreCase("Success")) {
						if (folionumber != null) {
							String pdfPath = "https://mfportal.example/wservices4/AccStmt/" + folionumber + ".pdf";
							Intent browserIntent = null;
							try {

								browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(pdfPath.trim()));
								context.startActivity(browserIntent);

							} catch (Exception e) {
								e.printStackTrace();
								AppHeart.Toast(context, "Please try after some time");
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppHeart.Toast(context, "Please try after some time");

				}
			}

			// A failed GETSOADetail call ends here with no message, unlike the two save calls,
			// which show a toast.
			@Override
			public void onGetError(String error) {
			}
		});
	}


	/**
	 * Same request, check and open path as callSaveCAMSFileNew, but it calls SaveSOAKarvy and
	 * sends DETAILS under the Details key.
	 */
	private void callSaveSOAKarvyNew() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("AmcCode", AMCCODE);
		map.put("ArnCode", ARNCODE);
		map.put("Foliono", FOLIONO);
		map.put("Details", DETAILS);
		((BaseActivity) context).callWS(context, map, "SaveSOAKarvy", new onResponse() {
			@Override
			public void onGetResponse(String response) {
				try {
					JSONObject jsonOb = new JSONObject(response);
					JSONObject jsonRes = jsonOb.getJSONObject("Response");
					if (jsonRes.getString("Result").equalsIgnoreCase("Success")) {
						if (FOLIONO != null) {
							String pdfPath = "https://mfportal.example/wservices4/AccStmt/" + FOLIONO + ".pdf";
							Intent browserIntent = null;
							try {

								browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(pdfPath.trim()));
								context.startActivity(browserIntent);

							} catch (Exception e) {
								e.printStackTrace();
								AppHeart.Toast(context, "Please try after some time");
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppHeart.Toast(context, "Please try after some time");

				}
			}

			@Override
			public void onGetError(String error) {
				AppHeart.Toast(context, "Please try after some time");

			}
		});
	}

	/**
	 * Holds the row's views so findViewById runs once per inflated row instead of on every bind.
	 */
	protected class ViewHolder {
		private TextView txtSchemeName;
		private AutoResizeTextView retABS, txt_div_paid;
		private AutoResizeTextView folioNo;
		private AppCompatTextView currentAmount;
		private AutoResizeTextView totalINVS, wcagr;
		private MaterialIconView btnDownload;

		public ViewHolder(View base) {
			txtSchemeName = base.findViewById(R.id.txtSchemeName);
			totalINVS = base.findViewById(R.id.totalINVS);
			currentAmount = base.findViewById(R.id.currentAmount);
			folioNo = base.findViewById(R.id.folioNo);
			retABS = base.findViewById(R.id.retABS);
			wcagr = base.findViewById(R.id.wcagr);
			txt_div_paid = base.findViewById(R.id.txt_div_paid);
			btnDownload = base.findViewById(R.id.btnDownload);
		}
	}

}
