/*
 * Binds the drawer_category layout: a RelativeLayout root with two ImageViews, a plain View, a
 * TriangleView and a TextView. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up the five children by id in a fixed order and stops at the first one missing,
 * throwing a NullPointerException that carries its resource name.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;
import com.branerix.idm.utils.custom.TriangleView;

public final class DrawerCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView drawerCategoryArrow;

  @NonNull
  public final ImageView drawerCategoryIcon;

  @NonNull
  public final View drawerCategoryIconBackground;

  @NonNull
  public final TriangleView drawerCategorySelectedArrow;

  @NonNull
  public final TextView drawerCategoryText;

  /**
   * Private; only bind creates instances, passing each view it found under rootView.
   */
  private DrawerCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView drawerCategoryArrow, @NonNull ImageView drawerCategoryIcon,
      @NonNull View drawerCategoryIconBackground,
      @NonNull TriangleView drawerCategorySelectedArrow, @NonNull TextView drawerCategoryText) {
    this.rootView = rootView;
    this.drawerCategoryArrow = drawerCategoryArrow;
    this.drawerCategoryIcon = drawerCategoryIcon;
    this.drawerCategoryIconBackground = drawerCategoryIconBackground;
    this.drawerCategorySelectedArrow = drawerCategorySelectedArrow;
    this.drawerCategoryText = drawerCategoryText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent is passed only so layout params can be generated.
    View root = inflater.inflate(R.layout.drawer_category, parent, false);
    if (attachToParent) {
      // parent is nullable, but attaching with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.drawer_category_arrow;
      ImageView drawerCategoryArrow = ViewBindings.findChildViewById(rootView, id);
      if (drawerCategoryArrow == null) {
        break missingId;
      }

      id = R.id.drawer_category_icon;
      ImageView drawerCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerCategoryIcon == null) {
        break missingId;
      }

      id = R.id.drawer_category_icon_background;
      View drawerCategoryIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (drawerCategoryIconBackground == null) {
        break missingId;
      }

      // findChildViewById is generic, so the result is assigned as a TriangleView with no written
      // cast. If the view with this id has another class, the implicit cast on assignment throws
      // ClassCastException.
      id = R.id.drawer_category_selected_arrow;
      TriangleView drawerCategorySelectedArrow = ViewBindings.findChildViewById(rootView, id);
      if (drawerCategorySelectedArrow == null) {
        break missingId;
      }

      id = R.id.drawer_category_text;
      TextView drawerCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (drawerCategoryText == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout, or the cast throws ClassCastException.
      return new DrawerCategoryBinding((RelativeLayout) rootView, drawerCategoryArrow,
          drawerCategoryIcon, drawerCategoryIconBackground, drawerCategorySelectedArrow,
          drawerCategoryText);
    }
    // For example, if the arrow, icon and icon background are found but
    // drawer_category_selected_arrow is not, that id is reported and drawer_category_text is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
