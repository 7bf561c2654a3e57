/*
 * Binds the top bar of a device list item from layout_device_list_item_top_bar_ap under a
 * LinearLayout root: four ImageViews, one plain View and a TextView. bind checks the six children
 * in field order. It either returns a binding holding all of them or throws with the resource name
 * of the first one missing. Both inflate overloads create the tree and end in bind.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for layout_device_list_item_top_bar_ap: the views of that layout that the code reaches.
 * Only bind creates instances, after checking that each view is there.
 */
public final class LayoutDeviceListItemTopBarApBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBtnMore;

  @NonNull
  public final ImageView ivBtnShare;

  @NonNull
  public final ImageView ivDeviceIcon;

  /**
   * This field is declared as a plain View, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View ivRedPointMore;

  @NonNull
  public final ImageView ivServiceIcon;

  @NonNull
  public final TextView tvDeviceName;

  private LayoutDeviceListItemTopBarApBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBtnMore, @NonNull ImageView ivBtnShare, @NonNull ImageView ivDeviceIcon,
      @NonNull View ivRedPointMore, @NonNull ImageView ivServiceIcon, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.ivBtnMore = ivBtnMore;
    this.ivBtnShare = ivBtnShare;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivRedPointMore = ivRedPointMore;
    this.ivServiceIcon = ivServiceIcon;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceListItemTopBarApBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceListItemTopBarApBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root; the root joins parent only through the addView
    // below. That call throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_device_list_item_top_bar_ap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceListItemTopBarApBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so the throw after the block reports the lookup that broke
    // out. For example, a missing iv_service_icon after the first four views are found puts its
    // name in the message.
    missingId: {
      id = R.id.iv_btn_more;
      ImageView ivBtnMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBtnMore == null) {
        break missingId;
      }

      id = R.id.iv_btn_share;
      ImageView ivBtnShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShare == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_red_point_more;
      // No cast is applied here because the field type is View, so a view of any type with this id
      // is accepted.
      View ivRedPointMore = ViewBindings.findChildViewById(rootView, id);
      if (ivRedPointMore == null) {
        break missingId;
      }

      id = R.id.iv_service_icon;
      ImageView ivServiceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivServiceIcon == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new LayoutDeviceListItemTopBarApBinding((LinearLayout) rootView, ivBtnMore, ivBtnShare,
          ivDeviceIcon, ivRedPointMore, ivServiceIcon, tvDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
