/*
 * Binds the common device-list item layout. inflate loads R.layout.layout_device_list_item_common,
 * and bind resolves its required children by id, then wraps them with the root in a final holder.
 * The root must be a ConstraintLayout and is also exposed as clDeviceListItemBody, so that field
 * and getRoot return the same object. Children are checked in a fixed order, and the first one
 * missing ends bind with a NullPointerException naming its id. Each lookup is cast to the declared
 * widget type, so a view of another class under one of these ids fails with ClassCastException.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.TextViewSupportRtl;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDeviceListItemCommonBinding implements ViewBinding {
  /**
   * Same object as clDeviceListItemBody; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cameraItemTvIsFromShare;

  @NonNull
  public final CardView cdDeviceItemBodyContainer;

  /**
   * Not looked up by id; bind assigns the root view to it.
   */
  @NonNull
  public final ConstraintLayout clDeviceListItemBody;

  @NonNull
  public final ImageView imgWifi;

  @NonNull
  public final ImageView ivSiren;

  @NonNull
  public final LinearLayoutCompat temperatureAndHumidity;

  @NonNull
  public final AppCompatTextView tvDeviceOnlineState;

  @NonNull
  public final TextViewSupportRtl tvHumidity;

  @NonNull
  public final TextViewSupportRtl tvTemperature;

  private LayoutDeviceListItemCommonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cameraItemTvIsFromShare, @NonNull CardView cdDeviceItemBodyContainer,
      @NonNull ConstraintLayout clDeviceListItemBody, @NonNull ImageView imgWifi,
      @NonNull ImageView ivSiren, @NonNull LinearLayoutCompat temperatureAndHumidity,
      @NonNull AppCompatTextView tvDeviceOnlineState, @NonNull TextViewSupportRtl tvHumidity,
      @NonNull TextViewSupportRtl tvTemperature) {
    this.rootView = rootView;
    this.cameraItemTvIsFromShare = cameraItemTvIsFromShare;
    this.cdDeviceItemBodyContainer = cdDeviceItemBodyContainer;
    this.clDeviceListItemBody = clDeviceListItemBody;
    this.imgWifi = imgWifi;
    this.ivSiren = ivSiren;
    this.temperatureAndHumidity = temperatureAndHumidity;
    this.tvDeviceOnlineState = tvDeviceOnlineState;
    this.tvHumidity = tvHumidity;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceListItemCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceListItemCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, so it gets parent-generated layout
    // params. It is added to parent only when attachToParent is true, and parent must then be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_device_list_item_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceListItemCommonBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Eight ids are looked up here. The root cast sits between the second and third lookups, so a
    // root of the wrong type throws ClassCastException only after the first two views have been
    // found.
    missingId: {
      id = R.id.camera_item_tv_is_from_share;
      TextView cameraItemTvIsFromShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cameraItemTvIsFromShare == null) {
        break missingId;
      }

      id = R.id.cd_device_item_body_container;
      CardView cdDeviceItemBodyContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cdDeviceItemBodyContainer == null) {
        break missingId;
      }

      ConstraintLayout clDeviceListItemBody = (ConstraintLayout) rootView;

      id = R.id.imgWifi;
      ImageView imgWifi = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgWifi == null) {
        break missingId;
      }

      id = R.id.iv_siren;
      ImageView ivSiren = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSiren == null) {
        break missingId;
      }

      id = R.id.temperature_and_humidity;
      // The cast requires the LinearLayoutCompat class itself or a subclass; a view of another
      // layout class with this id throws ClassCastException instead of the missing-view error.
      LinearLayoutCompat temperatureAndHumidity = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (temperatureAndHumidity == null) {
        break missingId;
      }

      id = R.id.tv_device_online_state;
      AppCompatTextView tvDeviceOnlineState = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceOnlineState == null) {
        break missingId;
      }

      id = R.id.tv_humidity;
      // Both this and tv_temperature must be TextViewSupportRtl views, not plain TextViews, or the
      // cast fails.
      TextViewSupportRtl tvHumidity = (TextViewSupportRtl) ViewBindings.findChildViewById(rootView, id);
      if (tvHumidity == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextViewSupportRtl tvTemperature = (TextViewSupportRtl) ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      return new LayoutDeviceListItemCommonBinding((ConstraintLayout) rootView,
          cameraItemTvIsFromShare, cdDeviceItemBodyContainer, clDeviceListItemBody, imgWifi, ivSiren,
          temperatureAndHumidity, tvDeviceOnlineState, tvHumidity, tvTemperature);
    }
    // Example: if iv_siren is absent, the three lookups before it succeed, id stays R.id.iv_siren,
    // the later views are never searched, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
