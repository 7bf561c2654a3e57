/*
 * Binds item_add_device_capture_bluetooth_device: a LinearLayout root holding one TextView found
 * by id. bind throws a NullPointerException naming that id if it is absent.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Holds just the root and one TextView, both assigned once in the constructor.
 */
public final class ItemAddDeviceCaptureBluetoothDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTypeTitle;

  /**
   * Only bind calls this, after the TextView has been found.
   */
  private ItemAddDeviceCaptureBluetoothDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTypeTitle) {
    this.rootView = rootView;
    this.tvTypeTitle = tvTypeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddDeviceCaptureBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it after
   * inflating.
   */
  @NonNull
  public static ItemAddDeviceCaptureBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add_device_capture_bluetooth_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddDeviceCaptureBluetoothDeviceBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any break out of this block means tv_type_title was not found.
    missingId: {
      id = R.id.tv_type_title;
      // The type is inferred from the variable, so a view with this id that is not a TextView
      // throws ClassCastException here.
      TextView tvTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws.
      return new ItemAddDeviceCaptureBluetoothDeviceBinding((LinearLayout) rootView, tvTypeTitle);
    }
    // Turns the int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
