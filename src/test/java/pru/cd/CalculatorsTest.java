/*
 * Drives each calculator screen through Robolectric after a login, opening it from the Dashboard's
 * drawer with openFromDrawer or from its options menu with menu, then pressing the compute button
 * and reading back the formatted figures. The small helpers only look views up by id on an
 * activity, so each test reads like the taps a user makes. Beyond the default figures, tests
 * change box contents to reach validation errors, toasts and alert titles, and check that reset
 * starts a fresh activity that shows its defaults again. One test swaps the JVM default locale and
 * restores it in a finally block so later tests keep the original.
 */
package pru.cd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Locale;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pru.cd.Calculators.ChildEducationPlan;
import pru.cd.Calculators.DreamVacation;
import pru.cd.Calculators.LifeInsuranceCalculator;
import pru.cd.Calculators.LimitedSipCalculator;
import pru.cd.Calculators.LumpSumCalculator;
import pru.cd.Calculators.RetirementCalculator;
import pru.cd.Calculators.SIPCalculator;
import pru.cd.Calculators.StepupSIPCalculator;
import pru.cd.Calculators.TargetSIPCalculator;
import pru.cd.databinding.StepupSipCalculatorBindingImpl;

/** Each calculator opened from the Dashboard's drawer or options menu, as a signed-in user does. */
public class CalculatorsTest extends AppTestBase {

    /**
     * Each test starts from a fresh login as the group administrator, and the base class's login
     * hands back the Dashboard activity.
     */
    private static Dashboard dashboard() {
        return login("groupadmin", "Group@123");
    }

    /**
     * Clicks the options-menu item through the Robolectric shadow, which runs the activity's item
     * handler, then passes the Dashboard and the expected class to open to get the started
     * activity of that type.
     */
    private static <T extends Activity> T menu(Dashboard dashboard, int item, Class<T> type) {
        shadowOf(dashboard).clickMenuItem(item);
        return open(dashboard, type);
    }

