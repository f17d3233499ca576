package t2;

/** Stand-in for WorkManager's ExistingPeriodicWorkPolicy. */
public enum g_2 {
    KEEP
}
