package com.talbetec.waytobecomerich;

import android.util.Log;

/**
 * Writes to Android's log under the simple class name of the object that owns it.
 */
public class Logger {

    private final String tag;

    public Logger(Object owner) {
        tag = owner.getClass().getSimpleName();
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
