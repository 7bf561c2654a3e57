/*
 * Wraps one inflated video-event layout whose root is a TouchConstraintLayout, giving typed access
 * to thirty-two views found below it plus the root itself, held twice as rootView and tclRoot.
 * Both inflate overloads end in bind, which looks up each id in field order inside a labelled
 * block. A missing required view makes it leave the block and throw a NullPointerException naming
 * that id. The rl_land_container lookup alone is stored unchecked, so that field may hold null
 * while every other view field is non-null. The constructor is private, so instances come only
 * from bind.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.CLPlayControllerView;
import com.arcsoft.closeli.widget.TouchConstraintLayout;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for layout_event_detail_new, the page of a video event: the header, the player with its
 * preview, time, loading and purchase overlay, the control bar, the speed and save row, the
 * landscape time labels (rlLandContainer may be absent) and the AI result sheet.
 */
public final class LayoutEventDetailNewBinding implements ViewBinding {
  /**
   * The view bind received, cast once for this field and once more for tclRoot; both fields refer
   * to the same object.
   */
  @NonNull
  private final TouchConstraintLayout rootView;

  /**
   * Not looked up by id: bind fills it with the root itself, so tclRoot and getRoot() are the same
   * object in every instance.
   */
  @NonNull
  public final TouchConstraintLayout tclRoot;
  @NonNull
  public final ConstraintLayout liveHeader;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView btnSwitchPortraitDoorbellPlayerType;

  @NonNull
  public final ImageView ivAiEffect;

  /**
   * Typed as ConstraintLayout; bind's assignment casts the found view to it, so another class
   * under this id fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout svEventPlayerView;

  @NonNull
  public final ConstraintLayout clPlayerContainer;

  @NonNull
  public final CLXPlayerView eventPlayerView;

  @NonNull
  public final DevicePreviewImageView ivDevicePreview;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvLandSpeed;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayout servicePurchase;

  @NonNull
  public final TextView purchase;

  @NonNull
  public final CLPlayControllerView clpv;

  @NonNull
  public final LinearLayout llFunctions;

  @NonNull
  public final TextView tvFastPlay;

  @NonNull
  public final LinearLayout collectFrame;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final TextView ivCollectTitle;

  /**
   * The only field that can be null: bind stores the lookup result without a check, so code using
   * it must test for null whenever the inflated layout has no view with this id.
   */
  @Nullable
  public final RelativeLayout rlLandContainer;

  @NonNull
  public final TextView tvLiveSmartTimer;

  @NonNull
  public final TextView tvEventDetailLockTime;

  @NonNull
  public final TextView tvSmartTime;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final LinearLayout bottomSheetTitle;

  @NonNull
  public final TextView bottomSheetTitleTV;

  @NonNull
  public final ScrollView svListContainer;

  @NonNull
  public final LinearLayout rlMarkEvent;

  @NonNull
  public final TextView btnAccurate;

  @NonNull
  public final TextView btnInaccurate;

