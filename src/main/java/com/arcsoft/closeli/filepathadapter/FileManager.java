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
}
