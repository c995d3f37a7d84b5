/*
 * Works out how much a user must invest each month to fund retirement, using a two-page form of
 * slider and text-field pairs followed by a result card. Page one holds ages, monthly expense,
 * inflation and the post-retirement return, and page two holds existing savings, the two return
 * rates and an optional lump sum. Each page is validated before the next card is shown. calculate
 * inflates today's annual expense to retirement, values it over the retirement years at the
 * inflation-adjusted rate, takes away grown savings, and turns the gap into a monthly
 * start-of-period payment. It then writes formatted results into the views and into base-class
 * fields, and the back button walks the cards in reverse.
 */
package pru.cd.Calculators;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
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

public class RetirementCalculator extends CalcBase {
    /**
     * Fvvalue is the yearly expense at retirement and corpus is the fund needed on the retirement
     * date; both are filled only by calculate.
     */
    double Fvvalue, corpus;
    private TextView send_mail, txtYear, start_investing, txtLumpsumInvest, resultAdditionalCorpus, resultCurrentSaving, resultRequiredInvest, resultTarget, resultTargetYear;
    private DiscreteSeekBar sbCurrentAge, sbExpectedRetAge, sbLifeExp, sbCurrentMonthExp, sbInflation, sbPostRetIntRate, sbExistingInvest, sbReturnExisting, sbReturnNewInvest, sbLumpsum;
    private EditText txtCurrentAge, txtExpectedRetAge, txtLifeExp, txtCurrentMonthExp, txtInflation, txtPostRetIntRate, txtExistingInvest, txtReturnExisting, txtReturnNewInvest, txtLumpsum;
    private CardView btnNext, btnReset, btnNext2, cvPage1, cvPage2, llfresh_lumpsum, btnBack;
    ShapeGenerator shapeGenerator;
    ScrollView scrolll;
    private LinearLayout llResult, ll_calc, ll_adequate, cvResult;
    /**
     * Hold the formatted result strings, each a comma-grouped rounded number with a rupee suffix;
     * they stay "0" until calculate has run.
     */
    private String corpusValue = "0", savingValue = "0", reqPlanValue = "0", targetValue = "0", targetYear = "0", lumpSumInvestValue = "0";
    Context mContext = this;
    Spinner sp_dec = null;
    LinearLayout ll_invest_btns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.retirement_calculator);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(RetirementCalculator.this, "Retirement Calc");

    }

    private void init() {
        AppHeart.toolbarPatch(this);
        calcName = "Retirement";
        cvPage1 = findViewById(R.id.cvPage1);
        sbCurrentAge = findViewById(R.id.sbCurrentAge);
        txtCurrentAge = findViewById(R.id.txtCurrentAge);
        sbExpectedRetAge = findViewById(R.id.sbExpectedRetAge);
        txtExpectedRetAge = findViewById(R.id.txtExpectedRetAge);
        sbLifeExp = findViewById(R.id.sbLifeExp);
        txtLifeExp = findViewById(R.id.txtLifeExp);
        sbCurrentMonthExp = findViewById(R.id.sbCurrentMonthExp);
        txtCurrentMonthExp = findViewById(R.id.txtCurrentMonthExp);
        sbInflation = findViewById(R.id.sbInflation);
        txtInflation = findViewById(R.id.txtInflation);
        sbPostRetIntRate = findViewById(R.id.sbPostRetIntRate);
        txtPostRetIntRate = findViewById(R.id.txtPostRetIntRate);
        btnNext = findViewById(R.id.btnNext);
        btnReset = findViewById(R.id.btnReset);
        cvPage2 = findViewById(R.id.cvPage2);
        sbExistingInvest = findViewById(R.id.sbExistingInvest);
        txtExistingInvest = findViewById(R.id.txtExistingInvest);
        sbReturnExisting = findViewById(R.id.sbReturnExisting);
        txtReturnExisting = findViewById(R.id.txtReturnExisting);
        sbReturnNewInvest = findViewById(R.id.sbReturnNewInvest);
        txtReturnNewInvest = findViewById(R.id.txtReturnNewInvest);
        sbLumpsum = findViewById(R.id.sbLumpsum);
        txtLumpsum = findViewById(R.id.txtLumpsum);
        btnBack = findViewById(R.id.btnBack);
        btnNext2 = findViewById(R.id.btnNext2);
        cvResult = findViewById(R.id.cvResult);
        resultAdditionalCorpus = findViewById(R.id.resultAdditionalCorpus);
        resultCurrentSaving = findViewById(R.id.resultCurrentSaving);
        resultRequiredInvest = findViewById(R.id.resultRequiredInvest);
        resultTarget = findViewById(R.id.resultTarget);
        resultTargetYear = findViewById(R.id.resultTargetYear);
        txtLumpsumInvest = findViewById(R.id.txtLumpsumInvest);
        send_mail = findViewById(R.id.send_mail);
        start_investing = findViewById(R.id.start_investing);
        llResult = findViewById(R.id.llResult);
        ll_calc = findViewById(R.id.ll_calc);
        ll_adequate = findViewById(R.id.ll_adequate);
        llfresh_lumpsum = findViewById(R.id.llfresh_lumpsum);
        // The lump-sum row and the invest buttons start hidden; calculate shows the lump-sum row
        // only when a lump sum above zero is entered.
        llfresh_lumpsum.setVisibility(View.GONE);
        txtYear = findViewById(R.id.txtYear);
        scrolll = findViewById(R.id.scrolll);
        ll_invest_btns = findViewById(R.id.ll_invest_btns);
        ll_invest_btns.setVisibility(View.GONE);
        // Gives the years badge a rounded background in the primary colour, with both corner radii
        // at 7 dp converted to pixels.
        resultTargetYear.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && means isValidData runs only after the base-class check on page one's
                // fields has passed.
                if (validateAllEditTexts(cvPage1) && isValidData()) {
                    cvPage1.setVisibility(View.GONE);
                    cvPage2.setVisibility(View.VISIBLE);
                    cvResult.setVisibility(View.GONE);
                    // The scroll is posted so it runs after the new visibility has been laid out;
                    // scrolling at once could use the old, shorter content height.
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
                // Reset is handed to AppHeart with this activity, and no local field is cleared
                // here.
                AppHeart.resetData(RetirementCalculator.this);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cvPage1.setVisibility(View.VISIBLE);
                cvPage2.setVisibility(View.GONE);
                cvResult.setVisibility(View.GONE);
            }
        });

        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page two has its own range checks, and calculate runs only after the result card
                // is made visible.
                if (validateAllEditTexts(cvPage2) && isValidData2()) {
                    cvPage1.setVisibility(View.GONE);
                    cvPage2.setVisibility(View.GONE);
                    cvResult.setVisibility(View.VISIBLE);
                    calculate();
                }
            }
        });


        // Each slider gets a min, a max and a default, and the paired text field is set to the
        // same default. The defaults give 20 years to retirement and 25 years of retirement.
        sbCurrentAge.setMin(20);
        sbCurrentAge.setMax(65);
        sbCurrentAge.setProgress(40);
        txtCurrentAge.setText("40");

        sbExpectedRetAge.setMin(45);
        sbExpectedRetAge.setMax(65);
        sbExpectedRetAge.setProgress(60);
        txtExpectedRetAge.setText("60");

        sbLifeExp.setMin(45);
        sbLifeExp.setMax(100);
        sbLifeExp.setProgress(85);
        txtLifeExp.setText("85");

        sbCurrentMonthExp.setMin(5000);
        sbCurrentMonthExp.setMax(500000);
        sbCurrentMonthExp.setProgress(50000);
        txtCurrentMonthExp.setText("50000");

        sbInflation.setMin(5);
        sbInflation.setMax(15);
        sbInflation.setProgress(7);
        txtInflation.setText("7");

        sbPostRetIntRate.setMin(5);
        sbPostRetIntRate.setMax(20);
        sbPostRetIntRate.setProgress(10);
        txtPostRetIntRate.setText("10");


        sbExistingInvest.setMin(0);
        sbExistingInvest.setMax(10000000);
        sbExistingInvest.setProgress(0);
        txtExistingInvest.setText("0");

        sbReturnExisting.setMin(5);
        sbReturnExisting.setMax(20);
        sbReturnExisting.setProgress(5);
        txtReturnExisting.setText("5");

        sbReturnNewInvest.setMin(5);
        sbReturnNewInvest.setMax(20);
        sbReturnNewInvest.setProgress(13);
        txtReturnNewInvest.setText("13");


        sbLumpsum.setMin(0);
        sbLumpsum.setMax(10000000);
        sbLumpsum.setProgress(0);
        txtLumpsum.setText("0");

        // Links each slider to its text field through the base-class helper; the three money
        // fields pass 100 as an extra argument.
        commonMethod(sbCurrentAge, txtCurrentAge);
        commonMethod(sbExpectedRetAge, txtExpectedRetAge);

        commonMethod(sbLifeExp, txtLifeExp);
        commonMethod(sbCurrentMonthExp, txtCurrentMonthExp, 100);
        commonMethod(sbInflation, txtInflation);
        commonMethod(sbPostRetIntRate, txtPostRetIntRate);
        commonMethod(sbExistingInvest, txtExistingInvest, 100);
        commonMethod(sbReturnExisting, txtReturnExisting);
        commonMethod(sbReturnNewInvest, txtReturnNewInvest);
        commonMethod(sbLumpsum, txtLumpsum, 100);

    }


    private boolean isValidName(String name) {
        // The * quantifier means an empty string also matches, and any digit, space or accented
        // letter makes it fail.
        return name.matches("[a-zA-Z]*");
    }

    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Intermediate results of calculate, kept as fields. MRate is the monthly rate as a fraction,
     * RetYear is months to retirement, and planmore is the corpus still to be funded.
     */
    double MonthInv, MRate, RetYear, planmore, lblPlan, realInterest, currInv, lumpsumEntered, monthInvAfterLumpsum;

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void calculate() {
        // Inflates the current monthly expense times 12 to the retirement year. fv takes the rate
        // as a percent. With the defaults, 600000 × 1.07^20 ≈ 2,321,810 a year.
        Fvvalue = fv(getDouble(txtCurrentMonthExp) * 12, getDouble(txtInflation), getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge));
        // real (inflation-adjusted) post-retirement rate
        double realRate = (getDouble(txtPostRetIntRate) / 100 + 1) / (getDouble(txtInflation) / 100 + 1) - 1;
        realInterest = realRate;
        // Corpus needed at retirement: the value of that annual expense paid at the start of each
        // year (type 1) for every year from retirement to life expectancy. The rate is the real
        // rate as a fraction, not a percent. With 10% and 7%, realRate = 1.10 / 1.07 - 1 ≈
        // 0.02804, taken over 85 - 60 = 25 years.
        corpus = pv(Fvvalue, realRate, getDouble(txtLifeExp) - getDouble(txtExpectedRetAge), 1);
        // Grows the existing investments at their own return over the same years to retirement,
        // again passing a percent rate.
        currInv = fv(getDouble(txtExistingInvest), getDouble(txtReturnExisting), getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge));
        // The lump sum is invested now, so it grows until retirement like the existing investments.
        double grownLumpsum = fv(getDouble(txtLumpsum), getDouble(txtReturnNewInvest), getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge));

        // Only existing savings are taken away here, so MonthInv is the payment needed without any
        // lump sum.
        planmore = corpus - currInv;
        // Converts the annual return of new investments into the equivalent compound monthly rate.
        // For 13%, 1.13^(1/12) − 1 ≈ 0.01024.
        MRate = Math.pow((getDouble(txtReturnNewInvest) / 100) + 1, 1 / (double) 12) - 1;
        RetYear = (getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge)) * 12;

        // Annuity-due payment over RetYear months: the monthly amount, paid at the start of each
        // month, that grows to planmore at MRate.
        MonthInv = pmt(planmore, MRate, RetYear, 1);
        // The same payment after the grown lump sum is also removed from the corpus. It is
        // negative when savings plus lump sum already exceed the corpus.
        double newmonthinv = pmt((corpus - currInv - grownLumpsum), MRate, RetYear, 1);

        double roundedNeed = Math.round(planmore);
        lumpsumEntered = getDouble(txtLumpsum);
        lumpsumEntered = Math.round(lumpsumEntered);
        lblPlan = planmore;
        corpusValue = AppHeart.appendCommas(String.valueOf(Math.round(corpus))) + " ₹";
        reqPlanValue = AppHeart.appendCommas(String.valueOf(Math.round(planmore))) + " ₹";
        savingValue = AppHeart.appendCommas(String.valueOf(Math.round(currInv))) + " ₹";

        double yearsToRetirement = getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge);
        // ageDifference is a base-class field and gets the whole years to retirement, with any
        // fraction cut off.
        ageDifference = (int) yearsToRetirement;

        targetYear = AppHeart.appendCommas(String.valueOf(Math.round(yearsToRetirement)));

        // A negative payment from the lump-sum case is shown as 0, because the lump sum alone then
        // covers the gap.
        monthInvAfterLumpsum = 0;
        if (newmonthinv > 0)
            monthInvAfterLumpsum = Math.round(newmonthinv);
        else
            monthInvAfterLumpsum = 0;

        //if need is greater than 0
        if (roundedNeed > 0) {
            //if need is greater than zero
            if (roundedNeed > 0) {
                //if new lumpsum investment greater than zero
                if (lumpsumEntered > 0) {
                    // With a lump sum, the monthly figure shown is the reduced payment, and the
                    // lump sum is shown in its own row.
                    targetValue = AppHeart.appendCommas(String.valueOf(monthInvAfterLumpsum)) + " ₹";
                    INVEST_DURATION = String.valueOf(monthInvAfterLumpsum);
                    lumpSumInvestValue = AppHeart.appendCommas(String.valueOf(lumpsumEntered)) + " ₹";
                    llfresh_lumpsum.setVisibility(View.VISIBLE);
                    txtLumpsumInvest.setVisibility(View.VISIBLE);
                } else {
                    // Without a lump sum, the full payment is rounded. It also sets TARGET_VALUE
                    // as an int, which the lump-sum branch leaves untouched.
                    double monthlyInvestment = Math.round(MonthInv);
                    targetValue = AppHeart.appendCommas(String.valueOf(monthlyInvestment)) + " ₹";
                    INVEST_DURATION = String.valueOf(monthlyInvestment);
                    TARGET_VALUE = (int) monthlyInvestment;

                    lumpSumInvestValue = "0";
                    llfresh_lumpsum.setVisibility(View.GONE);
                    txtLumpsumInvest.setVisibility(View.GONE);
                }
                ll_calc.setVisibility(View.VISIBLE);
                ll_adequate.setVisibility(View.GONE);
                llResult.setVisibility(View.VISIBLE);
            }
        } else {
            // A need of zero or less means current savings already reach the corpus, so the
            // calculation rows are hidden and the adequate message is shown.
            reqPlanValue = "0 ₹";
            llfresh_lumpsum.setVisibility(View.GONE);
            txtLumpsumInvest.setVisibility(View.GONE);
            ll_calc.setVisibility(View.GONE);
            llResult.setVisibility(View.GONE);
            ll_adequate.setVisibility(View.VISIBLE);
        }

        // "year" is singular for a gap of 1 or less. The page-one check makes the gap greater than
        // zero.
        if (yearsToRetirement > 1)
            txtYear.setText(" years");
        else
            txtYear.setText(" year");
        resultAdditionalCorpus.setText(corpusValue);
        resultCurrentSaving.setText(savingValue);
        resultRequiredInvest.setText(reqPlanValue);
        resultTarget.setText(targetValue);
        resultTargetYear.setText(targetYear);
        txtLumpsumInvest.setText(lumpSumInvestValue);


        // Copies the formatted results into base-class fields, which calculate sets on every run.
        NEED_VALUE = reqPlanValue;
        SAVING_VALUE = savingValue;
        CORPUS_VALUE = corpusValue;
        FROM_PAGE = "Retirement";
    }

    /**
     * Future value with the rate as a percent: pv × (1 + rate/100)^nper. The result stays 0 only
     * if an exception is thrown.
     */
    @Override
    public double fv(double pv, double rate, double nper) {
        double val = 0;
        try {
            val = pv * Math.pow(1 + rate / 100, nper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Present value of a level payment over nper periods, with the rate as a fraction, not a
     * percent. Type 0 is paid at period end and type 1 at period start; any other type gives a
     * factor of 0, so the result is 0.
     */
    public double pv(double pmt, double rate, double nper, int type) {
        double factor = 0;

        try {
            if (type == 0) {
                factor = (1 - Math.pow((1 + rate), -nper)) / rate;
            } else if (type == 1) {
                // A zero rate, for example when post-retirement return equals inflation (1.07 /
                // 1.07 − 1 = 0), makes the value simply payment × periods.
                if (rate == 0) {
                    factor = nper;
                } else {
                    factor = (1 - Math.pow((1 + rate), -nper)) / rate * (1 + rate);
                }
            }
        } catch (Exception e) {
        }

        return pmt * factor;
    }

    /**
     * Discounts a future value with the rate as a percent, unlike the four-argument overload,
     * which takes a fraction.
     */
    public double pv(double fv, double rate, double nper) {

        double val = 0;
        try {
            val = fv / Math.pow(1 + rate / 100, nper);
        } catch (Exception e) {
            return val;
        }
        return val;
    }

    /**
     * Level payment that builds pv up to a target over nper periods at a fractional rate. Type 1
     * divides by an extra (1 + rate) for start-of-period payments; any other type returns 0.
     */
    public double pmt(double pv, double rate, double nper, int type) {
        double val = 0;

        try {
            if (type == 0) {
                val = pv / ((Math.pow((1 + rate), nper) - 1) / rate);
            }

            if (type == 1) {
                val = pv / ((Math.pow(1 + rate, nper) - 1) / rate * (1 + rate));
            }
        } catch (Exception e) {
            return 0;
        }

        return val;
    }

    /**
     * Requires retirement age to be greater than current age and life expectancy to be greater
     * than retirement age, which keeps every period count used in calculate above zero. A failure
     * shows a toast naming the rule.
     */
    private boolean isValidData() {
        if (getDouble(txtExpectedRetAge) <= getDouble(txtCurrentAge)) {
            AppHeart.Toast(RetirementCalculator.this, "Expected Retirement Age can not be less than or equal to your current age.");
            return false;
        }

        if (getDouble(txtLifeExp) <= getDouble(txtExpectedRetAge)) {
            AppHeart.Toast(RetirementCalculator.this, "Life Expectancy can not be less than or equal to your Expected Retirement Age.");
            return false;
        }

        return true;

    }

    /**
     * Whole or fractional years to retirement, set by isValidData2 each time page two is
     * submitted.
     */
    double GoalYear;

    /**
     * Caps the expected return on new investments by years left: 10% for 1–3 years and 15% for 4–5
     * years. A return over the cap shows an alert, but the method still reaches the final return
     * true. Outside these two bands, the result is whether the gap is at least six years.
     */
    private boolean isValidData2() {
        GoalYear = getDouble(txtExpectedRetAge) - getDouble(txtCurrentAge);
        if (GoalYear >= 1 && GoalYear <= 3) {
            if (getDouble(txtReturnNewInvest) <= 10)
                return true;
            else
                generateAlert(RetirementCalculator.this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 8-10 %");
        } else if (GoalYear >= 4 && GoalYear <= 5) {
            if (getDouble(txtReturnNewInvest) <= 15)
                return true;
            else
                generateAlert(RetirementCalculator.this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %");
        } else
            return GoalYear >= 6;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes from the result card to page two, then from page two to page one. Only page
        // one passes the press on to the default handler.
        if (cvResult.getVisibility()==View.VISIBLE) {
            cvResult.setVisibility(View.GONE);
            cvPage2.setVisibility(View.VISIBLE);
            cvPage1.setVisibility(View.GONE);
        } else if (cvPage2.getVisibility()==View.VISIBLE){
            cvResult.setVisibility(View.GONE);
            cvPage2.setVisibility(View.GONE);
            cvPage1.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }
}
