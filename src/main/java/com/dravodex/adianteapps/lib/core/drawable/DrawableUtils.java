/*
 * Sets a view's background through whichever View method the running Android release offers.
 */
package com.dravodex.adianteapps.lib.core.drawable;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class DrawableUtils {

    /**
     * View.setBackground only exists from API 16; older releases use setBackgroundDrawable.
     */
    @SuppressWarnings("deprecation")
    public static void setViewBackgroundDrawable(View view, Drawable drawable) {
        // The check happens at run time, so one build works on releases on both sides of API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
