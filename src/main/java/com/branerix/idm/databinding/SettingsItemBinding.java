/*
 * Gives typed access to the settings_item layout: a LinearLayout root holding a radio button and
 * two text labels. bind looks up the three children in order and throws naming the first one
 * missing. The inflate methods build the tree and delegate to bind. ServerSettingsItemMainBinding
 * also calls bind for its smContentView sub-layout.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * Simple wrapper around the settings_item.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class SettingsItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    // Typed as a RadioButton; a view of another type under this id fails when bind assigns it.
    @NonNull
    public final RadioButton imgCheck;

    @NonNull
    public final TextView txtAddress;

    @NonNull
    public final TextView txtName;

    // Private; only bind creates instances.
    private SettingsItemBinding(@NonNull
                                LinearLayout rootView,
                                @NonNull
                                RadioButton imgCheck,
                                @NonNull
                                TextView txtAddress,
                                @NonNull
                                TextView txtName) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.txtAddress = txtAddress;
        this.txtName = txtName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsItemBinding inflate(@NonNull
                                              LayoutInflater inflater) {
        // Parentless overload: detached, with no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsItemBinding inflate(@NonNull
                                              LayoutInflater inflater,
                                              @Nullable
                                              ViewGroup parent,
                                              boolean attachToParent) {
        // The inflater never attaches; addView below does when the flag is set, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.settings_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsItemBinding bind(@NonNull
                                           View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Checked as imgCheck, txtAddress, txtName; with the last two both missing, txtAddress is
        // reported.
        missingId:
        {
            id = R.id.imgCheck;
            // The generic lookup is cast to RadioButton at this assignment, so a different view
            // type throws ClassCastException here, not a missing-view error.
            RadioButton imgCheck = ViewBindings.findChildViewById(rootView, id);
            if (imgCheck == null) {
                break missingId;
            }

            id = R.id.txtAddress;
            TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
            if (txtAddress == null) {
                break missingId;
            }

            id = R.id.txtName;
            TextView txtName = ViewBindings.findChildViewById(rootView, id);
            if (txtName == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other type throws ClassCastException.
            return new SettingsItemBinding((LinearLayout) rootView, imgCheck, txtAddress,
                    txtName);
        }
        // Reached only by a break, with id set to the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
