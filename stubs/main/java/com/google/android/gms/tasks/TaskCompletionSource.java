package com.google.android.gms.tasks;

/** Stand-in for play-services-tasks' TaskCompletionSource: the producer side of one Task. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    public Task<TResult> getTask() {
        return task;
    }
}
