/*
 * Holds typed references to layout_coleman_table_header_view: a ScrollView root, exposed again as
 * scrollTableView, with a HorizontalScrollView and a TableRow beneath it. The inflate overloads
 * pass the root to bind, which looks up the two children and throws if either is absent.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutColemanTableHeaderViewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final HorizontalScrollView horizontalScrollTableView;

  @NonNull
  public final ScrollView scrollTableView;

  @NonNull
  public final TableRow tableRow;

  private LayoutColemanTableHeaderViewBinding(@NonNull ScrollView rootView,
      @NonNull HorizontalScrollView horizontalScrollTableView, @NonNull ScrollView scrollTableView,
      @NonNull TableRow tableRow) {
    this.rootView = rootView;
    this.horizontalScrollTableView = horizontalScrollTableView;
    this.scrollTableView = scrollTableView;
    this.tableRow = tableRow;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanTableHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanTableHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns this layout's root rather than the parent, so bind receives the
    // ScrollView. Attachment happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_coleman_table_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanTableHeaderViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The horizontal scroll view is checked before table_row, so when both are missing the message
    // names horizontalScrollTableView.
    missingId: {
      id = R.id.horizontalScrollTableView;
      HorizontalScrollView horizontalScrollTableView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollTableView == null) {
        break missingId;
      }

      // The root itself is used as scrollTableView without a lookup. This cast, like the one in
      // the constructor call, throws ClassCastException if the root is not a ScrollView.
      ScrollView scrollTableView = (ScrollView) rootView;

      id = R.id.table_row;
      TableRow tableRow = ViewBindings.findChildViewById(rootView, id);
      if (tableRow == null) {
        break missingId;
      }

      return new LayoutColemanTableHeaderViewBinding((ScrollView) rootView,
          horizontalScrollTableView, scrollTableView, tableRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
