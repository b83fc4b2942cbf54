package com.dravodex.adianteapps.lib.core.helper;

public class ColorHelper {

    /**
     * The colour's red, green and blue as six hex digits, without its alpha; for example
     * 0x80FF8000 gives "FF8000".
     */
    public static String to6HexString(int color) {
        return String.format("%06X", color & 0xFFFFFF);
    }
}
