/*
 * Wraps the fragment_search_filter_sub_list_item layout, whose root is a ConstraintLayout with a
 * single TextView child, in a typed holder. Both inflate overloads end in bind. bind finds the
 * TextView by id and builds the instance through the private constructor, so every instance holds
 * non-null views.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentSearchFilterSubListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSearchFilterSub;

  private FragmentSearchFilterSubListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvSearchFilterSub) {
    this.rootView = rootView;
    this.tvSearchFilterSub = tvSearchFilterSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchFilterSubListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchFilterSubListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached because attachToRoot true would make the inflater return
    // parent rather than the layout root that bind needs. A non-null parent still supplies layout
    // params. If attachToParent is true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search_filter_sub_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchFilterSubListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is set before the lookup so that after the break the code below reports it. For
      // example, a layout without this view produces "Missing required view with ID: " followed by
      // a name ending in id/tvSearchFilterSub.
      id = R.id.tvSearchFilterSub;
      TextView tvSearchFilterSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchFilterSub == null) {
        break missingId;
      }

      return new FragmentSearchFilterSubListItemBinding((ConstraintLayout) rootView,
          tvSearchFilterSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
