/*
 * Gives typed access to the server_setting_menu layout, a LinearLayout root holding one delete
 * image. bind checks that this single child exists and throws naming it if not.
 * ServerSettingsItemMainBinding also calls bind on a view it found under its own root.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * Simple wrapper around the server_setting_menu.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class ServerSettingMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgDelete;

    // Only bind calls this, after imgDelete was found.
    private ServerSettingMenuBinding(@NonNull
                                     LinearLayout rootView,
                                     @NonNull
                                     ImageView imgDelete) {
        this.rootView = rootView;
        this.imgDelete = imgDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerSettingMenuBinding inflate(@NonNull
                                                   LayoutInflater inflater) {
        // No parent: detached, and no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServerSettingMenuBinding inflate(@NonNull
                                                   LayoutInflater inflater,
                                                   @Nullable
                                                   ViewGroup parent,
                                                   boolean attachToParent) {
        // Not attached during inflation; attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.server_setting_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerSettingMenuBinding bind(@NonNull
                                                View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // With one child, the only id that can reach the exception is imgDelete.
        missingId:
        {
            id = R.id.imgDelete;
            ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
            if (imgDelete == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout; a parent binding
            // calling bind sees that exception unchanged.
            return new ServerSettingMenuBinding((LinearLayout) rootView, imgDelete);
        }
        // Names the missing id in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
