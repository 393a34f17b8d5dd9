/*
 * Binds the activity_offline layout, whose LinearLayout root holds a FrameLayout content area and
 * a Toolbar. The two inflate overloads create the view tree, add it to a parent only when asked,
 * and pass it to bind, which resolves both children by id before the holder is built.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ActivityOfflineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentMain;

  @NonNull
  public final Toolbar offlineToolbar;

  private ActivityOfflineBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentMain,
      @NonNull Toolbar offlineToolbar) {
    this.rootView = rootView;
    this.contentMain = contentMain;
    this.offlineToolbar = offlineToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      // The resource id is content_main while the field is contentMain, and the lookup goes by the
      // resource id.
      id = R.id.content_main;
      FrameLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.offlineToolbar;
      // Toolbar here is the AppCompat class, so a platform Toolbar under this id would fail the
      // cast.
      Toolbar offlineToolbar = ViewBindings.findChildViewById(rootView, id);
      if (offlineToolbar == null) {
        break missingId;
      }

      return new ActivityOfflineBinding((LinearLayout) rootView, contentMain, offlineToolbar);
    }
    // For example, if only offlineToolbar is missing, the content lookup succeeded and id names
    // the toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
