/*
 * Keeps a SQLite table of places, each holding an ID, coordinates, a diameter, a transition state,
 * a notify flag and a group ID, all stored as text. Every public operation is static, fetches one
 * lazily created helper through getInstance, and runs under the single static lock, so database
 * work from different threads runs one call at a time. upsertPlaces is the sync path: it inserts
 * or updates each incoming place, then deletes rows whose ID was not in the batch. Errors are
 * logged and swallowed, so callers get empty or partial results rather than exceptions.
 */
package app.location.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes work on a table named places, which SQLite gives an implicit rowid that the
 * load methods use as their map key.
 */
public class PlaceDatabaseHelper extends SQLiteOpenHelper {
    public static String TAG = PlaceDatabaseHelper.class.getName();
    /**
     * One monitor guards every method; because Java monitors are reentrant, upsertPlaces can call
     * getPlaceById and deleteMissingPlaces while already holding it.
     */
    public static final Object lock = new Object();
    /**
     * Holds the helper built on the first getInstance call and reused after that.
     */
    public static PlaceDatabaseHelper instance;

    public PlaceDatabaseHelper(Context context){
        // Opens the file PlaceData.db at schema version 1 with the default cursor factory.
        super(context, "PlaceData.db", null, 1);
    }

    public static void updatePlaceStates(Map<String, Map<String, String>> places, Context context) {
        synchronized (PlaceDatabaseHelper.lock) {
            // The try block closes the database it opened when the loop ends or fails.
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                for (Map.Entry<String, Map<String, String>> place : places.entrySet()) {
                    // Values are bound as text; missing values are stored as "null"
                    db.execSQL
                            (String.format
                                    ("UPDATE %s set %s = ?, %s = ? WHERE %s = ?;",
                                            "places",
                                            "PLACE_TRANSITION",
                                            "NOTIFY",
                                            "ID"
                                    ),
                                    new Object[]{
                                            String.valueOf(place.getValue().get("PLACE_TRANSITION")),
                                            String.valueOf(place.getValue().get("NOTIFY")),
                                            String.valueOf(place.getKey())
                                    }
                            );
                }
            } catch(Exception e){
                // A failure stops the loop, so places after the failing one keep their old state.
                Log.e(TAG, "Error - ", e);
            }
        }
    }
    /**
     * Sets NOTIFY to newValue on every row whose rowid is in iDs, which are rowids and not the ID
     * column.
     */
    public static void updateNotify(Set<String> iDs, String newValue, Context context) {
        // Builds one placeholder per ID, for example three IDs give "?, ?, ?".
        String dbIDs = TextUtils.join(", ", Collections.nCopies(iDs.size(), "?"));
        List<Object> args = new ArrayList<>();
        // newValue must come first because it binds the SET placeholder; the IDs then fill the IN
        // list in order.
        args.add(String.valueOf(newValue));
        args.addAll(iDs);
        synchronized (PlaceDatabaseHelper.lock) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                db.execSQL
                        (String.format
                                ("UPDATE %s set %s = ? WHERE %s IN (%s);",
                                        "places",
                                        "NOTIFY",
                                        "rowid",
                                        dbIDs
                                ),
                                args.toArray());
            } catch(Exception e){
                Log.e(TAG, "Error - ", e);
            }
        }
    }
    /**
     * Returns the rowid of each place that was inserted or updated; db.insert returns -1 for a
     * failed insert, and a matched row lacking an ID or rowid adds nothing, so the list can be
     * shorter than the input.
     */
    public static List<Long> upsertPlaces(List<ContentValues> places, Context context) {
        List<Long> results = new ArrayList<>();
        List<String> placeIds = new ArrayList<>();
        synchronized (PlaceDatabaseHelper.lock) {
            try (SQLiteDatabase db = PlaceDatabaseHelper.getInstance(context).getWritableDatabase()) {
                String rowId;
                String dbId;
                long cursorValue;
                String tableName = "places";
                for (ContentValues place : places) {
                    // The ID is recorded before the lookup so the later delete keeps every row
                    // named in this batch.
                    placeIds.add(place.getAsString("ID"));
                    // An empty map means no row has this ID, so the place is inserted.
                    Map<String, String> ergebnis = getPlaceById(place.getAsString("ID"), db);
                    if (ergebnis.isEmpty()) {
                        cursorValue = db.insert(tableName, null, place);
                        results.add(cursorValue);
                    } else {
                        dbId = null;
                        rowId = null;
                        if (ergebnis.containsKey("ID")) {
                            dbId = ergebnis.get("ID");
                        }
                        if (ergebnis.containsKey("rowid")) {
                            rowId = ergebnis.get("rowid");
                        }
                        if (dbId != null && !dbId.isEmpty()
                                && rowId != null && !rowId.isEmpty()) {
                            // Existing rows keep their ID and NOTIFY state
                            place.remove("ID");
                            // This changes the caller's ContentValues, which no longer hold ID or
                            // NOTIFY after the call.
                            place.remove("NOTIFY");
                            db.update(tableName, place, "ID=?", new String[]{dbId});
                            // The rowid read by getPlaceById is returned, because update only
                            // reports a row count.
                            results.add(Long.parseLong(rowId));
                        }
                    }
                }
                // Runs on the same open database before it is closed, removing rows absent from
                // the batch.
                PlaceDatabaseHelper.deleteMissingPlaces(placeIds, db, context);
            } catch (Exception e) {
                // An exception here skips the delete step and returns only the rowids gathered so
                // far.
                Log.d(TAG, "Error - ", e);
            }
        }
        return results;
    }
    /**
     * Deletes rows whose ID is not among placeIds, using the caller's database without closing it.
     */
    public static void deleteMissingPlaces(List<String> placeIds, SQLiteDatabase db, Context context) {
        if (placeIds.isEmpty()) {
            // An empty batch returns here, so syncing no places never clears the table.
            return;
        }
        synchronized (PlaceDatabaseHelper.lock) {
            // For IDs "a" and "b" the statement becomes DELETE FROM places WHERE ID NOT IN (?, ?).
            String idsString = TextUtils.join(", ", Collections.nCopies(placeIds.size(), "?"));
            try {
                db.execSQL
                        (String.format
                                ("DELETE FROM %s WHERE %s NOT IN (%s);",
                                        "places",
                                        "ID",
                                        idsString
                                ),
                                placeIds.toArray());
            } catch (Exception e) {
                Log.d(TAG, "Error: ", e);
            }
        }
    }
    public static void createPlacesTable(Context context) {
        // tableExists takes the lock and opens the database itself, so this check runs before this
        // method locks.
        if(tableExists(context)){
            return;
        }
        synchronized (PlaceDatabaseHelper.lock) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                // Opening through the helper runs onCreate on a new file, so the table usually
                // exists by now; IF NOT EXISTS keeps this statement harmless then.
                db.execSQL
                        ("CREATE TABLE IF NOT EXISTS places (" +
                                "ID TEXT UNIQUE," +
                                "X TEXT," +
                                "Y TEXT," +
                                "DIAMETER TEXT," +
                                "PLACE_TRANSITION TEXT," +
                                "NOTIFY TEXT," +
                                "GROUP_ID TEXT" +
                                ")");
                Log.d(TAG, "looked up - create table - 1");
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
        }
    }
    public static void dropPlacesTable(Context context) {
        synchronized (PlaceDatabaseHelper.lock) {
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                // All places are lost; a later createPlacesTable call rebuilds an empty table.
                db.execSQL("DROP TABLE IF EXISTS places;");
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
        }
    }
    /**
     * Returns the first row with this ID as a column-to-value map, or an empty map when none
     * matches or the query fails; the caller keeps ownership of db.
     */
    public static Map<String, String> getPlaceById(String id, SQLiteDatabase db) {
        Map<String, String> result = new HashMap<>();
        synchronized (PlaceDatabaseHelper.lock) {
            String selectID = "ID = ?";
            try (Cursor cursor = db.query(
                        "places", GeofenceColumns.columns, selectID, new String[]{id}, null, null, null)) {
                // ID is UNIQUE, so at most one row can match a non-null id.
                if (cursor.moveToNext()) {
                    // Values are read by position: 0 is rowid, then ID, X, Y, DIAMETER,
                    // PLACE_TRANSITION, NOTIFY and GROUP_ID.
                    result.put("rowid", cursor.getString(0));
                    result.put("ID", cursor.getString(1));
                    result.put("X", cursor.getString(2));
                    result.put("Y", cursor.getString(3));
                    result.put("DIAMETER", cursor.getString(4));
                    result.put("PLACE_TRANSITION", cursor.getString(5));
                    result.put("NOTIFY", cursor.getString(6));
                    result.put("GROUP_ID", cursor.getString(7));
                }
            } catch (Exception e){
                Log.e(TAG, "Error: ", e);
            }
            return result;
        }
    }
    /**
     * Returns up to count places keyed by rowid; with count 5 and three rows, all three come back.
     */
    public static Map<String, Map<String, String>> loadPlaces(int count, Context context) {
        Map<String, Map<String, String>> result = new HashMap<>();
        synchronized (PlaceDatabaseHelper.lock) {
            // The cursor is declared outside the try so the finally block can close it whether the
            // query succeeds or fails.
            Cursor cursor = null;
            try (SQLiteDatabase db = getInstance(context).getReadableDatabase()){
                cursor = db.query
                        (
                                "places", GeofenceColumns.columns, null, null, null, null, null
                        );
                // At least one row is read before the limit is checked
                while(cursor.moveToNext()) {
                    Map<String, String> place = new HashMap<>();
                    place.put("rowid", cursor.getString(0));
                    place.put("ID", cursor.getString(1));
                    place.put("X", cursor.getString(2));
                    place.put("Y", cursor.getString(3));
                    place.put("DIAMETER", cursor.getString(4));
                    place.put("PLACE_TRANSITION", cursor.getString(5));
                    place.put("NOTIFY", cursor.getString(6));
                    place.put("GROUP_ID", cursor.getString(7));
                    // Keying by rowid means no two rows can overwrite each other in the result.
                    result.put(cursor.getString(0), place);
                    if (result.size() >= count){
                        break;
                    }
                }
            }
            catch (Exception e){
                Log.d(TAG, "Error - ", e);
            }
            finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }
    /**
     * Matches NOTIFY as text, so a value stored as "null" by updatePlaceStates is found only by
     * passing the string "null".
     */
    public static Map<String, Map<String, String>> loadPlacesByNotify(int count, String notify, Context context) {
        Map<String, Map<String, String>> result = new HashMap<>();
        String selectNotify = "NOTIFY = ?";
        Cursor cursor;
        synchronized (PlaceDatabaseHelper.lock) {
            try (SQLiteDatabase db = getInstance(context).getReadableDatabase()){
                cursor = db.query
                        (
                                "places", GeofenceColumns.columns, selectNotify, new String[]{notify}, null, null, null
                        );
                while(cursor.moveToNext()) {
                    Map<String, String> place = new HashMap<>();
                    place.put("rowid", cursor.getString(0));
                    place.put("ID", cursor.getString(1));
                    place.put("X", cursor.getString(2));
                    place.put("Y", cursor.getString(3));
                    place.put("DIAMETER", cursor.getString(4));
                    place.put("PLACE_TRANSITION", cursor.getString(5));
                    place.put("NOTIFY", cursor.getString(6));
                    place.put("GROUP_ID", cursor.getString(7));
                    result.put(cursor.getString(0), place);
                    // As in loadPlaces, the limit is tested after a row is stored, so a count of
                    // zero or less still returns one matching row.
                    if (result.size() >= count){
                        break;
                    }
                }
                cursor.close();
            }
            catch (Exception e){
                Log.d(TAG, "Error - ", e);
            }
        }
        return result;
    }

    /**
     * Only the first context passed is kept; later calls return the same helper whatever context
     * they pass.
     */
    public static PlaceDatabaseHelper getInstance(Context context) {
        synchronized (PlaceDatabaseHelper.lock) {
            if (PlaceDatabaseHelper.instance == null) {
                PlaceDatabaseHelper.instance = new PlaceDatabaseHelper(context);
            }
        }
        return PlaceDatabaseHelper.instance;
    }

    /**
     * Reports whether sqlite_master lists a table named places; any error makes it return false.
     */
    public static boolean tableExists(Context context) {
        synchronized (PlaceDatabaseHelper.lock) {
            boolean exists = false;
            try (SQLiteDatabase db = getInstance(context).getWritableDatabase()) {
                String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name = ?;";
                try (Cursor cursor = db.rawQuery(sql, new String[]{"places"})) {
                    // moveToFirst is true only when the query returned a row.
                    exists = cursor.moveToFirst();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error - ", e);
            }
            return exists;
        }
    }

    /**
     * Runs when the database file is first created; it uses the same schema as createPlacesTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL
                ("CREATE TABLE IF NOT EXISTS places (" +
                        "ID TEXT UNIQUE," +
                        "X TEXT," +
                        "Y TEXT," +
                        "DIAMETER TEXT," +
                        "PLACE_TRANSITION TEXT," +
                        "NOTIFY TEXT," +
                        "GROUP_ID TEXT" +
                        ")");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards all stored places and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS places;");
        onCreate(db);
    }
}
