package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * A view binding class for the layout/layout_tooltip_startup_screen.xml layout file.
 *
 * Provides direct access to all the views inside the layout and the root view.
 */
public final class LayoutTooltipStartupScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button tooltipNextButton;

  @NonNull
  public final Button tooltipSkipButton;

  @NonNull
  public final TextView tooltipTitleText;

  private LayoutTooltipStartupScreenBinding(@NonNull LinearLayout rootView,
      @NonNull Button tooltipNextButton, @NonNull Button tooltipSkipButton,
      @NonNull TextView tooltipTitleText) {
    this.rootView = rootView;
    this.tooltipNextButton = tooltipNextButton;
    this.tooltipSkipButton = tooltipSkipButton;
    this.tooltipTitleText = tooltipTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the views inside the corresponding layout file using the given inflater and
   * returns a new instance of this binding class.
   *
   * @param inflater the layout inflater to use to inflate the layout file.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutTooltipStartupScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the views inside the corresponding layout file, adding them as children of given parent, using the given inflater and
   * returns a new instance of this binding class.
   *
   * If given attachToParent {@code false}, the parent parameter is only used as a {@link ViewGroup.LayoutParams} provider.
   *
   * If given attachToParent {@code true}, the inflated views are added as children to the given parent.
   *
   * This is useful when inflating Views inside a {@link android.widget.ListView} or {@link android.widget.GridView}, for example.
   *
   * @param inflater the layout inflater to use to inflate the layout file.
   * @param parent the given parent to interpret the LayoutParams.
   * @param attachToParent whether to add the inflated views as children of the given parent.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutTooltipStartupScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tooltip_startup_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the an instance of this binding class to the instance of the layout file inflated earlier using the given root view.
   *
   * @param rootView the root view of the inflated layout file.
   * @return a new instance of this binding class.
   */
  @NonNull
  public static LayoutTooltipStartupScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup records its ID in id before searching, so when a view is missing the break
    // leaves id naming exactly that view for the error message.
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

      id = R.id.tooltip_title_text;
      TextView tooltipTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTitleText == null) {
        break missingId;
      }

      // The root cast only succeeds if the layout's top view is a LinearLayout; a different root
      // type throws ClassCastException here.
      return new LayoutTooltipStartupScreenBinding((LinearLayout) rootView, tooltipNextButton,
          tooltipSkipButton, tooltipTitleText);
    }
    // Reached only through a break, so id always holds the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
