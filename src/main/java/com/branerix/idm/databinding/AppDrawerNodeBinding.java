/*
 * Binds the app_drawer_node layout, a LinearLayout row with an arrow image, a favorite CheckBox, a
 * node icon and a text label. Both inflate overloads build the row and hand it to bind, which
 * resolves all four children by id before the private constructor runs, so a binding always
 * carries non-null views. Each binding is tied to the single row root it was built from.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class AppDrawerNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView drawerNodeArrow;

  @NonNull
  public final CheckBox drawerNodeFavorite;

  @NonNull
  public final ImageView drawerNodeIcon;

  @NonNull
  public final TextView drawerNodeText;

  /**
   * drawerNodeArrow and drawerNodeIcon are both ImageView, so swapping them here or in bind
   * compiles without error but attaches each field to the other image.
   */
  private AppDrawerNodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView drawerNodeArrow, @NonNull CheckBox drawerNodeFavorite,
      @NonNull ImageView drawerNodeIcon, @NonNull TextView drawerNodeText) {
    this.rootView = rootView;
    this.drawerNodeArrow = drawerNodeArrow;
    this.drawerNodeFavorite = drawerNodeFavorite;
    this.drawerNodeIcon = drawerNodeIcon;
    this.drawerNodeText = drawerNodeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDrawerNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDrawerNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and attaching is done below when
    // requested. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.app_drawer_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppDrawerNodeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Lookups run arrow, favorite, icon, text. If both drawer_node_icon and drawer_node_text are
    // absent, the exception names drawer_node_icon, because the break happens there first.
    missingId: {
      id = R.id.drawer_node_arrow;
      ImageView drawerNodeArrow = ViewBindings.findChildViewById(rootView, id);
      if (drawerNodeArrow == null) {
        break missingId;
      }

      id = R.id.drawer_node_favorite;
      CheckBox drawerNodeFavorite = ViewBindings.findChildViewById(rootView, id);
      if (drawerNodeFavorite == null) {
        break missingId;
      }

      id = R.id.drawer_node_icon;
      ImageView drawerNodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerNodeIcon == null) {
        break missingId;
      }

      id = R.id.drawer_node_text;
      TextView drawerNodeText = ViewBindings.findChildViewById(rootView, id);
      if (drawerNodeText == null) {
        break missingId;
      }

      return new AppDrawerNodeBinding((LinearLayout) rootView, drawerNodeArrow, drawerNodeFavorite,
          drawerNodeIcon, drawerNodeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
