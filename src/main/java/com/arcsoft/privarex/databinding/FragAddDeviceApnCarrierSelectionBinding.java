/*
 * Binds frag_add_device_apn_carrier_selection, whose only looked-up child is the carrier list
 * RecyclerView under a LinearLayout root. inflate builds the tree and calls bind. bind finds
 * rv_carrier_list, throws a NullPointerException naming it if it is absent, and otherwise returns
 * the binding.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_apn_carrier_selection. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceApnCarrierSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found anywhere beneath the root by id, not only as a direct child.
   */
  @NonNull
  public final RecyclerView rvCarrierList;

  private FragAddDeviceApnCarrierSelectionBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvCarrierList) {
    this.rootView = rootView;
    this.rvCarrierList = rvCarrierList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceApnCarrierSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceApnCarrierSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the view is added by addView below. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.frag_add_device_apn_carrier_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceApnCarrierSelectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.rv_carrier_list;
      RecyclerView rvCarrierList = ViewBindings.findChildViewById(rootView, id);
      if (rvCarrierList == null) {
        break missingId;
      }

      // The root cast follows the lookup, so a root that is not a LinearLayout fails with
      // ClassCastException after rv_carrier_list was found.
      return new FragAddDeviceApnCarrierSelectionBinding((LinearLayout) rootView, rvCarrierList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
