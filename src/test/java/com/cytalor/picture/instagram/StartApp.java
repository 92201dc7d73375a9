/*
 * Runs the whole app once under Robolectric for a link given on the command line and prints what a
 * user would see. It starts ProfileApiServer, launches MainActivity, grants the storage request,
 * and starts ForegroundService from the intent that follows. It then copies the link, opens the
 * profile screen that the lookup starts and waits for its picture. Finally it prints the screen's
 * fields, presses Download and prints the request DownloadManager receives.
 */
package com.cytalor.picture.instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDownloadManager;

import profileapi.ProfileApiServer;

/**
 * Starts the app in its host, Robolectric, and plays the user: the README's start command, not part
 * of the test run. mvn -q surefire:test -Dtest=StartApp -Dlink=TEXT [-Dprofiles=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * LABELS and VIEWS are read together by index, so both must keep the same order and length;
     * VIEWS sets the loop bound.
     */
    private static final String[] LABELS = {"id", "username", "full name", "verified", "private",
            "Facebook page", "biography", "followers", "following", "posts"};
    private static final int[] VIEWS = {R.id.idvalue, R.id.username1, R.id.full_name, R.id.email1, R.id.pass1,
            R.id.connected_fb_page, R.id.biography, R.id.followers, R.id.following, R.id.mediapost};

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        HttpsServer server = ProfileApiServer.start(Paths.get(System.getProperty("profiles", "stubs/profiles")));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            // Discarding this started activity means the later poll for a started activity sees
            // only the profile screen.
            shadowOf(app).getNextStartedActivity(); // the permission dialog, which the user answers
            // Granting in the shadow as well keeps later permission checks consistent with the
            // result handed to the activity.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // The service is built from the intent MainActivity sent, so it gets the
            // start-foreground action, and its onCreate and onStartCommand run once.
            ForegroundService service = Robolectric.buildService(ForegroundService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

            System.out.println("Copied: " + link);
            Intent opened = ClipboardLookupTest.copyAndWait(service, link);
            if (opened == null) {
                System.out.println("No profile screen opened.");
                return;
            }
            ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
            ImageView picture = screen.findViewById(R.id.banar1);
            // The picture may arrive after the screen opens, so the main looper is run for up to 5
            // s until the ImageView has a drawable; if none comes, the picture prints as none.
            for (long end = System.currentTimeMillis() + 5000; picture.getDrawable() == null
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Drawable image = picture.getDrawable();
            System.out.println("Profile screen: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
            System.out.println("  picture: " + (image == null ? "none" : image.getIntrinsicWidth() + "x"
                    + image.getIntrinsicHeight() + " from " + opened.getStringExtra("pfpic")));
            for (int i = 0; i < VIEWS.length; i++) {
                System.out.println("  " + LABELS[i] + ": " + ((TextView) screen.findViewById(VIEWS[i])).getText());
            }

            screen.findViewById(R.id.btncode).performClick();
            ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
            // With no request, as with an ftp picture link, the run ends here; the server is still
            // stopped by finally.
            if (downloads.getRequestCount() == 0) {
                System.out.println("Download: nothing enqueued.");
                return;
            }
            ShadowDownloadManager.ShadowRequest download = shadowOf(downloads.getRequest(0));
            System.out.println("Download: " + download.getUri() + "\n  title: " + download.getTitle()
                    + "\n  destination: " + download.getDestination());
        } finally {
            // Stopping in finally frees port 443 even after an early return or an exception.
            server.stop(0);
        }
    }
}
