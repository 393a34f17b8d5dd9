/*
 * Binds a CardView layout with six text views, exposing each as a public field. Both inflate
 * methods turn the layout resource into a view tree and pass it to bind, and bind can also be
 * called on an existing tree whose root is a CardView. bind finds the six text views by id in a
 * fixed sequence and throws a NullPointerException with the resource name of the first one absent.
 * A binding, once made, therefore holds only non-null views.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutFedsearchCollabBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvFedresultCollabTime;

  @NonNull
  public final TextView tvFedresultCollabTitle;

  @NonNull
  public final TextView tvFedresultCollabType;

  @NonNull
  public final TextView tvFedresultCollabUserId;

  @NonNull
  public final TextView tvFedresultTime;

  @NonNull
  public final TextView tvFedresultUserId;

  private LayoutFedsearchCollabBinding(@NonNull CardView rootView,
      @NonNull TextView tvFedresultCollabTime, @NonNull TextView tvFedresultCollabTitle,
      @NonNull TextView tvFedresultCollabType, @NonNull TextView tvFedresultCollabUserId,
      @NonNull TextView tvFedresultTime, @NonNull TextView tvFedresultUserId) {
    this.rootView = rootView;
    this.tvFedresultCollabTime = tvFedresultCollabTime;
    this.tvFedresultCollabTitle = tvFedresultCollabTitle;
    this.tvFedresultCollabType = tvFedresultCollabType;
    this.tvFedresultCollabUserId = tvFedresultCollabUserId;
    this.tvFedresultTime = tvFedresultTime;
    this.tvFedresultUserId = tvFedresultUserId;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFedsearchCollabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFedsearchCollabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters, but the inflater never attaches. Attaching is the
    // caller's choice through attachToParent and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fedsearch_collab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFedsearchCollabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one shared exit for all six failures. Any null lookup breaks out
    // with id still set to that view's id, skipping the rest. For instance, a missing
    // tv_fedresult_collabType stops the search before tv_fedresult_collabUserId is tried.
    missingId: {
      id = R.id.tv_fedresult_collabTime;
      TextView tvFedresultCollabTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCollabTime == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_collabTitle;
      TextView tvFedresultCollabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCollabTitle == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_collabType;
      TextView tvFedresultCollabType = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCollabType == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_collabUserId;
      TextView tvFedresultCollabUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultCollabUserId == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_time;
      TextView tvFedresultTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultTime == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_userId;
      TextView tvFedresultUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultUserId == null) {
        break missingId;
      }

      // A root that is not a CardView fails this cast with ClassCastException, which can only
      // happen after all six views are found.
      return new LayoutFedsearchCollabBinding((CardView) rootView, tvFedresultCollabTime,
          tvFedresultCollabTitle, tvFedresultCollabType, tvFedresultCollabUserId, tvFedresultTime,
          tvFedresultUserId);
    }
    // getResourceName maps the stored id to its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
