/*
 * Wraps a card layout that holds a progress bar and a text view, resolving both once by id and
 * exposing them as final fields. inflate creates the tree and passes it to bind, which checks the
 * two children in order and fails on the first one absent.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class LayoutFedsearchPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar pbFedPopups;

  @NonNull
  public final TextView tvFedPops;

  private LayoutFedsearchPopupBinding(@NonNull CardView rootView,
      @NonNull ProgressBar pbFedPopups, @NonNull TextView tvFedPops) {
    this.rootView = rootView;
    this.pbFedPopups = pbFedPopups;
    this.tvFedPops = tvFedPops;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFedsearchPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFedsearchPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, if given, only shapes layout
    // params, and the addView below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fedsearch_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFedsearchPopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pb_fed_popups;
      ProgressBar pbFedPopups = ViewBindings.findChildViewById(rootView, id);
      if (pbFedPopups == null) {
        break missingId;
      }

      // Reached only after pb_fed_popups was found; if this lookup fails, id now holds
      // R.id.tvFedPops and that name goes into the exception.
      id = R.id.tvFedPops;
      TextView tvFedPops = ViewBindings.findChildViewById(rootView, id);
      if (tvFedPops == null) {
        break missingId;
      }

      return new LayoutFedsearchPopupBinding((CardView) rootView, pbFedPopups, tvFedPops);
    }
    // Resources.getResourceName gives the full package:type/entry name of the failed id, so the
    // message points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
