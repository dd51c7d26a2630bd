package app.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database in the constructor, so "port.db" exists before baseFilesPath is set. onCreate
 * fills it with a small table of well-known ports; onUpgrade changes nothing.
 */
public class PortDatabaseHelper extends SQLiteOpenHelper {
    public final String baseFilesPath;
    public static PortDatabaseHelper instance;
    public static final Object[][] WELL_KNOWN_PORTS = {
            {20, "ftp-data"}, {21, "ftp"}, {22, "ssh"}, {23, "telnet"}, {25, "smtp"}, {53, "domain"},
            {80, "http"}, {110, "pop3"}, {139, "netbios-ssn"}, {143, "imap"}, {443, "https"},
            {445, "microsoft-ds"}, {515, "printer"}, {548, "afp"}, {554, "rtsp"}, {631, "ipp"},
            {993, "imaps"}, {995, "pop3s"}, {1723, "pptp"}, {1900, "upnp"}, {3306, "mysql"},
            {3389, "ms-wbt-server"}, {5000, "upnp"}, {8080, "http-alt"}, {8443, "https-alt"}};

    @SuppressLint("SdCardPath")
    public PortDatabaseHelper(Context context) {
        super(context, "port.db", null, 2);
        getWritableDatabase();
        baseFilesPath = "/data/data/" + context.getPackageName() + "/files/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ports (port INTEGER PRIMARY KEY, name TEXT)");
        for (Object[] row : WELL_KNOWN_PORTS) {
            db.execSQL("INSERT INTO ports (port, name) VALUES (?, ?)", row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The service name of a port, or "unknown" when the table does not hold it.
     */
    public String getPortName(int port) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM ports WHERE port = ?", new String[]{String.valueOf(port)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "unknown";
        }
    }
}
