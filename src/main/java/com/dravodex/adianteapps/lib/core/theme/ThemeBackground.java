package com.dravodex.adianteapps.lib.core.theme;

/**
 * A background of the theme. The shipped theme's backgrounds are solid, so the bottom colour is
 * the background's colour.
 */
public class ThemeBackground {

    private final int bottomColor;

    public ThemeBackground(int color) {
        bottomColor = color;
    }

    public int getBottomColor() {
        return bottomColor;
    }
}
