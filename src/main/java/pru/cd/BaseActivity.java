/*
 * Base for the app's screens: it sets up fonts, a shared "Loading..." progress dialog and the
 * toolbar. It also provides callWS, the path by which screens POST form parameters to the web
 * service and get the raw response back through an onResponse callback. The version check uses the
 * same path: checkVersionCode fetches the latest version and read_response stores it in static
 * fields. checkVersion then compares it with currentVersionCode, cached in onCreate, to decide
 * whether to show an update dialog. The remaining helpers measure or render list views and read
 * theme colors.
 */
package pru.cd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pru.util.AppHeart;
import pru.util.CustomStringRequest;
import pru.util.CustomVolleyRequestQueue;
import pru.util.FontsOverride;
import pru.util.Utils;
import pru.util.onResponse;

public class BaseActivity extends AppCompatActivity {
    public Context BaseContext;
    /**
     * Created in onCreate. callWS shows it before each request and dismisses it on response or
     * error unless the activity is finishing.
     */
    public ProgressDialog pd;
    /**
     * Reassigned on every callWS call to the queue held by CustomVolleyRequestQueue.
     */
    public static RequestQueue mQueue;
    /**
     * Static, so shared by every screen. read_response fills all but strLastLogin, and only
     * strLastLogin starts as an empty string, so the others stay null until a version response
     * arrives.
     */
    public static String Id, VersionNo, Critical, Timest, strLastLogin = "";
    /**
     * Set by the "Later" button of a non-critical update dialog so checkVersion stops prompting.
     * Reset to false when a response marks the version critical.
     */
    public static boolean ignore = false;
    /**
     * Stored statically in onCreate so the static checkVersion can compare against it.
     */
    public static int currentVersionCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation. The Calligraphy
        // interceptor then applies robotoregular.ttf to views that name no font through the
        // fontPath attribute.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("robotoregular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Also replaces the four named system typefaces, so text drawn with a default typeface
        // uses the same font.
        FontsOverride.setDefaultFont(this, "SERIF", "robotoregular.ttf");
        FontsOverride.setDefaultFont(this, "DEFAULT", "robotoregular.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "robotoregular.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "robotoregular.ttf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseContext = this;
        Utils.onActivityCreateSetTheme(this);
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        // Whether the user can dismiss the dialog follows the AppHeart.shortcut flag.
        pd.setCancelable(AppHeart.shortcut);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersionCode = pInfo.versionCode;
    }

    /**
     * Requires the layout to include a title_lay view holding toolbar and toolbar_title. The title
     * comes from AppHeart.service_selection_text, so callers set that first. The navigation arrow
     * acts as the back button.
     */
    public void setToolBar() {
        View toolbarLayout = findViewById(R.id.title_lay);
        Toolbar toolbar = toolbarLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        (( TextView ) toolbarLayout.findViewById(R.id.toolbar_title)).setText(AppHeart.service_selection_text);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the progress dialog unless it is already showing, then POSTs params to the service URL
     * ending in method_name. On completion it dismisses the dialog and hands the raw response
     * string, or the error text, to onResponse. On error it also shows the err_volley toast, so
     * callers need not report failures themselves.
     */
    public void callWS(final Context context, Map<String, String> params, final String method_name, final onResponse onResponse) {
        if (pd != null && !pd.isShowing())
            pd.show();
        String requestUrl = "https://ws.example/services/CDServices.asmx/" + method_name;
        // only parameter names are logged, values may hold passwords
        Log.d(method_name, params.keySet().toString());
        mQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        CustomStringRequest myReq = new CustomStringRequest(Request.Method.POST,
                requestUrl,
                params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(method_name, response);
                        // isFinishing keeps the dialog from being dismissed while its activity is
                        // closing.
                        if (pd != null && pd.isShowing() && !isFinishing()) {
                            pd.dismiss();
                        }
                        onResponse.onGetResponse(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(method_name, error.toString());
                        if (pd != null && pd.isShowing() && !isFinishing()) {
                            pd.dismiss();
                        }
                        onResponse.onGetError(error.toString());
                        AppHeart.Toast(context, BaseActivity.this.getResources().getString(R.string.err_volley));
                    }
                });
        // A 60 second timeout and zero retries: a stalled call ends in the error listener, and a
        // request is sent exactly once, so a non-idempotent call such as a password change is not
        // repeated.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(myReq);
    }

    /**
     * Sets a list view's height to the summed heights of all its rows plus the dividers between
     * them. Does nothing without an adapter.
     */
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        //set listAdapter in loop for getting final size
        int totalHeight = 0;
        for (int position = 0; position < myListAdapter.getCount(); position++) {
            View listItem = myListAdapter.getView(position, null, myListView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

            // The last row's height is added a second time. For three rows of 50 px and a 2 px
            // divider, the height becomes 50*3 + 50 + 2*2 = 204.
            if (position == myListAdapter.getCount() - 1) {
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        //apply the total height to the list view
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
    }

    /**
     * Material color picker
     *
     * @param style suffix of the "mdcolor_" array resource
     * @return random color from that array, black if there is none
     */
    public int getMatColor(String style) {
        // Looks up an array resource named mdcolor_ plus style (mdcolor_400 for style "400") and
        // picks a random entry from it.
        String typeColor = "mdcolor_" + style;
        int returnColor = Color.BLACK;
        int arrayId = getResources().getIdentifier(typeColor, "array", getApplicationContext().getPackageName());
        // getIdentifier returns 0 when no such array exists, which leaves the black default.
        if (arrayId != 0) {
            TypedArray colors = getResources().obtainTypedArray(arrayId);
            // Math.random() is below 1, so the index runs from 0 to length - 1.
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    /**
     * Reads one color attribute with style resource 0, since a new TypedValue's data is 0, and
     * returns 0 when the attribute has no color. The package named pru.adyanta reads
     * colorButtonNormal instead of colorPrimary.
     */
    public synchronized int fetchPrimaryColor() {
        TypedValue typedValue = new TypedValue();
        TypedArray a = obtainStyledAttributes(typedValue.data,
                new int[]{(getPackageName().equalsIgnoreCase("pru.adyanta") ? R.attr.colorButtonNormal
                        : R.attr.colorPrimary)});
        int color = a.getColor(0, 0);

        a.recycle();
        return color;
    }

    public synchronized int fetchDashColor() {
        TypedValue typedValue = new TypedValue();
        // Same lookup as fetchPrimaryColor, but always colorPrimary whatever the package.
        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, 0);

        a.recycle();
        return color;
    }

    public synchronized int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();
        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        int color = a.getColor(0, 0);

        a.recycle();
        return color;
    }

    /**
     * id is an attribute resource, not a color resource. Returns 0 when it does not resolve to a
     * color.
     */
    public synchronized int getIntColor(int id) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{id});
        int color = a.getColor(0, 0);

        a.recycle();
        return color;
    }

