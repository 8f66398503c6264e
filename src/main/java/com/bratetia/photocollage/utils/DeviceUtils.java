/*
 * Static helpers for device state: checking whether a package is installed, asking for image-read
 * and storage-write permissions, square-cropping thumbnails and testing connectivity. Both
 * permission methods return true only when no request is needed; on false the outcome arrives
 * later through the activity's permission-result callback under the given request code. Their
 * context must be an Activity, or the cast throws.
 */
package com.bratetia.photocollage.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class DeviceUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which falls
            // through to return false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return false;
    }

    public static boolean requestMediaPermission(Context context, int callbackId) {
        // pick the image read permission for the running Android version
        String permission = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : (Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] PERMISSIONS = {permission};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ungranted permissions are joined with ':' and split back into an array for the
            // request, so only missing ones are asked for.
            String permissionsToRequest = "";

            for (int i = 0; i < PERMISSIONS.length; i++) {
                String permissions = PERMISSIONS[i];

                if (ContextCompat.checkSelfPermission(context, permissions) != PackageManager.PERMISSION_GRANTED) {
                    if (permissionsToRequest.isEmpty()) {
                        permissionsToRequest = permissions;
                    } else {
                        permissionsToRequest = permissionsToRequest + ":" + permissions;
                    }
                }
            }

            // All permissions are already granted, so no request is made and the caller may
            // proceed at once.
            if (permissionsToRequest.isEmpty()) {
                return true;
            }

            ActivityCompat.requestPermissions((Activity) context, permissionsToRequest.split(":"), callbackId);
            Log.wtf("33 permission : ", "not granted");
            return false;
        }

        // Below API 23 permissions are granted at install time, so success is reported without
        // checking.
        return true;
    }

    public static boolean requestWriteStoragePermission(final Context context, final int callbackId) {
        // Pre-API-23 devices or an existing grant return true straight away; otherwise a request
        // is started and false is returned before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                // The request is made only if the user taps the positive button; cancelling the
                // dialog makes no request.
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callbackId);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callbackId);

                // callbackId is the request code passed back with the result of the request.
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Crops the largest centred square, of side min(width, height), then scales it to 100x100 with
     * filtering. E.g. 400x300 takes the 300x300 square at x = 200 - 150 = 50, y = 0. Integer
     * division can shift an odd difference by one pixel.
     */
    public static Bitmap centerCropSquare(Bitmap srcBmp) {
        Bitmap dstBmp;
        if (srcBmp.getWidth() >= srcBmp.getHeight()) {
            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2,
                    0,
                    srcBmp.getHeight(),
                    srcBmp.getHeight()
            );
        } else {
            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    0,
                    srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,
                    srcBmp.getWidth(),
                    srcBmp.getWidth()
            );
        }
        return Bitmap.createScaledBitmap(dstBmp, 100, 100, true);
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which is reported as not
        // connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
