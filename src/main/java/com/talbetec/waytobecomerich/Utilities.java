/*
 * Builds a readable device name and starts store and share intents from an activity. rateUs and
 * moreApps both go through openMarket, so a device with no market app gets a toast instead of an
 * exception.
 */
package com.talbetec.waytobecomerich;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Device name for the push registration, and the store and share actions of the menus.
 */
public class Utilities {

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test, so the maker is not doubled: manufacturer "Acme" with model
        // "Acme X1" gives "Acme X1", while model "X1" gives "Acme X1" too.
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    // Open this app's page in the market
    public static void rateUs(Activity activity) {
        openMarket(activity, "market://details?id=" + activity.getPackageName());
    }

    // Search the market for the publisher's other apps
    public static void moreApps(Activity activity) {
        openMarket(activity, "market://search?q=pub:Example Developer");
    }

    public static void shareUs(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping in a chooser makes Android show the app picker on every share, even when a
        // default app is set.
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    private static void openMarket(Activity activity, String uri) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            // With no app handling the URI, this throws ActivityNotFoundException, which the catch
            // turns into a long toast.
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }
}
