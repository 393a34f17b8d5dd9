/*
 * Binds a layout whose ConstraintLayout root contains two ConstraintLayout sections, three image
 * views and three text views. The inflate methods create the tree from the layout resource and
 * always end in bind. bind looks up eight children by id in a fixed order and stops at the first
 * one missing, reporting its resource name in a NullPointerException. The root is exposed twice,
 * as the private rootView returned by getRoot and as the public itemViewLL, so both refer to the
 * same view.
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

public final class LayoutFavoriteListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favMoreIcon;

  @NonNull
  public final TextView favMoreName;

  @NonNull
  public final TextView favoriteDescription;

  @NonNull
  public final TextView favoriteName;

  @NonNull
  public final ImageView imageDrag;

  @NonNull
  public final ImageView imgFavorite;

  @NonNull
  public final ConstraintLayout itemFav;

  @NonNull
  public final ConstraintLayout itemFavMore;

  /**
   * This is the root ConstraintLayout itself, not a child, and the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout itemViewLL;

  private LayoutFavoriteListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView favMoreIcon, @NonNull TextView favMoreName,
      @NonNull TextView favoriteDescription, @NonNull TextView favoriteName,
      @NonNull ImageView imageDrag, @NonNull ImageView imgFavorite,
      @NonNull ConstraintLayout itemFav, @NonNull ConstraintLayout itemFavMore,
      @NonNull ConstraintLayout itemViewLL) {
    this.rootView = rootView;
    this.favMoreIcon = favMoreIcon;
    this.favMoreName = favMoreName;
    this.favoriteDescription = favoriteDescription;
    this.favoriteName = favoriteName;
    this.imageDrag = imageDrag;
    this.imgFavorite = imgFavorite;
    this.itemFav = itemFav;
    this.itemFavMore = itemFavMore;
    this.itemViewLL = itemViewLL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavoriteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root layout parameters from it, while attachment is
    // left to the explicit addView below.
    View root = inflater.inflate(R.layout.layout_favorite_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavoriteListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order the ids are listed here, and id is updated before each one. After a
    // break, id therefore holds the id of the earliest missing child. If both image_drag and
    // item_fav were absent, only image_drag would be reported.
    missingId: {
      id = R.id.favMoreIcon;
      ImageView favMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (favMoreIcon == null) {
        break missingId;
      }

      id = R.id.favMoreName;
      TextView favMoreName = ViewBindings.findChildViewById(rootView, id);
      if (favMoreName == null) {
        break missingId;
      }

      id = R.id.favoriteDescription;
      TextView favoriteDescription = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDescription == null) {
        break missingId;
      }

      id = R.id.favoriteName;
      TextView favoriteName = ViewBindings.findChildViewById(rootView, id);
      if (favoriteName == null) {
        break missingId;
      }

      id = R.id.image_drag;
      ImageView imageDrag = ViewBindings.findChildViewById(rootView, id);
      if (imageDrag == null) {
        break missingId;
      }

      id = R.id.imgFavorite;
      ImageView imgFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imgFavorite == null) {
        break missingId;
      }

      id = R.id.item_fav;
      ConstraintLayout itemFav = ViewBindings.findChildViewById(rootView, id);
      if (itemFav == null) {
        break missingId;
      }

      id = R.id.item_fav_more;
      ConstraintLayout itemFavMore = ViewBindings.findChildViewById(rootView, id);
      if (itemFavMore == null) {
        break missingId;
      }

      // The root needs no lookup. The cast happens after all eight children are found, so a
      // missing child is reported even when the root type is also wrong.
      ConstraintLayout itemViewLL = (ConstraintLayout) rootView;

      return new LayoutFavoriteListItemBinding((ConstraintLayout) rootView, favMoreIcon, favMoreName,
          favoriteDescription, favoriteName, imageDrag, imgFavorite, itemFav, itemFavMore,
          itemViewLL);
    }
    // Converts the saved numeric id into its resource name so the message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
