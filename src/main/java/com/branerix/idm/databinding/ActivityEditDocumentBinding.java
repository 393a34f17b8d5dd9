/*
 * Binds the activity_edit_document layout, whose root is a FrameLayout, to six named children: a
 * document image, a LinearLayout of items, a RelativeLayout progress area and three text views.
 * Inflation and binding are separate, so a caller can either build the view tree here or hand an
 * already inflated root to bind. bind resolves every child by id before constructing the holder,
 * so the public fields are never set to null.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ActivityEditDocumentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDocumentImage;

  @NonNull
  public final LinearLayout llDocItems;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final TextView tvDocumentName;

  @NonNull
  public final TextView tvDocumentOtherType;

  @NonNull
  public final TextView tvDocumentSize;

  private ActivityEditDocumentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivDocumentImage, @NonNull LinearLayout llDocItems,
      @NonNull RelativeLayout rlProgressBar, @NonNull TextView tvDocumentName,
      @NonNull TextView tvDocumentOtherType, @NonNull TextView tvDocumentSize) {
    this.rootView = rootView;
    this.ivDocumentImage = ivDocumentImage;
    this.llDocItems = llDocItems;
    this.rlProgressBar = rlProgressBar;
    this.tvDocumentName = tvDocumentName;
    this.tvDocumentOtherType = tvDocumentOtherType;
    this.tvDocumentSize = tvDocumentSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the new root LayoutParams from parent but
    // leaves it detached until the addView call below.
    View root = inflater.inflate(R.layout.activity_edit_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDocumentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      // Six lookups follow in the order of the constructor's parameters; the first one that
      // returns null ends the block with id set to that view's id, and the remaining views are not
      // searched.
      id = R.id.ivDocumentImage;
      ImageView ivDocumentImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentImage == null) {
        break missingId;
      }

      id = R.id.llDocItems;
      LinearLayout llDocItems = ViewBindings.findChildViewById(rootView, id);
      if (llDocItems == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      // The declared type decides the cast, so a view carrying this id that is not a
      // RelativeLayout throws ClassCastException instead of taking the missing-view path.
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.tvDocumentName;
      TextView tvDocumentName = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.tvDocumentOtherType;
      TextView tvDocumentOtherType = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentOtherType == null) {
        break missingId;
      }

      id = R.id.tvDocumentSize;
      TextView tvDocumentSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDocumentSize == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a different root class fails here even
      // when every child was found.
      return new ActivityEditDocumentBinding((FrameLayout) rootView, ivDocumentImage, llDocItems,
          rlProgressBar, tvDocumentName, tvDocumentOtherType, tvDocumentSize);
    }
    // For example, if tvDocumentName is absent, id holds R.id.tvDocumentName and the message ends
    // with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
