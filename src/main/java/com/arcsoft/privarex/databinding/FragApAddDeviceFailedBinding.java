/*
 * Gives typed access to the failed-add screen's result image and re-add button, plus its
 * LinearLayout root. The inflate overloads inflate the layout and then call bind. bind checks both
 * ids in order and constructs the binding only if both are found, so the fields it returns are
 * never null.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_ap_add_device_failed. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragApAddDeviceFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAddResult;

  @NonNull
  public final Button btnReAdd;

  private FragApAddDeviceFailedBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAddResult, @NonNull Button btnReAdd) {
    this.rootView = rootView;
    this.ivAddResult = ivAddResult;
    this.btnReAdd = btnReAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragApAddDeviceFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragApAddDeviceFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching the root; whether it is attached depends
    // on attachToParent.
    View root = inflater.inflate(R.layout.frag_ap_add_device_failed, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragApAddDeviceFailedBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // iv_add_result is searched first and btn_re_add second. If both are missing, the exception
    // names iv_add_result, because the block is left on the first null.
    missingId: {
      id = R.id.iv_add_result;
      ImageView ivAddResult = ViewBindings.findChildViewById(rootView, id);
      if (ivAddResult == null) {
        break missingId;
      }

      id = R.id.btn_re_add;
      Button btnReAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnReAdd == null) {
        break missingId;
      }

      // Both views have been found. The root must be a LinearLayout, or this cast throws
      // ClassCastException.
      return new FragApAddDeviceFailedBinding((LinearLayout) rootView, ivAddResult, btnReAdd);
    }
    // id still equals the lookup that failed; getResourceName gives its "package:id/entry" name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
