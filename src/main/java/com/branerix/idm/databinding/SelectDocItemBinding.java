/*
 * Gives typed access to the select_doc_item layout: a LinearLayout root holding a document name
 * label and a check image. bind resolves both children in order and throws naming the first one
 * missing. The inflate methods build the tree and delegate to bind, so a returned binding always
 * has both views.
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
 * Simple wrapper around the select_doc_item.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class SelectDocItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView docName;

    @NonNull
    public final ImageView imgCheck;

    // Reached only from bind after both lookups succeeded.
    private SelectDocItemBinding(@NonNull
                                 LinearLayout rootView,
                                 @NonNull
                                 TextView docName,
                                 @NonNull
                                 ImageView imgCheck) {
        this.rootView = rootView;
        this.docName = docName;
        this.imgCheck = imgCheck;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectDocItemBinding inflate(@NonNull
                                               LayoutInflater inflater) {
        // Parentless overload: no layout params from a container, and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectDocItemBinding inflate(@NonNull
                                               LayoutInflater inflater,
                                               @Nullable
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // false keeps the inflater from attaching; the flag is honoured below, and true with a
        // null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.select_doc_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectDocItemBinding bind(@NonNull
                                            View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // docName comes first, so with both views absent the exception names docName.
        missingId:
        {
            id = R.id.docName;
            TextView docName = ViewBindings.findChildViewById(rootView, id);
            if (docName == null) {
                break missingId;
            }

            id = R.id.imgCheck;
            ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
            if (imgCheck == null) {
                break missingId;
            }

            // The LinearLayout cast throws ClassCastException for any other root type.
            return new SelectDocItemBinding((LinearLayout) rootView, docName, imgCheck);
        }
        // Only after a break: id still holds the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
