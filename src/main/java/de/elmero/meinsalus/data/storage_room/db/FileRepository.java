/*
 * Parses JSON from the app's bundled assets, and reads or writes whole text files in its private
 * files directory, for subclasses to use. I/O failures come back as null or false rather than as
 * exceptions, but JSON that Gson cannot parse still throws.
 */
package de.elmero.meinsalus.data.storage_room.db;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileRepository extends Repository {

    public FileRepository(Context context) {
        super(context);
    }

    protected <T> T getDataFromAssets(String path, TypeToken<T> gsonType) {
        try (InputStream is = getContext().getAssets().open(path)) {
            // The asset is read in one call into a buffer sized by available(), and the bytes are
            // decoded as UTF-8 before parsing.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String content = new String(buffer, "UTF-8");
            return new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                    .create().fromJson(content, gsonType.getType());
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected boolean isFilePresent(String fileName) {
        // Looks in the same directory that openFileInput and openFileOutput use, so a true result
        // means read can open the file.
        String path = getContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    protected String read(String fileName) {
        try (FileInputStream fis = getContext().openFileInput(fileName);
             InputStreamReader inputStreamReader = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a file with several lines comes back joined into one
            // string.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();

        } catch (IOException ex) {
            return null;
        }
    }

    protected boolean write(String fileName, String data) {
        // MODE_PRIVATE replaces any earlier content. With null data an empty file is left behind
        // and true is still returned.
        try (FileOutputStream fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            if (data != null) {
                fos.write(data.getBytes());
            }
            fos.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
