// Stand-in for com.canhub.cropper.CropImageActivity, written for this project: the served cropper
// (4.x) has another API than the code calls. Shows nothing: it cuts the picture (to the centre
// square when the aspect ratio is fixed), writes it as a JPEG to the cache dir and returns the
// file's URI for CropImage.getActivityResult.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String LOG_TAG = "CropImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        final boolean fixAspectRatio = getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);

        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Not a picture: " + source);
            }

            if (fixAspectRatio) {
                final int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                        (bitmap.getHeight() - size) / 2, size, size);
            }

            final File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException | SecurityException e) {
            Log.e(LOG_TAG, "Could not crop " + source, e);
            setResult(RESULT_CANCELED);
        }

        finish();
    }
}
