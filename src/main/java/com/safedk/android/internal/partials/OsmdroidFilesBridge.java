/*
 * Opens a FileOutputStream for osmdroid file writes and logs the call. It then passes the path and
 * stream to CreativeInfoManager.a under the "org.osmdroid" tag and returns whatever that gives
 * back. If the file cannot be opened, FileNotFoundException reaches the caller before a is called.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class OsmdroidFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(String pathname) throws FileNotFoundException {
        Logger.d("OsmdroidFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OsmdroidFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        FileOutputStream fileOutputStream = new FileOutputStream(pathname);
        return CreativeInfoManager.a("org.osmdroid", pathname, fileOutputStream);
    }
}
