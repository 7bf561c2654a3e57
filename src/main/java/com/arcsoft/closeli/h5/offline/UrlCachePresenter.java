/*
 * Keeps web resources in a disk cache. load maps each URL to a file named by an MD5 of the URL
 * plus the current locale and serves that file while it is younger than the cache time. Otherwise
 * it queues a background download and returns null, so the request is not served from cache this
 * time. A static map shared by every instance holds the URLs whose download is queued or running.
 * It keeps one download per URL at a time and stops a file being served while that URL is still
 * being fetched. Downloads write a .temp file and rename it into place when complete.
 */
package com.arcsoft.closeli.h5.offline;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.filepathadapter.FileManager;
import com.arcsoft.closeli.h5.model.CacheEntry;
import com.v2.clsdk.common.BackgroundTask;
import com.v2.clsdk.common.Logger2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arcsoft.closeli.languageswitch.LanguageManager;
import com.arcsoft.closeli.utils.TaskExecutor;
import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

public class UrlCachePresenter {
    /**
     * 60*60*1000*24 equals 86,400,000, which fits an int; the trailing 30L makes the product a
     * long, 2,592,000,000, which would not fit an int.
     */
    public final static long ONE_MONTH = 60 * 60 * 1000 * 24 * 30L;
    public final static long ONE_DAY = 60 * 60 * 1000 * 24L;
    public final static long ONE_SECOND = 1000L;
    private final static long ONE_MINUTE = 60L * 1000L;

    static final long ONE_HOUR = 60 * 60 * 1000;

    /**
     * Key is the URL and value its download task; all access synchronizes on the map itself, and
     * presence means a download is queued or running.
     */
    private static final LinkedHashMap<String, Callable<Boolean>> queueMap = new LinkedHashMap<>();
    String LOG_TAG = UrlCachePresenter.class.getSimpleName();
    private long mCacheTime;
    /**
     * When non-empty, appended after "?" to each download URL; cache file names ignore it.
     */
    private String mPostData;
    private File mRootDir = null;
    private String mRootPath = null;

    /**
     * cacheTime becomes the max age of each cache entry; a missing directory is created, and the
     * mkdirs result is ignored.
     */
    public UrlCachePresenter(String dirPath, long cacheTime) {
        this.mCacheTime = cacheTime;
        this.mRootDir = new File(dirPath);
        this.mRootPath = dirPath;
        if (!mRootDir.exists()) {
            mRootDir.mkdirs();
        }
    }

