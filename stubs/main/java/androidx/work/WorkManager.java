/*
 * Work runs on the main looper here rather than on WorkManager's background threads, and all state
 * is kept in memory only, so nothing survives a new process.
 */
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for WorkManager: keeps unique work by name and runs each work on the main looper once
 * its initial delay, and then each period, has passed on the Android clock. A work whose network
 * constraint is not met waits and is tried again a minute later.
 */
public final class WorkManager {
    static final long CONSTRAINT_RETRY_MILLIS = 60000L;

    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Work> uniqueWork = new HashMap<>();
    private final List<Work> allWork = new ArrayList<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    /** The instance of the application that context belongs to. */
    public static synchronized WorkManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new instance with no work is made whenever the application context changes, unlike
        // WorkManager, which keeps one instance for the process.
        if (instance == null || instance.context != application) {
            instance = new WorkManager(application);
        }
        return instance;
    }

    public void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        // Nothing is returned here, where WorkManager returns an Operation.
        enqueue(uniqueWorkName, policy == ExistingWorkPolicy.REPLACE, request);
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        enqueue(uniqueWorkName, policy != ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /** Cancels every unfinished work with the tag. */
    public synchronized void cancelAllWorkByTag(String tag) {
        for (Work work : allWork) {
            if (work.request.tags.contains(tag) && !work.state.isFinished()) {
                cancel(work);
            }
        }
    }

    public synchronized Future<List<WorkInfo>> getWorkInfosByTag(String tag) {
        List<WorkInfo> infos = new ArrayList<>();
        for (Work work : allWork) {
            if (work.request.tags.contains(tag)) {
                infos.add(new WorkInfo(work.state));
            }
        }
        return CompletableFuture.completedFuture(infos);
    }

    /** An unfinished work of the same name is replaced, or kept and the new one dropped. */
    private synchronized void enqueue(String uniqueWorkName, boolean replace, WorkRequest request) {
        Work existing = uniqueWork.get(uniqueWorkName);
        if (existing != null && !existing.state.isFinished()) {
            if (!replace) {
                return;
            }
            cancel(existing);
        }
        Work work = new Work(request);
        uniqueWork.put(uniqueWorkName, work);
        allWork.add(work);
        schedule(work, request.initialDelayMillis);
    }

    private void cancel(Work work) {
        work.state = WorkInfo.State.CANCELLED;
        handler.removeCallbacksAndMessages(work);
    }

    private void schedule(Work work, long delayMillis) {
        handler.postAtTime(() -> run(work), work, SystemClock.uptimeMillis() + delayMillis);
    }

    private void run(Work work) {
        if (work.state != WorkInfo.State.ENQUEUED) {
            return;
        }
        // An unmet network constraint is checked again after CONSTRAINT_RETRY_MILLIS, where
        // WorkManager waits for the network to come back.
        if (work.request.constraints.networkType == NetworkType.CONNECTED && !isConnected()) {
            schedule(work, CONSTRAINT_RETRY_MILLIS);
            return;
        }
        work.state = WorkInfo.State.RUNNING;
        boolean success;
        try {
            Worker worker = work.request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(work.request.inputData));
            ListenableWorker.Result result = worker.doWork();
            success = result != null && result.success;
        } catch (Exception e) {
            Log.e("WorkManager", "Work failed", e);
            success = false;
        }
        synchronized (this) {
            if (work.state == WorkInfo.State.CANCELLED) {
                return;
            }
            if (work.request.periodMillis > 0) {
                work.state = WorkInfo.State.ENQUEUED;
                schedule(work, work.request.periodMillis);
            } else {
                work.state = success ? WorkInfo.State.SUCCEEDED : WorkInfo.State.FAILED;
            }
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static final class Work {
        final WorkRequest request;
        volatile WorkInfo.State state = WorkInfo.State.ENQUEUED;

        Work(WorkRequest request) {
            this.request = request;
        }
    }
}
