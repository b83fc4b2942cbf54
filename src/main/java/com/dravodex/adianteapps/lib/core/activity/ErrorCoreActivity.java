/*
 * Carries an error's text from the screen that failed to a screen of its own, where it shows as
 * one padded TextView.
 */
package com.dravodex.adianteapps.lib.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

/**
 * Shows the message of an error that stopped a screen from opening.
 */
public class ErrorCoreActivity extends Activity {

    public static void start(Activity parentActivity, Throwable error) {
        Intent intent = new Intent(parentActivity, ErrorCoreActivity.class);
        // A throwable without a message falls back to its toString.
        intent.putExtra("error_message", error.getMessage() == null ? error.toString() : error.getMessage());
        parentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = new TextView(this);
        // 16 dip is turned into pixels once and used for all four sides.
        int padding = Configuration.fromDipToPixels(16);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(getIntent().getStringExtra("error_message"));
        setContentView(messageView);
    }
}