  /**
   * Private; bind is its only caller and passes the same root object for both rootView and
   * tclRoot.
   */
  private LayoutEventDetailNewBinding(@NonNull TouchConstraintLayout rootView, @NonNull TouchConstraintLayout tclRoot, @NonNull ConstraintLayout liveHeader, @NonNull ImageView ivBack, @NonNull TextView tvTitle, @NonNull ImageView btnSwitchPortraitDoorbellPlayerType, @NonNull ImageView ivAiEffect, @NonNull ConstraintLayout svEventPlayerView, @NonNull ConstraintLayout clPlayerContainer, @NonNull CLXPlayerView eventPlayerView, @NonNull DevicePreviewImageView ivDevicePreview, @NonNull TextView tvTimer, @NonNull TextView tvLandSpeed, @NonNull ProgressBar pbLoading, @NonNull ImageView ivPlay, @NonNull LinearLayout servicePurchase, @NonNull TextView purchase, @NonNull CLPlayControllerView clpv, @NonNull LinearLayout llFunctions, @NonNull TextView tvFastPlay, @NonNull LinearLayout collectFrame, @NonNull ImageView ivCollect, @NonNull TextView ivCollectTitle, @Nullable RelativeLayout rlLandContainer, @NonNull TextView tvLiveSmartTimer, @NonNull TextView tvEventDetailLockTime, @NonNull TextView tvSmartTime, @NonNull LinearLayout bottomSheet, @NonNull LinearLayout bottomSheetTitle, @NonNull TextView bottomSheetTitleTV, @NonNull ScrollView svListContainer, @NonNull LinearLayout rlMarkEvent, @NonNull TextView btnAccurate, @NonNull TextView btnInaccurate) {
    this.rootView = rootView;
    this.tclRoot = tclRoot;
    this.liveHeader = liveHeader;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.btnSwitchPortraitDoorbellPlayerType = btnSwitchPortraitDoorbellPlayerType;
    this.ivAiEffect = ivAiEffect;
    this.svEventPlayerView = svEventPlayerView;
    this.clPlayerContainer = clPlayerContainer;
    this.eventPlayerView = eventPlayerView;
    this.ivDevicePreview = ivDevicePreview;
    this.tvTimer = tvTimer;
    this.tvLandSpeed = tvLandSpeed;
    this.pbLoading = pbLoading;
    this.ivPlay = ivPlay;
    this.servicePurchase = servicePurchase;
    this.purchase = purchase;
    this.clpv = clpv;
    this.llFunctions = llFunctions;
    this.tvFastPlay = tvFastPlay;
    this.collectFrame = collectFrame;
    this.ivCollect = ivCollect;
    this.ivCollectTitle = ivCollectTitle;
    this.rlLandContainer = rlLandContainer;
    this.tvLiveSmartTimer = tvLiveSmartTimer;
    this.tvEventDetailLockTime = tvEventDetailLockTime;
    this.tvSmartTime = tvSmartTime;
    this.bottomSheet = bottomSheet;
    this.bottomSheetTitle = bottomSheetTitle;
    this.bottomSheetTitleTV = bottomSheetTitleTV;
    this.svListContainer = svListContainer;
    this.rlMarkEvent = rlMarkEvent;
    this.btnAccurate = btnAccurate;
    this.btnInaccurate = btnInaccurate;
  }

  @Override
  @NonNull
  public TouchConstraintLayout getRoot() {
    // Returns the TouchConstraintLayout root, the same object as tclRoot.
    return rootView;
  }

  @NonNull
  public static LayoutEventDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attaching, so the root is created
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEventDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns this layout's root rather than the
    // parent; the parent, if given, still supplies layout params, and the addView below does the
    // attaching, throwing NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_event_detail_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws even though the root may already sit in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutEventDetailNewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the view that was missing.
    int id;
    // Every break leaves this block for the throw below; the return at its end runs only after all
    // required lookups succeed.
    missingId: {
      id = R.id.live_header;
      // Lookups follow field order, so the first absent required view decides the message: with
      // live_header present and iv_back absent, id is R.id.iv_back when the block is left.
      ConstraintLayout liveHeader = ViewBindings.findChildViewById(rootView, id);
      if (liveHeader == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_switch_portrait_doorbell_player_type;
      ImageView btnSwitchPortraitDoorbellPlayerType = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchPortraitDoorbellPlayerType == null) {
        break missingId;
      }

      id = R.id.iv_ai_effect;
      ImageView ivAiEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivAiEffect == null) {
        break missingId;
      }

      id = R.id.sv_event_player_view;
      ConstraintLayout svEventPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (svEventPlayerView == null) {
        break missingId;
      }

