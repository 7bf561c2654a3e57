/*
 * Holds the layout_capture_bluetooth_scanning LinearLayout root with an ImageView and a TextView
 * found inside it. inflate produces the tree and passes the root to bind. bind checks iv_scanning
 * before tv_title and only then calls the private constructor; getRoot returns that same root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for layout_capture_bluetooth_scanning. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class LayoutCaptureBluetoothScanningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivScanning;

  @NonNull
  public final TextView tvTitle;

  private LayoutCaptureBluetoothScanningBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivScanning, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivScanning = ivScanning;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCaptureBluetoothScanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCaptureBluetoothScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the inflated LinearLayout itself. Attaching
    // happens afterwards only if asked, and a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_capture_bluetooth_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCaptureBluetoothScanningBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.iv_scanning;
      ImageView ivScanning = ViewBindings.findChildViewById(rootView, id);
      if (ivScanning == null) {
        break missingId;
      }

      // Because tv_title is looked up second, a layout lacking both views fails on iv_scanning.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw ClassCastException, after
      // both child lookups have already succeeded.
      return new LayoutCaptureBluetoothScanningBinding((LinearLayout) rootView, ivScanning, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
