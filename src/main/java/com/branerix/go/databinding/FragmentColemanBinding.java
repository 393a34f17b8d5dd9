/*
 * Inflates the fragment_coleman layout and binds its FrameLayout root and twenty child views,
 * found by id, into one immutable holder whose public final fields give typed access to them.
 * Callers go through one of the inflate overloads, or call bind on a view they inflated
 * themselves. Either way bind looks each view up in a fixed order, and the private constructor
 * runs only after all twenty lookups succeed. The first missing id aborts binding with a
 * NullPointerException that carries its resource name, and none of the views found before it are
 * kept.
 */
package com.branerix.go.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branerix.go.R;
import com.branerix.go.views.WaveView;

public final class FragmentColemanBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the supplied view to FrameLayout, so the layout must have a
   * FrameLayout at its top.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is assigned once in the constructor and is non-null afterwards, since bind
   * rejects any missing view. The declared type must match the widget in the layout, because the
   * generic lookup result is cast to it on assignment.
   */
  @NonNull
  public final RelativeLayout appBarSplitScreen;

  @NonNull
  public final ImageView audioColeman;

  @NonNull
  public final TextView colemanActionCancel;

  @NonNull
  public final LinearLayout colemanActionCancelContainer;

  @NonNull
  public final ConstraintLayout colemanConversationContainer;

  @NonNull
  public final FrameLayout colemanHelpContainer;

  @NonNull
  public final ProgressBar colemanViewProgress;

  /**
   * Typed only as View, so callers get no widget-specific methods from this reference without a
   * cast.
   */
  @NonNull
  public final View dummyColemanHelp;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final LinearLayout llColemanDefaultMsg;

  @NonNull
  public final LinearLayout llTextLayout;

  @NonNull
  public final LinearLayout llUnableLoadConversation;

  @NonNull
  public final RelativeLayout rlAudioLayout;

  @NonNull
  public final RecyclerView rvColemanMsgs;

  @NonNull
  public final ImageView sendAudioMsg;

  @NonNull
  public final ImageView sendTextMsg;

  @NonNull
  public final ImageView splitColemanHelp;

  @NonNull
  public final ImageView splitColemanHome;

  @NonNull
  public final TextView tvListening;

  @NonNull
  public final WaveView waveView;

  /**
   * Private so that instances come only from bind, once every reference has been checked for null.
   */
  private FragmentColemanBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout appBarSplitScreen, @NonNull ImageView audioColeman,
      @NonNull TextView colemanActionCancel,
      @NonNull LinearLayout colemanActionCancelContainer,
      @NonNull ConstraintLayout colemanConversationContainer,
      @NonNull FrameLayout colemanHelpContainer, @NonNull ProgressBar colemanViewProgress,
      @NonNull View dummyColemanHelp, @NonNull EditText etMessage,
      @NonNull LinearLayout llColemanDefaultMsg, @NonNull LinearLayout llTextLayout,
      @NonNull LinearLayout llUnableLoadConversation, @NonNull RelativeLayout rlAudioLayout,
      @NonNull RecyclerView rvColemanMsgs, @NonNull ImageView sendAudioMsg,
      @NonNull ImageView sendTextMsg, @NonNull ImageView splitColemanHelp,
      @NonNull ImageView splitColemanHome, @NonNull TextView tvListening,
      @NonNull WaveView waveView) {
    this.rootView = rootView;
    this.appBarSplitScreen = appBarSplitScreen;
    this.audioColeman = audioColeman;
    this.colemanActionCancel = colemanActionCancel;
    this.colemanActionCancelContainer = colemanActionCancelContainer;
    this.colemanConversationContainer = colemanConversationContainer;
    this.colemanHelpContainer = colemanHelpContainer;
    this.colemanViewProgress = colemanViewProgress;
    this.dummyColemanHelp = dummyColemanHelp;
    this.etMessage = etMessage;
    this.llColemanDefaultMsg = llColemanDefaultMsg;
    this.llTextLayout = llTextLayout;
    this.llUnableLoadConversation = llUnableLoadConversation;
    this.rlAudioLayout = rlAudioLayout;
    this.rvColemanMsgs = rvColemanMsgs;
    this.sendAudioMsg = sendAudioMsg;
    this.sendTextMsg = sendTextMsg;
    this.splitColemanHelp = splitColemanHelp;
    this.splitColemanHome = splitColemanHome;
    this.tvListening = tvListening;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view bind received, the one that holds every bound child.
    return rootView;
  }

  @NonNull
  public static FragmentColemanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColemanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; instead the root is added by addView, so a
    // true flag with a null parent throws a NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.fragment_coleman, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColemanBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Labeled block: every failed lookup breaks straight to the error path below, skipping the
    // constructor call at its end.
    missingId: {
      // id is written before each lookup so that, at a break, it still holds the id that failed;
      // if appBarSplitScreen and audioColeman are found but colemanActionCancel is not, binding
      // stops at the third step and the message names colemanActionCancel.
      id = R.id.app_bar_split_screen;
      RelativeLayout appBarSplitScreen = ViewBindings.findChildViewById(rootView, id);
      if (appBarSplitScreen == null) {
        break missingId;
      }

      id = R.id.audioColeman;
      ImageView audioColeman = ViewBindings.findChildViewById(rootView, id);
      if (audioColeman == null) {
        break missingId;
      }

      id = R.id.colemanActionCancel;
      TextView colemanActionCancel = ViewBindings.findChildViewById(rootView, id);
      if (colemanActionCancel == null) {
        break missingId;
      }

      id = R.id.colemanActionCancelContainer;
      LinearLayout colemanActionCancelContainer = ViewBindings.findChildViewById(rootView, id);
      if (colemanActionCancelContainer == null) {
        break missingId;
      }

      id = R.id.coleman_conversation_container;
      ConstraintLayout colemanConversationContainer = ViewBindings.findChildViewById(rootView, id);
      if (colemanConversationContainer == null) {
        break missingId;
      }

      id = R.id.coleman_help_container;
      FrameLayout colemanHelpContainer = ViewBindings.findChildViewById(rootView, id);
      if (colemanHelpContainer == null) {
        break missingId;
      }

      id = R.id.colemanViewProgress;
      ProgressBar colemanViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (colemanViewProgress == null) {
        break missingId;
      }

      id = R.id.dummyColemanHelp;
      View dummyColemanHelp = ViewBindings.findChildViewById(rootView, id);
      if (dummyColemanHelp == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.llColemanDefaultMsg;
      LinearLayout llColemanDefaultMsg = ViewBindings.findChildViewById(rootView, id);
      if (llColemanDefaultMsg == null) {
        break missingId;
      }

      id = R.id.llTextLayout;
      LinearLayout llTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTextLayout == null) {
        break missingId;
      }

      id = R.id.llUnableLoadConversation;
      LinearLayout llUnableLoadConversation = ViewBindings.findChildViewById(rootView, id);
      if (llUnableLoadConversation == null) {
        break missingId;
      }

      // rlAudioLayout is a RelativeLayout here, unlike the LinearLayout of the same name in the
      // audio recorder binding; each binding types its fields from its own layout.
      id = R.id.rlAudioLayout;
      RelativeLayout rlAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioLayout == null) {
        break missingId;
      }

      id = R.id.rvColemanMsgs;
      RecyclerView rvColemanMsgs = ViewBindings.findChildViewById(rootView, id);
      if (rvColemanMsgs == null) {
        break missingId;
      }

      id = R.id.sendAudioMsg;
      ImageView sendAudioMsg = ViewBindings.findChildViewById(rootView, id);
      if (sendAudioMsg == null) {
        break missingId;
      }

      id = R.id.sendTextMsg;
      ImageView sendTextMsg = ViewBindings.findChildViewById(rootView, id);
      if (sendTextMsg == null) {
        break missingId;
      }

      id = R.id.split_coleman_help;
      ImageView splitColemanHelp = ViewBindings.findChildViewById(rootView, id);
      if (splitColemanHelp == null) {
        break missingId;
      }

      id = R.id.split_coleman_home;
      ImageView splitColemanHome = ViewBindings.findChildViewById(rootView, id);
      if (splitColemanHome == null) {
        break missingId;
      }

      id = R.id.tvListening;
      TextView tvListening = ViewBindings.findChildViewById(rootView, id);
      if (tvListening == null) {
        break missingId;
      }

      // Last lookup; only when this one also succeeds does control reach the constructor call.
      id = R.id.waveView;
      WaveView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Arguments are positional and several share a type, such as the five ImageViews, so
      // swapping two would still compile but bind the wrong views.
      return new FragmentColemanBinding((FrameLayout) rootView, appBarSplitScreen, audioColeman,
          colemanActionCancel, colemanActionCancelContainer, colemanConversationContainer,
          colemanHelpContainer, colemanViewProgress, dummyColemanHelp, etMessage,
          llColemanDefaultMsg, llTextLayout, llUnableLoadConversation, rlAudioLayout, rvColemanMsgs,
          sendAudioMsg, sendTextMsg, splitColemanHelp, splitColemanHome, tvListening, waveView);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/name, which
    // is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
