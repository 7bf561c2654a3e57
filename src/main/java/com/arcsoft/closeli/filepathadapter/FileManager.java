package com.arcsoft.closeli.filepathadapter;

import com.arcsoft.closeli.IPCamApplication;

import java.io.File;

/** Where the app keeps its files: the folders under its own storage, made on first use. */
public class FileManager {
    private static final FileManager INSTANCE = new FileManager();

    private FileManager() {
    }

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the app saves pictures and videos through the media store (scoped storage, Android 10
     * and later), which needs no storage permission.
     */
    public static boolean isFVMode() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

    /** Puts a video the app saved into the phone's media store (its Movies), so the gallery shows it. */
    public static void saveVideo2MediaStore(String path) {
        File file = new File(path);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        android.content.ContentResolver resolver = IPCamApplication.getContext().getContentResolver();
        android.net.Uri uri = resolver.insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
            java.nio.file.Files.copy(file.toPath(), out);
        } catch (java.io.IOException | NullPointerException e) {
            resolver.delete(uri, null, null);
        }
    }

    /** The app's cache folder (the external one when there is one), as a path. */
    public String getCacheDir() {
        File dir = IPCamApplication.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = IPCamApplication.getContext().getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder of the downloaded React Native bundles (a folder per bundle type), as a path ending in a separator. */
    public String getRNBundleDir() {
        File dir = new File(IPCamApplication.getContext().getFilesDir(), "rnbundle");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The folder of the cached web resources (UrlCachePresenter), as a path; made on first use. */
    public String getH5CacheDir() {
        File dir = new File(getCacheDir(), "h5cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder of the PTZ presets' pictures, as a path ending in a separator; made on first use. */
    public String getPtzPicDir() {
        File dir = new File(IPCamApplication.getContext().getFilesDir(), "ptz");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
