/*
 * Lists the location_history columns in query order: SQLite's implicit rowid, then the ten
 * declared columns.
 */
package app.location.history;

import android.provider.BaseColumns;

public class LocationColumns implements BaseColumns {
    /**
     * toRowMap reads cursor columns by position, so this order must match its indexes.
     */
    public static final String[] columns = {
            "rowid",
            "X",
            "Y",
            "SPEED",
            "ALTITUDE",
            "ACTIVITY_TYPE",
            "PROCESSED",
            "TRIP",
            "DEVICE_STATUS",
            "BEARING",
            "TIMESTAMP"
    };
}
