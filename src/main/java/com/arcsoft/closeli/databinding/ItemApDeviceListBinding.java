/*
 * Binds item_ap_device_list with no child lookups at all. bind only casts the root to
 * LinearLayout, so it never throws the missing-view NullPointerException that the other bindings
 * here can.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.arcsoft.closeli.R;

/**
 * Binding for item_ap_device_list: one camera of the hot-spot device list. Its top bar and body are
 * bound on their own (LayoutDeviceListItemTopBarApBinding, LayoutDeviceListItemCommonBinding).
 */
public final class ItemApDeviceListBinding implements ViewBinding {
  /**
   * The only field, so the binding gives access to nothing below the root.
   */
  @NonNull
  private final LinearLayout rootView;

  private ItemApDeviceListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemApDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it after
   * inflating.
   */
  @NonNull
  public static ItemApDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ap_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No ids are checked. A root of another class throws ClassCastException, which is the only way
   * this bind can fail.
   */
  @NonNull
  public static ItemApDeviceListBinding bind(@NonNull View rootView) {
    return new ItemApDeviceListBinding((LinearLayout) rootView);
  }
}
