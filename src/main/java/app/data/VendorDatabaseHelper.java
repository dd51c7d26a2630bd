/*
 * Looks up the vendor name for a MAC address in a prebuilt SQLite file named data.db in the app's
 * files directory. The file is opened directly by its path, not through the helper's own open
 * methods. onCreate and onUpgrade do nothing, so the helper never builds the vendor table itself.
 * databaseExists reports whether the file is present, and lookupVendor reads one row of its vendor
 * table by OUI.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;

public class VendorDatabaseHelper extends SQLiteOpenHelper {
    public final String filesPath;

    @SuppressLint("SdCardPath")
    public VendorDatabaseHelper(@Nullable Context context) {
        super(context, "data.db", null, 1);
        ContextWrapper wrapper = new ContextWrapper(context);

        // The app's files directory, where RouterInfoFragment copies data.db and databaseExists and
        // lookupVendor both expect it.
        filesPath = wrapper.getFilesDir().getPath() + '/';
        Log.e("DATABASE_PATH", filesPath);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean databaseExists() {
        try {
            String myPath = filesPath + "data.db";
            File file = new File(myPath);
            // Only checks that the file exists; it does not open the file or confirm that the
            // vendor table is there.
            return file.exists();
        } catch (SQLiteException ignored) {
            return false;
        }
    }

    @SuppressLint("Range")
    public String lookupVendor(String macAddress) {

        try {
            String myPath = filesPath + "data.db";
            // the OUI is the first three octets of the MAC address, e.g. "AA:BB:CC"
            String oui = macAddress.substring(0, 8).toUpperCase();
            // Any failure from here on lands in the catch and the method returns an empty string.
            // Examples are a MAC shorter than eight characters, a missing file or a missing vendor
            // table.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery("SELECT companyName FROM vendor WHERE oui = ?", new String[]{oui});
            String data;
            // Only the first matching row is read. A readable file with no row for this OUI gives
            // the fixed "Vendor not in database" text, which callers can tell apart from the empty
            // string returned on failure.
            if (cursor.moveToNext()) {
                data = cursor.getString(cursor.getColumnIndex("companyName"));
            } else {
                data = "Vendor not in database";
            }
            cursor.close();
            database.close();
            return data;
        } catch (Exception ignored) {
        }
        return "";
    }
}
