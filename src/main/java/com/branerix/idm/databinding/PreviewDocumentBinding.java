/*
 * Holds typed references to the views of the preview_document layout, so callers look each view up
 * once rather than on every access. A caller either uses an inflate method, which builds the view
 * tree and hands its root to bind, or calls bind on a root it already has. bind resolves all six
 * child views and passes them to the private constructor, which stores them in final fields. The
 * root must be a CoordinatorLayout and every id must be present, or bind throws and no binding
 * exists. Afterwards the caller shows getRoot and reads the public fields directly.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * Simple wrapper around the preview_document.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class PreviewDocumentBinding implements ViewBinding {
    // Top of the inflated tree, exposed only through getRoot; the child fields below all live
    // somewhere under it.
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout appbar;

    @NonNull
    public final Button btnDownload;

    @NonNull
    public final ImageView imgPreview;

    @NonNull
    public final LinearLayout llFullScreen;

    @NonNull
    public final RelativeLayout rlProgressBar;

    @NonNull
    public final Toolbar toolbar;

    // Private, so every instance comes from bind, which has already checked that each argument was
    // found.
    private PreviewDocumentBinding(@NonNull
                                   CoordinatorLayout rootView,
                                   @NonNull
                                   LinearLayout appbar,
                                   @NonNull
                                   Button btnDownload,
                                   @NonNull
                                   ImageView imgPreview,
                                   @NonNull
                                   LinearLayout llFullScreen,
                                   @NonNull
                                   RelativeLayout rlProgressBar,
                                   @NonNull
                                   Toolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.btnDownload = btnDownload;
        this.imgPreview = imgPreview;
        this.llFullScreen = llFullScreen;
        this.rlProgressBar = rlProgressBar;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewDocumentBinding inflate(@NonNull
                                                 LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewDocumentBinding inflate(@NonNull
                                                 LayoutInflater inflater,
                                                 @Nullable
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing false here and calling addView below lets parent supply layout params during
        // inflation while attaching stays under the caller's flag; when attachToParent is true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.preview_document, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewDocumentBinding bind(@NonNull
                                              View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Each lookup stores its id before testing for null, and a null breaks out of this block,
        // so the code after it knows the first missing view; with both btnDownload and toolbar
        // absent, the message names btnDownload because it is checked earlier.
        missingId:
        {
            id = R.id.appbar;
            LinearLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.btnDownload;
            Button btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.imgPreview;
            ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
            if (imgPreview == null) {
                break missingId;
            }

            id = R.id.llFullScreen;
            LinearLayout llFullScreen = ViewBindings.findChildViewById(rootView, id);
            if (llFullScreen == null) {
                break missingId;
            }

            id = R.id.rlProgressBar;
            RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (rlProgressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed; the cast still throws ClassCastException
            // if the root is not a CoordinatorLayout.
            return new PreviewDocumentBinding((CoordinatorLayout) rootView, appbar,
                    btnDownload, imgPreview, llFullScreen, rlProgressBar, toolbar);
        }
        // Runs only after a break: getResourceName turns the numeric id into its package:type/name
        // form, so the message shows a readable name rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
