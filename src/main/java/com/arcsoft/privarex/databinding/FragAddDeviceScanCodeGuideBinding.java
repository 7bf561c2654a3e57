/*
 * Gives callers typed, non-null references to the scan-code guide's device icon and next button,
 * so they need no findViewById of their own. Both inflate overloads inflate the layout and then
 * hand the root to bind. bind, or a caller holding a root it inflated itself, reaches the private
 * constructor only after every lookup has succeeded. Fields are final, so a binding keeps the same
 * views for its whole life.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_scan_code_guide. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceScanCodeGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceTypeIcon;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceScanCodeGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceTypeIcon, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.deviceTypeIcon = deviceTypeIcon;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceScanCodeGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceScanCodeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done below rather than by the inflater, which is why false is passed here.
    View root = inflater.inflate(R.layout.frag_add_device_scan_code_guide, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceScanCodeGuideBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Each lookup leaves this block on the first null and skips the constructor. For example, a
    // layout without btn_next exits with id equal to R.id.btn_next, and that id is what the
    // exception names.
    missingId: {
      id = R.id.device_type_icon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragAddDeviceScanCodeGuideBinding((LinearLayout) rootView, deviceTypeIcon, btnNext);
    }
    // getResourceName turns the numeric id into a readable "package:id/name" string for the
    // message, such as one ending in "id/btn_next".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
