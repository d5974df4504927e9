/*
 * Loads, saves, scales and crops Android bitmaps. For large images, decode once with
 * inJustDecodeBounds set so only outWidth and outHeight are filled, pass those options to
 * calculateInSampleSize, then decode again with that sample size; getBitmapFromIntent opens a
 * fresh stream on each call, so it can serve both passes. cropBitmap builds on the scaling helpers
 * to fill an exact target size.
 */
package de.elmero.meinsalus.data.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class ImageUtils {
    /**
     * Returns null for a null intent. The data Uri is read through the content resolver, and the
     * stream is closed in the finally block even if decoding throws. With options given, decoding
     * honours them, so bounds-only options return no pixels.
     */
    public static Bitmap getBitmapFromIntent(final Activity activity, final Intent r, final BitmapFactory.Options options) throws FileNotFoundException {
        if (r == null)
            return null;

        final Uri uri = r.getData();
        InputStream stream = activity.getContentResolver().openInputStream(uri);

        try {
            if (options != null)
                return BitmapFactory.decodeStream(stream, new Rect(), options);
            else
                return BitmapFactory.decodeStream(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * An empty or null filename is replaced by the current time in milliseconds.
     * File.createTempFile adds random characters between the name and the extension, so the
     * returned file name differs from the one passed in, and it needs a name of at least three
     * characters.
     */
    public static final File saveBitmap(final String filename, final Bitmap b, Bitmap.CompressFormat fileFormat, int quality, File path) throws IOException {
        final String theFilename;
        File theDestination;
        final String extension;

        if (TextUtils.isEmpty(filename)) {
            final Calendar cal = Calendar.getInstance();
            final Long time = cal.getTimeInMillis();
            theFilename = String.valueOf(time);
        } else {
            theFilename = filename;
        }

        if (path != null) {
            // mkdir creates only the last directory level, so a missing parent also ends in this
            // IOException.
            if (!path.exists() && !path.mkdir()) {
                throw new IOException("Could not create directory: " + path.getName());
            }
            theDestination = path;
        } else {
            theDestination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        switch (fileFormat) {
            case PNG:
                extension = ".png";
                break;
            default: // Compress as JPG if any other format than PNG was passed.
                extension = ".jpg";
        }

        final File r = File.createTempFile(theFilename, extension, theDestination);
        final OutputStream out = new FileOutputStream(r);
        b.compress(fileFormat, quality, out);
        out.close();

        return r;
    }

    /**
     * Unlike the overload above, the path is the full target file, and a null path returns null
     * without writing anything.
     */
    public static final File saveBitmap(final Bitmap b, Bitmap.CompressFormat fileFormat, int quality, File path, final boolean overwrite) throws IOException {
        if (path == null) {
            return null;
        } else if (path.exists() && !overwrite) { // If a file with this name already exists, and the flag to overwrite it is not set, prefix the name with an underscore ('_')
            File tempFile = path;
            // Each pass prepends one more underscore until a free name is found, e.g. a.png, then
            // _a.png, then __a.png.
            while (tempFile.exists()) { // Check if the new file name already exists - if so, prepend an underscore ('_')
                tempFile = new File(path.getParent() + "/_" + tempFile.getName());
            }
            path = tempFile;
        }

        final OutputStream r = new FileOutputStream(path);
        b.compress(fileFormat, quality, r);
        r.close();

        return path;
    }

    public enum Side {
        WIDTH, HEIGHT
    }

    /**
     * For Side.WIDTH the factor is stretchSide divided by the current width, so the result is
     * stretchSide pixels wide and keeps its aspect ratio. For example, 400x300 with stretchSide
     * 200 gives factor 0.5 and 200x150.
     */
    public static Bitmap scaleImageProportionally(final Bitmap orig, final int stretchSide, final Side side) {
        final int width = orig.getWidth();
        final int height = orig.getHeight();
        final float convertedWidth = (side == Side.WIDTH) ? stretchSide : stretchSide;
        final float convertedHeight = (side == Side.WIDTH) ? width : height;
        return scaleBitmap(orig, convertedWidth / convertedHeight);
    }

    public static Bitmap scaleImageProportionally(final Resources r, final int sourceImageRsc, final int stretchSide, final Side side) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled, so the size is
        // known before the full decode below.
        BitmapFactory.decodeResource(r, sourceImageRsc, opts);

        final float convertedWidth = (side == Side.HEIGHT) ? stretchSide : stretchSide;
        final float convertedHeight = (side == Side.HEIGHT) ? opts.outHeight : opts.outWidth;
        final float scaleFactor = convertedWidth / convertedHeight;

        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeResource(r, sourceImageRsc);

        return scaleBitmap(bmp, scaleFactor);
    }

    /**
     * The scaled size is truncated to whole pixels first, and the per-axis factors are then
     * recomputed from those sizes so the output lands on that size. For example, a width of 101
     * and factor 0.5 gives 50, so scaleFactorX becomes 50/101.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, float scaleFactor) {
        int scaleWidth;
        int scaleHeight;
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        final float actualWidth = width;
        final float actualHeight = height;
        Matrix matrix = new Matrix();
        scaleWidth = (int) (actualWidth * scaleFactor);
        scaleHeight = (int) (actualHeight * scaleFactor);
        float scaledWidth = scaleWidth;
        float scaledHeight = scaleHeight;
        float scaleFactorX = scaledWidth / actualWidth;
        float scaleFactorY = scaledHeight / actualHeight;
        matrix.postScale(scaleFactorX, scaleFactorY);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. When the size already matches,
     * the same instance is returned rather than a copy.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {
        if (bitmap == null) {
            return null;
        }

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }

        float scaleX = ((float) width / (float) originalWidth);
        float scaleY = ((float) height / (float) originalHeight);

        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, m, true);
    }

    /**
     * Scales to the target width, grows the height if it falls short, then cuts a centred window.
     * For a 100x100 target and an image that is 100x60 after the first step, the width becomes
     * max(100, round(100*100/60)) = 167. At 167x100, x = (167-100)/2 = 33 and y = 0.
     */
    public static Bitmap cropBitmap(final Bitmap bitmap, final int width, final int height) {
        if (bitmap == null) {
            return null;
        }

        Bitmap sourceBitmap = bitmap;

        int actualWidth = sourceBitmap.getWidth();
        int actualHeight = sourceBitmap.getHeight();

        if (width != actualWidth) {
            sourceBitmap = scaleImageProportionally(sourceBitmap, width, Side.WIDTH);
            actualWidth = sourceBitmap.getWidth();
            actualHeight = sourceBitmap.getHeight();
        }

        // If the bitmap is still shorter than the target, scale it up to the target height.
        if (actualHeight < height) {
            final int scaledWidth = Math.max(width, Math.round((float) actualWidth * height / actualHeight));
            sourceBitmap = scaleBitmap(sourceBitmap, scaledWidth, height);
            actualWidth = sourceBitmap.getWidth();
            actualHeight = sourceBitmap.getHeight();
        }

        int x;
        int y;

        if (width >= actualWidth) {
            x = 0;
        } else {
            x = (actualWidth - width) / 2;
        }

        if (height >= actualHeight) {
            y = 0;
        } else {
            y = (actualHeight - height) / 2;
        }

        return Bitmap.createBitmap(sourceBitmap, x, y, width, height);
    }

    /**
     * Uses the smaller of the two rounded ratios. For example, 4000x3000 raw and 1000x1000
     * requested gives widthRatio 4 and heightRatio 3, so 3 is returned. When neither side exceeds
     * the request, 1 is returned.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
