/*
 * Gives typed access to the views of the activity_tabs_tray layout, so callers need not look them
 * up by id again. Either inflate method builds the view tree and passes its root to bind. bind
 * finds each of the six required children by id and builds a binding only when all of them exist.
 * Otherwise it throws, naming the first id it could not find. The root itself must be a
 * ConstraintLayout, because bind casts it to one.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class ActivityTabsTrayBinding implements ViewBinding {
  /**
   * getRoot returns this field. It is whatever view was passed to bind, cast to ConstraintLayout,
   * so a root of any other type fails at the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRecentAppsBottomBar;

  @NonNull
  public final LinearLayout noAppsLayout;

  @NonNull
  public final SearchView svRecentApps;

  @NonNull
  public final RecyclerView tabsListView;

  @NonNull
  public final TextView tvClearApps;

  @NonNull
  public final TextView tvDoneApps;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has returned
   * a view; each public field is therefore non-null.
   */
  private ActivityTabsTrayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRecentAppsBottomBar, @NonNull LinearLayout noAppsLayout,
      @NonNull SearchView svRecentApps, @NonNull RecyclerView tabsListView,
      @NonNull TextView tvClearApps, @NonNull TextView tvDoneApps) {
    this.rootView = rootView;
    this.clRecentAppsBottomBar = clRecentAppsBottomBar;
    this.noAppsLayout = noAppsLayout;
    this.svRecentApps = svRecentApps;
    this.tabsListView = tabsListView;
    this.tvClearApps = tvClearApps;
    this.tvDoneApps = tvDoneApps;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabsTrayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a container and
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabsTrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, and the root is added by hand below. That way inflate
    // returns the layout root rather than the parent, and bind needs the root; the parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_tabs_tray, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, despite the
      // @Nullable annotation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabsTrayBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      id = R.id.clRecentAppsBottomBar;
      // findChildViewById searches the descendants of rootView. The result is assigned to the
      // expected widget type, so a view of another type at this id fails with ClassCastException.
      ConstraintLayout clRecentAppsBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (clRecentAppsBottomBar == null) {
        break missingId;
      }

      id = R.id.noAppsLayout;
      LinearLayout noAppsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noAppsLayout == null) {
        break missingId;
      }

      id = R.id.svRecentApps;
      SearchView svRecentApps = ViewBindings.findChildViewById(rootView, id);
      if (svRecentApps == null) {
        break missingId;
      }

      id = R.id.tabsListView;
      RecyclerView tabsListView = ViewBindings.findChildViewById(rootView, id);
      if (tabsListView == null) {
        break missingId;
      }

      id = R.id.tv_clear_apps;
      TextView tvClearApps = ViewBindings.findChildViewById(rootView, id);
      if (tvClearApps == null) {
        break missingId;
      }

      id = R.id.tv_done_apps;
      TextView tvDoneApps = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneApps == null) {
        break missingId;
      }

      // This is reached only when all six lookups found a view.
      return new ActivityTabsTrayBinding((ConstraintLayout) rootView, clRecentAppsBottomBar,
          noAppsLayout, svRecentApps, tabsListView, tvClearApps, tvDoneApps);
    }
    // The numeric id is turned into its full resource name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
