/*
 * Robolectric tests for GcmMessageHandler. A push message is delivered by starting the service
 * with a receive intent that carries a JSON "message" extra, and the posted notifications are then
 * read from the NotificationManager's shadow. Category "b" opens its url. Category "p" treats url
 * as a package name, opens its market page, and posts only while that package is not installed.
 * Other categories, bad JSON and missing fields post nothing. Further tests call setNotification
 * from static fields and getBitmapFromURL.
 */
package com.talbetec.waytobecomerich;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by every delivery in a test, so notifications accumulate until cancelled.
     */
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push message the way GCM does: by starting the service with the message's intent. */
    private List<Notification> deliver(String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234").putExtra("message", message);
        // startCommand runs onStartCommand right away, and the message is handled before the call
        // returns, so the notifications can be read at once; 0 is the flags and 1 the start id.
        Robolectric.buildService(GcmMessageHandler.class, intent).create().startCommand(0, 1);
        return shadowOf(notifications).getAllNotifications();
    }

    private static String message(String cat, String url) {
        return "{\"cat\":\"" + cat + "\",\"title\":\"Save more\",\"message\":\"Five habits\",\"url\":\"" + url + "\"}";
    }

    private static void assertShows(List<Notification> posted, String title, String text, String opens) {
        // Exactly one notification, so a second post for the same message would fail here.
        assertEquals(1, posted.size());
        assertEquals(title, shadowOf(posted.get(0)).getContentTitle());
        // The body is read as big text, the style that shows the full message.
        assertEquals(text, shadowOf(posted.get(0)).getBigText());
        assertEquals(opens, shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void blogMessageNotifiesAndOpensItsUrl() {
        assertShows(deliver(message("b", "https://example.com/habits")), "Save more", "Five habits", "https://example.com/habits");
    }

    @Test
    public void promotionNotifiesOnlyWhileTheAppIsMissing() {
        // For "p" the url holds a package name, and the notification opens market details for it.
        assertShows(deliver(message("p", "org.example.budget")), "Save more", "Five habits", "market://details?id=org.example.budget");
        // Clears the first notification so the empty check below only sees the second delivery.
        notifications.cancelAll();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.budget";
        shadowOf(context.getPackageManager()).installPackage(installed);
        // Once the package is installed, the same promotion posts nothing.
        assertTrue(deliver(message("p", "org.example.budget")).isEmpty());
    }

    @Test
    public void otherCategoryBadJsonOrMissingFieldPostNothing() {
        assertTrue(deliver(message("x", "https://example.com")).isEmpty());
        assertTrue(deliver("not json").isEmpty());
        // Has cat and title but no message or url.
        assertTrue(deliver("{\"cat\":\"b\",\"title\":\"Save more\"}").isEmpty());
    }

    @Test
    public void promotionFromStaticFields() {
        // The static fields are set directly, with no message parsed first.
        GcmMessageHandler.link = "org.example.budget";
        GcmMessageHandler.title = "New app";
        GcmMessageHandler.desc = "Track spending";
        // null goes in as the second argument, and the notification still shows with the static
        // fields' text.
        GcmMessageHandler.setNotification(context, null);
        assertShows(shadowOf(notifications).getAllNotifications(), "New app", "Track spending", "market://details?id=org.example.budget");
    }

    @Test
    public void bitmapFromUrlDecodesTheImageOrGivesNull() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG, so the decoded size proves the bytes were read as an image.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        String url = server.url("/cover.png").toString();
        Bitmap bitmap = GcmMessageHandler.getBitmapFromURL(url);
        server.shutdown();
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        // The server is shut down, so the same URL now fails to load and gives null instead of
        // throwing.
        assertNull(GcmMessageHandler.getBitmapFromURL(url));
    }
}
