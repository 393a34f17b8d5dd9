/*
 * Binds the view_toolbar_search layout, a LinearLayout root holding a ListView and a TextView, to
 * typed fields. Both inflate overloads end in bind. bind looks up each child by ID and throws on
 * the first one it cannot find, so any binding it returns holds every view.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class ViewToolbarSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listSearch;

  @NonNull
  public final LinearLayout parentToolbarSearch;

  @NonNull
  public final TextView txtEmpty;

  private ViewToolbarSearchBinding(@NonNull LinearLayout rootView, @NonNull ListView listSearch,
      @NonNull LinearLayout parentToolbarSearch, @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.listSearch = listSearch;
    this.parentToolbarSearch = parentToolbarSearch;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params while the inflater still
    // returns the layout's own root, which bind needs. parent must be non-null when attachToParent
    // is true, because addView is called on it.
    View root = inflater.inflate(R.layout.view_toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that, after a break, the exception below names exactly the
    // missing view.
    missingId: {
      id = R.id.list_search;
      ListView listSearch = ViewBindings.findChildViewById(rootView, id);
      if (listSearch == null) {
        break missingId;
      }

      // This is not a lookup: the root itself is this field, so a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout parentToolbarSearch = (LinearLayout) rootView;

      id = R.id.txt_empty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      return new ViewToolbarSearchBinding((LinearLayout) rootView, listSearch, parentToolbarSearch,
          txtEmpty);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
