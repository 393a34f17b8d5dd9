/*
 * Inflates or wraps the activity_table_view layout and exposes its toolbar, toolbar title, table
 * title, message text and table as typed fields. Both inflate overloads end in bind, which looks
 * up the five views in a fixed order. bind throws naming the first missing one, so a returned
 * binding never holds a null view.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * Binding for activity_table_view: a LinearLayout root with the toolbar and its title, the table
 * title, the message and the table.
 */
public final class ActivityTableViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView titleTable;

  @NonNull
  public final TextView tableMessage;

  @NonNull
  public final TableLayout tableMain;

  private ActivityTableViewBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView titleTable, @NonNull TextView tableMessage,
      @NonNull TableLayout tableMain) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.titleTable = titleTable;
    this.tableMessage = tableMessage;
    this.tableMain = tableMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTableViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root's layout_ attributes are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach by itself; the view is added only when asked, and a null parent
    // then makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_table_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTableViewBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that could not be
    // found.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This layout uses the id toolbar_title, not the toolbarTitle id that activity_main uses.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.titleTable;
      TextView titleTable = ViewBindings.findChildViewById(rootView, id);
      if (titleTable == null) {
        break missingId;
      }

      id = R.id.tableMessage;
      TextView tableMessage = ViewBindings.findChildViewById(rootView, id);
      if (tableMessage == null) {
        break missingId;
      }

      // The resource id table_main becomes the camel-case field tableMain; a rename in the layout
      // must be matched here.
      id = R.id.table_main;
      TableLayout tableMain = ViewBindings.findChildViewById(rootView, id);
      if (tableMain == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityTableViewBinding((LinearLayout) rootView, toolbar, toolbarTitle,
          titleTable, tableMessage, tableMain);
    }
    // The resource name of the first missing id goes into the exception message, so the failing
    // view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
