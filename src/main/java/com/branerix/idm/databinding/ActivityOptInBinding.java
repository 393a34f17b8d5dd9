/*
 * Binds the activity_opt_in layout, exposing its LinearLayout root, a platform Switch and a text
 * view. inflate builds the view tree and attaches it to a parent only when asked, and bind finds
 * the switch and then the text view by id, throwing if either is absent.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class ActivityOptInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch sBool;

  @NonNull
  public final TextView tvUrl;

  private ActivityOptInBinding(@NonNull LinearLayout rootView, @NonNull Switch sBool,
      @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.sBool = sBool;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_opt_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOptInBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the error below.
    int id;
    missingId: {
      id = R.id.sBool;
      // This is the framework Switch, not SwitchCompat; a SwitchCompat under this id is not a
      // Switch subclass and would fail the cast.
      Switch sBool = ViewBindings.findChildViewById(rootView, id);
      if (sBool == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // Construction happens only after both lookups succeed, and only if the root is a
      // LinearLayout.
      return new ActivityOptInBinding((LinearLayout) rootView, sBool, tvUrl);
    }
    // id names the switch if the switch was missing, otherwise the text view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
