/*
 * Binds the authentication_pop layout to typed fields. inflate turns the layout into a view tree
 * without letting the inflater attach it, adds it to the parent only when asked, and hands the
 * root to bind. bind looks up the four required children by id in a fixed order. It stops at the
 * first one that is absent and throws with that id's resource name; otherwise it builds the
 * binding around the FrameLayout root.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class AuthenticationPopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView authCancel;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final WebView webViewAuthNoScopes;

  @NonNull
  public final WebView webViewAuthentication;

  private AuthenticationPopBinding(@NonNull FrameLayout rootView, @NonNull ImageView authCancel,
      @NonNull FrameLayout progressLayout, @NonNull WebView webViewAuthNoScopes,
      @NonNull WebView webViewAuthentication) {
    this.rootView = rootView;
    this.authCancel = authCancel;
    this.progressLayout = progressLayout;
    this.webViewAuthNoScopes = webViewAuthNoScopes;
    this.webViewAuthentication = webViewAuthentication;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without attaching
    // the root; attaching is left to addView below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.authentication_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationPopBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.authCancel;
      ImageView authCancel = ViewBindings.findChildViewById(rootView, id);
      if (authCancel == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.webViewAuthNoScopes;
      WebView webViewAuthNoScopes = ViewBindings.findChildViewById(rootView, id);
      if (webViewAuthNoScopes == null) {
        break missingId;
      }

      id = R.id.webViewAuthentication;
      WebView webViewAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (webViewAuthentication == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast needs the layout's root to be a
      // FrameLayout and throws ClassCastException for any other root type.
      return new AuthenticationPopBinding((FrameLayout) rootView, authCancel, progressLayout,
          webViewAuthNoScopes, webViewAuthentication);
    }
    // Example: if only webViewAuthNoScopes is absent, id still holds R.id.webViewAuthNoScopes when
    // the block is left, so the message ends with that name in package:id/webViewAuthNoScopes form
    // and webViewAuthentication is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
