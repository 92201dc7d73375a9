/*
 * Runs a foreground service that watches the clipboard and turns copied profile links into a
 * profile screen. onCreate registers ClipboardListener. When a clip contains instagram.com and a
 * user name can be cut out of it, the listener stores the link, sets username and starts
 * ProfileLookupTask on a profile endpoint. The task fetches JSON off the main thread and copies
 * the user fields into the class's static strings. If a picture URL came back, it starts
 * ProfileActivity with them as extras. onStartCommand handles the actions sent by the notification
 * that showNotification posts, and onDestroy unregisters the listener.
 */
package com.cytalor.picture.instagram;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.jsoup.nodes.Document;

public class ForegroundService extends Service {
    private static final String LOG_TAG = "ForegroundService";
    /**
     * Last clipboard text that contained instagram.com. It stays set until getCurrentInstagramURL
     * takes it.
     */
    private String currentInstagramURL = null;
    ClipboardManager cm;
    private final ClipboardListener clipboardListener = new ClipboardListener();
    String img;
    public static boolean IS_SERVICE_RUNNING = false;
    /**
     * Shared static value. The clipboard listener sets it to the parsed name, and the lookup task
     * then overwrites it with the name the JSON reports.
     */
    public static String username;
    String mFileName = "";
    String videoLink = "";
    /**
     * Static reference to the running instance. It is set in onCreate and cleared in onDestroy.
     */
    public static ForegroundService instance;
    String type = "picture";
    /**
     * Used both to create the channel and to tag the notification, so the two must stay equal.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "4655";
    public static final String NOTIFICATION_CHANNEL_NAME = "NAME4655";
    /**
     * Hands out the pending link once and clears it, so a second call gets null until another
     * matching clip arrives.
     */
    public String getCurrentInstagramURL() {
        String resultURL = currentInstagramURL;
        currentInstagramURL = null;
        return resultURL;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("Dev_onCreate called..");
        instance = this;
        // cm must be set before the listener is registered, because the listener reads it on every
        // clip change.
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.addPrimaryClipChangedListener(clipboardListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These actions come from the notification's PendingIntents built in showNotification.
        // "prev" is wired to the notification's Stop button, so it stops the service just like
        // "stopforeground". A sticky restart delivers a null intent, which carries no command.
        if (intent == null) return START_STICKY;
        // startforeground posts the notification and promotes the service, and profile only shows
        // a toast.
        if (intent.getAction().equals("com.example.foregroundservice.action.startforeground")) {
            showNotification();
            Toast.makeText(this, "Download Service Started!", Toast.LENGTH_SHORT).show();
        } else if (intent.getAction().equals("com.example.foregroundservice.action.prev")) {
            stopForeground(true);
            stopSelf();
        } else if (intent.getAction().equals("com.example.foregroundservice.action.profile")) {
            Toast.makeText(this, "Clicked Play!", Toast.LENGTH_SHORT).show();
        } else if (intent.getAction().equals("com.example.foregroundservice.action.next")) {
        } else if (intent.getAction().equals("com.example.foregroundservice.action.stopforeground")) {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY makes the system recreate the service after it is killed, which is why a
        // null intent is handled above.
        return START_STICKY;
    }



    private NotificationManager notificationManager;
    private void showNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.example.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The service intents all use request code 0 and stay distinct PendingIntents only because
        // their actions differ.
        Intent previousIntent = new Intent(this, ForegroundService.class);
        previousIntent.setAction("com.example.foregroundservice.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction("com.example.foregroundservice.action.profile");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction("com.example.foregroundservice.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
        // Looked up once and reused on later calls.
        if(notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Channels exist only from Android O. The channel is created only when it is missing, so
        // repeated calls reuse the first one and its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                // Configure the notification channel.
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Download Service")
                .setTicker("Download Service")
                .setContentText("Running... Enjoy:)")
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .addAction(android.R.drawable.ic_media_previous,
                        "Stop", ppreviousIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .build();
        // Both calls use id 101, so startForeground promotes the service with the same
        // notification instead of posting a second one.
        notificationManager.notify(101, notification);
        startForeground(101, notification);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(this, "Download Service Stopped!", Toast.LENGTH_SHORT).show();
        cm.removePrimaryClipChangedListener(clipboardListener);
        instance = null;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static String connected_fb_page;
    public static String biography;
    public static String is_private;
    public static String full_name;
    public static String is_verified;
    public static String userId;
    public static String pfpic;
    public static String following;
    public static String followers;
    public static String mediapost;


    /**
     * Reads the whole body into one string. readLine strips line breaks, so they don't appear in
     * the result. Only a gzip Content-Encoding is unwrapped, which is all that the lookup accepts;
     * any other body is read as is.
     */
    public static String buildResultString(HttpURLConnection httpconn) throws Exception {
        BufferedReader rd = new BufferedReader(new InputStreamReader(httpconn.getInputStream()));
        // The plain reader is opened first. When the encoding is gzip, it is replaced by a reader
        // over a GZIPInputStream on the same connection stream.
        if ("gzip".equals(httpconn.getContentEncoding())) {
            rd = new BufferedReader(new InputStreamReader(new GZIPInputStream(httpconn.getInputStream())));
        }
        String line;
        StringBuffer result = new StringBuffer();
        while ((line = rd.readLine()) != null) {
            result.append(line);
        }
        rd.close();
        return result.toString();
    }

    /**
     * Fetches one profile, with params[0] as the URL. Results go into the service's static fields
     * instead of the task result, and doInBackground starts ProfileActivity itself, so
     * onPostExecute has nothing left to do.
     */
    private class ProfileLookupTask extends AsyncTask<String, Void, Void> {

        String title;
        Document doc;
        String usr_pic;
        JSONObject media;
        private ProfileLookupTask() {
            System.out.println("Dev_ProfileLookupTask");
            title = "NOTHING";
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                System.out.println("Dev_stories_url" + params[0]);
                HttpURLConnection httpConn = (HttpURLConnection)new URL(params[0]).openConnection();
                httpConn.setRequestMethod("GET");
                // gzip is requested explicitly here, which is why buildResultString checks for it.
                httpConn.setRequestProperty("accept-encoding", "gzip");
                httpConn.setRequestProperty("x-ig-capabilities", "3w==");
                httpConn.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
                httpConn.setRequestProperty("User-Agent", "Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+");
                httpConn.setRequestProperty("Accept", "*/*");
                httpConn.setRequestProperty("Referer", "https://www.instagram.com/");
                httpConn.setRequestProperty("authority", "i.instagram.com/");

                String result = buildResultString(httpConn);
                System.out.println("Dev_getstory_result_info" + result);

                // Every value is read with getString, so numbers and booleans arrive as text, for
                // example true becomes "true". ProfileActivity compares against that text. If a
                // key is missing, the remaining assignments are skipped and pfpic is cleared, so the
                // profile doesn't open with values mixed from two users.
                try {
                    JSONObject json   = new JSONObject(result) ;
                    JSONObject json_graphql =json.getJSONObject("graphql");
                    JSONObject json_user =json_graphql.getJSONObject("user");
                    userId = json_user.getString("id");
                    username = json_user.getString("username");
                    full_name = json_user.getString("full_name");
                    is_verified = json_user.getString("is_verified");
                    is_private = json_user.getString("is_private");
                    connected_fb_page = json_user.getString("connected_fb_page");
                    biography = json_user.getString("biography");
                    pfpic         = json_user.getString("profile_pic_url_hd");
                    JSONObject edge_followed_by = json_user.getJSONObject("edge_followed_by");
                    followers = edge_followed_by.getString("count");

                    JSONObject edge_follow = json_user.getJSONObject("edge_follow");
                    following = edge_follow.getString("count");

                    JSONObject edge_owner_to_timeline_media = json_user.getJSONObject("edge_owner_to_timeline_media");
                    mediapost = edge_owner_to_timeline_media.getString("count");
                }
                catch (Exception e) {
                    e.printStackTrace();
                    pfpic = null;
                }

            } catch(Exception e) {
                e.printStackTrace();
                pfpic = null;
            }

            // The profile screen opens only when a picture URL is known. A failed lookup clears
            // pfpic, so a value from an earlier lookup doesn't pass this check.
            if (pfpic!=null && !pfpic.isEmpty()) {
                // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                Intent in                       = new Intent(getApplicationContext(), ProfileActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every extra is a string, and the keys must match the getStringExtra calls in
                // ProfileActivity.
                in.putExtra("pfpic",             pfpic);
                in.putExtra("username",             username);
                in.putExtra("is_verified",          is_verified);
                in.putExtra("is_private",           is_private);
                in.putExtra("userId",               userId);
                in.putExtra("connected_fb_page",    connected_fb_page);
                in.putExtra("followers",            followers);
                in.putExtra("following",            following);
                in.putExtra("full_name",            full_name);
                in.putExtra("mediapost",            mediapost);
                in.putExtra("biography",            biography);
                startActivity(in);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Called on every change of the primary clip, on the thread that registered it.
     */
    class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {

            System.out.println("Dev_onPrimaryClipChanged called..");
            if (cm != null) {

                ClipData clip = cm.getPrimaryClip();
                // A cleared or unavailable clipboard gives no clip.
                if (clip == null) return;
                // Only the first item is read. coerceToText also turns URI or intent items into
                // text.
                ClipData.Item item = clip.getItemAt(0);

                CharSequence text_value = item.coerceToText(ForegroundService.this);
                String url = text_value.toString();
                Log.d("url", url);

                // find matches anywhere, so text that merely contains instagram.com inside a
                // longer sentence also counts.
                Pattern pattern = Pattern.compile("instagram.com");
                Matcher matcher = pattern.matcher(url);

                if (matcher.find()) {
                    Log.d("Yes: ", "success: " + url);
                    currentInstagramURL = url;

                    // The name ends at a slash, query or fragment; post links (p, reel, tv) name
                    // no user.
                    String urlRegex = "instagram.com/(?!(?:p|reel|tv)/)([^/?#]+)";
                    Pattern regex = Pattern.compile(urlRegex);
                    Matcher regexMatcher = regex.matcher(currentInstagramURL);
                    String name = null;
                    if (regexMatcher.find()) {
                        name = regexMatcher.group(1);
                        username = name;
                        // Every matching copy starts a new task, so copying the same link twice
                        // fetches twice.
                        new ProfileLookupTask().execute("https://profile-api.example/u/" + name);
                    }
                } else {
                    Log.d("No: ", "unsuccessful");
                }
            }

        }
    }

}
