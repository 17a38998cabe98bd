/*
 * Wraps android.util.Log with a debug switch. Each level method sends a message of up to 3999
 * characters as one entry. For a longer message, the first 3999 characters are logged first. The
 * rest is then logged directly, or, if still over 3999, passed back through the same method
 * recursively.
 */
package com.callavel.hzyjkd.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * When false, every method returns before logging anything.
     */
    private static boolean debug = true;
    private static int showLength = 3999;


    /**
     * The whole stack trace is rendered to a string first. The recursive call on the remainder
     * resolves to e(String, String), because it passes a String.
     */
    public static <T extends Exception> void e(String tag, T e) {
        if (!debug) {
            return;
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String log = writer.toString();
        if (log.length() > showLength) {
            Log.e(tag, log.substring(0, showLength));
            if ((log.length() - showLength) > showLength) {
                e(tag, log.substring(showLength, log.length()));
            } else {
                Log.e(tag, log.substring(showLength, log.length()));
            }
        } else {
            Log.e(tag, log);
        }

    }

    public static void i(String tag, String message) {
        if (!debug) {
            return;
        }
        // Message must be non-null. Example: 9000 characters logs the first 3999, then recurses on
        // 5001, which logs 3999 more and then the final 1002.
        if (message.length() > showLength) {
            Log.i(tag, message.substring(0, showLength));
            if ((message.length() - showLength) > showLength) {
                i(tag, message.substring(showLength, message.length()));
            } else {
                Log.i(tag, message.substring(showLength, message.length()));
            }
        } else {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (!debug) {
            return;
        }
        if (message.length() > showLength) {
            Log.w(tag, message.substring(0, showLength));
            if ((message.length() - showLength) > showLength) {
                w(tag, message.substring(showLength, message.length()));
            } else {
                Log.w(tag, message.substring(showLength, message.length()));
            }
        } else {
            Log.w(tag, message);
        }
    }


    public static void e(String tag, String message) {
        if (!debug) {
            return;
        }
        if (message.length() > showLength) {
            Log.e(tag, message.substring(0, showLength));
            if ((message.length() - showLength) > showLength) {
                e(tag, message.substring(showLength, message.length()));
            } else {
                Log.e(tag, message.substring(showLength, message.length()));
            }
        } else {
            Log.e(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (!debug) {
            return;
        }
        if (message.length() > showLength) {
            Log.d(tag, message.substring(0, showLength));
            if ((message.length() - showLength) > showLength) {
                d(tag, message.substring(showLength, message.length()));
            } else {
                Log.d(tag, message.substring(showLength, message.length()));
            }
        } else {
            Log.d(tag, message);
        }
    }
}
