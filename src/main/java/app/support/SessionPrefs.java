package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import com.dalberix.app.service.job.SyncDataWorker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's session and the values the app keeps between runs. */
public final class SessionPrefs {
    public static final String KEY_FB_API_KEY = "fbAPIKey";
    public static final String KEY_FIREBASE_TOKEN = "firebaseToken";
    public static final String KEY_ON_FOOT_DISTANCE = "onFootDistance";
    public static final String KEY_ON_VEHICLE_DISTANCE = "onVehicleDistance";
    public static final String KEY_ALWAYS_ON = "alwaysOnService";
    /** The "4" auth request goes out at most once in this time. */
    public static final long SYNC_INTERVAL_MILLIS = 30L * 60L * 1000L;

    private SessionPrefs() {
    }

    /** The session's own preferences; clearPreferences empties them. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void saveUserId(String userId, Context context) {
        getPreferences(context).edit().putString("userId", userId).apply();
    }

    public static String getUserId(Context context) {
        return getPreferences(context).getString("userId", "");
    }

    public static void saveToken(String token, Context context) {
        getPreferences(context).edit().putString("token", token).apply();
    }

    public static String getToken(Context context) {
        return getPreferences(context).getString("token", "");
    }

    /** Signed in means both a user id and a token are saved. */
    public static boolean isSignedIn(Context context) {
        return !getUserId(context).isEmpty() && !getToken(context).isEmpty();
    }

    public static void putUserInfo(JSONObject json, Context context) throws JSONException {
        json.put("userId", getUserId(context));
        json.put("token", getToken(context));
    }

    public static void startSyncIfSignedIn(Context context) {
        if (isSignedIn(context)) {
            SyncDataWorker.scheduleSyncWork(context);
        }
    }

    public static void resetSync(Context context) {
        SyncDataWorker.cancelSyncWork(context);
    }

    /** True when no sync ran yet or in the last SYNC_INTERVAL_MILLIS; the time of this one is then kept. */
    public static boolean shouldSyncNow(Context context) {
        long now = System.currentTimeMillis();
        long last = getPreferences(context).getLong("lastSyncTime", -1L);
        if (last != -1L && now - last < SYNC_INTERVAL_MILLIS) {
            return false;
        }
        getPreferences(context).edit().putLong("lastSyncTime", now).apply();
        return true;
    }

    /**
     * The server refuses a token with an error body whose message is INVALID_TOKEN. Then the user is
     * signed out and the sync stops, and this returns true.
     */
    public static boolean handleUnauthorised(String message, Context context) {
        try {
            if (message == null || !"INVALID_TOKEN".equalsIgnoreCase(new JSONObject(message).optString("message"))) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        getPreferences(context).edit().remove("userId").remove("token").apply();
        resetSync(context);
        return true;
    }

    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static void deleteFirebaseInstance() {
        FirebaseMessaging.getInstance().deleteToken();
    }

    /**
     * The saved push token, or "" while there is none; a missing one is then asked for and saved
     * when it arrives, with the activity's lifetime when one is given.
     */
    public static String getFirebaseUserToken(Activity activity, Context context) {
        String token = getPreferences(context).getString(KEY_FIREBASE_TOKEN, "");
        if (token.isEmpty()) {
            Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
            OnSuccessListener<String> save = newToken ->
                    getPreferences(context).edit().putString(KEY_FIREBASE_TOKEN, newToken).apply();
            if (activity != null) {
                tokenTask.addOnSuccessListener(activity, save);
            } else {
                tokenTask.addOnSuccessListener(save);
            }
        }
        return token;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void saveUserHash(String fbApiKey, Context context) {
        getPreferences(context).edit().putString(KEY_FB_API_KEY, fbApiKey).apply();
    }

    public static void saveLocation(Location location, Context context) {
        getPreferences(context).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .apply();
    }

    /** The last saved fix, or null when none was saved. */
    public static Location getSavedLocation(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (!preferences.contains("latitude")) {
            return null;
        }
        Location location = new Location("saved");
        location.setLatitude(Double.parseDouble(preferences.getString("latitude", "0")));
        location.setLongitude(Double.parseDouble(preferences.getString("longitude", "0")));
        return location;
    }

    public static void saveOnFootDistance(String meters, Context context) {
        getPreferences(context).edit().putString(KEY_ON_FOOT_DISTANCE, meters).apply();
    }

    public static void saveOnVehicleDistance(String meters, Context context) {
        getPreferences(context).edit().putString(KEY_ON_VEHICLE_DISTANCE, meters).apply();
    }

    public static void saveNotificationTapInfo(String tapInfo, Context context) {
        getPreferences(context).edit().putString("notificationTapInfo", tapInfo).apply();
    }

    public static String getNotificationTapInfo(Context context) {
        return getPreferences(context).getString("notificationTapInfo", "");
    }

    public static void saveLocalNotificationConfigTime(Context context) {
        getPreferences(context).edit().putLong("localNotificationConfigTime", System.currentTimeMillis()).apply();
    }

    public static long getLocalNotificationConfigTime(Context context) {
        return getPreferences(context).getLong("localNotificationConfigTime", 0L);
    }

    /** Set while the always-on service is meant to run. */
    public static boolean shouldRunAlwaysOnService(Context context) {
        return getPreferences(context).getBoolean(KEY_ALWAYS_ON, false);
    }
}
