/*
 * Works out a one-time investment in either direction. In wealth mode the entered amount is grown
 * at the yearly return for the chosen number of years, and in target mode the entered goal is
 * discounted back to the sum needed today. onCreate loads the layout and init wires the views: the
 * radio group switches mode and the years limit, Back clears the boxes, and Next validates the
 * inputs inside cvPage1 before calling fv or pv. The result is rounded by toFixed, given
 * separators by AppHeart.appendCommas and shown after a rupee sign.
 */
package pru.cd.Calculators;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;

public class LumpSumCalculator extends CalcBase {

	private AppBarLayout appbarLayout;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private RelativeLayout btnNotification;
	private MaterialIconView notifCount;
	private TextView txtCount;
	private RelativeLayout filterButton;
	private MaterialIconView actionFilter;
	private ScrollView scrollView;
	private CardView cvPage1;
	private RadioGroup rgCalc;
	private RadioButton rbWealth;
	private RadioButton rbTarget;
	private TextView txtInvAmt;
	private DiscreteSeekBar sbInvAmt;
	private EditText etInvAmt;
	private DiscreteSeekBar sbReturnCagr;
	private EditText etReturnCagr;
	private DiscreteSeekBar sbYears;
	private EditText etYears;
	private CardView btnBack;
	private CardView btnNext;
	private CardView cvResult;
	private TextView txtResult;
	private TextView lblResult;
	/**
	 * True for the future-value mode and false for the required-investment mode; the radio
	 * listener sets it and Next reads it to choose between fv and pv.
	 */
	private boolean isWealth;
	private double MRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lumpsum_calculator);
		init();
		AppHeart.analytics(LumpSumCalculator.this, "Lumpsum Calc");
	}
	private void init() {
		AppHeart.toolbarPatch(LumpSumCalculator.this);
		calcName = "LumpSum";
		appbarLayout = findViewById(R.id.appbarLayout);
		toolbarTitle = findViewById(R.id.toolbar_title);
		btnNotification = findViewById(R.id.btn_notification);
		notifCount = findViewById(R.id.notif_count);
		txtCount = findViewById(R.id.txt_count);
		filterButton = findViewById(R.id.filter_button);
		actionFilter = findViewById(R.id.action_filter);
		scrollView = findViewById(R.id.scrollView);
		cvPage1 = findViewById(R.id.cvPage1);
		rgCalc = findViewById(R.id.rgCalc);
		rbWealth = findViewById(R.id.rbWealth);
		rbTarget = findViewById(R.id.rbTarget);
		txtInvAmt = findViewById(R.id.txtInvAmt);
		sbInvAmt = findViewById(R.id.sbInvAmt);
		etInvAmt = findViewById(R.id.etInvAmt);
		sbReturnCagr = findViewById(R.id.sbReturnCagr);
		etReturnCagr = findViewById(R.id.etReturnCagr);
		sbYears = findViewById(R.id.sbYears);
		etYears = findViewById(R.id.etYears);
		btnBack = findViewById(R.id.btnBack);
		btnNext = findViewById(R.id.btnNext);
		cvResult = findViewById(R.id.cvResult);
		txtResult = findViewById(R.id.txtResult);
		lblResult = findViewById(R.id.lblResult);
		// The button is checked before the listener is attached, so this call does not trigger
		// onCheckedChanged, and the flag is set by hand to match.
		isWealth = true;
		rbWealth.setChecked(true);
		rgCalc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing the result keeps a figure from the other mode from staying on screen
				// after a switch.
				txtResult.setText("0");
				switch(checkedId) {
					case R.id.rbWealth :
						sbYears.setMax(25);
						isWealth = true;
						lblResult.setText("Future Value");
						txtInvAmt.setText("Investment Amount");
						break;
					case R.id.rbTarget :
						sbYears.setMax(30);
						lblResult.setText("Investment Required");
						txtInvAmt.setText("Future Goal Value");
						isWealth = false;
						break;
				}
				// The range check at Next reads the box's tag, so the tag follows the new maximum.
				etYears.setTag(sbYears.getMin() + "-" + sbYears.getMax());
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MRate = 0.0;
				txtResult.setText("0");
				etInvAmt.setText("0");
				etReturnCagr.setText("0");
				etYears.setText("0");
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If any box inside cvPage1 fails validation, nothing is computed and the previous
				// result stays.
				if(validateAllEditTexts(cvPage1))
				{
					if(isWealth) {
						double invValue = getDouble(etInvAmt);
						double years = getDouble(etYears);
						double wRate = getDouble(etReturnCagr);
						MRate = 100*(Math.pow(1+wRate/100,1/12.0) - 1);
						// With pmt 0 only the pv term of fv counts, so this is
						// invValue*(1+wRate/100)^years; the defaults 1000000, 13% and 10 years
						// give about 3.39 million.
						double wealth = fv(wRate, years, 0, invValue, 1);
						// The value is first cut to two decimals with a dot, then
						// AppHeart.appendCommas adds separators, and the rupee sign goes in front.
						txtResult.setText("\u20B9 " + AppHeart.appendCommas(LumpSumCalculator.toFixed(wealth,2)));
					} else {
						double futureValue = getDouble(etInvAmt);
						double wRate = getDouble(etReturnCagr);
						double years = getDouble(etYears);
						MRate = 0.0;
						MRate = 100*(Math.pow(1+wRate/100,1/12.0) - 1);
						// A positive goal takes pv's discount branch, so the payment argument 1
						// does not count; a goal of 1000000 at 13% over 10 years needs about
						// 294,600.
						double investmentRequired = pv(1, wRate, years, futureValue, 0);
						txtResult.setText("\u20B9 " + AppHeart.appendCommas(LumpSumCalculator.toFixed(investmentRequired,2)));
					}
				}
			}
		});
		commonMethod(sbInvAmt, etInvAmt, 100);
		commonMethod(sbReturnCagr, etReturnCagr);
		commonMethod(sbYears, etYears);
		//Initial values
		sbInvAmt.setProgress(1000000);
		etInvAmt.setText("1000000");
		sbReturnCagr.setProgress(13);
		etReturnCagr.setText("13");
		sbYears.setProgress(10);
		etYears.setText("10");
	}
	public double fv(double rate, double nper, double pmt, double pv, double type) {
		double result = 0;
		// The rate is rounded to 8 decimals and the amounts to 4. This parses back because toFixed
		// always formats with US symbols.
		double fixedRate = Double.parseDouble(toFixed(rate,8));
		pmt = Double.parseDouble(toFixed(pmt,4));
		pv = Double.parseDouble(toFixed(pv,4));
		try {
			// A zero rate or zero term returns the rounded pv unchanged and ignores pmt.
			if(rate == 0.0 || nper == 0.0)
			{
				// without growth the future value is the present value
				result = pv;
			}
			else
			{
				// Type 0 applies the annuity factor as is. Type 1 below also multiplies it by one
				// period's growth (1+rate/100) before adding the compounded pv.
				if(type == 0)
				{
					result = ((pmt * ((Math.pow(Float.parseFloat(String.valueOf(1 + fixedRate / 100)), nper) - 1) / (Float.parseFloat(String.valueOf(fixedRate / 100))))) + (pv * Math.pow(1 + fixedRate / 100, nper)));
				}
				else
				{
					result = (((pmt * ((Math.pow(Float.parseFloat(String.valueOf(1 + fixedRate / 100)), nper) - 1) / (Float.parseFloat(String.valueOf(fixedRate / 100))))) * (Float.parseFloat(String.valueOf(1 + fixedRate / 100)))) + (pv * Math.pow(Float.parseFloat(String.valueOf(1 + fixedRate / 100)), nper)));
				}
			}
		}
		catch (Exception e) {
			// On an exception the trace is printed and result stays at 0, so the caller shows 0.
			e.printStackTrace();
		}
		return result;
	}
	public double pv(double lPayment, double dInterestRate,double nPeriods, double lFutureValue, double nPaySched) {

		double lPresentValue = 0;
		double lInterestRate = dInterestRate/100;

		// Only a positive future value is discounted; zero or a negative value falls through to
		// the annuity branch, which values lPayment per period instead.
		if (lFutureValue > 0) {
			lPresentValue = lFutureValue / Math.pow(1+lInterestRate,nPeriods);
		} else {
			// A schedule other than 0 or 1 leaves lPresentValue at 0.
			if (nPaySched == 0)
				lPresentValue = lPayment * ((1-Math.pow(1+lInterestRate,-nPeriods))/lInterestRate);
			else if(nPaySched == 1)
				lPresentValue = lPayment * ((1-Math.pow(1+lInterestRate,-nPeriods))/lInterestRate) * (1+lInterestRate);
		}
		return lPresentValue ;
	}
	/**
	 * Rounds half-up with Math.round, then formats with exactly precision digits. For example,
	 * (1234.5678, 2) uses the pattern "0.00" and returns "1234.57", with a dot in every locale since
	 * fv parses the text back. The template string allows a precision of at most 10.
	 */
	public static String toFixed(double value, int precision) {
		double scale = Math.pow(10, precision);
		// Math.round returns a long, so values whose scaled size is beyond the long range are
		// clamped to it.
		double result =  Math.round(value * scale);
		double finalRes = result / scale;
		StringBuilder sb = new StringBuilder();
		if(precision == 0) sb.append("0");
		else sb.append("0.0000000000".substring(0, precision+2));
		String format = sb.toString();
		DecimalFormat df = new DecimalFormat(format, new DecimalFormatSymbols(Locale.US));
		return df.format(finalRes);
	}
}
