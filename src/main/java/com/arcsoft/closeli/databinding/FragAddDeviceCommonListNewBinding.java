/*
 * Gives typed access to the frag_add_device_common_list_new tree: a RelativeLayout area, texts, an
 * image, two buttons, a LinearLayout row with its own text and button, and two RecyclerViews, all
 * under a LinearLayout root. The two inflate overloads funnel into bind, which can also be called
 * on a root inflated elsewhere. bind resolves all ten views in one pass and calls the private
 * constructor only after the last lookup succeeds, so no instance exists with a field unset.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for frag_add_device_common_list_new. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceCommonListNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlBleOperateArea;

  @NonNull
  public final TextView tvBluetoothOperateTip;

  @NonNull
  public final ImageView ivConnectionImage;

  @NonNull
  public final TextView tvBluetoothOperateHelp;

  @NonNull
  public final Button btnEnableBluetooth;

  @NonNull
  public final LinearLayout llBluetoothScanOnlyOne;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public final Button btnAddDevice;

  @NonNull
  public final RecyclerView recyclerViewBlueScanList;

  @NonNull
  public final RecyclerView recyclerViewOtherConnections;

  /**
   * Only bind calls this, after every lookup has succeeded. The fields are final, so the stored
   * references are fixed for the life of the binding.
   */
  private FragAddDeviceCommonListNewBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlBleOperateArea, @NonNull TextView tvBluetoothOperateTip, @NonNull ImageView ivConnectionImage, @NonNull TextView tvBluetoothOperateHelp, @NonNull Button btnEnableBluetooth, @NonNull LinearLayout llBluetoothScanOnlyOne, @NonNull TextView tvDeviceId, @NonNull Button btnAddDevice, @NonNull RecyclerView recyclerViewBlueScanList, @NonNull RecyclerView recyclerViewOtherConnections) {
    this.rootView = rootView;
    this.rlBleOperateArea = rlBleOperateArea;
    this.tvBluetoothOperateTip = tvBluetoothOperateTip;
    this.ivConnectionImage = ivConnectionImage;
    this.tvBluetoothOperateHelp = tvBluetoothOperateHelp;
    this.btnEnableBluetooth = btnEnableBluetooth;
    this.llBluetoothScanOnlyOne = llBluetoothScanOnlyOne;
    this.tvDeviceId = tvDeviceId;
    this.btnAddDevice = btnAddDevice;
    this.recyclerViewBlueScanList = recyclerViewBlueScanList;
    this.recyclerViewOtherConnections = recyclerViewOtherConnections;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceCommonListNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout attributes get no container to produce layout
    // params. Use the three-argument overload when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceCommonListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added by hand below, after
    // inflation and before bind, and a true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.frag_add_device_common_list_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceCommonListNewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Lookups run in declaration order, and the first null breaks out with id still set to that
    // view's id. For example, if rl_ble_operate_area exists but tv_bluetooth_operate_tip does not,
    // the message names tv_bluetooth_operate_tip and none of the later eight ids are checked.
    missingId: {
      id = R.id.rl_ble_operate_area;
      // findChildViewById is generic, so the declared type here also acts as a cast. A view with
      // this id that is not a RelativeLayout throws ClassCastException instead of the missing-view
      // error; the same holds for each typed lookup below.
      RelativeLayout rlBleOperateArea = ViewBindings.findChildViewById(rootView, id);
      if (rlBleOperateArea == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth_operate_tip;
      TextView tvBluetoothOperateTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothOperateTip == null) {
        break missingId;
      }

      id = R.id.iv_connection_image;
      ImageView ivConnectionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionImage == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth_operate_help;
      TextView tvBluetoothOperateHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothOperateHelp == null) {
        break missingId;
      }

      id = R.id.btn_enable_bluetooth;
      Button btnEnableBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableBluetooth == null) {
        break missingId;
      }

      id = R.id.ll_bluetooth_scan_only_one;
      LinearLayout llBluetoothScanOnlyOne = ViewBindings.findChildViewById(rootView, id);
      if (llBluetoothScanOnlyOne == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.btn_add_device;
      Button btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.recycler_view_blue_scan_list;
      RecyclerView recyclerViewBlueScanList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBlueScanList == null) {
        break missingId;
      }

      id = R.id.recycler_view_other_connections;
      RecyclerView recyclerViewOtherConnections = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewOtherConnections == null) {
        break missingId;
      }

      // The root cast runs only after all ten lookups succeed, and a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragAddDeviceCommonListNewBinding((LinearLayout) rootView, rlBleOperateArea, tvBluetoothOperateTip, ivConnectionImage, tvBluetoothOperateHelp, btnEnableBluetooth, llBluetoothScanOnlyOne, tvDeviceId, btnAddDevice, recyclerViewBlueScanList, recyclerViewOtherConnections);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id matches no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
