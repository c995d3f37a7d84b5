/*
 * Works backwards from a target sum to the monthly SIP that reaches it, using the amount bar for
 * the target, along with years and annual return. onCreate loads the layout and creates the shape
 * helper that init needs. init then binds the views, wires the amount box, Next and Reset, and
 * sets ranges and defaults. Next checks the boxes, cuts the target down to hundreds and runs
 * calculation. calculation turns the annual return into a monthly rate, calls pmt and shows the
 * monthly figure beside the target and the years.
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

import androidx.cardview.widget.CardView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;
import pru.util.AutoResizeTextView;
import pru.util.ShapeGenerator;

public class TargetSIPCalculator extends CalcBase {
    ScrollView scrolll;
    CardView btn_next , btn_reset, cvMain;
    TextView result_final_total, result_gain, result_total_invest, result_per, result_year, txtYear;
    AutoResizeTextView resultRequiredInvest, resultTarget;
    TextView resultTargetYear;
    LinearLayout card_view_result, ll_invest_btns;
    Context mContext = this;
    DiscreteSeekBar years, amount, returns;
    Spinner sp_dec = null;
    EditText txt_amount, txt_return, txt_years;
    String SIPwealth, SIPInvestment, SIPABSGain, SIPNOofYear;
    String SIPratereturn, SIPAmt, SIPTarget;
    double Gain;
    ShapeGenerator shapeGenerator;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.target_sip_calculator);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this, "Target SIP Calc");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        View v = findViewById(R.id.title_lay);
        TextView toolbarTitle =  v.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Target SIP");
        calcName = "Target SIP";

        cvMain = findViewById(R.id.cvMain);

        years = findViewById(R.id.years);
        amount = findViewById(R.id.amount);
        returns = findViewById(R.id.returns);

        txt_years = findViewById(R.id.txt_years);
        txt_amount = findViewById(R.id.txt_amount);
        txt_return = findViewById(R.id.txt_return);

        result_final_total = findViewById(R.id.result_final_total);
        result_gain = findViewById(R.id.result_gain);
        result_total_invest = findViewById(R.id.result_total_invest);
        result_per = findViewById(R.id.result_per);
        result_year = findViewById(R.id.result_year);
        txtYear = findViewById(R.id.txtYear);
        resultRequiredInvest = findViewById(R.id.resultRequiredInvest);
        resultTarget = findViewById(R.id.resultTarget);
        resultTargetYear = findViewById(R.id.resultTargetYear);
        scrolll = findViewById(R.id.scrolll);
        btn_next = findViewById(R.id.btn_next);
        btn_reset = findViewById(R.id.btn_reset);
        ll_invest_btns = findViewById(R.id.ll_invest_btns);
        card_view_result = findViewById(R.id.card_view_result);
        // The card stays hidden until calculation runs. calculation makes it visible before it
        // fills in the values.
        card_view_result.setVisibility(View.GONE);

        // resultTargetYear gets a rounded black_shade background, and both 7 dp arguments go
        // through dpToPx.
        resultTargetYear.setBackground(shapeGenerator.RoundShape(getResources().getColor(R.color.black_shade),
                AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));

        //rounds down to the nearest hundred
        amount.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
        {
            @Override
            public int transform(int value)
            {
                // Integer division cuts the value down to hundreds, so 1,234,567 becomes
                // 1,234,500.
                int roundingValue = value / 100;

                return Math.round(roundingValue) * 100;
            }
        });

        txt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                // KEYCODE_ENDCALL equals IME_ACTION_DONE (both are 6), so Done triggers this
                // branch as well as Next.
                if ((actionId == KeyEvent.KEYCODE_ENDCALL) || (actionId == EditorInfo.IME_ACTION_NEXT))
                {
                    // The typed target is cut down to hundreds, so 250,075 becomes 250,000, before
                    // it is passed with the bar to validValue.
                    int roundingValue = getInt(txt_amount) / 100;
                    int roundedVal = Math.round(roundingValue) * 100;
                    txt_amount.setText(String.valueOf(roundedVal));
                    validValue(txt_amount, amount);
                }
                // Returning false lets the keyboard's default action go ahead.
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
                    // The target is cut down again for values typed without pressing Next or Done.
                    int roundingValue = getInt(txt_amount) / 100;
                    int roundedVal = Math.round(roundingValue) * 100;
                    txt_amount.setText(String.valueOf(roundedVal));
                    calculation();
                    // The scroll is posted so that it runs after the result card has been laid
                    // out.
                    scrolll.post(new Runnable() {
                        public void run() {
                            scrolll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only hands the activity to AppHeart.resetData, and nothing here clears the
                // fields directly.
                AppHeart.resetData(TargetSIPCalculator.this);
            }
        });

        years.setMin(1);
        years.setMax(50);
        returns.setMin(5);
        returns.setMax(20);
        amount.setMin(1000);
        // The target bar reaches 10,000,000, which is twenty times the 500,000 cap on the monthly
        // amount bars of the other SIP calculators.
        amount.setMax(10000000);

        commonMethod(years, txt_years, 1);
        commonMethod(amount, txt_amount, 100);
        commonMethod(returns, txt_return, 1);

        // set default values
        amount.setProgress(10000000);
        // The target starts at the bar's maximum of 10,000,000, with 10 years and 13 percent, all
        // inside the ranges set above.
        txt_amount.setText("10000000");
        years.setProgress(10);
        txt_years.setText("10");
        returns.setProgress(13);
        txt_return.setText("13");
    }

    public void calculation() {
        double mTarget, mPeriod, mReturn, monthlySip;
        mTarget = getDouble(txt_amount);
        // mPeriod is a count of months, so 10 years gives 120.
        mPeriod = getInt(txt_years)*12;
        mReturn = getDouble(txt_return);
        // monthly rate equivalent to the annual return
        double monthlyRate = ((Math.pow(1 + (mReturn / 100), 1 / 12.0)) - 1) * 100;
        // Exactly 1 year gets the singular label and anything larger gets the plural.
        if(Integer.parseInt(txt_years.getText().toString().trim()) > 1){
            txtYear.setText(" years");
        } else {
            txtYear.setText(" year");
        }
        // ageDifference is inherited. It holds the years and is shown again in resultTargetYear.
        ageDifference = getInt(txt_years);
        card_view_result.setVisibility(View.VISIBLE);
        // pmt receives the target, the monthly rate as a percentage (about 1.0237 at 13 percent a
        // year), the month count and 1. Its result is the monthly SIP shown in resultTarget.
        monthlySip = pmt(mTarget, monthlyRate, mPeriod, 1);
        SIPTarget = String.valueOf(Math.round(monthlySip));
        SIPAmt = String.valueOf(Math.round(mTarget));
        resultTarget.setText(AppHeart.appendCommas(SIPTarget)+" ₹");
        resultTargetYear.setText(String.valueOf(ageDifference));
        // resultRequiredInvest shows the rounded target. Of the inherited fields set by
        // SIPCalculator, only FROM_PAGE is written here.
        resultRequiredInvest.setText(AppHeart.appendCommas(SIPAmt)+" ₹");
        FROM_PAGE = "Target SIP";
    }
}
