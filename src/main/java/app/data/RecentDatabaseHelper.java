/*
 * Defines the SQLite file "Recent.db" at schema version 1. It holds one router table with an
 * integer primary key and five text columns: name, MAC, IP, vendor and channel.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class RecentDatabaseHelper extends SQLiteOpenHelper {
    public RecentDatabaseHelper(@Nullable Context context) {
        super(context, "Recent.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE router(_id INTEGER PRIMARY KEY,router_name TEXT ,router_mac TEXT ,router_ip TEXT ,router_vendor TEXT ,router_channel TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty with the same columns as onCreate, so
        // every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS router");
        db.execSQL("CREATE TABLE router(_id INTEGER PRIMARY KEY,router_name TEXT ,router_mac TEXT ,router_ip TEXT ,router_vendor TEXT ,router_channel TEXT )");
    }
}
