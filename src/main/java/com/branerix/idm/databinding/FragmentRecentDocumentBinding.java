/*
 * Inflates the fragment_recent_document layout and collects fourteen child views into one object.
 * They include a Toolbar, a Spinner, a TabLayout with a ViewPager, a FloatingActionButton, two
 * RelativeLayout containers, and the TextViews, ImageViews and AppCompatTextView named for them.
 * Both inflate overloads hand the new view to bind. bind checks every id in the order the fields
 * are declared and either builds the binding through the private constructor or throws for the
 * first id it cannot find. getRoot returns the RelativeLayout root.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.branerix.idm.R;

public final class FragmentRecentDocumentBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, whose RelativeLayout return type narrows
   * ViewBinding's View so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final RelativeLayout preMaintenanceAlertContainer;

  @NonNull
  public final ImageView preMaintenanceClose;

  /**
   * Typed as AppCompatTextView rather than TextView, so callers get the AppCompat API without
   * casting, and the view under this id must be of that type.
   */
  @NonNull
  public final AppCompatTextView preMaintenanceTv;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Spinner titleSpinner;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoDoc;

  @NonNull
  public final RelativeLayout underMaintenanceAlertContainer;

  @NonNull
  public final TextView underMaintenanceDescription;

  @NonNull
  public final ImageView underMaintenanceIcon;

  @NonNull
  public final TextView underMaintenanceTitle;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private so that only bind creates instances; all fourteen lookups must succeed first, which is
   * why every field can be NonNull.
   */
  private FragmentRecentDocumentBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabAdd,
      @NonNull RelativeLayout preMaintenanceAlertContainer,
      @NonNull ImageView preMaintenanceClose, @NonNull AppCompatTextView preMaintenanceTv,
      @NonNull TabLayout tabs, @NonNull Spinner titleSpinner, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar, @NonNull TextView tvNoDoc,
      @NonNull RelativeLayout underMaintenanceAlertContainer,
      @NonNull TextView underMaintenanceDescription, @NonNull ImageView underMaintenanceIcon,
      @NonNull TextView underMaintenanceTitle, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.preMaintenanceAlertContainer = preMaintenanceAlertContainer;
    this.preMaintenanceClose = preMaintenanceClose;
    this.preMaintenanceTv = preMaintenanceTv;
    this.tabs = tabs;
    this.titleSpinner = titleSpinner;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.tvNoDoc = tvNoDoc;
    this.underMaintenanceAlertContainer = underMaintenanceAlertContainer;
    this.underMaintenanceDescription = underMaintenanceDescription;
    this.underMaintenanceIcon = underMaintenanceIcon;
    this.underMaintenanceTitle = underMaintenanceTitle;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // left to addView below, so the view is never added twice.
    View root = inflater.inflate(R.layout.fragment_recent_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentDocumentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw, with id still holding the
    // failed id. For example, if pre_maintenance_tv is absent, the fourth lookup breaks, the
    // message names pre_maintenance_tv, and the ten lookups after it never run.
    missingId: {
      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.pre_maintenance_alert_container;
      // findChildViewById returns a generic type, so a view with this id that is not a
      // RelativeLayout fails with ClassCastException on this assignment instead of yielding null.
      RelativeLayout preMaintenanceAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (preMaintenanceAlertContainer == null) {
        break missingId;
      }

      id = R.id.pre_maintenance_close;
      ImageView preMaintenanceClose = ViewBindings.findChildViewById(rootView, id);
      if (preMaintenanceClose == null) {
        break missingId;
      }

      id = R.id.pre_maintenance_tv;
      AppCompatTextView preMaintenanceTv = ViewBindings.findChildViewById(rootView, id);
      if (preMaintenanceTv == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.titleSpinner;
      Spinner titleSpinner = ViewBindings.findChildViewById(rootView, id);
      if (titleSpinner == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvNoDoc;
      TextView tvNoDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDoc == null) {
        break missingId;
      }

      id = R.id.under_maintenance_alert_container;
      // The same type rule applies here: the view under under_maintenance_alert_container must be
      // a RelativeLayout or the assignment throws.
      RelativeLayout underMaintenanceAlertContainer = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceAlertContainer == null) {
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

      id = R.id.under_maintenance_title;
      TextView underMaintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (underMaintenanceTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast assumes rootView is a RelativeLayout; any other root type throws
      // ClassCastException even after all fourteen lookups succeed.
      return new FragmentRecentDocumentBinding((RelativeLayout) rootView, fabAdd,
          preMaintenanceAlertContainer, preMaintenanceClose, preMaintenanceTv, tabs, titleSpinner,
          titleTextView, toolbar, tvNoDoc, underMaintenanceAlertContainer,
          underMaintenanceDescription, underMaintenanceIcon, underMaintenanceTitle, viewpager);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
