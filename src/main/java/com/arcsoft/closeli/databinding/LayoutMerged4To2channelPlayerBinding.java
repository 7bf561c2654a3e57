/*
 * Gives typed access to the views of layout_merged_four_to2channel_player. inflate creates the
 * view tree from that layout resource, can add it to a parent, and then hands the root to bind.
 * bind looks up each required id under the root in a fixed order and stops at the first one it
 * cannot find, throwing an exception that carries that id's resource name. The two included status
 * sub-layouts are not kept as plain views: each is wrapped in its own
 * LayoutDeviceListItemStatusBinding, so callers reach their inner views through that nested
 * object.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerNestedScrollView;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerScrollBar;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for layout_merged4_to2channel_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutMerged4To2channelPlayerBinding implements ViewBinding {
  /**
   * Root handed to bind, kept private and given out only through getRoot, typed as
   * ConstraintLayout because bind casts it to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctlPlayerArea;

  @NonNull
  public final MultiPlayerNestedScrollView svPlayerContainer;

  @NonNull
  public final Flow flowMultiPlayer;

  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final CLXPlayerView dhPlayerBall;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage720;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImageBall;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar720;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbarBall;

  @NonNull
  public final LinearLayout llScrollbar;

  @NonNull
  public final MultiPlayerScrollBar msbScrollbar;

  @NonNull
  public final ImageView ivScrollbarShow;

  @NonNull
  public final ImageView ivScrollbarHide;

  @NonNull
  public final Flow flowLandPlayerSelector;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector1;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector2;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector3;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector4;

  /**
   * Nested binding built from the root of the include with id layout_gun_device_status, not a
   * reference to a single view.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunDeviceStatus;

  /**
   * Same kind of nested binding, built from the include with id layout_ball_device_status.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutBallDeviceStatus;

  private LayoutMerged4To2channelPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout ctlPlayerArea, @NonNull MultiPlayerNestedScrollView svPlayerContainer, @NonNull Flow flowMultiPlayer, @NonNull CLXPlayerView dhPlayer, @NonNull CLXPlayerView dhPlayerBall, @NonNull DevicePreviewImageView dhplayerFirstShowImage720, @NonNull DevicePreviewImageView dhplayerFirstShowImageBall, @NonNull SvgProgressBar dhplayerbarProgressbar720, @NonNull SvgProgressBar dhplayerbarProgressbarBall, @NonNull LinearLayout llScrollbar, @NonNull MultiPlayerScrollBar msbScrollbar, @NonNull ImageView ivScrollbarShow, @NonNull ImageView ivScrollbarHide, @NonNull Flow flowLandPlayerSelector, @NonNull DevicePreviewImageView ivLandPlayerSelector1, @NonNull DevicePreviewImageView ivLandPlayerSelector2, @NonNull DevicePreviewImageView ivLandPlayerSelector3, @NonNull DevicePreviewImageView ivLandPlayerSelector4, @NonNull LayoutDeviceListItemStatusBinding layoutGunDeviceStatus, @NonNull LayoutDeviceListItemStatusBinding layoutBallDeviceStatus) {
    this.rootView = rootView;
    this.ctlPlayerArea = ctlPlayerArea;
    this.svPlayerContainer = svPlayerContainer;
    this.flowMultiPlayer = flowMultiPlayer;
    this.dhPlayer = dhPlayer;
    this.dhPlayerBall = dhPlayerBall;
    this.dhplayerFirstShowImage720 = dhplayerFirstShowImage720;
    this.dhplayerFirstShowImageBall = dhplayerFirstShowImageBall;
    this.dhplayerbarProgressbar720 = dhplayerbarProgressbar720;
    this.dhplayerbarProgressbarBall = dhplayerbarProgressbarBall;
    this.llScrollbar = llScrollbar;
    this.msbScrollbar = msbScrollbar;
    this.ivScrollbarShow = ivScrollbarShow;
    this.ivScrollbarHide = ivScrollbarHide;
    this.flowLandPlayerSelector = flowLandPlayerSelector;
    this.ivLandPlayerSelector1 = ivLandPlayerSelector1;
    this.ivLandPlayerSelector2 = ivLandPlayerSelector2;
    this.ivLandPlayerSelector3 = ivLandPlayerSelector3;
    this.ivLandPlayerSelector4 = ivLandPlayerSelector4;
    this.layoutGunDeviceStatus = layoutGunDeviceStatus;
    this.layoutBallDeviceStatus = layoutBallDeviceStatus;
  }

  /**
   * Returns the same view that bind received, so it is the root of the whole layout rather than
   * any of the child views held in the fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent to produce layout
   * params and the root is left unattached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LayoutMerged4To2channelPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards; a non-null parent
   * still supplies layout params for the root during inflation. When attachToParent is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static LayoutMerged4To2channelPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_merged4_to2channel_player, parent, false);
    // addView with no index appends the root after any children parent already has.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach step, so when a required view is missing the exception is thrown
    // with the root already added to parent.
    return bind(root);
  }

  /**
   * Resolves every required id under rootView and builds the binding. rootView must be the root of
   * this layout: each found view is cast to its field type and rootView to ConstraintLayout, so a
   * tree of other types fails with ClassCastException instead of the missing-id error.
   */
  @NonNull
  public static LayoutMerged4To2channelPlayerBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; each step writes it before searching, so when a
    // search fails and the block is left, id names exactly the view that was not found.
    int id;
    // Labeled block: every break missingId jumps past the return to the throw below, and reaching
    // the return means all 20 lookups found a view.
    missingId: {
      // Lookups run in this order, and only the first missing id is reported. Example: if
      // ctl_player_area is found but sv_player_container is not, id equals
      // R.id.sv_player_container at the break, the message names it, and no later id is searched.
      id = R.id.ctl_player_area;
      ConstraintLayout ctlPlayerArea = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ctlPlayerArea == null) {
        break missingId;
      }

      id = R.id.sv_player_container;
      MultiPlayerNestedScrollView svPlayerContainer = (MultiPlayerNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svPlayerContainer == null) {
        break missingId;
      }

      id = R.id.flow_multi_player;
      Flow flowMultiPlayer = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowMultiPlayer == null) {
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

      id = R.id.dhplayer_first_show_image720;
      DevicePreviewImageView dhplayerFirstShowImage720 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerFirstShowImage720 == null) {
        break missingId;
      }

      id = R.id.dhplayer_first_show_image_ball;
      DevicePreviewImageView dhplayerFirstShowImageBall = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerFirstShowImageBall == null) {
        break missingId;
      }

      id = R.id.dhplayerbar_progressbar720;
      SvgProgressBar dhplayerbarProgressbar720 = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerbarProgressbar720 == null) {
        break missingId;
      }

      id = R.id.dhplayerbar_progressbar_ball;
      SvgProgressBar dhplayerbarProgressbarBall = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerbarProgressbarBall == null) {
        break missingId;
      }

      id = R.id.ll_scrollbar;
      LinearLayout llScrollbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llScrollbar == null) {
        break missingId;
      }

      id = R.id.msb_scrollbar;
      MultiPlayerScrollBar msbScrollbar = (MultiPlayerScrollBar) ViewBindings.findChildViewById(rootView, id);
      if (msbScrollbar == null) {
        break missingId;
      }

      id = R.id.iv_scrollbar_show;
      ImageView ivScrollbarShow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivScrollbarShow == null) {
        break missingId;
      }

      id = R.id.iv_scrollbar_hide;
      ImageView ivScrollbarHide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivScrollbarHide == null) {
        break missingId;
      }

      id = R.id.flow_land_player_selector;
      Flow flowLandPlayerSelector = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (flowLandPlayerSelector == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector1;
      DevicePreviewImageView ivLandPlayerSelector1 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector1 == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector2;
      DevicePreviewImageView ivLandPlayerSelector2 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector2 == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector3;
      DevicePreviewImageView ivLandPlayerSelector3 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector3 == null) {
        break missingId;
      }

      id = R.id.iv_land_player_selector4;
      DevicePreviewImageView ivLandPlayerSelector4 = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLandPlayerSelector4 == null) {
        break missingId;
      }

      // The include is found by the id set on the include tag, and the view found there is the
      // root passed to the nested bind.
      id = R.id.layout_gun_device_status;
      View layoutGunDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunDeviceStatusView == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null; any
      // exception it throws leaves this method directly and does not pass through the missing-id
      // message below.
      LayoutDeviceListItemStatusBinding layoutGunDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutGunDeviceStatusView);

      id = R.id.layout_ball_device_status;
      View layoutBallDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBallDeviceStatusView == null) {
        break missingId;
      }
      LayoutDeviceListItemStatusBinding layoutBallDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutBallDeviceStatusView);

      // rootView is cast only here, after all lookups have succeeded.
      return new LayoutMerged4To2channelPlayerBinding((ConstraintLayout) rootView, ctlPlayerArea, svPlayerContainer, flowMultiPlayer, dhPlayer, dhPlayerBall, dhplayerFirstShowImage720, dhplayerFirstShowImageBall, dhplayerbarProgressbar720, dhplayerbarProgressbarBall, llScrollbar, msbScrollbar, ivScrollbarShow, ivScrollbarHide, flowLandPlayerSelector, ivLandPlayerSelector1, ivLandPlayerSelector2, ivLandPlayerSelector3, ivLandPlayerSelector4, layoutGunDeviceStatus, layoutBallDeviceStatus);
    }
    // getResourceName turns the numeric id held at the failing step into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no throws clause; the
    // message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
