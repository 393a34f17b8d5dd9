/*
 * Binds the app_drawer_node_list layout, a LinearLayout holding a back icon, a title, a search
 * field, a separator view and the RecyclerView of drawer nodes. inflate builds the tree and calls
 * bind, which looks up all five children in a fixed order. The binding is constructed only when
 * every child is found. The fields are final and non-null, so callers hold direct handles to each
 * child.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class AppDrawerNodeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appDrawerBack;

  /**
   * Typed as plain View, so any view class under app_drawer_color_separator satisfies the lookup;
   * only its presence is checked.
   */
  @NonNull
  public final View appDrawerColorSeparator;

  @NonNull
  public final RecyclerView appDrawerNodesList;

  @NonNull
  public final SearchView appDrawerSearch;

  @NonNull
  public final TextView appDrawerTitle;

  private AppDrawerNodeListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView appDrawerBack, @NonNull View appDrawerColorSeparator,
      @NonNull RecyclerView appDrawerNodesList, @NonNull SearchView appDrawerSearch,
      @NonNull TextView appDrawerTitle) {
    this.rootView = rootView;
    this.appDrawerBack = appDrawerBack;
    this.appDrawerColorSeparator = appDrawerColorSeparator;
    this.appDrawerNodesList = appDrawerNodesList;
    this.appDrawerSearch = appDrawerSearch;
    this.appDrawerTitle = appDrawerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppDrawerNodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDrawerNodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent to the inflater gives the root fitting layout params, while the attach
    // flag is handled by the explicit addView below. That call requires a non-null parent.
    View root = inflater.inflate(R.layout.app_drawer_node_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppDrawerNodeListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error message.
    int id;
    // Lookups run back, separator, nodes list, search, title, and when several views are absent
    // the earliest in that order is reported. For example, a layout lacking both app_drawer_search
    // and app_drawer_title names app_drawer_search.
    missingId: {
      id = R.id.app_drawer_back;
      ImageView appDrawerBack = ViewBindings.findChildViewById(rootView, id);
      if (appDrawerBack == null) {
        break missingId;
      }

      id = R.id.app_drawer_color_separator;
      View appDrawerColorSeparator = ViewBindings.findChildViewById(rootView, id);
      if (appDrawerColorSeparator == null) {
        break missingId;
      }

      id = R.id.app_drawer_nodes_list;
      RecyclerView appDrawerNodesList = ViewBindings.findChildViewById(rootView, id);
      if (appDrawerNodesList == null) {
        break missingId;
      }

      id = R.id.app_drawer_search;
      SearchView appDrawerSearch = ViewBindings.findChildViewById(rootView, id);
      if (appDrawerSearch == null) {
        break missingId;
      }

      id = R.id.app_drawer_title;
      TextView appDrawerTitle = ViewBindings.findChildViewById(rootView, id);
      if (appDrawerTitle == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root throws ClassCastException even though all
      // five children were found.
      return new AppDrawerNodeListBinding((LinearLayout) rootView, appDrawerBack,
          appDrawerColorSeparator, appDrawerNodesList, appDrawerSearch, appDrawerTitle);
    }
    // This point is reached only through a break, so id holds the resource id whose lookup just
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
