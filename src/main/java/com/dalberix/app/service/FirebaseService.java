/*
 * Handles push messages and tokens. A message carrying fbSenderToken becomes one network-bound
 * WorkManager job for FirebaseWorker, with the whole message data as its input; new tokens are
 * saved in SessionPrefs; sendLocationUpdate builds and posts the reply.
 */
package com.dalberix.app.service;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dalberix.app.service.job.FirebaseWorker;
import com.dalberix.app.service.job.SyncDataWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.support.SessionPrefs;
import ssl.SslClient;

import org.json.JSONObject;

/**
 * Receives push messages. A member asking for this device's location sends its own token as
 * fbSenderToken; FirebaseWorker then answers it through sendLocationUpdate.
 */
public class FirebaseService extends FirebaseMessagingService {
    public static final String TAG = FirebaseService.class.getName();
    public static final String FCM_SEND_URL = "https://fcm.googleapis.com/fcm/send";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String senderToken = message.getData().get("fbSenderToken");
        // Messages without a sender token are dropped without any work.
        if (senderToken == null) {
            return;
        }
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(new Data(message.getData()))
                .build();
        // The unique name is per sender and REPLACE swaps a still-pending job, so repeated asks
        // from one sender before it runs leave one reply; different senders each get their own
        // job.
        WorkManager.getInstance(this).enqueueUniqueWork("DALBERIX_FIREBASE_WORK_" + senderToken, ExistingWorkPolicy.REPLACE, work);
    }

    @Override
    public void onNewToken(String token) {
        SessionPrefs.getPreferences(this).edit().putString(SessionPrefs.KEY_FIREBASE_TOKEN, token).apply();
    }

    /**
     * Reports the saved location with the "6" auth request, which renews the fbAPIKey, then sends
     * it to the member behind senderToken as one message, authorised by that key.
     */
    public static void sendLocationUpdate(Context context, String senderToken) {
        try {
            // Runs first so the key read below is the one this auth renewed.
            SyncDataWorker.sendInitialAuth(context);
            SslClient sslClient = new SslClient();
            if (!sslClient.initialize(context)) {
                // A failed initialize sends nothing and reports no error.
                return;
            }
            sslClient.token = SessionPrefs.getPreferences(context).getString(SessionPrefs.KEY_FB_API_KEY, "");
            JSONObject data = new JSONObject().put("userId", SessionPrefs.getUserId(context));
            Location location = SessionPrefs.getSavedLocation(context);
            // Without a saved fix the message carries only userId; x is latitude, y longitude.
            if (location != null) {
                data.put("x", location.getLatitude()).put("y", location.getLongitude());
            }
            // The body is {"to": senderToken, "data": {userId, x, y}}.
            sslClient.postJson(FCM_SEND_URL, new JSONObject().put("to", senderToken).put("data", data).toString());
        } catch (Exception e) {
            Log.e(TAG, "Error - ", e);
            // Every failure ends here: it is logged and its message goes to handleUnauthorised,
            // never rethrown to the worker.
            SessionPrefs.handleUnauthorised(e.getMessage(), context);
        }
    }
}
