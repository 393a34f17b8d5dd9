/*
 * Binds the mingle_cardview layout, a LinearLayout root holding a CardView, to typed fields.
 * inflate builds the tree and passes it to bind. bind finds the CardView by id and builds the
 * binding, or throws a NullPointerException naming that id when the CardView is absent, so a
 * binding never holds a null card.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class MingleCardviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardViewContent;

  private MingleCardviewBinding(@NonNull LinearLayout rootView, @NonNull CardView cardViewContent) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MingleCardviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so it carries no parent LayoutParams and is left for
    // the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MingleCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here; attaching, if requested, is done by the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mingle_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MingleCardviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.card_view_content;
      CardView cardViewContent = ViewBindings.findChildViewById(rootView, id);
      if (cardViewContent == null) {
        break missingId;
      }

      return new MingleCardviewBinding((LinearLayout) rootView, cardViewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
