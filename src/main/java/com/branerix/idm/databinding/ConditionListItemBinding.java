/*
 * Binds the condition_list_item layout: a LinearLayout root with a delete ImageView and two
 * TextViews. bind looks each up by id and returns a binding only when all three are present,
 * otherwise it throws naming the first one missing.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ConditionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageView, unlike the two text fields; the view with this id must be an ImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextView docCondition;

  @NonNull
  public final TextView docName;

  private ConditionListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnDelete,
      @NonNull TextView docCondition, @NonNull TextView docName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.docCondition = docCondition;
    this.docName = docName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConditionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConditionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent helps the inflater build layout params but is not attached to here; attachToParent
    // true then calls addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.condition_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConditionListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break reports the failing view; with btnDelete present and
    // docCondition missing, docName is never checked.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.docCondition;
      TextView docCondition = ViewBindings.findChildViewById(rootView, id);
      if (docCondition == null) {
        break missingId;
      }

      id = R.id.docName;
      TextView docName = ViewBindings.findChildViewById(rootView, id);
      if (docName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ConditionListItemBinding((LinearLayout) rootView, btnDelete, docCondition,
          docName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
