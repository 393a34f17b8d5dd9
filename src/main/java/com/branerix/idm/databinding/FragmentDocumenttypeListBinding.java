/*
 * Binds the fragment_documenttype_list layout, a LinearLayout root with one ListView,
 * lstDocumentType. inflate builds the view tree and calls bind, which finds that single child by
 * id and then either wraps it with the root or throws naming its id.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class FragmentDocumenttypeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lstDocumentType;

  private FragmentDocumenttypeListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lstDocumentType) {
    this.rootView = rootView;
    this.lstDocumentType = lstDocumentType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumenttypeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumenttypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so adding happens in the step below, while parent still supplies the
    // root's layout params; parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_documenttype_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumenttypeListBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.lstDocumentType;
      // With only one lookup, the error path can only ever name lstDocumentType.
      ListView lstDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (lstDocumentType == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new FragmentDocumenttypeListBinding((LinearLayout) rootView, lstDocumentType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
