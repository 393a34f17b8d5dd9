/*
 * Binds the mingle_record_audio layout, a RelativeLayout root with an ImageView and two TextViews,
 * to typed fields. inflate creates the tree from the layout and passes it to bind, which resolves
 * ivRecord, txtTapToRecord and txtlength in that order. The binding is built only when all three
 * are found; otherwise a NullPointerException names the first one missing.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class MingleRecordAudioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final TextView txtTapToRecord;

  @NonNull
  public final TextView txtlength;

  private MingleRecordAudioBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivRecord,
      @NonNull TextView txtTapToRecord, @NonNull TextView txtlength) {
    this.rootView = rootView;
    this.ivRecord = ivRecord;
    this.txtTapToRecord = txtTapToRecord;
    this.txtlength = txtlength;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MingleRecordAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given: the root is neither attached nor given parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MingleRecordAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false in the inflater call; attachToParent instead triggers addView, which appends
    // the root as the parent's last child.
    View root = inflater.inflate(R.layout.mingle_record_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MingleRecordAudioBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.ivRecord;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      // Reached only after ivRecord was found, so a message naming txtTapToRecord means ivRecord
      // exists and this id does not.
      id = R.id.txtTapToRecord;
      TextView txtTapToRecord = ViewBindings.findChildViewById(rootView, id);
      if (txtTapToRecord == null) {
        break missingId;
      }

      id = R.id.txtlength;
      TextView txtlength = ViewBindings.findChildViewById(rootView, id);
      if (txtlength == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new MingleRecordAudioBinding((RelativeLayout) rootView, ivRecord, txtTapToRecord,
          txtlength);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
