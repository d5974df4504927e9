/*
 * Loads the emergency photo from the app's files directory off the main thread and hands a 256×256
 * bitmap to a listener. loadPhoto starts an AsyncTask that decodes the file in the background and
 * calls back on the main thread in onPostExecute.
 */
package de.elmero.meinsalus.home.emergency.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.elmero.meinsalus.data.utils.FileUtils;

import java.lang.ref.WeakReference;

public class EmergencyPhotoHelper {

    private static final String PHOTO_FILE_NAME = "/emergency.jpg";

    public static String getPath(Context context) {
        return context.getFilesDir() + PHOTO_FILE_NAME;
    }

    public static void loadPhoto(Context context, BitmapLoadListener listener) {
        String path = getPath(context);
        new ImageDecoderTask(listener).execute(path);
    }

    public interface BitmapLoadListener {
        void onEmergencyPhotoDecoded(Bitmap bitmap);
    }

    private static class ImageDecoderTask extends AsyncTask<String, String, Bitmap> {

        /**
         * Held weakly so a pending task does not keep the listener alive. If the listener was
         * collected, the result is dropped silently.
         */
        private WeakReference<BitmapLoadListener> ref;

        public ImageDecoderTask(BitmapLoadListener ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String path = strings[0];
            if(!FileUtils.isFilePresent(path)) {
                // A missing file gives null here, and so does a file that fails to decode. The
                // null is still delivered to the listener.
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if(bitmap != null) {
                // Scales to exactly 256×256 without keeping the aspect ratio, with filtering off.
                bitmap = Bitmap.createScaledBitmap(bitmap, 256,256,false);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(ref != null && ref.get() != null) {
                ref.get().onEmergencyPhotoDecoded(bitmap);
            }
        }
    }

}
