/*
 * Gives typed access to the review_grid_item layout: a LinearLayout root that also serves as
 * itemLayout, a delete icon, a document image and a text view. bind takes an inflated root, casts
 * it for itemLayout, then looks up the three children in order and throws naming the first one
 * missing. The inflate methods build the tree and delegate to bind.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * Simple wrapper around the review_grid_item.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class ReviewGridItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    // Same object as rootView; public, while rootView is reachable only through getRoot.
    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final ImageView ivDeleteDoc;

    @NonNull
    public final ImageView ivDocumentImage;

    @NonNull
    public final TextView tvVideo;

    // Called only from bind, with rootView and itemLayout being one view.
    private ReviewGridItemBinding(@NonNull
                                  LinearLayout rootView,
                                  @NonNull
                                  LinearLayout itemLayout,
                                  @NonNull
                                  ImageView ivDeleteDoc,
                                  @NonNull
                                  ImageView ivDocumentImage,
                                  @NonNull
                                  TextView tvVideo) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.ivDeleteDoc = ivDeleteDoc;
        this.ivDocumentImage = ivDocumentImage;
        this.tvVideo = tvVideo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReviewGridItemBinding inflate(@NonNull
                                                LayoutInflater inflater) {
        // Parentless overload: the result is detached and has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReviewGridItemBinding inflate(@NonNull
                                                LayoutInflater inflater,
                                                @Nullable
                                                ViewGroup parent,
                                                boolean attachToParent) {
        // Not attached during inflation; attachToParent true with a null parent makes addView
        // throw NullPointerException.
        View root = inflater.inflate(R.layout.review_grid_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReviewGridItemBinding bind(@NonNull
                                             View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // itemLayout needs no lookup, so it never takes the missing-id path; its cast comes before
        // any child check, so a root of the wrong type throws ClassCastException before any id is
        // tested.
        missingId:
        {
            // The root view itself is the item layout.
            LinearLayout itemLayout = (LinearLayout) rootView;

            id = R.id.ivDeleteDoc;
            ImageView ivDeleteDoc = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteDoc == null) {
                break missingId;
            }

            id = R.id.ivDocumentImage;
            ImageView ivDocumentImage = ViewBindings.findChildViewById(rootView, id);
            if (ivDocumentImage == null) {
                break missingId;
            }

            id = R.id.tvVideo;
            TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
            if (tvVideo == null) {
                break missingId;
            }

            // The cast repeats the earlier one on the same object, so itemLayout and the stored
            // root are the same view.
            return new ReviewGridItemBinding((LinearLayout) rootView, itemLayout,
                    ivDeleteDoc, ivDocumentImage, tvVideo);
        }
        // Reached only through a break, when id holds the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
