package com.dravodex.adianteapps.lib.core.storagemanager.storage;

import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * Writes what is left of in to out; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
    }
}
