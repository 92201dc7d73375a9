/*
 * Launch screen: on create it asks for write access to external storage through
 * RuntimePermissionsActivity, and once that is held it starts ForegroundService with the
 * start-foreground action.
 */
package com.cytalor.picture.instagram;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher: asks for the storage permission that downloads need, then starts ForegroundService.
 */
public class MainActivity extends RuntimePermissionsActivity {

    private static final int REQUEST_PERMISSIONS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        Intent startIntent = new Intent(this, ForegroundService.class);
        // The action ends in startforeground, the command that makes the service post its ongoing
        // notification.
        startIntent.setAction("com.example.foregroundservice.action.startforeground");
        startService(startIntent);
    }
}
