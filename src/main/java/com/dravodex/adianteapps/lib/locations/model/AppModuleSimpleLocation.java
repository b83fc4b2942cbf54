/*
 * Reads a location module's settings from the wrapped AppModule each time a getter is called, with
 * nothing cached. The title and children come from the module itself; everything else comes from
 * its parameters.
 */
package com.dravodex.adianteapps.lib.locations.model;

import com.dravodex.adianteapps.lib.core.model.AppModule;

import java.util.List;

/**
 * A location module's parameters: the place's image, coordinates, address and description.
 */
public class AppModuleSimpleLocation {

    private final AppModule appModule;

    public AppModuleSimpleLocation(AppModule appModule) {
        this.appModule = appModule;
    }

    public String getTitle() {
        return appModule.getTitle();
    }

    public String getImageUrl() {
        // A missing key gives an empty string here and in the other text getters, and 0 for the
        // coordinates, without throwing.
        return appModule.getParameters().optString("image_url");
    }

    public double getLatitude() {
        return appModule.getParameters().optDouble("latitude", 0);
    }

    public double getLongitude() {
        return appModule.getParameters().optDouble("longitude", 0);
    }

    public String getAddress() {
        return appModule.getParameters().optString("address");
    }

    public String getDescription() {
        return appModule.getParameters().optString("description");
    }

    public List<AppModule> getChildrenModules() {
        return appModule.getChildren();
    }
}
