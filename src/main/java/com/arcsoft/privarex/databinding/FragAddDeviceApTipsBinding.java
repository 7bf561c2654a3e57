/*
 * Binds frag_add_device_ap_tips, giving typed fields for its device type icon, three status and
 * description text views, a tip text view and a next button. bind is the single path that builds
 * instances. Both inflate overloads reach it, and it checks the six children in declaration order
 * before casting the root to LinearLayout. A missing child stops the scan, so only the first
 * absent id is ever reported.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_ap_tips. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceApTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceTypeIcon;

  @NonNull
  public final TextView tvApConnectStatus;

  @NonNull
  public final TextView tvApDesc;

  @NonNull
  public final TextView tvLocationPermission;

  /**
   * A TextView despite the btn prefix. The layout must hold a TextView or a subclass under
   * btn_tip, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView btnTip;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceApTipsBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceTypeIcon, @NonNull TextView tvApConnectStatus, @NonNull TextView tvApDesc, @NonNull TextView tvLocationPermission, @NonNull TextView btnTip, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.deviceTypeIcon = deviceTypeIcon;
    this.tvApConnectStatus = tvApConnectStatus;
    this.tvApDesc = tvApDesc;
    this.tvLocationPermission = tvLocationPermission;
    this.btnTip = btnTip;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceApTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceApTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added manually when attachToParent is true; that branch needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.frag_add_device_ap_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceApTipsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If both device_type_icon and btn_next are
      // absent, the message names device_type_icon, because the scan stops there.
      id = R.id.device_type_icon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.tv_ap_connect_status;
      TextView tvApConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvApConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_ap_desc;
      TextView tvApDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvApDesc == null) {
        break missingId;
      }

      id = R.id.tv_location_permission;
      TextView tvLocationPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationPermission == null) {
        break missingId;
      }

      id = R.id.btn_tip;
      TextView btnTip = ViewBindings.findChildViewById(rootView, id);
      if (btnTip == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Argument order must match the private constructor, which has four TextView parameters in a
      // row. Swapping two would compile but wire fields to the wrong views.
      return new FragAddDeviceApTipsBinding((LinearLayout) rootView, deviceTypeIcon, tvApConnectStatus, tvApDesc, tvLocationPermission, btnTip, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
