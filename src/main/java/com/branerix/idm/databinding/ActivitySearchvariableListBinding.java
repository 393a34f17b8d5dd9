/*
 * Wraps the inflated activity_searchvariable_list layout so that its CoordinatorLayout root,
 * progress overlay, content frame and toolbar can be reached as typed final fields. Both inflate
 * overloads build the view tree and pass it to bind. bind looks up each required child by id and
 * calls the private constructor only after all of them are found, so every instance holds non-null
 * views. A missing child, or a root of another type, fails inside bind rather than later when the
 * view is used.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ActivitySearchvariableListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final FrameLayout searchlistcontentMain;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySearchvariableListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout rlProgressBar, @NonNull FrameLayout searchlistcontentMain,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rlProgressBar = rlProgressBar;
    this.searchlistcontentMain = searchlistcontentMain;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchvariableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchvariableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can take the root's layout params from it, but
    // attaching is left to the next step. A call with attachToParent true and a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_searchvariable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchvariableListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Views are checked in field order and the first absent one is the one reported. If both
    // searchlistcontent_main and toolbar are absent, only searchlistcontent_main is named in the
    // exception.
    missingId: {
      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.searchlistcontent_main;
      FrameLayout searchlistcontentMain = ViewBindings.findChildViewById(rootView, id);
      if (searchlistcontentMain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root throws
      // ClassCastException instead of the missing-view message.
      return new ActivitySearchvariableListBinding((CoordinatorLayout) rootView, rlProgressBar,
          searchlistcontentMain, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
