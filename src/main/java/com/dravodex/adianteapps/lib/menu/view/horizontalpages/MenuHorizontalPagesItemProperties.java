/*
 * Plain mutable holder for the pixel sizes of one horizontal-pages menu cell. The setters store
 * values without checks, and each field reads 0 until it is set, so whoever fills it must set all
 * five before the sizes are used.
 */
package com.dravodex.adianteapps.lib.menu.view.horizontalpages;

/**
 * The sizes of a horizontal-pages menu cell, in pixels.
 */
public class MenuHorizontalPagesItemProperties {

    private int cellWidthPx;
    private int cellHeightPx;
    private int imageHeightPx;
    private int textHeightPx;
    private int verticalSpacingPx;

    public int getCellWidthPx() {
        return cellWidthPx;
    }

    public void setCellWidthPx(int cellWidthPx) {
        this.cellWidthPx = cellWidthPx;
    }

    public int getCellHeightPx() {
        return cellHeightPx;
    }

    public void setCellHeightPx(int cellHeightPx) {
        this.cellHeightPx = cellHeightPx;
    }

    public int getImageHeightPx() {
        return imageHeightPx;
    }

    public void setImageHeightPx(int imageHeightPx) {
        this.imageHeightPx = imageHeightPx;
    }

    public int getTextHeightPx() {
        return textHeightPx;
    }

    public void setTextHeightPx(int textHeightPx) {
        this.textHeightPx = textHeightPx;
    }

    public int getVerticalSpacingPx() {
        return verticalSpacingPx;
    }

    public void setVerticalSpacingPx(int verticalSpacingPx) {
        this.verticalSpacingPx = verticalSpacingPx;
    }
}
