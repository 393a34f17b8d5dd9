/*
 * Holds typed references to the table layout layout_coleman_table_data_view: a title and message
 * text with their containers, a TableLayout inside vertical and horizontal scroll views, and a
 * TableView. The inflate overloads pass their root to bind. bind looks up eight children in a
 * fixed order and builds the holder only when every one is found. The root LinearLayout is also
 * exposed as colemanTableViewLayout, and the holder keeps only these references.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrencoskun.tableview.TableView;
import com.branerix.go.R;

public final class LayoutColemanTableDataViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colemanMsgContainer;

  @NonNull
  public final LinearLayout colemanTableViewLayout;

  @NonNull
  public final HorizontalScrollView horizontalScrollTableView;

  @NonNull
  public final ScrollView scrollTableView;

  @NonNull
  public final TableView tableColemanRecyclerView;

  @NonNull
  public final TableLayout tableMain;

  @NonNull
  public final TextView tableMessage;

  @NonNull
  public final TextView titleTable;

  @NonNull
  public final CardView txtTableMsgContainer;

  private LayoutColemanTableDataViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colemanMsgContainer, @NonNull LinearLayout colemanTableViewLayout,
      @NonNull HorizontalScrollView horizontalScrollTableView, @NonNull ScrollView scrollTableView,
      @NonNull TableView tableColemanRecyclerView, @NonNull TableLayout tableMain,
      @NonNull TextView tableMessage, @NonNull TextView titleTable,
      @NonNull CardView txtTableMsgContainer) {
    this.rootView = rootView;
    this.colemanMsgContainer = colemanMsgContainer;
    this.colemanTableViewLayout = colemanTableViewLayout;
    this.horizontalScrollTableView = horizontalScrollTableView;
    this.scrollTableView = scrollTableView;
    this.tableColemanRecyclerView = tableColemanRecyclerView;
    this.tableMain = tableMain;
    this.tableMessage = tableMessage;
    this.titleTable = titleTable;
    this.txtTableMsgContainer = txtTableMsgContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanTableDataViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanTableDataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning this layout's root rather than the parent, so bind searches
    // the right tree, while a given parent still supplies layout params. With attachToParent true
    // the root is added by addView, so parent must be non-null then.
    View root = inflater.inflate(R.layout.layout_coleman_table_data_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanTableDataViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The checks stop at the first absent view in this order. If tableMessage and titleTable are
    // both missing, the message names only tableMessage because its lookup runs first.
    missingId: {
      id = R.id.colemanMsgContainer;
      LinearLayout colemanMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (colemanMsgContainer == null) {
        break missingId;
      }

      // colemanTableViewLayout is the root itself, so it needs no id and cannot be missing; the
      // cast throws ClassCastException when the root is not a LinearLayout.
      LinearLayout colemanTableViewLayout = (LinearLayout) rootView;

      id = R.id.horizontalScrollTableView;
      // Each lookup searches below the root, so how these views nest inside one another does not
      // matter as long as each id occurs somewhere in the tree.
      HorizontalScrollView horizontalScrollTableView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollTableView == null) {
        break missingId;
      }

      id = R.id.scrollTableView;
      ScrollView scrollTableView = ViewBindings.findChildViewById(rootView, id);
      if (scrollTableView == null) {
        break missingId;
      }

      id = R.id.tableColemanRecyclerView;
      TableView tableColemanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tableColemanRecyclerView == null) {
        break missingId;
      }

      id = R.id.table_main;
      TableLayout tableMain = ViewBindings.findChildViewById(rootView, id);
      if (tableMain == null) {
        break missingId;
      }

      id = R.id.tableMessage;
      TextView tableMessage = ViewBindings.findChildViewById(rootView, id);
      if (tableMessage == null) {
        break missingId;
      }

      id = R.id.titleTable;
      TextView titleTable = ViewBindings.findChildViewById(rootView, id);
      if (titleTable == null) {
        break missingId;
      }

      id = R.id.txtTableMsgContainer;
      CardView txtTableMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtTableMsgContainer == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as colemanTableViewLayout, so getRoot() and that
      // field return the same view.
      return new LayoutColemanTableDataViewBinding((LinearLayout) rootView, colemanMsgContainer,
          colemanTableViewLayout, horizontalScrollTableView, scrollTableView,
          tableColemanRecyclerView, tableMain, tableMessage, titleTable, txtTableMsgContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
