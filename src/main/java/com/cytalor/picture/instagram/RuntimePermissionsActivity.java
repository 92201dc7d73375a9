/*
 * Base activity for runtime permission requests. A subclass calls requestAppPermissions with a
 * list and a code, and gets onPermissionsGranted with that same code. The call comes at once when
 * every permission is already held, or later from the system's answer when all results are grants.
 */
package com.cytalor.picture.instagram;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the permissions it is given and calls onPermissionsGranted once all of them are held.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(String[] requestedPermissions, int requestCode) {
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to request the whole array again, already held
                // ones included; the answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array neither calls onPermissionsGranted nor logs a denial.
        if (grantResults.length == 0) {
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                System.out.println("Dev_permission_denied" + requestCode);
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
