// Stand-in for Flutter's PlatformView: an Android view that Flutter would embed.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
