/*
 * Binds the search layout, a LinearLayoutCompat root holding a ConstraintLayout, a progress bar
 * and a text view, so callers can reach those three views without their own lookups. inflate
 * builds the tree and defers to bind, which finds each child by ID and throws with the first
 * missing name. The tree searched is only the one passed to bind.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clfedPop;

  @NonNull
  public final ProgressBar pbFedPopup;

  @NonNull
  public final TextView tvFedPop;

  /**
   * Private, so the only way to get an instance is through bind, after all three lookups have
   * succeeded.
   */
  private FragmentSearchBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clfedPop, @NonNull ProgressBar pbFedPopup,
      @NonNull TextView tvFedPop) {
    this.rootView = rootView;
    this.clfedPop = clfedPop;
    this.pbFedPopup = pbFedPopup;
    this.tvFedPop = tvFedPop;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, since the root is then added to it
    // directly.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource ID.
    int id;
    // Three lookups in order clfedPop, pb_fed_popup, tvFedPop. If only tvFedPop is missing, the
    // first two succeed and id ends as R.id.tvFedPop.
    missingId: {
      id = R.id.clfedPop;
      ConstraintLayout clfedPop = ViewBindings.findChildViewById(rootView, id);
      if (clfedPop == null) {
        break missingId;
      }

      id = R.id.pb_fed_popup;
      ProgressBar pbFedPopup = ViewBindings.findChildViewById(rootView, id);
      if (pbFedPopup == null) {
        break missingId;
      }

      id = R.id.tvFedPop;
      TextView tvFedPop = ViewBindings.findChildViewById(rootView, id);
      if (tvFedPop == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayoutCompat; any other class throws
      // ClassCastException.
      return new FragmentSearchBinding((LinearLayoutCompat) rootView, clfedPop, pbFedPopup,
          tvFedPop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
