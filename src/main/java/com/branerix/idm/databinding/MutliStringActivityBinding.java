/*
 * Binds the mutli_string_activity layout, a FrameLayout root holding a FloatingActionButton and a
 * ListView, to typed fields. inflate creates the tree and hands it to bind, which finds fabAdd and
 * then listView by id. If either is absent, bind throws a NullPointerException naming that id;
 * fabAdd is checked first, so it is the one reported when both are gone.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.idm.R;

public final class MutliStringActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final ListView listView;

  private MutliStringActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull ListView listView) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.listView = listView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MutliStringActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent LayoutParams and must be attached by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MutliStringActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below needs a non-null parent when attachToParent is true; the inflater call
    // itself never attaches.
    View root = inflater.inflate(R.layout.mutli_string_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MutliStringActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Reached only with both views found; the root must be a FrameLayout for the cast to
      // succeed.
      return new MutliStringActivityBinding((FrameLayout) rootView, fabAdd, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
