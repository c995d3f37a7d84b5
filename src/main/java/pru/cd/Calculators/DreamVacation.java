/*
 * Estimates what a future purchase, either a dream vacation or, when the launching intent sets the
 * dream-house flag, a dream house, will cost and how much more must be saved. onCreate reads that
 * flag before init so init can choose labels, title and slider ranges, then init binds each slider
 * to its text field. The next button validates the input card and runs calculate. calculate grows
 * the cost with the inflation rate and the existing savings with their own return, takes the
 * difference, and turns it into a monthly amount with or without a fresh lump sum. It then copies
 * the results into inherited fields and string fields for later use.
 */
package pru.cd.Calculators;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

public class DreamVacation extends CalcBase {

    EditText txt_years, txt_lumpsum, txt_retur, txt_existing, txt_goal,
            txt_inflation, txt_education;
    DiscreteSeekBar years, expense, inflation, goal, existing, retur, lumpsum;
    LinearLayout llResult, llNoInvest, layout_result;
    Context mContext = this;
    boolean isDreamHouse = false;
    /**
     * NeedPlan holds the signed gap between future cost and future savings. VPLumpsumSIP holds the
     * monthly amount still needed after a lump sum, clamped at zero.
     */
    double VPLumpsumSIP, NeedPlan;
    TextView total_corpus_required, current_investment, plan_more,
            investment,fresh_lumpsum_investment, result_year, txtYear, lbl_high_edu, txtNoInvest;
    private TextView send_mail, start_investing;
    ScrollView scrolll;
    CardView btn_next, btnReset, llfresh_lumpsum;
    LinearLayout ll_invest_btns;
ShapeGenerator shapeGenerator;
    CardView input_card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dream_vacation);
        // Read before init because init branches on this flag. It defaults to the vacation variant
        // when the extra is absent.
        isDreamHouse = getIntent().getBooleanExtra(AppHeart.KEY_DREAM_HOUSE, false);
        shapeGenerator=new ShapeGenerator();
        init();
        AppHeart.analytics(this,"Dream Vacation Calc");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        View titleLayout = findViewById(R.id.title_lay);
        TextView toolbarTitle = titleLayout.findViewById(R.id.toolbar_title);
        years = findViewById(R.id.years);
        expense = findViewById(R.id.expense);
        inflation = findViewById(R.id.inflation);
        goal = findViewById(R.id.goal);
        existing = findViewById(R.id.existing);
        retur = findViewById(R.id.retur);
        lumpsum = findViewById(R.id.lumpsum);
        llResult = findViewById(R.id.llResult);
        llNoInvest = findViewById(R.id.llNoInvest);
        txt_years = findViewById(R.id.txt_years);
        txt_lumpsum = findViewById(R.id.txt_lumpsum);
        txt_retur = findViewById(R.id.txt_retur);
        txt_existing = findViewById(R.id.txt_existing);
        txt_goal = findViewById(R.id.txt_goal);
        txt_inflation = findViewById(R.id.txt_inflation);
        txt_education = findViewById(R.id.txt_education);
        scrolll = findViewById(R.id.scrolll);
        send_mail = findViewById(R.id.send_mail);
        start_investing = findViewById(R.id.start_investing);
        btn_next = findViewById(R.id.btn_next);
        btnReset = findViewById(R.id.btnReset);
        ll_invest_btns = findViewById(R.id.ll_invest_btns);
        total_corpus_required = findViewById(R.id.total_corpus_required);
        current_investment = findViewById(R.id.current_investment);
        plan_more = findViewById(R.id.plan_more);
        investment = findViewById(R.id.investment);
        fresh_lumpsum_investment = findViewById(R.id.fresh_lumpsum_investment);
        result_year = findViewById(R.id.result_year);
        txtYear = findViewById(R.id.txtYear);
        txtNoInvest = findViewById(R.id.txtNoInvest);
        lbl_high_edu = findViewById(R.id.lbl_high_edu);
        llfresh_lumpsum = findViewById(R.id.llfresh_lumpsum);
        input_card = findViewById(R.id.input_card);
        layout_result = findViewById(R.id.layout_result);
        layout_result.setVisibility(View.GONE);
        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(),AppHeart.dpToPx(context,7),AppHeart.dpToPx(context,7)));

        // The generic setup further down calls setMin, setMax and setText again on expense,
        // txt_education and goal. The calls made last set what the user sees.
        if (isDreamHouse) {
            expense.setMin(2500000);
            expense.setMax(10000000);
            txt_education.setText("2500000");
            lbl_high_edu.setText("Current Cost of Dream House");
            goal.setMax(10000000);
            toolbarTitle.setText("Dream House Plan");
            txtNoInvest.setText("Your Current Investment is adequate to meet your Dream House Plan.");
            calcName="DreamHouse";
        } else {
            calcName="DreamVacation";
            lbl_high_edu.setText("Current Cost of Dream Vacation");
            txtNoInvest.setText("Your Current Investment is adequate to meet your Dream Vacation Plan.");
            toolbarTitle.setText("Dream Vacation Plan");
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // calculate runs only when the input card passes validation. The result layout
                // starts GONE and is shown here even if calculate returns early on a range check.
                if (validateAllEditTexts(input_card)) {
                    calculate();
                    layout_result.setVisibility(View.VISIBLE);
                    // Posting the scroll defers it until the newly visible result layout has been
                    // measured, so FOCUS_DOWN reaches its real bottom.
                    scrolll.post(new Runnable() {
                        @Override
                        public void run() {
                            scrolll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }

        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHeart.resetData(DreamVacation.this);
            }

        });

        years.setMin(1);
        years.setMax(20);
        years.setProgress(10);
        txt_years.setText("10");

        expense.setMin(isDreamHouse ? 1000000 : 25000);
        expense.setMax(isDreamHouse ? 100000000 : 2500000);
        expense.setProgress(1000000);
        txt_education.setText("1000000");

        inflation.setMin(5);
        inflation.setMax(15);
        inflation.setProgress(7);
        txt_inflation.setText("7");

        goal.setMin(0);
        goal.setMax(isDreamHouse ? 10000000 : 1000000);
        goal.setProgress(0);
        txt_goal.setText("0");

        existing.setMin(5);
        existing.setMax(20);
        existing.setProgress(10);
        txt_existing.setText("10");

        retur.setMin(5);
        retur.setMax(20);
        retur.setProgress(12);
        txt_retur.setText("12");

        lumpsum.setMin(0);
        lumpsum.setMax(10000000);
        lumpsum.setProgress(0);
        txt_lumpsum.setText("0");

        // Each slider is tied to its text field. The three money fields pass an extra argument of
        // 100 and the others pass none.
        commonMethod(years, txt_years);
        commonMethod(expense, txt_education, 100);
        commonMethod(inflation, txt_inflation);
        commonMethod(goal, txt_goal, 100);
        commonMethod(existing, txt_existing);
        commonMethod(retur, txt_retur);
        commonMethod(lumpsum, txt_lumpsum, 100);
    }

    private boolean isValidName(String name) {
        // The * quantifier lets an empty string match, so only strings with a non-letter character
        // fail.
        String NAME_PATTERN = "[a-zA-Z]*";
        return name.matches(NAME_PATTERN);
    }

    private boolean isValidMail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    String DreamHouseExpense, Inflation, DHYear, Investmentgoal,
            ExistingInvestment, NewInvestment, DHcorpus, DHcurrInv, DHplanmore,
            DHMonthInv, DHLumpsum, DHLumpsumSIP;
    double Lumpsum = 0.0;
    Spinner sp_dec = null;
    public void calculate() {
        // Years are read with Integer.parseInt throughout calculate, which throws
        // NumberFormatException on text that is not a whole number. The other fields go through
        // getDouble.
        if (Integer.parseInt(txt_years.getText().toString().trim()) == 0) {
            AppHeart.Toast(mContext, "Years to Goal must be greater than 0");
            return;
        }
        // Each range check shows a toast and returns before any result view is touched, so earlier
        // results stay on screen.
        if (getDouble(txt_education) < 25000) {
            AppHeart.Toast(mContext,
                    "Current cost of dream vacation must be greater than 25000");
            return;
        }
        if (getDouble(txt_inflation) < 5) {
            AppHeart.Toast(mContext, "Inflation (%) must be greater than 5");
            return;
        }
        if (getDouble(txt_existing) < 5) {
            AppHeart.Toast(mContext,
                    "Return on Existing Investment (%) must be greater than 5");
            return;
        }
        if (getDouble(txt_retur) < 5) {
            AppHeart.Toast(mContext,
                    "Expected Return on New Investment (%) must be greater than 5");
            return;
        }

        // These alerts only warn and do not stop the calculation. For example, 3 years with 11%
        // expected return triggers the first one, and 5 years with 16% triggers the second. Years
        // 6 and above never alert.
        if (Integer.parseInt(txt_years.getText().toString().trim()) >= 1
                && Integer.parseInt(txt_years.getText().toString().trim()) <= 3
                && getDouble(txt_retur) > 10) {
            generateAlert(
                    this,
                    "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 8-10 %");
        }
        if (Integer.parseInt(txt_years.getText().toString().trim()) >= 4
                && Integer.parseInt(txt_years.getText().toString().trim()) <= 5
                && getDouble(txt_retur) > 15) {
            generateAlert(
                    this,
                    "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %");
        }
        // For example, 1 gives " year" and 2 gives " years".
        if (Integer.parseInt(txt_years.getText().toString().trim()) > 1)
            txtYear.setText(" years");
        else
            txtYear.setText(" year");

        // The current cost is grown at the inflation rate over the goal years to give the corpus
        // needed.
        double FV = this.fv(getDouble(txt_education), getDouble(txt_inflation),
                getDouble(txt_years));

        // Existing savings are grown at their own return rate, not the new-investment rate.
        double FV_existing = this.fv(getDouble(txt_goal), getDouble(txt_existing),
                getDouble(txt_years));
        // This can be zero or negative when existing savings outgrow the cost, which selects the
        // no-investment branch below.
        NeedPlan = FV - FV_existing;
        // Monthly period count. For example, 10 years gives 120.
        double N = getDouble(txt_years) * 12;
        // Monthly rate in percent, derived from the annual rate by compounding: (1 +
        // annual/100)^(1/12) - 1, times 100. For 12% a year this is about 0.949% a month, not
        // 12/12 = 1%. The same formula is repeated for lumpsumRate and the two must stay identical.
        double r = (Math.pow((1 + (getDouble(txt_retur) / 100)),
                0.083333333333) - 1)
                * 100;
        // This is the monthly amount for the full gap with no lump sum, shown when the lump-sum
        // field is 0.
        double PMT_value = this.pmt(NeedPlan, r, N, 1);

        // A fresh lump sum is assumed to earn the new-investment return for the whole term.
        double FV_lumpsum = this.fv(getDouble(txt_lumpsum),
                getDouble(txt_retur), getDouble(txt_years));
        // This is the gap left after the lump sum. It turns negative when the lump sum alone
        // covers NeedPlan.
        double VPLumpsum = NeedPlan - FV_lumpsum;

        double lumpsumRate = (Math.pow((1 + (getDouble(txt_retur) / 100)),
                0.083333333333) - 1)
                * 100;
        double PMT_LumpsumSIP = this.pmt(VPLumpsum, lumpsumRate,
                getDouble(txt_years) * 12, 1);

        // Values are rounded to whole rupees, comma-grouped by AppHeart.appendCommas, and suffixed
        // with the rupee sign.
        total_corpus_required.setText(AppHeart.appendCommas(String.valueOf(Math.round(FV)))
                + " \u20B9");
        current_investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(FV_existing)))
                + " \u20B9");

        // A non-positive monthly amount means the lump sum already closes the gap, so zero is
        // stored instead. For example, -350.4 becomes 0.
        if (PMT_LumpsumSIP > 0) {
            VPLumpsumSIP = PMT_LumpsumSIP;
        } else
            VPLumpsumSIP = 0;
        // A positive gap shows the plan-more figure and a monthly amount. Which amount depends on
        // whether a lump sum was entered.
        if (NeedPlan > 0) {
            plan_more.setText(AppHeart.appendCommas(String.valueOf(Math.round(NeedPlan)))
                    + " \u20B9");

            // Integer.parseInt here requires the lump-sum text to be a whole number. With a lump
            // sum, the clamped lump-sum-adjusted amount is shown; otherwise it is the plain
            // monthly amount.
            if (Integer.parseInt(txt_lumpsum.getText().toString().trim()) > 0) {
                llfresh_lumpsum.setVisibility(View.VISIBLE);
                fresh_lumpsum_investment.setText(AppHeart.appendCommas(txt_lumpsum.getText().toString().trim()) + " \u20B9");
                investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(VPLumpsumSIP)))
                        + " \u20B9");
            } else {
                 llfresh_lumpsum.setVisibility(View.GONE);
                investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(PMT_value)))
                        + " \u20B9");
            }// amount invested
            result_year.setText(txt_years.getText().toString().trim());
            llNoInvest.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);

        } else {
            // Existing savings cover the future cost, so both outputs read zero and only the
            // adequacy message is visible.
            plan_more.setText("0 \u20B9");
            investment.setText("0 \u20B9");
            llfresh_lumpsum.setVisibility(View.GONE);
            llNoInvest.setVisibility(View.VISIBLE);
            llResult.setVisibility(View.GONE);
        }

         // These inherited fields are copied from the result views' text, so they carry the comma
         // grouping and the rupee suffix rather than raw numbers.
         ageDifference = Integer.parseInt(txt_years.getText().toString());
         NEED_VALUE = total_corpus_required.getText().toString(); // need
         SAVING_VALUE = current_investment.getText().toString(); // saving
         CORPUS_VALUE = plan_more.getText().toString();
         INVEST_DURATION = investment.getText().toString();
            // This is the clamped lump-sum-adjusted amount, used even when no lump sum was
            // entered. In that case it is computed with a lump sum of 0.
            TARGET_VALUE = Math.round(VPLumpsumSIP);
        if (isDreamHouse) {
            // FROM_PAGE matches calcName set in init, so the two variants stay distinguishable
            // downstream.
            FROM_PAGE = "DreamHouse";
        } else {
           FROM_PAGE = "DreamVacation";
        }

        // Unlike the fields above, these hold unformatted numbers. Rates and costs come back
        // through getDouble and String.valueOf, so "7" becomes "7.0".
        DreamHouseExpense = String.valueOf(getDouble(txt_education));
        Inflation = String.valueOf(getDouble(txt_inflation));
        DHYear = txt_years.getText().toString().trim();
        Investmentgoal = String.valueOf(getDouble(txt_goal));
        ExistingInvestment = String.valueOf(getDouble(txt_existing));
        NewInvestment = String.valueOf(getDouble(txt_retur));
        DHcorpus = String.valueOf(Math.round(FV));
        DHcurrInv = String.valueOf(Math.round(FV_existing));
        // Stores the rounded signed gap, so it can be negative even when the screen shows 0.
        DHplanmore = String.valueOf(Math.round(NeedPlan));
        // The plain monthly amount is stored regardless of which amount was displayed.
        DHMonthInv = String.valueOf(Math.round(PMT_value));

        // Kept as the raw trimmed text, so it has no comma grouping, unlike the fresh lump-sum
        // view.
        DHLumpsum = txt_lumpsum.getText().toString().trim(); // Lumpsum Entered
        DHLumpsumSIP = String.valueOf(Math.round(VPLumpsumSIP)); // Lumpsum SIP
    }
}
