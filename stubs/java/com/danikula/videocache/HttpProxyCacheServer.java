// Replacement for videocache's HttpProxyCacheServer (com.danikula.videocache): instead of a local
// proxy, a cache folder of downloaded videos. A URL is answered with its cached copy once the
// download is complete, and with itself (starting the download) before.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File dir;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());
    private final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-cache");
        thread.setDaemon(true);
        return thread;
    });

    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    /** The file:// Uri of the cached copy of url if there is one; otherwise url itself. */
    public String getProxyUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url;
        File file = new File(dir, name(url));
        if (file.isFile()) return Uri.fromFile(file).toString();
        if (downloading.add(url)) executor.execute(() -> download(url, file));
        return url;
    }

    private void download(String url, File file) {
        File part = new File(dir, file.getName() + ".part");
        try {
            dir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
        } catch (IOException e) {
            part.delete();
            Log.w("HttpProxyCacheServer", "caching " + url + " failed", e);
        } finally {
            downloading.remove(url);
        }
    }

    /** A file name for url: its MD5 hash, keeping the extension of its path. */
    private static String name(String url) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            return String.format("%032x", new BigInteger(1, hash)) + (dot < 0 ? "" : path.substring(dot));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
