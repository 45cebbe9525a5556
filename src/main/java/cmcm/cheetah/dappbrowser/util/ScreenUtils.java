/*
 * Gives screen sizes, densities and unit conversions, most of them from one DisplayMetrics cached
 * in metricsCache on first use. Scale factors compare the screen with a 720 by 1280 pixel base at
 * density 2 and are also computed once. The navigation bar height is worked out once under a class
 * lock and added to the display height when the diagonal in inches is computed. getDensityDpi and
 * spToPx read the given context directly and skip the cache.
 */
package cmcm.cheetah.dappbrowser.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Filled by the first getDisplayMetrics call that can reach the app's resources, and reused
     * after that.
     */
    private static DisplayMetrics metricsCache = null;
    private static int defaultMinWidth = 480;
    private static int defaultMinHeight = 800;
    private static int defaultMaxWidth = 480;
    private static int defaultMaxHeight = 800;
    private static boolean navigationBarFlag = false;
    /**
     * Stays null until first use and then holds the first value computed, so a later change in
     * screen size is not picked up.
     */
    public static Float widthScale = null;
    public static Float heightScale = null;
    /**
     * Integer.MIN_VALUE means the height has not been computed yet.
     */
    private static int cachedNavigationBarHeight = Integer.MIN_VALUE;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Once cached, the context is ignored, so even a null context gets the metrics.
        if (ScreenUtils.metricsCache != null) {
            return ScreenUtils.metricsCache;
        }
        if (context == null) {
            return null;
        }

        // The application context's resources are used, so settings that apply to a single
        // activity do not reach the cache.
        Context appContext = (context instanceof Application) ? context : context.getApplicationContext();
        Resources resources = appContext.getResources();
        if (resources == null) {
            return null;
        }

        ScreenUtils.metricsCache = resources.getDisplayMetrics();
        return ScreenUtils.metricsCache;
    }

    public static float getDensity(Context context) {
        // Falls back to 1.5 when no metrics can be read.
        return getDisplayMetrics(context) != null ? getDisplayMetrics(context).density : 1.5f;
    }

    /**
     * Unlike getDisplayMetrics, this reads the given context each time and is not cached. It
     * falls back to 240.
     */
    public static int getDensityDpi(Context context) {
        int density = 240;
        if (context != null) {
            try {
                Resources resources = context.getResources();
                if (resources != null) {
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    if (dm != null) {
                        density = dm.densityDpi;
                    }
                }
            } catch (Exception e) {
            }
        }

        return density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Gives 0 when no metrics are available; getScreenHeight does the same.
        return metrics == null ? 0 : metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics == null ? 0 : metrics.heightPixels;
    }

    public static float getHeightScale(Context context) {
        if (heightScale == null) {
            // Example: a 1920 pixel tall screen at density 3 gives 1920 * 2 / (1280 * 3) = 1.0. A
            // first call with no metrics stores 0 and keeps it.
            heightScale = (getScreenHeight(context) * 2.0f) / (1280.0f * getDensity(context));
        }
        return heightScale;
    }

    public static float getWidthScale(Context context) {
        if (widthScale == null) {
            // Same rule against a 720 pixel base width: 1080 pixels at density 3 gives 2160 / 2160
            // = 1.0.
            widthScale = (getScreenWidth(context) * 2.0f) / (720.0f * getDensity(context));
        }
        return widthScale;
    }

    private static float convertDimension(Context context,
                                          int unit, float value, DisplayMetrics metrics) {
        float result = 0.0f;
        // No metrics gives 0, as does any unit code not handled below.
        if (metrics == null) {
            return result;
        }

        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                result = TypedValue.applyDimension(unit, value, metrics);
                break;
            // Codes 6 and 7 go the other way, dividing pixels by density or by scaledDensity, e.g.
            // 90 at density 3 gives 30.
            case 6:
                result = value / metrics.density;
                break;
            case 7:
                result = value / metrics.scaledDensity;
                break;
            // Code 8 scales the value by the height factor first and then converts it as dp, so 10
            // with factor 1.0 at density 3 gives 30; code 9 applies the factor alone, and code 10
            // is code 8 with the width factor.
            case 8:
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        ScreenUtils.getHeightScale(context) * value, metrics);
                break;
            case 9:
                result = ScreenUtils.getHeightScale(context) * value;
                break;
            case 10:
                result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        ScreenUtils.getWidthScale(context) * value, metrics);
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        float result = convertDimension(context, TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
        // The cast cuts off the fraction: 1.5 dp at density 1.5 is 2.25 and returns 2.
        return (int) result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = Integer.MIN_VALUE;
        // Checks without the lock first, then again under it, so only one caller computes the
        // height and the others reuse it. The context from that first call decides the value for
        // the rest of the process.
        if (ScreenUtils.cachedNavigationBarHeight != Integer.MIN_VALUE) {
            result = ScreenUtils.cachedNavigationBarHeight;
        } else {
            synchronized (ScreenUtils.class) {
                if (ScreenUtils.cachedNavigationBarHeight != Integer.MIN_VALUE) {
                    result = ScreenUtils.cachedNavigationBarHeight;
                } else {
                    ScreenUtils.cachedNavigationBarHeight = getNavigationBarHeightInternal(context);
                    result = ScreenUtils.cachedNavigationBarHeight;
                }
            }
        }
        return result;
    }

    private static int getNavigationBarHeightInternal(Context context) {
        // hasNavigationBar returns false, so this always computes the height.
        return hasNavigationBar() ? 0 : computeNavigationBarHeight(context);
    }

    private static int computeNavigationBarHeight(Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Resources resources = context.getResources();
        int usableHeight = 0;
        // First asks the framework's own resources whether a bar is shown and how tall it is.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0 && resources.getBoolean(resourceId)) {
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                usableHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        // Falls back to the full display's long side minus the app area's long side, e.g. 1920 -
        // 1794 = 126.
        if (usableHeight <= 0) {
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            final int w = Math.max(dm.widthPixels, dm.heightPixels);
            int h = 0;
            try {
                final Method getRealSize = display.getClass().getMethod("getRealSize", Point.class);
                final Point realSize = new Point();
                getRealSize.invoke(display, realSize);
                h = Math.max(realSize.x, realSize.y);
            } catch (NoSuchMethodException e) {
                Method getRawHeight = null;
                try {
                    getRawHeight = display.getClass().getMethod("getRawHeight");
                } catch (NoSuchMethodException ex) {
                    try {
                        getRawHeight = display.getClass().getMethod("getRealHeight");
                    } catch (NoSuchMethodException ex2) {
                    }
                }
                try {
                    h = getRawHeight == null ? 0 : ((Integer) getRawHeight.invoke(display)).intValue();
                } catch (Exception ex) {
                    h = 0;
                }
            } catch (Exception e) {
                h = 0;
            }
            usableHeight = h - w;
        }

        return usableHeight;
    }

    private static boolean hasNavigationBar() {
        return false;
    }

    public static double getScreenDiagonalInches() {

        // Uses the cached metrics, so heightPixels may leave out the navigation bar, which is
        // added back below.
        DisplayMetrics realMetrics = getDisplayMetrics(BaseApplication.getInstance());

        // No metrics, e.g. before the application instance exists and nothing is cached, gives
        // 0.0.
        if (realMetrics == null) {
            return 0.0;
        }

        int width = realMetrics.widthPixels;
        int heightNoNavigationBar = realMetrics.heightPixels;
        float densityX = realMetrics.xdpi;
        float densityY = realMetrics.ydpi;

        //有navigation bar情况下
        BaseApplication application = BaseApplication.getInstance();
        // Without an application instance, no bar height is added.
        int navigationBar = application != null ? ScreenUtils.getNavigationBarHeight(application) : 0;
        float heightNavigationBar = heightNoNavigationBar + navigationBar;

        // Pixels are turned into inches per axis using xdpi and ydpi; e.g. 1080 by 1920 at 480 dpi
        // gives 2.25 by 4 inches, and a diagonal of about 4.59.
        float heightInches = heightNavigationBar / densityY;
        float widthInches = width / densityX;
        //对角线长度 单位：英寸
        double diagonalLineLength = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        return diagonalLineLength;
    }

    public static int spToPx(Context context, float sp) {
        // Reads the given context's metrics rather than the cache, needs a non-null context and
        // cuts off the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
