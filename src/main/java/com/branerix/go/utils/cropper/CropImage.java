/*
 * activity() wraps the source uri in a builder whose start() puts it in the intent and launches
 * through the fragment. getActivityResult later turns the returned intent back into a uri and an
 * error.
 */
package com.branerix.go.utils.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Starts the crop screen ({@link CropImageActivity}) for an image and reads its result: request
 * code 203; the result is RESULT_OK with the cropped image's uri, or 204 with the error.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /**
     * Package-private keys that CropImageActivity uses to read the source and to write the error.
     */
    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result from its result intent; null when there is none (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        // Leaving the crop screen with back returns no intent, so there is no result to read.
        if (data == null) {
            return null;
        }
        // On success the intent carries data and no error; on the error result it has no data, so
        // uri is null and error holds the exception.
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class).putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            // Started through the fragment, so the result arrives in that fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
