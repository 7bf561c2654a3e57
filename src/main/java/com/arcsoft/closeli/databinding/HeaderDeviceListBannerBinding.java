/*
 * Holds the views of header_device_list_banner as final fields. inflate builds the layout and
 * passes its root to bind, which finds six children by id in order. bind stops with a
 * NullPointerException naming the first one that is absent. The root itself is cast to FrameLayout
 * and stored twice, as rootView and as clMainContainer.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.flybanner.FlyBanner;

/**
 * Binding for header_device_list_banner, the ad banner at the top of the device list with its
 * close button and the close confirmation. The root is also clMainContainer.
 */
public final class HeaderDeviceListBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, assigned in the constructor. It is not looked up by id, so it can
   * never be the missing view.
   */
  @NonNull
  public final FrameLayout clMainContainer;

  @NonNull
  public final FlyBanner flyBanner;

  @NonNull
  public final LinearLayout layIndicator;

  @NonNull
  public final TextView flyBannerClose;

  @NonNull
  public final LinearLayout closeConfirm;

  @NonNull
  public final CheckBox isConfirm;

  @NonNull
  public final Button confirmCloseBtn;

  /**
   * Takes no clMainContainer argument, because the root fills both fields. The six child views
   * must be passed in the order bind found them.
   */
  private HeaderDeviceListBannerBinding(@NonNull FrameLayout rootView, @NonNull FlyBanner flyBanner,
      @NonNull LinearLayout layIndicator, @NonNull TextView flyBannerClose,
      @NonNull LinearLayout closeConfirm, @NonNull CheckBox isConfirm,
      @NonNull Button confirmCloseBtn) {
    this.rootView = rootView;
    this.clMainContainer = rootView;
    this.flyBanner = flyBanner;
    this.layIndicator = layIndicator;
    this.flyBannerClose = flyBannerClose;
    this.closeConfirm = closeConfirm;
    this.isConfirm = isConfirm;
    this.confirmCloseBtn = confirmCloseBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderDeviceListBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params unless attachToParent is true. In that case parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static HeaderDeviceListBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_device_list_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderDeviceListBannerBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the path after the block reports the id that failed.
    int id;
    missingId: {
      id = R.id.fly_banner;
      // There is no cast here. findChildViewById is generic and its type comes from the variable,
      // so a view of the wrong class still throws ClassCastException at this assignment.
      FlyBanner flyBanner = ViewBindings.findChildViewById(rootView, id);
      if (flyBanner == null) {
        break missingId;
      }

      id = R.id.lay_indicator;
      LinearLayout layIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layIndicator == null) {
        break missingId;
      }

      id = R.id.fly_banner_close;
      TextView flyBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (flyBannerClose == null) {
        break missingId;
      }

      id = R.id.close_confirm;
      LinearLayout closeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (closeConfirm == null) {
        break missingId;
      }

      id = R.id.is_confirm;
      CheckBox isConfirm = ViewBindings.findChildViewById(rootView, id);
      if (isConfirm == null) {
        break missingId;
      }

      id = R.id.confirm_close_btn;
      Button confirmCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmCloseBtn == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view. rootView must be a FrameLayout here or the
      // cast throws.
      return new HeaderDeviceListBannerBinding((FrameLayout) rootView, flyBanner, layIndicator,
          flyBannerClose, closeConfirm, isConfirm, confirmCloseBtn);
    }
    // For example, a layout without close_confirm passes the first three checks. It breaks with id
    // set to R.id.close_confirm, so the message names close_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
