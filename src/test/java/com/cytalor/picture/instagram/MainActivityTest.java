/*
 * Checks MainActivity's permission flow: launching it records a storage permission request, the
 * test answers it directly, and the service start that follows, if any, is read back from the
 * application.
 */
package com.cytalor.picture.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent launchAndAnswer(int grantResult) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // setupActivity has run onCreate, and since the sandbox holds no permissions yet, the
        // activity asked for them rather than starting the service right away.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    @Test
    public void grantingStorageStartsTheService() {
        Intent started = launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.foregroundservice.action.startforeground", started.getAction());
    }

    @Test
    public void refusingStorageStartsNothing() {
        // A denial returns before onPermissionsGranted, so no service intent is queued.
        assertNull(launchAndAnswer(PackageManager.PERMISSION_DENIED));
    }
}
