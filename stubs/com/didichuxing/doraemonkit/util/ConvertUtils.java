// Stand-in for DoKit's util ConvertUtils (see Utils in this folder): a byte count in the largest
// fitting unit, e.g. 1536 with precision 2 gives "1.50KB".
package com.didichuxing.doraemonkit.util;

import java.util.Locale;

public final class ConvertUtils {
    public static String byte2FitMemorySize(long byteSize, int precision) {
        String format = "%." + precision + "f";
        if (byteSize < 1024L) return String.format(Locale.getDefault(), format + "B", (double) byteSize);
        if (byteSize < 1024L * 1024) return String.format(Locale.getDefault(), format + "KB", byteSize / 1024d);
        if (byteSize < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), format + "MB", byteSize / (1024d * 1024));
        return String.format(Locale.getDefault(), format + "GB", byteSize / (1024d * 1024 * 1024));
    }
}
