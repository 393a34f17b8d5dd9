/*
 * Inflates or wraps the activity_login layout and exposes the login screen's views as typed final
 * fields. Both inflate overloads end in bind, which checks the seven child views in a fixed order.
 * bind throws with the resource name of the first one it cannot find. The root serves as both the
 * getRoot result and loginMainContent, so callers can reach it either way.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

/**
 * Binding for activity_login: a LinearLayout root (loginMainContent) with the e-mail field, its
 * clear icon, the login and settings buttons, the progress bar, the copyright line and the sign-
 * out WebView.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loginMainContent;

  @NonNull
  public final EditText emailID;

  @NonNull
  public final ImageView imageClear;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final TextView loginCopyright;

  @NonNull
  public final WebView signOutWebView;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loginMainContent, @NonNull EditText emailID,
      @NonNull ImageView imageClear, @NonNull Button buttonLogin, @NonNull Button buttonSettings,
      @NonNull ProgressBar loginProgress, @NonNull TextView loginCopyright,
      @NonNull WebView signOutWebView) {
    this.rootView = rootView;
    this.loginMainContent = loginMainContent;
    this.emailID = emailID;
    this.imageClear = imageClear;
    this.buttonLogin = buttonLogin;
    this.buttonSettings = buttonSettings;
    this.loginProgress = loginProgress;
    this.loginCopyright = loginCopyright;
    this.signOutWebView = signOutWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and the view is added by hand
    // afterwards. Passing attachToParent true with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so after a break it names the missing view for the
    // exception below.
    int id;
    missingId: {
      // The root itself is used as loginMainContent, so no lookup or null check is needed for it,
      // and that field and getRoot return the same object. The cast throws a ClassCastException if
      // the root is another view type.
      LinearLayout loginMainContent = (LinearLayout) rootView;

      id = R.id.emailID;
      EditText emailID = ViewBindings.findChildViewById(rootView, id);
      if (emailID == null) {
        break missingId;
      }

      id = R.id.imageClear;
      ImageView imageClear = ViewBindings.findChildViewById(rootView, id);
      if (imageClear == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.loginProgress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.login_copyright;
      TextView loginCopyright = ViewBindings.findChildViewById(rootView, id);
      if (loginCopyright == null) {
        break missingId;
      }

      // The WebView is required like every other view here, so a layout without it cannot be bound
      // at all.
      id = R.id.signOutWebView;
      WebView signOutWebView = ViewBindings.findChildViewById(rootView, id);
      if (signOutWebView == null) {
        break missingId;
      }

      // This is reached only when all seven lookups found a view, so every field is non-null.
      return new ActivityLoginBinding((LinearLayout) rootView, loginMainContent, emailID,
          imageClear, buttonLogin, buttonSettings, loginProgress, loginCopyright, signOutWebView);
    }
    // Reached only through a break, so id holds the first id that had no matching view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
