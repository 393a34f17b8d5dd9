/*
 * Gives typed access to a layout whose root view is itself a TableRow. Both inflate methods end in
 * bind, which keeps the same row object as both rootView and tableRow.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.go.R;

public final class LayoutColemanTableRowViewBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TableRow tableRow;

  private LayoutColemanTableRowViewBinding(@NonNull TableRow rootView,
      @NonNull TableRow tableRow) {
    this.rootView = rootView;
    this.tableRow = tableRow;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanTableRowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanTableRowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching happens below, so passing
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_coleman_table_row_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanTableRowViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the row is the root. A root of any other type fails this cast
    // with ClassCastException.
    TableRow tableRow = (TableRow) rootView;

    return new LayoutColemanTableRowViewBinding((TableRow) rootView, tableRow);
  }
}
