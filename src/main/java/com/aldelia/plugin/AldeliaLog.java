package com.aldelia.plugin;

import android.util.Log;

public class AldeliaLog {
    /**
     * The message is formatted only when arguments are given, so a plain message may hold '%'.
     */
    public static void e(String tag, String format, Object... args) {
        // For example, "100% done" with no arguments is logged unchanged, where String.format
        // would throw.
        Log.e(tag, args.length == 0 ? format : String.format(format, args));
    }
}
