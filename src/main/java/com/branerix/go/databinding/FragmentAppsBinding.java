/*
 * Inflates the fragment_apps layout and wraps its FrameLayout root, plus eight child views found
 * by id, in one immutable object whose public fields give typed access to them. Both inflate
 * overloads end in bind, which looks each view up in a fixed order and only then calls the private
 * constructor, so an instance exists only when every view was found. A missing view aborts binding
 * with a NullPointerException naming the first absent id.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentAppsBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value of getRoot; bind casts the given view to
   * FrameLayout, so any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView AppsList;

  @NonNull
  public final RecyclerView NativeAppList;

  @NonNull
  public final RecyclerView WorkSpaceList;

  @NonNull
  public final SearchView appsSearchView;

  @NonNull
  public final LinearLayout layoutApps;

  @NonNull
  public final LinearLayout layoutWorkSpace;

  @NonNull
  public final LinearLayout llHomeApps;

  @NonNull
  public final SwipeRefreshLayout swipeContainerApps;

  private FragmentAppsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView AppsList,
      @NonNull RecyclerView NativeAppList, @NonNull RecyclerView WorkSpaceList,
      @NonNull SearchView appsSearchView, @NonNull LinearLayout layoutApps,
      @NonNull LinearLayout layoutWorkSpace, @NonNull LinearLayout llHomeApps,
      @NonNull SwipeRefreshLayout swipeContainerApps) {
    this.rootView = rootView;
    this.AppsList = AppsList;
    this.NativeAppList = NativeAppList;
    this.WorkSpaceList = WorkSpaceList;
    this.appsSearchView = appsSearchView;
    this.layoutApps = layoutApps;
    this.layoutWorkSpace = layoutWorkSpace;
    this.llHomeApps = llHomeApps;
    this.swipeContainerApps = swipeContainerApps;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters, and attaching is done below by hand, so
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is stored before its lookup so that, after a break, id names the view that was not
      // found; with AppsList present and NativeAppList absent, binding stops at the second step
      // and id is R.id.NativeAppList.
      id = R.id.AppsList;
      RecyclerView AppsList = ViewBindings.findChildViewById(rootView, id);
      if (AppsList == null) {
        break missingId;
      }

      id = R.id.NativeAppList;
      RecyclerView NativeAppList = ViewBindings.findChildViewById(rootView, id);
      if (NativeAppList == null) {
        break missingId;
      }

      id = R.id.WorkSpaceList;
      RecyclerView WorkSpaceList = ViewBindings.findChildViewById(rootView, id);
      if (WorkSpaceList == null) {
        break missingId;
      }

      id = R.id.appsSearchView;
      SearchView appsSearchView = ViewBindings.findChildViewById(rootView, id);
      if (appsSearchView == null) {
        break missingId;
      }

      id = R.id.layoutApps;
      LinearLayout layoutApps = ViewBindings.findChildViewById(rootView, id);
      if (layoutApps == null) {
        break missingId;
      }

      id = R.id.layoutWorkSpace;
      LinearLayout layoutWorkSpace = ViewBindings.findChildViewById(rootView, id);
      if (layoutWorkSpace == null) {
        break missingId;
      }

      id = R.id.llHomeApps;
      LinearLayout llHomeApps = ViewBindings.findChildViewById(rootView, id);
      if (llHomeApps == null) {
        break missingId;
      }

      id = R.id.swipe_container_apps;
      SwipeRefreshLayout swipeContainerApps = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainerApps == null) {
        break missingId;
      }

      return new FragmentAppsBinding((FrameLayout) rootView, AppsList, NativeAppList, WorkSpaceList,
          appsSearchView, layoutApps, layoutWorkSpace, llHomeApps, swipeContainerApps);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:id/name, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
