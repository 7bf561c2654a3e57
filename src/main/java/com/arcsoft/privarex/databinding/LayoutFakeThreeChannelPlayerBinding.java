/*
 * Binds layout_fake_three_channel_player: a FrameLayout root with twenty-five required children,
 * most in pairs. They include two CLXPlayerView players, their first-show images, covers and
 * progress bars, a watermark LinearLayout, time and zoom text, optical and binocular zoom
 * controls, and two included status layouts. inflate creates the tree and calls bind, which finds
 * each child by id in a fixed order and throws naming the first missing one. bind wraps each of
 * the two status views in its own LayoutDeviceListItemStatusBinding, so the result holds nested
 * bindings.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.databinding.LayoutDeviceListItemStatusBinding;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.closeli.widget.VerticalTextSeekBar;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.arcsoft.privarex.ui.GunballDragView;
import com.arcsoft.privarex.widget.BinocularZoomSeekBar;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for layout_fake_three_channel_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutFakeThreeChannelPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The drag view is looked up first, so a missing drag_view is reported before any player view.
   */
  @NonNull
  public final GunballDragView dragView;

  @NonNull
  public final ConstraintLayout layGun;

  @NonNull
  public final ConstraintLayout layBall;

  /**
   * Most views here come in pairs: one field without a suffix and one ending in Ball, such as
   * dhPlayer and dhPlayerBall, or viewPlayerCover and viewPlayerBallCover. Each pair is two
   * distinct ids looked up separately.
   */
  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final CLXPlayerView dhPlayerBall;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImageBall;

  /**
   * Typed as a plain View, so only View methods are available; the matching cast in bind cannot
   * fail.
   */
  @NonNull
  public final View viewPlayerCover;

  @NonNull
  public final View viewPlayerBallCover;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbarBall;

  @NonNull
  public final LinearLayout llWatermark;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final TextView tvTimeRight;

  @NonNull
  public final TextView tvZoomNumber;

  @NonNull
  public final ImageView zoomPlus;

  @NonNull
  public final ImageView zoomSubtract;

  /**
   * clOpticalZoomContainer and clBinocularZoomContainer are both FrameLayouts. Each is cast to
   * FrameLayout in bind, so the view for those ids must be a FrameLayout or a subclass.
   */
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
   * Holds the LayoutDeviceListItemStatusBinding made by passing the view found at
   * layout_gunball_device_status_gun to that class's bind. layoutGunballDeviceStatusBall is built
   * the same way from its own id, so each wraps a different root view.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunballDeviceStatusGun;

  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunballDeviceStatusBall;

  /**
   * Parameters follow field order and bind passes them by position, with the two status bindings
   * last. Adding a view means editing the field list, this signature and the constructor call in
   * bind together.
   */
  private LayoutFakeThreeChannelPlayerBinding(@NonNull FrameLayout rootView, @NonNull GunballDragView dragView, @NonNull ConstraintLayout layGun, @NonNull ConstraintLayout layBall, @NonNull CLXPlayerView dhPlayer, @NonNull CLXPlayerView dhPlayerBall, @NonNull DevicePreviewImageView dhplayerFirstShowImage, @NonNull DevicePreviewImageView dhplayerFirstShowImageBall, @NonNull View viewPlayerCover, @NonNull View viewPlayerBallCover, @NonNull SvgProgressBar dhplayerbarProgressbar, @NonNull SvgProgressBar dhplayerbarProgressbarBall, @NonNull LinearLayout llWatermark, @NonNull TextView tvTimeLeft, @NonNull TextView tvTimeRight, @NonNull TextView tvZoomNumber, @NonNull ImageView zoomPlus, @NonNull ImageView zoomSubtract, @NonNull FrameLayout clOpticalZoomContainer, @NonNull VerticalTextSeekBar verticalSeekBar, @NonNull FrameLayout clBinocularZoomContainer, @NonNull BinocularZoomSeekBar sbBinocularZoom, @NonNull ImageView ivBinocularZoomEnlarge, @NonNull ImageView ivBinocularZoomNarrow, @NonNull LayoutDeviceListItemStatusBinding layoutGunballDeviceStatusGun, @NonNull LayoutDeviceListItemStatusBinding layoutGunballDeviceStatusBall) {
    this.rootView = rootView;
    this.dragView = dragView;
    this.layGun = layGun;
    this.layBall = layBall;
    this.dhPlayer = dhPlayer;
    this.dhPlayerBall = dhPlayerBall;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerFirstShowImageBall = dhplayerFirstShowImageBall;
    this.viewPlayerCover = viewPlayerCover;
    this.viewPlayerBallCover = viewPlayerBallCover;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.dhplayerbarProgressbarBall = dhplayerbarProgressbarBall;
    this.llWatermark = llWatermark;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTimeRight = tvTimeRight;
    this.tvZoomNumber = tvZoomNumber;
    this.zoomPlus = zoomPlus;
    this.zoomSubtract = zoomSubtract;
    this.clOpticalZoomContainer = clOpticalZoomContainer;
    this.verticalSeekBar = verticalSeekBar;
    this.clBinocularZoomContainer = clBinocularZoomContainer;
    this.sbBinocularZoom = sbBinocularZoom;
    this.ivBinocularZoomEnlarge = ivBinocularZoomEnlarge;
    this.ivBinocularZoomNarrow = ivBinocularZoomNarrow;
    this.layoutGunballDeviceStatusGun = layoutGunballDeviceStatusGun;
    this.layoutGunballDeviceStatusBall = layoutGunballDeviceStatusBall;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFakeThreeChannelPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFakeThreeChannelPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new FrameLayout, which bind casts. The parent,
    // when given, only supplies layout params until the optional addView below.
    View root = inflater.inflate(R.layout.layout_fake_three_channel_player, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFakeThreeChannelPlayerBinding bind(@NonNull View rootView) {
    // Reassigned before each of the twenty-five lookups, so the message after the block names the
    // one that failed.
    int id;
    missingId: {
      // Lookups run in this fixed order. With both tv_time_left and zoom_plus missing, id is
      // R.id.tv_time_left at the break, and only that name is reported.
      id = R.id.drag_view;
      GunballDragView dragView = (GunballDragView) ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.lay_gun;
      ConstraintLayout layGun = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layGun == null) {
        break missingId;
      }

      id = R.id.lay_ball;
      ConstraintLayout layBall = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layBall == null) {
        break missingId;
      }

      id = R.id.dh_player;
      CLXPlayerView dhPlayer = (CLXPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (dhPlayer == null) {
        break missingId;
      }

      id = R.id.dh_player_ball;
      CLXPlayerView dhPlayerBall = (CLXPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (dhPlayerBall == null) {
        break missingId;
      }

      id = R.id.dhplayer_first_show_image;
      DevicePreviewImageView dhplayerFirstShowImage = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerFirstShowImage == null) {
        break missingId;
      }

      id = R.id.dhplayer_first_show_image_ball;
      DevicePreviewImageView dhplayerFirstShowImageBall = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerFirstShowImageBall == null) {
        break missingId;
      }

      id = R.id.view_player_cover;
      // The cast to View cannot fail; only the null check matters for this cover view.
      View viewPlayerCover = (View) ViewBindings.findChildViewById(rootView, id);
      if (viewPlayerCover == null) {
        break missingId;
      }

      id = R.id.view_player_ball_cover;
      View viewPlayerBallCover = (View) ViewBindings.findChildViewById(rootView, id);
      if (viewPlayerBallCover == null) {
        break missingId;
      }

      id = R.id.dhplayerbar_progressbar;
      SvgProgressBar dhplayerbarProgressbar = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerbarProgressbar == null) {
        break missingId;
      }

      id = R.id.dhplayerbar_progressbar_ball;
      SvgProgressBar dhplayerbarProgressbarBall = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerbarProgressbarBall == null) {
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

      id = R.id.tv_zoom_number;
      TextView tvZoomNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumber == null) {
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

      // Every zoom control is required: any of these ids missing stops binding of the whole
      // player, not just the zoom group.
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

      // The included status layout is first found as a plain View and null-checked here, so a
      // missing include is reported by its own id like any other child.
      id = R.id.layout_gunball_device_status_gun;
      View layoutGunballDeviceStatusGunView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballDeviceStatusGunView == null) {
        break missingId;
      }
      // Only after the include is found is it handed to LayoutDeviceListItemStatusBinding.bind.
      // Anything that call throws leaves this method at once, before the ball include is looked
      // up.
      LayoutDeviceListItemStatusBinding layoutGunballDeviceStatusGun = LayoutDeviceListItemStatusBinding.bind(layoutGunballDeviceStatusGunView);

      id = R.id.layout_gunball_device_status_ball;
      View layoutGunballDeviceStatusBallView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballDeviceStatusBallView == null) {
        break missingId;
      }
      // The same binding class is used for the ball include, giving a second binding object built
      // from a different view.
      LayoutDeviceListItemStatusBinding layoutGunballDeviceStatusBall = LayoutDeviceListItemStatusBinding.bind(layoutGunballDeviceStatusBallView);

      // Reached only when all twenty-five lookups succeeded. A root that is not a FrameLayout
      // throws ClassCastException at this cast, after every child and both nested bindings were
      // built.
      return new LayoutFakeThreeChannelPlayerBinding((FrameLayout) rootView, dragView, layGun, layBall, dhPlayer, dhPlayerBall, dhplayerFirstShowImage, dhplayerFirstShowImageBall, viewPlayerCover, viewPlayerBallCover, dhplayerbarProgressbar, dhplayerbarProgressbarBall, llWatermark, tvTimeLeft, tvTimeRight, tvZoomNumber, zoomPlus, zoomSubtract, clOpticalZoomContainer, verticalSeekBar, clBinocularZoomContainer, sbBinocularZoom, ivBinocularZoomEnlarge, ivBinocularZoomNarrow, layoutGunballDeviceStatusGun, layoutGunballDeviceStatusBall);
    }
    // id still holds the first missing id here; getResourceName gives its full resource name,
    // which is appended to the message of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
