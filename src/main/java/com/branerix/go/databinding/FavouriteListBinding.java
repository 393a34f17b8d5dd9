/*
 * Ties the favourite_list layout to typed fields. inflate builds the view tree and passes it to
 * bind. bind looks up the search view, the no-favourites layout and the recycler view by id, and
 * throws on the first one it cannot find. The resulting object then holds those views and the
 * FrameLayout root for the lifetime of the view tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * Binding for favourite_list: a FrameLayout root with the search view, the no-favourites layout
 * and the favourites list.
 */
public final class FavouriteListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SearchView favoritesSearchView;

  @NonNull
  public final LinearLayout noFavouritesLayout;

  @NonNull
  public final RecyclerView favoriteRecyclerView;

  private FavouriteListBinding(@NonNull FrameLayout rootView,
      @NonNull SearchView favoritesSearchView, @NonNull LinearLayout noFavouritesLayout,
      @NonNull RecyclerView favoriteRecyclerView) {
    this.rootView = rootView;
    this.favoritesSearchView = favoritesSearchView;
    this.noFavouritesLayout = noFavouritesLayout;
    this.favoriteRecyclerView = favoriteRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavouriteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout params.
    // Attaching is then done by addView, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.favourite_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left with break as soon as a lookup returns null. id then still holds
    // the id that failed, and the code after the block turns it into a resource name for the
    // exception.
    missingId: {
      id = R.id.favoritesSearchView;
      SearchView favoritesSearchView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesSearchView == null) {
        break missingId;
      }

      id = R.id.noFavouritesLayout;
      LinearLayout noFavouritesLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFavouritesLayout == null) {
        break missingId;
      }

      id = R.id.favoriteRecyclerView;
      RecyclerView favoriteRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FavouriteListBinding((FrameLayout) rootView, favoritesSearchView,
          noFavouritesLayout, favoriteRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
