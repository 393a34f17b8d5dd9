/*
 * Binds a LinearLayout-based sheet holding a cancel image, an edit field, a RecyclerView list, an
 * inner LinearLayout, a ConstraintLayout search bar and a cancel text. The root is exposed both by
 * getRoot() and by the bottomSheet field, and bind finds the other six views by id in declaration
 * order. Either inflate call ends in bind, so a missing id surfaces as an exception at inflation
 * time rather than later on first use.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutSearchableColemanSkillsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it is cast from the root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ImageView cancelSearch;

  @NonNull
  public final EditText editTextSearch;

  @NonNull
  public final RecyclerView recyclerViewChoicesList;

  /**
   * A child found by R.id.root, distinct from the view getRoot() returns; code that needs the
   * outermost view should use getRoot() or bottomSheet.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ConstraintLayout searchBar;

  @NonNull
  public final TextView tvColemanChoiceCancel;

  private LayoutSearchableColemanSkillsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull ImageView cancelSearch,
      @NonNull EditText editTextSearch, @NonNull RecyclerView recyclerViewChoicesList,
      @NonNull LinearLayout root, @NonNull ConstraintLayout searchBar,
      @NonNull TextView tvColemanChoiceCancel) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.cancelSearch = cancelSearch;
    this.editTextSearch = editTextSearch;
    this.recyclerViewChoicesList = recyclerViewChoicesList;
    this.root = root;
    this.searchBar = searchBar;
    this.tvColemanChoiceCancel = tvColemanChoiceCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchableColemanSkillsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchableColemanSkillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so this local is the outer LinearLayout itself, which bind casts to
    // bottomSheet; attaching is left to addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_searchable_coleman_skills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchableColemanSkillsBinding bind(@NonNull View rootView) {
    LinearLayout bottomSheet = (LinearLayout) rootView;

    int id;
    // Six lookups in order; for example, if cancel_search and editTextSearch exist but
    // recyclerViewChoicesList does not, id keeps R.id.recyclerViewChoicesList and the exception
    // names it.
    missingId: {
      id = R.id.cancel_search;
      ImageView cancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = R.id.editTextSearch;
      EditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.recyclerViewChoicesList;
      RecyclerView recyclerViewChoicesList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChoicesList == null) {
        break missingId;
      }

      id = R.id.root;
      // findChildViewById searches below rootView, so this matches a descendant carrying
      // R.id.root, not the outer view itself.
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.searchBar;
      ConstraintLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tvColemanChoiceCancel;
      TextView tvColemanChoiceCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvColemanChoiceCancel == null) {
        break missingId;
      }

      return new LayoutSearchableColemanSkillsBinding((LinearLayout) rootView, bottomSheet,
          cancelSearch, editTextSearch, recyclerViewChoicesList, root, searchBar,
          tvColemanChoiceCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
