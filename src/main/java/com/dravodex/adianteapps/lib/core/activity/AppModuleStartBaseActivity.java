package com.dravodex.adianteapps.lib.core.activity;

import android.os.Bundle;

import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppModuleStorage;

/**
 * The screen of a module that opens from the app's modules: appModule is loaded before the
 * subclass's onPreCreateActivity runs, and its title shows in the action bar.
 */
public abstract class AppModuleStartBaseActivity extends AppModuleBaseActivity {

    protected AppModule appModule;

    @Override
    protected void onPreCreateActivity(Bundle savedInstanceState) {
        super.onPreCreateActivity(savedInstanceState);
        appModule = AppModuleStorage.getAppModule(appCode, appModuleId);
        if (appModule == null) {
            throw new RuntimeException("App module " + appModuleId + " of app " + appCode + " not found");
        }
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        actionBar.setTitle(appModule.getTitle());
    }
}
