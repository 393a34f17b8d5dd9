/*
 * Binds the multistring_item layout, a LinearLayout root holding two TextViews, an ImageView and a
 * Switch, to typed fields. Both inflate overloads build the tree and pass it through bind. bind
 * looks up the four children by id in field order and returns a binding only when each is present;
 * the first absent id is named in a NullPointerException.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class MultistringItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView docName;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final TextView mdsownersValue;

  @NonNull
  public final Switch switchB;

  private MultistringItemBinding(@NonNull LinearLayout rootView, @NonNull TextView docName,
      @NonNull ImageView imgCheck, @NonNull TextView mdsownersValue, @NonNull Switch switchB) {
    this.rootView = rootView;
    this.docName = docName;
    this.imgCheck = imgCheck;
    this.mdsownersValue = mdsownersValue;
    this.switchB = switchB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultistringItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no parent LayoutParams are made and the root stays unattached until
    // the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultistringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams while the inflater leaves the root unattached; attaching
    // happens only through the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.multistring_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultistringItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.docName;
      TextView docName = ViewBindings.findChildViewById(rootView, id);
      if (docName == null) {
        break missingId;
      }

      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      // The field is mdsownersValue but its id is mdsowners_value; a failure here reports the
      // underscore form returned by getResourceName.
      id = R.id.mdsowners_value;
      TextView mdsownersValue = ViewBindings.findChildViewById(rootView, id);
      if (mdsownersValue == null) {
        break missingId;
      }

      id = R.id.switchB;
      Switch switchB = ViewBindings.findChildViewById(rootView, id);
      if (switchB == null) {
        break missingId;
      }

      // Reached only with all four views found; the cast requires the layout's root to be a
      // LinearLayout.
      return new MultistringItemBinding((LinearLayout) rootView, docName, imgCheck, mdsownersValue,
          switchB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
