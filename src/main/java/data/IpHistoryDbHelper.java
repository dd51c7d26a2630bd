package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the recorded public IP changes in "IpHistory.db": column 1 the address, column 2 the time.
 */
public class IpHistoryDbHelper extends SQLiteOpenHelper {

    // Both callers pass their default value (0); the database has a single schema, so it is not read.
    public IpHistoryDbHelper(Context context, int defaultValue) {
        super(context, "IpHistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ip_address_table(_id INTEGER PRIMARY KEY,ip_address TEXT ,time TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ip_address_table");
        onCreate(db);
    }
}
