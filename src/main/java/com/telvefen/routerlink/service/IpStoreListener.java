package com.telvefen.routerlink.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;

import java.text.DateFormat;
import java.util.Date;

/**
 * Records the answered public IP with the time, unless it is the newest address already stored.
 */
public final class IpStoreListener implements Response.Listener<String> {
    public final IPService service;

    public IpStoreListener(IPService service) {
        this.service = service;
    }

    @Override
    public final void onResponse(String response) {
        String address = response;
        SQLiteDatabase db = service.ipHistoryDb.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT ip_address FROM ip_address_table ORDER BY _id DESC LIMIT 1", null);
        boolean changed = !cursor.moveToFirst() || !address.equals(cursor.getString(0));
        cursor.close();
        if (changed) {
            ContentValues values = new ContentValues();
            values.put("ip_address", address);
            values.put("time", DateFormat.getDateTimeInstance().format(new Date()));
            db.insert("ip_address_table", null, values);
        }
        db.close();
    }
}
