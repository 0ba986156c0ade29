package com.ps.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * UI 相关工具类
 *
 */
public class UIUtils {

    /**
     * dp 转 px
     *
     * @param context  上下文
     * @param dipValue 需要转换的 dp
     * @return 转换后的 px
     */
    /** Same as {@link #dipToPx(Context, float)} (the name some screens call). */
    public static int dp2px(Context context, float dipValue) {
        return dipToPx(context, dipValue);
    }

    public static int dipToPx(Context context, float dipValue) {
        // The cast truncates toward zero, e.g. 1.5 dp at density 2.625 is 3.9375 and returns 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the screen/display size
     *
     * @param context Context
     * @return inch
     */
    public static float getScreenSizeInches(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when no window service is available.
        if (manager == null) return 0;
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        // Diagonal from width and height in inches, e.g. 1080/432 = 2.5 and 1920/432 ≈ 4.44 give
        // about 5.1.
        double x = Math.pow(dm.widthPixels/ dm.xdpi,2);
        double y = Math.pow(dm.heightPixels / dm.ydpi,2);
        return (float) Math.sqrt(x + y);
    }

}
