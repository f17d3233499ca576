package androidx.work;

import android.content.Context;

/** Stand-in for WorkManager's ListenableWorker: a unit of work built by the scheduler for each run. */
public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context context, WorkerParameters workerParams) {
        this.context = context;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public final Data getInputData() {
        return workerParams.inputData;
    }

    /** The outcome of a run. */
    public static final class Result {
        public final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public static Result failure() {
            return new Result(false);
        }

        public static Result success() {
            return new Result(true);
        }
    }
}
