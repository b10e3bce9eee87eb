/*
 * Checks runtime permissions for an activity. If any permission is missing, it asks the system for
 * the whole set under the caller's request code and returns false at once. The user's answer
 * arrives later through the activity's permission result callback, where isPermissionOk can test
 * the returned grant codes.
 */
package com.jalnomex.library.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    fun checkPermission(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ): Boolean {
        // With an empty array the loop never runs, so this stays false and an empty request is
        // made.
        var allPermissionsGranted = false
        for (permission in permissions) {
            allPermissionsGranted =
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
            // Stops at the first denied permission, leaving the flag false.
            if (!allPermissionsGranted)
                break
        }

        if (allPermissionsGranted)
            return true

        // All given permissions are requested, including ones already granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode)

        return false
    }

    fun checkStoragePermission(activity: Activity, requestCode: Int): Boolean {
        // From API 29 the storage set also includes ACCESS_MEDIA_LOCATION.
        return if (Build.VERSION.SDK_INT >= 29)
            checkPermission(
                activity, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION
                ), requestCode
            )
        else
            checkPermission(
                activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), requestCode
            )
    }

    /**
     * Returns true when no results are passed.
     */
    fun isPermissionOk(vararg results: Int):Boolean{
        for (result in results){
            if(result != PackageManager.PERMISSION_GRANTED){
                return false
            }
        }
        return true
    }
}
