/*
 * Binds the camera more-settings layout. inflate loads R.layout.layout_camera_more_settings, and
 * bind resolves six required children by id, then wraps them with the root in a final holder. The
 * root must be a ConstraintLayout and doubles as cameraSettingItems, so getRoot and that field
 * return the same object. bind checks children in a fixed order and throws a NullPointerException
 * naming the first id it cannot find.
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

import com.arcsoft.closeli.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutCameraMoreSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view itself here.
   */
  @NonNull
  public final ConstraintLayout cameraSettingItems;

  /**
   * A different view from the root: it is resolved by id among the root's children and must itself
   * be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout clMoreSettings;

  @NonNull
  public final TextView deviceApLink;

  @NonNull
  public final TextView deviceNotify;

  @NonNull
  public final TextView deviceSetting;

  @NonNull
  public final TextView deviceShare;

  @NonNull
  public final TextView deviceSwitch;

  @NonNull
  public final ImageView redPointSetting;

  private LayoutCameraMoreSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraSettingItems, @NonNull ConstraintLayout clMoreSettings,
      @NonNull TextView deviceApLink, @NonNull TextView deviceNotify,
      @NonNull TextView deviceSetting, @NonNull TextView deviceShare,
      @NonNull TextView deviceSwitch, @NonNull ImageView redPointSetting) {
    this.rootView = rootView;
    this.cameraSettingItems = cameraSettingItems;
    this.clMoreSettings = clMoreSettings;
    this.deviceApLink = deviceApLink;
    this.deviceNotify = deviceNotify;
    this.deviceSetting = deviceSetting;
    this.deviceShare = deviceShare;
    this.deviceSwitch = deviceSwitch;
    this.redPointSetting = redPointSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraMoreSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraMoreSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params from parent while the
    // returned view stays the layout root. With attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_camera_more_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraMoreSettingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The root cast runs first, before any id is set. A root of the wrong type therefore throws
    // ClassCastException instead of the missing-view error.
    missingId: {
      ConstraintLayout cameraSettingItems = (ConstraintLayout) rootView;

      id = R.id.cl_more_settings;
      ConstraintLayout clMoreSettings = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMoreSettings == null) {
        break missingId;
      }

      id = R.id.device_ap_link;
      TextView deviceApLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceApLink == null) {
        break missingId;
      }

      id = R.id.device_notify;
      TextView deviceNotify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceNotify == null) {
        break missingId;
      }

      id = R.id.device_setting;
      TextView deviceSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceSetting == null) {
        break missingId;
      }

      id = R.id.device_share;
      TextView deviceShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceShare == null) {
        break missingId;
      }

      id = R.id.device_switch;
      TextView deviceSwitch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceSwitch == null) {
        break missingId;
      }

      id = R.id.redPointSetting;
      ImageView redPointSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (redPointSetting == null) {
        break missingId;
      }

      return new LayoutCameraMoreSettingsBinding((ConstraintLayout) rootView, cameraSettingItems,
          clMoreSettings, deviceApLink, deviceNotify, deviceSetting, deviceShare, deviceSwitch,
          redPointSetting);
    }
    // id holds the last lookup tried. For example, if device_share is absent, device_switch and
    // redPointSetting are never looked up and the message names device_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
