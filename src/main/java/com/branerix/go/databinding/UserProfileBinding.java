/*
 * Binds the user_profile layout, a FrameLayout root with sixteen required descendants, to public
 * final fields. The descendants are of TextView, LinearLayout, FrameLayout, ScrollView,
 * SwitchCompat and CircleImageView types. Either inflate overload creates the tree and passes its
 * root to bind, which looks up every child by id in field order and only then builds the binding.
 * A caller therefore receives either a fully populated object or an exception. None of the public
 * fields is the root itself; the root is reached only through getRoot.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings("all")
public final class UserProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionSignOut;

  @NonNull
  public final FrameLayout flProfile;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutSignout;

  @NonNull
  public final LinearLayout llProfile;

  @NonNull
  public final TextView loggedInUserTitle;

  @NonNull
  public final TextView profileCopyright;

  @NonNull
  public final ScrollView profileScrollContainer;

  @NonNull
  public final TextView profileUserName;

  @NonNull
  public final FrameLayout progressProfile;

  @NonNull
  public final SwitchCompat sBool;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView txtAboutEnvironment;

  @NonNull
  public final TextView txtAppSettings;

  @NonNull
  public final TextView txtAvatarIcon;

  @NonNull
  public final TextView txtPrivacyTerms;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private UserProfileBinding(@NonNull FrameLayout rootView, @NonNull TextView actionSignOut,
      @NonNull FrameLayout flProfile, @NonNull CircleImageView ivAvatar,
      @NonNull LinearLayout layoutSignout, @NonNull LinearLayout llProfile,
      @NonNull TextView loggedInUserTitle, @NonNull TextView profileCopyright,
      @NonNull ScrollView profileScrollContainer, @NonNull TextView profileUserName,
      @NonNull FrameLayout progressProfile, @NonNull SwitchCompat sBool,
      @NonNull TextView tvVersionName, @NonNull TextView txtAboutEnvironment,
      @NonNull TextView txtAppSettings, @NonNull TextView txtAvatarIcon,
      @NonNull TextView txtPrivacyTerms) {
    this.rootView = rootView;
    this.actionSignOut = actionSignOut;
    this.flProfile = flProfile;
    this.ivAvatar = ivAvatar;
    this.layoutSignout = layoutSignout;
    this.llProfile = llProfile;
    this.loggedInUserTitle = loggedInUserTitle;
    this.profileCopyright = profileCopyright;
    this.profileScrollContainer = profileScrollContainer;
    this.profileUserName = profileUserName;
    this.progressProfile = progressProfile;
    this.sBool = sBool;
    this.tvVersionName = tvVersionName;
    this.txtAboutEnvironment = txtAboutEnvironment;
    this.txtAppSettings = txtAppSettings;
    this.txtAvatarIcon = txtAvatarIcon;
    this.txtPrivacyTerms = txtPrivacyTerms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the FrameLayout root, which bind casts. The tree is added
    // to parent only by the explicit addView below, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen lookups run in field order and stop at the first null, leaving id set to that view's
    // id. If, say, actionSignOut and flProfile are present but ivAvatar is absent, the exception
    // names ivAvatar and no later view is checked.
    missingId: {
      id = R.id.actionSignOut;
      TextView actionSignOut = ViewBindings.findChildViewById(rootView, id);
      if (actionSignOut == null) {
        break missingId;
      }

      id = R.id.fl_profile;
      // The resource id here is fl_profile while the field is flProfile. The lookup depends only
      // on the id, so the layout must keep this exact id for binding to succeed.
      FrameLayout flProfile = ViewBindings.findChildViewById(rootView, id);
      if (flProfile == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutSignout;
      LinearLayout layoutSignout = ViewBindings.findChildViewById(rootView, id);
      if (layoutSignout == null) {
        break missingId;
      }

      id = R.id.ll_profile;
      LinearLayout llProfile = ViewBindings.findChildViewById(rootView, id);
      if (llProfile == null) {
        break missingId;
      }

      id = R.id.loggedInUserTitle;
      TextView loggedInUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (loggedInUserTitle == null) {
        break missingId;
      }

      id = R.id.profile_copyright;
      TextView profileCopyright = ViewBindings.findChildViewById(rootView, id);
      if (profileCopyright == null) {
        break missingId;
      }

      id = R.id.profileScrollContainer;
      ScrollView profileScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileScrollContainer == null) {
        break missingId;
      }

      id = R.id.profileUserName;
      TextView profileUserName = ViewBindings.findChildViewById(rootView, id);
      if (profileUserName == null) {
        break missingId;
      }

      id = R.id.progressProfile;
      FrameLayout progressProfile = ViewBindings.findChildViewById(rootView, id);
      if (progressProfile == null) {
        break missingId;
      }

      id = R.id.sBool;
      // findChildViewById returns its result through an unchecked generic cast. A view with this
      // id that is not a SwitchCompat therefore surfaces as ClassCastException at this assignment.
      SwitchCompat sBool = ViewBindings.findChildViewById(rootView, id);
      if (sBool == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.txtAboutEnvironment;
      TextView txtAboutEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (txtAboutEnvironment == null) {
        break missingId;
      }

      id = R.id.txtAppSettings;
      TextView txtAppSettings = ViewBindings.findChildViewById(rootView, id);
      if (txtAppSettings == null) {
        break missingId;
      }

      id = R.id.txtAvatarIcon;
      TextView txtAvatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (txtAvatarIcon == null) {
        break missingId;
      }

      id = R.id.txtPrivacyTerms;
      TextView txtPrivacyTerms = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyTerms == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all lookups succeed, so a missing child is
      // reported before a wrong root type would be.
      return new UserProfileBinding((FrameLayout) rootView, actionSignOut, flProfile, ivAvatar,
          layoutSignout, llProfile, loggedInUserTitle, profileCopyright, profileScrollContainer,
          profileUserName, progressProfile, sBool, tvVersionName, txtAboutEnvironment,
          txtAppSettings, txtAvatarIcon, txtPrivacyTerms);
    }
    // getResourceName returns the package:id/entry form of the failing id, and that name is
    // appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
