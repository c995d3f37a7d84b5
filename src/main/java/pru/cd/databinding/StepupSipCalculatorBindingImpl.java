/*
 * Concrete binding for the stepup calculator layout. A static table gives each view id a slot
 * number, mapBindings walks the inflated tree into an array of 34 slots, and the private
 * constructor casts those slots into the parent's fields. The layout declares no variables or
 * observed fields, so binding reduces to a dirty-flag word that invalidateAll sets,
 * hasPendingBindings reads and executeBindings clears, each under synchronized(this).
 */
package pru.cd.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pru.cd.R;

public class StepupSipCalculatorBindingImpl extends StepupSipCalculatorBinding  {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array; slot 0 is kept for the root
        // LinearLayout, so slots here run from 1 to 33 and the array has 34 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_lay, 1);
        sViewsWithIds.put(R.id.scrolll, 2);
        sViewsWithIds.put(R.id.cvMain, 3);
        sViewsWithIds.put(R.id.lblYears, 4);
        sViewsWithIds.put(R.id.years, 5);
        sViewsWithIds.put(R.id.txt_years, 6);
        sViewsWithIds.put(R.id.lblExpectedReturn, 7);
        sViewsWithIds.put(R.id.returns, 8);
        sViewsWithIds.put(R.id.txt_return, 9);
        sViewsWithIds.put(R.id.lblCurrMonthly, 10);
        sViewsWithIds.put(R.id.amount, 11);
        sViewsWithIds.put(R.id.txt_amount, 12);
        sViewsWithIds.put(R.id.lblStepupFreq, 13);
        sViewsWithIds.put(R.id.stepup_freq, 14);
        sViewsWithIds.put(R.id.txt_stepup_freq, 15);
        sViewsWithIds.put(R.id.lblStepupAmt, 16);
        sViewsWithIds.put(R.id.stepup_amt, 17);
        sViewsWithIds.put(R.id.txt_stepup_amt, 18);
        sViewsWithIds.put(R.id.lblFinalAmt, 19);
        sViewsWithIds.put(R.id.final_amt, 20);
        sViewsWithIds.put(R.id.txt_final_amt, 21);
        sViewsWithIds.put(R.id.btn_next, 22);
        sViewsWithIds.put(R.id.card_view_result, 23);
        sViewsWithIds.put(R.id.result_final_total, 24);
        sViewsWithIds.put(R.id.result_gain, 25);
        sViewsWithIds.put(R.id.result_total_invest, 26);
        sViewsWithIds.put(R.id.result_per, 27);
        sViewsWithIds.put(R.id.txtFreq, 28);
        sViewsWithIds.put(R.id.result_year, 29);
        sViewsWithIds.put(R.id.txtYear, 30);
        sViewsWithIds.put(R.id.ll_invest_btns, 31);
        sViewsWithIds.put(R.id.send_mail, 32);
        sViewsWithIds.put(R.id.start_investing, 33);
    }
    /**
     * Root view of the layout, kept here because the parent class has no field for it.
     */
    @NonNull
    private final LinearLayout mboundView0;

    public StepupSipCalculatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[34] by looking up each view's id in sViewsWithIds, with the
        // root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private StepupSipCalculatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 since nothing observable is bound. Each argument is cast from the
        // slot its id got in the static table, in the parent constructor's parameter order: amount
        // comes first and is bindings[11] because R.id.amount was put at 11.
        super(bindingComponent, root, 0
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[20]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[31]
            , (pru.util.AutoResizeTextView) bindings[24]
            , (pru.util.AutoResizeTextView) bindings[25]
            , (pru.util.AutoResizeTextView) bindings[27]
            , (pru.util.AutoResizeTextView) bindings[26]
            , (android.widget.TextView) bindings[29]
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[8]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[17]
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[14]
            , (android.view.View) bindings[1]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[28]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[30]
            , (android.widget.EditText) bindings[6]
            , (org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root; setRootTag then stores this binding on the root view so it
        // can be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first binding pass right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag and marks the whole binding as needing a pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared, so any id and value are accepted, nothing is stored, and true is
     * reported.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * Nothing to evaluate; the pass only resets the flags so hasPendingBindings turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Always false: with no observed fields, no change can ask for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x1, and
     * executeBindings resets it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
