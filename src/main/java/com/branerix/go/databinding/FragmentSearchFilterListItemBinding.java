/*
 * Binds one filter list row: a ConstraintLayout root with a check box, an image view and a text
 * view. inflate builds the row from the layout resource and passes it to bind, which looks up the
 * three children by ID and throws with the name of the first one missing. Each instance is tied to
 * the one row tree it was built from.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentSearchFilterListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbSearchFilter;

  @NonNull
  public final ImageView ivSearchFilter;

  @NonNull
  public final TextView tvSearchFilter;

  /**
   * Private, so instances come only from bind after its three null checks.
   */
  private FragmentSearchFilterListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbSearchFilter, @NonNull ImageView ivSearchFilter,
      @NonNull TextView tvSearchFilter) {
    this.rootView = rootView;
    this.cbSearchFilter = cbSearchFilter;
    this.ivSearchFilter = ivSearchFilter;
    this.tvSearchFilter = tvSearchFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchFilterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For a row placed in a list, passing the list as parent with attachToParent false gives the
    // row suitable layout parameters and leaves attaching to the list. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_filter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchFilterListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource ID.
    int id;
    // Checks run in the order cbSearchFilter, ivSearchFilter, tvSearchFilter. If the check box is
    // absent, the block breaks at once and the message names R.id.cbSearchFilter.
    missingId: {
      id = R.id.cbSearchFilter;
      CheckBox cbSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbSearchFilter == null) {
        break missingId;
      }

      // The same ID name is also bound by FragmentSearchFedBinding; each bind searches only the
      // tree it was given.
      id = R.id.ivSearchFilter;
      ImageView ivSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchFilter == null) {
        break missingId;
      }

      id = R.id.tvSearchFilter;
      TextView tvSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchFilter == null) {
        break missingId;
      }

      // The row root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentSearchFilterListItemBinding((ConstraintLayout) rootView, cbSearchFilter,
          ivSearchFilter, tvSearchFilter);
    }
    // Reached only through a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
