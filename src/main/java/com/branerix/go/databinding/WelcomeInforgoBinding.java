/*
 * Binds the welcome_inforgo layout, a ConstraintLayout root with a Button, an ImageView, a
 * TextView and one further view, to typed fields. inflate builds the view tree and hands its root
 * to bind. bind finds the four children in a fixed order and throws on the first one that is
 * absent, naming its ID. As a result, every returned binding has all four references set.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

public final class WelcomeInforgoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ImageView imgWelcome;

  @NonNull
  public final TextView textWelcomeHelp;

  /**
   * Typed as a plain View, so any widget with this ID passes bind, and callers must cast before
   * using widget-specific methods.
   */
  @NonNull
  public final View textWelcomeTitle;

  private WelcomeInforgoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContinue,
      @NonNull ImageView imgWelcome, @NonNull TextView textWelcomeHelp,
      @NonNull View textWelcomeTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgWelcome = imgWelcome;
    this.textWelcomeHelp = textWelcomeHelp;
    this.textWelcomeTitle = textWelcomeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeInforgoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeInforgoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params, yet
    // still returns the root itself for bind.
    View root = inflater.inflate(R.layout.welcome_inforgo, parent, false);
    // When this is true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeInforgoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, so if several IDs are absent, only the first one checked is
    // reported.
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgWelcome;
      ImageView imgWelcome = ViewBindings.findChildViewById(rootView, id);
      if (imgWelcome == null) {
        break missingId;
      }

      id = R.id.textWelcomeHelp;
      TextView textWelcomeHelp = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeHelp == null) {
        break missingId;
      }

      id = R.id.textWelcomeTitle;
      View textWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than the missing-view error.
      return new WelcomeInforgoBinding((ConstraintLayout) rootView, btnContinue, imgWelcome,
          textWelcomeHelp, textWelcomeTitle);
    }
    // Reached only through a break, with id still holding the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
