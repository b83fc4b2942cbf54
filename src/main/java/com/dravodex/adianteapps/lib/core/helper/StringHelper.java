package com.dravodex.adianteapps.lib.core.helper;

import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.Locale;

public class StringHelper {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Accents are dropped and every run of other characters becomes one hyphen. For example,
     * "Educación Superior 2026!" gives "educacion-superior-2026".
     */
    public static String slugify(String value) {
        String ascii = Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return ascii.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        FileStorage.copy(in, text);
        return text.toString("UTF-8");
    }
}