    /**
     * Renders every adapter row, not only the visible ones, into one bitmap as wide as the list
     * and as tall as all rows stacked in order.
     */
    public static synchronized Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {
            View childView = adapter.getView(i, null, listView);
            // Rows are measured at the list's exact width and unbounded height, then laid out so
            // the drawing cache has a size to draw into.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        // With no rows, allitemsheight stays 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero height.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each row bitmap is recycled right after it is drawn, so only the combined bitmap is
            // kept.
            bmp.recycle();
        }
        return bigbitmap;
    }

    /**
     * Slides the container from or to the bottom over 300 ms after a 200 ms delay. Visibility
     * changes only when it differs from the requested state, and an INVISIBLE container is left as
     * it is.
     */
    public synchronized void animate(ViewGroup container, boolean isExpanded) {
        try {
            Transition transition = new Slide(Gravity.BOTTOM);
            transition.setDuration(300);
            transition.setInterpolator(new DecelerateInterpolator());
            transition.setStartDelay(200);
            if (container.getVisibility() == View.VISIBLE && !isExpanded) {
                // beginDelayedTransition must come before the visibility change so the transition
                // captures both states.
                TransitionManager.beginDelayedTransition(container, transition);
                container.setVisibility(View.GONE);
            } else if (container.getVisibility() == View.GONE && isExpanded) {
                TransitionManager.beginDelayedTransition(container, transition);
                container.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches version data through WPM_VersionCheckerGetNew and stores it through read_response.
     * It then passes the parsed array to callback when one is given. The error case adds nothing
     * to callWS's toast.
     */
    public void checkVersionCode(final Context context, final VolleyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "0");
        params.put("App", "3");
        callWS(context, params, "WPM_VersionCheckerGetNew", new onResponse() {
            @Override
            public void onGetResponse(String response) {
                Log.d("WPM_VersionCheckerGet", response);
                JSONArray jsonArray = AppHeart.parseIT(response);
                read_response(jsonArray);
                if (callback != null) {
                    callback.onSuccess(jsonArray);
                }
                if (context instanceof Activity) {
                    ((Activity) context).isFinishing();
                }
            }

            @Override
            public void onGetError(String error) {
            }
        });
    }

    //Callback for version checker
    public interface VolleyCallback {
        void onSuccess(JSONArray jsonArray);
    }

    /**
     * Each element overwrites the same static fields, so the values of the last element win.
     */
    public void read_response(JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Id = jsonObject.optString("Id");
                    VersionNo = jsonObject.optString("VersionNo");
                    // With AppHeart.shortcut set, every version is treated as non-critical
                    // regardless of the response.
                    if (AppHeart.shortcut) Critical = "false";
                    else Critical = jsonObject.optString("Critical");
                    Timest = jsonObject.optString("Timest");

                    // A critical version clears an earlier "Later" choice, so the next
                    // checkVersion prompts again.
                    if (Critical.equalsIgnoreCase("true"))
                        ignore = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the version is current, or when a newer non-critical version was already
     * postponed. Returns false with no dialog when VersionNo is null or empty, and false after
     * showing a dialog otherwise. Example: VersionNo "5", currentVersionCode 4 and Critical
     * "false" show a dialog with Later; after Later, a second call returns true.
     */
    public static boolean checkVersion(Context context) {
        boolean update = false;
        if (VersionNo != null && !VersionNo.equalsIgnoreCase("")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric VersionNo.
            if ((Integer.parseInt(VersionNo) > currentVersionCode)) {
                if (Critical.equalsIgnoreCase("true"))
                    generateDialog(true, context);
                else {
                    if (ignore) update = true;
                    else generateDialog(false, context);
                }
            } else
                update = true;
        }
        return update;
    }

    /**
     * Builds an update prompt that back or outside taps cannot cancel. A critical prompt offers
     * only Update, while a non-critical one adds Later, which sets ignore.
     */
    public static void generateDialog(boolean critical, final Context context) {
        MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.ALERT)
                .setColor(context.getResources().getColor(R.color.dark_blue))
                .setToActionbarSize();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("You are using an older version, Please update it.");
        builder.setIcon(drawable.build());
        builder.setTitle("Update required");
        if (critical)
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String packageName = context.getPackageName();
                    try {
                        // The market: URI opens a store app. When no app handles it, the
                        // ActivityNotFoundException branch opens the web store page instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
        else {
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String packageName = context.getPackageName();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    ignore = true;
                }
            });
        }
        builder.create().show();
    }
}
