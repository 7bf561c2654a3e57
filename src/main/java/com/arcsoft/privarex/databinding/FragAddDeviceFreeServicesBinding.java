/*
 * Inflates frag_add_device_free_services and exposes six views under its LinearLayout root: two
 * ImageViews, three TextViews and an androidx RecyclerView. Both inflate overloads funnel into
 * bind, which looks the ids up in field order and calls the private constructor only when each one
 * is found. The binding holds references and configures none of the views.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_free_services. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceFreeServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFreeServiceTitle;

  @NonNull
  public final TextView tvFreeServiceTitle;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final TextView deviceName;

  /**
   * Only the view reference is kept; this class sets neither an adapter nor a layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView notReceive;

  private FragAddDeviceFreeServicesBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFreeServiceTitle, @NonNull TextView tvFreeServiceTitle, @NonNull ImageView giftIcon, @NonNull TextView deviceName, @NonNull RecyclerView recycler, @NonNull TextView notReceive) {
    this.rootView = rootView;
    this.ivFreeServiceTitle = ivFreeServiceTitle;
    this.tvFreeServiceTitle = tvFreeServiceTitle;
    this.giftIcon = giftIcon;
    this.deviceName = deviceName;
    this.recycler = recycler;
    this.notReceive = notReceive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceFreeServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceFreeServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still handing over the parent lets the inflater build layout params from
    // it and return the layout root instead of the parent.
    View root = inflater.inflate(R.layout.frag_add_device_free_services, parent, false);
    if (attachToParent) {
      // Attaching after inflation means a true flag with a null parent throws NullPointerException
      // at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceFreeServicesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: if gift_icon is missing, both title views are found first, id becomes
      // R.id.gift_icon, and the break skips device_name, recycler and not_receive.
      id = R.id.iv_free_service_title;
      ImageView ivFreeServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeServiceTitle == null) {
        break missingId;
      }

      id = R.id.tv_free_service_title;
      TextView tvFreeServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeServiceTitle == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.recycler;
      // The lookup is generic, so a non-RecyclerView under the recycler id fails here with
      // ClassCastException rather than returning null.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.not_receive;
      TextView notReceive = ViewBindings.findChildViewById(rootView, id);
      if (notReceive == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null, which is why every field can be
      // declared NonNull.
      return new FragAddDeviceFreeServicesBinding((LinearLayout) rootView, ivFreeServiceTitle, tvFreeServiceTitle, giftIcon, deviceName, recycler, notReceive);
    }
    // id still holds the lookup that failed, so the message names exactly one view, the first
    // missing one in field order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
