/*
 * Builds the path of the emergency voice recording in the app's private files directory and checks
 * whether that file exists. MAX_REC_SECS holds 180 seconds (3 × 60).
 */
package de.elmero.meinsalus.home.emergency.media;

import android.content.Context;

import de.elmero.meinsalus.data.utils.FileUtils;

public class EmergencyMessageHelper {

    public final static int MAX_REC_SECS = 3 * 60;
    public static final String REC_FILE_NAME = "/emergency.3gp";

    public static String getPath(Context context) {
        return context.getFilesDir() + REC_FILE_NAME;
    }

    public static boolean hasRecording(Context context) {
        return FileUtils.isFilePresent(getPath(context));
    }

}
