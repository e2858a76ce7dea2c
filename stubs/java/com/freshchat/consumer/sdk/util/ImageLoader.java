/*
 * Stand-in for com.freshchat.consumer.sdk.util.ImageLoader (Freshchat SDK, not served; separate
 * from the app's image loading, which is Glide). load(url).fetch() downloads the image into the
 * app's cache folder "freshchat_images" (blocking: not on the main thread).
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /** Downloads the image into the cache; returns the cached file. */
        public File fetch() throws IOException {
            TaskScheduler.assertNotOnMainThread();
            File dir = new File(context.getCacheDir(), "freshchat_images");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("no cache folder " + dir);
            }
            File file = new File(dir, Integer.toHexString(url.hashCode()));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            return file;
        }
    }
}
