package t2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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
public final class d0_2 {
    static final long CONSTRAINT_RETRY_MILLIS = 60000L;

    private static d0_2 instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Work> uniqueWork = new HashMap<>();
    private final List<Work> allWork = new ArrayList<>();

    private d0_2(Context context) {
        this.context = context;
    }

    /** The instance of the application that context belongs to. */
    public static synchronized d0_2 g(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new d0_2(application);
        }
        return instance;
    }

    public void f(String uniqueWorkName, h_2 policy, t_2 request) {
        enqueue(uniqueWorkName, policy == h_2.REPLACE, request);
    }

    public void d(String uniqueWorkName, g_2 policy, w_2 request) {
        enqueue(uniqueWorkName, policy != g_2.KEEP, request);
    }

    /** Cancels every unfinished work with the tag. */
    public synchronized void a(String tag) {
        for (Work work : allWork) {
            if (work.request.tags.contains(tag) && !work.state.isFinished()) {
                cancel(work);
            }
        }
    }

    public synchronized Future<List<c0_2>> h(String tag) {
        List<c0_2> infos = new ArrayList<>();
        for (Work work : allWork) {
            if (work.request.tags.contains(tag)) {
                infos.add(new c0_2(work.state));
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
        work.state = c0_2.c_2.CANCELLED;
        handler.removeCallbacksAndMessages(work);
    }

    private void schedule(Work work, long delayMillis) {
        handler.postAtTime(() -> run(work), work, SystemClock.uptimeMillis() + delayMillis);
    }

    private void run(Work work) {
        if (work.state != c0_2.c_2.ENQUEUED) {
            return;
        }
        if (work.request.constraints.networkType == r_2.CONNECTED && !isConnected()) {
            schedule(work, CONSTRAINT_RETRY_MILLIS);
            return;
        }
        work.state = c0_2.c_2.RUNNING;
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
            if (work.state == c0_2.c_2.CANCELLED) {
                return;
            }
            if (work.request.periodMillis > 0) {
                work.state = c0_2.c_2.ENQUEUED;
                schedule(work, work.request.periodMillis);
            } else {
                work.state = success ? c0_2.c_2.SUCCEEDED : c0_2.c_2.FAILED;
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
        volatile c0_2.c_2 state = c0_2.c_2.ENQUEUED;

        Work(WorkRequest request) {
            this.request = request;
        }
    }
}
