/*
 * Queues a file download with the system DownloadManager. download takes the last path segment of
 * the URL through extractFilename and makes sure the folder named by the insta_rcloud string
 * exists. It then enqueues a request that saves the file under that folder in public external
 * storage. Failures while setting the destination or enqueuing are logged and rethrown wrapped.
 * The class extends RuntimePermissionsActivity and answers its onPermissionsGranted callback with
 * a toast.
 */
package com.cytalor.picture.instagram;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadHelper extends RuntimePermissionsActivity {

    private static final int REQUEST_PERMISSIONS = 20;

    /**
     * Returns as soon as the request is queued, not when the file arrives. The context must be
     * able to supply string resources and the download service.
     */
    public void download(Context context, String url, String username) throws Exception {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        System.out.println("Dev_downloadhelper" + url);
        // The last path segment of the URL, without its query, becomes both the notification title
        // and the saved file name.
        final String filename = extractFilename(Uri.parse(url).getPath());
        request.setTitle(filename);
        File direct = new File(context.getResources().getString(R.string.insta_rcloud) + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }

        // Media scanning and the completion notification are set only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        try {
            request.setDestinationInExternalPublicDir(direct.toString(), filename);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
        } catch (Exception ex) {
            Log.e("ERROR!!", ex.getMessage());
            throw new Exception(ex);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        Toast.makeText(this, "Permissions Received.", Toast.LENGTH_LONG).show();
    }

    public static String extractFilename(String url) {
        // For "/v/t51/abc.jpg", the optional leading slash is skipped and the greedy prefix eats
        // up to the last slash, so group 1 is "abc.jpg". A single trailing slash is dropped, and
        // an empty path finds no match and gives null.
        final Pattern p = Pattern.compile("^[/\\\\]?(?:.+[/\\\\]+?)?(.+?)[/\\\\]?$");
        final Matcher m = p.matcher(url);
        if (m.find())
            return m.group(1);
        else
            return null;
    }

    private boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
