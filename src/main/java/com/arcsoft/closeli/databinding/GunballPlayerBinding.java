/*
 * Wraps a gunball_player view tree in an object whose final fields hold nineteen child views found
 * by id, plus a nested binding built from a twentieth. inflate builds the tree from
 * R.layout.gunball_player, attaches it to a parent when asked, and passes the root to bind. bind
 * looks up every id in a fixed order, casts each view to its field's type and hands them all to
 * the private constructor. A missing id stops the lookups at once and ends in a
 * NullPointerException that names it, so a built binding never holds a null field. The instance
 * keeps no state beyond these final references.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.closeli.widget.VerticalTextSeekBar;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.arcsoft.privarex.ui.GunballDragView;
import com.arcsoft.privarex.widget.BinocularZoomSeekBar;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for gunball_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class GunballPlayerBinding implements ViewBinding {
  /**
   * Root of the tree as passed to bind, cast to FrameLayout. It is never looked up by id, and it
   * is what getRoot returns.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GunballDragView dragView;

  @NonNull
  public final ConstraintLayout layGun;

  @NonNull
  public final FrameLayout layBall;

  /**
   * dhPlayer and dhPlayerBall are both CLXPlayerView. The same pairing, without and with the Ball
   * suffix, holds for the first-show images and the progress bars below. Each member of a pair is
   * found under its own id.
   */
  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final CLXPlayerView dhPlayerBall;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImageBall;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbarBall;

  @NonNull
  public final TextView tvZoomNumber;

  @NonNull
  public final TextView tvGunZoomNumber;

  @NonNull
  public final ImageView zoomPlus;

  @NonNull
  public final ImageView zoomSubtract;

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
   * Not a view but a second binding, built in bind from the view with id
   * layout_gunball_device_status. The child views of that part of the layout are reached through
   * this field.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus;

  private GunballPlayerBinding(@NonNull FrameLayout rootView, @NonNull GunballDragView dragView, @NonNull ConstraintLayout layGun, @NonNull FrameLayout layBall, @NonNull CLXPlayerView dhPlayer, @NonNull CLXPlayerView dhPlayerBall, @NonNull DevicePreviewImageView dhplayerFirstShowImage, @NonNull DevicePreviewImageView dhplayerFirstShowImageBall, @NonNull SvgProgressBar dhplayerbarProgressbar, @NonNull SvgProgressBar dhplayerbarProgressbarBall, @NonNull TextView tvZoomNumber, @NonNull TextView tvGunZoomNumber, @NonNull ImageView zoomPlus, @NonNull ImageView zoomSubtract, @NonNull FrameLayout clOpticalZoomContainer, @NonNull VerticalTextSeekBar verticalSeekBar, @NonNull FrameLayout clBinocularZoomContainer, @NonNull BinocularZoomSeekBar sbBinocularZoom, @NonNull ImageView ivBinocularZoomEnlarge, @NonNull ImageView ivBinocularZoomNarrow, @NonNull LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus) {
    this.rootView = rootView;
    this.dragView = dragView;
    this.layGun = layGun;
    this.layBall = layBall;
    this.dhPlayer = dhPlayer;
    this.dhPlayerBall = dhPlayerBall;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerFirstShowImageBall = dhplayerFirstShowImageBall;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.dhplayerbarProgressbarBall = dhplayerbarProgressbarBall;
    this.tvZoomNumber = tvZoomNumber;
    this.tvGunZoomNumber = tvGunZoomNumber;
    this.zoomPlus = zoomPlus;
    this.zoomSubtract = zoomSubtract;
    this.clOpticalZoomContainer = clOpticalZoomContainer;
    this.verticalSeekBar = verticalSeekBar;
    this.clBinocularZoomContainer = clBinocularZoomContainer;
    this.sbBinocularZoom = sbBinocularZoom;
    this.ivBinocularZoomEnlarge = ivBinocularZoomEnlarge;
    this.ivBinocularZoomNarrow = ivBinocularZoomNarrow;
    this.layoutGunballDeviceStatus = layoutGunballDeviceStatus;
  }

  /**
   * Returns the same root on every call. For a binding made by inflate, this is the root of the
   * newly inflated layout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static GunballPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater with attach set to false, so the root's layout params are
   * generated from the parent. The root is then added by hand only when attachToParent is true. In
   * that case parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static GunballPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gunball_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the new tree straight away, so a layout missing any of the ids fails here rather
    // than on first use of a field.
    return bind(root);
  }

  /**
   * Works on a tree from any source. rootView must be a FrameLayout or the final cast throws
   * ClassCastException, and each found view must match the type it is cast to.
   */
  @NonNull
  public static GunballPlayerBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after any break it holds the id of the view that was not
    // found.
    int id;
    // Each lookup breaks out of this block on null. The block ends in a return, so the code after
    // it runs only when a view is missing.
    missingId: {
      id = R.id.drag_view;
      // findChildViewById returns null when no view with that id is found under rootView. The
      // explicit cast throws ClassCastException if a view with the id exists but has a different
      // class.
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
      FrameLayout layBall = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_zoom_number;
      TextView tvZoomNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumber == null) {
        break missingId;
      }

      id = R.id.tv_gun_zoom_number;
      TextView tvGunZoomNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGunZoomNumber == null) {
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

      // The status layout is fetched as a plain View and checked for null before it is bound. A
      // missing status view is therefore reported under this id, by the same path as every other
      // view.
      id = R.id.layout_gunball_device_status;
      View layoutGunballDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballDeviceStatusView == null) {
        break missingId;
      }
      // Whatever checks the nested bind makes are its own; this step only passes the found view on
      // and stores the binding it returns.
      LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutGunballDeviceStatusView);

      // Lookups run in field order. If both lay_gun and dh_player are missing, the break at
      // lay_gun comes first, so only lay_gun is named in the error.
      return new GunballPlayerBinding((FrameLayout) rootView, dragView, layGun, layBall, dhPlayer, dhPlayerBall, dhplayerFirstShowImage, dhplayerFirstShowImageBall, dhplayerbarProgressbar, dhplayerbarProgressbarBall, tvZoomNumber, tvGunZoomNumber, zoomPlus, zoomSubtract, clOpticalZoomContainer, verticalSeekBar, clBinocularZoomContainer, sbBinocularZoom, ivBinocularZoomEnlarge, ivBinocularZoomNarrow, layoutGunballDeviceStatus);
    }
    // getResourceName turns the int id into its full resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException. A caller that catches it can read the
    // view's name from the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
