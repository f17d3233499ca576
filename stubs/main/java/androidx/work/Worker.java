package androidx.work;

import android.content.Context;

/** Stand-in for WorkManager's Worker: work done by one synchronous call. */
public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract ListenableWorker.Result doWork();
}
