package com.zalvania.listedecourses;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * Logging that follows Const.DEVELOP_MODE, system bar heights and dp to pixel conversion.
 */
public class Utils {

    public static void logInfo(String tag, String msg) {
        if (Const.DEVELOP_MODE) {
            Log.i(tag, msg);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    // A height stays 0 when the platform has no such dimension.
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Pixels at the screen density, rounded: 50 dp at density 3 gives 150 px, 8 dp at 2.625 gives
     * 21 px.
     */
    public static int convertDpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
