/*
 * Checks, against ProfileApiServer serving the records in stubs/profiles, that copying a profile
 * link while ForegroundService runs ends in ProfileActivity being started with the looked-up
 * fields as string extras. It also checks that other clipboard text opens nothing. copyAndWait
 * drives each case: it sets the clip, then keeps running the main looper and polling for a started
 * activity, so the lookup's results get delivered. The server is shared by all tests in the class
 * and is stopped once after the last.
 */
package com.cytalor.picture.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpsServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import profileapi.ProfileApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClipboardLookupTest {

    /**
     * Static so the server is bound to its port once for the class; startServer checks it for null
     * before each test.
     */
    private static HttpsServer server;

    /** Started once the sandbox has put in its own security provider, which the server then uses. */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ProfileApiServer.start(Paths.get("stubs/profiles"));
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        server = null;
    }

    /** Copies text while the service runs and returns the activity it starts within 10 s, or null. */
    static Intent copyAndWait(ForegroundService service, String text) throws InterruptedException {
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        // Polls every 50 ms for up to 10 s of wall-clock time, so a result posted after 300 ms is
        // seen on the seventh check.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Runs anything posted to the main thread before checking for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void copiedLinkOpensTheProfile() throws Exception {
        ForegroundService service = Robolectric.setupService(ForegroundService.class);
        String link = "https://www.instagram.com/alice/";
        Intent started = copyAndWait(service, link);
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("userId"));
        assertEquals("alice", started.getStringExtra("username"));
        assertEquals("Alice Example", started.getStringExtra("full_name"));
        assertEquals("true", started.getStringExtra("is_verified"));
        assertEquals("false", started.getStringExtra("is_private"));
        // The extras are all strings: a null page arrives as the text null, and the flags as true
        // and false.
        assertEquals("null", started.getStringExtra("connected_fb_page"));
        assertEquals("Takes pictures of clouds.", started.getStringExtra("biography"));
        assertEquals("https://profile-api.example/alice.jpg", started.getStringExtra("pfpic"));
        assertEquals("1520", started.getStringExtra("followers"));
        assertEquals("312", started.getStringExtra("following"));
        assertEquals("87", started.getStringExtra("mediapost"));
        // The stored link is expected to be handed out once: the first read returns it and the
        // second returns null.
        assertEquals(link, service.getCurrentInstagramURL());
        assertNull(service.getCurrentInstagramURL());
    }

    @Test
    public void otherTextStartsNothing() throws Exception {
        ForegroundService service = Robolectric.setupService(ForegroundService.class);
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "see you at noon"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(service.getCurrentInstagramURL());
        // Clears the clip so no text is left on the clipboard after the test.
        clipboard.clearPrimaryClip();
    }

    /** Lookups run in turn, so when bob's screen opens, the ones copied before it have ended. */
    @Test
    public void onlyASuccessfulLookupOfANameOpensAProfile() throws Exception {
        ForegroundService service = Robolectric.setupService(ForegroundService.class);
        assertEquals("alice", copyAndWait(service, "https://www.instagram.com/alice/").getStringExtra("username"));
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying a post link is expected to leave the static username from the earlier lookup in
        // place.
        clipboard.setPrimaryClip(ClipData.newPlainText("post", "https://www.instagram.com/p/B1x/"));
        assertEquals("alice", ForegroundService.username);
        clipboard.setPrimaryClip(ClipData.newPlainText("unknown", "https://www.instagram.com/nobody/"));
        clipboard.setPrimaryClip(ClipData.newPlainText("partial", "https://www.instagram.com/carol/"));
        // The name is found even though the link has no trailing slash and carries a query.
        Intent started = copyAndWait(service, "https://www.instagram.com/bob?igsh=x1");
        assertEquals("1002", started.getStringExtra("userId"));
        // No second activity is queued, so neither the unknown name nor the partial record opened
        // a screen before this one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void buildResultStringReadsAPlainBody() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://profile-api.example/u/bob").openConnection();
        String body = ForegroundService.buildResultString(connection);
        // A null content encoding shows the server did not gzip this response, so
        // buildResultString is tested on a plain stream; the server wraps the record file in
        // graphql and user objects.
        assertNull(connection.getContentEncoding());
        assertTrue(body, body.startsWith("{\"graphql\":{\"user\":{") && body.contains("\"username\": \"bob\""));
    }
}
