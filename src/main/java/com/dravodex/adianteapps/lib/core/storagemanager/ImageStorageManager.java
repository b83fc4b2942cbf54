package com.dravodex.adianteapps.lib.core.storagemanager;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches images into the app's files once, off the main thread, and shows them. Later calls for
 * the same URL read the stored file.
 */
public class ImageStorageManager {

    /**
     * How much an image is worth keeping; every stored image is kept for now.
     */
    public enum ImageStorageManagerPriority {
        DontDareRemoveMe
    }

    public interface GetBitmapListener {
        /**
         * Runs on the main thread once the image is stored; the bitmap is shown in the ImageView
         * returned, if any.
         */
        ImageView onOk(int token, String filePath);

        void onError(int token, String reason);
    }

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final AtomicInteger lastToken = new AtomicInteger();

    /**
     * Returns the token that the listener gets back; it is never 0.
     */
    public static int asyncGetBitmap(final String url, ImageStorageManagerPriority priority, final GetBitmapListener listener) {
        final int token = lastToken.incrementAndGet();
        final File file = new File(new File(Configuration.getContext().getFilesDir(), "images"), fileName(url));
        final Handler mainThread = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, file);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = listener.onOk(token, file.getPath());
                            if (imageView != null) {
                                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(token, e.toString());
                        }
                    });
                }
            }
        });
        return token;
    }

    public static void recycleImageView(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    private static String fileName(String url) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"))).toString(16);
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes to a file of its own first, so that a reader never sees a half-written image.
     */
    private static void fetch(String url, File file) throws IOException {
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        File partial = File.createTempFile("fetch", ".part", file.getParentFile());
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
            FileStorage.copy(in, out);
        }
        if (!partial.renameTo(file)) {
            partial.delete();
            throw new IOException("Could not store " + url);
        }
    }
}
