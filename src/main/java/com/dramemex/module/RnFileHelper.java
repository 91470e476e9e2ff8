package com.dramemex.module;

import android.os.Environment;

public class RnFileHelper {

    /**
     * The package's own cache folder on external storage, which needs no storage permission, with
     * the downloaded APKs under apk/.
     */
    public static String getDownloadApkCachePath(String packageName) {
        // For package "a.b" this gives <external root>/Android/data/a.b/cache/apk/. The trailing
        // slash lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/" + packageName + "/cache/apk/";
    }
}
