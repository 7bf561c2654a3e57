/*
 * Gives typed access to the landscape talk controls. Both inflate overloads inflate
 * layout_video_talk_land and pass the root to bind, which looks up eight views by id in field
 * order. bind then either returns an instance holding them with the ConstraintLayout root or
 * throws naming the first missing id. The constructor is private, so bind is the only way to get
 * an instance.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for layout_video_talk_land, the landscape controls of the talk page: the views of that layout that the code reaches.
 */
public final class LayoutVideoTalkLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * iv_back, tv_device_name_land, tv_talking_time_land and tv_talking_land are the same ids the
   * one-click landscape binding looks up, so each layout carries its own views under those ids.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDeviceNameLand;

  @NonNull
  public final TextView tvTalkingTimeLand;

  @NonNull
  public final TextView tvTalkingLand;

  /**
   * The switch-camera, capture, record and hang-up controls here are all TextView fields, unlike
   * the ImageView buttons of the one-click landscape binding.
   */
  @NonNull
  public final TextView tvSwitchCameraLand;

  @NonNull
  public final TextView tvCaptureLand;

  @NonNull
  public final TextView tvRecordLand;

  @NonNull
  public final TextView tvHangUpLand;

  private LayoutVideoTalkLandBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvDeviceNameLand, @NonNull TextView tvTalkingTimeLand, @NonNull TextView tvTalkingLand, @NonNull TextView tvSwitchCameraLand, @NonNull TextView tvCaptureLand, @NonNull TextView tvRecordLand, @NonNull TextView tvHangUpLand) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDeviceNameLand = tvDeviceNameLand;
    this.tvTalkingTimeLand = tvTalkingTimeLand;
    this.tvTalkingLand = tvTalkingLand;
    this.tvSwitchCameraLand = tvSwitchCameraLand;
    this.tvCaptureLand = tvCaptureLand;
    this.tvRecordLand = tvRecordLand;
    this.tvHangUpLand = tvHangUpLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoTalkLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoTalkLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout params; when attachToParent is
    // true, the add below needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_video_talk_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoTalkLandBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block past the constructor. With tv_capture_land
    // and tv_hang_up_land both missing, tv_capture_land is the one reported because it is looked
    // up first.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_device_name_land;
      TextView tvDeviceNameLand = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameLand == null) {
        break missingId;
      }

      id = R.id.tv_talking_time_land;
      TextView tvTalkingTimeLand = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkingTimeLand == null) {
        break missingId;
      }

      id = R.id.tv_talking_land;
      TextView tvTalkingLand = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkingLand == null) {
        break missingId;
      }

      id = R.id.tv_switch_camera_land;
      TextView tvSwitchCameraLand = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchCameraLand == null) {
        break missingId;
      }

      id = R.id.tv_capture_land;
      TextView tvCaptureLand = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptureLand == null) {
        break missingId;
      }

      id = R.id.tv_record_land;
      TextView tvRecordLand = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordLand == null) {
        break missingId;
      }

      id = R.id.tv_hang_up_land;
      TextView tvHangUpLand = ViewBindings.findChildViewById(rootView, id);
      if (tvHangUpLand == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException even when
      // all eight views were found.
      return new LayoutVideoTalkLandBinding((ConstraintLayout) rootView, ivBack, tvDeviceNameLand, tvTalkingTimeLand, tvTalkingLand, tvSwitchCameraLand, tvCaptureLand, tvRecordLand, tvHangUpLand);
    }
    // Names the missing view by its package:type/entry resource name, since id still holds the id
    // of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
