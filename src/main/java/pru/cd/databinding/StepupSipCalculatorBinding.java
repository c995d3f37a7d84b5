/*
 * Holds typed references to the views of the stepup_sip_calculator layout and offers static ways
 * to get them, either by inflating that layout or by wrapping a view already inflated from it.
 * Every factory ends in a ViewDataBinding helper keyed by R.layout.stepup_sip_calculator. The
 * non-deprecated overloads only add DataBindingUtil.getDefaultComponent() before handing off to
 * the deprecated ones. A concrete subclass passes the views to the protected constructor, which
 * stores each in a public final field, so the references stay fixed for the life of the binding.
 */
package pru.cd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AutoResizeTextView;

/**
 * Abstract so that the layout-specific lookup of views lives in a subclass; callers use this type
 * and reach widgets through its fields instead of calling findViewById.
 */
public abstract class StepupSipCalculatorBinding extends ViewDataBinding {
    @NonNull
    public final DiscreteSeekBar amount;

    @NonNull
    public final CardView btnNext;

    @NonNull
    public final LinearLayout cardViewResult;

    @NonNull
    public final CardView cvMain;

    @NonNull
    public final DiscreteSeekBar finalAmt;

    @NonNull
    public final TextView lblCurrMonthly;

    @NonNull
    public final TextView lblExpectedReturn;

    @NonNull
    public final TextView lblFinalAmt;

    @NonNull
    public final TextView lblStepupAmt;

    @NonNull
    public final TextView lblStepupFreq;

    @NonNull
    public final TextView lblYears;

    @NonNull
    public final LinearLayout llInvestBtns;

    @NonNull
    public final AutoResizeTextView resultFinalTotal;

    @NonNull
    public final AutoResizeTextView resultGain;

    @NonNull
    public final AutoResizeTextView resultPer;

    @NonNull
    public final AutoResizeTextView resultTotalInvest;

    @NonNull
    public final TextView resultYear;

    @NonNull
    public final DiscreteSeekBar returns;

    @NonNull
    public final ScrollView scrolll;

    @NonNull
    public final TextView sendMail;

    @NonNull
    public final TextView startInvesting;

    @NonNull
    public final DiscreteSeekBar stepupAmt;

    @NonNull
    public final DiscreteSeekBar stepupFreq;

    @NonNull
    public final View titleLay;

    @NonNull
    public final EditText txtAmount;

    @NonNull
    public final EditText txtFinalAmt;

    @NonNull
    public final TextView txtFreq;

    @NonNull
    public final EditText txtReturn;

    @NonNull
    public final EditText txtStepupAmt;

    @NonNull
    public final EditText txtStepupFreq;

    @NonNull
    public final TextView txtYear;

    @NonNull
    public final EditText txtYears;

    @NonNull
    public final DiscreteSeekBar years;

    /**
     * Parameters follow the alphabetical order of the fields, not the order of the views in the
     * layout, so a subclass must pass its views in exactly this sequence; two views of the same
     * type passed in swapped positions, such as two TextView labels, would still compile.
     */
    protected StepupSipCalculatorBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull DiscreteSeekBar amount, @NonNull CardView btnNext,
            @NonNull LinearLayout cardViewResult, @NonNull CardView cvMain,
            @NonNull DiscreteSeekBar finalAmt, @NonNull TextView lblCurrMonthly,
            @NonNull TextView lblExpectedReturn, @NonNull TextView lblFinalAmt,
            @NonNull TextView lblStepupAmt, @NonNull TextView lblStepupFreq,
            @NonNull TextView lblYears, @NonNull LinearLayout llInvestBtns,
            @NonNull AutoResizeTextView resultFinalTotal, @NonNull AutoResizeTextView resultGain,
            @NonNull AutoResizeTextView resultPer, @NonNull AutoResizeTextView resultTotalInvest,
            @NonNull TextView resultYear, @NonNull DiscreteSeekBar returns,
            @NonNull ScrollView scrolll, @NonNull TextView sendMail,
            @NonNull TextView startInvesting, @NonNull DiscreteSeekBar stepupAmt,
            @NonNull DiscreteSeekBar stepupFreq, @NonNull View titleLay,
            @NonNull EditText txtAmount, @NonNull EditText txtFinalAmt, @NonNull TextView txtFreq,
            @NonNull EditText txtReturn, @NonNull EditText txtStepupAmt, @NonNull EditText txtStepupFreq,
            @NonNull TextView txtYear, @NonNull EditText txtYears, @NonNull DiscreteSeekBar years) {
        // Runs first so the superclass records the root view, binding component and local field
        // count before the fields are filled.
        super(_bindingComponent, _root, _localFieldCount);
        this.amount = amount;
        this.btnNext = btnNext;
        this.cardViewResult = cardViewResult;
        this.cvMain = cvMain;
        this.finalAmt = finalAmt;
        this.lblCurrMonthly = lblCurrMonthly;
        this.lblExpectedReturn = lblExpectedReturn;
        this.lblFinalAmt = lblFinalAmt;
        this.lblStepupAmt = lblStepupAmt;
        this.lblStepupFreq = lblStepupFreq;
        this.lblYears = lblYears;
        this.llInvestBtns = llInvestBtns;
        this.resultFinalTotal = resultFinalTotal;
        this.resultGain = resultGain;
        this.resultPer = resultPer;
        this.resultTotalInvest = resultTotalInvest;
        this.resultYear = resultYear;
        this.returns = returns;
        this.scrolll = scrolll;
        this.sendMail = sendMail;
        this.startInvesting = startInvesting;
        this.stepupAmt = stepupAmt;
        this.stepupFreq = stepupFreq;
        this.titleLay = titleLay;
        this.txtAmount = txtAmount;
        this.txtFinalAmt = txtFinalAmt;
        this.txtFreq = txtFreq;
        this.txtReturn = txtReturn;
        this.txtStepupAmt = txtStepupAmt;
        this.txtStepupFreq = txtStepupFreq;
        this.txtYear = txtYear;
        this.txtYears = txtYears;
        this.years = years;
    }

    /**
     * Uses the default binding component; when attachToRoot is true and root is non-null the
     * inflated tree is added to root, otherwise root only supplies layout parameters.
     */
    @NonNull
    public static StepupSipCalculatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StepupSipCalculatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout through the data binding machinery and returns the
        // binding made for it, typed by the explicit generic argument.
        return ViewDataBinding.<StepupSipCalculatorBinding>inflateInternal(inflater, R.layout.stepup_sip_calculator, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so no layout parameters from a container are applied and nothing is
     * attached.
     */
    @NonNull
    public static StepupSipCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StepupSipCalculatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<StepupSipCalculatorBinding>inflateInternal(inflater, R.layout.stepup_sip_calculator, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from stepup_sip_calculator; the view should be that
     * layout's root.
     */
    public static StepupSipCalculatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static StepupSipCalculatorBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns the base type, hence the cast to this class.
        return (StepupSipCalculatorBinding)bind(component, view, R.layout.stepup_sip_calculator);
    }
}
