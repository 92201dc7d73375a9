/*
 * Checks ProfileActivity, which shows a profile passed as string extras and downloads its picture.
 * launch builds the intent with every extra the screen reads, and the tests read the views and the
 * DownloadManager shadow.
 */
package com.cytalor.picture.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Every extra is a string, matching what ForegroundService sends; the flags are the texts true
     * and false, and an absent page is the text null.
     */
    private static ProfileActivity launch(String pfpic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("pfpic", pfpic).putExtra("userId", "17").putExtra("username", "alice")
                .putExtra("full_name", "Alice A").putExtra("is_verified", "true").putExtra("is_private", "false")
                .putExtra("connected_fb_page", "null").putExtra("biography", "hello")
                .putExtra("followers", "10").putExtra("following", "20").putExtra("mediapost", "30");
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void showsTheExtras() {
        ProfileActivity activity = launch("https://profile-api.example/alice.jpg");
        assertEquals("alice", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("17", text(activity, R.id.idvalue));
        // The verified and private flags are shown as Yes and No, and the text null for the page
        // is shown as none.
        assertEquals("Yes", text(activity, R.id.email1));
        assertEquals("No", text(activity, R.id.pass1));
        assertEquals("none", text(activity, R.id.connected_fb_page));
        assertEquals("30", text(activity, R.id.mediapost));
        assertEquals("Download", text(activity, R.id.btncode));
        // Pressing back is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadEnqueuesThePicture() {
        String url = "https://profile-api.example/alice.jpg?size=hd";
        ProfileActivity activity = launch(url);
        activity.findViewById(R.id.btncode).performClick();
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        // The title is the last path segment without the query, whereas extractFilename on its own
        // keeps a query.
        assertEquals("alice.jpg", request.getTitle());
        String folder = activity.getString(R.string.insta_rcloud);
        // The file goes into a folder named by the insta_rcloud string resource, so renaming that
        // resource moves downloads.
        assertTrue(request.getDestination().getPath().endsWith("/" + folder + "/alice.jpg"));
    }

    @Test
    public void aPictureUrlThatIsNotHttpEnqueuesNothing() {
        // The click is expected to enqueue nothing for an ftp picture link, so the button has to
        // check the scheme before asking DownloadManager.
        launch("ftp://profile-api.example/alice.jpg").findViewById(R.id.btncode).performClick();
        assertEquals(0, downloads().getRequestCount());
    }
}
