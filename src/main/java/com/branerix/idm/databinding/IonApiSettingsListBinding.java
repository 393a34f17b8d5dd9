/*
 * Binds the ion_api_settings_list layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind, which looks up six child views by id and passes
 * them, with the root, to the private constructor. Both inflate overloads end in bind, so a
 * binding exists only once every child has been found. Callers then read the public final fields
 * and getRoot, which hold the same view objects for the binding's whole life.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;
import com.branerix.idm.utils.custom.SwipeMenuRecyclerView;

public final class IonApiSettingsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final LinearLayout lglContinue;

  @NonNull
  public final ListView listSettings;

  @NonNull
  public final FrameLayout mainView;

  @NonNull
  public final SwipeMenuRecyclerView serverSettingsList;

  @NonNull
  public final TextView txtNoMessage;

  private IonApiSettingsListBinding(@NonNull FrameLayout rootView, @NonNull Button btnContinue,
      @NonNull LinearLayout lglContinue, @NonNull ListView listSettings,
      @NonNull FrameLayout mainView, @NonNull SwipeMenuRecyclerView serverSettingsList,
      @NonNull TextView txtNoMessage) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.lglContinue = lglContinue;
    this.listSettings = listSettings;
    this.mainView = mainView;
    this.serverSettingsList = serverSettingsList;
    this.txtNoMessage = txtNoMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IonApiSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater makes no parent LayoutParams for the root and nothing is
    // attached; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IonApiSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets LayoutParams that fit it. Attach is false here and
    // is done by the addView below instead, so with attachToParent true the root ends up as the
    // parent's last child.
    View root = inflater.inflate(R.layout.ion_api_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IonApiSettingsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // Ids are checked in field order, and the first absent one stops the search: if lglContinue
      // and txtNoMessage were both missing, the message names lglContinue.
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.lglContinue;
      LinearLayout lglContinue = ViewBindings.findChildViewById(rootView, id);
      if (lglContinue == null) {
        break missingId;
      }

      id = R.id.listSettings;
      ListView listSettings = ViewBindings.findChildViewById(rootView, id);
      if (listSettings == null) {
        break missingId;
      }

      id = R.id.mainView;
      FrameLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.serverSettingsList;
      SwipeMenuRecyclerView serverSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (serverSettingsList == null) {
        break missingId;
      }

      id = R.id.txtNoMessage;
      TextView txtNoMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtNoMessage == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the cast requires the layout's root to be
      // a FrameLayout, or it throws ClassCastException.
      return new IonApiSettingsListBinding((FrameLayout) rootView, btnContinue, lglContinue,
          listSettings, mainView, serverSettingsList, txtNoMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
