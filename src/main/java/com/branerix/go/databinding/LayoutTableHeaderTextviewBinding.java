/*
 * Wraps a layout whose whole tree is a single TextView, exposed both as the root and as
 * cellTitleHeader; there are no children to look up, so bind never reports a missing id.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.go.R;

public final class LayoutTableHeaderTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView cellTitleHeader;

  private LayoutTableHeaderTextviewBinding(@NonNull TextView rootView,
      @NonNull TextView cellTitleHeader) {
    this.rootView = rootView;
    this.cellTitleHeader = cellTitleHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTableHeaderTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTableHeaderTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_table_header_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTableHeaderTextviewBinding bind(@NonNull View rootView) {
    // Explicit guard despite @NonNull, since the annotation does not stop a null at runtime; the
    // exception carries only the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView; any other type fails this cast with ClassCastException.
    TextView cellTitleHeader = (TextView) rootView;

    return new LayoutTableHeaderTextviewBinding((TextView) rootView, cellTitleHeader);
  }
}
