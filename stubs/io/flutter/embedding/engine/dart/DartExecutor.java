// Stand-in for Flutter's embedding (not served by any registry here): the Dart side's messenger.
// It keeps each channel's handler, records what Java sends to Dart, and lets a caller play the
// Dart side by delivering a method call to a channel and reading the reply.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** One call that Java sent to Dart. */
    public static final class Sent {
        public final String channel;
        public final String method;
        public final Object arguments;

        Sent(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** A handler's reply: a success value, an error message, or not implemented. */
    public static final class Reply implements MethodChannel.Result {
        public boolean replied;
        public boolean notImplemented;
        public Object value;
        public String error;

        @Override
        public void success(Object result) {
            replied = true;
            value = result;
        }

        @Override
        public void notImplemented() {
            replied = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (error != null) return "error: " + error;
            if (notImplemented) return "not implemented";
            return replied ? "success: " + value : "no reply";
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        // The call is only recorded: nothing is delivered and no reply can come back, unlike
        // Flutter, where the Dart handler's result returns through a callback.
        sent.add(new Sent(channel, method, arguments));
    }

    /** Plays the Dart side: delivers the call to the channel's handler and returns its reply. */
    public Reply deliver(String channel, MethodCall call) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (Exception e) {
            // Any exception, checked or not, becomes only its message text; Flutter's channel
            // catches runtime exceptions and replies with an error code, the message and a stack
            // trace.
            reply.error = String.valueOf(e.getMessage());
        }
        return reply;
    }

    /** The calls sent to Dart since the last take, oldest first. */
    public List<Sent> takeSent() {
        List<Sent> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }
}
