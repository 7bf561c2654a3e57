// Stand-in for the cloud SDK's log-file helper (com.v2.clsdk.common.LogFileHelper), which no
// registry serves: the log files that the app keeps in its "log" folders (internal and external
// files), for the feedback to attach.
package com.v2.clsdk.common;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LogFileHelper {
    private static final LogFileHelper INSTANCE = new LogFileHelper();

    private LogFileHelper() {
    }

    public static LogFileHelper getInstance() {
        return INSTANCE;
    }

    /** The folder the app's log files are written to. */
    public File getLogDir(Context context) {
        return new File(context.getFilesDir(), "log");
    }

    /** Every file in the app's log folders, oldest first. */
    public List<File> getLogFiles(Context context) {
        List<File> files = new ArrayList<>();
        add(files, getLogDir(context));
        File external = context.getExternalFilesDir("log");
        if (external != null) {
            add(files, external);
        }
        files.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return files;
    }

    private static void add(List<File> files, File dir) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isFile()) {
                files.add(f);
            }
        }
    }
}
