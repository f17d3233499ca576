/*
 * Reads the string input fbSenderToken and, when it is present, passes it with the application
 * context to FirebaseService.sendLocationUpdate. A missing token skips the call, and both paths
 * report success.
 */
package com.dalberix.app.service.job;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dalberix.app.service.FirebaseService;

public class FirebaseWorker extends Worker {

    public FirebaseWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        String fbSenderToken = getInputData().getString("fbSenderToken");
        // With no token there is nothing to send, and success keeps WorkManager from retrying.
        if (fbSenderToken == null) {
            return ListenableWorker.Result.success();
        }
        FirebaseService.sendLocationUpdate(getApplicationContext(), fbSenderToken);

        return ListenableWorker.Result.success();
    }
}
