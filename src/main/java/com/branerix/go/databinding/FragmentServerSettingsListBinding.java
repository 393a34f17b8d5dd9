/*
 * Maps the fragment_server_settings_list layout, with a FrameLayout root, onto public typed view
 * fields. Eight of them come from id lookups below the root, and one is the root itself. Callers
 * either inflate, which builds the view tree and then calls bind, or call bind on a view they
 * already have. bind checks each id in turn and constructs the instance only when all eight are
 * found. Otherwise it throws NullPointerException naming the first id it could not find.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentServerSettingsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final ImageView closeSheet;

  @NonNull
  public final ImageView debugSettings;

  @NonNull
  public final LinearLayout layoutContinue;

  @NonNull
  public final LinearLayout layoutTitle;

  /**
   * This is the same object as rootView. bind takes it from the root cast instead of looking it up
   * by id.
   */
  @NonNull
  public final FrameLayout serverSettingListMainContent;

  @NonNull
  public final RecyclerView serverSettingsList;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtNoMessage;

  private FragmentServerSettingsListBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonContinue, @NonNull ImageView closeSheet,
      @NonNull ImageView debugSettings, @NonNull LinearLayout layoutContinue,
      @NonNull LinearLayout layoutTitle, @NonNull FrameLayout serverSettingListMainContent,
      @NonNull RecyclerView serverSettingsList, @NonNull TextView toolbarTitle,
      @NonNull TextView txtNoMessage) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.closeSheet = closeSheet;
    this.debugSettings = debugSettings;
    this.layoutContinue = layoutContinue;
    this.layoutTitle = layoutTitle;
    this.serverSettingListMainContent = serverSettingListMainContent;
    this.serverSettingsList = serverSettingsList;
    this.toolbarTitle = toolbarTitle;
    this.txtNoMessage = txtNoMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The single-argument overload lands here with a null parent and false, which gives a detached
   * view with no parent layout params.
   */
  @NonNull
  public static FragmentServerSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which bind casts
    // to FrameLayout; adding it to parent by hand afterwards gives the attached case. If
    // attachToParent is true and parent is null, parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_server_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServerSettingsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in field order and stop at the first null. If both closeSheet and
      // txtNoMessage are absent, only closeSheet's id is reported. The generic findChildViewById
      // casts to the declared type, so a view with the right id but a different class throws
      // ClassCastException instead of breaking out.
      id = R.id.buttonContinue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.closeSheet;
      ImageView closeSheet = ViewBindings.findChildViewById(rootView, id);
      if (closeSheet == null) {
        break missingId;
      }

      id = R.id.debugSettings;
      ImageView debugSettings = ViewBindings.findChildViewById(rootView, id);
      if (debugSettings == null) {
        break missingId;
      }

      id = R.id.layoutContinue;
      LinearLayout layoutContinue = ViewBindings.findChildViewById(rootView, id);
      if (layoutContinue == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // findChildViewById searches the root's children, not the root itself, so the root is
      // obtained by casting. A root that is not a FrameLayout throws ClassCastException here,
      // before the remaining lookups run.
      FrameLayout serverSettingListMainContent = (FrameLayout) rootView;

      id = R.id.serverSettingsList;
      RecyclerView serverSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (serverSettingsList == null) {
        break missingId;
      }

      // The resource id is toolbar_title while the field is toolbarTitle; the id name must match
      // the layout exactly.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.txtNoMessage;
      TextView txtNoMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtNoMessage == null) {
        break missingId;
      }

      return new FragmentServerSettingsListBinding((FrameLayout) rootView, buttonContinue,
          closeSheet, debugSettings, layoutContinue, layoutTitle, serverSettingListMainContent,
          serverSettingsList, toolbarTitle, txtNoMessage);
    }
    // getResourceName converts the int id that failed into package:type/entry text for the
    // message. An id that is not defined in these resources would raise
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