      id = R.id.cl_player_container;
      ConstraintLayout clPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerContainer == null) {
        break missingId;
      }

      id = R.id.event_player_view;
      // The assignment casts the found view to CLXPlayerView; a view of another class under this
      // id ends bind with ClassCastException, not with the missing-view message.
      CLXPlayerView eventPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (eventPlayerView == null) {
        break missingId;
      }

      id = R.id.iv_device_preview;
      DevicePreviewImageView ivDevicePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivDevicePreview == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_land_speed;
      TextView tvLandSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvLandSpeed == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.service_purchase;
      LinearLayout servicePurchase = ViewBindings.findChildViewById(rootView, id);
      if (servicePurchase == null) {
        break missingId;
      }

      id = R.id.purchase;
      TextView purchase = ViewBindings.findChildViewById(rootView, id);
      if (purchase == null) {
        break missingId;
      }

      id = R.id.clpv;
      CLPlayControllerView clpv = ViewBindings.findChildViewById(rootView, id);
      if (clpv == null) {
        break missingId;
      }

      id = R.id.ll_functions;
      LinearLayout llFunctions = ViewBindings.findChildViewById(rootView, id);
      if (llFunctions == null) {
        break missingId;
      }

      id = R.id.tv_fast_play;
      TextView tvFastPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvFastPlay == null) {
        break missingId;
      }

      id = R.id.collect_frame;
      LinearLayout collectFrame = ViewBindings.findChildViewById(rootView, id);
      if (collectFrame == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.iv_collect_title;
      TextView ivCollectTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivCollectTitle == null) {
        break missingId;
      }

      id = R.id.rl_land_container;
      // Unlike every other lookup this one has no null check, so a layout lacking
      // rl_land_container still binds; id is reassigned on the next step, so this id can never be
      // the one reported.
      RelativeLayout rlLandContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_live_smart_timer;
      TextView tvLiveSmartTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveSmartTimer == null) {
        break missingId;
      }

      id = R.id.tv_event_detail_lock_time;
      TextView tvEventDetailLockTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDetailLockTime == null) {
        break missingId;
      }

      id = R.id.tv_smart_time;
      TextView tvSmartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartTime == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      LinearLayout bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title_t_v;
      TextView bottomSheetTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitleTV == null) {
        break missingId;
      }

      id = R.id.sv_list_container;
      ScrollView svListContainer = ViewBindings.findChildViewById(rootView, id);
      if (svListContainer == null) {
        break missingId;
      }

      id = R.id.rl_mark_event;
      LinearLayout rlMarkEvent = ViewBindings.findChildViewById(rootView, id);
      if (rlMarkEvent == null) {
        break missingId;
      }

      id = R.id.btn_accurate;
      TextView btnAccurate = ViewBindings.findChildViewById(rootView, id);
      if (btnAccurate == null) {
        break missingId;
      }

      id = R.id.btn_inaccurate;
      TextView btnInaccurate = ViewBindings.findChildViewById(rootView, id);
      if (btnInaccurate == null) {
        break missingId;
      }

      // The root is cast rather than looked up, which makes tclRoot the same object as rootView; a
      // root of any other class throws ClassCastException here, after all lookups have passed.
      TouchConstraintLayout tclRoot = (TouchConstraintLayout) rootView;

      // Casts the root again for rootView; the cast on the previous step has already shown it
      // succeeds.
      return new LayoutEventDetailNewBinding((TouchConstraintLayout) rootView, tclRoot, liveHeader, ivBack, tvTitle, btnSwitchPortraitDoorbellPlayerType, ivAiEffect, svEventPlayerView, clPlayerContainer, eventPlayerView, ivDevicePreview, tvTimer, tvLandSpeed, pbLoading, ivPlay, servicePurchase, purchase, clpv, llFunctions, tvFastPlay, collectFrame, ivCollect, ivCollectTitle, rlLandContainer, tvLiveSmartTimer, tvEventDetailLockTime, tvSmartTime, bottomSheet, bottomSheetTitle, bottomSheetTitleTV, svListContainer, rlMarkEvent, btnAccurate, btnInaccurate);
    }
    // Converts the remembered id to its resource name, in the package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches the exception, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
