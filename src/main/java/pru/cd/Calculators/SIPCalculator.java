/*
 * Works out what a fixed monthly SIP grows to, from three pairs of seek bar and text box: monthly
 * amount, years and annual return. onCreate loads the layout and creates the shape helper before
 * calling init, because init uses that helper. init binds the views, wires the listeners and sets
 * ranges and default values. Pressing Next checks the boxes, cuts the amount down to a multiple of
 * 100 and runs calculation. calculation reads the text boxes rather than the bars, fills the
 * result views and copies the figures into fields inherited from CalcBase.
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
import pru.util.ShapeGenerator;

public class SIPCalculator extends CalcBase
{
    ScrollView scrolll;
    CardView btn_next, btn_reset , cvMain;
    TextView result_final_total, result_gain, result_total_invest, result_per, result_year, txtYear;
    LinearLayout card_view_result, ll_invest_btns;
    Context mContext = this;
    DiscreteSeekBar years, amount, returns;
    Spinner sp_dec = null;
    EditText txt_amount, txt_return, txt_years;
    String SIPwealth, SIPInvestment, SIPABSGain, SIPNOofYear;
    String SIPratereturn, SIPAmt;
    double Gain;
    ShapeGenerator shapeGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sip_calculator);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this, "SIP Calc");
    }

    private void init()
    {
        AppHeart.toolbarPatch(this);
        // calcName, ageDifference and the upper-case fields written at the end of calculation are
        // not declared here, so they come from CalcBase.
        calcName = "SIP";
        cvMain = findViewById(R.id.cvMain);
        card_view_result = findViewById(R.id.card_view_result);
        // The result card stays hidden until Next first passes validation.
        card_view_result.setVisibility(View.GONE);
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
        scrolll = findViewById(R.id.scrolll);
        btn_next = findViewById(R.id.btn_next);
        btn_reset = findViewById(R.id.btn_reset);
        ll_invest_btns = findViewById(R.id.ll_invest_btns);

        // result_year gets a rounded background in the theme's primary colour, and both 7 dp
        // arguments are converted to pixels with dpToPx first.
        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(),
                AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));

        //rounds down to the nearest hundred
        amount.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
        {
            @Override
            public int transform(int value)
            {
                // Integer division drops the remainder, so 12,345 gives 123 and the value becomes
                // 12,300. Math.round gets a whole number and returns it as it is.
                int roundingValue = value / 100;
                return Math.round(roundingValue) * 100;
            }
        });


        txt_amount.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                // KEYCODE_ENDCALL has the value 6, the same as EditorInfo.IME_ACTION_DONE, so this
                // branch runs for Done as well as Next.
                if ((actionId == KeyEvent.KEYCODE_ENDCALL) || (actionId == EditorInfo.IME_ACTION_NEXT))
                {
                    // The typed amount is cut down to hundreds in the same way as the bar, so
                    // 10,050 becomes 10,000, before it is passed with the bar to validValue.
                    int roundingValue = getInt(txt_amount) / 100;
                    int roundedVal = Math.round(roundingValue) * 100;
                    txt_amount.setText(String.valueOf(roundedVal));
                    validValue(txt_amount, amount);
                }
                // Returning false leaves the action unconsumed, so the keyboard's default
                // handling, such as moving focus, still takes place.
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
                    // The amount is cut down again here because a value typed without pressing
                    // Next or Done never went through the editor listener.
                    int roundingValue = getInt(txt_amount) / 100;
                    int roundedVal = Math.round(roundingValue) * 100;
                    txt_amount.setText(String.valueOf(roundedVal));
                    calculation();
                    card_view_result.setVisibility(View.VISIBLE);
                    // The scroll is posted so that it runs after the card that has just been made
                    // visible is laid out, and so it reaches the new bottom.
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
                AppHeart.resetData(SIPCalculator.this);
            }
        });

        // commonMethod links each bar with its text box. The last argument is 100 for the amount
        // and 1 for years and return.
        commonMethod(years, txt_years, 1);
        commonMethod(amount, txt_amount, 100);
        commonMethod(returns, txt_return, 1);

        years.setMin(1);
        years.setMax(50);
        returns.setMin(5);
        returns.setMax(20);
        amount.setMin(1000);
        amount.setMax(500000);

        // set default values
        years.setProgress(10);
        // Each default lies inside the range set above: 10 in 1 to 50 years, 13 in 5 to 20
        // percent, and 10,000 in 1,000 to 500,000.
        txt_years.setText("10");
        returns.setProgress(13);
        txt_return.setText("13");
        amount.setProgress(10000);
        txt_amount.setText("10000");
    }

    public void calculation() {
        double mSIPAmount, mPeriod, mReturn;
        mSIPAmount = getDouble(txt_amount);
        mPeriod = getDouble(txt_years);
        mReturn = getDouble(txt_return);
        // monthly rate equivalent to the annual return
        double monthlyRate = ((Math.pow(1 + (mReturn / 100), 1 / 12.0)) - 1) * 100;
        // The monthly rate is a percentage. At 13 percent a year it is about 1.0237. fv receives
        // it together with the month count (10 years gives 120) and a final argument of 1.
        double wealth = fv(mSIPAmount, monthlyRate, (mPeriod * 12), 1);
        // The invested sum is the plain total of the payments: 10,000 a month for 10 years is
        // 1,200,000. Gain is the wealth minus this sum.
        double invest = mSIPAmount * mPeriod * 12;
        Gain = wealth - invest;
        SIPwealth = String.valueOf(Math.round(wealth));
        SIPInvestment = String.valueOf(Math.round(invest));
        SIPABSGain = String.valueOf(Math.round(Gain));
        SIPNOofYear = AppHeart.trimdot(getDouble(txt_years).toString());
        SIPratereturn = String.valueOf(getDouble(txt_return));
        SIPAmt = String.valueOf(getDouble(txt_amount));

        // parseInt reads the raw years text. Exactly 1 gets the singular label and anything larger
        // gets the plural.
        if (Integer.parseInt(txt_years.getText().toString().trim()) > 1) {
            txtYear.setText(" years");
        } else {
            txtYear.setText(" year");
        }
        ageDifference = getInt(txt_years);
        // result_final_total shows the invested sum and result_total_invest shows the wealth.
        // SIPAmt comes from a Double, so it reaches appendCommas as text such as "10000.0".
        result_final_total.setText(AppHeart.appendCommas(SIPInvestment) + " ₹");
        result_gain.setText(AppHeart.appendCommas(SIPABSGain) + " ₹");
        result_total_invest.setText(AppHeart.appendCommas(SIPwealth) + " ₹");
        result_per.setText(AppHeart.appendCommas(SIPAmt) + " ₹");
        result_year.setText(SIPNOofYear);

        //Next Button Value
        NEED_VALUE = SIPwealth;
        // The values pair with the shown strings by position rather than by name: INVEST_DURATION
        // receives the monthly amount text, and TARGET_VALUE receives the same amount as a number.
        SAVING_VALUE = SIPInvestment;
        CORPUS_VALUE = SIPABSGain;
        INVEST_DURATION = SIPAmt;
        TARGET_VALUE = getDouble(txt_amount);
        FROM_PAGE = "SIP";
    }
}
