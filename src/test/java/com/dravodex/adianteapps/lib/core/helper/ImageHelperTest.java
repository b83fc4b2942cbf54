/*
 * Checks ImageHelper's bitmap operations on Robolectric bitmaps: scaling a PNG file to a square of
 * a given side, cropping to an aspect ratio and flipping horizontally.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    private static String pngFile(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void scaleAndSquareFromAFile() throws Exception {
        Bitmap square = ImageHelper.scaleAndSquare(pngFile("photo.png", 400, 200), 64);
        assertEquals(64, square.getWidth());
        assertEquals(64, square.getHeight());

        // An 8 by 40 source gives null for a side of 64, while the 400 by 200 one gives a 64 by 64
        // square.
        assertNull(ImageHelper.scaleAndSquare(pngFile("tiny.png", 8, 40), 64));
    }

    @Test
    public void cropToAspectRatioAndFlip() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Cropping keeps the shorter side: 400 by 200 at 1:1 gives 200 by 200, and 200 by 400 at
        // 2:3 gives 200 by 300. A bitmap already at the ratio comes back as the same object.
        Bitmap square = ImageHelper.bitmapCropToAspectRatio(wide, 1, 1);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertSame(wide, ImageHelper.bitmapCropToAspectRatio(wide, 2, 1));
        Bitmap tall = ImageHelper.bitmapCropToAspectRatio(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 2, 3);
        assertEquals(200, tall.getWidth());
        assertEquals(300, tall.getHeight());

        Bitmap flipped = ImageHelper.flipHorizontally(wide);
        assertNotSame(wide, flipped);
        assertEquals(400, flipped.getWidth());
        assertEquals(200, flipped.getHeight());
        // Flipping returns a new bitmap of the same size, and null in gives null out.
        assertNull(ImageHelper.flipHorizontally(null));
    }
}
