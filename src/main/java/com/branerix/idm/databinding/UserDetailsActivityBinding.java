/*
 * Binds the user_details_activity layout and exposes the content_main frame and the rlProgressBar
 * container under its RelativeLayout root. bind looks up content_main first and rlProgressBar
 * second. Because inflate goes through bind, a missing view surfaces at inflate time as a
 * NullPointerException that names its resource id.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class UserDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentMain;

  @NonNull
  public final RelativeLayout rlProgressBar;

  private UserDetailsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contentMain, @NonNull RelativeLayout rlProgressBar) {
    this.rootView = rootView;
    this.contentMain = contentMain;
    this.rlProgressBar = rlProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and attachToParent set to false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDetailsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_main;
      // findChildViewById searches the views below rootView, so both ids must sit in the inflated
      // hierarchy under the root.
      FrameLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; any other root type throws a
      // ClassCastException.
      return new UserDetailsActivityBinding((RelativeLayout) rootView, contentMain, rlProgressBar);
    }
    // Runs only after a break. id then holds the lookup that failed, either content_main or
    // rlProgressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
