package androidx.work;

/** Stand-in for WorkManager's ExistingWorkPolicy. */
public enum ExistingWorkPolicy {
    REPLACE
}
