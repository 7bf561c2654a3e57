/*
 * Binds the dh_camera_list_item_banner layout: a FlyBanner and its indicator row inside a
 * RelativeLayout root. bind looks up the two child ids, and the root itself fills the third field
 * without a lookup. Both inflate overloads feed the inflated root into bind.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.flybanner.FlyBanner;

/**
 * Binding for dh_camera_list_item_banner, the banner above an event list. The root is also cameraItemRlParent.
 */
public final class DhCameraListItemBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FlyBanner flyBanner;

  @NonNull
  public final LinearLayout layIndicator;

  /**
   * This refers to the same object as rootView, because the id it stands for belongs to the
   * layout's root view.
   */
  @NonNull
  public final RelativeLayout cameraItemRlParent;

  private DhCameraListItemBannerBinding(@NonNull RelativeLayout rootView, @NonNull FlyBanner flyBanner, @NonNull LinearLayout layIndicator, @NonNull RelativeLayout cameraItemRlParent) {
    this.rootView = rootView;
    this.flyBanner = flyBanner;
    this.layIndicator = layIndicator;
    this.cameraItemRlParent = cameraItemRlParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DhCameraListItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DhCameraListItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dh_camera_list_item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DhCameraListItemBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fly_banner;
      FlyBanner flyBanner = ViewBindings.findChildViewById(rootView, id);
      if (flyBanner == null) {
        break missingId;
      }

      id = R.id.lay_indicator;
      LinearLayout layIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layIndicator == null) {
        break missingId;
      }

      // No lookup here: findChildViewById only searches descendants, so the root's own id could
      // never be found that way, and the root is used directly.
      RelativeLayout cameraItemRlParent = (RelativeLayout) rootView;

      // rootView is cast twice to the same type, so both fields end up pointing at one
      // RelativeLayout.
      return new DhCameraListItemBannerBinding((RelativeLayout) rootView, flyBanner, layIndicator, cameraItemRlParent);
    }
    // Only fly_banner or lay_indicator can be reported here, because the root's field involves no
    // lookup that could fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
