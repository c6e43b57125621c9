/*
 * Stand-in for the decatur core engine's log: hands on to android.util.Log.
 */
package com.zalmetix.decatur.log;

public final class Log {
    private static final String TAG = "decatur";

    private Log() {
    }

    public static void e(Throwable throwable) {
        android.util.Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }
}
