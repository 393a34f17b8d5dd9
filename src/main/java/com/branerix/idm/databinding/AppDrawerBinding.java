/*
 * Binds the app_drawer layout, a RelativeLayout root holding a content FrameLayout and the
 * drawer's main ListView. inflate creates the tree and defers to bind, which requires both
 * children before building the binding, so neither field is ever null.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class AppDrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout drawerContent;

  @NonNull
  public final ListView drawerMainList;

  private AppDrawerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout drawerContent,
      @NonNull ListView drawerMainList) {
    this.rootView = rootView;
    this.drawerContent = drawerContent;
    this.drawerMainList = drawerMainList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root take its layout params from it. Attachment
    // happens below only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.app_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppDrawerBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // drawer_content is checked first, so a layout lacking both children reports drawer_content,
    // not drawer_main_list.
    missingId: {
      id = R.id.drawer_content;
      FrameLayout drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }

      id = R.id.drawer_main_list;
      ListView drawerMainList = ViewBindings.findChildViewById(rootView, id);
      if (drawerMainList == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type throws ClassCastException after both
      // lookups have succeeded.
      return new AppDrawerBinding((RelativeLayout) rootView, drawerContent, drawerMainList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
