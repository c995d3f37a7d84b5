/*
 * Works out a step-up SIP, in which the monthly payment rises by a fixed amount at a fixed
 * interval of months up to a ceiling, by stepping through the months one at a time. onCreate
 * inflates the layout through data binding and then calls init. init sets up the toolbar, takes
 * the views from the binding, pairs six bars with their boxes, and wires the listeners and ranges.
 * Next checks the boxes, cuts the amount down to hundreds and calls calculateStepUpCalc.
 * calculateStepUpCalc reads only the text boxes, checks the ceiling, runs the monthly loop and
 * writes the results through the binding. This class sets no default values.
 */
package pru.cd.Calculators;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.cd.databinding.StepupSipCalculatorBinding;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;

public class StepupSIPCalculator extends CalcBase
{
    ScrollView scrolll;
    CardView btn_next,cvMain;
    AutoResizeTextView result_final_total, result_gain, result_total_invest, result_per;
    TextView result_year;
    TextView txtYear;
    LinearLayout card_view_result;
    Context mContext = this;
    DiscreteSeekBar years, amount, returns,stepup_freq,stepup_amt,final_amt;
    Spinner sp_dec = null;
    EditText txt_amount, txt_return, txt_years,txt_stepup_freq,txt_stepup_amt,txt_final_amt;
    String SIPwealth, SIPInvestment, SIPABSGain, SIPNOofYear;
    String SIPratereturn, SIPAmt,StepupAmt,Frequency,SIPFinalAmt;
    double Gain;

    StepupSipCalculatorBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // binding has to be assigned before init, because init reads every view from it.
        binding = DataBindingUtil.setContentView(this,R.layout.stepup_sip_calculator);
        init();

