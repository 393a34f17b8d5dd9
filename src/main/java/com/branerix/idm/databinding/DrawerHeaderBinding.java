/*
 * Binds the drawer_header layout, a RelativeLayout root holding three TextViews and a
 * CircleImageView from the de.hdodenhof library. The inflate overloads inflate the layout and hand
 * its root to bind. bind finds the four children by id in a fixed order and returns a binding only
 * when all are present. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView drawerIdmAppName;

  @NonNull
  public final CircleImageView drawerImageUser;

  @NonNull
  public final TextView drawerUsername;

  @NonNull
  public final TextView drawerUsernameHint;

  /**
   * Private; instances are built only by bind with views it already found.
   */
  private DrawerHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView drawerIdmAppName, @NonNull CircleImageView drawerImageUser,
      @NonNull TextView drawerUsername, @NonNull TextView drawerUsernameHint) {
    this.rootView = rootView;
    this.drawerIdmAppName = drawerIdmAppName;
    this.drawerImageUser = drawerImageUser;
    this.drawerUsername = drawerUsername;
    this.drawerUsernameHint = drawerUsernameHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only supplies the root's layout params.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.drawer_idm_app_name;
      TextView drawerIdmAppName = ViewBindings.findChildViewById(rootView, id);
      if (drawerIdmAppName == null) {
        break missingId;
      }

      id = R.id.drawer_image_user;
      // The generic lookup result is implicitly cast to CircleImageView on assignment, so a view
      // of another class under this id throws ClassCastException here.
      CircleImageView drawerImageUser = ViewBindings.findChildViewById(rootView, id);
      if (drawerImageUser == null) {
        break missingId;
      }

      id = R.id.drawer_username;
      TextView drawerUsername = ViewBindings.findChildViewById(rootView, id);
      if (drawerUsername == null) {
        break missingId;
      }

      id = R.id.drawer_username_hint;
      TextView drawerUsernameHint = ViewBindings.findChildViewById(rootView, id);
      if (drawerUsernameHint == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new DrawerHeaderBinding((RelativeLayout) rootView, drawerIdmAppName, drawerImageUser,
          drawerUsername, drawerUsernameHint);
    }
    // If drawer_idm_app_name and drawer_image_user are found but drawer_username is not, id holds
    // R.id.drawer_username, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
