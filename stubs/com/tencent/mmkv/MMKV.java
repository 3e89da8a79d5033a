// Stand-in for Tencent's MMKV (the served AAR loads a native library built for Android devices
// only): initialize makes the store's root folder under the app's files and returns its path;
// this stand-in writes no log, so the level asks for nothing.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;

public class MMKV {
    public static String initialize(Context context, MMKVLogLevel level) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
