/*
 * Wraps the layout_coleman_multi_choice layout, whose root is a ChipGroup exposed both through
 * getRoot() and as colemanMultiChoiceGroup; there are no children to look up.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.branerix.go.R;

public final class LayoutColemanMultiChoiceBinding implements ViewBinding {
  @NonNull
  private final ChipGroup rootView;

  @NonNull
  public final ChipGroup colemanMultiChoiceGroup;

  private LayoutColemanMultiChoiceBinding(@NonNull ChipGroup rootView,
      @NonNull ChipGroup colemanMultiChoiceGroup) {
    this.rootView = rootView;
    this.colemanMultiChoiceGroup = colemanMultiChoiceGroup;
  }

  @Override
  @NonNull
  public ChipGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanMultiChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanMultiChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_coleman_multi_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanMultiChoiceBinding bind(@NonNull View rootView) {
    // Because @NonNull is not checked at runtime, a null root is turned into an NPE naming
    // rootView here instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The group is the root itself, so both constructor arguments below are one object; a root of
    // any other type makes this cast throw ClassCastException.
    ChipGroup colemanMultiChoiceGroup = (ChipGroup) rootView;

    return new LayoutColemanMultiChoiceBinding((ChipGroup) rootView, colemanMultiChoiceGroup);
  }
}
