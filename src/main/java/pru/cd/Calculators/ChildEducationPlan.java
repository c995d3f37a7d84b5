/*
 * Screen that works out how much a family must save for a child's future education or marriage
 * cost. init sets the slider ranges and links each slider to its text field through commonMethod;
 * the "calc" intent extra chooses the education or marriage labels. On Next, the fields inside
 * input_card are checked, then calculate grows the current expense by inflation and the existing
 * savings by their return. The gap between the two is turned into a monthly payment made at the
 * start of each month, with or without a fresh lump sum. The results go to the result views, to
 * instance strings, and to the static fields held in CalcBase.
 */
package pru.cd.Calculators;

import android.content.Context;
import android.content.Intent;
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

public class ChildEducationPlan extends CalcBase {
    /**
     * Set when the object is built, before onCreate; it is used for toasts in calculate.
     */
    Context mContext = this;
    TextView result_year, total_corpus_required, current_investment, plan_more, investment, fresh_lumpsum_investment;
    LinearLayout layout_result, llNoInvest, llinvest, ll_invest_btns;
    ShapeGenerator shapeGenerator;
    ScrollView scrolll;
    TextView txtYear, lbl_high_edu;
    CardView llfresh_lumpsum;

    DiscreteSeekBar years, expense, inflation, goal, existing, retur, lumpsum;
    EditText txt_years, txt_education, txt_inflation, txt_goal, txt_existing, txt_retur, txt_lumpsum;
    CardView btn_next, btnReset;
    CardView input_card;
    TextView txtNoInvest;
    private TextView send_mail;
    /**
     * calc defaults to "child"; the C-prefixed strings receive calculate's rounded results as
     * text.
     */
    String calc = "child", CEcorpus, CEcurrInv, CEplanmore, CEMonthInv, CELumpsum, CELumpsumSIP;
    Spinner sp_dec = null;

