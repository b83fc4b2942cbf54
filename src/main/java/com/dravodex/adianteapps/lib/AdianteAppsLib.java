/*
 * Exposes the library's build version as one public integer constant.
 */
package com.dravodex.adianteapps.lib;

public class AdianteAppsLib {

    public static final int version = 3037;

}
