/*
 * Bitmap utilities on android.graphics: a pipeline that loads an image file, downsamples it, crops
 * a centred square, scales it and rounds its corners, plus standalone helpers for rounding
 * corners, centre-cropping to an aspect ratio and mirroring. scaleAndSquare chains decodeBitmap,
 * scaleAndCropBitmap and roundCorners, returning null as soon as a step yields nothing usable.
 * decodeBitmap opens the file twice through FileStorage, first to read only the dimensions and
 * then to decode with a power-of-two sample size.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageHelper {

    public static Bitmap scaleAndSquare(String filepath, int imageSize) {
        Bitmap image = decodeBitmap(filepath, imageSize);

        if (image == null) {
            return null;
        }
        // Images under 10 px on either side are rejected rather than upscaled.
        if (image.getWidth() < 10 || image.getHeight() < 10) {
            return null;
        }
        image = scaleAndCropBitmap(image, imageSize);
        if (image == null) {
            return null;
        }

        // The corner radius is an eighth of the final width, e.g. 16 px for a 128 px square.
        return roundCorners(image, image.getWidth() / 8);
    }

    /**
     * An opaque rounded rectangle is drawn first, then SRC_IN keeps source pixels only where that
     * shape was drawn, leaving the corners transparent in a new ARGB_8888 bitmap of the same size.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap resultado = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultado);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPixels = radius;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return resultado;
    }

    private static Bitmap decodeBitmap(String imagePath, int dstSize) {
        FileInputStream originalImage = FileStorage.get(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(originalImage, null, options);

        // The sample size is 2 raised to round(log2(largest side / dstSize)): 3000x2000 to 300
        // gives log2(10)=3.32, rounded to 3, factor 8, decoding to 375x250. Rounding up can land
        // below dstSize, which the later scale then enlarges.
        int derivationFactor = 1;
        if (options.outHeight > dstSize || options.outWidth > dstSize) {
            derivationFactor = (int) Math.pow(
                    2d,
                    (int) Math.round(Math.log(dstSize / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5d))
            );
        }

        // The bounds pass consumed the stream, so it is closed and the file reopened for the real
        // decode.
        try {
            originalImage.close();
        } catch (IOException e) {
            Log.e(Configuration.TAG, "Error decoding image (closing originalImage1)", e);
            return null;
        }
        originalImage = FileStorage.get(imagePath);

        options = new BitmapFactory.Options();
        options.inSampleSize = derivationFactor;
        // decodeStream returns null for data it cannot decode, which scaleAndSquare passes on as
        // null.
        Bitmap bmp = BitmapFactory.decodeStream(originalImage, null, options);

        try {
            originalImage.close();
        } catch (IOException e) {
            Log.e(Configuration.TAG, "Error decoding image (closing originalImage2)", e);
            return null;
        }

        return bmp;
    }

    /**
     * Scales by the shorter side and cuts a centred square of that side: 375x250 to 300 gives
     * scale 1.2, x offset 62, a 250 px crop, and a 300x300 result.
     */
    private static Bitmap scaleAndCropBitmap(Bitmap orig, int newSize) {
        int origWidth = orig.getWidth();
        int origHeight = orig.getHeight();
        int x = 0, y = 0;
        int size = origWidth;
        float scale = newSize / (float) Math.min(origWidth, origHeight);
        if (origWidth > origHeight) {
            x = (origWidth - origHeight) / 2;
            size = origHeight;
        } else if (origHeight > origWidth) {
            y = (origHeight - origWidth) / 2;
            size = origWidth;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(orig, x, y, size, size, m, true);
    }

    /**
     * Centre-crops to width:height. A ratio within 0.01 returns the same instance uncropped;
     * otherwise 400x300 cropped to 1:1 keeps height 300, width 300 and offsets x by 50.
     */
    public static Bitmap bitmapCropToAspectRatio(Bitmap bitmap, int width, int height) {
        float bmpW = bitmap.getWidth();
        float bmpH = bitmap.getHeight();

        float aspectRatioDesired = width / (float) height;
        float aspectRatio = bmpW / bmpH;

        if (Math.abs(aspectRatioDesired - aspectRatio) < 0.01f) { // aprox to save resources
            return bitmap;
        }

        float finalScaleX;
        float finalScaleY;
        int offsetX = 0;
        int offsetY = 0;

        if (aspectRatio > aspectRatioDesired) {
            finalScaleY = bitmap.getHeight();
            finalScaleX = Math.round(finalScaleY * aspectRatioDesired);
            offsetX = Math.round((bitmap.getWidth() - finalScaleX) / 2);
        } else {
            finalScaleX = bitmap.getWidth();
            finalScaleY = Math.round(finalScaleX / aspectRatioDesired);
            offsetY = Math.round((bitmap.getHeight() - finalScaleY) / 2);
        }

        return Bitmap.createBitmap(bitmap, offsetX, offsetY, Math.round(finalScaleX), Math.round(finalScaleY));
    }

    /**
     * Mirrors around the vertical centre line into a new bitmap; null input gives null.
     */
    public static Bitmap flipHorizontally(Bitmap source) {
        if (source == null) {
            return null;
        }

        float cx = source.getWidth() / 2.0f;
        float cy = source.getHeight() / 2.0f;
        Matrix mat = new Matrix();
        mat.postScale(-1, 1, cx, cy); // do the horizontal flip
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
    }
}
