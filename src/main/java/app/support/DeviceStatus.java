package app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;

import java.util.Locale;

/** The device's battery, storage and battery-optimisation state. */
public final class DeviceStatus {
    private DeviceStatus() {
    }

    /** Battery charge in percent. */
    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** Free space of the data partition in GB, with two decimals. */
    public static String getFreeSpaceGb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.format(Locale.US, "%.2f", stat.getAvailableBytes() / 1e9);
    }

    /** "0" when the app is exempt from battery optimisation, "1" when it is not. */
    public static String getBatteryOptStatus(Context context) {
        return isIgnoringBatteryOptimizations(context) ? "0" : "1";
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Opens the system screen that asks for the exemption; false when it could not be opened. */
    public static boolean requestIgnoreBatteryOptimizations(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
