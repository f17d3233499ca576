package androidx.work;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for WorkManager's Data: the input values of a work request. */
public final class Data {
    public static final Data EMPTY = new Data(new HashMap<>());

    private final Map<String, ?> values;

    public Data(Map<String, ?> values) {
        this.values = new HashMap<>(values);
    }

    /** The string under key, or null. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
