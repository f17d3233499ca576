package androidx.work;

/** Stand-in for WorkManager's WorkerParameters: what a run of a worker is given. */
public final class WorkerParameters {
    final Data inputData;

    public WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
