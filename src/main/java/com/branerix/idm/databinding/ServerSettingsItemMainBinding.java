/*
 * Gives typed access to the server_settings_item_main layout, whose root is a SwipeMenuLayout
 * holding two included sub-layouts. bind finds each sub-layout's root by id and binds it with
 * SettingsItemBinding or ServerSettingMenuBinding, so one call resolves the whole nested tree. The
 * inflate methods build the tree and delegate to bind. Callers reach the nested views through
 * smContentView and smMenuView rather than through direct fields.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;
import com.branerix.idm.utils.custom.SwipeMenuLayout;

/**
 * Simple wrapper around the server_settings_item_main.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class ServerSettingsItemMainBinding implements ViewBinding {
    @NonNull
    private final SwipeMenuLayout rootView;

    // A full SettingsItemBinding for the content part, not a bare view.
    @NonNull
    public final SettingsItemBinding smContentView;

    // A full ServerSettingMenuBinding for the menu part.
    @NonNull
    public final ServerSettingMenuBinding smMenuView;

    private ServerSettingsItemMainBinding(@NonNull
                                          SwipeMenuLayout rootView,
                                          @NonNull
                                          SettingsItemBinding smContentView,
                                          @NonNull
                                          ServerSettingMenuBinding smMenuView) {
        this.rootView = rootView;
        this.smContentView = smContentView;
        this.smMenuView = smMenuView;
    }

    @Override
    @NonNull
    public SwipeMenuLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerSettingsItemMainBinding inflate(@NonNull
                                                        LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    // Inflates the outer layout together with both included layouts in one pass.
    @NonNull
    public static ServerSettingsItemMainBinding inflate(@NonNull
                                                        LayoutInflater inflater,
                                                        @Nullable
                                                        ViewGroup parent,
                                                        boolean attachToParent) {
        // Not attached during inflation; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.server_settings_item_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServerSettingsItemMainBinding bind(@NonNull
                                                     View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Only this level's two ids can reach the missing-id path below; a child missing inside
        // either sub-layout throws from that sub-layout's own bind instead.
        missingId:
        {
            id = R.id.smContentView;
            View smContentView = ViewBindings.findChildViewById(rootView, id);
            if (smContentView == null) {
                break missingId;
            }
            // Runs before smMenuView is looked up, so a broken content layout throws here even if
            // the menu view is also missing.
            SettingsItemBinding binding_smContentView = SettingsItemBinding.bind(smContentView);

            id = R.id.smMenuView;
            View smMenuView = ViewBindings.findChildViewById(rootView, id);
            if (smMenuView == null) {
                break missingId;
            }
            // Its root must be a LinearLayout or this nested bind throws ClassCastException.
            ServerSettingMenuBinding binding_smMenuView = ServerSettingMenuBinding.bind(smMenuView);

            // The outer cast requires a SwipeMenuLayout root; any other type throws
            // ClassCastException after both sub-bindings were built.
            return new ServerSettingsItemMainBinding((SwipeMenuLayout) rootView,
                    binding_smContentView, binding_smMenuView);
        }
        // Reached only when smContentView or smMenuView itself was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
