/*
 * Inflates the fragment_coleman_help layout and binds its LinearLayout root and three child views,
 * found by id, into an immutable holder. inflate ends in bind, which looks the views up in order
 * and builds the holder only when all three exist. Otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentColemanHelpBinding implements ViewBinding {
  /**
   * Unlike the other Coleman bindings, the root here is a LinearLayout, and bind casts to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout appBarSplitScreen;

  @NonNull
  public final ImageView colemanHelpClose;

  @NonNull
  public final RecyclerView colemanSkillsList;

  private FragmentColemanHelpBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout appBarSplitScreen, @NonNull ImageView colemanHelpClose,
      @NonNull RecyclerView colemanSkillsList) {
    this.rootView = rootView;
    this.appBarSplitScreen = appBarSplitScreen;
    this.colemanHelpClose = colemanHelpClose;
    this.colemanSkillsList = colemanSkillsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColemanHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColemanHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; attaching is done by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_coleman_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColemanHelpBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it on the view that was not found; if
      // colemanHelpClose is absent, the message names coleman_help_close.
      id = R.id.app_bar_split_screen;
      RelativeLayout appBarSplitScreen = ViewBindings.findChildViewById(rootView, id);
      if (appBarSplitScreen == null) {
        break missingId;
      }

      id = R.id.coleman_help_close;
      ImageView colemanHelpClose = ViewBindings.findChildViewById(rootView, id);
      if (colemanHelpClose == null) {
        break missingId;
      }

      id = R.id.coleman_skills_list;
      RecyclerView colemanSkillsList = ViewBindings.findChildViewById(rootView, id);
      if (colemanSkillsList == null) {
        break missingId;
      }

      return new FragmentColemanHelpBinding((LinearLayout) rootView, appBarSplitScreen,
          colemanHelpClose, colemanSkillsList);
    }
    // The id becomes its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
