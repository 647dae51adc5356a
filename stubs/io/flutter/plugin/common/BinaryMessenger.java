// Stand-in for the Flutter engine, a host program that no registry serves. Calls pass as objects.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Flutter's BinaryMessenger is an interface carrying encoded ByteBuffer messages, not a class
 * holding handlers.
 */
public class BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Dart's side: receives the channel's name and each call that Java makes on it. */
    private final BiConsumer<String, MethodCall> dart;

    public BinaryMessenger(BiConsumer<String, MethodCall> dart) {
        this.dart = dart;
    }

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void invokeOnDart(String channel, MethodCall call) {
        dart.accept(channel, call);
    }

    /** A call from Dart: the channel's handler answers through result, or notImplemented when none is set. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
