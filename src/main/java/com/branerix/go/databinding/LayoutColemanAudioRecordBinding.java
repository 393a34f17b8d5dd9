/*
 * Holds typed references to the recorder layout layout_coleman_audio_record: two images, two text
 * views, an inner LinearLayout, a WaveView, and the root again as mainRecorderLL. The inflate
 * overloads produce the root and pass it to bind. bind looks up each required child in turn and
 * builds the holder only when all six are present. Nothing is held besides these view references.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.WaveView;

public final class LayoutColemanAudioRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageCloseColeman;

  @NonNull
  public final ImageView imageViewRecord;

  @NonNull
  public final LinearLayout linearLayoutRecorder;

  @NonNull
  public final LinearLayout mainRecorderLL;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView txtAskColeman;

  @NonNull
  public final WaveView waveView;

  private LayoutColemanAudioRecordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageCloseColeman, @NonNull ImageView imageViewRecord,
      @NonNull LinearLayout linearLayoutRecorder, @NonNull LinearLayout mainRecorderLL,
      @NonNull TextView tvRecord, @NonNull TextView txtAskColeman, @NonNull WaveView waveView) {
    this.rootView = rootView;
    this.imageCloseColeman = imageCloseColeman;
    this.imageViewRecord = imageViewRecord;
    this.linearLayoutRecorder = linearLayoutRecorder;
    this.mainRecorderLL = mainRecorderLL;
    this.tvRecord = tvRecord;
    this.txtAskColeman = txtAskColeman;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutColemanAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutColemanAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return this layout's root rather than the parent, so bind
    // gets the right tree. The parent, if any, still provides layout params, and a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_coleman_audio_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutColemanAudioRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookups go in field order and stop at the first null, so a layout missing both tvRecord and
    // waveView reports only tvRecord.
    missingId: {
      id = R.id.imageCloseColeman;
      ImageView imageCloseColeman = ViewBindings.findChildViewById(rootView, id);
      if (imageCloseColeman == null) {
        break missingId;
      }

      id = R.id.imageViewRecord;
      ImageView imageViewRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRecord == null) {
        break missingId;
      }

      id = R.id.linearLayoutRecorder;
      LinearLayout linearLayoutRecorder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRecorder == null) {
        break missingId;
      }

      // mainRecorderLL is the root itself, so it needs no lookup and cannot be missing; the cast
      // throws ClassCastException if the root is not a LinearLayout.
      LinearLayout mainRecorderLL = (LinearLayout) rootView;

      id = R.id.tvRecord;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.txt_ask_coleman;
      TextView txtAskColeman = ViewBindings.findChildViewById(rootView, id);
      if (txtAskColeman == null) {
        break missingId;
      }

      id = R.id.waveView;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // rootView and mainRecorderLL are passed as the same object, so getRoot() and the
      // mainRecorderLL field both lead to one view.
      return new LayoutColemanAudioRecordBinding((LinearLayout) rootView, imageCloseColeman,
          imageViewRecord, linearLayoutRecorder, mainRecorderLL, tvRecord, txtAskColeman, waveView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
