/*
 * Binds the auto-configuration layout's six SwitchCompat views under a LinearLayout root. inflate
 * builds R.layout.activity_auto_configurations and passes its root to bind, which fetches the
 * switches in a fixed order and throws on the first one that is absent.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class ActivityAutoConfigurationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field here is a SwitchCompat, so the view under each matching id must be a SwitchCompat
   * or a subclass, or the generic lookup's cast fails during bind.
   */
  @NonNull
  public final SwitchCompat overrideSSOSettings;

  @NonNull
  public final SwitchCompat prefKeepWebSession;

  @NonNull
  public final SwitchCompat prefNativeBrowser;

  @NonNull
  public final SwitchCompat prefSSOModel;

  @NonNull
  public final SwitchCompat prefScreenCapture;

  @NonNull
  public final SwitchCompat prefSecurityPrompts;

  /**
   * Private, so instances come only from bind after all six switches were found, and none of the
   * fields can be null.
   */
  private ActivityAutoConfigurationsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat overrideSSOSettings, @NonNull SwitchCompat prefKeepWebSession,
      @NonNull SwitchCompat prefNativeBrowser, @NonNull SwitchCompat prefSSOModel,
      @NonNull SwitchCompat prefScreenCapture, @NonNull SwitchCompat prefSecurityPrompts) {
    this.rootView = rootView;
    this.overrideSSOSettings = overrideSSOSettings;
    this.prefKeepWebSession = prefKeepWebSession;
    this.prefNativeBrowser = prefNativeBrowser;
    this.prefSSOModel = prefSSOModel;
    this.prefScreenCapture = prefScreenCapture;
    this.prefSecurityPrompts = prefSecurityPrompts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoConfigurationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoConfigurationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auto_configurations, parent, false);
    // Attaching is a separate addView call, so bind gets the inflated root itself; parent must be
    // non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoConfigurationsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A missing switch breaks to the throw below, leaving id set to that switch's id; with every
    // switch present, the return at the block's end is the only exit.
    missingId: {
      id = R.id.overrideSSOSettings;
      SwitchCompat overrideSSOSettings = ViewBindings.findChildViewById(rootView, id);
      if (overrideSSOSettings == null) {
        break missingId;
      }

      id = R.id.prefKeepWebSession;
      SwitchCompat prefKeepWebSession = ViewBindings.findChildViewById(rootView, id);
      if (prefKeepWebSession == null) {
        break missingId;
      }

      id = R.id.prefNativeBrowser;
      SwitchCompat prefNativeBrowser = ViewBindings.findChildViewById(rootView, id);
      if (prefNativeBrowser == null) {
        break missingId;
      }

      id = R.id.prefSSOModel;
      SwitchCompat prefSSOModel = ViewBindings.findChildViewById(rootView, id);
      if (prefSSOModel == null) {
        break missingId;
      }

      id = R.id.prefScreenCapture;
      SwitchCompat prefScreenCapture = ViewBindings.findChildViewById(rootView, id);
      if (prefScreenCapture == null) {
        break missingId;
      }

      id = R.id.prefSecurityPrompts;
      SwitchCompat prefSecurityPrompts = ViewBindings.findChildViewById(rootView, id);
      if (prefSecurityPrompts == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all six lookups passed, so a root of a different type
      // fails here with a ClassCastException.
      return new ActivityAutoConfigurationsBinding((LinearLayout) rootView, overrideSSOSettings,
          prefKeepWebSession, prefNativeBrowser, prefSSOModel, prefScreenCapture,
          prefSecurityPrompts);
    }
    // Resolving the id to its resource name, such as one ending in prefSSOModel, makes the message
    // name the missing switch instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
