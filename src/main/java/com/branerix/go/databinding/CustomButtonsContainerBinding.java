/*
 * Binds the custom_buttons_container layout, whose root LinearLayout is exposed both as getRoot
 * and as buttonsLayout. inflate builds it and optionally adds it to a parent, and bind only checks
 * for null and casts.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.go.R;

public final class CustomButtonsContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  private CustomButtonsContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsLayout) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomButtonsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomButtonsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attachToParent true calls addView on
    // parent, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_buttons_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomButtonsContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no children looked up by id, this cast is the only check on the layout: a root that is
    // not a LinearLayout fails with ClassCastException.
    LinearLayout buttonsLayout = (LinearLayout) rootView;

    return new CustomButtonsContainerBinding((LinearLayout) rootView, buttonsLayout);
  }
}
