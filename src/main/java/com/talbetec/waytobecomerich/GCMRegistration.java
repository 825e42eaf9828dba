/*
 * Registers the device for push messages and records the outcome as an int flag under key "gcm" in
 * the default shared preferences. REGISTER_GCM_SERVICE does nothing when the flag is 1. Otherwise
 * GCMClientManager obtains a registration id, and registerUser posts it as a form to SERVER_URL
 * together with the device name and a fixed email. The post is asynchronous, so the flag is
 * written later from the OkHttp callback: 1 when the reply contains SUCCESS_KEYWORD, and 0 on a
 * network failure or a caught exception.
 */
package com.talbetec.waytobecomerich;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class GCMRegistration {


    private GCMClientManager pushClientManager;

    // GCM Service controller
    public void REGISTER_GCM_SERVICE() {
        // getPref returns 0 for a missing key, so a fresh install always takes the registration
        // path.
        if (getPref("gcm", context) == 1) {
            Log.e("registration status: ", "User already register for GCM");
        } else {

            mLogger.error("Not Registered. Trying to register... ");


            // The context is cast to Activity, so this class must be built with an Activity, as
            // MainActivity does; any other context fails here.
            pushClientManager = new GCMClientManager((Activity) context, GCMConstants.SENDER_ID);
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {

                    registerUser(registrationId);
                }

                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                }
            });
        }
    }


    /*
     * Will Register the device to server
     * @param regID
     */

    public void registerUser(String regID) {
        OkHttpClient client = new OkHttpClient();

        // building form
        RequestBody formBody = new FormEncodingBuilder()
                .add("name", Utilities.getDeviceName())
                .add("email", "info@example.com")
                .add("regId", regID)
                .build();

        Request request = new Request.Builder()
                .url(GCMConstants.SERVER_URL)
                .post(formBody)
                .build();


        Call call = client.newCall(request);

        // enqueue returns at once and runs the callback on an OkHttp worker thread, so the flag is
        // not yet written when REGISTER_GCM_SERVICE returns.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                try {
                    mLogger.error("Failed to execute " + request + "\n" + "Exception " + e.getMessage());
                    putPref("gcm", 0, context);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(final Response response) throws IOException {

                // The body can be read only once, so it is kept in a string before the status
                // check.
                String responseBody = response.body().string();

                // On a non-2xx status the method leaves before touching the flag, so the flag
                // keeps its earlier value.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }


                try {
                    // This is a plain substring match: any reply containing the keyword sets 1,
                    // and a reply without it leaves the flag as it was.
                    if (responseBody.contains(GCMConstants.SUCCESS_KEYWORD))
                        putPref("gcm", 1, context);

                    mLogger.error("Response from server " + responseBody);

                } catch (Exception e) {
                    e.printStackTrace();
                    putPref("gcm", 0, context);
                }


            }

        });
    }


    public GCMRegistration(Context context) {
        this.context = context;
    }


    Logger mLogger = new Logger(this);

    Context context;
    AsyncTask<Void, Void, Void> mRegisterTask;
    PreferenceManager pm;

    // store and read the gcm registration status

    public static void putPref(String key, int value, Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getPref(String key, Context context) {
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, 0);
    }
}
