// Stand-in for an ad SDK's logger (SafeDK's com.safedk.android.utils.Logger): passes each
// message straight to android.util.Log at debug level.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
