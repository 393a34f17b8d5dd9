/*
 * Inflates or wraps the activity_coleman_help layout and hands out typed references to its
 * toolbar, toolbar title, label and list. Both inflate overloads end in bind, which looks each
 * view up once by id. If any view is missing, bind throws with that view's resource name, so a
 * binding that is returned always holds every view. The fields are fixed at construction and read
 * directly by callers.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * Binding for activity_coleman_help: a LinearLayout root with the toolbar and its title, the no-
 * skills label and the help message list.
 */
public final class ActivityColemanHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView noSkillsLabel;

  @NonNull
  public final RecyclerView rvHelpMsgs;

  private ActivityColemanHelpBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView noSkillsLabel,
      @NonNull RecyclerView rvHelpMsgs) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.noSkillsLabel = noSkillsLabel;
    this.rvHelpMsgs = rvHelpMsgs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColemanHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the layout_ attributes on the layout's root are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColemanHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand, so the parent here only
    // supplies layout params. When attachToParent is true the parent must not be null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_coleman_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColemanHelpBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so breaking out of the labelled block leaves the
    // failing id for the message below. Lookups run in order, so the first missing view is the one
    // reported.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.noSkillsLabel;
      TextView noSkillsLabel = ViewBindings.findChildViewById(rootView, id);
      if (noSkillsLabel == null) {
        break missingId;
      }

      id = R.id.rvHelpMsgs;
      RecyclerView rvHelpMsgs = ViewBindings.findChildViewById(rootView, id);
      if (rvHelpMsgs == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityColemanHelpBinding((LinearLayout) rootView, toolbar, toolbarTitle,
          noSkillsLabel, rvHelpMsgs);
    }
    // getResourceName turns the numeric id into its package:type/name form, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
