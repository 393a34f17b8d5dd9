/*
 * Wraps the table_view_cell_layout tree, a LinearLayout root with one TextView, in typed fields.
 * inflate builds the tree and hands its root to bind, which casts the root, finds the text view by
 * id and builds the binding.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

@SuppressWarnings("all")
public final class TableViewCellLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final TextView cellData;

  private TableViewCellLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContainer, @NonNull TextView cellData) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.cellData = cellData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableViewCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableViewCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_view_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableViewCellLayoutBinding bind(@NonNull View rootView) {
    // cellContainer is the root cast to LinearLayout rather than a looked-up child, so it and
    // getRoot return the same view. A different root type throws ClassCastException.
    LinearLayout cellContainer = (LinearLayout) rootView;

    int id = R.id.cell_data;
    TextView cellData = ViewBindings.findChildViewById(rootView, id);
    // With only one required child there is no labeled block. A missing cell_data view throws
    // straight away with its resource name in the message.
    if (cellData == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new TableViewCellLayoutBinding((LinearLayout) rootView, cellContainer, cellData);
  }
}
