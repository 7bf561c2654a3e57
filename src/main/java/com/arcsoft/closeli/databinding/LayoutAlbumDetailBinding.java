/*
 * Binds the album-detail layout. The inflate overloads load R.layout.layout_album_detail and pass
 * its root to bind. bind looks up each required child by id and builds a holder of typed, final
 * view references. bind checks children in a fixed order and stops at the first one it cannot
 * find, throwing a NullPointerException that names that id. The root must be a
 * TouchConstraintLayout; it is held both as the private root returned by getRoot and as the public
 * tclRoot field.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerNestedScrollView;
import com.arcsoft.closeli.widget.CLPlayControllerView;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.closeli.widget.TouchConstraintLayout;
import com.v2.clsdk.player.CLXPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, directly or through inflate. bind
 * builds an instance only after every looked-up view has been found.
 */
public final class LayoutAlbumDetailBinding implements ViewBinding {
  /**
   * Same object as tclRoot; stored separately so getRoot can return the root typed as
   * TouchConstraintLayout rather than plain View.
   */
  @NonNull
  private final TouchConstraintLayout rootView;

  @NonNull
  public final CLPlayControllerView albumDetailClpv;

  @NonNull
  public final ImageView albumDetailImage;

  @NonNull
  public final CLXPlayerView albumDetailPlayer;

  @NonNull
  public final View albumDetailPlayerAreaDivider;

  @NonNull
  public final FrameLayout flAlbumDetailPlayerArea;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final SvgProgressBar pbLoading;

  @NonNull
  public final ProgressBar progressAlbumDetailPlayerDownload;

  @NonNull
  public final RelativeLayout rlAlbumDetailPlayerDownloadProgress;

  @NonNull
  public final RelativeLayout rlTitleArea;

  @NonNull
  public final MultiPlayerNestedScrollView svAlbumDetailPlayerArea;

  /**
   * Not found by id: bind takes it from the root view itself.
   */
  @NonNull
  public final TouchConstraintLayout tclRoot;

  @NonNull
  public final TextView tvAlbumDetailDelete;

  @NonNull
  public final TextView tvAlbumDetailDownload;

  @NonNull
  public final TextView tvAlbumDetailPlayerDownloadTip;

  @NonNull
  public final TextView tvAlbumDetailRename;

