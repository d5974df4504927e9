// Stand-in for com.canhub.cropper.CropImage (3.x API), written for this project: the served
// cropper (4.x) has another API than the code calls. Starts CropImageActivity for a picture and
// reads the cropped file's URI back from its result.
package com.canhub.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class CropImage {

    /** The request code the crop result comes back with. */
    static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_CROP_SHAPE = "CROP_IMAGE_EXTRA_CROP_SHAPE";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** @return null if the intent holds no cropped picture. */
    public static ActivityResult getActivityResult(Intent data) {
        final Uri uri = data == null ? null : data.getParcelableExtra(EXTRA_RESULT);
        return uri == null ? null : new ActivityResult(uri);
    }

    public static class ActivityBuilder {

        private final Uri mSource;
        private CropImageView.CropShape mCropShape = CropImageView.CropShape.RECTANGLE;
        private boolean mFixAspectRatio;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        /** The shape only travels with the request: the picture is always cut as a rectangle. */
        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            mCropShape = cropShape;
            return this;
        }

        /** With a fixed aspect ratio the picture is cut to the square in its centre. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            final Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, mSource)
                    .putExtra(EXTRA_CROP_SHAPE, mCropShape.name())
                    .putExtra(EXTRA_FIX_ASPECT_RATIO, mFixAspectRatio);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {

        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        /** The cropped picture is already a file of its own, so no copy is made whatever uniqueName says. */
        public String getUriFilePath(Context context, boolean uniqueName) {
            return mUri.getPath();
        }
    }
}
