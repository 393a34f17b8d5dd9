/*
 * Gives typed access to the views of documents_subdetail_history_list_item: a LinearLayout root
 * with one ImageView and four TextViews. Both inflate overloads inflate the layout and hand the
 * root to bind. bind finds the five children by id in a fixed order and returns a binding only
 * when all are present. Otherwise it throws a NullPointerException carrying the resource name of
 * the first absent view.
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

public final class DocumentsSubdetailHistoryListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgViewVersion;

  @NonNull
  public final TextView tvModifiedDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private; bind is the only caller and supplies non-null views that it found under rootView.
   */
  private DocumentsSubdetailHistoryListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgViewVersion, @NonNull TextView tvModifiedDate, @NonNull TextView tvName,
      @NonNull TextView tvValue, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.imgViewVersion = imgViewVersion;
    this.tvModifiedDate = tvModifiedDate;
    this.tvName = tvName;
    this.tvValue = tvValue;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentsSubdetailHistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsSubdetailHistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.documents_subdetail_history_list_item, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsSubdetailHistoryListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imgViewVersion;
      ImageView imgViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (imgViewVersion == null) {
        break missingId;
      }

      id = R.id.tvModifiedDate;
      TextView tvModifiedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvModifiedDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or this cast throws ClassCastException.
      return new DocumentsSubdetailHistoryListItemBinding((LinearLayout) rootView, imgViewVersion,
          tvModifiedDate, tvName, tvValue, tvVersion);
    }
    // For example, if imgViewVersion and tvModifiedDate are found but tvName is not, id holds
    // R.id.tvName, so tvName is reported and tvValue is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
