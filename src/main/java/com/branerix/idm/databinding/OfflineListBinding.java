/*
 * Binds the offline_list layout, a RelativeLayout root holding a ListView and two TextViews, to
 * typed fields. inflate builds the tree from the layout and passes it to bind. bind resolves
 * lvDocument, tvDBName and tvNoDoc in that order and builds the binding only when all three are
 * present. The first missing id ends the search and is named in the thrown NullPointerException.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class OfflineListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView lvDocument;

  @NonNull
  public final TextView tvDBName;

  @NonNull
  public final TextView tvNoDoc;

  private OfflineListBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvDocument,
      @NonNull TextView tvDBName, @NonNull TextView tvNoDoc) {
    this.rootView = rootView;
    this.lvDocument = lvDocument;
    this.tvDBName = tvDBName;
    this.tvNoDoc = tvNoDoc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent: the root is not attached and gets no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfflineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams here; attachToParent decides whether addView
    // appends the root to that parent.
    View root = inflater.inflate(R.layout.offline_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.lvDocument;
      ListView lvDocument = ViewBindings.findChildViewById(rootView, id);
      if (lvDocument == null) {
        break missingId;
      }

      id = R.id.tvDBName;
      TextView tvDBName = ViewBindings.findChildViewById(rootView, id);
      if (tvDBName == null) {
        break missingId;
      }

      // If both tvDBName and tvNoDoc were missing, the search stops at tvDBName and this lookup
      // never runs.
      id = R.id.tvNoDoc;
      TextView tvNoDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDoc == null) {
        break missingId;
      }

      return new OfflineListBinding((RelativeLayout) rootView, lvDocument, tvDBName, tvNoDoc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
