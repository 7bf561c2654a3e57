/*
 * Maps twenty views of activity_doorbell_call to typed fields so callers need no findViewById or
 * casts. Either inflate overload builds the tree and passes its root to bind, which looks up every
 * view by id in field order. bind returns a binding only when each lookup finds its view. The
 * first missing id ends the search and is reported in a NullPointerException, so later ids are
 * never checked.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.widget.WaterWaveView;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for activity_doorbell_call: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ActivityDoorbellCallBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. bind casts the root to ConstraintLayout, so a layout with
   * another root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the player library's CLXPlayerView, so the view with id player_view must be that
   * class or a subclass, or bind fails on the cast.
   */
  @NonNull
  public final CLXPlayerView playerView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final WaterWaveView waterWaveView;

  /**
   * A ConstraintLayout Group is a helper rather than a drawn view, yet bind requires it by id
   * exactly like the others.
   */
  @NonNull
  public final Group groupCover;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvCallHint;

  @NonNull
  public final TextView tvTalkTime;

  /**
   * The three button controllers and their buttons are all looked up from the root. The fields are
   * therefore flat and do not record which buttons sit in which controller.
   */
  @NonNull
  public final LinearLayout buttonControllerWaiting;

  @NonNull
  public final ImageView btHangUpWaiting;

  @NonNull
  public final ImageView btQuickReplyWaiting;

  @NonNull
  public final TextView tvQuickReplyWaiting;

  @NonNull
  public final ImageView btAnswer;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final LinearLayout buttonControllerConnecting;

  @NonNull
  public final ImageView btHangUpConnecting;

  @NonNull
  public final LinearLayout buttonControllerTalking;

  @NonNull
  public final ImageView btVoiceChanger;

  @NonNull
  public final ImageView btTalking;

  @NonNull
  public final ImageView btHangUpTalking;

  @NonNull
  public final ImageView btQuickReplyTalking;

  /**
   * Only bind calls this, and arguments are matched by position. With this many ImageView and
   * TextView parameters, swapping two still compiles, so the call in bind must keep this exact
   * order.
   */
  private ActivityDoorbellCallBinding(@NonNull ConstraintLayout rootView, @NonNull CLXPlayerView playerView, @NonNull ImageView ivCover, @NonNull WaterWaveView waterWaveView, @NonNull Group groupCover, @NonNull TextView tvDeviceName, @NonNull TextView tvCallHint, @NonNull TextView tvTalkTime, @NonNull LinearLayout buttonControllerWaiting, @NonNull ImageView btHangUpWaiting, @NonNull ImageView btQuickReplyWaiting, @NonNull TextView tvQuickReplyWaiting, @NonNull ImageView btAnswer, @NonNull TextView tvAnswer, @NonNull LinearLayout buttonControllerConnecting, @NonNull ImageView btHangUpConnecting, @NonNull LinearLayout buttonControllerTalking, @NonNull ImageView btVoiceChanger, @NonNull ImageView btTalking, @NonNull ImageView btHangUpTalking, @NonNull ImageView btQuickReplyTalking) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.ivCover = ivCover;
    this.waterWaveView = waterWaveView;
    this.groupCover = groupCover;
    this.tvDeviceName = tvDeviceName;
    this.tvCallHint = tvCallHint;
    this.tvTalkTime = tvTalkTime;
    this.buttonControllerWaiting = buttonControllerWaiting;
    this.btHangUpWaiting = btHangUpWaiting;
    this.btQuickReplyWaiting = btQuickReplyWaiting;
    this.tvQuickReplyWaiting = tvQuickReplyWaiting;
    this.btAnswer = btAnswer;
    this.tvAnswer = tvAnswer;
    this.buttonControllerConnecting = buttonControllerConnecting;
    this.btHangUpConnecting = btHangUpConnecting;
    this.buttonControllerTalking = buttonControllerTalking;
    this.btVoiceChanger = btVoiceChanger;
    this.btTalking = btTalking;
    this.btHangUpTalking = btHangUpTalking;
    this.btQuickReplyTalking = btQuickReplyTalking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the root that bind received; for inflate, that is the newly inflated layout.
    return rootView;
  }

  @NonNull
  public static ActivityDoorbellCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no layout params from a parent during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoorbellCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: parent only supplies layout params, and
    // the returned view stays the layout's own root, which bind expects.
    View root = inflater.inflate(R.layout.activity_doorbell_call, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    // Because binding happens after attaching, the returned fields point at views already in
    // parent's tree when attachToParent is true.
    return bind(root);
  }

  @NonNull
  public static ActivityDoorbellCallBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it names the view that was not found.
    // Every break follows an assignment, which lets the throw below read it.
    int id;
    // This is a labeled block: each failed check breaks out of it, skips the constructor call and
    // falls through to the throw.
    missingId: {
      id = R.id.player_view;
      // findChildViewById searches the root's children and their descendants, and the assignment
      // casts the result to the field's type.
      CLXPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.water_wave_view;
      WaterWaveView waterWaveView = ViewBindings.findChildViewById(rootView, id);
      if (waterWaveView == null) {
        break missingId;
      }

      id = R.id.group_cover;
      Group groupCover = ViewBindings.findChildViewById(rootView, id);
      if (groupCover == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_call_hint;
      TextView tvCallHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCallHint == null) {
        break missingId;
      }

      id = R.id.tv_talk_time;
      TextView tvTalkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkTime == null) {
        break missingId;
      }

      id = R.id.button_controller_waiting;
      LinearLayout buttonControllerWaiting = ViewBindings.findChildViewById(rootView, id);
      if (buttonControllerWaiting == null) {
        break missingId;
      }

      id = R.id.bt_hang_up_waiting;
      ImageView btHangUpWaiting = ViewBindings.findChildViewById(rootView, id);
      if (btHangUpWaiting == null) {
        break missingId;
      }

      id = R.id.bt_quick_reply_waiting;
      ImageView btQuickReplyWaiting = ViewBindings.findChildViewById(rootView, id);
      if (btQuickReplyWaiting == null) {
        break missingId;
      }

      id = R.id.tv_quick_reply_waiting;
      TextView tvQuickReplyWaiting = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickReplyWaiting == null) {
        break missingId;
      }

      id = R.id.bt_answer;
      ImageView btAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btAnswer == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.button_controller_connecting;
      LinearLayout buttonControllerConnecting = ViewBindings.findChildViewById(rootView, id);
      if (buttonControllerConnecting == null) {
        break missingId;
      }

      id = R.id.bt_hang_up_connecting;
      ImageView btHangUpConnecting = ViewBindings.findChildViewById(rootView, id);
      if (btHangUpConnecting == null) {
        break missingId;
      }

      id = R.id.button_controller_talking;
      LinearLayout buttonControllerTalking = ViewBindings.findChildViewById(rootView, id);
      if (buttonControllerTalking == null) {
        break missingId;
      }

      id = R.id.bt_voice_changer;
      ImageView btVoiceChanger = ViewBindings.findChildViewById(rootView, id);
      if (btVoiceChanger == null) {
        break missingId;
      }

      id = R.id.bt_talking;
      ImageView btTalking = ViewBindings.findChildViewById(rootView, id);
      if (btTalking == null) {
        break missingId;
      }

      id = R.id.bt_hang_up_talking;
      ImageView btHangUpTalking = ViewBindings.findChildViewById(rootView, id);
      if (btHangUpTalking == null) {
        break missingId;
      }

      id = R.id.bt_quick_reply_talking;
      ImageView btQuickReplyTalking = ViewBindings.findChildViewById(rootView, id);
      if (btQuickReplyTalking == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null, so every @NonNull field holds a
      // real view.
      return new ActivityDoorbellCallBinding((ConstraintLayout) rootView, playerView, ivCover, waterWaveView, groupCover, tvDeviceName, tvCallHint, tvTalkTime, buttonControllerWaiting, btHangUpWaiting, btQuickReplyWaiting, tvQuickReplyWaiting, btAnswer, tvAnswer, buttonControllerConnecting, btHangUpConnecting, buttonControllerTalking, btVoiceChanger, btTalking, btHangUpTalking, btQuickReplyTalking);
    }
    // For example, if tv_answer is absent while all earlier ids exist, id is R.id.tv_answer and
    // the name has the form package:id/tv_answer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind or inflate are not forced to handle
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
