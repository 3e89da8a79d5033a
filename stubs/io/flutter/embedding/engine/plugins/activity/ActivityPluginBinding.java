// Stand-in for Flutter's ActivityPluginBinding: the activity, and the engine's list of result
// listeners (see FlutterEngine in stubs/).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.List;

/**
 * A class here, an interface in Flutter; listeners join the engine's own list.
 */
public class ActivityPluginBinding {
    private final Activity activity;
    private final List<ActivityResultListener> resultListeners;

    public ActivityPluginBinding(Activity activity, List<ActivityResultListener> resultListeners) {
        this.activity = activity;
        this.resultListeners = resultListeners;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }
}
