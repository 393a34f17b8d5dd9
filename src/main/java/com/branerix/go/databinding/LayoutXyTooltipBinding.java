package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * A view binding class for the layout/layout_xy_tooltip.xml layout file.
 *
 * Provides direct access to all the views inside the layout and the root view.
 */
public final class LayoutXyTooltipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView toolTipContent;

  private LayoutXyTooltipBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView toolTipContent) {
    this.rootView = rootView;
    this.toolTipContent = toolTipContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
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
  public static LayoutXyTooltipBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LayoutXyTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_xy_tooltip, parent, false);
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
  public static LayoutXyTooltipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A single required child; if it is absent, control falls through to the exception below with
    // id still set.
    missingId: {
      id = R.id.toolTipContent;
      TextView toolTipContent = ViewBindings.findChildViewById(rootView, id);
      if (toolTipContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new LayoutXyTooltipBinding((RelativeLayout) rootView, toolTipContent);
    }
    // Converts the numeric ID into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
