package pru.util;

import android.app.Activity;

import pru.cd.R;

/**
 * Theme switch for every screen: 0 is AppTheme, 1 is AppTheme.Second. The choice holds for the
 * rest of the process.
 */
public class Utils {
    private static int sTheme = 0;

    /**
     * Stores the theme and re-creates the activity so that it applies.
     */
    public static void changeToTheme(Activity activity, int theme) {
        sTheme = theme;
        activity.recreate();
    }

    /**
     * Called from onCreate before setContentView.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        activity.setTheme(sTheme == 1 ? R.style.AppTheme_Second : R.style.AppTheme);
    }
}
