/*
 * Built from one module's object in the app's JSON. It keeps its child modules as ids and resolves
 * them through AppModuleStorage by its app code only when getChildren is called. So a child
 * defined later in the file, or missing from it, does not stop the parse.
 */
package com.dravodex.adianteapps.lib.core.model;

import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppModuleStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of an app: a screen of a type, with its title, icon, parameters and child modules.
 */
public class AppModule {

    private int appCode;
    private int id;
    private String type;
    private String title;
    private String iconUrl;
    private JSONObject parameters;
    private List<Integer> childrenIds = new ArrayList<>();

    /**
     * id and type are required and throw JSONException when absent; a missing title or icon_url
     * becomes "" through optString.
     */
    public AppModule(int appCode, JSONObject module) throws JSONException {
        this.appCode = appCode;
        id = module.getInt("id");
        type = module.getString("type");
        title = module.optString("title");
        iconUrl = module.optString("icon_url");
        // A missing or non-object parameters value becomes an empty object, so getParameters never
        // returns null.
        parameters = module.optJSONObject("parameters");
        if (parameters == null) {
            parameters = new JSONObject();
        }
        JSONArray children = module.optJSONArray("children");
        // A missing children array gives no children; an entry that isn't a number throws
        // JSONException.
        for (int i = 0; children != null && i < children.length(); i++) {
            childrenIds.add(children.getInt(i));
        }
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public JSONObject getParameters() {
        return parameters;
    }

    /**
     * The child modules in their order; an id that the app doesn't hold is left out.
     */
    public List<AppModule> getChildren() {
        List<AppModule> children = new ArrayList<>();
        for (int childId : childrenIds) {
            // Looked up on every call, so each call builds a new list.
            AppModule child = AppModuleStorage.getAppModule(appCode, childId);
            if (child != null) {
                children.add(child);
            }
        }
        return children;
    }
}
