// Stand-in for DoKit's util BatteryUtils (see Utils in this folder): whether an app is exempt from
// battery optimisations, as PowerManager tells.
package com.didichuxing.doraemonkit.util;

import android.content.Context;
import android.os.PowerManager;

public final class BatteryUtils {
    public static boolean isIgnoringBatteryOptimizations(String packageName) {
        PowerManager pm = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }
}
