// Stand-in for the ad SDK's full-screen draw ad view (ads are not rebuilt): an empty FrameLayout.
package com.zero.flutter_gromore_ads.view.draw_full;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import java.util.Map;

public class DrawFullView implements PlatformView {
    private final FrameLayout view;

    public DrawFullView(Activity activity, BinaryMessenger messenger, int viewId, Map<String, Object> params) {
        view = new FrameLayout(activity);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
    }
}
