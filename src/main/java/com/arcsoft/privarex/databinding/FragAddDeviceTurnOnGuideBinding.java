/*
 * Binds the turn-on guide layout. The root and eleven named views are checked in bind and then
 * stored as final fields. Callers either inflate, which inflates the layout and then calls bind,
 * or call bind on an already inflated root. Either way, a returned binding has every field set,
 * and a layout missing any listed id throws NullPointerException instead.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_turn_on_guide. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceTurnOnGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceTypeIcon;

  /**
   * deviceTypeNormal and deviceTypeLowPower are both required: bind fails unless the layout
   * contains both, whichever of them a screen goes on to use.
   */
  @NonNull
  public final LinearLayout deviceTypeNormal;

  @NonNull
  public final LinearLayout deviceTypeLowPower;

  /**
   * The three low-power description views are each looked up and required on their own, so
   * removing one of them from the layout breaks bind.
   */
  @NonNull
  public final TextView turnOnLowPowerDesc1;

  @NonNull
  public final TextView turnOnLowPowerDesc2;

  @NonNull
  public final TextView turnOnLowPowerDesc3;

  @NonNull
  public final TextView turnOnTitle3;

  @NonNull
  public final TextView turnOnNoVoiceTip;

  @NonNull
  public final LinearLayout checkBoxFrame;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceTurnOnGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceTypeIcon, @NonNull LinearLayout deviceTypeNormal, @NonNull LinearLayout deviceTypeLowPower, @NonNull TextView turnOnLowPowerDesc1, @NonNull TextView turnOnLowPowerDesc2, @NonNull TextView turnOnLowPowerDesc3, @NonNull TextView turnOnTitle3, @NonNull TextView turnOnNoVoiceTip, @NonNull LinearLayout checkBoxFrame, @NonNull CheckBox checkBox, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.deviceTypeIcon = deviceTypeIcon;
    this.deviceTypeNormal = deviceTypeNormal;
    this.deviceTypeLowPower = deviceTypeLowPower;
    this.turnOnLowPowerDesc1 = turnOnLowPowerDesc1;
    this.turnOnLowPowerDesc2 = turnOnLowPowerDesc2;
    this.turnOnLowPowerDesc3 = turnOnLowPowerDesc3;
    this.turnOnTitle3 = turnOnTitle3;
    this.turnOnNoVoiceTip = turnOnNoVoiceTip;
    this.checkBoxFrame = checkBoxFrame;
    this.checkBox = checkBox;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceTurnOnGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceTurnOnGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root; the inflater is told not to
    // attach, and attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.frag_add_device_turn_on_guide, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceTurnOnGuideBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The block is left with break on the first null result, so later lookups do not run. For
    // example, if turn_on_title3 is absent, id is R.id.turn_on_title3 at the exit, and the views
    // after it are never searched.
    missingId: {
      id = R.id.device_type_icon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      // Each typed local applies an implicit cast to the generic lookup result. An element with
      // the right id but the wrong class throws ClassCastException here instead of reaching the
      // missing-view message.
      id = R.id.device_type_normal;
      LinearLayout deviceTypeNormal = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeNormal == null) {
        break missingId;
      }

      id = R.id.device_type_low_power;
      LinearLayout deviceTypeLowPower = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeLowPower == null) {
        break missingId;
      }

      id = R.id.turn_on_low_power_desc1;
      TextView turnOnLowPowerDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (turnOnLowPowerDesc1 == null) {
        break missingId;
      }

      id = R.id.turn_on_low_power_desc2;
      TextView turnOnLowPowerDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (turnOnLowPowerDesc2 == null) {
        break missingId;
      }

      id = R.id.turn_on_low_power_desc3;
      TextView turnOnLowPowerDesc3 = ViewBindings.findChildViewById(rootView, id);
      if (turnOnLowPowerDesc3 == null) {
        break missingId;
      }

      id = R.id.turn_on_title3;
      TextView turnOnTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (turnOnTitle3 == null) {
        break missingId;
      }

      id = R.id.turn_on_no_voice_tip;
      TextView turnOnNoVoiceTip = ViewBindings.findChildViewById(rootView, id);
      if (turnOnNoVoiceTip == null) {
        break missingId;
      }

      id = R.id.check_box_frame;
      LinearLayout checkBoxFrame = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFrame == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws if the layout's top element is any other type.
      return new FragAddDeviceTurnOnGuideBinding((LinearLayout) rootView, deviceTypeIcon, deviceTypeNormal, deviceTypeLowPower, turnOnLowPowerDesc1, turnOnLowPowerDesc2, turnOnLowPowerDesc3, turnOnTitle3, turnOnNoVoiceTip, checkBoxFrame, checkBox, btnNext);
    }
    // The id of the failed lookup is resolved to its resource name for the message, in the
    // "package:id/entry" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
