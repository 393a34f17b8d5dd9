/*
 * Wraps one dropdown entry from layout_coleman_dropdown_item: a LinearLayout root, exposed again
 * as totalViewItem, and the TextView tvColemanChoiceName inside it. The inflate overloads feed
 * their root to bind, which resolves the single child and throws if it is absent.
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

public final class LayoutColemanDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout totalViewItem;

  @NonNull
  public final TextView tvColemanChoiceName;

  private LayoutColemanDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout totalViewItem, @NonNull TextView tvColemanChoiceName) {
    this.rootView = rootView;
    this.totalViewItem = totalViewItem;
    this.tvColemanChoiceName = tvColemanChoiceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets inflate return this layout's root rather than the parent, while still
    // using the parent's layout params. parent must be non-null when attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.layout_coleman_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanDropdownItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      // The root itself serves as totalViewItem, so no id is set or checked for it and only the
      // text view can be missing. The cast throws ClassCastException for a root that is not a
      // LinearLayout.
      LinearLayout totalViewItem = (LinearLayout) rootView;

      id = R.id.tvColemanChoiceName;
      TextView tvColemanChoiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvColemanChoiceName == null) {
        break missingId;
      }

      return new LayoutColemanDropdownItemBinding((LinearLayout) rootView, totalViewItem,
          tvColemanChoiceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
