/*
 * Gives typed, non-null references to the views of the about-environment layout under a
 * LinearLayout root. Callers get an instance from inflate, which builds
 * R.layout.activity_about_environment and passes its root to bind, or from bind on a view tree
 * that already exists. bind resolves twelve child ids against that root and throws naming the
 * first one it cannot find, so a binding object always has every field set. The instance holds
 * nothing but these final references and the root they were found under.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.branerix.go.R;

public final class ActivityAboutEnvironmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final EditText eMIONApiHostAddress;

  @NonNull
  public final EditText editTenantID;

  @NonNull
  public final EditText editVersion;

  @NonNull
  public final LinearLayout layoutIONApiHostAddress;

  @NonNull
  public final LinearLayout layoutTenantID;

  @NonNull
  public final LinearLayout layoutVersion;

  @NonNull
  public final TextInputLayout textInputIONApiHostAddress;

  @NonNull
  public final TextInputLayout textInputTenantID;

  @NonNull
  public final TextInputLayout textVersion;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityAboutEnvironmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull EditText eMIONApiHostAddress,
      @NonNull EditText editTenantID, @NonNull EditText editVersion,
      @NonNull LinearLayout layoutIONApiHostAddress, @NonNull LinearLayout layoutTenantID,
      @NonNull LinearLayout layoutVersion, @NonNull TextInputLayout textInputIONApiHostAddress,
      @NonNull TextInputLayout textInputTenantID, @NonNull TextInputLayout textVersion,
      @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.eMIONApiHostAddress = eMIONApiHostAddress;
    this.editTenantID = editTenantID;
    this.editVersion = editVersion;
    this.layoutIONApiHostAddress = layoutIONApiHostAddress;
    this.layoutTenantID = layoutTenantID;
    this.layoutVersion = layoutVersion;
    this.textInputIONApiHostAddress = textInputIONApiHostAddress;
    this.textInputTenantID = textInputTenantID;
    this.textVersion = textVersion;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout parameters from any container and
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater derive the root's layout
    // parameters from the parent while keeping the new tree detached, so the inflater returns the
    // new root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_about_environment, parent, false);
    // Attaching happens as a separate step, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutEnvironmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below; the return at its
    // end is reached only when all twelve views were found.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss; if editTenantID and toolbar were
      // both absent, id would hold R.id.editTenantID and only that name would be reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.eMIONApiHostAddress;
      EditText eMIONApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (eMIONApiHostAddress == null) {
        break missingId;
      }

      id = R.id.editTenantID;
      EditText editTenantID = ViewBindings.findChildViewById(rootView, id);
      if (editTenantID == null) {
        break missingId;
      }

      id = R.id.editVersion;
      EditText editVersion = ViewBindings.findChildViewById(rootView, id);
      if (editVersion == null) {
        break missingId;
      }

      id = R.id.layoutIONApiHostAddress;
      LinearLayout layoutIONApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (layoutIONApiHostAddress == null) {
        break missingId;
      }

      id = R.id.layoutTenantID;
      LinearLayout layoutTenantID = ViewBindings.findChildViewById(rootView, id);
      if (layoutTenantID == null) {
        break missingId;
      }

      id = R.id.layoutVersion;
      LinearLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersion == null) {
        break missingId;
      }

      id = R.id.textInputIONApiHostAddress;
      TextInputLayout textInputIONApiHostAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputIONApiHostAddress == null) {
        break missingId;
      }

      id = R.id.textInputTenantID;
      TextInputLayout textInputTenantID = ViewBindings.findChildViewById(rootView, id);
      if (textInputTenantID == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextInputLayout textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast runs only after every child lookup succeeded, so a root of another type gets past
      // all the checks and fails here with a ClassCastException.
      return new ActivityAboutEnvironmentBinding((LinearLayout) rootView, appBarLayout,
          eMIONApiHostAddress, editTenantID, editVersion, layoutIONApiHostAddress, layoutTenantID,
          layoutVersion, textInputIONApiHostAddress, textInputTenantID, textVersion, toolbar,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
