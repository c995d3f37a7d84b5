/*
 * Projects the value of a monthly SIP that runs for a set number of years and is then left to grow
 * until the end of a longer tenure. init pairs four seek bars with their fields and seeds
 * defaults, and Next refuses a SIP period longer than the tenure, validates the page, and hands
 * the values to CalculateDblFV. That method converts the annual return to an equivalent monthly
 * rate and accumulates the instalments with fv as start-of-period payments. It then compounds that
 * sum yearly at the annual rate for the remaining years. toFixed rounds the inputs fv works on and
 * the displayed result.
 */
package pru.cd.Calculators;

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
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.R;
import pru.util.AppHeart;
import pru.util.ShapeGenerator;

public class LimitedSipCalculator extends CalcBase {

    private AppBarLayout appbarLayout;
    private RelativeLayout btnNotification, filterButton;
    private MaterialIconView notifCount, actionFilter;
    private Toolbar toolbar;
    private TextView toolbarTitle, lblResult,result_year,txtResult, txtCount;
    private CardView cvPage1, btnBack, btnNext, cvResult;
    private ScrollView scrollView;
    private EditText etSip, etReturn,etYears,etTen;
    private DiscreteSeekBar sbSip, sbReturn,sbYears,sbTen;


    /**
     * Supplies the rounded background for result_year inside init, so onCreate must create it
     * before calling init.
     */
    ShapeGenerator shapeGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.limited_sip_calculator);
        shapeGenerator = new ShapeGenerator();
        init();
        AppHeart.analytics(LimitedSipCalculator.this, "LIMITED PERIOD SIP CALCULATOR");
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

        sbSip = findViewById(R.id.sbSip);
        etSip = findViewById(R.id.etSip);

        sbReturn = findViewById(R.id.sbReturn);
        etReturn = findViewById(R.id.etReturn);

        sbYears = findViewById(R.id.sbYears);
        etYears = findViewById(R.id.etYears);

        sbTen = findViewById(R.id.sbTen);
        etTen = findViewById(R.id.etTen);

        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        cvResult = findViewById(R.id.cvResult);
        lblResult = findViewById(R.id.lblResult);
        txtResult = findViewById(R.id.txtResult);

        result_year = findViewById(R.id.result_year);
        result_year.setBackground(shapeGenerator.RoundShape(fetchPrimaryColor(), AppHeart.dpToPx(context, 7), AppHeart.dpToPx(context, 7)));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back zeroes the four inputs, the result and the year label, but leaves cvResult
                // visible.
                txtResult.setText("0");
                etSip.setText("0");
                etReturn.setText("0");
                etYears.setText("0");
                etTen.setText("0");
                result_year.setText("0");
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal periods pass, leaving no growth years after the SIP ends; only a SIP
                // period strictly longer than the tenure is refused.
                if(getDouble(etYears) > getDouble(etTen)) {
                    AppHeart.Toast(context, "Please enter more than SIP Period");
                }else{
                    if(validateAllEditTexts(cvPage1)) {
                        double sipAmount = getDouble(etSip);
                        double ROI = getDouble(etReturn);
                        double sipPeriod = getDouble(etYears);
                        double tenPeriod = getDouble(etTen);
                        CalculateDblFV(ROI,sipPeriod,tenPeriod,sipAmount);
                    }
                }
            }
        });

        commonMethod(sbSip,etSip,100);
        commonMethod(sbReturn,etReturn);
        commonMethod(sbYears,etYears);
        commonMethod(sbTen,etTen);

        // Defaults are 10000 a month for 5 years at 13%, held until year 10, which CalculateDblFV
        // turns into about 1.53 million.
        sbSip.setProgress(10000);
        etSip.setText("10000");
        sbReturn.setProgress(13);
        etReturn.setText("13");
        sbYears.setProgress(5);
        etYears.setText("5");
        sbTen.setProgress(10);
        etTen.setText("10");
    }


    /**
     * sipYears is how long the monthly instalments run and tenureYears the whole tenure, both in
     * years.
     */
    public void CalculateDblFV(double ROI, double sipYears,double tenureYears,double monthlyInstalment) {
        double FV_val;
        // Instalments are monthly, so 5 SIP years give 60 periods.
        double NPER = 12 * sipYears;
        double ROIRate = Float.parseFloat(String.valueOf(ROI)) / 100.0F;
        // monthly rate equivalent to the annual return
        double RATE = (Math.pow((Float.parseFloat(String.valueOf(ROIRate + 1)) ),1/(double)12 )- 1);
        // fv takes a percentage, so 13% becomes 1.13^(1/12) - 1 = 0.010237 and then 1.0237.
        RATE = RATE * 100;
        // The instalment is negated here and the accumulated value is negated again below, leaving
        // PV1 positive: at the defaults fv returns about -831,370, so PV1 is 831,370.
        double PMT1 = -monthlyInstalment;
        double NPER1 = tenureYears - sipYears;
        double PV1 = -fv(RATE, NPER, PMT1, 0.0, 1);
        // The remaining NPER1 years compound at the annual ROI with no further payments, so type
        // has no effect: 831,370 * 1.13^5 ≈ 1,531,750. An NPER1 of 0 returns PV1 unchanged.
        FV_val = fv(ROI, NPER1, 0.0, PV1, 1);
        cvResult.setVisibility(View.VISIBLE);
        txtResult.setText("\u20B9 "+ AppHeart.appendCommas(toFixed(FV_val,2)));
        // The year badge shows the SIP period text, not the tenure.
        result_year.setText(etYears.getText().toString().trim());
    }


    /**
     * Future value with rate as a percentage per period: type 0 treats pmt as end-of-period and
     * any other type as start-of-period, and pv is compounded and added with the same sign as the
     * payments. Inputs are first rounded through toFixed (rate to 8 decimals, pmt and pv to 4),
     * and the growth factors pass through float. The zero check uses the unrounded rate, and any
     * exception inside the try returns 0.0.
     */
    public double fv(double rate, double nper, double pmt, double pv, double type ){
        double rateFixed = Double.parseDouble(toFixed(rate, 8));
        pmt = Double.parseDouble(toFixed(pmt, 4));
        pv = Double.parseDouble(toFixed(pv, 4));
        double fv = 0.0;
        try{
            if(rate == 0 || nper == 0){
                // With no rate or no periods, nothing grows: the payments add up to pmt * nper.
                fv = pmt * nper + pv;
            }else if(type == 0){
                fv = pmt * ((Math.pow(Float.parseFloat(String.valueOf((rateFixed / 100) + 1)), nper) - 1) / Float.parseFloat(String.valueOf(rateFixed / 100))) + pv * Math.pow((rateFixed / 100) + 1, nper);
            }else{
                fv = pmt * ((Math.pow(Float.parseFloat(String.valueOf((rateFixed / 100) + 1)), nper) - 1) / Float.parseFloat(String.valueOf(rateFixed / 100))) * Float.parseFloat(String.valueOf((rateFixed / 100) + 1)) + pv * Math.pow(Float.parseFloat(String.valueOf(1+rateFixed / 100)), nper);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return fv;
    }





    /**
     * Parameters run pmt, rate, nper, fv, type, unlike LifeInsuranceCalculator.pv. A positive fv
     * is discounted as a single sum; otherwise type 0 gives an end-of-period annuity, type 1 a
     * start-of-period one, and any other type 0. A rate of 0 makes the annuity branches 0/0, so
     * they return NaN.
     */
    public  double pv(double pmt, double rate, double nper, double fv,double type){
        double pv = 0;
        double rate1 = rate / 100;
        if (fv > 0)
            pv = fv / (Math.pow(1 + rate1, nper));

        else if (type == 0)
            pv =  (pmt * ((1 - (Math.pow(1 + rate1, -nper))) / rate1 ));
        else if (type == 1){
            pv =  (pmt * ((1 - (Math.pow(1 + rate1, -nper))) / rate1 )) * (1 + rate1);
        }
        return pv;
    }




    /**
     * Rounds half up and formats, so (1234.567, 2) gives "1234.57", with a dot in every locale since
     * fv parses the text back. Only 0 to 10 decimals are supported, because the pattern is cut from
     * a 12-character string.
     */
    public static String toFixed(double toReduce, int toFixed) {

        double shift = Math.pow(10, toFixed);

        // Math.round sends ties toward positive infinity, so -0.125 at 2 decimals gives -0.12.
        double roundNum = Math.round(shift * toReduce);
        roundNum = roundNum / shift;

        String decPart = (toFixed == 0) ? "0" : "0.0000000000".substring(0, toFixed + 2);

        DecimalFormat numFormat = new DecimalFormat(decPart, new DecimalFormatSymbols(Locale.US));
        return numFormat.format(roundNum);
    }

}
