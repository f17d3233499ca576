package com.google.android.gms.tasks;

/** Stand-in for play-services-tasks' Continuation: maps a completed task to a new result. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
