/*
 * Binds the documents_subdetails_list layout, a LinearLayout root holding a single ListView, to a
 * typed field. The inflate overloads inflate the layout and pass its root to bind. bind requires
 * the lvDocument view to be present and throws a NullPointerException naming it if it is not.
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

public final class DocumentsSubdetailsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvDocument;

  private DocumentsSubdetailsListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvDocument) {
    this.rootView = rootView;
    this.lvDocument = lvDocument;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentsSubdetailsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsSubdetailsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only yields layout params, and attaching happens below
    // when requested.
    View root = inflater.inflate(R.layout.documents_subdetails_list, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsSubdetailsListBinding bind(@NonNull View rootView) {
    // id is set before the lookup, so the code after the labelled block can name the missing view.
    int id;
    missingId: {
      id = R.id.lvDocument;
      ListView lvDocument = ViewBindings.findChildViewById(rootView, id);
      if (lvDocument == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException.
      return new DocumentsSubdetailsListBinding((LinearLayout) rootView, lvDocument);
    }
    // Reached only when lvDocument is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
