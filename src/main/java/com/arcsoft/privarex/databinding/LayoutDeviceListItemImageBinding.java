/*
 * Binds layout_device_list_item_image, a ConstraintLayout root with sixteen views looked up by id:
 * a Flow, the iv_device_big_* icons, a main device image, a play icon, the iv_preview_* images,
 * and merged_gunball with its FrameLayout. inflate creates the tree and calls bind. bind stops at
 * the first id that is not found and throws naming it; otherwise it passes every view to the
 * private constructor. clDeviceListItemImageContainer is not looked up; it is the root itself.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;
import com.arcsoft.privarex.ui.DevicePreviewImageView;

/**
 * Binding for layout_device_list_item_image: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutDeviceListItemImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, since bind assigns it from the root rather than from a
   * lookup; getRoot() and this field return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout clDeviceListItemImageContainer;

  /**
   * Flow is a ConstraintLayout helper that arranges the views it references; here it is found and
   * required like any other child.
   */
  @NonNull
  public final Flow flowSmallThumb;

  @NonNull
  public final ImageView ivDeviceBigBall;

  @NonNull
  public final ImageView ivDeviceBigIconFifth;

  @NonNull
  public final ImageView ivDeviceBigIconFourth;

  @NonNull
  public final ImageView ivDeviceBigIconMain;

  @NonNull
  public final ImageView ivDeviceBigIconSub;

  @NonNull
  public final ImageView ivDeviceBigIconThird;

  @NonNull
  public final ImageView ivDeviceImageMain;

  @NonNull
  public final ImageView ivIconPlay;

  /**
   * Five of these slots (ivPreviewFifth, ivPreviewFourth, ivPreviewSub, ivPreviewThird and
   * mergedGunball) are DevicePreviewImageView, while ivPreviewMain is a plain ImageView. Each cast
   * in bind throws ClassCastException if the view for that id is of another type.
   */
  @NonNull
  public final DevicePreviewImageView ivPreviewFifth;

  @NonNull
  public final DevicePreviewImageView ivPreviewFourth;

  @NonNull
  public final ImageView ivPreviewMain;

  @NonNull
  public final DevicePreviewImageView ivPreviewSub;

  @NonNull
  public final DevicePreviewImageView ivPreviewThird;

  @NonNull
  public final DevicePreviewImageView mergedGunball;

  @NonNull
  public final FrameLayout mergedGunballPreview;

  /**
   * Takes the root and then the views in field order, and bind passes them by position. Adding or
   * reordering a view means changing the fields, this parameter list and the call in bind
   * together.
   */
  private LayoutDeviceListItemImageBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clDeviceListItemImageContainer, @NonNull Flow flowSmallThumb, @NonNull ImageView ivDeviceBigBall, @NonNull ImageView ivDeviceBigIconFifth, @NonNull ImageView ivDeviceBigIconFourth, @NonNull ImageView ivDeviceBigIconMain, @NonNull ImageView ivDeviceBigIconSub, @NonNull ImageView ivDeviceBigIconThird, @NonNull ImageView ivDeviceImageMain, @NonNull ImageView ivIconPlay, @NonNull DevicePreviewImageView ivPreviewFifth, @NonNull DevicePreviewImageView ivPreviewFourth, @NonNull ImageView ivPreviewMain, @NonNull DevicePreviewImageView ivPreviewSub, @NonNull DevicePreviewImageView ivPreviewThird, @NonNull DevicePreviewImageView mergedGunball, @NonNull FrameLayout mergedGunballPreview) {
    this.rootView = rootView;
    this.clDeviceListItemImageContainer = clDeviceListItemImageContainer;
    this.flowSmallThumb = flowSmallThumb;
    this.ivDeviceBigBall = ivDeviceBigBall;
    this.ivDeviceBigIconFifth = ivDeviceBigIconFifth;
    this.ivDeviceBigIconFourth = ivDeviceBigIconFourth;
    this.ivDeviceBigIconMain = ivDeviceBigIconMain;
    this.ivDeviceBigIconSub = ivDeviceBigIconSub;
    this.ivDeviceBigIconThird = ivDeviceBigIconThird;
    this.ivDeviceImageMain = ivDeviceImageMain;
    this.ivIconPlay = ivIconPlay;
    this.ivPreviewFifth = ivPreviewFifth;
    this.ivPreviewFourth = ivPreviewFourth;
    this.ivPreviewMain = ivPreviewMain;
    this.ivPreviewSub = ivPreviewSub;
    this.ivPreviewThird = ivPreviewThird;
    this.mergedGunball = mergedGunball;
    this.mergedGunballPreview = mergedGunballPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceListItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceListItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the return value is the inflated ConstraintLayout that bind casts,
    // not the parent.
    View root = inflater.inflate(R.layout.layout_device_list_item_image, parent, false);
    if (attachToParent) {
      // Attached by hand after inflation; with attachToParent true the parent must be non-null, or
      // addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceListItemImageBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception built after the block can name the view that was
    // not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before a missing child could be reported.
      ConstraintLayout clDeviceListItemImageContainer = (ConstraintLayout) rootView;

      // Example: if iv_device_big_ball and iv_preview_main are both missing, id is
      // R.id.iv_device_big_ball when the block breaks, so only that name appears in the message.
      id = R.id.flow_small_thumb;
      Flow flowSmallThumb = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowSmallThumb == null) {
        break missingId;
      }

      id = R.id.iv_device_big_ball;
      ImageView ivDeviceBigBall = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBigBall == null) {
        break missingId;
      }

      id = R.id.iv_device_big_icon_fifth;
      ImageView ivDeviceBigIconFifth = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBigIconFifth == null) {
        break missingId;
      }

      id = R.id.iv_device_big_icon_fourth;
      ImageView ivDeviceBigIconFourth = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBigIconFourth == null) {
        break missingId;
      }

      id = R.id.iv_device_big_icon_main;
      ImageView ivDeviceBigIconMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBigIconMain == null) {
        break missingId;
      }

      id = R.id.iv_device_big_icon_sub;
      ImageView ivDeviceBigIconSub = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBigIconSub == null) {
        break missingId;
      }

      id = R.id.iv_device_big_icon_third;
      ImageView ivDeviceBigIconThird = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBigIconThird == null) {
        break missingId;
      }

      id = R.id.iv_device_image_main;
      ImageView ivDeviceImageMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceImageMain == null) {
        break missingId;
      }

      id = R.id.iv_icon_play;
      ImageView ivIconPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIconPlay == null) {
        break missingId;
      }

      id = R.id.iv_preview_fifth;
      DevicePreviewImageView ivPreviewFifth = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewFifth == null) {
        break missingId;
      }

      id = R.id.iv_preview_fourth;
      DevicePreviewImageView ivPreviewFourth = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewFourth == null) {
        break missingId;
      }

      // Unlike the other iv_preview_* lookups, this one is cast to ImageView, matching the type of
      // the ivPreviewMain field.
      id = R.id.iv_preview_main;
      ImageView ivPreviewMain = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewMain == null) {
        break missingId;
      }

      id = R.id.iv_preview_sub;
      DevicePreviewImageView ivPreviewSub = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewSub == null) {
        break missingId;
      }

      id = R.id.iv_preview_third;
      DevicePreviewImageView ivPreviewThird = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewThird == null) {
        break missingId;
      }

      id = R.id.merged_gunball;
      DevicePreviewImageView mergedGunball = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (mergedGunball == null) {
        break missingId;
      }

      // This is the last lookup; once it succeeds, none of the sixteen children is null.
      id = R.id.merged_gunball_preview;
      FrameLayout mergedGunballPreview = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mergedGunballPreview == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field; the earlier cast already
      // guaranteed that it succeeds.
      return new LayoutDeviceListItemImageBinding((ConstraintLayout) rootView, clDeviceListItemImageContainer, flowSmallThumb, ivDeviceBigBall, ivDeviceBigIconFifth, ivDeviceBigIconFourth, ivDeviceBigIconMain, ivDeviceBigIconSub, ivDeviceBigIconThird, ivDeviceImageMain, ivIconPlay, ivPreviewFifth, ivPreviewFourth, ivPreviewMain, ivPreviewSub, ivPreviewThird, mergedGunball, mergedGunballPreview);
    }
    // Runs only after a break, with id set to the first missing view; getResourceName expands it
    // into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
