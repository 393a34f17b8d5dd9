/*
 * Gives typed access to the select_document_activity layout: a LinearLayout root with a cancel
 * image, a search text field and a list. The inflate methods build the tree and pass its root to
 * bind. bind finds the three children in order and throws naming the first one that is missing.
 * Once bind has returned, all three fields are set and never change.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * Simple wrapper around the select_document_activity.xml layout.
 */
@SuppressWarnings({"ConstantConditions", "AndroidBinding"})
public final class SelectDocumentActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    // Bound from the id cancel_search, which differs in spelling from the field name, so a rename
    // must change both places.
    @NonNull
    public final ImageView cancelSearch;

    @NonNull
    public final EditText inputSearch;

    @NonNull
    public final ListView listView;

    // Private; only bind constructs, with views already checked.
    private SelectDocumentActivityBinding(@NonNull
                                          LinearLayout rootView,
                                          @NonNull
                                          ImageView cancelSearch,
                                          @NonNull
                                          EditText inputSearch,
                                          @NonNull
                                          ListView listView) {
        this.rootView = rootView;
        this.cancelSearch = cancelSearch;
        this.inputSearch = inputSearch;
        this.listView = listView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectDocumentActivityBinding inflate(@NonNull
                                                        LayoutInflater inflater) {
        // Parentless overload: the root is detached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectDocumentActivityBinding inflate(@NonNull
                                                        LayoutInflater inflater,
                                                        @Nullable
                                                        ViewGroup parent,
                                                        boolean attachToParent) {
        // The inflater does not attach; addView below does when asked, and needs a non-null parent
        // then.
        View root = inflater.inflate(R.layout.select_document_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectDocumentActivityBinding bind(@NonNull
                                                     View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Order is cancel_search, inputSearch, listView; with inputSearch and listView both
        // absent, only inputSearch is reported.
        missingId:
        {
            id = R.id.cancel_search;
            ImageView cancelSearch = ViewBindings.findChildViewById(rootView, id);
            if (cancelSearch == null) {
                break missingId;
            }

            id = R.id.inputSearch;
            EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
            if (inputSearch == null) {
                break missingId;
            }

            id = R.id.listView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // Every child was found; the cast throws ClassCastException if the root is not a
            // LinearLayout.
            return new SelectDocumentActivityBinding((LinearLayout) rootView,
                    cancelSearch, inputSearch, listView);
        }
        // The message uses the resource name of id, so it reads cancel_search, not cancelSearch,
        // for the first lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
