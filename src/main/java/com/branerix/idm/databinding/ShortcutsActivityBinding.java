/*
 * Gives typed access to the shortcuts_activity layout, a LinearLayout root that exposes one child,
 * a RelativeLayout progress container. The inflate methods build the tree and delegate to bind.
 * bind checks that the progress container exists and throws naming it if not, so any returned
 * binding has it set.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * Simple wrapper around the shortcuts_activity.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class ShortcutsActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout rlProgressBar;

    // Private; bind is the only caller.
    private ShortcutsActivityBinding(@NonNull
                                     LinearLayout rootView,
                                     @NonNull
                                     RelativeLayout rlProgressBar) {
        this.rootView = rootView;
        this.rlProgressBar = rlProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShortcutsActivityBinding inflate(@NonNull
                                                   LayoutInflater inflater) {
        // No parent: the root is detached and has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShortcutsActivityBinding inflate(@NonNull
                                                   LayoutInflater inflater,
                                                   @Nullable
                                                   ViewGroup parent,
                                                   boolean attachToParent) {
        // The inflater never attaches; the flag below does, and needs a non-null parent when true.
        View root = inflater.inflate(R.layout.shortcuts_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShortcutsActivityBinding bind(@NonNull
                                                View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // With one lookup, rlProgressBar is the only id the exception can name.
        missingId:
        {
            id = R.id.rlProgressBar;
            RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (rlProgressBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new ShortcutsActivityBinding((LinearLayout) rootView, rlProgressBar);
        }
        // Names the missing id by resource name instead of its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
