/*
 * Wraps runtime permission checks and requests against the activity from MainActivity.GetThis.
 * Request keeps one callback in a static field and asks the system with a fixed request code.
 * MainActivity forwards the answer to onRequestPermissionsResult, which calls OnSuccessed only
 * when every permission was granted. A newer Request replaces the stored callback, so only the
 * latest caller hears back.
 */
package com.engine.platformsystemaos;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission {
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 9125;
    private static CallbackResult callbackResult;

    public static boolean Check(String permission) {
        boolean hasWriteExternalStoragePermission = true;
        // True means the permission is missing, that is, not PERMISSION_GRANTED.
        hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(MainActivity.GetThis(), permission) != PackageManager.PERMISSION_GRANTED;
        return hasWriteExternalStoragePermission;
    }

    public static boolean IsShouldShowRequest(String[] permission)
    {
        boolean ret = false;
        for(int i = 0; i < permission.length; i++)
        {
            if(true == ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.GetThis(), permission[i]))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static void Request(String[] permission, CallbackResult result)
    {
        callbackResult = result;
        
        // If the system would show a rationale for any requested permission, no dialog appears and
        // the callback fails at once.
        if(false == IsShouldShowRequest(permission))
        {
            ActivityCompat.requestPermissions(MainActivity.GetThis(), permission, REQUEST_CODE_ASK_PERMISSIONS);
        }
        else if(null != result)
        {
            result.OnFailed();
        }
    }

    public static boolean VerifyPermissions(int[] grantResults) {

        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored here and left to the activity.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (VerifyPermissions(grantResults)) {
                if (callbackResult != null)
                {
                    callbackResult.OnSuccessed();
                }
            } else {
                if (callbackResult != null)
                {

                    callbackResult.OnFailed();
                }
            }
        }
    }

    /**
     * Implemented by the requester; one of these methods is called for each answered request.
     */
    public interface CallbackResult
    {
        void OnSuccessed();
        void OnFailed();
    }
}
