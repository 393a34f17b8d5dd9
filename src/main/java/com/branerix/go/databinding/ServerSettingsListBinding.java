/*
 * Holds typed references to the views of the server_settings_list layout so callers can reach them
 * without their own lookups. Either inflate overload builds the view tree and passes its root to
 * bind, which finds each required child by id and hands them all to the private constructor. bind
 * can also be called on a tree inflated elsewhere. Every field is final and set once, so a binding
 * reflects the tree as it was when bound.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.SwipeMenuRecyclerView;

@SuppressWarnings("all")
public final class ServerSettingsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonContinueMain;

  @NonNull
  public final LinearLayout layoutContinue;

  @NonNull
  public final FrameLayout serverSettingListMainContent;

  @NonNull
  public final SwipeMenuRecyclerView serverSettingsListMain;

  @NonNull
  public final TextView txtNoMessage;

  private ServerSettingsListBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonContinueMain, @NonNull LinearLayout layoutContinue,
      @NonNull FrameLayout serverSettingListMainContent,
      @NonNull SwipeMenuRecyclerView serverSettingsListMain, @NonNull TextView txtNoMessage) {
    this.rootView = rootView;
    this.buttonContinueMain = buttonContinueMain;
    this.layoutContinue = layoutContinue;
    this.serverSettingListMainContent = serverSettingListMainContent;
    this.serverSettingsListMain = serverSettingsListMain;
    this.txtNoMessage = txtNoMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is the view bind needs. The parent still supplies layout parameters, and the root is
    // added to it afterwards only on request, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.server_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerSettingsListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and break out on the first null, leaving id set to that view's
    // id. For example, if the button is found but layoutContinue is not, the exception names
    // layoutContinue.
    missingId: {
      id = R.id.buttonContinueMain;
      Button buttonContinueMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinueMain == null) {
        break missingId;
      }

      id = R.id.layoutContinue;
      LinearLayout layoutContinue = ViewBindings.findChildViewById(rootView, id);
      if (layoutContinue == null) {
        break missingId;
      }

      // This field is the root itself, not a child. A root that is not a FrameLayout therefore
      // fails here with ClassCastException instead of the missing-view exception.
      FrameLayout serverSettingListMainContent = (FrameLayout) rootView;

      id = R.id.serverSettingsListMain;
      SwipeMenuRecyclerView serverSettingsListMain = ViewBindings.findChildViewById(rootView, id);
      if (serverSettingsListMain == null) {
        break missingId;
      }

      id = R.id.txtNoMessage;
      TextView txtNoMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtNoMessage == null) {
        break missingId;
      }

      return new ServerSettingsListBinding((FrameLayout) rootView, buttonContinueMain,
          layoutContinue, serverSettingListMainContent, serverSettingsListMain, txtNoMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
