package com.dravodex.adianteapps.lib.menu.model;

import com.dravodex.adianteapps.lib.core.model.AppModule;

/**
 * A menu module's parameters.
 */
public class AppModuleMenu {

    private final AppModule appModule;

    public AppModuleMenu(AppModule appModule) {
        this.appModule = appModule;
    }

    /**
     * Titles show under the items' icons unless the menu says otherwise.
     */
    public boolean getShowMenuItemTitles() {
        return appModule.getParameters().optBoolean("show_menu_item_titles", true);
    }
}
