package com.dalberix.app.service;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.work.Data;

import com.dalberix.app.service.job.FirebaseWorker;
import com.dalberix.app.service.job.SyncDataWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.support.SessionPrefs;
import ssl.SslClient;

import org.json.JSONObject;

import t2.d0_2;
import t2.d_2;
import t2.h_2;
import t2.r_2;
import t2.t_2;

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
        if (senderToken == null) {
            return;
        }
        t_2 work = new t_2.a_2(FirebaseWorker.class)
                .i(new d_2.a_2().b(r_2.CONNECTED).a())
                .setInputData(new Data(message.getData()))
                .b();
        d0_2.g(this).f("DALBERIX_FIREBASE_WORK_" + senderToken, h_2.REPLACE, work);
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
            SyncDataWorker.sendInitialAuth(context);
            SslClient sslClient = new SslClient();
            if (!sslClient.initialize(context)) {
                return;
            }
            sslClient.token = SessionPrefs.getPreferences(context).getString(SessionPrefs.KEY_FB_API_KEY, "");
            JSONObject data = new JSONObject().put("userId", SessionPrefs.getUserId(context));
            Location location = SessionPrefs.getSavedLocation(context);
            if (location != null) {
                data.put("x", location.getLatitude()).put("y", location.getLongitude());
            }
            sslClient.postJson(FCM_SEND_URL, new JSONObject().put("to", senderToken).put("data", data).toString());
        } catch (Exception e) {
            Log.e(TAG, "Error - ", e);
            SessionPrefs.handleUnauthorised(e.getMessage(), context);
        }
    }
}
