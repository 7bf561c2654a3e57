/*
 * Wraps the root FrameLayout of layout_single_player: a CLXPlayerView, two image views of
 * different types, progress and watermark views, two time labels, optical and binocular zoom
 * controls, two ViewStubs and an included status layout. inflate builds the tree and hands it to
 * bind. bind walks twenty-one ids in a fixed order and binds the status layout through
 * LayoutDeviceListItemStatusBinding. It throws, naming the first id it cannot find.
 * LayoutPortraitDoorbellPlayerBinding also reaches this class through bind, passing its included
 * view, so both entry points run the same checks.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding;
import com.arcsoft.closeli.widget.PartialImageView;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.closeli.widget.VerticalTextSeekBar;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.arcsoft.privarex.widget.BinocularZoomSeekBar;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for layout_single_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutSinglePlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CLXPlayerView playerView;

  @NonNull
  public final DevicePreviewImageView ivFirstShowImage;

  /**
   * Typed only as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View viewClicker;

  @NonNull
  public final SvgProgressBar svgProgressBar;

  @NonNull
  public final LinearLayout llWatermark;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTimeRight;

  /**
   * Held as FrameLayout, like clOpticalZoomContainer and clBinocularZoomContainer. bind casts to
   * that type, so the layout must use a FrameLayout or a subclass under each of these ids.
   */
  @NonNull
  public final FrameLayout clFloatingTool;

  @NonNull
  public final ImageView zoomPlus;

  @NonNull
  public final ImageView zoomSubtract;

  @NonNull
  public final TextView tvZoomNumber;

  @NonNull
  public final FrameLayout clOpticalZoomContainer;

  @NonNull
  public final VerticalTextSeekBar verticalSeekBar;

  @NonNull
  public final FrameLayout clBinocularZoomContainer;

  @NonNull
  public final BinocularZoomSeekBar sbBinocularZoom;

  @NonNull
  public final ImageView ivBinocularZoomEnlarge;

  @NonNull
  public final ImageView ivBinocularZoomNarrow;

  /**
   * A ViewStub stays a placeholder until inflated. ViewStub.inflate swaps it out of its parent for
   * the inflated view, which it returns. After that, this field and viewStubMultiZoom point at a
   * stub no longer in the tree.
   */
  @NonNull
  public final ViewStub viewStubPlayerPtz;

  @NonNull
  public final ViewStub viewStubMultiZoom;

  /**
   * Nested binding for the included status layout; its views are reached through it, not as fields
   * here.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutSinglePlayerDeviceStatus;

  @NonNull
  public final PartialImageView ivFirstShowImagePartial;

  /**
   * Private, taking twenty-two arguments in the order bind passes them. Swapping two parameters of
   * the same type, such as the TextViews, would still compile but would put each view in the
   * other's field.
   */
  private LayoutSinglePlayerBinding(@NonNull FrameLayout rootView, @NonNull CLXPlayerView playerView, @NonNull DevicePreviewImageView ivFirstShowImage, @NonNull View viewClicker, @NonNull SvgProgressBar svgProgressBar, @NonNull LinearLayout llWatermark, @NonNull TextView tvTimeLeft, @NonNull TextView tvTimeRight, @NonNull FrameLayout clFloatingTool, @NonNull ImageView zoomPlus, @NonNull ImageView zoomSubtract, @NonNull TextView tvZoomNumber, @NonNull FrameLayout clOpticalZoomContainer, @NonNull VerticalTextSeekBar verticalSeekBar, @NonNull FrameLayout clBinocularZoomContainer, @NonNull BinocularZoomSeekBar sbBinocularZoom, @NonNull ImageView ivBinocularZoomEnlarge, @NonNull ImageView ivBinocularZoomNarrow, @NonNull ViewStub viewStubPlayerPtz, @NonNull ViewStub viewStubMultiZoom, @NonNull LayoutDeviceListItemStatusBinding layoutSinglePlayerDeviceStatus, @NonNull PartialImageView ivFirstShowImagePartial) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.ivFirstShowImage = ivFirstShowImage;
    this.viewClicker = viewClicker;
    this.svgProgressBar = svgProgressBar;
    this.llWatermark = llWatermark;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTimeRight = tvTimeRight;
    this.clFloatingTool = clFloatingTool;
    this.zoomPlus = zoomPlus;
    this.zoomSubtract = zoomSubtract;
    this.tvZoomNumber = tvZoomNumber;
    this.clOpticalZoomContainer = clOpticalZoomContainer;
    this.verticalSeekBar = verticalSeekBar;
    this.clBinocularZoomContainer = clBinocularZoomContainer;
    this.sbBinocularZoom = sbBinocularZoom;
    this.ivBinocularZoomEnlarge = ivBinocularZoomEnlarge;
    this.ivBinocularZoomNarrow = ivBinocularZoomNarrow;
    this.viewStubPlayerPtz = viewStubPlayerPtz;
    this.viewStubMultiZoom = viewStubMultiZoom;
    this.layoutSinglePlayerDeviceStatus = layoutSinglePlayerDeviceStatus;
    this.ivFirstShowImagePartial = ivFirstShowImagePartial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSinglePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSinglePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the root; the root is attached by addView afterwards.
    // Calling with attachToParent true and a null parent fails at that addView.
    View root = inflater.inflate(R.layout.layout_single_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSinglePlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id on the missing view. Every
    // lookup after it is skipped.
    missingId: {
      id = R.id.player_view;
      CLXPlayerView playerView = (CLXPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.iv_first_show_image;
      DevicePreviewImageView ivFirstShowImage = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFirstShowImage == null) {
        break missingId;
      }

      id = R.id.view_clicker;
      // This cast changes nothing; it only keeps the step in the same form as the others.
      View viewClicker = (View) ViewBindings.findChildViewById(rootView, id);
      if (viewClicker == null) {
        break missingId;
      }

      id = R.id.svg_progress_bar;
      SvgProgressBar svgProgressBar = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (svgProgressBar == null) {
        break missingId;
      }

      id = R.id.ll_watermark;
      LinearLayout llWatermark = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llWatermark == null) {
        break missingId;
      }

      id = R.id.tv_time_left;
      TextView tvTimeLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      id = R.id.tv_time_right;
      TextView tvTimeRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRight == null) {
        break missingId;
      }

      id = R.id.cl_floating_tool;
      FrameLayout clFloatingTool = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (clFloatingTool == null) {
        break missingId;
      }

      id = R.id.zoom_plus;
      ImageView zoomPlus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (zoomPlus == null) {
        break missingId;
      }

      id = R.id.zoom_subtract;
      ImageView zoomSubtract = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (zoomSubtract == null) {
        break missingId;
      }

      id = R.id.tv_zoom_number;
      TextView tvZoomNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumber == null) {
        break missingId;
      }

      id = R.id.cl_optical_zoom_container;
      FrameLayout clOpticalZoomContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (clOpticalZoomContainer == null) {
        break missingId;
      }

      id = R.id.vertical_seek_bar;
      VerticalTextSeekBar verticalSeekBar = (VerticalTextSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }

      id = R.id.cl_binocular_zoom_container;
      FrameLayout clBinocularZoomContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBinocularZoomContainer == null) {
        break missingId;
      }

      id = R.id.sb_binocular_zoom;
      BinocularZoomSeekBar sbBinocularZoom = (BinocularZoomSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbBinocularZoom == null) {
        break missingId;
      }

      id = R.id.iv_binocular_zoom_enlarge;
      ImageView ivBinocularZoomEnlarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBinocularZoomEnlarge == null) {
        break missingId;
      }

      id = R.id.iv_binocular_zoom_narrow;
      ImageView ivBinocularZoomNarrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBinocularZoomNarrow == null) {
        break missingId;
      }

      id = R.id.view_stub_player_ptz;
      // The stub is found only while it is still in the tree. After ViewStub.inflate has removed
      // it, binding the same root again fails at this step.
      ViewStub viewStubPlayerPtz = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (viewStubPlayerPtz == null) {
        break missingId;
      }

      id = R.id.view_stub_multi_zoom;
      ViewStub viewStubMultiZoom = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (viewStubMultiZoom == null) {
        break missingId;
      }

      id = R.id.layout_single_player_device_status;
      View layoutSinglePlayerDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutSinglePlayerDeviceStatusView == null) {
        break missingId;
      }
      // The included root is bound before the last lookup. If iv_first_show_image_partial is then
      // missing, this nested binding is dropped and the error names iv_first_show_image_partial.
      LayoutDeviceListItemStatusBinding layoutSinglePlayerDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutSinglePlayerDeviceStatusView);

      id = R.id.iv_first_show_image_partial;
      PartialImageView ivFirstShowImagePartial = (PartialImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFirstShowImagePartial == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the view given to bind is a FrameLayout.
      return new LayoutSinglePlayerBinding((FrameLayout) rootView, playerView, ivFirstShowImage, viewClicker, svgProgressBar, llWatermark, tvTimeLeft, tvTimeRight, clFloatingTool, zoomPlus, zoomSubtract, tvZoomNumber, clOpticalZoomContainer, verticalSeekBar, clBinocularZoomContainer, sbBinocularZoom, ivBinocularZoomEnlarge, ivBinocularZoomNarrow, viewStubPlayerPtz, viewStubMultiZoom, layoutSinglePlayerDeviceStatus, ivFirstShowImagePartial);
    }
    // Reached only through a break. For example, if the six views before tv_time_right were found
    // but it was not, id holds tv_time_right and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
