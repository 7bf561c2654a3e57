/*
 * Exposes the wait-beep guide layout's root and seven child views as typed, final fields. The
 * inflate overloads inflate the layout, optionally add it to a parent, and then call bind. bind
 * checks each id in turn, and only a complete set reaches the private constructor, so a returned
 * binding never has a null view.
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
 * Binding for frag_add_device_wait_beep_guide. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceWaitBeepGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceTypeIcon;

  /**
   * waitBeepTitle and howToReset are both TextViews that bind requires; a layout with either one
   * absent fails at bind.
   */
  @NonNull
  public final TextView waitBeepTitle;

  @NonNull
  public final TextView howToReset;

  @NonNull
  public final LinearLayout checkBoxFrame;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView apnSetting;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceWaitBeepGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceTypeIcon, @NonNull TextView waitBeepTitle, @NonNull TextView howToReset, @NonNull LinearLayout checkBoxFrame, @NonNull CheckBox checkBox, @NonNull TextView apnSetting, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.deviceTypeIcon = deviceTypeIcon;
    this.waitBeepTitle = waitBeepTitle;
    this.howToReset = howToReset;
    this.checkBoxFrame = checkBoxFrame;
    this.checkBox = checkBox;
    this.apnSetting = apnSetting;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceWaitBeepGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceWaitBeepGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching is left to the flag so the same
    // call works for both attached and detached roots.
    View root = inflater.inflate(R.layout.frag_add_device_wait_beep_guide, parent, false);
    // The parent must be non-null when this flag is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceWaitBeepGuideBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Lookups stop at the first view not found. id is set before every lookup, so after a break it
    // names the failing view. For example, a layout missing apn_setting reports apn_setting, and
    // btn_next is never searched.
    missingId: {
      id = R.id.device_type_icon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.wait_beep_title;
      TextView waitBeepTitle = ViewBindings.findChildViewById(rootView, id);
      if (waitBeepTitle == null) {
        break missingId;
      }

      id = R.id.how_to_reset;
      TextView howToReset = ViewBindings.findChildViewById(rootView, id);
      if (howToReset == null) {
        break missingId;
      }

      id = R.id.check_box_frame;
      LinearLayout checkBoxFrame = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFrame == null) {
        break missingId;
      }

      // The assignment casts the generic result to CheckBox, so an element of another class with
      // this id throws ClassCastException instead of breaking out.
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.apn_setting;
      TextView apnSetting = ViewBindings.findChildViewById(rootView, id);
      if (apnSetting == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // All seven views have been found by this point; the root must be a LinearLayout or the cast
      // throws.
      return new FragAddDeviceWaitBeepGuideBinding((LinearLayout) rootView, deviceTypeIcon, waitBeepTitle, howToReset, checkBoxFrame, checkBox, apnSetting, btnNext);
    }
    // getResourceName converts the failing id into a "package:id/entry" name, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
