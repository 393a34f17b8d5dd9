/*
 * Wraps the fragment_user_details layout in a binding whose fields reference eleven child views
 * under a RelativeLayout root. inflate builds the tree from the layout resource and hands it to
 * bind. bind can also be called directly on a tree that was inflated elsewhere. bind checks the
 * views one at a time in declaration order and stops at the first absent ID, so only that one is
 * reported even if several are missing.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding for the fragment_user_details layout
 */
public final class FragmentUserDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view with this ID must be a CircleImageView or a subclass of it. Otherwise bind fails with
   * ClassCastException rather than with the missing-view exception.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final LinearLayout layoutSignout;

  @NonNull
  public final LinearLayout layoutStartPage;

  @NonNull
  public final RelativeLayout rlProgressBar;

  /**
   * The same type rule applies here: the view with this ID must be a SwitchCompat, and the
   * framework Switch does not qualify.
   */
  @NonNull
  public final SwitchCompat sBool;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStartPage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Each argument comes from a successful lookup in bind. The fields are final, so a binding
   * points at the same views for its whole life.
   */
  private FragmentUserDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView ivAvatar, @NonNull LinearLayout layoutInfo,
      @NonNull LinearLayout layoutSignout, @NonNull LinearLayout layoutStartPage,
      @NonNull RelativeLayout rlProgressBar, @NonNull SwitchCompat sBool,
      @NonNull TextView tvCopyright, @NonNull TextView tvName, @NonNull TextView tvStartPage,
      @NonNull TextView tvTitle, @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.layoutInfo = layoutInfo;
    this.layoutSignout = layoutSignout;
    this.layoutStartPage = layoutStartPage;
    this.rlProgressBar = rlProgressBar;
    this.sBool = sBool;
    this.tvCopyright = tvCopyright;
    this.tvName = tvName;
    this.tvStartPage = tvStartPage;
    this.tvTitle = tvTitle;
    this.tvVersionName = tvVersionName;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers can use layout methods
   * without a cast. It returns the same root object on every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater does not apply the layout_ attributes of the root element.
   * The returned tree is detached until the caller adds it to a container.
   */
  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false so that parent only resolves the root's layout
   * parameters. Attaching happens only through the explicit addView, which needs parent to be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still naming the failing view. Control
    // reaches the return only when all eleven lookups returned non-null.
    missingId: {
      id = R.id.ivAvatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layoutSignout;
      LinearLayout layoutSignout = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignout == null) {
        break missingId;
      }

      id = R.id.layoutStartPage;
      LinearLayout layoutStartPage = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartPage == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.sBool;
      SwitchCompat sBool = ViewBindings.findChildViewById(rootView, id);
      if (sBool == null) {
        break missingId;
      }

      // The resource ID is tv_copyright while the field is tvCopyright; snake_case IDs become
      // camelCase field names.
      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStartPage;
      TextView tvStartPage = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root element type makes this cast throw
      // ClassCastException.
      return new FragmentUserDetailsBinding((RelativeLayout) rootView, ivAvatar, layoutInfo,
          layoutSignout, layoutStartPage, rlProgressBar, sBool, tvCopyright, tvName, tvStartPage,
          tvTitle, tvVersionName);
    }
    // Builds the message from the failing id's resource name, resolved through the root view's
    // resources. For example, if tvName is absent, the message ends with its package:id/tvName
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
