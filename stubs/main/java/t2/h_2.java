package t2;

/** Stand-in for WorkManager's ExistingWorkPolicy. */
public enum h_2 {
    REPLACE
}
