/*
 * Binds the layout_alert_add_qrcode_text layout, a LinearLayout root with two AppCompatButtons and
 * a TextInputEditText, to typed fields. Both inflate overloads build the tree and hand it to bind.
 * bind resolves the three children by id in order and either returns the binding or throws, naming
 * the first id not found.
 */
package com.branerix.idm.databinding;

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
import com.branerix.idm.R;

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
    // Form for content that is placed later: there is no parent, so the root gets no parent
    // LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlertAddQrcodeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach false lets the root take LayoutParams from that
    // parent; addView then appends it only when asked.
    View root = inflater.inflate(R.layout.layout_alert_add_qrcode_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlertAddQrcodeTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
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

      // Checked last, so it is reported only when both buttons were found; a layout lacking
      // action_qr_validate and input_qr_code reports action_qr_validate.
      id = R.id.input_qr_code;
      TextInputEditText inputQrCode = ViewBindings.findChildViewById(rootView, id);
      if (inputQrCode == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new LayoutAlertAddQrcodeTextBinding((LinearLayout) rootView, actionQrCancel,
          actionQrValidate, inputQrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
