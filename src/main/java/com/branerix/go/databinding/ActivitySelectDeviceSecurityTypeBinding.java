/*
 * Inflates or wraps the activity_select_device_security_type layout and exposes its radio group
 * and the two radio buttons as typed fields. Both inflate overloads end in bind, which looks up
 * the three views in order. bind throws naming the first one it cannot find, so a returned binding
 * always has all three.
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

/**
 * Binding for activity_select_device_security_type: a LinearLayout root with the radio group of
 * the two security options.
 */
public final class ActivitySelectDeviceSecurityTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup securityRadioGroup;

  @NonNull
  public final RadioButton optionDeviceSecurity;

  @NonNull
  public final RadioButton optionUserPIN;

  private ActivitySelectDeviceSecurityTypeBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup securityRadioGroup, @NonNull RadioButton optionDeviceSecurity,
      @NonNull RadioButton optionUserPIN) {
    this.rootView = rootView;
    this.securityRadioGroup = securityRadioGroup;
    this.optionDeviceSecurity = optionDeviceSecurity;
    this.optionUserPIN = optionUserPIN;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDeviceSecurityTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDeviceSecurityTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, and the view is added afterwards. When
    // attachToParent is true a null parent causes a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_select_device_security_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDeviceSecurityTypeBinding bind(@NonNull View rootView) {
    // id always names the view currently being looked up, which is what the exception reports
    // after a break.
    int id;
    missingId: {
      // The resource id is security_radioGroup, while the field is named securityRadioGroup.
      // Renaming the id in the layout means changing this lookup too.
      id = R.id.security_radioGroup;
      RadioGroup securityRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (securityRadioGroup == null) {
        break missingId;
      }

      id = R.id.optionDeviceSecurity;
      RadioButton optionDeviceSecurity = ViewBindings.findChildViewById(rootView, id);
      if (optionDeviceSecurity == null) {
        break missingId;
      }

      id = R.id.optionUserPIN;
      RadioButton optionUserPIN = ViewBindings.findChildViewById(rootView, id);
      if (optionUserPIN == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new ActivitySelectDeviceSecurityTypeBinding((LinearLayout) rootView,
          securityRadioGroup, optionDeviceSecurity, optionUserPIN);
    }
    // Reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
