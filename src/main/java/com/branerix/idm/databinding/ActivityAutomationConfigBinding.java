/*
 * Holds the activity_automation_config layout's LinearLayout root and its prefScreenCapture
 * SwitchCompat. Callers either inflate the layout through the two inflate overloads, where the
 * one-argument form uses no parent and no attachment, or pass an existing view to bind, which
 * looks up the switch before building the holder.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ActivityAutomationConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat prefScreenCapture;

  private ActivityAutomationConfigBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat prefScreenCapture) {
    this.rootView = rootView;
    this.prefScreenCapture = prefScreenCapture;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutomationConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutomationConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given it only shapes the layout params here; attachment happens separately
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_automation_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutomationConfigBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.prefScreenCapture;
      SwitchCompat prefScreenCapture = ViewBindings.findChildViewById(rootView, id);
      if (prefScreenCapture == null) {
        break missingId;
      }

      // This cast succeeds only if the layout's root is a LinearLayout.
      return new ActivityAutomationConfigBinding((LinearLayout) rootView, prefScreenCapture);
    }
    // Control reaches this point only when the switch lookup returned null, and id still holds
    // that switch's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
