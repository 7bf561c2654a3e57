/*
 * Collects typed references to the views of the frag_gunball_live layout, whose root is a
 * ConstraintLayout, into public final fields. inflate creates the tree and calls bind. bind
 * resolves 28 ids in a fixed order from live_header to bottom_frame, throws at the first absent
 * one, and only then calls the private constructor. The entry layout_player_area is not stored as
 * a view. It is wrapped in a nested LayoutGunballPlayerBinding, so callers reach that area's views
 * through layoutPlayerArea. No field changes after construction.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.batteryview.BatteryView;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhlive.widget.LeftDrawableTextView;
import com.arcsoft.closeli.dhlive.widget.LinkageZoomView;

/**
 * Binding for frag_gunball_live: the multi-channel live view: its header, the player area, the operation bar, the tab row and the bottom page. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragGunballLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout liveHeader;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView txtTitleName;

  /**
   * Typed as the project's LeftDrawableTextView, so the view under txt_title_time must be that
   * class or a subclass.
   */
  @NonNull
  public final LeftDrawableTextView txtTitleTime;

  @NonNull
  public final ImageView btnSettings;

  /**
   * Kept as a plain View, so bind accepts any class under red_hot; callers cast themselves if they
   * need a subtype.
   */
  @NonNull
  public final View redHot;

  @NonNull
  public final ImageView imgSignal;

  /**
   * BatteryView comes from the separate com.arcsoft.batteryview package, and the layout must
   * declare that class under battery_view.
   */
  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final ImageView ivSimSwitch;

  @NonNull
  public final ImageView ivSos;

  @NonNull
  public final TextView txtBitrate;

  /**
   * A Chronometer rather than a plain TextView; the txt prefix of the name does not change the
   * type bind requires.
   */
  @NonNull
  public final Chronometer txtRecordTime;

  /**
   * Holds a nested binding, not a View. The included layout's views are reached through it, not
   * through fields of this class.
   */
  @NonNull
  public final LayoutGunballPlayerBinding layoutPlayerArea;

  /**
   * LinkageZoomView is a project widget; the view under linkage_zoom must be that class or a
   * subclass.
   */
  @NonNull
  public final LinkageZoomView linkageZoom;

  @NonNull
  public final TextView dhplayerTvVideoInfo;

  @NonNull
  public final FrameLayout portraitTemperAndHumi;

  @NonNull
  public final ImageView btnSwitchFlowType;

  @NonNull
  public final ImageView btnSwitchFlowTypeLand;

  @NonNull
  public final ImageView btnSwitchPortraitDoorbellPlayerType;

  @NonNull
  public final ImageView btnHideSmall;

  /**
   * A Button, unlike the ImageView fields around it. bind fails with ClassCastException if
   * bt_ai_displayeffect is declared as another class.
   */
  @NonNull
  public final Button btAiDisplayeffect;

  @NonNull
  public final ImageView ivAiEffect;

  /**
   * LinearLayoutCompat from appcompat, so a plain LinearLayout under function_group would not
   * satisfy bind.
   */
  @NonNull
  public final LinearLayoutCompat functionGroup;

  @NonNull
  public final ImageView ivFunctionsFold;

  @NonNull
  public final FrameLayout flFunctionTabsContainer;

  @NonNull
  public final RecyclerView functionTabs;

  @NonNull
  public final ProgressBar tabsProgress;

  @NonNull
  public final FrameLayout bottomFrame;

  /**
   * Stores its 29 arguments in declaration order and does no checks; all validation lives in bind.
   */
  private FragGunballLiveBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout liveHeader, @NonNull ImageView ivBack, @NonNull TextView txtTitleName, @NonNull LeftDrawableTextView txtTitleTime, @NonNull ImageView btnSettings, @NonNull View redHot, @NonNull ImageView imgSignal, @NonNull BatteryView batteryView, @NonNull ImageView ivSimSwitch, @NonNull ImageView ivSos, @NonNull TextView txtBitrate, @NonNull Chronometer txtRecordTime, @NonNull LayoutGunballPlayerBinding layoutPlayerArea, @NonNull LinkageZoomView linkageZoom, @NonNull TextView dhplayerTvVideoInfo, @NonNull FrameLayout portraitTemperAndHumi, @NonNull ImageView btnSwitchFlowType, @NonNull ImageView btnSwitchFlowTypeLand, @NonNull ImageView btnSwitchPortraitDoorbellPlayerType, @NonNull ImageView btnHideSmall, @NonNull Button btAiDisplayeffect, @NonNull ImageView ivAiEffect, @NonNull LinearLayoutCompat functionGroup, @NonNull ImageView ivFunctionsFold, @NonNull FrameLayout flFunctionTabsContainer, @NonNull RecyclerView functionTabs, @NonNull ProgressBar tabsProgress, @NonNull FrameLayout bottomFrame) {
    this.rootView = rootView;
    this.liveHeader = liveHeader;
    this.ivBack = ivBack;
    this.txtTitleName = txtTitleName;
    this.txtTitleTime = txtTitleTime;
    this.btnSettings = btnSettings;
    this.redHot = redHot;
    this.imgSignal = imgSignal;
    this.batteryView = batteryView;
    this.ivSimSwitch = ivSimSwitch;
    this.ivSos = ivSos;
    this.txtBitrate = txtBitrate;
    this.txtRecordTime = txtRecordTime;
    this.layoutPlayerArea = layoutPlayerArea;
    this.linkageZoom = linkageZoom;
    this.dhplayerTvVideoInfo = dhplayerTvVideoInfo;
    this.portraitTemperAndHumi = portraitTemperAndHumi;
    this.btnSwitchFlowType = btnSwitchFlowType;
    this.btnSwitchFlowTypeLand = btnSwitchFlowTypeLand;
    this.btnSwitchPortraitDoorbellPlayerType = btnSwitchPortraitDoorbellPlayerType;
    this.btnHideSmall = btnHideSmall;
    this.btAiDisplayeffect = btAiDisplayeffect;
    this.ivAiEffect = ivAiEffect;
    this.functionGroup = functionGroup;
    this.ivFunctionsFold = ivFunctionsFold;
    this.flFunctionTabsContainer = flFunctionTabsContainer;
    this.functionTabs = functionTabs;
    this.tabsProgress = tabsProgress;
    this.bottomFrame = bottomFrame;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers get
   * the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragGunballLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragGunballLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for building the root's layout parameters; attachToRoot is
    // always false. The attach happens through addView when attachToParent is true, and that
    // requires a non-null parent. Either way the new tree goes through bind.
    View root = inflater.inflate(R.layout.frag_gunball_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragGunballLiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for error reporting: the first absent id in this sequence is the one
      // named in the exception.
      id = R.id.live_header;
      ConstraintLayout liveHeader = ViewBindings.findChildViewById(rootView, id);
      if (liveHeader == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.txt_title_name;
      TextView txtTitleName = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleName == null) {
        break missingId;
      }

      id = R.id.txt_title_time;
      LeftDrawableTextView txtTitleTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleTime == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.red_hot;
      // Declared as View, so no cast can fail here; only an absent red_hot stops this step.
      View redHot = ViewBindings.findChildViewById(rootView, id);
      if (redHot == null) {
        break missingId;
      }

      id = R.id.img_signal;
      ImageView imgSignal = ViewBindings.findChildViewById(rootView, id);
      if (imgSignal == null) {
        break missingId;
      }

      id = R.id.battery_view;
      // The generic result is cast to BatteryView on assignment. A different class under
      // battery_view throws ClassCastException rather than reaching the null check.
      BatteryView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.iv_sim_switch;
      ImageView ivSimSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSimSwitch == null) {
        break missingId;
      }

      id = R.id.iv_sos;
      ImageView ivSos = ViewBindings.findChildViewById(rootView, id);
      if (ivSos == null) {
        break missingId;
      }

      id = R.id.txt_bitrate;
      TextView txtBitrate = ViewBindings.findChildViewById(rootView, id);
      if (txtBitrate == null) {
        break missingId;
      }

      id = R.id.txt_record_time;
      Chronometer txtRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (txtRecordTime == null) {
        break missingId;
      }

      id = R.id.layout_player_area;
      // The included layout's root is first looked up by its own id as a plain View and
      // null-checked like the others. Only that root, not rootView, is passed to the nested bind.
      View layoutPlayerAreaRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerAreaRoot == null) {
        break missingId;
      }
      // The nested binding is used as returned, with no null check here. An exception thrown by
      // its bind propagates out of this method instead of going through the missingId path below.
      LayoutGunballPlayerBinding layoutPlayerArea = LayoutGunballPlayerBinding.bind(layoutPlayerAreaRoot);

      id = R.id.linkage_zoom;
      LinkageZoomView linkageZoom = ViewBindings.findChildViewById(rootView, id);
      if (linkageZoom == null) {
        break missingId;
      }

      id = R.id.dhplayer_tv_video_info;
      TextView dhplayerTvVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (dhplayerTvVideoInfo == null) {
        break missingId;
      }

      id = R.id.portrait_temper_and_humi;
      FrameLayout portraitTemperAndHumi = ViewBindings.findChildViewById(rootView, id);
      if (portraitTemperAndHumi == null) {
        break missingId;
      }

      id = R.id.btn_switch_flow_type;
      ImageView btnSwitchFlowType = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchFlowType == null) {
        break missingId;
      }

      id = R.id.btn_switch_flow_type_land;
      ImageView btnSwitchFlowTypeLand = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchFlowTypeLand == null) {
        break missingId;
      }

      id = R.id.btn_switch_portrait_doorbell_player_type;
      ImageView btnSwitchPortraitDoorbellPlayerType = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchPortraitDoorbellPlayerType == null) {
        break missingId;
      }

      id = R.id.btn_hide_small;
      ImageView btnHideSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnHideSmall == null) {
        break missingId;
      }

      id = R.id.bt_ai_displayeffect;
      Button btAiDisplayeffect = ViewBindings.findChildViewById(rootView, id);
      if (btAiDisplayeffect == null) {
        break missingId;
      }

      id = R.id.iv_ai_effect;
      ImageView ivAiEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivAiEffect == null) {
        break missingId;
      }

      id = R.id.function_group;
      LinearLayoutCompat functionGroup = ViewBindings.findChildViewById(rootView, id);
      if (functionGroup == null) {
        break missingId;
      }

      id = R.id.iv_functions_fold;
      ImageView ivFunctionsFold = ViewBindings.findChildViewById(rootView, id);
      if (ivFunctionsFold == null) {
        break missingId;
      }

      id = R.id.fl_function_tabs_container;
      FrameLayout flFunctionTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFunctionTabsContainer == null) {
        break missingId;
      }

      id = R.id.function_tabs;
      RecyclerView functionTabs = ViewBindings.findChildViewById(rootView, id);
      if (functionTabs == null) {
        break missingId;
      }

      id = R.id.tabs_progress;
      ProgressBar tabsProgress = ViewBindings.findChildViewById(rootView, id);
      if (tabsProgress == null) {
        break missingId;
      }

      // Last lookup: getting past it means all 28 ids were found.
      id = R.id.bottom_frame;
      FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; getRoot returns this same
      // object.
      return new FragGunballLiveBinding((ConstraintLayout) rootView, liveHeader, ivBack, txtTitleName, txtTitleTime, btnSettings, redHot, imgSignal, batteryView, ivSimSwitch, ivSos, txtBitrate, txtRecordTime, layoutPlayerArea, linkageZoom, dhplayerTvVideoInfo, portraitTemperAndHumi, btnSwitchFlowType, btnSwitchFlowTypeLand, btnSwitchPortraitDoorbellPlayerType, btnHideSmall, btAiDisplayeffect, ivAiEffect, functionGroup, ivFunctionsFold, flFunctionTabsContainer, functionTabs, tabsProgress, bottomFrame);
    }
    // Reached only by break, so id names the failed step. For example, if every view before
    // tabs_progress was found and it was not, getResourceName gives a string ending in
    // id/tabs_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
