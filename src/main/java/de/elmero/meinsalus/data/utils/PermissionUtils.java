/*
 * Checks and requests runtime permissions. The has methods share one null-safe check. The request
 * methods resolve title and message string resources and pass a permission group to
 * requestPermission. That method asks the caller-supplied delegate, directly or after an
 * explanation dialog, so any component that can request permissions can plug in.
 */
package de.elmero.meinsalus.data.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.R;

public class PermissionUtils {

    /**
     * Lets the caller route the rationale check and the actual request to whatever component owns
     * the permission result callback for requestCode.
     */
    public interface PermissionManagerDelegate {
        boolean shouldShowRequestPermissionRationale(String permission);

        void requestPermissions(String[] permissions, int requestCode);
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCalendarPermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_CALENDAR);
    }

    public static boolean hasReadStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasMicPermission(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermissions(Context context, PermissionManagerDelegate delegate, int requestCode, int titleRes, int messageRes) {
        requestPermission(
                context,
                delegate,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                context.getString(titleRes),
                context.getString(messageRes),
                requestCode);
    }

    public static void requestMicPermission(Context context, PermissionManagerDelegate delegate, int requestCode, int titleRes, int messageRes) {
        requestPermission(
                context,
                delegate,
                new String[]{Manifest.permission.RECORD_AUDIO},
                context.getString(titleRes),
                context.getString(messageRes),
                requestCode);
    }

    public static void requestCalendarPermission(Context context, PermissionManagerDelegate delegate, int requestCode, int titleRes, int messageRes) {
        requestPermission(
                context,
                delegate,
                new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                context.getString(titleRes),
                context.getString(messageRes),
                requestCode);
    }

    /**
     * Only permissions[0] is used for both the granted check and the rationale check, but the
     * whole array is then requested. The dialog has just an OK button, which triggers the request;
     * if the dialog is dismissed in another way, nothing is requested.
     */
    private static void requestPermission(Context context, final PermissionManagerDelegate delegate, final String[] permissions, String title, String message, final int requestCode) {
        // Check if permission already granted
        if (context == null || hasPermission(context, permissions[0]))
            return;

        // Check whether a rationale should be shown first
        if (delegate.shouldShowRequestPermissionRationale(permissions[0])) {
            // Show dialog on why this permission is necessary
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> delegate.requestPermissions(permissions, requestCode))
                    .create();
            dialog.show();

        } else {
            // No explanation needed, request the permission.
            delegate.requestPermissions(permissions, requestCode);
        }
    }

}
