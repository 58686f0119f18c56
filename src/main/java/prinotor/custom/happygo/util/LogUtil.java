/*
 * Writes error messages to Android's log under one fixed tag.
 */
package prinotor.custom.happygo.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "happygo";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
