/*
 * Binds a layout whose ConstraintLayout root holds a RecyclerView and a CheckBox, exposing both as
 * fields. Either inflate method builds the tree and passes it to bind. bind finds the two children
 * by id and builds the binding only if both exist.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutFedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvTypeFields;

  @NonNull
  public final CheckBox typeCheckbox;

  /**
   * The constructor is private, so instances come only from bind, after every required view has
   * been found.
   */
  private LayoutFedBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvTypeFields,
      @NonNull CheckBox typeCheckbox) {
    this.rootView = rootView;
    this.rvTypeFields = rvTypeFields;
    this.typeCheckbox = typeCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each search so that leaving the block early reports the right view.
    // A missing rvTypeFields is reported even if typeCheckbox is also missing, because the
    // checkbox is never searched.
    missingId: {
      id = R.id.rvTypeFields;
      RecyclerView rvTypeFields = ViewBindings.findChildViewById(rootView, id);
      if (rvTypeFields == null) {
        break missingId;
      }

      id = R.id.typeCheckbox;
      CheckBox typeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (typeCheckbox == null) {
        break missingId;
      }

      return new LayoutFedBinding((ConstraintLayout) rootView, rvTypeFields, typeCheckbox);
    }
    // Only reached through a break. The lookup result is not used here, only the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
