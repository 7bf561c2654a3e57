/*
 * Holds typed references to the views of the serial-capture screen so callers need no lookups by
 * id. Either inflate method builds the layout and passes its root to bind, which looks up each
 * required view in a fixed order and wraps the included layouts in their own bindings. Only after
 * every lookup succeeds does bind call the private constructor, which just stores what was found.
 * A single id variable is shared across the lookups, so the error message always names the view
 * that stopped the walk.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;
import com.arcsoft.privarex.adddevice.QRCodeScanner.view.ViewfinderView;

/**
 * Binding for activity_capture_device_serial. The title bar and the three Bluetooth rows are
 * included layouts with bindings of their own; bind fails with the first missing view.
 */
public final class ActivityCaptureDeviceSerialBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts whatever root it is given to ConstraintLayout, so the
   * layout's root element must be one or bind throws a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView previewView;

  @NonNull
  public final ViewfinderView viewfinderView;

  /**
   * Unlike the plain view fields, this and the three Bluetooth fields are bindings, so their child
   * views are reached one level down, for example header's own fields.
   */
  @NonNull
  public final LayoutCaptureTitleBinding header;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final TextView tvCannotFindQrCodeHint;

  @NonNull
  public final ImageView ivFlashLight;

  @NonNull
  public final ImageView ivPhotoAlbum;

  @NonNull
  public final FrameLayout layBlueTooth;

  @NonNull
  public final LayoutCaptureBluetoothEnableBinding layBlueToothEnable;

  @NonNull
  public final LayoutCaptureBluetoothScanningBinding layBlueToothScanning;

  @NonNull
  public final LayoutCaptureBluetoothScanResultBinding layBlueToothScanResult;

  /**
   * Private, so instances come only from bind, and only once every view was found; that is why
   * every field can be marked non-null.
   */
  private ActivityCaptureDeviceSerialBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView previewView, @NonNull ViewfinderView viewfinderView,
      @NonNull LayoutCaptureTitleBinding header, @NonNull Guideline guidelineTop,
      @NonNull Guideline guidelineBottom, @NonNull TextView tvCannotFindQrCodeHint,
      @NonNull ImageView ivFlashLight, @NonNull ImageView ivPhotoAlbum,
      @NonNull FrameLayout layBlueTooth,
      @NonNull LayoutCaptureBluetoothEnableBinding layBlueToothEnable,
      @NonNull LayoutCaptureBluetoothScanningBinding layBlueToothScanning,
      @NonNull LayoutCaptureBluetoothScanResultBinding layBlueToothScanResult) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.viewfinderView = viewfinderView;
    this.header = header;
    this.guidelineTop = guidelineTop;
    this.guidelineBottom = guidelineBottom;
    this.tvCannotFindQrCodeHint = tvCannotFindQrCodeHint;
    this.ivFlashLight = ivFlashLight;
    this.ivPhotoAlbum = ivPhotoAlbum;
    this.layBlueTooth = layBlueTooth;
    this.layBlueToothEnable = layBlueToothEnable;
    this.layBlueToothScanning = layBlueToothScanning;
    this.layBlueToothScanResult = layBlueToothScanResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCaptureDeviceSerialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, so this
    // suits a root handed straight to setContentView or similar.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCaptureDeviceSerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards; passing the parent
    // still lets it supply layout parameters, and attachToParent true needs a non-null parent or
    // addView fails.
    View root = inflater.inflate(R.layout.activity_capture_device_serial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCaptureDeviceSerialBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below; only when all
    // twelve lookups succeed does control reach the return inside it.
    missingId: {
      id = R.id.preview_view;
      SurfaceView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.viewfinder_view;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View because it is an included layout; the next line hands it to the
      // included layout's own bind, which can fail in turn on its own missing children.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      LayoutCaptureTitleBinding binding_header = LayoutCaptureTitleBinding.bind(header);

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.tv_cannot_find_qr_code_hint;
      TextView tvCannotFindQrCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCannotFindQrCodeHint == null) {
        break missingId;
      }

      id = R.id.iv_flash_light;
      ImageView ivFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashLight == null) {
        break missingId;
      }

      id = R.id.iv_photo_album;
      ImageView ivPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.lay_blue_tooth;
      FrameLayout layBlueTooth = ViewBindings.findChildViewById(rootView, id);
      if (layBlueTooth == null) {
        break missingId;
      }

      // The three Bluetooth rows are looked up in the same order as the constructor's parameters,
      // so a missing enable row is reported before scanning or result.
      id = R.id.lay_blue_tooth_enable;
      View layBlueToothEnable = ViewBindings.findChildViewById(rootView, id);
      if (layBlueToothEnable == null) {
        break missingId;
      }
      LayoutCaptureBluetoothEnableBinding binding_layBlueToothEnable =
          LayoutCaptureBluetoothEnableBinding.bind(layBlueToothEnable);

      id = R.id.lay_blue_tooth_scanning;
      View layBlueToothScanning = ViewBindings.findChildViewById(rootView, id);
      if (layBlueToothScanning == null) {
        break missingId;
      }
      LayoutCaptureBluetoothScanningBinding binding_layBlueToothScanning =
          LayoutCaptureBluetoothScanningBinding.bind(layBlueToothScanning);

      id = R.id.lay_blue_tooth_scan_result;
      View layBlueToothScanResult = ViewBindings.findChildViewById(rootView, id);
      if (layBlueToothScanResult == null) {
        break missingId;
      }
      LayoutCaptureBluetoothScanResultBinding binding_layBlueToothScanResult =
          LayoutCaptureBluetoothScanResultBinding.bind(layBlueToothScanResult);

      // The cast here is the point where a root of another type fails, after all views were
      // already found.
      return new ActivityCaptureDeviceSerialBinding((ConstraintLayout) rootView, previewView,
          viewfinderView, binding_header, guidelineTop, guidelineBottom, tvCannotFindQrCodeHint,
          ivFlashLight, ivPhotoAlbum, layBlueTooth, binding_layBlueToothEnable,
          binding_layBlueToothScanning, binding_layBlueToothScanResult);
    }
    // getResourceName turns the numeric id left in id into its package:type/entry name, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
