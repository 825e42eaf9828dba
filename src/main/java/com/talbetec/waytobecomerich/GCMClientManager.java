package com.talbetec.waytobecomerich;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets this device's push registration token from GCM once and keeps it, so later calls report the
 * token it already holds. The handler is always called on the main thread.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PROPERTY_REG_ID = "registration_id";

    private final Activity activity;
    private final String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final PreferenceManager store = PreferenceManager.getInstance(activity);
        String regId = store.getValue(PROPERTY_REG_ID);
        if (regId != null) {
            handler.onSuccess(regId, false);
            return;
        }
        // GCM is asked over the network, so not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String token = GoogleCloudMessaging.getInstance(activity).register(senderId);
                    store.setValue(PROPERTY_REG_ID, token);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(token, true);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, "Registration failed: " + ex);
        }
    }
}
