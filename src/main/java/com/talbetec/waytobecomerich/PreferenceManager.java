/*
 * Process-wide holder of a private SharedPreferences file for string settings. getInstance builds
 * it from the first context it receives and ignores any later one, and getSingletonInstance
 * returns null until getInstance has run once.
 */
package com.talbetec.waytobecomerich;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static PreferenceManager ourInstance = null;

    private PreferenceManager(Context context) {

        sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
    }


    public static PreferenceManager getInstance(Context context) {

        if (null == ourInstance) {
            ourInstance = new PreferenceManager(context);
        }
        return ourInstance;

    }

    public static PreferenceManager getSingletonInstance() {

        return ourInstance;

    }


    private final String MyPREFERENCES = "DailyNewsPaperPreference";

    // Shared Preferences
    SharedPreferences sharedpreferences;


    public synchronized String getValue(String key) {

        // Returns null when the key was never set.
        return sharedpreferences.getString(key, null);
    }


    public synchronized void setValue(String key, String value) {

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a following getValue sees the value.
        editor.commit();

    }

}
