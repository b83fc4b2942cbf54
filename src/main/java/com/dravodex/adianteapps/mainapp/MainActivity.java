package com.dravodex.adianteapps.mainapp;

import android.app.Activity;
import android.os.Bundle;

import com.dravodex.adianteapps.lib.core.helper.ActivityLauncherHelper;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppModuleStorage;

/**
 * The app's start: keeps its code as the standalone app code and opens its root module.
 */
public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int appCode = Configuration.getApplicationCode();
		com.dravodex.adianteapps.lib.core.helper.Configuration.setStandaloneAppCode(appCode);
		ActivityLauncherHelper.launchModule(this, appCode, AppModuleStorage.getRootAppModuleId(appCode), true);
	}
}
