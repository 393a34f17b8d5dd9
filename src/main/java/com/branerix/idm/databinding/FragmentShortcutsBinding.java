/*
 * Binds the fragment_shortcuts layout to typed fields so callers skip repeated ID lookups. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up the five required child
 * views in a fixed order and either builds the binding or throws, naming the first view it could
 * not find.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.idm.R;

/**
 * A view binding for the fragment_shortcuts layout
 */
public final class FragmentShortcutsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final ListView listShortCuts;

  @NonNull
  public final TextView noShortcuts;

  @NonNull
  public final Toolbar shortcutsToolbar;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so an instance exists only after bind has found every view, which is what keeps each
   * field non-null.
   */
  private FragmentShortcutsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull ListView listShortCuts,
      @NonNull TextView noShortcuts, @NonNull Toolbar shortcutsToolbar,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.listShortCuts = listShortCuts;
    this.noShortcuts = noShortcuts;
    this.shortcutsToolbar = shortcutsToolbar;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only supplies layout parameters.
   * When attachToParent is true the root is added afterwards, which needs a non-null parent, or
   * addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentShortcutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortcutsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed. For
    // example, a missing no_shortcuts view leaves id at R.id.no_shortcuts, although its field is
    // named noShortcuts.
    missingId: {
      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.listShortCuts;
      ListView listShortCuts = ViewBindings.findChildViewById(rootView, id);
      if (listShortCuts == null) {
        break missingId;
      }

      id = R.id.no_shortcuts;
      TextView noShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (noShortcuts == null) {
        break missingId;
      }

      id = R.id.shortcutsToolbar;
      Toolbar shortcutsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsToolbar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new FragmentShortcutsBinding((LinearLayout) rootView, fabAdd, listShortCuts,
          noShortcuts, shortcutsToolbar, titleTextView);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
