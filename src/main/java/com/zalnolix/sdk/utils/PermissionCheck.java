/*
 * Works out which permissions in NECESSARY are still not granted and can ask the system for any
 * list of them. hasNecessaryPMSGranted is true only when that list is empty. The answer to a
 * request comes back to the activity's onRequestPermissionsResult with the requestCode given here.
 */
package com.zalnolix.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the game cannot run without: phone state and storage.
 */
public class PermissionCheck {

    private static final String[] NECESSARY = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * @return the necessary permissions not yet granted
     */
    public static List<String> needPermissions(Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : NECESSARY) {
            // Any result other than PERMISSION_GRANTED counts as missing. The list keeps
            // NECESSARY's order, so none missing gives an empty list.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void requirePermissions(Activity activity, String[] permissions, int requestCode) {
        // The call returns at once; the system shows the prompt.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasNecessaryPMSGranted(Activity activity) {
        return needPermissions(activity).isEmpty();
    }
}
