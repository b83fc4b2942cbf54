package com.dravodex.adianteapps.lib.core.view;

import android.content.Context;
import android.widget.Button;

/**
 * A button of the app's screens, which DynamicTheme styles.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        setAllCaps(false);
    }
}
