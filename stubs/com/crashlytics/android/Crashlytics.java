package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash-report service: no report server can be reached here, so each report is
 * written to the log instead.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "report", throwable);
    }
}
