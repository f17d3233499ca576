/*
 * Stores location and trip-event rows in a single SQLite table, location_history, through one
 * lazily created helper, with static methods that take a shared lock before opening the database.
 * recordTrip builds END and START rows and passes them to insertValues. loadUnprocessed reads rows
 * still flagged "N" in timestamp order and can flag them "I" through markProcessed. deleteByIds
 * and deleteOlderThan remove rows. Queries select columns in LocationColumns order, which toRowMap
 * reads by position. hasTable, createTable and dropTable manage the table directly, apart from the
 * helper's version-based create and upgrade.
 */
package app.location.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationDatabase extends SQLiteOpenHelper {
    public static final String TAG = LocationDatabase.class.getName();

    /**
     * Each method here that opens the database synchronizes on this, so reads, writes and table
     * changes from different threads run one at a time.
     */
    public static final Object LOCK = new Object();
    public static LocationDatabase INSTANCE;

    /**
     * Creates the shared helper on first call under LOCK, so concurrent first calls still build
     * only one instance.
     */
    public static LocationDatabase getInstance(Context context) {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new LocationDatabase(context);
            }
        }
        return INSTANCE;
    }

    public LocationDatabase(Context context) {
        super(context, "LocationData.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // createTable repeats this schema, so a column change must be made in both places and in
        // LocationColumns.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS location_history (X TEXT,Y TEXT,SPEED TEXT,ALTITUDE TEXT,ACTIVITY_TYPE TEXT,PROCESSED TEXT,TRIP TEXT," +
                "DEVICE_STATUS TEXT,BEARING TEXT, TIMESTAMP INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version bump discards all stored rows rather than migrating them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS location_history;");
        onCreate(sqLiteDatabase);
    }

    // When endPrevious is set, an END row for the previous activity is written before the new START row.
    public static void recordTrip(String activity, String prevActivity, Location location, boolean endPrevious, Context context) {
        List<ContentValues> values = new ArrayList<>();
        if (endPrevious) {
            ContentValues dropValues = new ContentValues();
            dropValues.put("X", "0");
            dropValues.put("Y", "0");
            dropValues.put("ACTIVITY_TYPE", prevActivity);
            dropValues.put("ALTITUDE", 0);
            dropValues.put("SPEED", 0);
            dropValues.put("PROCESSED", "N");
            dropValues.put("TRIP", "END");
            dropValues.put("BEARING", "0");
            dropValues.put("DEVICE_STATUS", "");
            // The END row gets the current time so that it sorts before the START row written
            // below.
            dropValues.put("TIMESTAMP", System.currentTimeMillis());
            values.add(dropValues);
        }
        ContentValues locationValues = new ContentValues();
        // Without a location the START row stores "0" for both coordinates, like an END row.
        if (location != null) {
            locationValues.put("X", location.getLatitude());
            locationValues.put("Y", location.getLongitude());
        } else {
            locationValues.put("X", "0");
            locationValues.put("Y", "0");
        }
        locationValues.put("ACTIVITY_TYPE", activity);
        locationValues.put("ALTITUDE", 0);
        locationValues.put("SPEED", 0);
        locationValues.put("PROCESSED", "N");
        locationValues.put("TRIP", "START");
        locationValues.put("BEARING", "0");
        // Adding 1 makes START strictly later than END even within the same millisecond: END at
        // 1000 gives START 1001, so loadUnprocessed's TIMESTAMP ASC order returns END first.
        locationValues.put("TIMESTAMP", System.currentTimeMillis() + 1);
        locationValues.put("DEVICE_STATUS", "");
        values.add(locationValues);
        insertValues(values, context);
    }

    /**
     * The indexes assume the cursor columns follow LocationColumns.columns, with rowid at index 0
     * and TIMESTAMP at index 10.
     */
    public static Map<String, String> toRowMap(Cursor cursor) {
        Map<String, String> row = new HashMap<>();
        row.put("rowid", cursor.getString(0));
        row.put("X", cursor.getString(1));
        row.put("Y", cursor.getString(2));
        row.put("SPEED", cursor.getString(3));
        row.put("ALTITUDE", cursor.getString(4));
        row.put("ACTIVITY_TYPE", cursor.getString(5));
        row.put("PROCESSED", cursor.getString(6));
        row.put("TRIP", cursor.getString(7));
        row.put("DEVICE_STATUS", cursor.getString(8));
        row.put("BEARING", cursor.getString(9));
        row.put("TIMESTAMP", String.valueOf(cursor.getString(10)));
        return row;
    }

    public static boolean hasTable(Context context) {
        boolean hasTable = false;
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase();
                 Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name = ?;", new String[]{"location_history"})) {
                // Any row from sqlite_master means the table exists; a query error is logged and
                // the result stays false.
                if (cursor.moveToFirst()) {
                    hasTable = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
        }
        return hasTable;
    }

    public static void createTable(Context context) {
        // Returns early when the table already exists; the CREATE statement also uses IF NOT
        // EXISTS.
        if (hasTable(context)) {
            return;
        }
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                db.execSQL("CREATE TABLE IF NOT EXISTS location_history (X TEXT,Y TEXT,SPEED TEXT,ALTITUDE TEXT,ACTIVITY_TYPE TEXT,PROCESSED TEXT,TRIP TEXT," +
                        "DEVICE_STATUS TEXT,BEARING TEXT, TIMESTAMP INTEGER)");
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
        }
    }

    public static void dropTable(Context context) {
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                db.execSQL("DROP TABLE IF EXISTS location_history;");
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
        }
    }

    public static void deleteOlderThan(String tillTime, Context context) {
        // A null or empty cutoff deletes nothing.
        if (tillTime == null || tillTime.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                // The comparison is inclusive, so a row stamped exactly at tillTime is removed
                // too.
                db.execSQL(String.format("DELETE FROM %s WHERE %s <= ?;", "location_history", "TIMESTAMP"), new Object[]{tillTime});
            } catch (Exception e) {
                Log.d(TAG, "Error - ", e);
            }
        }
    }

    public static void deleteByIds(Set<String> rowIds, Context context) {
        // An empty set returns here, so no statement with an empty IN list is run.
        if (rowIds.isEmpty()) {
            return;
        }
        // The ids are joined into the SQL text: the set {"3", "7"} gives "rowid IN (3, 7)".
        String idsStr = TextUtils.join(", ", rowIds);
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                db.execSQL(String.format("DELETE FROM %s WHERE %s IN (%s);", "location_history", "rowid", idsStr));
            } catch (Exception e) {
                Log.d(TAG, "Error - ", e);
            }
        }
    }

    /**
     * When processed is true, the rows read are flagged "I" while LOCK is still held, so another
     * caller can't load the same rows between the read and the update.
     */
    public static Map<String, Map<String, String>> loadUnprocessed(int limit, Context context, boolean processed) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        synchronized (LOCK) {
            String where = "PROCESSED=?";
            String[] whereArgs = new String[]{"N"};
            try (SQLiteDatabase db = getInstance(context).getReadableDatabase();
                 Cursor cursor = db.query("location_history", LocationColumns.columns, where, whereArgs, null, null, "TIMESTAMP ASC")) {
                while (cursor.moveToNext()) {
                    Map<String, String> row = toRowMap(cursor);
                    // The LinkedHashMap keeps the oldest-first order of the query, keyed by rowid.
                    rows.put(cursor.getString(0), row);
                    // The size check runs after a row is added, so a limit of 0 or less still
                    // returns one row when any exist.
                    if (rows.size() >= limit) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Error - ", e);
            }
            if (!rows.isEmpty() && processed) {
                // markProcessed locks LOCK again; Java monitors are reentrant, so the same thread
                // can enter it.
                markProcessed(rows.keySet(), context, "I");
            }
        }
        return rows;
    }

    public static void markProcessed(Set<String> rowIds, Context context, String value) {
        String idsStr = TextUtils.join(", ", rowIds);
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                // Only the new flag value is a bound parameter; the row ids are part of the SQL
                // text.
                db.execSQL(String.format("UPDATE %s set %s = ? WHERE %s IN (%s);", "location_history", "PROCESSED", "rowid", idsStr), new Object[]{value});
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
        }
    }

    public static void insertValues(List<ContentValues> locationValues, Context context) {
        synchronized (LOCK) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                for (ContentValues locationValue : locationValues) {
                    // Rows are inserted one at a time in list order, so recordTrip's END row gets
                    // the lower rowid.
                    db.insert("location_history", null, locationValue);
                }
            } catch (Exception e) {
                Log.d(TAG, "Error - ", e);
            }
        }
    }

}
