/*
 * Binds the homeapps_list layout, a FrameLayout root with many nested children, to typed public
 * fields. Sixteen of the fields come from id lookups in bind; the seventeenth is the root itself.
 * bind checks each in a fixed sequence inside a labeled block. It builds the instance only after
 * all sixteen are found, and otherwise throws NullPointerException naming the first missing id.
 * inflate creates the view tree, optionally adds it to a parent, and then defers to bind.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class HomeappsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clApplications;

  @NonNull
  public final ConstraintLayout clFavorites;

  @NonNull
  public final ConstraintLayout clWorkspace;

  @NonNull
  public final RecyclerView homeNativeAppList;

  @NonNull
  public final LinearLayout layoutHomeApps;

  @NonNull
  public final LinearLayout llHomeApps;

  /**
   * Same object as rootView, since bind fills it from the root cast rather than a search.
   */
  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final LinearLayout noAppsLayout;

  @NonNull
  public final FrameLayout progressHomeApps;

  @NonNull
  public final RecyclerView rvApplications;

  @NonNull
  public final RecyclerView rvFavorites;

  @NonNull
  public final RecyclerView rvWorkspace;

  @NonNull
  public final SearchView svHomeApps;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tvTitleApplications;

  @NonNull
  public final TextView tvTitleFavorites;

  @NonNull
  public final TextView tvTitleWorkspace;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null. The
   * argument order must match the field order used at the call in bind.
   */
  private HomeappsListBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clApplications, @NonNull ConstraintLayout clFavorites,
      @NonNull ConstraintLayout clWorkspace, @NonNull RecyclerView homeNativeAppList,
      @NonNull LinearLayout layoutHomeApps, @NonNull LinearLayout llHomeApps,
      @NonNull FrameLayout mainContent, @NonNull LinearLayout noAppsLayout,
      @NonNull FrameLayout progressHomeApps, @NonNull RecyclerView rvApplications,
      @NonNull RecyclerView rvFavorites, @NonNull RecyclerView rvWorkspace,
      @NonNull SearchView svHomeApps, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView tvTitleApplications, @NonNull TextView tvTitleFavorites,
      @NonNull TextView tvTitleWorkspace) {
    this.rootView = rootView;
    this.clApplications = clApplications;
    this.clFavorites = clFavorites;
    this.clWorkspace = clWorkspace;
    this.homeNativeAppList = homeNativeAppList;
    this.layoutHomeApps = layoutHomeApps;
    this.llHomeApps = llHomeApps;
    this.mainContent = mainContent;
    this.noAppsLayout = noAppsLayout;
    this.progressHomeApps = progressHomeApps;
    this.rvApplications = rvApplications;
    this.rvFavorites = rvFavorites;
    this.rvWorkspace = rvWorkspace;
    this.svHomeApps = svHomeApps;
    this.swipeContainer = swipeContainer;
    this.tvTitleApplications = tvTitleApplications;
    this.tvTitleFavorites = tvTitleFavorites;
    this.tvTitleWorkspace = tvTitleWorkspace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeappsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result has no parent and no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeappsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root and not parent. Attachment
    // happens through addView, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.homeapps_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeappsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The sequence stops at the first null. If both clFavorites and tvTitleWorkspace are absent,
      // the message names only clFavorites. Each result is cast to the declared class, so an id on
      // a view of another class throws ClassCastException.
      id = R.id.clApplications;
      ConstraintLayout clApplications = ViewBindings.findChildViewById(rootView, id);
      if (clApplications == null) {
        break missingId;
      }

      id = R.id.clFavorites;
      ConstraintLayout clFavorites = ViewBindings.findChildViewById(rootView, id);
      if (clFavorites == null) {
        break missingId;
      }

      id = R.id.clWorkspace;
      ConstraintLayout clWorkspace = ViewBindings.findChildViewById(rootView, id);
      if (clWorkspace == null) {
        break missingId;
      }

      id = R.id.homeNativeAppList;
      RecyclerView homeNativeAppList = ViewBindings.findChildViewById(rootView, id);
      if (homeNativeAppList == null) {
        break missingId;
      }

      id = R.id.layoutHomeApps;
      LinearLayout layoutHomeApps = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeApps == null) {
        break missingId;
      }

      id = R.id.llHomeApps;
      LinearLayout llHomeApps = ViewBindings.findChildViewById(rootView, id);
      if (llHomeApps == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so mainContent comes from casting the
      // root. id still holds llHomeApps here, but no break follows, so that value is never
      // misreported. A non-FrameLayout root throws ClassCastException here.
      FrameLayout mainContent = (FrameLayout) rootView;

      id = R.id.noAppsLayout;
      LinearLayout noAppsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noAppsLayout == null) {
        break missingId;
      }

      id = R.id.progressHomeApps;
      FrameLayout progressHomeApps = ViewBindings.findChildViewById(rootView, id);
      if (progressHomeApps == null) {
        break missingId;
      }

      id = R.id.rvApplications;
      RecyclerView rvApplications = ViewBindings.findChildViewById(rootView, id);
      if (rvApplications == null) {
        break missingId;
      }

      id = R.id.rvFavorites;
      RecyclerView rvFavorites = ViewBindings.findChildViewById(rootView, id);
      if (rvFavorites == null) {
        break missingId;
      }

      id = R.id.rvWorkspace;
      RecyclerView rvWorkspace = ViewBindings.findChildViewById(rootView, id);
      if (rvWorkspace == null) {
        break missingId;
      }

      id = R.id.svHomeApps;
      // The declared type is the androidx.appcompat SearchView. A framework
      // android.widget.SearchView carrying this id would fail the cast with ClassCastException.
      SearchView svHomeApps = ViewBindings.findChildViewById(rootView, id);
      if (svHomeApps == null) {
        break missingId;
      }

      // The resource id is swipe_container, in snake case unlike the neighbouring ids. The lookup
      // matches only this exact R.id name.
      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tvTitleApplications;
      TextView tvTitleApplications = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleApplications == null) {
        break missingId;
      }

      id = R.id.tvTitleFavorites;
      TextView tvTitleFavorites = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFavorites == null) {
        break missingId;
      }

      id = R.id.tvTitleWorkspace;
      TextView tvTitleWorkspace = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleWorkspace == null) {
        break missingId;
      }

      // rootView and mainContent are passed the same object, so the root is reachable through both
      // getRoot and the public field.
      return new HomeappsListBinding((FrameLayout) rootView, clApplications, clFavorites,
          clWorkspace, homeNativeAppList, layoutHomeApps, llHomeApps, mainContent, noAppsLayout,
          progressHomeApps, rvApplications, rvFavorites, rvWorkspace, svHomeApps, swipeContainer,
          tvTitleApplications, tvTitleFavorites, tvTitleWorkspace);
    }
    // getResourceName renders the failing id as package:type/entry text. An id not defined in
    // these resources would throw Resources.NotFoundException before the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
