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
}
