/*
 * startSync and stopSync are its only controls; each start command just posts the sync
 * notification so the service runs in the foreground.
 */
package com.dalberix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dalberix.app.R;

import app.support.NotificationHelper;

/** Foreground service that keeps the process up while SyncDataWorker runs. */
public class SyncService extends Service {
    public static void startSync(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopSync(Context context) {
        context.stopService(new Intent(context, SyncService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification id 2 keeps it apart from the always-on service's id 1.
        startForeground(2, NotificationHelper.build(this, getString(R.string.app_name), getString(R.string.sync_text)));
        // If the system kills it, it is not recreated until startSync runs again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
