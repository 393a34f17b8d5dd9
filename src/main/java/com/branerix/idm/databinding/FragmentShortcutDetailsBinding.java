/*
 * Inflates the fragment_shortcut_details layout and binds four children under its FrameLayout
 * root: an ImageView, an EditText, a ListView and a RelativeLayout. inflate always finishes in
 * bind. bind looks them up in that order and either returns a binding through the private
 * constructor or throws, naming the first id it could not find.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class FragmentShortcutDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelSearch;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  /**
   * Private so that bind is the only way to get an instance, after all four lookups have
   * succeeded.
   */
  private FragmentShortcutDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cancelSearch, @NonNull EditText editSearch, @NonNull ListView listView,
      @NonNull RelativeLayout rlProgressBar) {
    this.rootView = rootView;
    this.cancelSearch = cancelSearch;
    this.editSearch = editSearch;
    this.listView = listView;
    this.rlProgressBar = rlProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortcutDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortcutDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to addView below, so the view
    // is never added twice.
    View root = inflater.inflate(R.layout.fragment_shortcut_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortcutDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each missing child breaks out of this block to the throw with id still set to it; for
    // example, if listView is absent, the message names listView and rlProgressBar is never looked
    // up.
    missingId: {
      // The lookup runs only among rootView's descendants, so the ids shared with
      // fragment_searchproperties_list resolve within this layout alone.
      id = R.id.cancel_search;
      ImageView cancelSearch = ViewBindings.findChildViewById(rootView, id);
      if (cancelSearch == null) {
        break missingId;
      }

      id = R.id.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentShortcutDetailsBinding((FrameLayout) rootView, cancelSearch, editSearch,
          listView, rlProgressBar);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
