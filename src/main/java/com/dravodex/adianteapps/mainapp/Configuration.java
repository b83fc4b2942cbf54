/*
 * Supplies a fixed integer application code, returned unchanged on every call.
 */
package com.dravodex.adianteapps.mainapp;

public class Configuration {
	
	public static int getApplicationCode() {
		return 1093893;
	}
}
