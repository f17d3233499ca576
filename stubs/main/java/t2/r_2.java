package t2;

/** Stand-in for WorkManager's NetworkType. */
public enum r_2 {
    CONNECTED
}
