package app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database in the constructor, so "port.db" exists before baseFilesPath is set. onCreate
 * and onUpgrade create nothing.
 */
public class PortDatabaseHelper extends SQLiteOpenHelper {
    public final String baseFilesPath;
    public static PortDatabaseHelper instance;

    @SuppressLint("SdCardPath")
    public PortDatabaseHelper(Context context) {
        super(context, "port.db", null, 2);
        getWritableDatabase();
        baseFilesPath = "/data/data/" + context.getPackageName() + "/files/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
