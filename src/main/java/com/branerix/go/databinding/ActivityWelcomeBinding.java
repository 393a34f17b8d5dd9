/*
 * Binds the activity_welcome layout, whose two required children are included layouts that have
 * their own binding classes. bind finds the root of each include by id and passes it to that
 * class's bind, which resolves the inner views. The two nested bindings are kept as fields, and
 * the outer root must be a CoordinatorLayout. If either include root is missing, the method throws
 * with its resource name.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This nested binding holds the views inside the welcome_inforgo include; reach them through
   * this field, not by id on the root.
   */
  @NonNull
  public final WelcomeInforgoBinding welcomeInforgo;

  @NonNull
  public final WelcomeServerSettingsBinding welcomeServerSettings;

  private ActivityWelcomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull WelcomeInforgoBinding welcomeInforgo,
      @NonNull WelcomeServerSettingsBinding welcomeServerSettings) {
    this.rootView = rootView;
    this.welcomeInforgo = welcomeInforgo;
    this.welcomeServerSettings = welcomeServerSettings;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is left unattached and the root is added by hand, so that bind receives the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      id = R.id.welcome_inforgo;
      // The include root is looked up as a plain View; its actual type is left to the nested
      // binding's bind.
      View welcomeInforgo = ViewBindings.findChildViewById(rootView, id);
      if (welcomeInforgo == null) {
        break missingId;
      }
      // The nested bind runs before the second lookup, so any exception it throws propagates
      // before welcome_server_settings is checked.
      WelcomeInforgoBinding binding_welcomeInforgo = WelcomeInforgoBinding.bind(welcomeInforgo);

      id = R.id.welcome_server_settings;
      View welcomeServerSettings = ViewBindings.findChildViewById(rootView, id);
      if (welcomeServerSettings == null) {
        break missingId;
      }
      WelcomeServerSettingsBinding binding_welcomeServerSettings = WelcomeServerSettingsBinding.bind(welcomeServerSettings);

      // The cast assumes the layout root is a CoordinatorLayout, matching the type getRoot
      // declares.
      return new ActivityWelcomeBinding((CoordinatorLayout) rootView, binding_welcomeInforgo,
          binding_welcomeServerSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
