/*
 * Provides typed access to the include_toolbar_search layout: a LinearLayout root with one
 * EditText and two ImageViews. inflate creates the views and passes the root to bind. bind finds
 * all three children by id or throws NullPointerException naming the first id it could not find.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class IncludeToolbarSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtToolSearch;

  @NonNull
  public final ImageView imgToolBack;

  @NonNull
  public final ImageView imgToolMic;

  private IncludeToolbarSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edtToolSearch, @NonNull ImageView imgToolBack,
      @NonNull ImageView imgToolMic) {
    this.rootView = rootView;
    this.edtToolSearch = edtToolSearch;
    this.imgToolBack = imgToolBack;
    this.imgToolMic = imgToolMic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that root is its own root, then added to parent
    // only when asked. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.include_toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeToolbarSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids use snake case (edt_tool_search, img_tool_back, img_tool_mic) and are checked in
      // that order. A layout missing the back and mic icons reports only img_tool_back.
      id = R.id.edt_tool_search;
      EditText edtToolSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtToolSearch == null) {
        break missingId;
      }

      id = R.id.img_tool_back;
      ImageView imgToolBack = ViewBindings.findChildViewById(rootView, id);
      if (imgToolBack == null) {
        break missingId;
      }

      id = R.id.img_tool_mic;
      ImageView imgToolMic = ViewBindings.findChildViewById(rootView, id);
      if (imgToolMic == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups return non-null; any other
      // root class throws ClassCastException.
      return new IncludeToolbarSearchBinding((LinearLayout) rootView, edtToolSearch, imgToolBack,
          imgToolMic);
    }
    // getResourceName turns the last assigned id into its package:type/entry name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
