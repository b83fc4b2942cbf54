/*
 * Lays out, in code, a horizontal bar at least 48 dp tall with a themed background, black when the
 * theme has none. The title is a single line that fills the width left over by any views added
 * through addRightView. Those views therefore sit at the right edge, in the order they are added.
 */
package com.dravodex.adianteapps.lib.core.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

/**
 * The action bar of a module's screen: its title, and buttons at its right.
 */
public class NavigationBarView extends LinearLayout {

    private TextView titleView;

    public NavigationBarView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Configuration.fromDipToPixels(48));
        int padding = Configuration.fromDipToPixels(8);
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(DynamicTheme.getColor("navigation_bar.background", ".normal_color", Color.BLACK));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        DynamicTheme.configureTextView(titleView, "navigation_bar", ".colorset.title", Color.WHITE, Color.WHITE);
        // Width 0 with weight 1 makes the title take the leftover space and pushes later views to
        // the end. A long title is cut with an ellipsis instead of squeezing them.
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addRightView(View view) {
        // Uses wrap-content with no weight, so each added view keeps its own size and the title
        // shrinks instead.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