    String EducationExpense, Inflation, CEYear, Investmentgoal, ExistingInvestment, NewInvestment;
    /**
     * NeedPlan is the shortfall in rupees; LumpsumSIP is the monthly amount still needed after the
     * lump sum, never below 0.
     */
    double NeedPlan, LumpsumSIP = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: CalcBase.onCreate sets context, which the dpToPx calls in init rely on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_education_plan);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(this, "Child Education Calc");
    }


    private void init() {
        Intent mIntent = getIntent();
        AppHeart.toolbarPatch(this);
        View view = findViewById(R.id.title_lay);
        TextView toolbar_title = view.findViewById(R.id.toolbar_title);

        //initializing seekbar
        years = findViewById(R.id.years);
        expense = findViewById(R.id.expense);
        inflation = findViewById(R.id.inflation);
        goal = findViewById(R.id.goal);
        existing = findViewById(R.id.existing);
        retur = findViewById(R.id.retur);
        lumpsum = findViewById(R.id.lumpsum);

        //initializing editText
        txt_years = findViewById(R.id.txt_years);
        txt_lumpsum = findViewById(R.id.txt_lumpsum);
        txt_retur = findViewById(R.id.txt_retur);
        txt_existing = findViewById(R.id.txt_existing);
        txt_goal = findViewById(R.id.txt_goal);
        txt_inflation = findViewById(R.id.txt_inflation);
        txt_education = findViewById(R.id.txt_education);
        send_mail = findViewById(R.id.send_mail);
        send_mail.setBackgroundDrawable(shapeGenerator
                .RectShape(getResources().getColor(R.color.dark_blue), send_mail, AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 11), AppHeart.dpToPx(context, 5)));

        scrolll = findViewById(R.id.scrolll);
        //getview from XML
        btn_next = findViewById(R.id.btn_next);
        btnReset = findViewById(R.id.btnReset);
        ll_invest_btns = findViewById(R.id.ll_invest_btns);

        total_corpus_required = findViewById(R.id.total_corpus_required);
        current_investment = findViewById(R.id.current_investment);
        plan_more = findViewById(R.id.plan_more);
        investment = findViewById(R.id.investment);
        fresh_lumpsum_investment = findViewById(R.id.fresh_lumpsum_investment);
        result_year = findViewById(R.id.result_year);

        txtNoInvest = findViewById(R.id.txtNoInvest);
        txtYear = findViewById(R.id.txtYear);
        lbl_high_edu = findViewById(R.id.lbl_high_edu);

        llfresh_lumpsum = findViewById(R.id.llfresh_lumpsum);
        llinvest = findViewById(R.id.llinvest);
        llNoInvest = findViewById(R.id.llNoInvest);


        input_card = findViewById(R.id.input_card);
        layout_result = findViewById(R.id.layout_result);
        // The results stay hidden until the first calculation that passes the checks.
        layout_result.setVisibility(View.GONE);


        result_year.setBackground(shapeGenerator
                .RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));


        // Any value other than "child" chooses the marriage labels. Without the extra, the labels
        // keep their layout text and the static calcName keeps its earlier value.
        if (mIntent.hasExtra("calc")) {
            calc = mIntent.getStringExtra("calc");
            if (calc.equals("child")) {
                lbl_high_edu.setText("Current Higher Education Expense");
                toolbar_title.setText("Child Education Plan");
                txtNoInvest.setText("Your Current Investment is adequate to meet your Child's Education Expense.");
                calcName = "ChildEdu";
            } else {
                calcName = "ChildMrg";
                lbl_high_edu.setText("Current Marriage Expense");
                toolbar_title.setText("Child Marriage Plan");
                txtNoInvest.setText("Your Current Investment is adequate to meet your Child's Marriage Expense.");

            }

        }


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks every EditText inside input_card against its range tag before calculate
                // runs.
                if (validateAllEditTexts(input_card)) {
                    calculate();
                    layout_result.setVisibility(View.VISIBLE);
                    // Posted so the scroll happens after the layout has measured the newly visible
                    // results; otherwise the bottom would not be reached yet.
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
            public void onClick(View v) {
                AppHeart.resetData(ChildEducationPlan.this);
            }
        });

        // Each range must be set before the commonMethod calls below, because those calls copy min
        // and max into the field's tag and length limit.
        years.setMin(1);
        years.setMax(30);
        years.setProgress(10);
        txt_years.setText("10");

        expense.setMin(250000);
        expense.setMax(10000000);
        expense.setProgress(1000000);
        txt_education.setText("1000000");

        inflation.setMin(5);
        inflation.setMax(15);
        inflation.setProgress(7);
        txt_inflation.setText("7");

        // goal and lumpsum get a range here but no start value.
        goal.setMin(0);
        goal.setMax(10000000);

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


        // With steps 100, the expense, goal and lump sum values snap down to a multiple of 100
        // while being dragged.
        commonMethod(years, txt_years);
        commonMethod(expense, txt_education, 100);
        commonMethod(inflation, txt_inflation);
        commonMethod(goal, txt_goal, 100);
        commonMethod(existing, txt_existing);
        commonMethod(retur, txt_retur);
        commonMethod(lumpsum, txt_lumpsum, 100);

    }


    //letters only
    private boolean isValidName(String name) {
        // The * quantifier means an empty string also passes.
        return name.matches("[a-zA-Z]*");
    }

    //valid e-mail address
    private boolean isValidMail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    //valid mobile number
    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Any failed check shows a toast and returns before anything is computed or shown. The checks
     * use less-than, so a value equal to the minimum is accepted, for example an inflation of
     * exactly 5.
     */
    public void calculate() {

        //check duration

        if (Integer.parseInt(txt_years.getText().toString().trim()) == 0) {
            AppHeart.Toast(mContext, "Years to Goal must be greater than 0");
            return;
        } else if (getDouble(txt_education) < 250000.0) {
            if (calc.equals("child"))
                AppHeart.Toast(mContext, "Current Higher Education Expense must be greater than 250000");
            else {
                AppHeart.Toast(mContext, "Current Marriage Expense must be greater than 250000");
            }
            return;

        } else if (getDouble(txt_inflation) < 5.0) {
            AppHeart.Toast(mContext, "Inflation (%) must be greater than 5");
            return;

        } else if (getDouble(txt_existing) < 5.0) {
            AppHeart.Toast(mContext, "Return on Existing Investment (%) must be greater than 5");
            return;
        } else if (getDouble(txt_retur) < 5.0) {
            AppHeart.Toast(mContext, "Expected Return on New Investment (%) must be greater than 5");
            return;
        }

        // These alerts only warn about high returns for short terms and do not stop the
        // calculation. For 1 to 3 years the warning starts above 10 percent; for 4 to 5 years it
        // starts above 15 percent.
        if (Integer.parseInt(txt_years.getText().toString().trim()) >= 1 &&
                Integer.parseInt(txt_years.getText().toString().trim()) <= 3) {
            if (getDouble(txt_retur) > 10) {
                generateAlert(this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 8-10 %");
            }
        }

        if (Integer.parseInt(txt_years.getText().toString().trim()) >= 4 &&
                Integer.parseInt(txt_years.getText().toString().trim()) <= 5) {
            if (getDouble(txt_retur) > 15) {
                generateAlert(this, "Considering no. of years left to achieve your goal, return expected by you on your future investment is very high and risky.\nIdeal range for return should be 12-15 %");
            }
        }


        // A value of 0 has already returned, so 1 is the only value that reaches the singular
        // "year".
        if (Integer.parseInt(txt_years.getText().toString().trim()) > 1) {
            txtYear.setText(" years");
        } else {
            txtYear.setText(" year");
        }


        // Today's expense grown by yearly inflation. Example: 1000000 at 7 percent for 10 years is
        // 1000000 × 1.96715 ≈ 1967151.
        double futureExpense = fv(
                getDouble(txt_education),
                getDouble(txt_inflation),
                getDouble(txt_years));

        // The existing savings grown at their own expected return over the same number of years.
        double grownSavings = fv(
                getDouble(txt_goal),
                getDouble(txt_existing),
                getDouble(txt_years));


        // Negative or zero when the grown savings already cover the future expense.
        NeedPlan = futureExpense - grownSavings;

        // monthly rate derived from the yearly return, paid at the start of each month
        double monthlyInvestment = pmt(NeedPlan, (Math.pow(1 + getDouble(txt_retur) / 100, 0.083333333333) - 1) * 100, getDouble(txt_years) * 12, 1);

        // The lump sum is compounded yearly at the expected return on new investment.
        double grownLumpsum = fv(getDouble(txt_lumpsum), getDouble(txt_retur),
                getDouble(txt_years));

        // Turns negative when the grown lump sum alone covers the shortfall; the branch below then
        // uses 0 instead.
        double monthlyAfterLumpsum = pmt(NeedPlan - grownLumpsum, (Math.pow(1 + getDouble(txt_retur) / 100, 0.083333333333) - 1) * 100,
                getDouble(txt_years) * 12, 1);


        if (monthlyAfterLumpsum > 0) {
            LumpsumSIP = monthlyAfterLumpsum;
        } else
            LumpsumSIP = 0;


        total_corpus_required.setText(AppHeart.appendCommas(String.valueOf(Math.round(futureExpense))) + " ₹");
        current_investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(grownSavings)))
                + " ₹");

        if (NeedPlan > 0) {
            plan_more.setText(AppHeart.appendCommas(String.valueOf(Math.round(NeedPlan)))
                    + " ₹");


            // A lump sum above 0 shows the reduced monthly amount and the lump sum line. Otherwise
            // the plain monthly amount is shown and the lump sum line is hidden.
            if (Double.parseDouble(txt_lumpsum.getText().toString().trim()) > 0) {
                llfresh_lumpsum.setVisibility(View.VISIBLE);
                investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(LumpsumSIP))) + " ₹");
                // Stored rounded, in the shared static field, so it matches the figure shown on
                // screen.
                TARGET_VALUE = Math.round(LumpsumSIP);
                fresh_lumpsum_investment.setText(AppHeart.appendCommas(String.valueOf(txt_lumpsum.getText().toString().trim())) + " ₹");

            } else {
                llfresh_lumpsum.setVisibility(View.GONE);
                investment.setText(AppHeart.appendCommas(String.valueOf(Math.round(monthlyInvestment))) + " ₹");
                TARGET_VALUE = Math.round(monthlyInvestment);
                fresh_lumpsum_investment.setText("0 ₹");
            }

            llinvest.setVisibility(View.VISIBLE);

            result_year.setText(txt_years.getText().toString().trim());

            llNoInvest.setVisibility(View.GONE);
        } else {
            // No shortfall: the monthly panel is hidden and the "current investment is adequate"
            // message is shown in its place.
            plan_more.setText("0.00 ₹");
            investment.setText("0 ₹");
            TARGET_VALUE = 0;
            llinvest.setVisibility(View.GONE);
            llNoInvest.setVisibility(View.VISIBLE);
            llfresh_lumpsum.setVisibility(View.GONE);

        }


        ageDifference = Integer.parseInt(txt_years.getText().toString());

        // These static copies take the formatted text, with commas and the " ₹" suffix, and not
        // the raw numbers.
        NEED_VALUE = total_corpus_required.getText().toString();
        SAVING_VALUE = current_investment.getText().toString();
        CORPUS_VALUE = plan_more.getText().toString();
        INVEST_DURATION = investment.getText().toString();

        // getDouble turns whole numbers into text such as "10.0", while CEYear keeps the text
        // exactly as typed.
        EducationExpense = String.valueOf(getDouble(txt_education));
        Inflation = String.valueOf(getDouble(txt_inflation));
        CEYear = txt_years.getText().toString().trim();
        Investmentgoal = String.valueOf(getDouble(txt_goal));
        ExistingInvestment = String.valueOf(getDouble(txt_existing));
        NewInvestment = String.valueOf(getDouble(txt_retur));

        // Rounded to whole rupees, the same figures as the views show, but without commas.
        CEcorpus = String.valueOf(Math.round(futureExpense));
        CEcurrInv = String.valueOf(Math.round(grownSavings));
        CEplanmore = String.valueOf(Math.round(NeedPlan));
        CEMonthInv = String.valueOf(Math.round(monthlyInvestment));
        CELumpsum = String.valueOf(getDouble(txt_lumpsum));
        CELumpsumSIP = String.valueOf(Math.round(LumpsumSIP));

        // Uses the same rule as calcName in init: "child" means education and any other value
        // means marriage.
        if (calc.equals("child"))
            FROM_PAGE = "ChildEdu";
        else {
            FROM_PAGE = "ChildMrg";
        }


    }
}
