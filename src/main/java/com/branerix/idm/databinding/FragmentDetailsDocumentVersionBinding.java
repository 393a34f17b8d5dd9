/*
 * Binds the fragment_details_document_version layout, a RelativeLayout root holding rlProgressBar
 * and viewpager, to typed fields. It has the same two fields and lookup order as the binding for
 * fragment_details_document but inflates its own layout resource, so the two classes cannot be
 * swapped. bind throws naming the first child not found; otherwise it constructs the binding.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.branerix.idm.R;

public final class FragmentDetailsDocumentVersionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final ViewPager viewpager;

  private FragmentDetailsDocumentVersionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlProgressBar, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.rlProgressBar = rlProgressBar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailsDocumentVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailsDocumentVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This layout resource is the only difference from the details-document binding; attach is
    // false here and done below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_details_document_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailsDocumentVersionBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      // The order matters only for the error: with both ids absent, rlProgressBar is the one
      // named.
      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // A root other than a RelativeLayout fails this cast after both lookups pass.
      return new FragmentDetailsDocumentVersionBinding((RelativeLayout) rootView, rlProgressBar,
          viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