  @NonNull
  public final TextView tvAlbumDetailShare;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only assigns fields; all lookups and null checks happen in bind before this runs.
   */
  private LayoutAlbumDetailBinding(@NonNull TouchConstraintLayout rootView,
      @NonNull CLPlayControllerView albumDetailClpv, @NonNull ImageView albumDetailImage,
      @NonNull CLXPlayerView albumDetailPlayer, @NonNull View albumDetailPlayerAreaDivider,
      @NonNull FrameLayout flAlbumDetailPlayerArea, @NonNull ImageView ivBack,
      @NonNull ImageView ivPlay, @NonNull SvgProgressBar pbLoading,
      @NonNull ProgressBar progressAlbumDetailPlayerDownload,
      @NonNull RelativeLayout rlAlbumDetailPlayerDownloadProgress,
      @NonNull RelativeLayout rlTitleArea,
      @NonNull MultiPlayerNestedScrollView svAlbumDetailPlayerArea,
      @NonNull TouchConstraintLayout tclRoot, @NonNull TextView tvAlbumDetailDelete,
      @NonNull TextView tvAlbumDetailDownload, @NonNull TextView tvAlbumDetailPlayerDownloadTip,
      @NonNull TextView tvAlbumDetailRename, @NonNull TextView tvAlbumDetailShare,
      @NonNull TextView tvTimer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.albumDetailClpv = albumDetailClpv;
    this.albumDetailImage = albumDetailImage;
    this.albumDetailPlayer = albumDetailPlayer;
    this.albumDetailPlayerAreaDivider = albumDetailPlayerAreaDivider;
    this.flAlbumDetailPlayerArea = flAlbumDetailPlayerArea;
    this.ivBack = ivBack;
    this.ivPlay = ivPlay;
    this.pbLoading = pbLoading;
    this.progressAlbumDetailPlayerDownload = progressAlbumDetailPlayerDownload;
    this.rlAlbumDetailPlayerDownloadProgress = rlAlbumDetailPlayerDownloadProgress;
    this.rlTitleArea = rlTitleArea;
    this.svAlbumDetailPlayerArea = svAlbumDetailPlayerArea;
    this.tclRoot = tclRoot;
    this.tvAlbumDetailDelete = tvAlbumDetailDelete;
    this.tvAlbumDetailDownload = tvAlbumDetailDownload;
    this.tvAlbumDetailPlayerDownloadTip = tvAlbumDetailPlayerDownloadTip;
    this.tvAlbumDetailRename = tvAlbumDetailRename;
    this.tvAlbumDetailShare = tvAlbumDetailShare;
    this.tvTimer = tvTimer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TouchConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlbumDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-generated layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlbumDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false so the inflater returns the layout root rather than the
    // parent. parent is still passed so the root receives layout params generated by it. The root
    // is added by hand below when asked; a null parent with attachToParent true fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_album_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated view. ViewBindings.findChildViewById searches the root's
   * children, not the root itself, so the root-level field is taken by casting the root.
   */
  @NonNull
  public static LayoutAlbumDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the failing id;
    // only a full pass reaches the return inside it. Example: if iv_play is absent, the six
    // lookups before it succeed, id is left at R.id.iv_play, the later views are never searched,
    // and the message below names that resource.
    missingId: {
      id = R.id.album_detail_clpv;
      CLPlayControllerView albumDetailClpv = (CLPlayControllerView) ViewBindings.findChildViewById(rootView, id);
      if (albumDetailClpv == null) {
        break missingId;
      }

      id = R.id.album_detail_image;
      ImageView albumDetailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (albumDetailImage == null) {
        break missingId;
      }

      id = R.id.album_detail_player;
      CLXPlayerView albumDetailPlayer = (CLXPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (albumDetailPlayer == null) {
        break missingId;
      }

      id = R.id.album_detail_player_area_divider;
      View albumDetailPlayerAreaDivider = ViewBindings.findChildViewById(rootView, id);
      if (albumDetailPlayerAreaDivider == null) {
        break missingId;
      }

      id = R.id.fl_album_detail_player_area;
      FrameLayout flAlbumDetailPlayerArea = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flAlbumDetailPlayerArea == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      SvgProgressBar pbLoading = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.progress_album_detail_player_download;
      ProgressBar progressAlbumDetailPlayerDownload = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressAlbumDetailPlayerDownload == null) {
        break missingId;
      }

      id = R.id.rl_album_detail_player_download_progress;
      RelativeLayout rlAlbumDetailPlayerDownloadProgress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlAlbumDetailPlayerDownloadProgress == null) {
        break missingId;
      }

      id = R.id.rl_title_area;
      RelativeLayout rlTitleArea = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlTitleArea == null) {
        break missingId;
      }

      id = R.id.sv_album_detail_player_area;
      MultiPlayerNestedScrollView svAlbumDetailPlayerArea =
          (MultiPlayerNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svAlbumDetailPlayerArea == null) {
        break missingId;
      }

      // A cast, not a lookup. A root of any other type throws ClassCastException here, before the
      // TextView lookups below run.
      TouchConstraintLayout tclRoot = (TouchConstraintLayout) rootView;

      id = R.id.tv_album_detail_delete;
      TextView tvAlbumDetailDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDetailDelete == null) {
        break missingId;
      }

      id = R.id.tv_album_detail_download;
      TextView tvAlbumDetailDownload = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDetailDownload == null) {
        break missingId;
      }

      id = R.id.tv_album_detail_player_download_tip;
      TextView tvAlbumDetailPlayerDownloadTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDetailPlayerDownloadTip == null) {
        break missingId;
      }

      id = R.id.tv_album_detail_rename;
      TextView tvAlbumDetailRename = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDetailRename == null) {
        break missingId;
      }

      id = R.id.tv_album_detail_share;
      TextView tvAlbumDetailShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumDetailShare == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so rootView and tclRoot end up as the
      // same object.
      return new LayoutAlbumDetailBinding((TouchConstraintLayout) rootView, albumDetailClpv,
          albumDetailImage, albumDetailPlayer, albumDetailPlayerAreaDivider, flAlbumDetailPlayerArea,
          ivBack, ivPlay, pbLoading, progressAlbumDetailPlayerDownload,
          rlAlbumDetailPlayerDownloadProgress, rlTitleArea, svAlbumDetailPlayerArea, tclRoot,
          tvAlbumDetailDelete, tvAlbumDetailDownload, tvAlbumDetailPlayerDownloadTip,
          tvAlbumDetailRename, tvAlbumDetailShare, tvTimer, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, which is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
