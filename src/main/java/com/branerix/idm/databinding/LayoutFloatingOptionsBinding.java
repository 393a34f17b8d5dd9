/*
 * Binds the layout_floating_options layout, whose root view, an AppCompatTextView, is itself the
 * only bound widget. bind does no id lookup; it casts the root and stores it twice.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.branerix.idm.R;

public final class LayoutFloatingOptionsBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView txtWhatsApp;

  private LayoutFloatingOptionsBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView txtWhatsApp) {
    this.rootView = rootView;
    this.txtWhatsApp = txtWhatsApp;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatingOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_floating_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatingOptionsBinding bind(@NonNull View rootView) {
    // A null root is refused with a NullPointerException carrying the message rootView, since no
    // lookup would otherwise touch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // txtWhatsApp and rootView are the same object, so changes made through either are also seen
    // through the other and through getRoot().
    AppCompatTextView txtWhatsApp = (AppCompatTextView) rootView;

    return new LayoutFloatingOptionsBinding((AppCompatTextView) rootView, txtWhatsApp);
  }
}
