// Stand-in for DoKit's util Utils (io.github.didi.dokit:dokitx-util is served only as an AAR that
// needs androidx libraries no registry here serves): it keeps the application for the other utils.
package com.didichuxing.doraemonkit.util;

import android.app.Application;

public final class Utils {
    private static Application sApp;

    public static void init(Application app) {
        if (app != null) sApp = app;
    }

    /** The application given to init; before init, the process's application, as DoKit finds it. */
    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new NullPointerException("reflect failed.");
            }
        }
        return sApp;
    }
}
