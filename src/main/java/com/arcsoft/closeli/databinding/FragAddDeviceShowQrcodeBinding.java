/*
 * Gives typed access to the nine views of the frag_add_device_show_qrcode layout under a
 * ConstraintLayout root. inflate creates the tree with the given inflater and optional parent,
 * then passes it to bind. bind checks the nine ids one after another, from scan_device_type to
 * btn_next. Only when every lookup succeeds does it call the private constructor, which just
 * stores the references. The object keeps no other state and needs no further order of calls.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.adapter.page.DisableScrollViewPager;

/**
 * Binding for frag_add_device_show_qrcode. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceShowQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView scanDeviceType;

  @NonNull
  public final TextView qrcodeDistance;

  @NonNull
  public final ConstraintLayout viewPagerLayout;

  /**
   * Typed as the project's DisableScrollViewPager, so the view under qrcode_viewpager must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final DisableScrollViewPager qrcodeViewpager;

  @NonNull
  public final TextView viewQrcodeError;

  @NonNull
  public final TextView qrcodeWarningTip;

  @NonNull
  public final TextView soundNetWork;

  @NonNull
  public final TextView btnTip;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceShowQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView scanDeviceType, @NonNull TextView qrcodeDistance, @NonNull ConstraintLayout viewPagerLayout, @NonNull DisableScrollViewPager qrcodeViewpager, @NonNull TextView viewQrcodeError, @NonNull TextView qrcodeWarningTip, @NonNull TextView soundNetWork, @NonNull TextView btnTip, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.scanDeviceType = scanDeviceType;
    this.qrcodeDistance = qrcodeDistance;
    this.viewPagerLayout = viewPagerLayout;
    this.qrcodeViewpager = qrcodeViewpager;
    this.viewQrcodeError = viewQrcodeError;
    this.qrcodeWarningTip = qrcodeWarningTip;
    this.soundNetWork = soundNetWork;
    this.btnTip = btnTip;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceShowQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceShowQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater so the root gets layout parameters generated for it,
    // while attaching is left to the addView call. With attachToParent true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_add_device_show_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceShowQrcodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Lookups follow field order and stop at the first null. For example, if both
      // qrcode_distance and btn_next are absent, the break happens at the qrcode_distance step,
      // and the message names qrcode_distance alone.
      id = R.id.scan_device_type;
      ImageView scanDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (scanDeviceType == null) {
        break missingId;
      }

      id = R.id.qrcode_distance;
      TextView qrcodeDistance = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeDistance == null) {
        break missingId;
      }

      id = R.id.view_pager_layout;
      ConstraintLayout viewPagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLayout == null) {
        break missingId;
      }

      id = R.id.qrcode_viewpager;
      // findChildViewById is generic, so its result is cast to DisableScrollViewPager on
      // assignment. A view of another class under this id throws ClassCastException before the
      // null check is reached.
      DisableScrollViewPager qrcodeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeViewpager == null) {
        break missingId;
      }

      id = R.id.view_qrcode_error;
      TextView viewQrcodeError = ViewBindings.findChildViewById(rootView, id);
      if (viewQrcodeError == null) {
        break missingId;
      }

      id = R.id.qrcode_warning_tip;
      TextView qrcodeWarningTip = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeWarningTip == null) {
        break missingId;
      }

      id = R.id.sound_net_work;
      TextView soundNetWork = ViewBindings.findChildViewById(rootView, id);
      if (soundNetWork == null) {
        break missingId;
      }

      id = R.id.btn_tip;
      TextView btnTip = ViewBindings.findChildViewById(rootView, id);
      if (btnTip == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout root; getRoot later returns this same object.
      return new FragAddDeviceShowQrcodeBinding((ConstraintLayout) rootView, scanDeviceType, qrcodeDistance, viewPagerLayout, qrcodeViewpager, viewQrcodeError, qrcodeWarningTip, soundNetWork, btnTip, btnNext);
    }
    // Only a break leads here, so id is the one whose lookup returned null. getResourceName turns
    // it into package:type/entry form, for example a name ending in id/btn_next, and that name
    // goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
