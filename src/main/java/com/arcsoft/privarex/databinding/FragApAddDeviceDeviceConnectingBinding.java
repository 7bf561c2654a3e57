/*
 * Wraps the connecting screen's layout, which has no child views that this binding reads, so the
 * only thing it exposes is the LinearLayout root. inflate inflates the layout, optionally attaches
 * it, and passes the root to bind, which only checks and casts it.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_ap_add_device_device_connecting. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragApAddDeviceDeviceConnectingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragApAddDeviceDeviceConnectingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragApAddDeviceDeviceConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragApAddDeviceDeviceConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, the inflater uses it only to create layout params; attaching is left to
    // the flag that follows.
    View root = inflater.inflate(R.layout.frag_ap_add_device_device_connecting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragApAddDeviceDeviceConnectingBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so an explicit check is done here. A
    // null root fails at once with a message naming the parameter, rather than producing a binding
    // with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // There are no child lookups, so the cast is the only check on the view's type; a root that is
    // not a LinearLayout throws ClassCastException.
    return new FragApAddDeviceDeviceConnectingBinding((LinearLayout) rootView);
  }
}
