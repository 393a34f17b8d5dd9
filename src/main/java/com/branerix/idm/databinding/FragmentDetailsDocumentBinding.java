/*
 * Binds the fragment_details_document layout, whose root is a RelativeLayout, to its two children
 * rlProgressBar and viewpager. inflate creates the view tree and hands the root to bind. bind
 * finds each child by id and throws naming the first missing one; otherwise the private
 * constructor stores the references.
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

public final class FragmentDetailsDocumentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final ViewPager viewpager;

  private FragmentDetailsDocumentBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentDetailsDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailsDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params based on parent; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_details_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailsDocumentBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      // rlProgressBar is checked first, so when both children are absent the message names it
      // rather than viewpager.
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

      // Unlike the LinearLayout-rooted bindings, this cast expects a RelativeLayout root; any
      // other root type throws ClassCastException here.
      return new FragmentDetailsDocumentBinding((RelativeLayout) rootView, rlProgressBar, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
