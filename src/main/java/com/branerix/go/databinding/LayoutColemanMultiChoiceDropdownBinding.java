/*
 * Wraps layout_coleman_multi_choice_dropdown: a LinearLayout root holding a SmartMaterialSpinner
 * and a MaterialButton, with the root also exposed as colemanDropdownLayout. The inflate overloads
 * hand the root to bind. bind checks the spinner first, then the button, and builds the holder
 * only when both are found.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.button.MaterialButton;
import com.branerix.go.R;

public final class LayoutColemanMultiChoiceDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartMaterialSpinner colemanCustomSpinner;

  @NonNull
  public final LinearLayout colemanDropdownLayout;

  @NonNull
  public final MaterialButton colemanOptionSubmit;

  private LayoutColemanMultiChoiceDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull SmartMaterialSpinner colemanCustomSpinner,
      @NonNull LinearLayout colemanDropdownLayout, @NonNull MaterialButton colemanOptionSubmit) {
    this.rootView = rootView;
    this.colemanCustomSpinner = colemanCustomSpinner;
    this.colemanDropdownLayout = colemanDropdownLayout;
    this.colemanOptionSubmit = colemanOptionSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanMultiChoiceDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanMultiChoiceDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return this layout's root instead of the parent,
    // so bind sees the right tree. When attachToParent is true the root is added afterwards, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_coleman_multi_choice_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanMultiChoiceDropdownBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // If both children are missing, only coleman_custom_spinner is reported, because its lookup
    // runs first and breaks out of the block.
    missingId: {
      id = R.id.coleman_custom_spinner;
      SmartMaterialSpinner colemanCustomSpinner = ViewBindings.findChildViewById(rootView, id);
      if (colemanCustomSpinner == null) {
        break missingId;
      }

      // colemanDropdownLayout is the root view itself and needs no lookup; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout colemanDropdownLayout = (LinearLayout) rootView;

      id = R.id.coleman_option_submit;
      MaterialButton colemanOptionSubmit = ViewBindings.findChildViewById(rootView, id);
      if (colemanOptionSubmit == null) {
        break missingId;
      }

      return new LayoutColemanMultiChoiceDropdownBinding((LinearLayout) rootView,
          colemanCustomSpinner, colemanDropdownLayout, colemanOptionSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
