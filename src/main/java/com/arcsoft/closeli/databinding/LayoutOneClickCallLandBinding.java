/*
 * Gives typed access to the landscape one-click call controls. Both inflate overloads inflate
 * layout_one_click_call_land and hand its root to bind, which looks up nine views by id and either
 * returns an instance holding them with the root or throws naming the first id not found. The
 * constructor is private, so every instance comes from bind with all nine fields set.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for layout_one_click_call_land, the landscape controls of the one-click call page: the views of that layout that
 * the code reaches.
 */
public final class LayoutOneClickCallLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDeviceNameLand;

  @NonNull
  public final TextView tvTalkingTimeLand;

  /**
   * Held as a Chronometer rather than a plain TextView, so its start and stop timing calls are
   * reachable through this field.
   */
  @NonNull
  public final Chronometer tvRecordTimeLand;

  @NonNull
  public final LinearLayout llMultiChannelContainer;

  @NonNull
  public final ImageView btTalkingLand;

  @NonNull
  public final TextView tvTalkingLand;

  @NonNull
  public final ImageView btRecordLand;

  @NonNull
  public final ImageView btHangUpLand;

  private LayoutOneClickCallLandBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvDeviceNameLand, @NonNull TextView tvTalkingTimeLand, @NonNull Chronometer tvRecordTimeLand, @NonNull LinearLayout llMultiChannelContainer, @NonNull ImageView btTalkingLand, @NonNull TextView tvTalkingLand, @NonNull ImageView btRecordLand, @NonNull ImageView btHangUpLand) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDeviceNameLand = tvDeviceNameLand;
    this.tvTalkingTimeLand = tvTalkingTimeLand;
    this.tvRecordTimeLand = tvRecordTimeLand;
    this.llMultiChannelContainer = llMultiChannelContainer;
    this.btTalkingLand = btTalkingLand;
    this.tvTalkingLand = tvTalkingLand;
    this.btRecordLand = btRecordLand;
    this.btHangUpLand = btHangUpLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOneClickCallLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_ attributes are not
    // applied and the caller must place the root in a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOneClickCallLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so parent only lends layout params and the add
    // happens below; with attachToParent true, a null parent makes the addView call throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_one_click_call_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOneClickCallLandBinding bind(@NonNull View rootView) {
    // Keeps the id last tried, so after a break it still names the missing view.
    int id;
    // A null lookup breaks out of this labeled block past the constructor call. Lookups run in
    // field order, so if iv_back and bt_hang_up_land were both absent, iv_back would be reported.
    missingId: {
      id = R.id.iv_back;
      // The lookup returns whatever type this variable asks for, so a view under this id that is
      // not an ImageView throws ClassCastException here.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_device_name_land;
      TextView tvDeviceNameLand = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameLand == null) {
        break missingId;
      }

      id = R.id.tv_talking_time_land;
      TextView tvTalkingTimeLand = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkingTimeLand == null) {
        break missingId;
      }

      id = R.id.tv_record_time_land;
      Chronometer tvRecordTimeLand = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTimeLand == null) {
        break missingId;
      }

      id = R.id.ll_multi_channel_container;
      LinearLayout llMultiChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMultiChannelContainer == null) {
        break missingId;
      }

      id = R.id.bt_talking_land;
      ImageView btTalkingLand = ViewBindings.findChildViewById(rootView, id);
      if (btTalkingLand == null) {
        break missingId;
      }

      id = R.id.tv_talking_land;
      TextView tvTalkingLand = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkingLand == null) {
        break missingId;
      }

      id = R.id.bt_record_land;
      ImageView btRecordLand = ViewBindings.findChildViewById(rootView, id);
      if (btRecordLand == null) {
        break missingId;
      }

      id = R.id.bt_hang_up_land;
      ImageView btHangUpLand = ViewBindings.findChildViewById(rootView, id);
      if (btHangUpLand == null) {
        break missingId;
      }

      // Casting the root means a root that is not a ConstraintLayout throws ClassCastException
      // even when all nine children were found.
      return new LayoutOneClickCallLandBinding((ConstraintLayout) rootView, ivBack, tvDeviceNameLand, tvTalkingTimeLand, tvRecordTimeLand, llMultiChannelContainer, btTalkingLand, tvTalkingLand, btRecordLand, btHangUpLand);
    }
    // Turns the numeric id into its full resource name, package:type/entry, so the message names
    // the absent view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
