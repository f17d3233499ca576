package io.flutter.plugin.common;

/** Stand-in for Flutter's MethodChannel (host, plain stand-in): one named channel of a messenger. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /** Sends a call to Dart; the stand-in has no Dart side to answer it. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.sentToDart.add(new MethodCall(method, arguments));
    }

    public interface Result {
        void success(Object result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
