/*
 * Binds the tablet_layout tree, a LinearLayout root with one CardView child, so callers get the
 * card as mainContent after inflate or bind.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

@SuppressWarnings("all")
public final class TabletLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView mainContent;

  private TabletLayoutBinding(@NonNull LinearLayout rootView, @NonNull CardView mainContent) {
    this.rootView = rootView;
    this.mainContent = mainContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabletLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabletLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the LinearLayout root for bind. The tree joins parent only
    // through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.tablet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabletLayoutBinding bind(@NonNull View rootView) {
    // The card is looked up before the root is cast. A missing card throws NullPointerException
    // naming mainContent even if the root is not a LinearLayout. When the card is present, a wrong
    // root type throws ClassCastException at construction.
    int id = R.id.mainContent;
    CardView mainContent = ViewBindings.findChildViewById(rootView, id);
    if (mainContent == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new TabletLayoutBinding((LinearLayout) rootView, mainContent);
  }
}
