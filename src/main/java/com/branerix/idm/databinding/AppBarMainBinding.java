/*
 * Binds the app_bar_main layout, a CoordinatorLayout root holding the toolbar, the main content
 * frame, the bottom navigation, a progress overlay and a maintenance panel of icons, texts and an
 * offline-docs button. inflate produces the tree and passes it to bind. bind resolves thirteen
 * required views in a fixed order plus one optional detail frame, then builds the binding through
 * the private constructor. Callers get typed final references with no further lookups, and every
 * field except detailContentMain is non-null.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branerix.idm.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout appbar;

  @NonNull
  public final Button btnViewOfflineDocs;

  @NonNull
  public final FrameLayout contentMain;

  /**
   * This field is null whenever the inflated layout has no detail_content_main view, so every use
   * needs a null check. bind does not treat its absence as an error.
   */
  @Nullable
  public final FrameLayout detailContentMain;

  @NonNull
  public final BottomNavigationView idmBottomNavigation;

  @NonNull
  public final LinearLayout maintenanceWindowLayout;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout underMaintenanceAlertContainer;

  @NonNull
  public final ImageView underMaintenanceBackIcon;

  @NonNull
  public final TextView underMaintenanceDescription;

  @NonNull
  public final ImageView underMaintenanceIcon;

  @NonNull
  public final TextView underMaintenanceRecentAppsTitle;

  @NonNull
  public final TextView underMaintenanceTitle;

  /**
   * Parameter order matches both the field order and the argument order in bind. Several
   * parameters share a type, such as the three LinearLayouts and the three TextViews, so swapping
   * two of them compiles but binds the wrong view.
   */
  private AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout appbar,
      @NonNull Button btnViewOfflineDocs, @NonNull FrameLayout contentMain,
      @Nullable FrameLayout detailContentMain, @NonNull BottomNavigationView idmBottomNavigation,
      @NonNull LinearLayout maintenanceWindowLayout, @NonNull RelativeLayout rlProgressBar,
      @NonNull Toolbar toolbar, @NonNull LinearLayout underMaintenanceAlertContainer,
      @NonNull ImageView underMaintenanceBackIcon,
      @NonNull TextView underMaintenanceDescription, @NonNull ImageView underMaintenanceIcon,
      @NonNull TextView underMaintenanceRecentAppsTitle,
      @NonNull TextView underMaintenanceTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnViewOfflineDocs = btnViewOfflineDocs;
    this.contentMain = contentMain;
    this.detailContentMain = detailContentMain;
    this.idmBottomNavigation = idmBottomNavigation;
    this.maintenanceWindowLayout = maintenanceWindowLayout;
    this.rlProgressBar = rlProgressBar;
    this.toolbar = toolbar;
    this.underMaintenanceAlertContainer = underMaintenanceAlertContainer;
    this.underMaintenanceBackIcon = underMaintenanceBackIcon;
    this.underMaintenanceDescription = underMaintenanceDescription;
    this.underMaintenanceIcon = underMaintenanceIcon;
    this.underMaintenanceRecentAppsTitle = underMaintenanceRecentAppsTitle;
    this.underMaintenanceTitle = underMaintenanceTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets matching layout params; attaching
    // happens in the next step and only on request. In that case parent must be non-null, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // id is overwritten before each lookup so that, after a break, it names the view that failed.
    // For example, if toolbar is absent, the checks for appbar through rlProgressBar pass, id
    // holds R.id.toolbar, and the exception names that entry.
    missingId: {
      id = R.id.appbar;
      LinearLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnViewOfflineDocs;
      Button btnViewOfflineDocs = ViewBindings.findChildViewById(rootView, id);
      if (btnViewOfflineDocs == null) {
        break missingId;
      }

      id = R.id.content_main;
      FrameLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      FrameLayout detailContentMain = ViewBindings.findChildViewById(rootView, R.id.detail_content_main);

      // The optional lookup above passes its id directly and leaves the id variable alone, so a
      // failure from here on still reports the right view.
      id = R.id.idm_bottom_navigation;
      BottomNavigationView idmBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (idmBottomNavigation == null) {
        break missingId;
      }

      id = R.id.maintenanceWindowLayout;
      LinearLayout maintenanceWindowLayout = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceWindowLayout == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.under_maintenance_alert_container;
      LinearLayout underMaintenanceAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceAlertContainer == null) {
        break missingId;
      }

      id = R.id.under_maintenance_back_icon;
      ImageView underMaintenanceBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceBackIcon == null) {
        break missingId;
      }

      id = R.id.under_maintenance_description;
      TextView underMaintenanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceDescription == null) {
        break missingId;
      }

      id = R.id.under_maintenance_icon;
      ImageView underMaintenanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceIcon == null) {
        break missingId;
      }

      id = R.id.under_maintenance_recent_apps_title;
      TextView underMaintenanceRecentAppsTitle = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceRecentAppsTitle == null) {
        break missingId;
      }

      id = R.id.under_maintenance_title;
      TextView underMaintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceTitle == null) {
        break missingId;
      }

      // Reaching this point means all thirteen required lookups succeeded, but the cast still
      // requires the root to be a CoordinatorLayout.
      return new AppBarMainBinding((CoordinatorLayout) rootView, appbar, btnViewOfflineDocs,
          contentMain, detailContentMain, idmBottomNavigation, maintenanceWindowLayout,
          rlProgressBar, toolbar, underMaintenanceAlertContainer, underMaintenanceBackIcon,
          underMaintenanceDescription, underMaintenanceIcon, underMaintenanceRecentAppsTitle,
          underMaintenanceTitle);
    }
    // getResourceName turns the failing id into a package:type/entry string for the message. For
    // example, the string ends in id/under_maintenance_title when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
