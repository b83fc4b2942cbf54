/*
 * Builds each module screen's view tree in code and carries the app code and module id from the
 * launching intent into fields. start packs both ids as extras next to any caller bundle, and
 * onCreate reads them back before either hook runs. So onPreCreateActivity sees appCode and
 * appModuleId but not actionBar or the container, while onCreateActivity sees all four.
 */
package com.dravodex.adianteapps.lib.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.view.NavigationBarView;

/**
 * The base of a module's screens: an action bar above a main container. Subclasses read their
 * input in onPreCreateActivity, before the layout exists, and fill the layout in onCreateActivity.
 */
public abstract class AppModuleBaseActivity extends FragmentActivity {

    protected int appCode;
    protected int appModuleId;
    protected NavigationBarView actionBar;
    protected ViewGroup appModuleBaseActivityMainContainer;

    /**
     * The ids are added after the caller's parameters, so an "app_code" or "app_module_id" key in
     * parameters is overwritten.
     */
    public static void start(Activity parentActivity, Class<? extends Activity> activityClass, int appCode, int appModuleId, Bundle parameters) {
        Intent intent = new Intent(parentActivity, activityClass);
        if (parameters != null) {
            intent.putExtras(parameters);
        }
        intent.putExtra("app_code", appCode);
        intent.putExtra("app_module_id", appModuleId);
        parentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0 for either id.
        appCode = getIntent().getIntExtra("app_code", 0);
        appModuleId = getIntent().getIntExtra("app_module_id", 0);

        // Runs before setContentView, so actionBar and the container are still null here.
        onPreCreateActivity(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new NavigationBarView(this);
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A fixed id, so that the fragments that the system restores find their container again.
        appModuleBaseActivityMainContainer = new FrameLayout(this);
        appModuleBaseActivityMainContainer.setId(R.id.app_module_base_activity_main_container);
        // A height of 0 with weight 1 makes the container take whatever height the action bar
        // leaves.
        root.addView(appModuleBaseActivityMainContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        onCreateActivity(savedInstanceState);
    }

    protected void onPreCreateActivity(Bundle savedInstanceState) {
    }

    protected void onCreateActivity(Bundle savedInstanceState) {
    }
}
