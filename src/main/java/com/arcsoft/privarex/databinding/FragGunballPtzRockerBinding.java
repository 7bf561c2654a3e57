/*
 * Checks and stores ten views from the rocker layout: the RockerView, two zoom text views, a
 * LinearLayout, four more text views and a channel-name text view, all under a ConstraintLayout
 * root. inflate inflates the layout, optionally attaches it, and calls bind. bind looks up each id
 * in a fixed order and calls the private constructor only after all of them are found. A returned
 * binding therefore never exposes a null view, and its final fields keep the same references for
 * its lifetime.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.widget.RockerView;

/** Binding for frag_gunball_ptz_rocker: the gun-ball PTZ rocker page, its channel name, zoom buttons and the row of cruise, tracking, presets and reset. */
public final class FragGunballPtzRockerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's RockerView, so the element with id iv_dh_player_ptz_rocker must be that
   * class or a subclass, or the cast in bind throws.
   */
  @NonNull
  public final RockerView ivDhPlayerPtzRocker;

  @NonNull
  public final TextView zoomPlus;

  @NonNull
  public final TextView zoomSubtract;

  /**
   * flowButtons and the four text views after it are each looked up on their own, so every one of
   * them must be present by id, wherever it sits in the hierarchy.
   */
  @NonNull
  public final LinearLayout flowButtons;

  @NonNull
  public final TextView btnAutoCruise;

  @NonNull
  public final TextView btnMotionTrack;

  @NonNull
  public final TextView btnPresetPosition;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView tvChannelName;

  /**
   * Only bind calls this, passing ten references already checked for null, so no field needs a
   * null check later.
   */
  private FragGunballPtzRockerBinding(@NonNull ConstraintLayout rootView, @NonNull RockerView ivDhPlayerPtzRocker, @NonNull TextView zoomPlus, @NonNull TextView zoomSubtract, @NonNull LinearLayout flowButtons, @NonNull TextView btnAutoCruise, @NonNull TextView btnMotionTrack, @NonNull TextView btnPresetPosition, @NonNull TextView btnReset, @NonNull TextView tvChannelName) {
    this.rootView = rootView;
    this.ivDhPlayerPtzRocker = ivDhPlayerPtzRocker;
    this.zoomPlus = zoomPlus;
    this.zoomSubtract = zoomSubtract;
    this.flowButtons = flowButtons;
    this.btnAutoCruise = btnAutoCruise;
    this.btnMotionTrack = btnMotionTrack;
    this.btnPresetPosition = btnPresetPosition;
    this.btnReset = btnReset;
    this.tvChannelName = tvChannelName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragGunballPtzRockerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragGunballPtzRockerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; the inflater does not attach, and the flag
    // below decides whether addView is called.
    View root = inflater.inflate(R.layout.frag_gunball_ptz_rocker, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragGunballPtzRockerBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so that after a break it identifies the view that was
    // not found.
    int id;
    // The order runs from the rocker through the zoom views, the LinearLayout and the four text
    // views to tv_channel_name last. If the channel name and btn_reset are both missing, btn_reset
    // is the one reported, because it comes first.
    missingId: {
      id = R.id.iv_dh_player_ptz_rocker;
      // The explicit cast matches the declared type. An element with this id of another class
      // throws ClassCastException rather than taking the missing-view path.
      RockerView ivDhPlayerPtzRocker = (RockerView) ViewBindings.findChildViewById(rootView, id);
      if (ivDhPlayerPtzRocker == null) {
        break missingId;
      }

      id = R.id.zoom_plus;
      TextView zoomPlus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (zoomPlus == null) {
        break missingId;
      }

      id = R.id.zoom_subtract;
      TextView zoomSubtract = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (zoomSubtract == null) {
        break missingId;
      }

      id = R.id.flow_buttons;
      LinearLayout flowButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (flowButtons == null) {
        break missingId;
      }

      id = R.id.btn_auto_cruise;
      TextView btnAutoCruise = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAutoCruise == null) {
        break missingId;
      }

      id = R.id.btn_motion_track;
      TextView btnMotionTrack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnMotionTrack == null) {
        break missingId;
      }

      id = R.id.btn_preset_position;
      TextView btnPresetPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPresetPosition == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      TextView btnReset = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.tv_channel_name;
      TextView tvChannelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChannelName == null) {
        break missingId;
      }

      // All ten lookups have succeeded by here. The root must be a ConstraintLayout, or this cast
      // throws.
      return new FragGunballPtzRockerBinding((ConstraintLayout) rootView, ivDhPlayerPtzRocker, zoomPlus, zoomSubtract, flowButtons, btnAutoCruise, btnMotionTrack, btnPresetPosition, btnReset, tvChannelName);
    }
    // The id left by the failing lookup is resolved to its "package:id/entry" name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