    /**
     * Deletes only the regular files directly in the cache directory, then the directory itself.
     * The success broadcast goes out even when the directory did not exist.
     */
    public static void deleteCache() {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                File h5Cache = new File(FileManager.getInstance().getH5CacheDir());
                if (h5Cache.exists()) {
                    File[] files = h5Cache.listFiles();
                    for (File f : files) {
                        if (f.isFile()) f.delete();
                    }
                    h5Cache.delete();
                }
                Intent intent = new Intent(".DELETE_URL_CACHE_SUCCESS");
                LocalBroadcastManager.getInstance(IPCamApplication.getContext()).sendBroadcast(intent);
                return null;
            }
        }.execute();
    }

    /**
     * Any status other than 200 returns false before any file is written. On an exception the URL
     * leaves the queue, the final and temp files are deleted and false is returned. A close
     * failure in finally propagates as IOException.
     */
    private boolean downloadAndStore(String url, CacheEntry entry) throws IOException {
        InputStream input = null;
        FileOutputStream buffer = null;
        try {
            String requestUrl = url;
            if (!TextUtils.isEmpty(mPostData)) {
                requestUrl = url + "?" + mPostData;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.addRequestProperty("Accept", "*/*");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                return false;

            input = connection.getInputStream();

            String fileName = this.mRootPath + File.separator + entry.fileName + ".temp";
            entry.mimeType = connection.getContentType();

            File tempFile = new File(fileName);
            buffer = new FileOutputStream(tempFile);

            byte[] temp = new byte[1024];
            int lenght;
            // Copies in 1 KB chunks until read returns 0 or -1.
            while ((lenght = input.read(temp)) > 0) {
                buffer.write(temp, 0, lenght);
            }
            buffer.flush();
            // The complete file only gets the name load checks after the full copy, so a partly
            // written file is never served. A failed rename is only logged, and true is still
            // returned.
            if (!tempFile.renameTo(new File(fileName.replace(".temp", "")))) {
                Log.w(LOG_TAG, "rename file failed, " + fileName);
            }
            return true;
        } catch (Exception e) {
            synchronized (queueMap) {
                queueMap.remove(url);
            }
            File f = new File(this.mRootPath + File.separator + entry.fileName);
            if (f.exists()) {
                f.delete();
            }
            File tmp = new File(this.mRootPath + File.separator + entry.fileName + ".temp");
            if (tmp.exists()) {
                tmp.delete();
            }
            Log.e(LOG_TAG, "", e);
        } finally {
            if (input != null)
                input.close();
            if (buffer != null)
                buffer.close();
        }
        return false;
    }

    private String getResourcesFileName(String path) {
        // Adding the locale gives each language its own cached copy of the same URL.
        return EncryptUtils.encryptMD5ToString(path + LanguageManager.getInstance().getCurrentLocale());
    }

    public boolean hasCache(String url) {
        String fileName = getResourcesFileName(url);
        File cachedFile = new File(this.mRootPath + File.separator + fileName);
        // Checks existence only; the file's age is ignored.
        return cachedFile.exists();
    }

    public WebResourceResponse load(final String url) {
        try {
            // Skips URLs whose final segment has no dot, unless the path has /rn/ or
            // /doorbellSetting/. For example, ".../page/index" returns null and ".../app.js"
            // continues; a URL with no dot has index -1 and is skipped too.
            if (url.lastIndexOf(".") < url.lastIndexOf("/")
                    && !url.contains("/rn/") && !url.contains("/doorbellSetting/"))
                return null;
            String fileName = getResourcesFileName(url);
            if (TextUtils.isEmpty(fileName))
                return null;
            // MIME type comes from the suffix and defaults to text/html; for example ".css" gives
            // text/css and ".svg" stays text/html.
            String mimeType = "text/html";
            if (url.endsWith(".png")) {
                mimeType = "image/png";
            } else if (url.endsWith(".gif")) {
                mimeType = "image/gif";
            } else if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                mimeType = "image/jpeg";
            } else if (url.endsWith(".js")) {
                mimeType = "application/x-javascript";
            } else if (url.endsWith(".css")) {
                mimeType = "text/css";
            } else if (url.endsWith(".ttf")) {
                mimeType = "application/octet-stream";
            }
            final CacheEntry cacheEntry = new CacheEntry(url, fileName, mimeType, "UTF-8", mCacheTime);
            final File cachedFile = new File(this.mRootPath + File.separator + cacheEntry.fileName);
            Logger2.a(LOG_TAG, "cachedFile is " + cachedFile);
            if (cachedFile.exists()) {
                // A file that exists while its URL is still queued belongs to a download in
                // progress, so null is returned rather than the file.
                synchronized (queueMap) {
                    if (queueMap.containsKey(url)) {
                        return null;
                    }
                }
                // expired cache files are deleted and loaded again
                if (System.currentTimeMillis() - cachedFile.lastModified() > cacheEntry.maxAgeMillis) {
                    cachedFile.delete();
                    Logger2.a(LOG_TAG, "Deleting from cache: " + url);
                    // With the file gone, the recursive call takes the download branch.
                    return load(url);
                } else {
                    Logger2.a(LOG_TAG, url + " ### cache file : " + cachedFile.getAbsolutePath());
                    InputStream bIS = new FileInputStream(cachedFile);
                    return new WebResourceResponse(cacheEntry.mimeType, cacheEntry.encoding, bIS);
                }
            } else {
                // On failure it removes any cached file and the queue entry, so a later load can
                // try again.
                final Callable<Boolean> task = () -> {
                    boolean result = downloadAndStoreQuietly(this, url, cacheEntry);
                    if (!result) {
                        Logger2.a(LOG_TAG, "load fail to Deleting cache file: " + url);
                        if (cachedFile.exists()) {
                            cachedFile.delete();
                        }
                        synchronized (queueMap) {
                            getQueueMap().remove(url);
                        }
                    }
                    return result;
                };
                // Check and insert happen in one synchronized block, so concurrent loads of the
                // same URL schedule only one download.
                synchronized (queueMap) {
                    if (queueMap.containsKey(url)) {
                        return null;
                    }
                    queueMap.put(url, task);
                }
                TaskExecutor.getInstance().execute(() -> {
                    try {
                        task.call();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "", e);
                    }
                    Logger2.a(LOG_TAG, "remove " + url);
                    // The entry is removed whatever the result, so later loads can serve the new
                    // file or retry.
                    synchronized (queueMap) {
                        queueMap.remove(url);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure here, including opening the cached file, makes load return null.
            Log.d(LOG_TAG, "Error reading file over network: ", e);
        }
        return null;
    }

    public void setPostData(String postData) {
        // Only downloads started after this call use the new value.
        this.mPostData = postData;
    }

    static boolean downloadAndStoreQuietly(UrlCachePresenter wrapper, String url, CacheEntry entry) throws IOException {
        return wrapper.downloadAndStore(url, entry);
    }

    /**
     * Returns the shared map itself, raw-typed; callers must synchronize on it as the other users
     * do.
     */
    static LinkedHashMap getQueueMap() {
        return queueMap;
    }
}
