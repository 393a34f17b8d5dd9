/*
 * Binds the search filter layout, whose root is a LinearLayoutCompat exposed both as the private
 * root and as the public field eLV. inflate builds the tree from the layout resource and passes it
 * to bind. bind does no child lookup; it checks for null and casts the root.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.branerix.go.R;

public final class FragmentSearchFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Refers to the root itself, not a child, so eLV and getRoot() return the same object.
   */
  @NonNull
  public final LinearLayoutCompat eLV;

  private FragmentSearchFilterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat eLV) {
    this.rootView = rootView;
    this.eLV = eLV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchFilterBinding bind(@NonNull View rootView) {
    // Without a child lookup to fail first, this check gives a null root a NullPointerException
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The ID for eLV belongs to the layout's root, so it is taken by casting rootView instead of
    // searching below it, where it could not be found.
    LinearLayoutCompat eLV = (LinearLayoutCompat) rootView;

    return new FragmentSearchFilterBinding((LinearLayoutCompat) rootView, eLV);
  }
}
