/*
 * Wraps one shortcuts_item layout and exposes its name text, two image views and the conditions
 * container as fields. inflate creates the layout, optionally adds it to a parent, and hands the
 * root to bind. bind looks up the four children in a fixed order and fails on the first one that
 * is absent. The root must be a LinearLayout, because bind casts it to that type.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ShortcutsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout conditions;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ImageView ivStartPageDot;

  @NonNull
  public final TextView shortcutName;

  private ShortcutsItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout conditions,
      @NonNull ImageView ivMoreOptions, @NonNull ImageView ivStartPageDot,
      @NonNull TextView shortcutName) {
    this.rootView = rootView;
    this.conditions = conditions;
    this.ivMoreOptions = ivMoreOptions;
    this.ivStartPageDot = ivStartPageDot;
    this.shortcutName = shortcutName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortcutsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shortcuts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutsItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched. After a break it names the first missing view, so the
    // error reports that exact id.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and reaching the throw. For
    // example, if conditions and ivMoreOptions are found but ivStartPageDot is null, id stays
    // R.id.ivStartPageDot.
    missingId: {
      id = R.id.conditions;
      LinearLayout conditions = ViewBindings.findChildViewById(rootView, id);
      if (conditions == null) {
        break missingId;
      }

      id = R.id.ivMoreOptions;
      ImageView ivMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = R.id.ivStartPageDot;
      ImageView ivStartPageDot = ViewBindings.findChildViewById(rootView, id);
      if (ivStartPageDot == null) {
        break missingId;
      }

      id = R.id.shortcutName;
      TextView shortcutName = ViewBindings.findChildViewById(rootView, id);
      if (shortcutName == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout.
      return new ShortcutsItemBinding((LinearLayout) rootView, conditions, ivMoreOptions,
          ivStartPageDot, shortcutName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