    private static EditText box(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE, so the tests compare against those
     * constants rather than a boolean.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * With untouched defaults the screen works on 10,000 a month over 10 years: 120 instalments
     * make 12,00,000 invested, and the gain is the grown total less that, 23,63,111 - 12,00,000 =
     * 11,63,111. result_final_total carries the invested sum and result_total_invest the grown
     * value.
     */
    @Test
    public void sipShowsItsFiguresRejectsOutOfRangeYearsAndResets() {
        SIPCalculator sip = openFromDrawer(dashboard(), "Calculators", "SIP Calculator", SIPCalculator.class);
        // The result card stays hidden until the first successful calculation.
        assertEquals(View.GONE, shown(sip, R.id.card_view_result));

        click(sip, R.id.btn_next);
        assertEquals(View.VISIBLE, shown(sip, R.id.card_view_result));
        assertEquals("12,00,000 ₹", text(sip, R.id.result_final_total));
        assertEquals("11,63,111 ₹", text(sip, R.id.result_gain));
        assertEquals("23,63,111 ₹", text(sip, R.id.result_total_invest));
        assertEquals("10,000.0 ₹", text(sip, R.id.result_per));
        assertEquals("10", text(sip, R.id.result_year));
        assertEquals(" years", text(sip, R.id.txtYear));

        // 60 lies outside the 1 to 50 year range, so the box gets an error instead of a new
        // result.
        box(sip, R.id.txt_years).setText("60");
        click(sip, R.id.btn_next);
        assertEquals("Please enter value between 1-50", box(sip, R.id.txt_years).getError().toString());

        // Reset does not clear the boxes in place: the current activity finishes and a new one
        // starts, whose years box shows 10 again and whose result card is hidden.
        click(sip, R.id.btn_reset);
        SIPCalculator again = open(sip, SIPCalculator.class);
        assertTrue(sip.isFinishing());
        assertEquals("10", box(again, R.id.txt_years).getText().toString());
        assertEquals(View.GONE, shown(again, R.id.card_view_result));
    }

    @Test
    public void targetSipFindsTheMonthlyAmountForOneCrore() {
        // The target is one crore reached over 10 years; the screen works backwards to a monthly
        // instalment of 42,317.
        TargetSIPCalculator target = menu(dashboard(), R.id.target, TargetSIPCalculator.class);
        assertEquals("Target SIP", text(target, R.id.toolbar_title));

        click(target, R.id.btn_next);
        assertEquals(View.VISIBLE, shown(target, R.id.card_view_result));
        assertEquals("42,317 ₹", text(target, R.id.resultTarget));
        assertEquals("1,00,00,000 ₹", text(target, R.id.resultRequiredInvest));
        assertEquals("10", text(target, R.id.resultTargetYear));
    }

    @Test
    public void stepUpSipRunsThroughItsBindingAndRefusesACeilingBelowOneStep() {
        StepupSIPCalculator step = menu(dashboard(), R.id.stepUp, StepupSIPCalculator.class);
        // The first child of android.R.id.content is the inflated layout root, and
        // DataBindingUtil.getBinding finds a binding on it only when the layout was set through
        // data binding.
        View root = ((android.view.ViewGroup) step.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(DataBindingUtil.getBinding(root) instanceof StepupSipCalculatorBindingImpl);
        assertEquals("Step-up SIP Calculator", text(step, R.id.toolbar_title));

        // Defaults are 10,000 a month stepped up by 1,000 each year for 10 years: 12 x (10,000 +
        // 11,000 + ... + 19,000) = 12 x 1,45,000 = 17,40,000 invested, and 31,94,025 - 17,40,000 =
        // 14,54,025 gained.
        click(step, R.id.btn_next);
        assertEquals(View.VISIBLE, shown(step, R.id.card_view_result));
        assertEquals("17,40,000 ₹", text(step, R.id.result_final_total));
        assertEquals("14,54,025 ₹", text(step, R.id.result_gain));
        assertEquals("31,94,025 ₹", text(step, R.id.result_total_invest));
        // result_per shows the starting instalment, and result_year shows the yearly step-up
        // amount with the rupee sign placed first.
        assertEquals("10,000 ₹", text(step, R.id.result_per));
        assertEquals("₹ 1,000", text(step, R.id.result_year));
        assertEquals("Final SIP Amount", text(step, R.id.lblFinalAmt));

        // A ceiling of 10,500 is below 10,000 + 1,000, the instalment after a single step, so the
        // calculation is refused with a toast and the earlier figures stay.
        box(step, R.id.txt_final_amt).setText("10500");
        click(step, R.id.btn_next);
        assertEquals("Final Amount should not be less than sum of SIP Amount and Stepup Amount",
                ShadowToast.getTextOfLatestToast());

        // 10,000 a year, then 11,000, then the 11,500 ceiling for the last eight years.
        box(step, R.id.txt_final_amt).setText("11500");
        // 12 x (10,000 + 11,000 + 8 x 11,500) = 12 x 1,13,000 = 13,56,000 invested.
        click(step, R.id.btn_next);
        assertEquals("13,56,000 ₹", text(step, R.id.result_final_total));
    }

    @Test
    public void stepUpFrequencyKeyWithAnEmptyBoxSetsTheFrequencyToItsMinimum() {
        StepupSIPCalculator step = menu(dashboard(), R.id.stepUp, StepupSIPCalculator.class);
        // Clearing the frequency box and sending the keyboard's Next action runs the editor
        // listener's range check, which writes the lower bound back into the box and announces it
        // in a toast; the amount box keeps its 10000 default, so only the edited box changes.
        box(step, R.id.txt_stepup_freq).setText("");
        box(step, R.id.txt_stepup_freq).onEditorAction(EditorInfo.IME_ACTION_NEXT);

        assertEquals("0", box(step, R.id.txt_stepup_freq).getText().toString());
        assertEquals("Set to min value 0", ShadowToast.getTextOfLatestToast());
        assertEquals("10000", box(step, R.id.txt_amount).getText().toString());
    }

    @Test
    public void lumpsumGivesFutureValueThenTheInvestmentForAThirtyYearTarget() {
        LumpSumCalculator lump = openFromDrawer(dashboard(), "Calculators", "Lumpsum Calculator", LumpSumCalculator.class);
        assertEquals("Lumpsum Calculator", text(lump, R.id.toolbar_title));

        // Default inputs in future-value mode give 33,94,567.25.
        click(lump, R.id.btnNext);
        assertEquals("₹ 33,94,567.25", text(lump, R.id.txtResult));

        // Choosing the target radio button relabels the screen so the amount box is read as a goal
        // and the result is the lump sum needed today; 30 years passes the year check, shown by
        // the absent error, and gives 25,565.05.
        click(lump, R.id.rbTarget);
        assertEquals("Investment Required", text(lump, R.id.lblResult));
        assertEquals("Future Goal Value", text(lump, R.id.txtInvAmt));
        box(lump, R.id.etYears).setText("30");
        click(lump, R.id.btnNext);
        assertNull(box(lump, R.id.etYears).getError());
        assertEquals("₹ 25,565.05", text(lump, R.id.txtResult));
    }

    @Test
    public void limitedSipGrowsTheCorpusAndWantsATenureAtLeastTheSipPeriod() {
        LimitedSipCalculator limited = openFromDrawer(dashboard(), "Calculators", "Limited Period SIP", LimitedSipCalculator.class);
        assertEquals(View.GONE, shown(limited, R.id.cvResult));

        // Default inputs show 5 in result_year and a corpus of 15,31,745.64.
        click(limited, R.id.btnNext);
        assertEquals(View.VISIBLE, shown(limited, R.id.cvResult));
        assertEquals("₹ 15,31,745.64", text(limited, R.id.txtResult));
        assertEquals("5", text(limited, R.id.result_year));

        // With etYears at 12 the two periods no longer fit together, and the screen answers with a
        // toast instead of a result.
        box(limited, R.id.etYears).setText("12");
        click(limited, R.id.btnNext);
        assertEquals("Please enter more than SIP Period", ShadowToast.getTextOfLatestToast());

        // With no return the corpus is the sixty instalments.
        box(limited, R.id.etYears).setText("5");
        // With the return at zero, 6,00,000 spread over 60 instalments puts each default
        // instalment at 10,000.
        box(limited, R.id.etReturn).setText("0");
        click(limited, R.id.btnNext);
        assertEquals("₹ 6,00,000.00", text(limited, R.id.txtResult));
    }

    @Test
    public void lumpsumLimitedAndStepUpSipCalculateInACommaDecimalLocale() {
        // The login happens before the locale switch, so only the calculator screens run under the
        // comma-decimal locale.
        Dashboard dashboard = dashboard();
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("de", "DE"));
        try {
            LumpSumCalculator lump = openFromDrawer(dashboard, "Calculators", "Lumpsum Calculator", LumpSumCalculator.class);
            click(lump, R.id.btnNext);
            // Each expected string matches the one checked under the original locale, so these
            // three screens print the same text whatever decimal separator the default locale
            // uses.
            assertEquals("₹ 33,94,567.25", text(lump, R.id.txtResult));
            LimitedSipCalculator limited = openFromDrawer(dashboard, "Calculators", "Limited Period SIP", LimitedSipCalculator.class);
            click(limited, R.id.btnNext);
            assertEquals("₹ 15,31,745.64", text(limited, R.id.txtResult));
            StepupSIPCalculator step = menu(dashboard, R.id.stepUp, StepupSIPCalculator.class);
            click(step, R.id.btn_next);
            assertEquals("31,94,025 ₹", text(step, R.id.result_total_invest));
        } finally {
            // Restoring the previous default in finally keeps the change from leaking into tests
            // that run later in the same JVM, even when an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void lifeInsuranceShowsTheGapAndAsksForANameAfterReset() {
        LifeInsuranceCalculator life = openFromDrawer(dashboard(), "Calculators", "Life Insurance Calculator", LifeInsuranceCalculator.class);

        // Default inputs leave a cover gap of 2,91,01,728 and the alert title reports
        // under-insurance; the dialog is dismissed so the next latest-dialog lookup finds the new
        // one.
        click(life, R.id.btnNext);
        assertEquals("₹ 2,91,01,728", text(life, R.id.txtResult));
        assertEquals("You are under insured", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The back button resets the form: the result reads 0 and the user name has to be entered
        // again before the next calculation.
        click(life, R.id.btnBack);
        assertEquals("0", text(life, R.id.txtResult));
        click(life, R.id.btnNext);
        assertEquals("Please Enter User Name", ShadowToast.getTextOfLatestToast());
        box(life, R.id.etUser).setText("Asha");
        click(life, R.id.btnNext);
        // After the reset the computed gap is 0 and the alert title switches to the adequately
        // insured message.
        assertEquals("₹ 0", text(life, R.id.txtResult));
        assertEquals("You are adequately insured", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Risk-free return equal to inflation: 20 years of 3 L, less 2 L liquid and 30 L cover.
        int[] fields = {R.id.etFamilySupport, R.id.etAnnual, R.id.etLiquid, R.id.etInsurance, R.id.etRiskFree, R.id.etInflation};
        String[] values = {"20", "300000", "200000", "3000000", "6", "6"};
        // Fills each box with the value at the same index of values.
        for (int i = 0; i < fields.length; i++) box(life, fields[i]).setText(values[i]);
        click(life, R.id.btnNext);
        // Risk-free return equal to inflation means no discounting, so 20 x 3,00,000 = 60,00,000,
        // less 2,00,000 and 30,00,000, leaves 28,00,000.
        assertEquals("₹ 28,00,000", text(life, R.id.txtResult));
    }

    @Test
    public void retirementGoesThroughItsTwoPagesToTheMonthlySip() {
        RetirementCalculator ret = openFromDrawer(dashboard(), "Calculators", "Retirement Calculator", RetirementCalculator.class);

        // A current age of 62 is at or above the expected retirement age, so the first page
        // refuses to move on and shows a toast.
        box(ret, R.id.txtCurrentAge).setText("62");
        click(ret, R.id.btnNext);
        assertEquals("Expected Retirement Age can not be less than or equal to your current age.",
                ShadowToast.getTextOfLatestToast());
        box(ret, R.id.txtCurrentAge).setText("40");

        // The first Next hides page one and shows page two; the second Next then reveals the
        // result card.
        click(ret, R.id.btnNext);
        assertEquals(View.GONE, shown(ret, R.id.cvPage1));
        assertEquals(View.VISIBLE, shown(ret, R.id.cvPage2));
        click(ret, R.id.btnNext2);
        assertEquals(View.VISIBLE, shown(ret, R.id.cvResult));
        // From age 40 the plan spans 20 years; with no current savings the whole 4,24,87,329
        // corpus is additional and the monthly SIP is 40,913.0, while the fresh lump sum row stays
        // hidden.
        assertEquals("4,24,87,329 ₹", text(ret, R.id.resultAdditionalCorpus));
        assertEquals("0 ₹", text(ret, R.id.resultCurrentSaving));
        assertEquals("40,913.0 ₹", text(ret, R.id.resultTarget));
        assertEquals("20", text(ret, R.id.resultTargetYear));
        assertEquals(View.GONE, shown(ret, R.id.llfresh_lumpsum));

        // Back from the result returns to page two instead of leaving the screen.
        ret.onBackPressed();
        assertEquals(View.VISIBLE, shown(ret, R.id.cvPage2));
        assertEquals(View.GONE, shown(ret, R.id.cvResult));

        // A post-retirement return equal to inflation, then a fresh lump sum grown until retirement.
        int[] fields = {R.id.txtCurrentAge, R.id.txtExpectedRetAge, R.id.txtLifeExp, R.id.txtCurrentMonthExp, R.id.txtInflation,
                R.id.txtPostRetIntRate, R.id.txtExistingInvest, R.id.txtReturnExisting, R.id.txtReturnNewInvest, R.id.txtLumpsum};
        // Each row holds the ten box values in the order of fields and then the expected text, so
        // plan[9] is the lump sum and plan[10] the figure to check.
        String[][] plans = {{"45", "60", "80", "60000", "8", "8", "0", "5", "13", "0", "4,56,79,235 ₹"},
                {"30", "55", "82", "40000", "6", "9", "1500000", "8", "12", "1000000", "7,253.0 ₹"}};
        for (String[] plan : plans) {
            // Each round begins on page two, so one back press reaches page one before the boxes
            // are refilled and both pages are passed again.
            ret.onBackPressed();
            for (int i = 0; i < fields.length; i++) box(ret, fields[i]).setText(plan[i]);
            click(ret, R.id.btnNext);
            click(ret, R.id.btnNext2);
            // Without a lump sum the additional corpus is checked; with one, the monthly SIP in
            // resultTarget is checked instead.
            assertEquals(plan[10], text(ret, plan[9].equals("0") ? R.id.resultAdditionalCorpus : R.id.resultTarget));
            // Going back to page two leaves the screen in the state the next round expects.
            ret.onBackPressed();
        }
    }

    @Test
    public void childEducationNeedsEveryBoxAndMarriageModeHasItsOwnTexts() {
        Dashboard dashboard = dashboard();
        ChildEducationPlan child = openFromDrawer(dashboard, "Calculators", "Child Education Plan", ChildEducationPlan.class);
        assertEquals("Child Education Plan", text(child, R.id.toolbar_title));
        assertEquals("Current Higher Education Expense", text(child, R.id.lbl_high_edu));

        // With the goal box empty the first check marks it and no result is shown; the goal and
        // lump sum boxes both need a value, even zero, before the calculation runs.
        click(child, R.id.btn_next);
        assertEquals("Please enter value", box(child, R.id.txt_goal).getError().toString());
        assertEquals(View.GONE, shown(child, R.id.layout_result));
        box(child, R.id.txt_goal).setText("0");
        box(child, R.id.txt_lumpsum).setText("0");
        click(child, R.id.btn_next);
        assertEquals(View.VISIBLE, shown(child, R.id.layout_result));
        // With nothing already invested the corpus required and the amount still to plan are the
        // same 19,67,151, met by 8,781 a month; the adequate-investment row stays hidden because a
        // shortfall remains.
        assertEquals("19,67,151 ₹", text(child, R.id.total_corpus_required));
        assertEquals("19,67,151 ₹", text(child, R.id.plan_more));
        assertEquals("8,781 ₹", text(child, R.id.investment));
        assertEquals(View.GONE, shown(child, R.id.llNoInvest));

        // The menu's marriage item opens the same activity class in another mode, which changes
        // the title, the expense label and the adequate-investment message.
        ChildEducationPlan marriage = menu(dashboard, R.id.calMrg, ChildEducationPlan.class);
        assertEquals("Child Marriage Plan", text(marriage, R.id.toolbar_title));
        assertEquals("Current Marriage Expense", text(marriage, R.id.lbl_high_edu));
        assertEquals("Your Current Investment is adequate to meet your Child's Marriage Expense.",
                text(marriage, R.id.txtNoInvest));
    }

    @Test
    public void dreamVacationAndDreamHouseKeepTheirModeThroughReset() {
        Dashboard dashboard = dashboard();
        DreamVacation vacation = openFromDrawer(dashboard, "Calculators", "Dream Vacation", DreamVacation.class);
        assertEquals("Dream Vacation Plan", text(vacation, R.id.toolbar_title));
        // The tag on the cost box holds the accepted range as a min-max string, and it differs
        // between the vacation and house modes.
        assertEquals("25000-2500000", box(vacation, R.id.txt_education).getTag());

        DreamVacation house = menu(dashboard, R.id.dreamHouse, DreamVacation.class);
        assertEquals("Dream House Plan", text(house, R.id.toolbar_title));
        assertEquals("Current Cost of Dream House", text(house, R.id.lbl_high_edu));
        // The house plan's defaults give the same figures as the child education defaults above: a
        // 19,67,151 corpus over 10 years, met by 8,781 a month from nothing invested.
        click(house, R.id.btn_next);
        assertEquals("19,67,151 ₹", text(house, R.id.total_corpus_required));
        assertEquals("0 ₹", text(house, R.id.current_investment));
        assertEquals("8,781 ₹", text(house, R.id.investment));
        assertEquals("10", text(house, R.id.result_year));

        // Reset starts a new activity that keeps the house mode, with its title and wider range,
        // and with the result hidden.
        click(house, R.id.btnReset);
        DreamVacation again = open(house, DreamVacation.class);
        assertEquals("Dream House Plan", text(again, R.id.toolbar_title));
        assertEquals("1000000-100000000", box(again, R.id.txt_education).getTag());
        assertEquals(View.GONE, shown(again, R.id.layout_result));
    }
}
