/*
 * Gives typed access to the shortcut_item layout: a LinearLayout root holding a delete image and
 * two text labels. The inflate methods build the tree and pass its root to bind. bind resolves the
 * three children in order and throws naming the first one missing. A returned binding always has
 * all three views set, and they never change.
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
 * Simple wrapper around the shortcut_item.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class ShortcutItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnDelete;

    @NonNull
    public final TextView docCondition;

    @NonNull
    public final TextView docName;

    // Only bind constructs, after every lookup succeeded.
    private ShortcutItemBinding(@NonNull
                                LinearLayout rootView,
                                @NonNull
                                ImageView btnDelete,
                                @NonNull
                                TextView docCondition,
                                @NonNull
                                TextView docName) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.docCondition = docCondition;
        this.docName = docName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShortcutItemBinding inflate(@NonNull
                                              LayoutInflater inflater) {
        // Parentless overload: the root is detached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutItemBinding inflate(@NonNull
                                              LayoutInflater inflater,
                                              @Nullable
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // Inflation does not attach; attaching with a null parent would throw NullPointerException
        // in addView.
        View root = inflater.inflate(R.layout.shortcut_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShortcutItemBinding bind(@NonNull
                                           View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Order is btnDelete, docCondition, docName; with docCondition and docName both absent,
        // the message names docCondition.
        missingId:
        {
            id = R.id.btnDelete;
            ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.docCondition;
            TextView docCondition = ViewBindings.findChildViewById(rootView, id);
            if (docCondition == null) {
                break missingId;
            }

            id = R.id.docName;
            TextView docName = ViewBindings.findChildViewById(rootView, id);
            if (docName == null) {
                break missingId;
            }

            // The root cast throws ClassCastException for anything but a LinearLayout.
            return new ShortcutItemBinding((LinearLayout) rootView, btnDelete, docCondition,
                    docName);
        }
        // Turns the failed id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
