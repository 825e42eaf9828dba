/*
 * Robolectric tests for push registration. They cover GCMRegistration posting the device's form to
 * the register server and storing the outcome under the "gcm" preference. They also cover
 * GCMClientManager reporting on the main thread and reusing its stored token, and the process-wide
 * PreferenceManager. A MockWebServer answers on the port of GCMConstants.SERVER_URL.
 * MainActivityTest.await drives the main looper until work handed back from background threads
 * shows up.
 */
package com.talbetec.waytobecomerich;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import info.talbetec.materialdesign.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static info.talbetec.materialdesign.activity.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GCMRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started only by serve and shut down after each test, so a test that never calls serve has no
     * server listening.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void freshStore() throws Exception {
        // The store is process-wide; each test starts with its own app's preferences.
        Field instance = PreferenceManager.class.getDeclaredField("ourInstance");
        // setAccessible lets the reflective write through whatever access the field declares; the
        // null target in set below is ignored because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Queues exactly one reply, then listens on the port taken from SERVER_URL so the app's
     * request reaches this server. A second request in the same test gets no queued body.
     */
    private void serve(String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        server.start(URI.create(GCMConstants.SERVER_URL).getPort());
    }

    /**
     * Calls registerIfNeeded count times and waits for each callback before the next call. The
     * second call therefore sees the token that the first stored. Each report reads like "id
     * new=true main=true", where main tells whether the callback ran on the main looper.
     */
    private static List<String> reports(GCMClientManager manager, int count) throws Exception {
        final List<String> reports = new ArrayList<>();
        GCMClientManager.RegistrationCompletedHandler handler = new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                reports.add(registrationId + " new=" + isNewRegistration + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(String ex) {
                reports.add("failed main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        for (int n = 1; n <= count; n++) {
            manager.registerIfNeeded(handler);
            // The lambda can only capture an effectively final copy of n.
            final int reported = n;
            await(() -> reports.size() == reported);
        }
        return reports;
    }

    @Test
    public void startSendsTokenToServerAndKeywordReplyMarksRegistered() throws Exception {
        // The keyword is wrapped in markup, so the flag reaching 1 shows that the reply only has
        // to contain the keyword.
        serve("<p>" + GCMConstants.SUCCESS_KEYWORD + "</p>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> GCMRegistration.getPref("gcm", context) == 1);

        // Prefixing a dummy URL lets Uri decode the url-encoded form body as query parameters.
        Uri form = Uri.parse("http://form/?" + server.takeRequest().getBody().readUtf8());
        assertEquals(Utilities.getDeviceName(), form.getQueryParameter("name"));
        assertEquals("info@example.com", form.getQueryParameter("email"));
        // The token that was sent is the one the client manager holds from now on.
        String held = reports(new GCMClientManager(activity, GCMConstants.SENDER_ID), 1).get(0);
        // new=false because the token was stored by the registration that ran during the
        // activity's startup.
        assertEquals(form.getQueryParameter("regId") + " new=false main=true", held);
    }

    @Test
    public void replyWithoutKeywordLeavesFlagAndNoServerClearsIt() throws Exception {
        serve("Database error");
        new GCMRegistration(context).registerUser("token");
        // The log line is the only observable sign that the reply was read; the assertion below
        // then shows that the flag stayed unset.
        await(() -> ShadowLog.getLogsForTag("GCMRegistration").stream()
                .anyMatch(log -> log.msg.equals("Response from server Database error")));
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(context).contains("gcm"));

        // With the server gone the request fails, and that failure is what sets the flag back from
        // 1 to 0.
        server.shutdown();
        GCMRegistration.putPref("gcm", 1, context);
        new GCMRegistration(context).registerUser("token");
        await(() -> GCMRegistration.getPref("gcm", context) == 0);
    }

    @Test
    public void registeredDeviceSendsNothing() throws Exception {
        serve(GCMConstants.SUCCESS_KEYWORD);
        GCMRegistration.putPref("gcm", 1, context);
        Robolectric.buildActivity(MainActivity.class).setup();
        // An absent request can't be awaited, so the test sleeps to give any background send time
        // to happen.
        Thread.sleep(500);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void clientManagerReportsErrorsThenKeepsItsToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty sender id fails registration, and the failure is still reported on the main
        // thread.
        assertEquals("failed main=true", reports(new GCMClientManager(activity, ""), 1).get(0));

        List<String> reports = reports(new GCMClientManager(activity, GCMConstants.SENDER_ID), 2);
        assertTrue(reports.get(0).endsWith(" new=true main=true"));
        // For example, "s:abc new=true main=true" must be followed by "s:abc new=false main=true",
        // the same token served from the store.
        assertEquals(reports.get(0).replace("new=true", "new=false"), reports.get(1));
    }

    @Test
    public void preferencesKeepStringsForTheWholeApp() {
        PreferenceManager preferences = PreferenceManager.getInstance(context);
        assertSame(preferences, PreferenceManager.getSingletonInstance());
        // A key that was never set reads as null, not as an empty string.
        assertNull(preferences.getValue("never_set"));
        preferences.setValue("city", "Dhaka");
        assertEquals("Dhaka", PreferenceManager.getInstance(context).getValue("city"));
    }
}
