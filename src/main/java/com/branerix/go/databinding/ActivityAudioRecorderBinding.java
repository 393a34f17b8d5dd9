/*
 * Binds the audio recorder layout: a toolbar in an app bar, a chronometer, record and stop
 * floating action buttons, a progress bar, a frame container and a prompt text. inflate produces
 * the tree from R.layout.activity_audio_recorder and passes the root to bind, which requires all
 * nine child views to be present and the root to be a LinearLayout. The resulting object only
 * holds these references, set once and never reassigned.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.go.R;

public final class ActivityAudioRecorderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Chronometer chronometerTimer;

  /**
   * Holds a FloatingActionButton; bind's generic lookup casts the view found under
   * R.id.imageViewRecord to this type, and imageViewStop is handled the same way.
   */
  @NonNull
  public final FloatingActionButton imageViewRecord;

  @NonNull
  public final FloatingActionButton imageViewStop;

  /**
   * Holds a FrameLayout; the view under R.id.linearLayoutRecorder is cast to FrameLayout during
   * bind, so the layout must declare that id on a FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout linearLayoutRecorder;

  @NonNull
  public final ProgressBar recordProgressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtTapToRecord;

  private ActivityAudioRecorderBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Chronometer chronometerTimer,
      @NonNull FloatingActionButton imageViewRecord, @NonNull FloatingActionButton imageViewStop,
      @NonNull FrameLayout linearLayoutRecorder, @NonNull ProgressBar recordProgressBar,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView txtTapToRecord) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.chronometerTimer = chronometerTimer;
    this.imageViewRecord = imageViewRecord;
    this.imageViewStop = imageViewStop;
    this.linearLayoutRecorder = linearLayoutRecorder;
    this.recordProgressBar = recordProgressBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.txtTapToRecord = txtTapToRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the new root rather than the parent, which is the view bind
    // needs; attaching follows as a separate step.
    View root = inflater.inflate(R.layout.activity_audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioRecorderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // R.id.appBarLayout, R.id.toolbar and R.id.toolbar_title are also looked up by the
      // about-environment binding; this causes no clash because each search is limited to the root
      // handed to bind.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.chronometerTimer;
      Chronometer chronometerTimer = ViewBindings.findChildViewById(rootView, id);
      if (chronometerTimer == null) {
        break missingId;
      }

      id = R.id.imageViewRecord;
      FloatingActionButton imageViewRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRecord == null) {
        break missingId;
      }

      id = R.id.imageViewStop;
      FloatingActionButton imageViewStop = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStop == null) {
        break missingId;
      }

      id = R.id.linearLayoutRecorder;
      FrameLayout linearLayoutRecorder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRecorder == null) {
        break missingId;
      }

      id = R.id.recordProgressBar;
      ProgressBar recordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (recordProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The snake_case ids toolbar_title and txt_tap_to_record back the camelCase fields
      // toolbarTitle and txtTapToRecord.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.txt_tap_to_record;
      TextView txtTapToRecord = ViewBindings.findChildViewById(rootView, id);
      if (txtTapToRecord == null) {
        break missingId;
      }

      return new ActivityAudioRecorderBinding((LinearLayout) rootView, appBarLayout,
          chronometerTimer, imageViewRecord, imageViewStop, linearLayoutRecorder, recordProgressBar,
          toolbar, toolbarTitle, txtTapToRecord);
    }
    // Runs only after a break; for a missing stop button, for instance, id is R.id.imageViewStop
    // and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
