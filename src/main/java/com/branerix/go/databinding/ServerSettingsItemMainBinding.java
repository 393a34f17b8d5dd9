package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.SwipeMenuLayout;

/**
 * A view binding class for the layout/server_settings_item_main.xml layout file.
 *
 * Provides direct access to all the views inside the layout and the root view.
 */
public final class ServerSettingsItemMainBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ServerSettingsItemBinding smContentView;

  @NonNull
  public final ServerSettingMenuBinding smMenuView;

  private ServerSettingsItemMainBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull ServerSettingsItemBinding smContentView,
      @NonNull ServerSettingMenuBinding smMenuView) {
    this.rootView = rootView;
    this.smContentView = smContentView;
    this.smMenuView = smMenuView;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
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
  public static ServerSettingsItemMainBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ServerSettingsItemMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.server_settings_item_main, parent, false);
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
  public static ServerSettingsItemMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The IDs used here come from the com.branerix.idm R class, not this module's R, so the
      // included layouts must carry those IDs.
      id = com.branerix.idm.R.id.smContentView;
      View smContentView = ViewBindings.findChildViewById(rootView, id);
      if (smContentView == null) {
        break missingId;
      }
      // The found child is bound as a nested layout; a missing view inside it throws from the
      // nested bind, not from here.
      ServerSettingsItemBinding binding_smContentView = ServerSettingsItemBinding.bind(smContentView);

      id = com.branerix.idm.R.id.smMenuView;
      View smMenuView = ViewBindings.findChildViewById(rootView, id);
      if (smMenuView == null) {
        break missingId;
      }
      // Same nested binding for the menu view; its own required children are checked by
      // ServerSettingMenuBinding.bind.
      ServerSettingMenuBinding binding_smMenuView = ServerSettingMenuBinding.bind(smMenuView);

      // The root must be a SwipeMenuLayout, otherwise ClassCastException.
      return new ServerSettingsItemMainBinding((SwipeMenuLayout) rootView, binding_smContentView,
          binding_smMenuView);
    }
    // Covers only a missing smContentView or smMenuView; failures inside the nested binds throw
    // their own exceptions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
