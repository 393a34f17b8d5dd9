/*
 * Holds typed references to the two buttons and the text input of the layout_alert_add_qrcode_text
 * tree. Both inflate overloads end in bind, which can also take a root inflated elsewhere. bind
 * resolves each child once, so a returned object always has all fields non-null and keeps no other
 * state.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.branerix.go.R;

public final class LayoutAlertAddQrcodeTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionQrCancel;

  @NonNull
  public final AppCompatButton actionQrValidate;

  @NonNull
  public final TextInputEditText inputQrCode;

  private LayoutAlertAddQrcodeTextBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionQrCancel, @NonNull AppCompatButton actionQrValidate,
      @NonNull TextInputEditText inputQrCode) {
    this.rootView = rootView;
    this.actionQrCancel = actionQrCancel;
    this.actionQrValidate = actionQrValidate;
    this.inputQrCode = inputQrCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlertAddQrcodeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlertAddQrcodeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root, not the parent,
    // for bind to read, while a given parent still supplies layout params. Attaching follows
    // through addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_alert_add_qrcode_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlertAddQrcodeTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The first lookup that returns null breaks to the throw, so only the earliest missing view in
    // this order is named; if action_qr_validate is absent, id still holds R.id.action_qr_validate
    // when the block exits.
    missingId: {
      id = R.id.action_qr_cancel;
      AppCompatButton actionQrCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionQrCancel == null) {
        break missingId;
      }

      id = R.id.action_qr_validate;
      AppCompatButton actionQrValidate = ViewBindings.findChildViewById(rootView, id);
      if (actionQrValidate == null) {
        break missingId;
      }

      id = R.id.input_qr_code;
      TextInputEditText inputQrCode = ViewBindings.findChildViewById(rootView, id);
      if (inputQrCode == null) {
        break missingId;
      }

      return new LayoutAlertAddQrcodeTextBinding((LinearLayout) rootView, actionQrCancel,
          actionQrValidate, inputQrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
