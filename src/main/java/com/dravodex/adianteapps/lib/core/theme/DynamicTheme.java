package com.dravodex.adianteapps.lib.core.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.core.drawable.DrawableUtils;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppModuleStorage;
import com.dravodex.adianteapps.lib.core.view.CustomButton;

import org.json.JSONObject;

/**
 * The theme values that ship with the app (see AppModuleStorage), read by a path plus a suffix,
 * for example "colorset" + ".text.normal_color". Each value falls back to the default that its
 * caller passes when the theme has none.
 */
public class DynamicTheme {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] ANY = {};

    private static String value(String path, String suffix) {
        JSONObject theme = AppModuleStorage.getTheme(Configuration.getStandaloneAppCode());
        return theme == null ? null : theme.optString(path + suffix, null);
    }

    /**
     * A colour as "#RRGGBB" or "#AARRGGBB".
     */
    public static int getColor(String path, String suffix, int defaultColor) {
        String color = value(path, suffix);
        return color == null ? defaultColor : Color.parseColor(color);
    }

    public static String getFontFamily(String path, String suffix, String defaultFontFamily) {
        String fontFamily = value(path, suffix);
        return fontFamily == null ? defaultFontFamily : fontFamily;
    }

    public static ThemeBackground getBackground(String path, String suffix, int defaultColor) {
        return new ThemeBackground(getColor(path, suffix, defaultColor));
    }

    /**
     * The backgrounds path + suffix + ".normal_background" and ".pressed_background", by state,
     * with corners of the given radius in dip.
     */
    public static Drawable stateBackground(String path, String suffix, int defaultNormalColor, int defaultPressedColor, double cornerRadiusDip) {
        StateListDrawable background = new StateListDrawable();
        background.addState(PRESSED, shape(getBackground(path + suffix, ".pressed_background", defaultPressedColor), cornerRadiusDip));
        background.addState(ANY, shape(getBackground(path + suffix, ".normal_background", defaultNormalColor), cornerRadiusDip));
        return background;
    }

    private static Drawable shape(ThemeBackground background, double cornerRadiusDip) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background.getBottomColor());
        shape.setCornerRadius(Configuration.fromDipToPixels((int) Math.round(cornerRadiusDip)));
        return shape;
    }

    /**
     * Text colours path + suffix + ".normal_color" and ".pressed_color", and the font family
     * path + suffix + ".font" where the theme names one.
     */
    public static void configureTextView(TextView textView, String path, String suffix, int defaultNormalColor, int defaultPressedColor) {
        textView.setTextColor(new ColorStateList(new int[][]{PRESSED, ANY}, new int[]{
                getColor(path + suffix, ".pressed_color", defaultPressedColor), getColor(path + suffix, ".normal_color", defaultNormalColor)}));
        String fontFamily = getFontFamily(path + suffix, ".font", null);
        if (fontFamily != null) {
            textView.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        }
    }

    /**
     * A navigation-bar button with the drawable and the string that bear imageName, in the colour
     * path + ".normal_color". Its background is its own state background, and when pressed it
     * takes the navigation bar's ".pressed_color".
     */
    public static void configureImageNavBarButton(CustomButton button, String path, int defaultBackgroundColor, int defaultColor,
                                                  String navigationBarPath, int defaultNavigationBarColor, String imageName) {
        button.setTextColor(getColor(path, ".normal_color", defaultColor));
        button.setText(Configuration.getString(imageName));
        Drawable image = Configuration.getDrawable(imageName);
        int imageSize = Configuration.fromDipToPixels(24);
        image.setBounds(0, 0, imageSize, imageSize);
        button.setCompoundDrawables(image, null, null, null);
        button.setCompoundDrawablePadding(Configuration.fromDipToPixels(4));
        DrawableUtils.setViewBackgroundDrawable(button, stateBackground(path, ".state_background", defaultBackgroundColor,
                getColor(navigationBarPath, ".pressed_color", defaultNavigationBarColor), 0));
    }
}
