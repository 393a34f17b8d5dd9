/*
 * Binds the analytics screen, whose root is a ScrollView, to five typed child fields: an image, a
 * switch and three text views. inflate creates the tree from R.layout.activity_analytics and
 * forwards its root to bind, which looks each child up and either returns a fully populated
 * binding or throws naming the first missing id.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class ActivityAnalyticsBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ScrollView, so callers get the container's own type without
   * casting.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imgDiagnostics;

  @NonNull
  public final SwitchCompat sBool;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final TextView txtDiagnostics;

  @NonNull
  public final TextView txtHelpDiagnostics;

  private ActivityAnalyticsBinding(@NonNull ScrollView rootView, @NonNull ImageView imgDiagnostics,
      @NonNull SwitchCompat sBool, @NonNull TextView tvUrl, @NonNull TextView txtDiagnostics,
      @NonNull TextView txtHelpDiagnostics) {
    this.rootView = rootView;
    this.imgDiagnostics = imgDiagnostics;
    this.sBool = sBool;
    this.tvUrl = tvUrl;
    this.txtDiagnostics = txtDiagnostics;
    this.txtHelpDiagnostics = txtHelpDiagnostics;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout parameters only; attaching is done separately below,
    // so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_analytics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalyticsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Five lookups in sequence; a miss at any of them skips straight to the throw, so no partly
    // filled binding is ever returned.
    missingId: {
      id = R.id.imgDiagnostics;
      ImageView imgDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (imgDiagnostics == null) {
        break missingId;
      }

      id = R.id.sBool;
      SwitchCompat sBool = ViewBindings.findChildViewById(rootView, id);
      if (sBool == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.txtDiagnostics;
      TextView txtDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (txtDiagnostics == null) {
        break missingId;
      }

      id = R.id.txtHelpDiagnostics;
      TextView txtHelpDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (txtHelpDiagnostics == null) {
        break missingId;
      }

      // The ScrollView cast comes after the lookups, so a root of another type passes every check
      // and then fails here with a ClassCastException.
      return new ActivityAnalyticsBinding((ScrollView) rootView, imgDiagnostics, sBool, tvUrl,
          txtDiagnostics, txtHelpDiagnostics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
