/*
 * Holds the views of the search results layout under a LinearLayoutCompat root: containers for
 * results, the empty state, the filter panel and progress, two recycler views, a spinner, filter
 * controls and several text and image views. inflate builds the tree from the layout resource and
 * hands it to bind, which looks up seventeen children one after another and constructs the object
 * only if none is missing. The first ID that cannot be found aborts the whole bind with its
 * resource name, so a partly bound object never exists. All fields are final and refer to views
 * inside the tree returned by getRoot.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentSearchFedBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button btnApplyFilter;

  @NonNull
  public final ConstraintLayout clFedResult;

  @NonNull
  public final ConstraintLayout clNoResults;

  @NonNull
  public final ConstraintLayout clSearchFilter;

  @NonNull
  public final ConstraintLayout clfedProgress;

  @NonNull
  public final ImageButton closeFilter;

  /**
   * One of two RecyclerView fields; the other is rvSearch. Each is resolved by its own ID, so they
   * are distinct views in the layout.
   */
  @NonNull
  public final RecyclerView expandibleListview;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final ImageView ivNoResult;

  @NonNull
  public final ImageView ivSearchFilter;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ProgressBar pbFedPopup;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final Spinner sProductType;

  @NonNull
  public final TextView tvNoResultD;

  @NonNull
  public final TextView tvNoResultH;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup, and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View vSearch;

  /**
   * Private, so instances come only from bind, which passes all seventeen views after checking
   * each one for null.
   */
  private FragmentSearchFedBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Button btnApplyFilter, @NonNull ConstraintLayout clFedResult,
      @NonNull ConstraintLayout clNoResults, @NonNull ConstraintLayout clSearchFilter,
      @NonNull ConstraintLayout clfedProgress, @NonNull ImageButton closeFilter,
      @NonNull RecyclerView expandibleListview, @NonNull TextView filterTitle,
      @NonNull ImageView ivNoResult, @NonNull ImageView ivSearchFilter,
      @NonNull LinearLayout layoutTitle, @NonNull ProgressBar pbFedPopup,
      @NonNull RecyclerView rvSearch, @NonNull Spinner sProductType, @NonNull TextView tvNoResultD,
      @NonNull TextView tvNoResultH, @NonNull View vSearch) {
    this.rootView = rootView;
    this.btnApplyFilter = btnApplyFilter;
    this.clFedResult = clFedResult;
    this.clNoResults = clNoResults;
    this.clSearchFilter = clSearchFilter;
    this.clfedProgress = clfedProgress;
    this.closeFilter = closeFilter;
    this.expandibleListview = expandibleListview;
    this.filterTitle = filterTitle;
    this.ivNoResult = ivNoResult;
    this.ivSearchFilter = ivSearchFilter;
    this.layoutTitle = layoutTitle;
    this.pbFedPopup = pbFedPopup;
    this.rvSearch = rvSearch;
    this.sProductType = sProductType;
    this.tvNoResultD = tvNoResultD;
    this.tvNoResultH = tvNoResultH;
    this.vSearch = vSearch;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchFedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchFedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for that
    // container without attaching; addView below attaches only on request, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_search_fed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchFedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource ID.
    int id;
    // Seventeen lookups in a fixed order, each storing its ID in id before the search. If
    // clfedProgress is the first absent view, the first four lookups succeed, the fifth breaks,
    // and the message names R.id.clfedProgress even if later IDs are also missing.
    missingId: {
      id = R.id.btnApplyFilter;
      Button btnApplyFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyFilter == null) {
        break missingId;
      }

      id = R.id.clFedResult;
      ConstraintLayout clFedResult = ViewBindings.findChildViewById(rootView, id);
      if (clFedResult == null) {
        break missingId;
      }

      id = R.id.clNoResults;
      ConstraintLayout clNoResults = ViewBindings.findChildViewById(rootView, id);
      if (clNoResults == null) {
        break missingId;
      }

      id = R.id.clSearchFilter;
      ConstraintLayout clSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (clSearchFilter == null) {
        break missingId;
      }

      id = R.id.clfedProgress;
      ConstraintLayout clfedProgress = ViewBindings.findChildViewById(rootView, id);
      if (clfedProgress == null) {
        break missingId;
      }

      id = R.id.closeFilter;
      ImageButton closeFilter = ViewBindings.findChildViewById(rootView, id);
      if (closeFilter == null) {
        break missingId;
      }

      // The resource ID is expandible_listview, while the field is expandibleListview; the field
      // name is formed from the ID with the underscore removed.
      id = R.id.expandible_listview;
      RecyclerView expandibleListview = ViewBindings.findChildViewById(rootView, id);
      if (expandibleListview == null) {
        break missingId;
      }

      id = R.id.filterTitle;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.ivNoResult;
      ImageView ivNoResult = ViewBindings.findChildViewById(rootView, id);
      if (ivNoResult == null) {
        break missingId;
      }

      id = R.id.ivSearchFilter;
      ImageView ivSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchFilter == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // The same ID name pb_fed_popup is also bound by FragmentSearchBinding; each lookup searches
      // only the tree passed to its own bind.
      id = R.id.pb_fed_popup;
      ProgressBar pbFedPopup = ViewBindings.findChildViewById(rootView, id);
      if (pbFedPopup == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.sProductType;
      Spinner sProductType = ViewBindings.findChildViewById(rootView, id);
      if (sProductType == null) {
        break missingId;
      }

      id = R.id.tvNoResultD;
      TextView tvNoResultD = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResultD == null) {
        break missingId;
      }

      id = R.id.tvNoResultH;
      TextView tvNoResultH = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResultH == null) {
        break missingId;
      }

      id = R.id.vSearch;
      View vSearch = ViewBindings.findChildViewById(rootView, id);
      if (vSearch == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other class throws ClassCastException after all
      // lookups have passed.
      return new FragmentSearchFedBinding((LinearLayoutCompat) rootView, btnApplyFilter,
          clFedResult, clNoResults, clSearchFilter, clfedProgress, closeFilter,
          expandibleListview, filterTitle, ivNoResult, ivSearchFilter, layoutTitle, pbFedPopup,
          rvSearch, sProductType, tvNoResultD, tvNoResultH, vSearch);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
