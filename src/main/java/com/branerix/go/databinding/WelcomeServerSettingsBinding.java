/*
 * Binds the welcome_server_settings layout, a LinearLayout root with a Button and a TextView, to
 * typed fields. inflate creates the views and passes the root to bind. bind requires both children
 * and throws with the missing view's resource name otherwise.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class WelcomeServerSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnScanQrcode;

  @NonNull
  public final TextView tvQrcode;

  private WelcomeServerSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnScanQrcode, @NonNull TextView tvQrcode) {
    this.rootView = rootView;
    this.btnScanQrcode = btnScanQrcode;
    this.tvQrcode = tvQrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeServerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeServerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but not attached, so the layout params fit the parent
    // and the layout root is returned. attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.welcome_server_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeServerSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id first, so a break leaves id pointing at the view that was not found.
    missingId: {
      id = R.id.btnScanQrcode;
      Button btnScanQrcode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrcode == null) {
        break missingId;
      }

      id = R.id.tvQrcode;
      TextView tvQrcode = ViewBindings.findChildViewById(rootView, id);
      if (tvQrcode == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, and it throws ClassCastException
      // for a non-LinearLayout root.
      return new WelcomeServerSettingsBinding((LinearLayout) rootView, btnScanQrcode, tvQrcode);
    }
    // getResourceName gives the ID's package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
