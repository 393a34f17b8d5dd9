/*
 * Gives typed access to the related_shortcut_item layout: a LinearLayout root holding a conditions
 * container, a more-options image and a name label. The inflate methods build the tree and
 * delegate to bind. bind looks up the three children once and throws as soon as one is absent. The
 * binding holds only final references, so later access repeats no lookups.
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
 * Simple wrapper around the related_shortcut_item.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class RelatedShortcutItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout conditions;

    @NonNull
    public final ImageView ivMoreOptions;

    @NonNull
    public final TextView shortcutName;

    // Only bind calls this, after every view was found.
    private RelatedShortcutItemBinding(@NonNull
                                       LinearLayout rootView,
                                       @NonNull
                                       LinearLayout conditions,
                                       @NonNull
                                       ImageView ivMoreOptions,
                                       @NonNull
                                       TextView shortcutName) {
        this.rootView = rootView;
        this.conditions = conditions;
        this.ivMoreOptions = ivMoreOptions;
        this.shortcutName = shortcutName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RelatedShortcutItemBinding inflate(@NonNull
                                                     LayoutInflater inflater) {
        // Overload with no parent: the row is neither given container layout params nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelatedShortcutItemBinding inflate(@NonNull
                                                     LayoutInflater inflater,
                                                     @Nullable
                                                     ViewGroup parent,
                                                     boolean attachToParent) {
        // The inflater is told not to attach; the flag is applied by addView below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.related_shortcut_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RelatedShortcutItemBinding bind(@NonNull
                                                  View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Checks run as conditions, ivMoreOptions, shortcutName, and only the first missing one is
        // reported; with ivMoreOptions and shortcutName both absent, the exception names
        // ivMoreOptions.
        missingId:
        {
            id = R.id.conditions;
            LinearLayout conditions = ViewBindings.findChildViewById(rootView, id);
            if (conditions == null) {
                break missingId;
            }

            id = R.id.ivMoreOptions;
            ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
            if (ivMoreOptions == null) {
                break missingId;
            }

            id = R.id.shortcutName;
            TextView shortcutName = ViewBindings.findChildViewById(rootView, id);
            if (shortcutName == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the view is not a LinearLayout, even if
            // all three children were found.
            return new RelatedShortcutItemBinding((LinearLayout) rootView, conditions,
                    ivMoreOptions, shortcutName);
        }
        // Converts id to its resource name so the failing entry is readable in the stack trace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
