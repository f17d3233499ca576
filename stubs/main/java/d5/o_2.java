package d5;

/** Stand-in for play-services-basement's Preconditions. */
public final class o_2 {
    private o_2() {
    }

    public static <T> T m(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
