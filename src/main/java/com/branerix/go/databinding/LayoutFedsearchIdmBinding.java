/*
 * Wraps a card layout with six text views, resolving each once by id and exposing it as a final
 * field so callers skip repeated lookups. Both inflate variants hand the tree to bind, which can
 * also be used on a tree inflated elsewhere; after construction the object holds only references.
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

public final class LayoutFedsearchIdmBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvFedresultDSize;

  @NonNull
  public final TextView tvFedresultDType;

  @NonNull
  public final TextView tvFedresultDoctitle;

  @NonNull
  public final TextView tvFedresultDoctype;

  @NonNull
  public final TextView tvFedresultSize;

  @NonNull
  public final TextView tvFedresultType;

  private LayoutFedsearchIdmBinding(@NonNull CardView rootView, @NonNull TextView tvFedresultDSize,
      @NonNull TextView tvFedresultDType, @NonNull TextView tvFedresultDoctitle,
      @NonNull TextView tvFedresultDoctype, @NonNull TextView tvFedresultSize,
      @NonNull TextView tvFedresultType) {
    this.rootView = rootView;
    this.tvFedresultDSize = tvFedresultDSize;
    this.tvFedresultDType = tvFedresultDType;
    this.tvFedresultDoctitle = tvFedresultDoctitle;
    this.tvFedresultDoctype = tvFedresultDoctype;
    this.tvFedresultSize = tvFedresultSize;
    this.tvFedresultType = tvFedresultType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFedsearchIdmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned card is detached and has no parent-derived layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFedsearchIdmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here; a non-null parent only supplies layout params, and
    // attaching is done by the next step instead. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.layout_fedsearch_idm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFedsearchIdmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id first, so when any lookup returns null the break leaves id holding
    // that view's id; for example, if tv_fedresult_dSize is found but tv_fedresult_dType is not,
    // the message below names tv_fedresult_dType and the later four are never looked up.
    missingId: {
      id = R.id.tv_fedresult_dSize;
      TextView tvFedresultDSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultDSize == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_dType;
      TextView tvFedresultDType = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultDType == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_doctitle;
      TextView tvFedresultDoctitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultDoctitle == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_doctype;
      TextView tvFedresultDoctype = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultDoctype == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_size;
      TextView tvFedresultSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultSize == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_type;
      TextView tvFedresultType = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultType == null) {
        break missingId;
      }

      // The root must itself be a CardView, otherwise this cast throws ClassCastException even
      // after all six children were found.
      return new LayoutFedsearchIdmBinding((CardView) rootView, tvFedresultDSize, tvFedresultDType,
          tvFedresultDoctitle, tvFedresultDoctype, tvFedresultSize, tvFedresultType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
