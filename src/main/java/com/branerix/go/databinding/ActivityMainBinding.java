/*
 * Inflates or wraps the activity_main layout and exposes its toolbar, containers, progress bar and
 * helper views as typed fields. The DrawerLayout root is exposed both through getRoot and as
 * drawerLayout. bind looks up the twelve child views in a fixed order and stops at the first one
 * missing. It then throws a NullPointerException naming that view's resource, so a returned
 * binding always holds every view.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * Binding for activity_main: the DrawerLayout root (also drawerLayout) with the toolbar, the
 * dashboard and recent-board containers and the progress and placeholder views.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This field and rootView are the same DrawerLayout, because bind casts the root for both.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView drawerTitle;

  @NonNull
  public final CoordinatorLayout mainContainer;

  @NonNull
  public final FrameLayout flDashboard;

  @NonNull
  public final FrameLayout myAppsContainer;

  @NonNull
  public final View viewSeparator;

  @NonNull
  public final FrameLayout recentBoardContainer;

  @NonNull
  public final ImageView colemanForSplitScreen;

  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final View dummyView;

  @NonNull
  public final View profileDummyView;

  /**
   * The constructor receives the root twice, once as rootView and once as drawerLayout, and stores
   * the references unchanged.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView drawerTitle,
      @NonNull CoordinatorLayout mainContainer, @NonNull FrameLayout flDashboard,
      @NonNull FrameLayout myAppsContainer, @NonNull View viewSeparator,
      @NonNull FrameLayout recentBoardContainer, @NonNull ImageView colemanForSplitScreen,
      @NonNull ProgressBar mainProgress, @NonNull View dummyView, @NonNull View profileDummyView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.drawerTitle = drawerTitle;
    this.mainContainer = mainContainer;
    this.flDashboard = flDashboard;
    this.myAppsContainer = myAppsContainer;
    this.viewSeparator = viewSeparator;
    this.recentBoardContainer = recentBoardContainer;
    this.colemanForSplitScreen = colemanForSplitScreen;
    this.mainProgress = mainProgress;
    this.dummyView = dummyView;
    this.profileDummyView = profileDummyView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's layout_ attributes are not applied against
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. The view is added to the parent only when asked, and the
    // parent must then be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so a break leaves it naming the view that was not
    // found.
    int id;
    missingId: {
      // The root needs no lookup because it is the drawer itself. The cast throws a
      // ClassCastException if the layout's root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This layout uses the id toolbarTitle, while other layouts use toolbar_title. These are two
      // distinct resource ids, so a layout must use the exact one looked up here.
      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.drawerTitle;
      TextView drawerTitle = ViewBindings.findChildViewById(rootView, id);
      if (drawerTitle == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      CoordinatorLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.flDashboard;
      FrameLayout flDashboard = ViewBindings.findChildViewById(rootView, id);
      if (flDashboard == null) {
        break missingId;
      }

      id = R.id.myAppsContainer;
      FrameLayout myAppsContainer = ViewBindings.findChildViewById(rootView, id);
      if (myAppsContainer == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      id = R.id.recentBoardContainer;
      FrameLayout recentBoardContainer = ViewBindings.findChildViewById(rootView, id);
      if (recentBoardContainer == null) {
        break missingId;
      }

      id = R.id.colemanForSplitScreen;
      ImageView colemanForSplitScreen = ViewBindings.findChildViewById(rootView, id);
      if (colemanForSplitScreen == null) {
        break missingId;
      }

      id = R.id.mainProgress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      // The two placeholder views are required like the rest, so removing either from the layout
      // makes bind throw.
      id = R.id.dummyView;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.profileDummyView;
      View profileDummyView = ViewBindings.findChildViewById(rootView, id);
      if (profileDummyView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all thirteen references passed here are
      // non-null.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, toolbar, toolbarTitle,
          drawerTitle, mainContainer, flDashboard, myAppsContainer, viewSeparator,
          recentBoardContainer, colemanForSplitScreen, mainProgress, dummyView, profileDummyView);
    }
    // Converts the failing id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
