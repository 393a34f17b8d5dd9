/*
 * Binds the tab_session_layout view tree, a MaterialCardView root holding two ImageViews and a
 * TextView, to typed fields. The inflate overloads create the tree and delegate to bind, which
 * resolves the three children by id and treats the root card itself as tabLayout. A missing child
 * aborts with a NullPointerException naming its resource.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.branerix.go.R;

@SuppressWarnings("all")
public final class TabSessionLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView tabClose;

  @NonNull
  public final MaterialCardView tabLayout;

  @NonNull
  public final ImageView tabPreview;

  @NonNull
  public final TextView tabTitle;

  private TabSessionLayoutBinding(@NonNull MaterialCardView rootView, @NonNull ImageView tabClose,
      @NonNull MaterialCardView tabLayout, @NonNull ImageView tabPreview,
      @NonNull TextView tabTitle) {
    this.rootView = rootView;
    this.tabClose = tabClose;
    this.tabLayout = tabLayout;
    this.tabPreview = tabPreview;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabSessionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabSessionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the card itself, not the parent, so bind receives the
    // right root. The card is added to parent afterwards only on request.
    View root = inflater.inflate(R.layout.tab_session_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabSessionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_close;
      ImageView tabClose = ViewBindings.findChildViewById(rootView, id);
      if (tabClose == null) {
        break missingId;
      }

      // tabLayout and rootView refer to the same card, so both fields point at one object. A root
      // of any other type throws ClassCastException here.
      MaterialCardView tabLayout = (MaterialCardView) rootView;

      id = R.id.tab_preview;
      ImageView tabPreview = ViewBindings.findChildViewById(rootView, id);
      if (tabPreview == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      return new TabSessionLayoutBinding((MaterialCardView) rootView, tabClose, tabLayout,
          tabPreview, tabTitle);
    }
    // getResourceName gives the full package:id/entry form, so the message shows, for instance,
    // the tab_preview entry when that view is the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
