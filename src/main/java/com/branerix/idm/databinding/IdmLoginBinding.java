/*
 * Gives typed access to the nine required child views of the idm_login layout, whose root must be
 * a RelativeLayout. Both inflate methods create the view tree and end in bind, the single place
 * that checks the tree. A caller that already holds the inflated view may call bind directly. Any
 * missing view stops construction with a NullPointerException that names its resource.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

/**
 * A view binding for the idm_login layout
 */
public final class IdmLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCertificates;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView imgCheck;

  @NonNull
  public final ImageView ivSplashImage;

  @NonNull
  public final LinearLayout layoutIonApiAuthenticate;

  @NonNull
  public final LinearLayout layoutLoginProgress;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final TextView tvCopyright;

  /**
   * Declared as a plain View, so a view of any class with the viewLine ID satisfies bind. The
   * other fields require their declared widget class or a subclass of it.
   */
  @NonNull
  public final View viewLine;

  /**
   * Fields are assigned once here and are final, so a binding keeps pointing at the same views for
   * its lifetime.
   */
  private IdmLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCertificates,
      @NonNull Button btnLogin, @NonNull ImageView imgCheck, @NonNull ImageView ivSplashImage,
      @NonNull LinearLayout layoutIonApiAuthenticate, @NonNull LinearLayout layoutLoginProgress,
      @NonNull FrameLayout loadingView, @NonNull TextView tvCopyright, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnCertificates = btnCertificates;
    this.btnLogin = btnLogin;
    this.imgCheck = imgCheck;
    this.ivSplashImage = ivSplashImage;
    this.layoutIonApiAuthenticate = layoutIonApiAuthenticate;
    this.layoutLoginProgress = layoutLoginProgress;
    this.loadingView = loadingView;
    this.tvCopyright = tvCopyright;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false). The root is returned detached, and the caller
   * must add it to a container.
   */
  @NonNull
  public static IdmLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdmLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater read the root's layout_ attributes
    // for parent's type without adding the view. Adding is done below, only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.idm_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdmLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCertificates;
      // findChildViewById is generic, and the assignment to Button casts its result. A view that
      // has this ID but a different class therefore throws ClassCastException here instead of
      // breaking out of the block.
      Button btnCertificates = ViewBindings.findChildViewById(rootView, id);
      if (btnCertificates == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.ivSplashImage;
      ImageView ivSplashImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashImage == null) {
        break missingId;
      }

      id = R.id.layoutIonApiAuthenticate;
      LinearLayout layoutIonApiAuthenticate = ViewBindings.findChildViewById(rootView, id);
      if (layoutIonApiAuthenticate == null) {
        break missingId;
      }

      id = R.id.layoutLoginProgress;
      LinearLayout layoutLoginProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginProgress == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The root cast requires the layout's
      // root element to be a RelativeLayout.
      return new IdmLoginBinding((RelativeLayout) rootView, btnCertificates, btnLogin, imgCheck,
          ivSplashImage, layoutIonApiAuthenticate, layoutLoginProgress, loadingView, tvCopyright,
          viewLine);
    }
    // For example, if btnCertificates was found but btnLogin is absent, id equals R.id.btnLogin
    // here. Its resource name then goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
