package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Flutter's BinaryMessenger (host, plain stand-in): the native end of the channels.
 * It keeps each channel's handler, through which the Dart side calls in, and each call native
 * code sends to Dart.
 */
public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sentToDart = new CopyOnWriteArrayList<>();
}
