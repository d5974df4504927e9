/*
 * Reads versioned JSON report definitions from the app's assets and offers small file helpers.
 * Each report file sits in an asset folder named after the device language, with "de" as the
 * fallback, and getReportFileContent reads it whole into a string. getReport then returns the last
 * object of its "versions" array, and the version methods return that array's last index. Free
 * users get one of two weekly files chosen by whether the current week is even, other users the
 * single weekly file, and the progress report has its own file. Report read failures are logged
 * and come back as null or -1 rather than as exceptions.
 */
package de.elmero.meinsalus.data.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils
{
    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String WEEKLY_REPORT_FILE = "wochenbilanz.json";
    private static final String WEEKLY_REPORT_FILE_FREE_USER_ODD_WEEK = "wochenbilanz_freier_nutzer_ungerade_woche.json";
    private static final String WEEKLY_REPORT_FILE_FREE_USER_EVEN_WEEK = "wochenbilanz_freier_nutzer_gerade_woche.json";
    private static final String PROGRESS_REPORT_FILE = "therapiefortschritt.json";

    // creates a temp file in the given directory (or if null, then in the public pictures directory)
    public static File createFile(String fileName, String fileExtension, File dir) throws IOException
    {
        // An empty or null name falls back to the current epoch milliseconds. File.createTempFile
        // adds random characters and uses ".tmp" when fileExtension is null, and it rejects a
        // prefix shorter than three characters.
        String imageFileName = TextUtils.isEmpty(fileName)?String.valueOf(Calendar.getInstance().getTimeInMillis()):fileName;

        File storageDir = dir == null? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES): dir;
        return File.createTempFile(imageFileName, fileExtension, storageDir);
    }

    /**
     * Replaces toFile with a byte-for-byte copy of fromFile, creating missing parent directories.
     */
    public static void copyFile(File fromFile, File toFile) throws IOException
    {
        if(toFile.exists())
        {
            toFile.delete();
        }
        toFile.getParentFile().mkdirs();
        toFile.createNewFile();

        // Try-with-resources closes both streams even when a read or write throws; the IOException
        // still reaches the caller.
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile))
        {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, length);
            }
        }
    }

    public static boolean isFilePresent(String filepath)
    {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * Returns the language code only when listing the asset folder of that name finds an entry
     * with the same name, and returns "de" otherwise, including when listing fails.
     */
    public static String getLanguageAssetFolderAvailable(Context context)
    {
        String defaultFolder = "de";
        String currentFolder = Locale.getDefault().getLanguage();

        try
        {
            String[] folders = context.getAssets().list(currentFolder);
            for (String folder : folders )
            {
                if (folder.equals(currentFolder))
                {
                    return currentFolder;
                }

            }
        }
        catch (IOException e)
        {
            Log.w(TAG, "asset folder not found: "+ e.getMessage());
        }

        return defaultFolder;
    }

    /**
     * Returns the last element of the file's "versions" array, or null when the file cannot be
     * read, is not JSON, lacks the array, has an empty array, or ends with a non-object.
     */
    private static JSONObject getReport(Context context, int id, String reportFile)
    {

        JSONObject report = null;
        String content = getReportFileContent(context, reportFile);
        if(content != null)
        {
            try
            {
                JSONObject obj = new JSONObject(content.toString());
                JSONArray versions = obj.optJSONArray("versions");
                if (versions != null)
                {
                    int len = versions.length();
                    if (len > 0 && versions.optJSONObject(len - 1) != null)
                    {
                        report = versions.optJSONObject(len-1);
                    }
                }

            }
            catch (JSONException je)
            {
                Log.e(TAG, "JSONException: "+ je.getMessage());
            }
        }

        return report;
    }
    /**
     * An even week selects the even-week file and an odd week the odd-week file.
     */
    public static JSONObject getBalanceReportForFreeUser(Context context, int id, boolean isCurrentWeekEven)
    {
        String reportFile = getWeeklyReportFileNameDependingOnWeekOfYear(isCurrentWeekEven);
        return getReport(context, id, reportFile);
    }

    public static JSONObject getBalanceReport(Context context, int id)
    {
        return getReport(context, id, WEEKLY_REPORT_FILE);
    }

    public static JSONObject getProgressReport(Context context, int id)
    {
        return getReport(context, id, PROGRESS_REPORT_FILE);
    }

    /**
     * Reads assets/<language folder>/<reportFile> as UTF-8. Lines are joined without newlines,
     * which JSON tolerates because raw line breaks only occur between tokens. A failure while
     * reading or while closing gives null, never a partial string.
     */
    private static String getReportFileContent(Context context, String reportFile)
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        String json = "";
        String contentFolder = getLanguageAssetFolderAvailable(context);
        boolean error = false;
        try
        {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(contentFolder
                    + File.separator
                    + reportFile), "UTF-8"));
            String mLine = reader.readLine();
            while (mLine != null)
            {
                sb.append(mLine);
                mLine = reader.readLine();
            }

        }
        catch (IOException e)
        {
            error=true;
            Log.e(TAG, "Could not read " + reportFile + " ErrorMsg: "+e.getMessage());
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    error=true;
                }
            }
        }

        if(!error)
        {
            json = sb.toString();
            return json;
        }
        return null;
    }

    public static int getWeeklyReportVersion(Context context)
    {
        return getWeeklyReportVersionDependingOnUserType(context, false, false);
    }

    public static int getWeeklyReportVersionForFreeUser(Context context, boolean isCurrentWeekEven)
    {
        return getWeeklyReportVersionDependingOnUserType(context, true, isCurrentWeekEven);
    }

    /**
     * Returns the index of the last version: 3 versions give 2. An empty array gives 0, and an
     * unreadable file, invalid JSON or a missing array gives -1.
     */
    private static int getWeeklyReportVersionDependingOnUserType(Context context, boolean isFreeUser, boolean isCurrentWeekEven)
    {
        int versionIndex = -1;
        String weeklyReportFile = isFreeUser ? getWeeklyReportFileNameDependingOnWeekOfYear(isCurrentWeekEven) : WEEKLY_REPORT_FILE;
        String content = getReportFileContent(context, weeklyReportFile);
        if(content != null)
        {
            try
            {
                JSONObject obj = new JSONObject(content);
                JSONArray versions = obj.optJSONArray("versions");
                if(versions != null)
                {
                    versionIndex = versions.length();
                    if(versionIndex > 0)
                    {
                        versionIndex = --versionIndex;
                    }
                }
            }
            catch (JSONException je)
            {
                Log.e(TAG, "JSONException: "+ je.getMessage());
            }
        }

        return versionIndex;
    }

    /**
     * Same index rule as the weekly version methods, applied to the progress report file.
     */
    public static int getProgressReportVersion(Context context)
    {
        int versionIndex = -1;
        String content = getReportFileContent(context, PROGRESS_REPORT_FILE);

        if(content != null)
        {
            try
            {
                JSONObject obj = new JSONObject(content);
                JSONArray versions = obj.optJSONArray("versions");
                if(versions != null)
                {
                    versionIndex = versions.length();
                    if(versionIndex > 0)
                    {
                        versionIndex = --versionIndex;
                    }
                }
            }
            catch (JSONException je)
            {
                Log.e(TAG, "JSONException: "+ je.getMessage());
            }
        }
        return versionIndex;
    }

    /**
     * True selects the even-week file and false the odd-week file.
     */
    private static String getWeeklyReportFileNameDependingOnWeekOfYear(boolean isCurrentWeekEven)
    {
        return isCurrentWeekEven
                ? WEEKLY_REPORT_FILE_FREE_USER_EVEN_WEEK
                : WEEKLY_REPORT_FILE_FREE_USER_ODD_WEEK;
    }
}
