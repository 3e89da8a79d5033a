// Stand-in for DoKit's util LogUtils (see Utils in this folder): info and error lines over
// android.util.Log.
package com.didichuxing.doraemonkit.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(Object... contents) {
        Log.i(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    private static String join(Object[] contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) sb.append(sb.length() == 0 ? "" : " ").append(o);
        return sb.toString();
    }
}
