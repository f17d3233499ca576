package app.location;

import com.google.android.gms.tasks.Continuation;

/** Turns a finished task into a Task of Void; a failure stays a failure. */
public final class VoidResultConverter {
    public static final Continuation<Object, Void> CONVERTER = task -> {
        task.getResult();
        return null;
    };

    private VoidResultConverter() {
    }
}
