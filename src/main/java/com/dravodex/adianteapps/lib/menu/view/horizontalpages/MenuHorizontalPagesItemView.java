/*
 * Builds one fixed-size cell of a horizontal paged menu: a vertical LinearLayout with an icon
 * above an optional title. The constructor sizes and pads the cell from a
 * MenuHorizontalPagesItemProperties, then buildUi creates both children and applyTheme styles
 * them. fillItem is called afterwards to show an item's title and start an async icon load through
 * ImageStorageManager. getCellPropertiesForWidthPx derives the properties a caller passes in, all
 * from one cell width.
 */
package com.dravodex.adianteapps.lib.menu.view.horizontalpages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.core.drawable.DrawableUtils;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;

public class MenuHorizontalPagesItemView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;

    private Point cellSizePx;
    private MenuHorizontalPagesItemProperties cellProperties;

    private AppModuleMenu menuModuleParameters;

    private String menuThemePath;

    /**
     * Token of the latest async icon request, or 0 when none is pending; onOk compares against it
     * so a result from an earlier fillItem call is not placed into this reused view.
     */
    private int asyncGetBitmapToken = 0;

    public static final float DEFAULT_HORIZONTAL_MARGIN_PERCENTAGE = 0.25f;
    public static final float DEFAULT_VERTICAL_MARGIN_PERCENTAGE = 0.05f;

    public static final float DEFAULT_TITLE_FONT_SIZE_DIP = 14;
    public static final int DEFAULT_TITLE_NUMBER_OF_LINES = 3;

    private static float getTitleHeightDip() {
        return 52f;
    }

    public MenuHorizontalPagesItemView(Context context, String menuThemePath, AppModuleMenu menuModuleParameters, Point cellSizePx, MenuHorizontalPagesItemProperties cellProperties) {
        super(context);

        this.menuModuleParameters = menuModuleParameters;
        this.cellSizePx = cellSizePx;
        this.cellProperties = cellProperties;

        setLayoutParams(new ViewGroup.LayoutParams(this.cellSizePx.x, this.cellSizePx.y));
        setOrientation(LinearLayout.VERTICAL);

        int verticalPaddingCompensationPx = 0;
        // With titles hidden the content is only the image, so extra top padding centres it; e.g.
        // cell height 300, image 150, spacing 10 gives floor((300 - 150 - 20) / 2) = 65 px added
        // on top.
        if (!this.menuModuleParameters.getShowMenuItemTitles())
        {
            // If titles are not shown, vertically center the image
            verticalPaddingCompensationPx = (int)Math.floor(((float) this.cellSizePx.y - this.cellProperties.getImageHeightPx() - 2 * this.cellProperties.getVerticalSpacingPx()) / 2);
        }

        // The vertical spacing value is reused as left and right padding too.
        setPadding(this.cellProperties.getVerticalSpacingPx(), this.cellProperties.getVerticalSpacingPx() + verticalPaddingCompensationPx, this.cellProperties.getVerticalSpacingPx(), this.cellProperties.getVerticalSpacingPx());

        setClickable(true);

        // Must be assigned before buildUi, because applyTheme reads menuThemePath.
        this.menuThemePath = menuThemePath;
        if (StringHelper.isNullOrEmpty(this.menuThemePath)) {
            this.menuThemePath = "";
        }

        buildUi();
    }

    private void buildUi() {

        // Image: build
        imageView = new ImageView(getContext());

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.cellProperties.getImageHeightPx());
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Title: build
        titleView = new TextView(getContext());

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.cellProperties.getTextHeightPx());
        // This margin is the gap between image and title, one of the three spacings counted in the
        // cell height by getCellPropertiesForWidthPx.
        titleLayoutParams.topMargin = this.cellProperties.getVerticalSpacingPx();
        titleView.setLayoutParams(titleLayoutParams);

        // Default texts
        titleView.setText("");
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        titleView.setMaxLines(DEFAULT_TITLE_NUMBER_OF_LINES);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TITLE_FONT_SIZE_DIP);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        addView(imageView);
        addView(titleView);

        // Runs last because configureTextView needs titleView to exist.
        applyTheme();
    }

    protected void applyTheme() {
        // Background
        DrawableUtils.setViewBackgroundDrawable(this, DynamicTheme.stateBackground(menuThemePath, ".state_background", Color.WHITE, Color.BLACK, 0.0));

        // Text
        DynamicTheme.configureTextView(titleView, menuThemePath, ".colorset.title", Color.BLACK, Color.WHITE);
    }

    public void fillItem(AppModule appModuleMenuItem) {

        // Title
        if (menuModuleParameters.getShowMenuItemTitles()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(appModuleMenuItem.getTitle());
        }
        else
        {
            // Only visibility changes here; any earlier title text stays in the hidden view.
            titleView.setVisibility(View.GONE);
        }

        // Image
        fillImage(appModuleMenuItem.getIconUrl());
    }

    private void fillImage(String url) {
        // Clearing the token first makes any callback still in flight fail the token check in
        // onOk.
        asyncGetBitmapToken = 0; // Invalidate any previous asyncGetBitmaps

        ImageStorageManager.recycleImageView(imageView);

        // The image stays invisible when the URL is null or empty, since the method returns before
        // any load starts.
        imageView.setVisibility(View.INVISIBLE);

        if (StringHelper.isNullOrEmpty(url)) {
            return;
        }

        asyncGetBitmapToken = ImageStorageManager.asyncGetBitmap(url, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe, new ImageStorageManager.GetBitmapListener() {
            @Override
            public ImageView onOk(int token, String filePath) {
                // Only the request matching the current token gets the view back; older requests
                // get null.
                if (token == asyncGetBitmapToken)
                {
                    return imageView;
                }

                return null;
            }

            @Override
            public void onError(int token, String reason) {

            }
        });
    }

    public static MenuHorizontalPagesItemProperties getCellPropertiesForWidthPx(int widthPx) {
        MenuHorizontalPagesItemProperties cellProperties = new MenuHorizontalPagesItemProperties();

        // Example for width 200: each side margin is round(200 * 0.25) = 50, so the image is 200 -
        // 100 = 100 px tall, and spacing is round(200 * 0.05) = 10 px.
        int imageHeightPx = widthPx - 2 * Math.round(widthPx * DEFAULT_HORIZONTAL_MARGIN_PERCENTAGE);
        int verticalSpacingPx = Math.round(widthPx * DEFAULT_VERTICAL_MARGIN_PERCENTAGE);

        // The title height is a fixed 52 dip converted to pixels, independent of the cell width.
        int textHeightPx = Configuration.fromDipToPixels(Math.round(getTitleHeightDip()));

        cellProperties.setCellWidthPx(widthPx);
        // The three spacings are the top padding, the title's top margin and the bottom padding;
        // for width 200 the height is 30 + 100 + the text height.
        cellProperties.setCellHeightPx(3 /*vertical spacings*/ * verticalSpacingPx + imageHeightPx + textHeightPx);
        cellProperties.setImageHeightPx(imageHeightPx);
        cellProperties.setTextHeightPx(textHeightPx);
        cellProperties.setVerticalSpacingPx(verticalSpacingPx);

        return cellProperties;
    }
}
