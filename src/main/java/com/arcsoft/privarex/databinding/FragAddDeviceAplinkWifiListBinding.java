/*
 * Binds frag_add_device_aplink_wifi_list, exposing four text views, a SwipeRefreshLayout and a
 * RecyclerView over a LinearLayout root. inflate creates the tree and calls bind. bind fetches the
 * six children by id in a fixed order and aborts on the first absent one with a
 * NullPointerException naming it. Otherwise it casts the root and builds the instance.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_aplink_wifi_list. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceAplinkWifiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wifiSupportTip;

  @NonNull
  public final TextView wifiRequire;

  @NonNull
  public final TextView pullDown;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Found by its own id, m_recycler_view, so bind does not require it to sit inside
   * swipeRefreshLayout; any view beneath the root with that id is taken.
   */
  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final TextView btnTip;

  private FragAddDeviceAplinkWifiListBinding(@NonNull LinearLayout rootView, @NonNull TextView wifiSupportTip, @NonNull TextView wifiRequire, @NonNull TextView pullDown, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView mRecyclerView, @NonNull TextView btnTip) {
    this.rootView = rootView;
    this.wifiSupportTip = wifiSupportTip;
    this.wifiRequire = wifiRequire;
    this.pullDown = pullDown;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.mRecyclerView = mRecyclerView;
    this.btnTip = btnTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceAplinkWifiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceAplinkWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false regardless of the argument. The manual addView below does
    // the attaching and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.frag_add_device_aplink_wifi_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceAplinkWifiListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.wifi_support_tip;
      TextView wifiSupportTip = ViewBindings.findChildViewById(rootView, id);
      if (wifiSupportTip == null) {
        break missingId;
      }

      id = R.id.wifi_require;
      TextView wifiRequire = ViewBindings.findChildViewById(rootView, id);
      if (wifiRequire == null) {
        break missingId;
      }

      id = R.id.pull_down;
      TextView pullDown = ViewBindings.findChildViewById(rootView, id);
      if (pullDown == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // The inferred type comes from the variable, so a view of another class under
      // swipe_refresh_layout throws ClassCastException here instead of the missing-view error.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.m_recycler_view;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.btn_tip;
      TextView btnTip = ViewBindings.findChildViewById(rootView, id);
      if (btnTip == null) {
        break missingId;
      }

      // Built only when all six lookups returned non-null, which is what lets every field carry
      // @NonNull.
      return new FragAddDeviceAplinkWifiListBinding((LinearLayout) rootView, wifiSupportTip, wifiRequire, pullDown, swipeRefreshLayout, mRecyclerView, btnTip);
    }
    // For example, a layout without pull_down reaches here with id equal to R.id.pull_down, and
    // the message ends in id/pull_down.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
