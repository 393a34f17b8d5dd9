/*
 * Binds the camera_activity layout by finding fourteen child views by id and keeping typed
 * references to them in public final fields, so callers skip repeated lookups. Both inflate
 * overloads end in bind, and bind is the only caller of the private constructor, so every instance
 * holds all fourteen views. The root must be a ConstraintLayout and each id must resolve to a view
 * of its field's type, or bind throws instead of returning a partial binding.
 */
package com.branerix.idm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.idm.R;

public final class CameraActivityBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot; bind casts the root it is given to ConstraintLayout
   * before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCapture;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final LinearLayout btnOpenCam;

  @NonNull
  public final LinearLayout layoutBatch;

  @NonNull
  public final LinearLayout layoutSingle;

  @NonNull
  public final FrameLayout pnlFlash;

  @NonNull
  public final FrameLayout rlProgressBar;

  /**
   * Typed as the CameraX PreviewView, so the view with id texture must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PreviewView texture;

  @NonNull
  public final TextView txtBatch;

  @NonNull
  public final TextView txtCapturedClicks;

  @NonNull
  public final TextView txtSingle;

  /**
   * Held as a plain View, so callers can use only View methods on it unless they cast.
   */
  @NonNull
  public final View viewBatch;

  @NonNull
  public final View viewSingle;

  private CameraActivityBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnCapture,
      @NonNull TextView btnClose, @NonNull TextView btnDone, @NonNull LinearLayout btnOpenCam,
      @NonNull LinearLayout layoutBatch, @NonNull LinearLayout layoutSingle,
      @NonNull FrameLayout pnlFlash, @NonNull FrameLayout rlProgressBar,
      @NonNull PreviewView texture, @NonNull TextView txtBatch,
      @NonNull TextView txtCapturedClicks, @NonNull TextView txtSingle, @NonNull View viewBatch,
      @NonNull View viewSingle) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
    this.btnOpenCam = btnOpenCam;
    this.layoutBatch = layoutBatch;
    this.layoutSingle = layoutSingle;
    this.pnlFlash = pnlFlash;
    this.rlProgressBar = rlProgressBar;
    this.texture = texture;
    this.txtBatch = txtBatch;
    this.txtCapturedClicks = txtCapturedClicks;
    this.txtSingle = txtSingle;
    this.viewBatch = viewBatch;
    this.viewSingle = viewSingle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a parent until
    // someone adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater uses parent only to build layout params;
    // attaching is done below, and inflate then returns the layout root rather than parent, which
    // is what bind needs.
    View root = inflater.inflate(R.layout.camera_activity, parent, false);
    // attachToParent true requires a non-null parent, because parent.addView would otherwise throw
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that failed; the first
    // missing id in this order is the one reported, e.g. with btnCapture and btnClose present but
    // btnDone absent the loop stops at btnDone and never checks btnOpenCam or later ids.
    missingId: {
      id = R.id.btnCapture;
      LinearLayout btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnDone;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnOpenCam;
      LinearLayout btnOpenCam = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCam == null) {
        break missingId;
      }

      id = R.id.layoutBatch;
      LinearLayout layoutBatch = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatch == null) {
        break missingId;
      }

      id = R.id.layoutSingle;
      LinearLayout layoutSingle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSingle == null) {
        break missingId;
      }

      id = R.id.pnlFlash;
      FrameLayout pnlFlash = ViewBindings.findChildViewById(rootView, id);
      if (pnlFlash == null) {
        break missingId;
      }

      id = R.id.rlProgressBar;
      FrameLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.texture;
      PreviewView texture = ViewBindings.findChildViewById(rootView, id);
      if (texture == null) {
        break missingId;
      }

      id = R.id.txtBatch;
      TextView txtBatch = ViewBindings.findChildViewById(rootView, id);
      if (txtBatch == null) {
        break missingId;
      }

      id = R.id.txtCapturedClicks;
      TextView txtCapturedClicks = ViewBindings.findChildViewById(rootView, id);
      if (txtCapturedClicks == null) {
        break missingId;
      }

      id = R.id.txtSingle;
      TextView txtSingle = ViewBindings.findChildViewById(rootView, id);
      if (txtSingle == null) {
        break missingId;
      }

      id = R.id.viewBatch;
      View viewBatch = ViewBindings.findChildViewById(rootView, id);
      if (viewBatch == null) {
        break missingId;
      }

      id = R.id.viewSingle;
      View viewSingle = ViewBindings.findChildViewById(rootView, id);
      if (viewSingle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException even if every child was found.
      return new CameraActivityBinding((ConstraintLayout) rootView, btnCapture, btnClose, btnDone,
          btnOpenCam, layoutBatch, layoutSingle, pnlFlash, rlProgressBar, texture, txtBatch,
          txtCapturedClicks, txtSingle, viewBatch, viewSingle);
    }
    // Reached only through a break; getResourceName turns the int id into its package-qualified
    // name ending in id/ and the entry, e.g. id/btnDone, which is more useful in the message than
    // a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
