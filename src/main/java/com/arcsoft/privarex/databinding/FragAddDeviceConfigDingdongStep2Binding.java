/*
 * Inflates frag_add_device_config_dingdong_step2 and wraps its LinearLayout root with typed
 * references to the can_not_hear text and the btn_next button. Both inflate overloads end in bind,
 * and the constructor is private, so bind is the only way to get an instance, and it does so only
 * after both views are found.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_config_dingdong_step2. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceConfigDingdongStep2Binding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot; it is typed LinearLayout because bind
   * casts the given root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView canNotHear;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceConfigDingdongStep2Binding(@NonNull LinearLayout rootView, @NonNull TextView canNotHear, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.canNotHear = canNotHear;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceConfigDingdongStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceConfigDingdongStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so a non-null parent still supplies layout params while
    // the returned view stays the layout's own root, which is what bind needs.
    View root = inflater.inflate(R.layout.frag_add_device_config_dingdong_step2, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceConfigDingdongStep2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: if can_not_hear is absent, id still holds R.id.can_not_hear when the break fires,
      // so the message names that view even if btn_next is missing too.
      id = R.id.can_not_hear;
      TextView canNotHear = ViewBindings.findChildViewById(rootView, id);
      if (canNotHear == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      return new FragAddDeviceConfigDingdongStep2Binding((LinearLayout) rootView, canNotHear, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