        AppHeart.analytics(this, "Step Up SIP Calc");
    }

    private void init()
    {
        View v = findViewById(R.id.title_lay);
        Toolbar mToolbar = v.findViewById(R.id.toolbar);
        TextView toolbarTitle =  v.findViewById(R.id.toolbar_title);
        // The toolbar becomes the action bar first, so the display flags below apply to it.
        setSupportActionBar(mToolbar);
        toolbarTitle.setText("Step-up SIP Calculator");
        calcName = "Step-up SIP";

        // The built-in title is hidden so that only toolbar_title shows. The home arrow is
        // enabled, and its click goes to onBackPressed.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cvMain = binding.cvMain;
        card_view_result = binding.cardViewResult;
        // The card stays hidden until calculateStepUpCalc gets past its ceiling check.
        card_view_result.setVisibility(View.GONE);
        years = binding.years;
        amount =binding.amount;
        returns = binding.returns;

        txt_years = binding.txtYears;
        txt_amount = binding.txtAmount;
        txt_return = binding.txtReturn;

        result_final_total = binding.resultFinalTotal;
        result_gain =binding.resultGain;
        result_total_invest = binding.resultTotalInvest;
        result_per = binding.resultPer;
        result_year =binding.resultYear;
        txtYear =binding.txtYear;
        scrolll = binding.scrolll;
        btn_next =binding.btnNext;
        stepup_freq = binding.stepupFreq;
        txt_stepup_freq = binding.txtStepupFreq;
        stepup_amt = binding.stepupAmt;
        txt_stepup_amt = binding.txtStepupAmt;
        final_amt = binding.finalAmt;
        txt_final_amt = binding.txtFinalAmt;

        // The last argument of commonMethod is 100 for the two money amounts, 6 for the frequency
        // and 1 for the rest.
        commonMethod(years, txt_years, 1);
        commonMethod(amount, txt_amount, 100);
        commonMethod(returns, txt_return, 1);
        commonMethod(stepup_freq, txt_stepup_freq, 6);
        commonMethod(stepup_amt, txt_stepup_amt, 100);
        commonMethod(final_amt, txt_final_amt, 1);

        amount.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
        {
            @Override
            public int transform(int value)
            {
                // Integer division cuts the value down to hundreds, so 25,999 shows as 25,900.
                int roundingValue = value / 100;
                return Math.round(roundingValue) * 100;
            }
        });

        //Step-up frequency snaps to 6 or 12 months
        stepup_freq.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
        {
            @Override
            public int transform(int value)
            {
                // Given the range of 0 to 12 set at the end of init, values 0 to 5 map to 6 and
                // values 6 to 12 map to 12.
                if (value<6){
                    value=6;
                    return value;
                }else{
                    value=12;
                    return value;
                }
            }
        });

        txt_stepup_freq.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                // Above 12 it only warns here; Next then brings the box into the bar's range.
                int frequency = getInt(txt_stepup_freq);
                // The warning comes on every editor action, before the action id is checked.
                if(frequency > 12) {
                    AppHeart.Toast(mContext, "Set to max value 12");
                }
                // KEYCODE_ENDCALL and IME_ACTION_DONE are both 6, so either Done or Next runs
                // validValue.
                if ((actionId == KeyEvent.KEYCODE_ENDCALL) || (actionId == EditorInfo.IME_ACTION_NEXT))
                {
                    validValue(txt_stepup_freq, stepup_freq);
                }
                // The cursor moves to the end of whatever text the box holds once validValue has
                // run.
                txt_stepup_freq.setSelection(txt_stepup_freq.getText().toString().length());
                return false;
            }
        });

        txt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                double typedAmount = getDouble(txt_amount);
                // 500,000 matches the top of the amount bar. The toast itself does not change the
                // box.
                if(typedAmount > 500000) {
                    AppHeart.Toast(mContext, "Set to max value 500000");
                }
                if ((actionId == KeyEvent.KEYCODE_ENDCALL) || (actionId == EditorInfo.IME_ACTION_NEXT))
                {
                    // On Next or Done the amount is cut down to hundreds, so 20,050 becomes
                    // 20,000, and is then passed with the bar to validValue.
                    int roundingValue = getInt(txt_amount) / 100;
                    int roundedVal = Math.round(roundingValue) * 100;
                    txt_amount.setText(String.valueOf(roundedVal));
                    validValue(txt_amount, amount);
                }
                txt_amount.setSelection(txt_amount.getText().toString().length());
                return false;
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (validateAllEditTexts(cvMain))
                {
                    // The amount is cut down again for values typed without pressing Next or Done.
                    // calculateStepUpCalc shows the card itself, so a rejected ceiling leaves the
                    // card as it was.
                    int roundingValue = getInt(txt_amount) / 100;
                    int roundedVal = Math.round(roundingValue) * 100;
                    txt_amount.setText(String.valueOf(roundedVal));
                    calculateStepUpCalc();
                    // The scroll is posted so that it runs after layout and reaches the revealed
                    // results.
                    scrolll.post(new Runnable() {
                        public void run() {
                            scrolll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });



        years.setMin(1);
        years.setMax(50);
        returns.setMin(5);
        returns.setMax(20);
        amount.setMin(1000);
        amount.setMax(500000);

        //step-up frequency range
        stepup_freq.setMin(0);
        stepup_freq.setMax(12);
    }

    private void calculateStepUpCalc() {
        // Every input comes from the text boxes, not the bars. The frequency is in months, and
        // totalMonths is the years times 12.
        double sipAmount = getDouble(txt_amount);
        double stepUpAmount = getDouble(txt_stepup_amt);
        int stepUpFrequency = getInt(txt_stepup_freq);
        double returnRate = getDouble(txt_return);
        double totalMonths = getDouble(txt_years)*12;
        double upperLimit = getDouble(txt_final_amt);

        // The ceiling must allow at least one step. With a 1,000 SIP and a 500 step, a ceiling
        // below 1,500 shows a toast and returns before any result is written.
        if (upperLimit < (sipAmount+stepUpAmount)){
            AppHeart.Toast(context,"Final Amount should not be less than sum of SIP Amount and Stepup Amount");
            return;
        }
        double sipGain = 0;
        double totalWealth = 0;
        // monthly rate equivalent to the annual return, kept to six decimals
        double rate = ((Math.pow(returnRate / 100 + 1, (1 / 12.0))) - 1) * 100;
        // Locale.US makes the formatted text use a '.' decimal point, which Double.valueOf needs
        // in order to parse it. At 13 percent a year the stored rate is about 1.023684.
        rate = Double.valueOf(String.format(Locale.US, "%.6f", rate));
        {
            double amount = sipAmount;
            // The first step falls in month stepUpFrequency + 1. With a frequency of 6, months 1
            // to 6 pay the starting amount.
            int stepUpTime = stepUpFrequency + 1;
            for (int i = 1; i <= totalMonths; i++) {
                if (i >= stepUpTime) {
                    // An upperLimit of 0 means no ceiling. A step never takes the amount past the
                    // ceiling, and once there it is pinned.
                    if ((upperLimit != 0) && (amount >= upperLimit)) {
                        stepUpTime = i + stepUpFrequency;
                        amount = upperLimit;
                    } else {
                        // Example with a 1,000 SIP, a 500 step, a frequency of 6 and a ceiling of
                        // 2,200 over 2 years. Steps fall in months 7, 13 and 19, so the payments
                        // are 1,000, 1,500, 2,000 and then 2,200, because 2,500 is cut to the
                        // ceiling.
                        amount += stepUpAmount;
                        if ((upperLimit != 0) && (amount > upperLimit)) amount = upperLimit;
                        stepUpTime = i + stepUpFrequency;
                    }
                }
                // sipGain only adds up the payments, so after the loop it holds the amount
                // invested, 40,200 in the example above.
                sipGain += amount;
                totalWealth += amount;
                // The month's payment is added before the growth, so each payment earns that
                // month's return along with the existing balance.
                totalWealth += totalWealth * rate / 100;
            }
        }
        // resultFinalTotal shows the amount invested, resultGain the wealth minus that amount,
        // resultTotalInvest the final wealth, resultPer the starting SIP, and resultYear the step
        // amount with the rupee sign placed first.
        binding.resultFinalTotal.setText(AppHeart.appendCommas(String.valueOf(Math.round(sipGain)))+" ₹");
        binding.resultGain.setText(AppHeart.appendCommas(String.valueOf(Math.round(totalWealth - sipGain)))+" ₹");
        binding.resultPer.setText(AppHeart.appendCommas(String.valueOf(Math.round(sipAmount)))+" ₹");
        binding.resultTotalInvest.setText(AppHeart.appendCommas(String.valueOf(Math.round(totalWealth)))+" ₹");
        binding.resultYear.setText("₹ "+AppHeart.appendCommas(String.valueOf(Math.round(stepUpAmount))));
        // The card is revealed only after all five results have been written.
        card_view_result.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs each time the window gains focus. The null check skips it while sp_dec holds
        // no spinner, and sp_dec starts as null in its declaration.
        if (hasFocus) {
            if (sp_dec != null)
                AppHeart.setDropDownWidth(new Spinner[]{sp_dec});
        }
    }
}
