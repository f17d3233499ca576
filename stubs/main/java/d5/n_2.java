package d5;

import java.util.Objects;

/** Stand-in for play-services-basement's Objects helper: null-safe equality. */
public final class n_2 {
    private n_2() {
    }

    public static boolean a(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
