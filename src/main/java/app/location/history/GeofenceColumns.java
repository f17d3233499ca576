/*
 * Lists geofence column names in the order a query returns them, with SQLite's implicit rowid
 * placed first.
 */
package app.location.history;

import android.provider.BaseColumns;

public class GeofenceColumns implements BaseColumns {
    public static final String[] columns = {
            "rowid",
            "ID",
            "X",
            "Y",
            "DIAMETER",
            "PLACE_TRANSITION",
            "NOTIFY",
            "GROUP_ID"
    };
}
