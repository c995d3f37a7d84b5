/*
 * Shared base for the calculator screens. It holds the savings formulas, the link that keeps each
 * DiscreteSeekBar and its EditText showing the same number, and the check run when a form is
 * submitted. A subclass sets a slider's min and max and then calls commonMethod, which stores that
 * range on the text field as a "min-max" tag; validateAllEditTexts later reads that tag to check
 * each field. pmt and both fv methods take rates as percentages and divide by 100 themselves. The
 * public static fields are written by a subclass after it calculates, and there is one copy of
 * each for all instances.
 */
package pru.cd.Calculators;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import pru.cd.BaseActivity;
import pru.util.AppHeart;

public class CalcBase extends BaseActivity {

    /**
     * Set in onCreate, so a subclass may use it only after super.onCreate has returned.
     */
    Context context;
    /**
     * Filled by getAllEditTexts and reused by every call to validateAllEditTexts.
     */
    ArrayList<EditText> allEditTexts = new ArrayList<>();
    /**
     * Being static, each of these holds only the latest calculation's value; a new calculation
     * from any subclass overwrites it.
     */
    public static String FROM_PAGE = "";
    public static double TARGET_VALUE;
    public static int ageDifference;
    public static String NEED_VALUE = "", SAVING_VALUE = "", CORPUS_VALUE = "", INVEST_DURATION = "";
    public static String calcName = "";
    public static RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }


    /**
     * Future value of a series of equal payments pv made each period at i percent for n periods. T
     * 0 puts each payment at the end of its period, T 1 at the start, which adds one period of
     * growth; any other T gives 0. Example: pv 1000, i 10, n 2 gives factor (1.21 - 1) / 0.1 =
     * 2.1, so 2100 for T 0 and 2310 for T 1. An i of 0 makes r zero and the division gives NaN.
     */
    public Double fv(Double pv, Double i, Double n,int T) {

        double r = i / 100.0;
        double FV;
        if(T==0){
            FV = pv * (
                            ((Math.pow((1 + r),n) - 1) / r)
            );
        }else if(T==1){
            FV = pv * (
                    ((Math.pow((1 + r),n) - 1) / r)
                            *
                            (1+r)
            );
        }else{
            FV = 0.0;
        }
        return FV;


    }

    public void generateAlert(Context ctx, String message) {

        // generate alert
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setTitle("");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    /**
     * Returns true only when the loop reaches the last field and that field's value lies inside
     * its tag range. It stops at the first empty field or the first out-of-range value and shows
     * an error on that field. Example: tag "5-15" and text "20" gives "Please enter value between
     * 5-15". Text that is not a number makes parseDouble throw NumberFormatException. A form with
     * no EditText returns false.
     */
    public boolean validateAllEditTexts(ViewGroup viewGroup) {
        // allEditTexts is shared state, so it is cleared before each walk to avoid counting fields
        // from an earlier call twice.
        allEditTexts.clear();
        getAllEditTexts(viewGroup);
        boolean flag = false;
        for (int i = 0; i < allEditTexts.size(); i++) {
            String val = allEditTexts.get(i).getText().toString();
            EditText et = allEditTexts.get(i);
            String tag = "";
            if (allEditTexts.get(i).getTag() == null) {
                tag = "";
            } else {
                tag = allEditTexts.get(i).getTag().toString();
            }
            // A field with text but no tag sets flag to false, yet the loop goes on, so a later
            // field can still decide the result.
            if (!val.isEmpty() && tag != null && !tag.isEmpty()) {
                // The tag is split on "-": index 0 is the minimum and index 1 is the maximum.
                if (val.length() > 0 &&
                        (Double.parseDouble(val) > Double.parseDouble(tag.split("-")[1])
                                ||
                                Double.parseDouble(val) < Double.parseDouble(tag.split("-")[0]))) {
                    et.setError("Please enter value between " +
                            allEditTexts.get(i).getTag().toString());
                    flag = false;
                    break;
                } else {
                    et.setError(null, null);
                    // Only the last index can turn flag to true, and only after every earlier
                    // field has passed.
                    if (i == allEditTexts.size() - 1) {
                        flag = true;
                    }
                }
            } else if (val.isEmpty()) {
                et.setError("Please enter value");
                flag = false;
                break;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Walks the view tree depth first and adds each EditText to allEditTexts in layout order.
     */
    public void getAllEditTexts(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                getAllEditTexts((ViewGroup) view);
            } else if (view instanceof EditText) {
                allEditTexts.add((EditText) view);
            }
        }
    }

    /**
     * Blank or whitespace-only text gives 0.0. Other text that is not a number throws
     * NumberFormatException.
     */
    public Double getDouble(EditText editText) {
        double result = 0.0;
        if (!editText.getText().toString().trim().isEmpty()) {
            result = Double.parseDouble(editText.getText().toString().trim());
        }
        return result;
    }

    /**
     * Blank text gives 0. A decimal such as "7.5" makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getInt(EditText editText) {
        int result = 0;
        if (!editText.getText().toString().trim().isEmpty()) {
            result = Integer.parseInt(editText.getText().toString().trim());
        }
        return result;
    }

    /**
     * Inverse of the four-argument fv: the payment per period that grows to pv over n periods at i
     * percent. Example: pv 2100, i 10, n 2 gives 2100 / 2.1 = 1000 for type 0 and 2100 / 2.31 ≈
     * 909.09 for type 1. Any other type leaves the result at 0.
     */
    public double pmt(double pv, double i, double n, double type) {
        double r = i / 100.0;
        double result = 0;
        try {

            if (type == 0) {
                result = pv / ((Math.pow(1 + r, n) - 1) / r);
            }

            if (type == 1) {
                result = pv / (((Math.pow(1 + r, n) - 1) / r) * (1 + r));
            }

        } catch (Exception e) {
            return -1;
        }
        return result;
    }

    /**
     * Growth of a single sum compounded once per period. Example: pv 100000, i 10, n 2 gives
     * 100000 × 1.21 = 121000.
     */
    public double fv(double pv, double i, double n) {
        double result = 0;
        try {
            result = pv * Math.pow(1 + (i / 100.0), n);
        } catch (Exception e) {
            return -1;
        }
        return result;
    }

    public void commonMethod(final DiscreteSeekBar seekBar, final EditText textView) {
        commonMethod(seekBar, textView, 1);
    }

    /**
     * The tag and the length limit read min and max at the time of the call, so the slider's range
     * must be set first. Example: max 10000000 has 8 digits, so the field accepts at most 8
     * characters.
     */
    public void commonMethod(final DiscreteSeekBar seekBar, final EditText textView, final int steps) {
        textView.setTag(seekBar.getMin() + "-" + seekBar.getMax());
        int digits = String.valueOf(seekBar.getMax()).length();
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

            @Override
            public int transform(int value) {
                // value / steps is integer division, so it rounds down before Math.round is
                // applied. With steps 100, 1234567 becomes 12345, which gives 1234500; with steps
                // 1 the value is unchanged.
                return Math.round(value / steps) * steps;
            }
        });
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            public void onProgressChanged(DiscreteSeekBar seekBar,
                                          int value, boolean fromUser) {

                // Only drags by the user are written back to the text. Calls to setProgress from
                // the TextWatcher below therefore do not come back and overwrite what is being
                // typed.
                if (fromUser) {
                    value = Math.round(value / steps) * steps;

                    textView.setText(String.valueOf(value));
                }
            }

            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Fires both when the field gains focus and when it loses it, and each time clamps the
        // value into range.
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                validValue(textView, seekBar);
            }
        });

        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                        validValue(textView, seekBar);
                        break;
                }
                // Returning false lets the keyboard's own Done or Next handling run after the
                // clamp.
                return false;
            }
        });
        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Moves only the slider. Positive text below min puts the slider at min, text
                // above max puts it at max, and empty or zero text puts it at min. The text itself
                // is corrected later by validValue.
                String str = s.toString();
                // keep the seek bar in step with the typed value

                if (str.trim().length() > 0 && Integer.parseInt(str) <= seekBar
                        .getMax()
                        && Integer.parseInt(str) >= seekBar.getMin()) {
                    seekBar.setProgress(Integer.parseInt(str));

                } else if (str.trim().length() > 0 && Integer.parseInt(str) > 0
                        && Integer.parseInt(str) < seekBar.getMin()) {

                    seekBar.setProgress(seekBar.getMin());

                } else if (str.trim().length() > 0 && Integer.parseInt(str) > 0
                        && Integer.parseInt(str) > seekBar.getMax()) {

                    seekBar.setProgress(seekBar.getMax());

                } else {
                    seekBar.setProgress(seekBar.getMin());

                }

            }
        });
    }

    /**
     * Corrects the text to fit the slider range. Example with min 5 and max 15: "20" becomes "15"
     * with a toast and the slider set to 15, and empty text becomes "5". setText also fires the
     * TextWatcher above.
     */
    public void validValue(EditText editText, DiscreteSeekBar seekBar) {
        String str = editText.getText().toString();
        if (str.trim().length() > 0 && Integer.parseInt(str) <= seekBar.getMax()
                && Integer.parseInt(str) >= seekBar.getMin()) {
            seekBar.setProgress(Integer.parseInt(str));

        } else if (str.trim().length() > 0 && Integer.parseInt(str) < seekBar.getMin()) {
            editText.setText(seekBar.getMin() + "");

            editText.setError(null, null);
            AppHeart.Toast(editText.getContext(), "Set to min value " + seekBar.getMin());

            seekBar.setProgress(Integer.parseInt(editText.getText().toString()));

        } else if (str.trim().length() > 0 && Integer.parseInt(str) > seekBar.getMax()) {
            editText.setText(seekBar.getMax() + "");

            str = editText.getText().toString();
            editText.setError(null, null);
            AppHeart.Toast(editText.getContext(), "Set to max value " + seekBar.getMax());

            seekBar.setProgress(Integer.parseInt(str));

        } else {
            editText.setText(seekBar.getMin() + "");

            str = editText.getText().toString();
            editText.setError(null, null);
            AppHeart.Toast(editText.getContext(), "Set to min value " + seekBar.getMin());

            seekBar.setProgress(Integer.parseInt(str));
        }
    }

    /**
     * The whole input must match, not just part of it. The pattern is compiled on every call, and
     * an invalid pattern throws PatternSyntaxException.
     */
    public boolean matchPattern(String input, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        return m.matches();

    }

}
