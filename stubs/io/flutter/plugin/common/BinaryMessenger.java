// Stand-in for Flutter's messenger: handlers by channel name, and a call delivered to the handler
// of its channel with its Result; no codec, no bytes (see FlutterEngine in stubs/).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
