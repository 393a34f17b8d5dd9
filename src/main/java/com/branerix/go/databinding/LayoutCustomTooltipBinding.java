/*
 * Binds a layout whose ConstraintLayout root holds two buttons and a title text view, so callers
 * reach them as fields instead of looking them up by id. The inflate methods create the view tree
 * first and then hand it to bind. bind resolves each child by id in a fixed order and builds the
 * binding only when all three are found.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutCustomTooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button tooltipNextButton;

  @NonNull
  public final Button tooltipSkipButton;

  @NonNull
  public final TextView tootTipTitle;

  private LayoutCustomTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button tooltipNextButton, @NonNull Button tooltipSkipButton,
      @NonNull TextView tootTipTitle) {
    this.rootView = rootView;
    this.tooltipNextButton = tooltipNextButton;
    this.tooltipSkipButton = tooltipSkipButton;
    this.tootTipTitle = tootTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_custom_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomTooltipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource id in id before searching. When a lookup returns null and the
    // block is left, id therefore names the first missing view. For example, if the skip button is
    // absent, id holds R.id.tooltip_skip_button and the title is never searched.
    missingId: {
      id = R.id.tooltip_next_button;
      Button tooltipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (tooltipNextButton == null) {
        break missingId;
      }

      id = R.id.tooltip_skip_button;
      Button tooltipSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (tooltipSkipButton == null) {
        break missingId;
      }

      id = R.id.tootTipTitle;
      TextView tootTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tootTipTitle == null) {
        break missingId;
      }

      return new LayoutCustomTooltipBinding((ConstraintLayout) rootView, tooltipNextButton,
          tooltipSkipButton, tootTipTitle);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
