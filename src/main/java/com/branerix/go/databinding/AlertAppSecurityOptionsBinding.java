/*
 * Binds the R.layout.alert_app_security_options view tree: a LinearLayout root with a RadioGroup
 * and two RadioButtons below it, exposed as non-null final fields. inflate inflates the layout,
 * optionally adds it to a parent, and passes the root to bind. bind finds the three children by ID
 * in order and throws if any is absent.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class AlertAppSecurityOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup appSecurityOption;

  /**
   * The two RadioButtons are looked up independently of the RadioGroup, so bind does not check
   * that they sit inside it.
   */
  @NonNull
  public final RadioButton appSecurityOptionDeviceAuth;

  @NonNull
  public final RadioButton appSecurityOptionUserPin;

  private AlertAppSecurityOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup appSecurityOption, @NonNull RadioButton appSecurityOptionDeviceAuth,
      @NonNull RadioButton appSecurityOptionUserPin) {
    this.rootView = rootView;
    this.appSecurityOption = appSecurityOption;
    this.appSecurityOptionDeviceAuth = appSecurityOptionDeviceAuth;
    this.appSecurityOptionUserPin = appSecurityOptionUserPin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertAppSecurityOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is then called on it.
   */
  @NonNull
  public static AlertAppSecurityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated root, not parent.
    View root = inflater.inflate(R.layout.alert_app_security_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertAppSecurityOptionsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // Lookup order is the group, then the device-auth button, then the user-PIN button. The
      // first one missing leaves its ID in id for the error message.
      id = R.id.app_security_option;
      RadioGroup appSecurityOption = ViewBindings.findChildViewById(rootView, id);
      if (appSecurityOption == null) {
        break missingId;
      }

      id = R.id.app_security_option_device_auth;
      RadioButton appSecurityOptionDeviceAuth = ViewBindings.findChildViewById(rootView, id);
      if (appSecurityOptionDeviceAuth == null) {
        break missingId;
      }

      id = R.id.app_security_option_user_pin;
      RadioButton appSecurityOptionUserPin = ViewBindings.findChildViewById(rootView, id);
      if (appSecurityOptionUserPin == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; otherwise ClassCastException is thrown
      // here, after all three lookups succeed.
      return new AlertAppSecurityOptionsBinding((LinearLayout) rootView, appSecurityOption,
          appSecurityOptionDeviceAuth, appSecurityOptionUserPin);
    }
    // Reached only by a break. The resolved name of the missing ID becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
