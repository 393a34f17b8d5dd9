/*
 * Binds a ConstraintLayout row with one text view; the root is exposed twice, through getRoot()
 * and through the linearLayout field, which refer to the same object. Only tvSearchProductType is
 * searched for by id.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutSearchProductypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView tvSearchProductType;

  private LayoutSearchProductypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView tvSearchProductType) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.tvSearchProductType = tvSearchProductType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchProductypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchProductypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the row as the returned view, and any requested attach is done by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search_productype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchProductypeBinding bind(@NonNull View rootView) {
    // linearLayout is the root itself, so it needs no lookup and cannot be missing; the cast fails
    // with ClassCastException if the root is another type.
    ConstraintLayout linearLayout = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // This is the single required child; when it is absent the message names
      // tvSearchProductType.
      id = R.id.tvSearchProductType;
      TextView tvSearchProductType = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchProductType == null) {
        break missingId;
      }

      return new LayoutSearchProductypeBinding((ConstraintLayout) rootView, linearLayout,
          tvSearchProductType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
