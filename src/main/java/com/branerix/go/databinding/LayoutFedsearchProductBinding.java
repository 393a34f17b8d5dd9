/*
 * Holds references to three text views inside a card-rooted layout, found once when the binding is
 * built so later reads are plain field access. Both inflate variants end in bind, and bind can
 * also wrap a tree inflated elsewhere, as long as its root is a CardView and all three ids exist
 * below it.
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

public final class LayoutFedsearchProductBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvFedresultDuedate;

  @NonNull
  public final TextView tvFedresultTitle;

  @NonNull
  public final TextView tvFedresultType;

  private LayoutFedsearchProductBinding(@NonNull CardView rootView,
      @NonNull TextView tvFedresultDuedate, @NonNull TextView tvFedresultTitle,
      @NonNull TextView tvFedresultType) {
    this.rootView = rootView;
    this.tvFedresultDuedate = tvFedresultDuedate;
    this.tvFedresultTitle = tvFedresultTitle;
    this.tvFedresultType = tvFedresultType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFedsearchProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an unattached instance; the card gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFedsearchProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fedsearch_product, parent, false);
    // Attaching by hand after inflating with false keeps the card itself as the returned view
    // rather than the parent, which bind needs as its root; parent must be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFedsearchProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, title after due date and type last; on the first null the block
    // is left with id naming that view, and nothing is constructed.
    missingId: {
      id = R.id.tv_fedresult_duedate;
      TextView tvFedresultDuedate = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultDuedate == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_title;
      TextView tvFedresultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultTitle == null) {
        break missingId;
      }

      id = R.id.tv_fedresult_type;
      TextView tvFedresultType = ViewBindings.findChildViewById(rootView, id);
      if (tvFedresultType == null) {
        break missingId;
      }

      return new LayoutFedsearchProductBinding((CardView) rootView, tvFedresultDuedate,
          tvFedresultTitle, tvFedresultType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
