/*
 * Checks what ForegroundService does for each action it is started with: the start-foreground
 * action posts an ongoing notification and toasts, while the others stop the service, toast, or
 * only keep it sticky.
 */
package com.cytalor.picture.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    /**
     * Builds the action as the shared prefix plus the command name, then runs onCreate and one
     * onStartCommand with start id 1, as a real start would.
     */
    private static ForegroundService start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class)
                .setAction("com.example.foregroundservice.action." + action);
        return Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void startforegroundPostsTheOngoingNotification() {
        ForegroundService service = start("startforeground");
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Download Service", notification.extras.getString(Notification.EXTRA_TITLE));
        // Besides tagging the notification with channel 4655, the service must have created that
        // channel in NotificationManager.
        assertEquals("4655", notification.getChannelId());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("4655"));
        assertEquals("Stop", notification.actions[0].title);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Download Service Started!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commandsStopOrToast() {
        ForegroundService stopped = start("prev");
        assertTrue(shadowOf(stopped).isStoppedBySelf());
        // onDestroy is called directly here; it is the step that shows the stopped toast.
        stopped.onDestroy();
        assertEquals("Download Service Stopped!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(start("stopforeground")).isStoppedBySelf());
        // A later start with a null intent still returns START_STICKY, so the system may restart
        // the service after killing it.
        assertEquals(Service.START_STICKY, start("next").onStartCommand(null, 0, 2));
        start("profile");
        assertEquals("Clicked Play!", ShadowToast.getTextOfLatestToast());
    }
}
