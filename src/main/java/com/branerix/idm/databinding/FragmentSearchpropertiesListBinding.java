/*
 * Inflates the fragment_searchproperties_list layout and binds four children under its FrameLayout
 * root: an ImageView, an EditText, the lstDocumentType ListView and the rlProgressBar
 * RelativeLayout. inflate always finishes in bind. bind finds the children in that order and
 * either returns a binding through the private constructor or throws, naming the first id it could
 * not find.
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

public final class FragmentSearchpropertiesListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelSearch;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ListView lstDocumentType;

  @NonNull
  public final RelativeLayout rlProgressBar;

  /**
   * Private so that only bind creates instances, after all four lookups have returned non-null
   * views.
   */
  private FragmentSearchpropertiesListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cancelSearch, @NonNull EditText editSearch,
      @NonNull ListView lstDocumentType, @NonNull RelativeLayout rlProgressBar) {
    this.rootView = rootView;
    this.cancelSearch = cancelSearch;
    this.editSearch = editSearch;
    this.lstDocumentType = lstDocumentType;
    this.rlProgressBar = rlProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchpropertiesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchpropertiesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build fitting layout params; attaching is done by addView
    // below, so the view is added once at most.
    View root = inflater.inflate(R.layout.fragment_searchproperties_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchpropertiesListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each missing child breaks out of this block to the throw with id still set to it; for
    // example, if lstDocumentType is absent, the message names lstDocumentType and rlProgressBar
    // is never looked up.
    missingId: {
      // The search runs only among rootView's descendants, so the ids it shares with
      // fragment_shortcut_details do not clash between the two layouts.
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

      id = R.id.lstDocumentType;
      ListView lstDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (lstDocumentType == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentSearchpropertiesListBinding((FrameLayout) rootView, cancelSearch,
          editSearch, lstDocumentType, rlProgressBar);
    }
    // getResourceName turns the numeric id back into its package:type/name form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
