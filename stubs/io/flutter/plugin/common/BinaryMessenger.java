// Stand-in for Flutter's embedding (not served by any registry here): the link between the
// method channels and the Dart side.
package io.flutter.plugin.common;

/**
 * Flutter's messenger exchanges encoded byte buffers instead.
 */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments);
}
