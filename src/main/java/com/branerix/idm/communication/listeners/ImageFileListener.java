/*
 * Shows a downloaded image file in an ImageView when a file request completes. Failed or empty
 * results are ignored. Otherwise the saved file is loaded through AQuery, and the bitmap callback
 * applies center cropping, or the default avatar when no bitmap is decoded.
 */
package com.branerix.idm.communication.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.branerix.idm.R;

public class ImageFileListener extends FileListener {
    private Context mContext;
    private final ImageView imageView;
    private AQuery mQuery;

    public ImageFileListener(Context context, String filePath, ImageView imageView) {
        super(context, filePath);
        this.mContext = context;
        this.imageView = imageView;
        mQuery = new AQuery(mContext);
    }

    @Override
    public void onRequestCompleted(final FileContent response, Exception exception) {
        // An error, null content or a missing view ends the call silently and leaves the view's
        // current image in place.
        if (exception != null) return;
        if (response == null) return;
        if (imageView == null) return;


        Point size = null;
        String url = null;
        // The view's tag is read as a Point or a String, and that choice decides which branch
        // loads the image.
        if (imageView.getTag() != null && imageView.getTag() instanceof Point) {
            size = (Point) imageView.getTag();
        } else if (imageView.getTag() instanceof String) {
            url = (String) imageView.getTag();
        }

        if (size != null) {
            ((AQuery) mQuery.id(imageView)).image(response.getFile(), true, 400, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // After super.callback runs, the bitmap is set again with CENTER_CROP, or the
                    // default avatar is shown when decoding gave no bitmap.
                    super.callback(url, iv, bm, status);
                    if (bm != null) {
                        iv.setImageBitmap(bm);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        iv.setImageResource(R.drawable.user_default_avatar);
                    }
                }
            });
        } else {
            ((AQuery) mQuery.id(imageView)).image(response.getFile(), true, 400, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    super.callback(url, iv, bm, status);
                    if (bm != null) {
                        iv.setImageBitmap(bm);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        iv.setImageResource(R.drawable.user_default_avatar);
                    }
                }
            });
        }
    }
}
