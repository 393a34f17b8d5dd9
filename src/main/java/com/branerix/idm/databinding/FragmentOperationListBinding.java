/*
 * Inflates the fragment_operation_list layout and holds its single ListView, lstOperations, next
 * to the FrameLayout root. inflate ends in bind, which either finds the list and builds the
 * binding or throws naming the missing id.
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

import com.branerix.idm.R;

public final class FragmentOperationListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView lstOperations;

  private FragmentOperationListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView lstOperations) {
    this.rootView = rootView;
    this.lstOperations = lstOperations;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below, once, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_operation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperationListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The single lookup breaks to the throw below if lstOperations is absent; otherwise the return
    // leaves before the throw is reached.
    missingId: {
      id = R.id.lstOperations;
      ListView lstOperations = ViewBindings.findChildViewById(rootView, id);
      if (lstOperations == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentOperationListBinding((FrameLayout) rootView, lstOperations);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
