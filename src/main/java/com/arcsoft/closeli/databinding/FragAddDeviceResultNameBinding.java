/*
 * Gives typed access to the frag_add_device_result_name tree: a custom NameTagFlowLayout and an
 * EditText under a LinearLayout root. Every inflation path ends in bind, which finds both views in
 * that order and builds the instance only when both exist.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.NameTagFlowLayout;

/**
 * Binding for frag_add_device_result_name. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceResultNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared with the custom layout type, and the generic lookup in bind is assigned straight to
   * it. A view with this id of any other class therefore throws ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final NameTagFlowLayout deviceNameGroup;

  @NonNull
  public final EditText etInputDeviceName;

  private FragAddDeviceResultNameBinding(@NonNull LinearLayout rootView, @NonNull NameTagFlowLayout deviceNameGroup, @NonNull EditText etInputDeviceName) {
    this.rootView = rootView;
    this.deviceNameGroup = deviceNameGroup;
    this.etInputDeviceName = etInputDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceResultNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceResultNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens in addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.frag_add_device_result_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceResultNameBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // For example, if device_name_group is found but et_input_device_name is not, the break leaves
    // id at R.id.et_input_device_name and the message names that id.
    missingId: {
      id = R.id.device_name_group;
      NameTagFlowLayout deviceNameGroup = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameGroup == null) {
        break missingId;
      }

      id = R.id.et_input_device_name;
      EditText etInputDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (etInputDeviceName == null) {
        break missingId;
      }

      return new FragAddDeviceResultNameBinding((LinearLayout) rootView, deviceNameGroup, etInputDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
