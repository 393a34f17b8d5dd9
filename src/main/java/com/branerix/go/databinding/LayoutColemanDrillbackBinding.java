/*
 * Wraps the layout_coleman_drillback layout, whose root is a Chip that the holder exposes both
 * through getRoot() and as colemanDrillBack; both refer to the same view.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.branerix.go.R;

public final class LayoutColemanDrillbackBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip colemanDrillBack;

  private LayoutColemanDrillbackBinding(@NonNull Chip rootView,
      @NonNull Chip colemanDrillBack) {
    this.rootView = rootView;
    this.colemanDrillBack = colemanDrillBack;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanDrillbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanDrillbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_coleman_drillback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanDrillbackBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so this check turns a null root into an NPE
    // naming rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // colemanDrillBack is the root itself, so no child lookup is needed; the cast fails with
    // ClassCastException if the root is not a Chip.
    Chip colemanDrillBack = (Chip) rootView;

    return new LayoutColemanDrillbackBinding((Chip) rootView, colemanDrillBack);
  }
}
