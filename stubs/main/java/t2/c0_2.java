package t2;

/** Stand-in for WorkManager's WorkInfo: the state of one work. */
public final class c0_2 {
    private final c_2 state;

    c0_2(c_2 state) {
        this.state = state;
    }

    public c_2 a() {
        return state;
    }

    public enum c_2 {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED;

        boolean isFinished() {
            return this == SUCCEEDED || this == FAILED || this == CANCELLED;
        }
    }
}
