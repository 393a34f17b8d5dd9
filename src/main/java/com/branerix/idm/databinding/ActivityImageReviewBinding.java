/*
 * Binds the activity_image_review layout, whose RelativeLayout root holds a DragListView, a
 * floating add button and a text view for the no-photos case. bind looks up these three children
 * by id, in that order, and builds the holder only when all are found; the inflate overloads
 * create the view tree and then defer to bind.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.idm.R;
import com.woxthebox.draglistview.DragListView;

public final class ActivityImageReviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DragListView dlvLayout;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final TextView tvNoPhotos;

  private ActivityImageReviewBinding(@NonNull RelativeLayout rootView,
      @NonNull DragListView dlvLayout, @NonNull FloatingActionButton fabAdd,
      @NonNull TextView tvNoPhotos) {
    this.rootView = rootView;
    this.dlvLayout = dlvLayout;
    this.fabAdd = fabAdd;
    this.tvNoPhotos = tvNoPhotos;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageReviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.dlvLayout;
      // DragListView and FloatingActionButton come from outside libraries, and the generic lookup
      // casts to them, so a view of another class under the same id throws ClassCastException.
      DragListView dlvLayout = ViewBindings.findChildViewById(rootView, id);
      if (dlvLayout == null) {
        break missingId;
      }

      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.tvNoPhotos;
      // This is the last lookup, so reaching the constructor means all three ids resolved.
      TextView tvNoPhotos = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPhotos == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast fails.
      return new ActivityImageReviewBinding((RelativeLayout) rootView, dlvLayout, fabAdd,
          tvNoPhotos);
    }
    // id holds whichever of the three lookups first returned null, such as R.id.fabAdd when the
    // button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
