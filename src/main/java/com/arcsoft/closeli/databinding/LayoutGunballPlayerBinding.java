/*
 * Binds layout_gunball_player's ConstraintLayout root to seventeen directly found views and two
 * nested bindings for included layouts. bind looks ids up in field order. For each include it
 * first finds the include's root by id and then hands that root to the nested binding's own bind,
 * so those nested lookups run in the middle of this sequence. The first missing id in this file
 * leaves the labelled block and throws a NullPointerException naming it, while anything a nested
 * bind throws is not caught and passes straight out. This code only locates the ViewStub fields
 * and never inflates them.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.batteryview.BatteryView;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.databinding.LayoutGunballPlayerFunctionBinding;

/**
 * Binding for layout_gunball_player: the player area of the multi-channel live view: the channel players (one laid out, the others inflated from their stubs as the camera needs), their landscape controls and timeline. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutGunballPlayerBinding implements ViewBinding {
  /**
   * The root bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the view carrying the include_multi_player id, so that layout's views
   * are reached through this field rather than directly on this class.
   */
  @NonNull
  public final LayoutMultiPlayerBinding includeMultiPlayer;

  /**
   * Like the four stubs below, this holds the stub object itself; ViewStub.inflate removes the
   * stub from the tree and returns the new view, so the inflated content comes from that return
   * value, not from this field.
   */
  @NonNull
  public final ViewStub viewStubMergedThreeChannelPlayer;

  @NonNull
  public final ViewStub viewStubRealChannelMergedPlayer;

  @NonNull
  public final ViewStub viewStubPortraitDoorbellPlayer;

  @NonNull
  public final ViewStub viewStubFakeThreeChannelPlayer;

  @NonNull
  public final ViewStub viewStubMerged4To2channelPlayer;

  @NonNull
  public final Space spaceRightTop;

  @NonNull
  public final TextView txtBitrateLand;

  @NonNull
  public final ImageView landImgSignal;

  @NonNull
  public final BatteryView landBatterView;

  @NonNull
  public final LinearLayout playerBottomBar;

  @NonNull
  public final ImageView btnStartOrPauseLand;

  @NonNull
  public final TextView hdLand;

  @NonNull
  public final ImageView btnChangeHor;

  @NonNull
  public final ImageView btnDateHor;

  @NonNull
  public final TextView txtBackSpeedHor;

  @NonNull
  public final LinearLayout playBackLand;

  @NonNull
  public final FrameLayout layTimelineContainer;

  /**
   * Comes from the other package's databinding and is built by that class's bind on the view found
   * under layout_gunball_player_function.
   */
  @NonNull
  public final LayoutGunballPlayerFunctionBinding layoutGunballPlayerFunction;

  /**
   * Private; only bind calls it, with every argument already checked for null.
   */
  private LayoutGunballPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutMultiPlayerBinding includeMultiPlayer, @NonNull ViewStub viewStubMergedThreeChannelPlayer, @NonNull ViewStub viewStubRealChannelMergedPlayer, @NonNull ViewStub viewStubPortraitDoorbellPlayer, @NonNull ViewStub viewStubFakeThreeChannelPlayer, @NonNull ViewStub viewStubMerged4To2channelPlayer, @NonNull Space spaceRightTop, @NonNull TextView txtBitrateLand, @NonNull ImageView landImgSignal, @NonNull BatteryView landBatterView, @NonNull LinearLayout playerBottomBar, @NonNull ImageView btnStartOrPauseLand, @NonNull TextView hdLand, @NonNull ImageView btnChangeHor, @NonNull ImageView btnDateHor, @NonNull TextView txtBackSpeedHor, @NonNull LinearLayout playBackLand, @NonNull FrameLayout layTimelineContainer, @NonNull LayoutGunballPlayerFunctionBinding layoutGunballPlayerFunction) {
    this.rootView = rootView;
    this.includeMultiPlayer = includeMultiPlayer;
    this.viewStubMergedThreeChannelPlayer = viewStubMergedThreeChannelPlayer;
    this.viewStubRealChannelMergedPlayer = viewStubRealChannelMergedPlayer;
    this.viewStubPortraitDoorbellPlayer = viewStubPortraitDoorbellPlayer;
    this.viewStubFakeThreeChannelPlayer = viewStubFakeThreeChannelPlayer;
    this.viewStubMerged4To2channelPlayer = viewStubMerged4To2channelPlayer;
    this.spaceRightTop = spaceRightTop;
    this.txtBitrateLand = txtBitrateLand;
    this.landImgSignal = landImgSignal;
    this.landBatterView = landBatterView;
    this.playerBottomBar = playerBottomBar;
    this.btnStartOrPauseLand = btnStartOrPauseLand;
    this.hdLand = hdLand;
    this.btnChangeHor = btnChangeHor;
    this.btnDateHor = btnDateHor;
    this.txtBackSpeedHor = txtBackSpeedHor;
    this.playBackLand = playBackLand;
    this.layTimelineContainer = layTimelineContainer;
    this.layoutGunballPlayerFunction = layoutGunballPlayerFunction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGunballPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGunballPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns this root, not the parent; attaching,
    // when asked for, happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_gunball_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGunballPlayerBinding bind(@NonNull View rootView) {
    // Set before each lookup; after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.include_multi_player;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding on the next step.
      View includeMultiPlayerRoot = ViewBindings.findChildViewById(rootView, id);
      if (includeMultiPlayerRoot == null) {
        break missingId;
      }
      // Runs before the stubs are looked up, so a missing view inside the included layout surfaces
      // from the nested bind first, even if a stub below is also missing.
      LayoutMultiPlayerBinding includeMultiPlayer = LayoutMultiPlayerBinding.bind(includeMultiPlayerRoot);

      id = R.id.view_stub_merged_three_channel_player;
      // Each stub is required: a layout without one fails here even though this code never
      // inflates it.
      ViewStub viewStubMergedThreeChannelPlayer = ViewBindings.findChildViewById(rootView, id);
      if (viewStubMergedThreeChannelPlayer == null) {
        break missingId;
      }

      id = R.id.view_stub_real_channel_merged_player;
      ViewStub viewStubRealChannelMergedPlayer = ViewBindings.findChildViewById(rootView, id);
      if (viewStubRealChannelMergedPlayer == null) {
        break missingId;
      }

      id = R.id.view_stub_portrait_doorbell_player;
      ViewStub viewStubPortraitDoorbellPlayer = ViewBindings.findChildViewById(rootView, id);
      if (viewStubPortraitDoorbellPlayer == null) {
        break missingId;
      }

      id = R.id.view_stub_fake_three_channel_player;
      ViewStub viewStubFakeThreeChannelPlayer = ViewBindings.findChildViewById(rootView, id);
      if (viewStubFakeThreeChannelPlayer == null) {
        break missingId;
      }

      id = R.id.view_stub_merged4_to2channel_player;
      ViewStub viewStubMerged4To2channelPlayer = ViewBindings.findChildViewById(rootView, id);
      if (viewStubMerged4To2channelPlayer == null) {
        break missingId;
      }

      id = R.id.space_right_top;
      Space spaceRightTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceRightTop == null) {
        break missingId;
      }

      id = R.id.txt_bitrate_land;
      TextView txtBitrateLand = ViewBindings.findChildViewById(rootView, id);
      if (txtBitrateLand == null) {
        break missingId;
      }

      id = R.id.land_img_signal;
      ImageView landImgSignal = ViewBindings.findChildViewById(rootView, id);
      if (landImgSignal == null) {
        break missingId;
      }

      id = R.id.land_batter_view;
      // The assignment casts to BatteryView; a different view class under land_batter_view ends
      // bind with ClassCastException rather than with the missing-view message.
      BatteryView landBatterView = ViewBindings.findChildViewById(rootView, id);
      if (landBatterView == null) {
        break missingId;
      }

      id = R.id.player_bottom_bar;
      LinearLayout playerBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (playerBottomBar == null) {
        break missingId;
      }

      id = R.id.btn_start_or_pause_land;
      ImageView btnStartOrPauseLand = ViewBindings.findChildViewById(rootView, id);
      if (btnStartOrPauseLand == null) {
        break missingId;
      }

      id = R.id.hd_land;
      TextView hdLand = ViewBindings.findChildViewById(rootView, id);
      if (hdLand == null) {
        break missingId;
      }

      id = R.id.btn_change_hor;
      ImageView btnChangeHor = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeHor == null) {
        break missingId;
      }

      id = R.id.btn_date_hor;
      ImageView btnDateHor = ViewBindings.findChildViewById(rootView, id);
      if (btnDateHor == null) {
        break missingId;
      }

      id = R.id.txt_back_speed_hor;
      TextView txtBackSpeedHor = ViewBindings.findChildViewById(rootView, id);
      if (txtBackSpeedHor == null) {
        break missingId;
      }

      id = R.id.play_back_land;
      LinearLayout playBackLand = ViewBindings.findChildViewById(rootView, id);
      if (playBackLand == null) {
        break missingId;
      }

      id = R.id.lay_timeline_container;
      FrameLayout layTimelineContainer = ViewBindings.findChildViewById(rootView, id);
      if (layTimelineContainer == null) {
        break missingId;
      }

      id = R.id.layout_gunball_player_function;
      // As with include_multi_player, the include's root is only checked for presence here and
      // then bound by its own class.
      View layoutGunballPlayerFunctionRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballPlayerFunctionRoot == null) {
        break missingId;
      }
      // Whatever this nested bind throws propagates unchanged with its own message; the error path
      // below is not used for it.
      LayoutGunballPlayerFunctionBinding layoutGunballPlayerFunction = LayoutGunballPlayerFunctionBinding.bind(layoutGunballPlayerFunctionRoot);

      // Reached only after all seventeen direct lookups and both nested binds have succeeded; the
      // root must be a ConstraintLayout or the cast throws.
      return new LayoutGunballPlayerBinding((ConstraintLayout) rootView, includeMultiPlayer, viewStubMergedThreeChannelPlayer, viewStubRealChannelMergedPlayer, viewStubPortraitDoorbellPlayer, viewStubFakeThreeChannelPlayer, viewStubMerged4To2channelPlayer, spaceRightTop, txtBitrateLand, landImgSignal, landBatterView, playerBottomBar, btnStartOrPauseLand, hdLand, btnChangeHor, btnDateHor, txtBackSpeedHor, playBackLand, layTimelineContainer, layoutGunballPlayerFunction);
    }
    // Example: with every view present but play_back_land absent, the break leaves id at
    // R.id.play_back_land, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
