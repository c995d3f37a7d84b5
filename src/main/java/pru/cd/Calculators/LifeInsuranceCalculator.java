/*
 * Collects a user name and nine paired slider and text inputs, then estimates how much life cover
 * is still missing. init wires each DiscreteSeekBar to its EditText through commonMethod and seeds
 * defaults; Next checks the name and then the page's fields before showResult runs, and Back
 * zeroes them. showResult turns the risk-free and inflation rates into a real rate and prices the
 * yearly family support as a start-of-period annuity with pv. It then adds liabilities, child
 * costs and goal costs, subtracts liquid assets and existing insurance, and reports the gap as
 * text and in a generateAlert dialog.
 */
package pru.cd.Calculators;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;

/**
 * Relies on inherited members from CalcBase, namely context, getDouble, commonMethod and
 * validateAllEditTexts, which the handlers below call.
 */
public class LifeInsuranceCalculator extends CalcBase {

    private AppBarLayout appbarLayout;
    private RelativeLayout btnNotification, filterButton;
    private MaterialIconView notifCount, actionFilter;
    private Toolbar toolbar;
    private TextView toolbarTitle, lblResult, txtResult, txtCount;
    private CardView cvPage1, btnBack, btnNext, cvResult;
    private ScrollView scrollView;
    private EditText etFamilySupport, etAnnual, etCurLiabiality, etCostOfChild, etDreamCost,
            etLiquid, etInsurance, etRiskFree, etInflation, etUser;
    private DiscreteSeekBar sbFamilySupport, sbAnnual, sbCurLiabiality, sbCostOfChild, sbDreamCost,
            sbLiquid, sbInsurance, sbRiskFree, sbInflation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifeinsurance_calculator);
        init();
        AppHeart.analytics(LifeInsuranceCalculator.this, "LIFE INSURANCE CALCULATOR");
    }

    private void init() {
        AppHeart.toolbarPatch(this);
        appbarLayout = findViewById(R.id.appbarLayout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        btnNotification = findViewById(R.id.btn_notification);
        notifCount = findViewById(R.id.notif_count);
        txtCount = findViewById(R.id.txt_count);
        filterButton = findViewById(R.id.filter_button);
        actionFilter = findViewById(R.id.action_filter);

        scrollView = findViewById(R.id.scrollView);
        cvPage1 = findViewById(R.id.cvPage1);

        etUser = findViewById(R.id.etUser);

        sbFamilySupport = findViewById(R.id.sbFamilySupport);
        etFamilySupport = findViewById(R.id.etFamilySupport);

        sbAnnual = findViewById(R.id.sbAnnual);
        etAnnual = findViewById(R.id.etAnnual);

        sbCurLiabiality = findViewById(R.id.sbCurLiabiality);
        etCurLiabiality = findViewById(R.id.etCurLiabiality);

        sbCostOfChild = findViewById(R.id.sbCostOfChild);
        etCostOfChild = findViewById(R.id.etCostOfChild);

        sbDreamCost = findViewById(R.id.sbDreamCost);
        etDreamCost = findViewById(R.id.etDreamCost);

        sbLiquid = findViewById(R.id.sbLiquid);
        etLiquid = findViewById(R.id.etLiquid);

        sbInsurance = findViewById(R.id.sbInsurance);
        etInsurance = findViewById(R.id.etInsurance);

        sbRiskFree = findViewById(R.id.sbRiskFree);
        etRiskFree = findViewById(R.id.etRiskFree);

        sbInflation = findViewById(R.id.sbInflation);
        etInflation = findViewById(R.id.etInflation);

        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        cvResult = findViewById(R.id.cvResult);
        lblResult = findViewById(R.id.lblResult);
        txtResult = findViewById(R.id.txtResult);

        // Prefills the name so that Next passes the name check at once; after Back empties it,
        // Next only shows a toast until a name is typed.
        etUser.setText("XYZ");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etUser.setText("");
                // Back writes "0" into all nine inputs and the result text but does not call
                // showResult, so no alert appears.
                resetEditTexts(etFamilySupport,etAnnual,etCurLiabiality,etCostOfChild,etDreamCost,etLiquid,etInsurance,
                        etRiskFree,etInflation);
                txtResult.setText("0");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etUser.getText().toString().isEmpty()) {
                    AppHeart.Toast(context,"Please Enter User Name");
                }else{
                    // showResult runs only when validateAllEditTexts accepts the fields inside
                    // cvPage1; an empty name stops before validation is reached.
                    if(validateAllEditTexts(cvPage1))
                        showResult();
                }
            }
        });

        // Family-support years and the two rates use the two-argument commonMethod; the money
        // fields pass an extra 100.
        commonMethod(sbFamilySupport,etFamilySupport);
        commonMethod(sbAnnual,etAnnual,100);
        commonMethod(sbCurLiabiality,etCurLiabiality,100);
        commonMethod(sbCostOfChild,etCostOfChild,100);
        commonMethod(sbDreamCost,etDreamCost,100);
        commonMethod(sbLiquid,etLiquid,100);
        commonMethod(sbInsurance,etInsurance,100);
        commonMethod(sbRiskFree,etRiskFree);
        commonMethod(sbInflation,etInflation);

        // Defaults are set on both the bar and its text so they start in agreement; with these
        // values showResult gives a gap of roughly 29.1 million, so the under-insured alert would
        // show.
        sbFamilySupport.setProgress(50);
        etFamilySupport.setText("50");
        sbAnnual.setProgress(600000);
        etAnnual.setText("600000");
        sbCurLiabiality.setProgress(1000);
        etCurLiabiality.setText("1000");
        sbCostOfChild.setProgress(5000000);
        etCostOfChild.setText("5000000");
        sbDreamCost.setProgress(1000);
        etDreamCost.setText("1000");
        sbLiquid.setProgress(1000);
        etLiquid.setText("1000");
        sbInsurance.setProgress(1000);
        etInsurance.setText("1000");
        sbRiskFree.setProgress(8);
        etRiskFree.setText("8");
        sbInflation.setProgress(7);
        etInflation.setText("7");

    }

    private void resetEditTexts(EditText... editTexts) {
        for (EditText eText:editTexts) {
            eText.setText("0");
        }
    }

    public void showResult(){
        double RISKFREE = getDouble(etRiskFree);
        double INFLATION = getDouble(etInflation);
        // real (inflation-adjusted) rate of return
        double REALRETURN = ((1 + Float.parseFloat(String.valueOf(RISKFREE)) / 100) / (1 + Float.parseFloat(String.valueOf(INFLATION)) / 100) - 1);
        double SUPPORTYEARS = getDouble(etFamilySupport);
        double RETIREMENTSUPPORT = getDouble(etAnnual);
        double FINANCIALLIABILITY = getDouble(etCurLiabiality);
        double COSTOFCHILD = getDouble(etCostOfChild);
        double DREAMCOST = getDouble(etDreamCost);
        double LIQUIDASSETS = getDouble(etLiquid);
        double INSURANCE = getDouble(etInsurance);
        // Up to here the real return is a fraction, but pv expects a percentage: 8 and 7 give 1.08
        // / 1.07 - 1 = 0.009346, which becomes 0.9346.
        REALRETURN *= 100;
        // The round trip through Float keeps only about seven significant digits, so REALRATE and
        // YEARS carry float precision.
        double REALRATE = Float.parseFloat(String.valueOf(REALRETURN));
        double YEARS = Float.parseFloat(String.valueOf(SUPPORTYEARS));
        // With fv 0 and type 1, pv takes its start-of-period branch, so the first year's support
        // counts in full; 600000 a year for 50 years at 0.9346% gives about 24.1 million, and a
        // support amount of 0 or less gives 0.
        double REQUIREDCOVER = pv(0.00, REALRATE, YEARS, RETIREMENTSUPPORT, 1.00);
        REQUIREDCOVER = REQUIREDCOVER + FINANCIALLIABILITY + COSTOFCHILD + DREAMCOST;

        // A gap of exactly 0 or below counts as adequately insured in the check that follows.
        double COVERGAP = REQUIREDCOVER - LIQUIDASSETS - INSURANCE;

        // The gap is rounded to whole units by toFixed before AppHeart.appendCommas formats it,
        // and the rupee sign is prefixed.
        txtResult.setText("\u20B9 "+AppHeart.appendCommas(toFixed(COVERGAP,0)));

        if(COVERGAP > 0){
            generateAlert("You are under insured");
        }else{
            generateAlert("You are adequately insured");
        }

    }

    /**
     * Shows a cancelable dialog titled with the given message, with an alert icon tinted dark_blue
     * at action-bar size and an OK button that dismisses it.
     */
    public void generateAlert(String information){
        MaterialDrawableBuilder.MaterialDrawable materialDrawableBuilder
                = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize()
                .build();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        alertDialog.setIcon(materialDrawableBuilder);
        alertDialog.setTitle(information);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }




    /**
     * Present value. A positive fv is discounted as a single sum over nper periods. Otherwise pmt
     * is treated as a periodic payment: type 1 takes the start-of-period branch, and other positive
     * type values take the end-of-period branch. With no positive fv or pmt, the result stays 0.
     * rate is a percentage rate.
     */
    public double pv(double fv, double rate, double nper, double pmt, double type) {
        double pv=0;
        double r=rate/100;
        if (fv > 0) {
            pv = fv;
            if (r != 0) {
                pv= (fv/Math.pow(1+r,nper));
            }
        } else {
            // End-of-period annuity: 100 a period at 10% for 2 periods gives 100 * (1 - 1.1^-2) /
            // 0.1 = 173.55, the same as 100/1.1 + 100/1.21.
            if (pmt > 0 && type != 1 && type > 0) {
                if (r != 0) {
                    pv= (pmt*((1-Math.pow(1+r,-nper))/r));
                } else {
                    // With no interest, each payment counts at face value.
                    pv= pmt*nper;
                }
            } else if (pmt > 0 && type > 0) {
                if (r != 0) {
                    // Start-of-period annuity: the same sum times 1 + r, so the example becomes
                    // 190.91, the same as 100 + 100/1.1.
                    pv=(pmt*((1-Math.pow(1+r,-nper))/r))*(1+r);
                } else {
                    pv=pmt*nper;
                }
            }
        }
        return pv;
    }

    /**
     * Returns the level payment whose accumulated value over n periods at i percent equals pv.
     * Type 0 divides by ((1+r)^n - 1)/r, so 1000 at 10% over 2 periods gives 476.19, and type 1
     * also divides by 1 + r, giving 432.90. Any other type returns 0, and an i of 0 makes the
     * factor 0/0, so the result is NaN.
     */
    @Override
    public double pmt(double pv, double i, double n, double type){
        double r=i/100;
        if (type==0) {
            return pv/((Math.pow(1+r,n)-1)/r);
        }
        else if(type==1){
            return  pv/(((Math.pow(1+r,n)-1)/r)*(1+r));
        }
        return 0;

    }
    /**
     * Math.round on the scaled value sends ties toward positive infinity, so 2.5 gives 3 and -2.5
     * gives -2. The result is formatted with exactly toFixed decimals, so (1234.567, 2) gives
     * "1234.57". The pattern is cut from a 12-character string, so toFixed above 10 throws, and
     * the default locale decides the decimal separator.
     */
    public static String toFixed(double toReduce, int toFixed) {

        double shift = Math.pow(10, toFixed);

        double roundNum = Math.round(shift * toReduce);
        roundNum = roundNum / shift;

        String decPart = (toFixed == 0) ? "0" : "0.0000000000".substring(0, toFixed + 2);

        DecimalFormat numFormat = new DecimalFormat(decPart);
        return numFormat.format(roundNum);
    }

}
