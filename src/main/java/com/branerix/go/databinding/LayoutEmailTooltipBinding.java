/*
 * Binds a layout whose ConstraintLayout root holds a MaterialButton and a title text view. inflate
 * builds the tree from the layout resource and passes it to bind. bind fetches both children by id
 * and fails with a NullPointerException naming the first one not found.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.branerix.go.R;

public final class LayoutEmailTooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton emailTooltipOkButton;

  @NonNull
  public final TextView emailTootTipTitle;

  private LayoutEmailTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton emailTooltipOkButton, @NonNull TextView emailTootTipTitle) {
    this.rootView = rootView;
    this.emailTooltipOkButton = emailTooltipOkButton;
    this.emailTootTipTitle = emailTootTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmailTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmailTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_email_tooltip, parent, false);
    // The inflater was told not to attach, so this call is the only place the root joins the
    // parent. It requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmailTooltipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.email_tooltip_ok_button;
      MaterialButton emailTooltipOkButton = ViewBindings.findChildViewById(rootView, id);
      if (emailTooltipOkButton == null) {
        break missingId;
      }

      id = R.id.emailTootTipTitle;
      TextView emailTootTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTootTipTitle == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // root of the wrong type would raise ClassCastException.
      return new LayoutEmailTooltipBinding((ConstraintLayout) rootView, emailTooltipOkButton,
          emailTootTipTitle);
    }
    // Reached only by break, with id still set to the lookup that returned null. For example, it
    // holds R.id.emailTootTipTitle when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
