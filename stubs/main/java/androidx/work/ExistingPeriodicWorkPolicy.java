package androidx.work;

/** Stand-in for WorkManager's ExistingPeriodicWorkPolicy. */
public enum ExistingPeriodicWorkPolicy {
    KEEP
}
