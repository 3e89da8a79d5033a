// Stand-in for DoKit's util ToastUtils (see Utils in this folder): a short toast of the
// application.
package com.didichuxing.doraemonkit.util;

import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
