// Stand-in for Flutter's platform-view controller: it keeps the factories by view type, where the
// engine would look them up to create the views that Dart asks for.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public static class PlatformViewRegistry {
        private final Map<String, PlatformViewFactory> factories = new HashMap<>();

        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) return false;
            factories.put(viewTypeId, factory);
            return true;
        }

        public PlatformViewFactory getFactory(String viewTypeId) {
            return factories.get(viewTypeId);
        }
    }
}
