/*
 * Binds the home_item_list layout, whose root is a ConstraintLayout, to seven child views found by
 * id. bind runs the lookups one after another inside a labeled block. Any null breaks out to a
 * NullPointerException carrying the resource name of the id being checked. Only when every view is
 * present does the private constructor run.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class HomeItemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView homeItemIcon;

  @NonNull
  public final TextView homeItemName;

  @NonNull
  public final ImageView homeMoreIcon;

  @NonNull
  public final TextView homeMoreName;

  @NonNull
  public final ConstraintLayout itemHomeApp;

  @NonNull
  public final ConstraintLayout itemHomeMore;

  /**
   * Declared as plain View, so any view class carrying vHomeItem passes the lookup. The fields
   * typed as subclasses throw ClassCastException if the found view has another class.
   */
  @NonNull
  public final View vHomeItem;

  private HomeItemListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView homeItemIcon,
      @NonNull TextView homeItemName, @NonNull ImageView homeMoreIcon,
      @NonNull TextView homeMoreName, @NonNull ConstraintLayout itemHomeApp,
      @NonNull ConstraintLayout itemHomeMore, @NonNull View vHomeItem) {
    this.rootView = rootView;
    this.homeItemIcon = homeItemIcon;
    this.homeItemName = homeItemName;
    this.homeMoreIcon = homeMoreIcon;
    this.homeMoreName = homeMoreName;
    this.itemHomeApp = itemHomeApp;
    this.itemHomeMore = itemHomeMore;
    this.vHomeItem = vHomeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Called by the one-argument overload with null and false. A non-null parent only supplies
   * layout params, because attachment is done by addView after inflation.
   */
  @NonNull
  public static HomeItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the layout root, not parent, which keeps the later
    // bind and cast correct. attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.home_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order and stop at the first null, so a layout missing homeMoreIcon
      // and vHomeItem reports only homeMoreIcon.
      id = R.id.homeItemIcon;
      ImageView homeItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeItemIcon == null) {
        break missingId;
      }

      id = R.id.homeItemName;
      TextView homeItemName = ViewBindings.findChildViewById(rootView, id);
      if (homeItemName == null) {
        break missingId;
      }

      id = R.id.homeMoreIcon;
      ImageView homeMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeMoreIcon == null) {
        break missingId;
      }

      id = R.id.homeMoreName;
      TextView homeMoreName = ViewBindings.findChildViewById(rootView, id);
      if (homeMoreName == null) {
        break missingId;
      }

      // The resource ids here are item_home_app and item_home_more; the fields use camel case, but
      // the lookup depends only on these R.id names.
      id = R.id.item_home_app;
      ConstraintLayout itemHomeApp = ViewBindings.findChildViewById(rootView, id);
      if (itemHomeApp == null) {
        break missingId;
      }

      id = R.id.item_home_more;
      ConstraintLayout itemHomeMore = ViewBindings.findChildViewById(rootView, id);
      if (itemHomeMore == null) {
        break missingId;
      }

      id = R.id.vHomeItem;
      View vHomeItem = ViewBindings.findChildViewById(rootView, id);
      if (vHomeItem == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed. A root of another class throws
      // ClassCastException rather than the missing-view error.
      return new HomeItemListBinding((ConstraintLayout) rootView, homeItemIcon, homeItemName,
          homeMoreIcon, homeMoreName, itemHomeApp, itemHomeMore, vHomeItem);
    }
    // id still holds the value set just before the failing lookup, which getResourceName turns
    // into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
