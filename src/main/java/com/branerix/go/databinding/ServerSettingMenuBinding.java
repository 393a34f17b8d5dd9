package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * A view binding class for the layout/server_setting_menu.xml layout file.
 *
 * Provides direct access to all the views inside the layout and the root view.
 */
public final class ServerSettingMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  private ServerSettingMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgDelete) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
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
  public static ServerSettingMenuBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ServerSettingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.server_setting_menu, parent, false);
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
  public static ServerSettingMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // imgDelete is the only required child; if it is absent, control falls to the exception with
    // id still set.
    missingId: {
      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise ClassCastException.
      return new ServerSettingMenuBinding((LinearLayout) rootView, imgDelete);
    }
    // Reached only when imgDelete was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
