package io.flutter.plugins.googlemobileads;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Stand-in for the google_mobile_ads plugin (ad service, plain stand-in): native ad factory ids per engine. */
public final class GoogleMobileAdsPlugin {
    public static final Map<FlutterEngine, Set<String>> NATIVE_AD_FACTORIES = new WeakHashMap<>();

    private GoogleMobileAdsPlugin() {
    }

    public static void unregisterNativeAdFactory(FlutterEngine engine, String factoryId) {
        NATIVE_AD_FACTORIES.getOrDefault(engine, new HashSet<>()).remove(factoryId);
    }
}
