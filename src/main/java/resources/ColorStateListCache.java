package resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import inflater.ColorStateListInflater;

import java.util.WeakHashMap;

import androidx.core.content.ContextCompat;

import drawables.DrawableManager;

@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();
    /**
     * Weak keys let a Context's entries be dropped once that Context is no longer reachable. Every
     * access goes through sColorStateCacheLock.
     */
    public static final WeakHashMap<Context, SparseArray<CacheEntry>> sColorStateCaches
            = new WeakHashMap<>(0);
    public static final Object sColorStateCacheLock = new Object();

    /**
     * Returns the drawable for the given resource ID.
     *
     * @param context Context to use.
     * @param resId Resource ID to look up.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return DrawableManager.get().getDrawable(context, resId);
    }

    /**
     * Loads a ColorStateList from a resource ID from cache or by inflating it.
     *
     * @param context Context to use for configuration.
     * @param resId Resource ID.
     */
    public static ColorStateList loadColorStateList(Context context, int resId) {
        // From API 23 the framework resolves and caches the list itself, so the cache below is
        // used only on older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }

        final ColorStateList csl = getCached(context, resId);
        if (csl != null) {
            // If we have a cached ColorStateList, return it
            return csl;
        }

        final ColorStateList inflated = inflateColorStateList(context, resId);
        if (inflated != null) {
            // If we could inflate and parse the ColorStateList, cache it, then return it
            addToCache(context, resId, inflated);
            return inflated;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static void addToCache(Context context, int resId, ColorStateList colorStateList) {
        synchronized (sColorStateCacheLock) {
            SparseArray<CacheEntry> entries = sColorStateCaches.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                sColorStateCaches.put(context, entries);
            }
            // append is fast when resId is larger than every stored key and otherwise acts like
            // put, so a duplicate resId replaces the older entry.
            entries.append(resId,
                    new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList getCached(Context context, int resId) {
        synchronized (sColorStateCacheLock) {
            final SparseArray<CacheEntry> entries = sColorStateCaches.get(context);
            if (entries != null && entries.size() > 0) {
                final CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // Check that the configuration of the current Resources matches the
                    // cached Configuration
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // The configuration doesn't match, so remove it from the cache
                        entries.remove(resId);
                    }
                }
            }
        }
        return null;
    }

    /**
     * One TypedValue per thread avoids an allocation per lookup. Each isColorResource call
     * overwrites it, so its contents must not be kept across calls.
     */
    public static TypedValue getTypedValue() {
        TypedValue tv = TYPED_VALUE_CACHE.get();
        if (tv == null) {
            tv = new TypedValue();
            TYPED_VALUE_CACHE.set(tv);
        }
        return tv;
    }

    public static ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color returns null, which sends loadColorStateList on to ContextCompat.
        if (isColorResource(context, resId)) {
            // The resource is a color, so we can just return null
            return null;
        }
        final Resources r = context.getResources();
        final XmlResourceParser parser = r.getXml(resId);
        try {
            return ColorStateListInflater.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    public static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();

        // Resolve the resource to see whether it is a plain color value
        r.getValue(resId, value, true);

        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    public static class CacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public CacheEntry(ColorStateList csl, Configuration config) {
            colorStateList = csl;
            configuration = config;
        }
    }
}
