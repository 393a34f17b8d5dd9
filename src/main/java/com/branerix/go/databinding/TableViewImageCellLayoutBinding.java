/*
 * Binds the table_view_image_cell_layout tree, a LinearLayout root with one ImageView, to typed
 * fields. inflate creates the tree and passes its root to bind, which casts the root, finds the
 * image by id and builds the binding.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

@SuppressWarnings("all")
public final class TableViewImageCellLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final ImageView cellImage;

  private TableViewImageCellLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContainer, @NonNull ImageView cellImage) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.cellImage = cellImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableViewImageCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableViewImageCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_view_image_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableViewImageCellLayoutBinding bind(@NonNull View rootView) {
    // cellContainer is the root itself, so it and getRoot return the same LinearLayout. Any other
    // root type fails here with ClassCastException before the image lookup.
    LinearLayout cellContainer = (LinearLayout) rootView;

    int id = R.id.cell_image;
    ImageView cellImage = ViewBindings.findChildViewById(rootView, id);
    // A missing cell_image view throws at once, with the message naming it in the package:id/entry
    // form that getResourceName returns.
    if (cellImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new TableViewImageCellLayoutBinding((LinearLayout) rootView, cellContainer, cellImage);
  }
}
