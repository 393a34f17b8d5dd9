/*
 * Gives typed access to the search_sublist_items layout: a LinearLayout root with a check image
 * and a description text. bind looks up both children once and throws naming the first missing id.
 * The inflate methods create the tree and pass its root to bind, so both paths check the same
 * things.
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
 * Simple wrapper around the search_sublist_items.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class SearchSublistItemsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgCheck;

    @NonNull
    public final TextView txtDescription;

    // Private; bind is the only caller and passes views already found.
    private SearchSublistItemsBinding(@NonNull
                                      LinearLayout rootView,
                                      @NonNull
                                      ImageView imgCheck,
                                      @NonNull
                                      TextView txtDescription) {
        this.rootView = rootView;
        this.imgCheck = imgCheck;
        this.txtDescription = txtDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchSublistItemsBinding inflate(@NonNull
                                                    LayoutInflater inflater) {
        // No parent, so the root is detached and has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchSublistItemsBinding inflate(@NonNull
                                                    LayoutInflater inflater,
                                                    @Nullable
                                                    ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflation never attaches; attaching happens only through the flag below, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.search_sublist_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchSublistItemsBinding bind(@NonNull
                                                 View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // imgCheck is checked before txtDescription, so if both are missing the message names
        // imgCheck.
        missingId:
        {
            id = R.id.imgCheck;
            ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
            if (imgCheck == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
            if (txtDescription == null) {
                break missingId;
            }

            // Needs a LinearLayout root; any other root type throws ClassCastException here, after
            // both children were found.
            return new SearchSublistItemsBinding((LinearLayout) rootView, imgCheck,
                    txtDescription);
        }
        // Resolves id to a resource name for the message; an id missing from resources would fail
        // in getResourceName itself.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
