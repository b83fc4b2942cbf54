package com.dravodex.adianteapps.mainapp;

import android.app.Application;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

/**
 * Gives Configuration its context before any activity or service of the app reads it.
 */
public class MainApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		Configuration.setContext(this);
	}
}
