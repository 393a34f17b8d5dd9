/*
 * Binds the fragment_attribute_list layout, a FrameLayout root holding one ListView, to a typed
 * field. Both inflate overloads inflate the layout and end in bind. bind requires the
 * lstAttributes view and throws a NullPointerException naming it if it is absent.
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

public final class FragmentAttributeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView lstAttributes;

  private FragmentAttributeListBinding(@NonNull FrameLayout rootView,
      @NonNull ListView lstAttributes) {
    this.rootView = rootView;
    this.lstAttributes = lstAttributes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttributeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttributeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; parent only provides layout params.
    View root = inflater.inflate(R.layout.fragment_attribute_list, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttributeListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lstAttributes;
      ListView lstAttributes = ViewBindings.findChildViewById(rootView, id);
      if (lstAttributes == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentAttributeListBinding((FrameLayout) rootView, lstAttributes);
    }
    // Reached only when lstAttributes is missing, so that is always the id named; getResourceName
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
