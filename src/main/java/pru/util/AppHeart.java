package pru.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import pru.cd.BaseActivity;
import pru.cd.R;

/**
 * App-wide state and helpers, all static: the drawer selection, number formatting, toolbar set-up,
 * runtime permissions and small view helpers.
 */
public class AppHeart {

    /**
     * Debug switch: when true the loading dialog can be cancelled, no update is critical, crash
     * reports are dropped and the login fields are kept.
     */
    public static boolean shortcut = false;

    /**
     * REPORTID of the drawer entry chosen last ("55" for change password).
     */
    public static String service_selection = "";

    /**
     * Toolbar title of the next screen, shown by BaseActivity.setToolBar() and toolbarPatch.
     */
    public static String service_selection_text = "";

    /**
     * Drawer label to REPORTID, filled at login.
     */
    public static Map<String, String> AllChildNav = new HashMap<>();

    public static final String KEY_DREAM_HOUSE = "dream_house";

    private static final int PERMISSION_REQUEST = 101;

    public static void Toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void print(String message) {
        Log.d("AppHeart", message);
    }

    public static void analytics(Activity activity, String screenName) {
        Log.d("Analytics", screenName);
    }

    /**
     * Returns the array under "Response" of {"Response":[...]}, or an empty array for anything else.
     */
    public static JSONArray parseIT(String body) {
        try {
            return new JSONObject(body).getJSONArray("Response");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Amount with two decimals and Indian digit grouping: "1234567.5" becomes "12,34,567.50".
     */
    public static String convertINR(String amount) {
        return formatINR(amount, 2);
    }

    /**
     * Unit quantity with three decimals and Indian digit grouping.
     */
    public static String convertINR3(String units) {
        return formatINR(units, 3);
    }

    /**
     * Blank or "null" text gives "0"; other text that is not a number is returned unchanged.
     */
    private static String formatINR(String number, int decimals) {
        if (number == null || number.trim().isEmpty() || number.trim().equalsIgnoreCase("null"))
            return "0";
        try {
            return appendCommas(new BigDecimal(number.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Puts Indian digit-group commas into the integer part, keeping the sign and the decimal part:
     * "-3394567.25" becomes "-33,94,567.25". E-notation is written out first; text that is not a
     * number is returned unchanged.
     */
    public static String appendCommas(String number) {
        if (number == null) return null;
        String text = number.trim();
        if (text.contains("E")) {
            try {
                text = new BigDecimal(text).toPlainString();
            } catch (NumberFormatException e) {
                return number;
            }
        }
        String sign = text.startsWith("-") ? "-" : "";
        String body = text.substring(sign.length());
        int dot = body.indexOf('.');
        String digits = dot < 0 ? body : body.substring(0, dot);
        if (!digits.matches("\\d+")) return number;
        // last three digits, then groups of two
        StringBuilder grouped = new StringBuilder(digits.substring(Math.max(0, digits.length() - 3)));
        for (int end = digits.length() - 3; end > 0; end -= 2) {
            grouped.insert(0, digits.substring(Math.max(0, end - 2), end) + ",");
        }
        return sign + grouped + (dot < 0 ? "" : body.substring(dot));
    }

    /**
     * Drops the ".0" of a whole Double text: "10.0" becomes "10".
     */
    public static String trimdot(String number) {
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Wraps the list itself, so later changes to it show after notifyDataSetChanged.
     */
    public static ArrayAdapter<String> spinnerAdapter(Context context, ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Gives each laid-out spinner a drop-down as wide as itself. Null, hidden and empty spinners
     * are skipped.
     */
    public static void setDropDownWidth(Spinner[] spinners) {
        for (Spinner spinner : spinners) {
            if (spinner == null || spinner.getVisibility() == View.GONE || spinner.getAdapter() == null)
                continue;
            spinner.setDropDownWidth(spinner.getMeasuredWidth());
        }
    }

    /**
     * The toolbar set-up of BaseActivity.setToolBar(), for a screen that includes title_lay.
     */
    public static void toolbarPatch(Activity activity) {
        ((BaseActivity) activity).setToolBar();
    }

    /**
     * Sets up the toolbar and returns its filter button, shown when showFilter is true.
     */
    public static RelativeLayout toolbarPatch(Activity activity, boolean showFilter) {
        toolbarPatch(activity);
        RelativeLayout filterButton = activity.findViewById(R.id.title_lay).findViewById(R.id.filter_button);
        if (showFilter) filterButton.setVisibility(View.VISIBLE);
        return filterButton;
    }

    /**
     * Starts the screen again with its own Intent, so its extras are kept.
     */
    public static void resetData(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    public static Drawable getMaterialICON(Context context, MaterialDrawableBuilder.IconValue icon, int color) {
        return MaterialDrawableBuilder.with(context)
                .setIcon(icon)
                .setColor(color)
                .setToActionbarSize()
                .build();
    }

    public static boolean checkWriteExternalPermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkReadExternalPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void PermissionStorage(Context context, PermissionListener listener) {
        askPermissions(context, listener, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void PermissionDownload(Context context, PermissionListener listener) {
        askPermissions(context, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void PermissionCamera(Context context, PermissionListener listener) {
        askPermissions(context, listener, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Calls onPermissionGranted when all are granted already. Otherwise asks Android for the
     * missing ones (when the context is an Activity) and reports them through onPermissionDenied,
     * so the user's next tap goes on once they are granted.
     */
    private static void askPermissions(Context context, PermissionListener listener, String... permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) denied.add(permission);
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), PERMISSION_REQUEST);
        }
        listener.onPermissionDenied(denied);
    }

    /**
     * Grows the view from zero to its full height. The caller makes it VISIBLE first.
     */
    public static void expand(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.getLayoutParams().height = 0;
        animateHeight(view, 0, view.getMeasuredHeight());
    }

    /**
     * Shrinks the view from its height to zero. The caller hides it afterwards.
     */
    public static void collapse(View view) {
        animateHeight(view, view.getHeight(), 0);
    }

    /**
     * Steps the layout height from one value to the other, then gives the view back its
     * wrap_content height.
     */
    private static void animateHeight(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Adds to each field a filter that refuses text holding emoji (surrogate pairs and other
     * symbols), keeping the filters it already has.
     */
    public static void setEmojiFilter(EditText[] fields) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) return "";
                }
                return null;
            }
        };
        for (EditText field : fields) {
            InputFilter[] filters = Arrays.copyOf(field.getFilters(), field.getFilters().length + 1);
            filters[filters.length - 1] = emojiFilter;
            field.setFilters(filters);
        }
    }

    /**
     * At least 6 characters with at least one letter, one digit and one special character.
     */
    public static boolean isValidPassword(String password) {
        return password.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z0-9]).{6,}$");
    }
}
