package com.dravodex.adianteapps.lib.core.storagemanager.storage;

import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FileStorage {

    /**
     * Opens the file at the given path, or returns null when it can't be read.
     */
    public static FileInputStream get(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            Log.e(Configuration.TAG, "Could not open file " + path, e);
            return null;
        }
    }
}
