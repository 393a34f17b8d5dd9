/*
 * Binds a row layout rooted in a LinearLayout that contains a delete image and a button carrying
 * the pin text. inflate builds the row and bind finds both children by id, returning the wrapper
 * or throwing when either is absent.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutPinItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final AppCompatButton tvPinText;

  private LayoutPinItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDel,
      @NonNull AppCompatButton tvPinText) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.tvPinText = tvPinText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPinItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPinItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView yields the row itself as root; a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_pin_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPinItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      // The tv_pin_text view is typed as AppCompatButton, so the layout must declare a compatible
      // view under this id or the assignment fails with ClassCastException.
      id = R.id.tv_pin_text;
      AppCompatButton tvPinText = ViewBindings.findChildViewById(rootView, id);
      if (tvPinText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to succeed.
      return new LayoutPinItemViewBinding((LinearLayout) rootView, ivDel, tvPinText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
