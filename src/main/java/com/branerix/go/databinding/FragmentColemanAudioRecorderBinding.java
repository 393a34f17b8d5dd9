/*
 * Inflates the fragment_coleman_audio_recorder layout and binds its FrameLayout root plus seven
 * child views found by id into one immutable holder with public typed fields. Both inflate
 * overloads funnel into bind, which checks each lookup in order and constructs the holder only
 * when all of them succeed; the first missing id ends binding with a NullPointerException naming
 * it. One field, serverSettingListMainContent, is the root itself rather than a looked-up child.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.WaveView;

public final class FragmentColemanAudioRecorderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeSheet;

  @NonNull
  public final ProgressBar colemanViewProgress;

  @NonNull
  public final LinearLayout rlAudioLayout;

  @NonNull
  public final LinearLayout rlPrgressLayout;

  @NonNull
  public final ImageView sendAudioMsg;

  /**
   * Same object as rootView: bind assigns the cast root here, so this field and getRoot return one
   * view.
   */
  @NonNull
  public final FrameLayout serverSettingListMainContent;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final WaveView waveViewColeman;

  private FragmentColemanAudioRecorderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeSheet, @NonNull ProgressBar colemanViewProgress,
      @NonNull LinearLayout rlAudioLayout, @NonNull LinearLayout rlPrgressLayout,
      @NonNull ImageView sendAudioMsg, @NonNull FrameLayout serverSettingListMainContent,
      @NonNull TextView tvRecord, @NonNull WaveView waveViewColeman) {
    this.rootView = rootView;
    this.closeSheet = closeSheet;
    this.colemanViewProgress = colemanViewProgress;
    this.rlAudioLayout = rlAudioLayout;
    this.rlPrgressLayout = rlPrgressLayout;
    this.sendAudioMsg = sendAudioMsg;
    this.serverSettingListMainContent = serverSettingListMainContent;
    this.tvRecord = tvRecord;
    this.waveViewColeman = waveViewColeman;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColemanAudioRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColemanAudioRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only for its layout parameters and is attached
    // afterwards by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_coleman_audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColemanAudioRecorderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and id is set before each one, so a break leaves id on the
      // first view that findChildViewById could not return; if closeSheet is found but
      // colemanViewProgress is not, the error names colemanViewProgress.
      id = R.id.closeSheet;
      ImageView closeSheet = ViewBindings.findChildViewById(rootView, id);
      if (closeSheet == null) {
        break missingId;
      }

      id = R.id.colemanViewProgress;
      ProgressBar colemanViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (colemanViewProgress == null) {
        break missingId;
      }

      id = R.id.rlAudioLayout;
      LinearLayout rlAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioLayout == null) {
        break missingId;
      }

      id = R.id.rlPrgressLayout;
      LinearLayout rlPrgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlPrgressLayout == null) {
        break missingId;
      }

      id = R.id.sendAudioMsg;
      ImageView sendAudioMsg = ViewBindings.findChildViewById(rootView, id);
      if (sendAudioMsg == null) {
        break missingId;
      }

      // The root itself fills this field, so there is no lookup or null check here and id keeps
      // the value from the previous step.
      FrameLayout serverSettingListMainContent = (FrameLayout) rootView;

      id = R.id.tvRecord;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.waveViewColeman;
      WaveView waveViewColeman = ViewBindings.findChildViewById(rootView, id);
      if (waveViewColeman == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view; a root that is not a FrameLayout fails
      // here with a ClassCastException.
      return new FragmentColemanAudioRecorderBinding((FrameLayout) rootView, closeSheet,
          colemanViewProgress, rlAudioLayout, rlPrgressLayout, sendAudioMsg,
          serverSettingListMainContent, tvRecord, waveViewColeman);
    }
    // Converts the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
