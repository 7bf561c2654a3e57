/*
 * Keeps typed references to forty-one child views of the floating_tool_box layout and to its
 * FrameLayout root, so other code can wire the switches and text entries without searching the
 * tree. Creation runs one way: an inflate method builds the view tree, then bind looks up each
 * child by id in the order the fields are declared and passes them all to the private constructor.
 * If any lookup returns null, bind stops at that id and throws a NullPointerException naming it,
 * so a partial binding is never returned. The fields are final, so one binding serves one inflated
 * tree.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for floating_tool_box: the floating debug tool box, folded to its entrance icon or unfolded to the panel of switches and entries.
 */
public final class FloatingToolBoxBinding implements ViewBinding {
  /**
   * The view bind receives, cast to FrameLayout without a check, and the one getRoot returns; as
   * the root itself it is not among the ids bind searches.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Child under iv_tool_box_entrance; it is the first id checked, so a tree without it fails
   * before any other lookup runs.
   */
  @NonNull
  public final ImageView ivToolBoxEntrance;

  /**
   * Typed as the androidx CardView, so the view under cd_tool_box_container must be that class or
   * a subclass, or bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final CardView cdToolBoxContainer;

  /**
   * Typed as plain View, so a view of any class with id view_drag satisfies bind; callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View viewDrag;

  @NonNull
  public final ImageView ivClose;

  /**
   * Held as a ScrollView; bind assigns the lookup of ll_functions to that type, so the view with
   * that id must be a ScrollView or a subclass.
   */
  @NonNull
  public final ScrollView llFunctions;

  /**
   * LinearLayout under lay_icon_flag, the first of five LinearLayout fields; a view of another
   * class under any of these ids fails the assignment in bind.
   */
  @NonNull
  public final LinearLayout layIconFlag;

  /**
   * First of twelve SwitchCompat fields, all from appcompat; the view under each of their ids must
   * be a SwitchCompat or a subclass.
   */
  @NonNull
  public final SwitchCompat switchBetaIconFlag;

  /**
   * First of nineteen TextView fields; a subclass such as Button under one of their ids also
   * passes, since only the assignment type is checked.
   */
  @NonNull
  public final TextView tvDeviceListData;

  @NonNull
  public final TextView tvCustomPlayerBuffer;

  /**
   * SwitchCompat checked right after tv_custom_player_buffer; the two are separate required ids,
   * and losing either one stops bind.
   */
  @NonNull
  public final SwitchCompat switchCustomPlayerBuffer;

  @NonNull
  public final TextView tvScanAndOpenWeb;

  @NonNull
  public final TextView tvScanAndOpenWebWithResumeEvent;

  /**
   * SwitchCompat under switch_stg; bind requires it like every other field, with no optional views
   * in this binding.
   */
  @NonNull
  public final SwitchCompat switchStg;

  @NonNull
  public final TextView tvConnectDesignatedWifi;

  @NonNull
  public final SwitchCompat switchBetaDomain;

  @NonNull
  public final TextView tvLiveDecodeType;

  /**
   * Checked just before switch_live_preview_idle_30s; each of these switches has its own id and
   * field, and bind does not relate their states.
   */
  @NonNull
  public final SwitchCompat switchDisableLivePreviewIdle;

  @NonNull
  public final SwitchCompat switchLivePreviewIdle30s;

  @NonNull
  public final TextView tvLivePreviewIdleTime;

  @NonNull
  public final SwitchCompat switchAllowAnyWlanToCollectAp;

  @NonNull
  public final TextView tvUncommonFunction;

  /**
   * LinearLayout under ll_uncommon_function, looked up right after the TextView
   * tv_uncommon_function; both must be present.
   */
  @NonNull
  public final LinearLayout llUncommonFunction;

  @NonNull
  public final TextView tvUploadCurrentDeviceCloudBucket;

  @NonNull
  public final TextView tvUploadCurrentDeviceMessageList;

  /**
   * First of three LinearLayout and SwitchCompat pairs, one per auto answer id; each member of a
   * pair is a separate required lookup.
   */
  @NonNull
  public final LinearLayout llAutoAnswerDoorbellCall;

  @NonNull
  public final SwitchCompat switchAutoAnswerDoorbellCall;

  @NonNull
  public final LinearLayout llAutoAnswerOneClickCall;

  @NonNull
  public final SwitchCompat switchAutoAnswerOneClickCall;

  @NonNull
  public final LinearLayout llAutoAnswerVideoTalk;

  @NonNull
  public final SwitchCompat switchAutoAnswerVideoTalk;

  /**
   * SwitchCompat under switch_write_critical_log, the last switch before the run of TextView
   * entries that ends at tv_crash and tv_digital_fence.
   */
  @NonNull
  public final SwitchCompat switchWriteCriticalLog;

  @NonNull
  public final TextView tvShowFreeServiceDialog;

  @NonNull
  public final TextView tvSearchDeviceInLan;

  @NonNull
  public final TextView tvMockDoorbellCall;

  @NonNull
  public final TextView tvMockOneClickCallV2;

  @NonNull
  public final TextView tvGotoBatteryInfo;

  @NonNull
  public final TextView tvCrash;

  @NonNull
  public final TextView tvDigitalFence;

  /**
   * Last of the twelve SwitchCompat fields; two TextView fields follow it in declaration and
   * lookup order.
   */
  @NonNull
  public final SwitchCompat switchTimeAlbumGuideAlwaysShow;

  @NonNull
  public final TextView tvWakeupAllDevice;

  /**
   * Last id bind checks, so a tree missing only this view still runs all forty other lookups
   * before the throw.
   */
  @NonNull
  public final TextView tvCloseToolBox;

  /**
   * Private and reached only from bind after every view has been found, so no field is ever null;
   * it stores the references as given, with no checks of its own.
   */
  private FloatingToolBoxBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivToolBoxEntrance, @NonNull CardView cdToolBoxContainer, @NonNull View viewDrag, @NonNull ImageView ivClose, @NonNull ScrollView llFunctions, @NonNull LinearLayout layIconFlag, @NonNull SwitchCompat switchBetaIconFlag, @NonNull TextView tvDeviceListData, @NonNull TextView tvCustomPlayerBuffer, @NonNull SwitchCompat switchCustomPlayerBuffer, @NonNull TextView tvScanAndOpenWeb, @NonNull TextView tvScanAndOpenWebWithResumeEvent, @NonNull SwitchCompat switchStg, @NonNull TextView tvConnectDesignatedWifi, @NonNull SwitchCompat switchBetaDomain, @NonNull TextView tvLiveDecodeType, @NonNull SwitchCompat switchDisableLivePreviewIdle, @NonNull SwitchCompat switchLivePreviewIdle30s, @NonNull TextView tvLivePreviewIdleTime, @NonNull SwitchCompat switchAllowAnyWlanToCollectAp, @NonNull TextView tvUncommonFunction, @NonNull LinearLayout llUncommonFunction, @NonNull TextView tvUploadCurrentDeviceCloudBucket, @NonNull TextView tvUploadCurrentDeviceMessageList, @NonNull LinearLayout llAutoAnswerDoorbellCall, @NonNull SwitchCompat switchAutoAnswerDoorbellCall, @NonNull LinearLayout llAutoAnswerOneClickCall, @NonNull SwitchCompat switchAutoAnswerOneClickCall, @NonNull LinearLayout llAutoAnswerVideoTalk, @NonNull SwitchCompat switchAutoAnswerVideoTalk, @NonNull SwitchCompat switchWriteCriticalLog, @NonNull TextView tvShowFreeServiceDialog, @NonNull TextView tvSearchDeviceInLan, @NonNull TextView tvMockDoorbellCall, @NonNull TextView tvMockOneClickCallV2, @NonNull TextView tvGotoBatteryInfo, @NonNull TextView tvCrash, @NonNull TextView tvDigitalFence, @NonNull SwitchCompat switchTimeAlbumGuideAlwaysShow, @NonNull TextView tvWakeupAllDevice, @NonNull TextView tvCloseToolBox) {
    this.rootView = rootView;
    this.ivToolBoxEntrance = ivToolBoxEntrance;
    this.cdToolBoxContainer = cdToolBoxContainer;
    this.viewDrag = viewDrag;
    this.ivClose = ivClose;
    this.llFunctions = llFunctions;
    this.layIconFlag = layIconFlag;
    this.switchBetaIconFlag = switchBetaIconFlag;
    this.tvDeviceListData = tvDeviceListData;
    this.tvCustomPlayerBuffer = tvCustomPlayerBuffer;
    this.switchCustomPlayerBuffer = switchCustomPlayerBuffer;
    this.tvScanAndOpenWeb = tvScanAndOpenWeb;
    this.tvScanAndOpenWebWithResumeEvent = tvScanAndOpenWebWithResumeEvent;
    this.switchStg = switchStg;
    this.tvConnectDesignatedWifi = tvConnectDesignatedWifi;
    this.switchBetaDomain = switchBetaDomain;
    this.tvLiveDecodeType = tvLiveDecodeType;
    this.switchDisableLivePreviewIdle = switchDisableLivePreviewIdle;
    this.switchLivePreviewIdle30s = switchLivePreviewIdle30s;
    this.tvLivePreviewIdleTime = tvLivePreviewIdleTime;
    this.switchAllowAnyWlanToCollectAp = switchAllowAnyWlanToCollectAp;
    this.tvUncommonFunction = tvUncommonFunction;
    this.llUncommonFunction = llUncommonFunction;
    this.tvUploadCurrentDeviceCloudBucket = tvUploadCurrentDeviceCloudBucket;
    this.tvUploadCurrentDeviceMessageList = tvUploadCurrentDeviceMessageList;
    this.llAutoAnswerDoorbellCall = llAutoAnswerDoorbellCall;
    this.switchAutoAnswerDoorbellCall = switchAutoAnswerDoorbellCall;
    this.llAutoAnswerOneClickCall = llAutoAnswerOneClickCall;
    this.switchAutoAnswerOneClickCall = switchAutoAnswerOneClickCall;
    this.llAutoAnswerVideoTalk = llAutoAnswerVideoTalk;
    this.switchAutoAnswerVideoTalk = switchAutoAnswerVideoTalk;
    this.switchWriteCriticalLog = switchWriteCriticalLog;
    this.tvShowFreeServiceDialog = tvShowFreeServiceDialog;
    this.tvSearchDeviceInLan = tvSearchDeviceInLan;
    this.tvMockDoorbellCall = tvMockDoorbellCall;
    this.tvMockOneClickCallV2 = tvMockOneClickCallV2;
    this.tvGotoBatteryInfo = tvGotoBatteryInfo;
    this.tvCrash = tvCrash;
    this.tvDigitalFence = tvDigitalFence;
    this.switchTimeAlbumGuideAlwaysShow = switchTimeAlbumGuideAlwaysShow;
    this.tvWakeupAllDevice = tvWakeupAllDevice;
    this.tvCloseToolBox = tvCloseToolBox;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers need no cast to use the root's
   * FrameLayout methods.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attach; with no parent, the
   * inflater ignores the layout_ attributes on the layout's root.
   */
  @NonNull
  public static FloatingToolBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingToolBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only borrows parent for layout params; attaching, when asked,
    // is done by addView below.
    View root = inflater.inflate(R.layout.floating_tool_box, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException;
    // the binding is then built from the attached root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingToolBoxBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Each null lookup breaks out of this labelled block past the return to the throw; the label
    // and the String declared after it share a name, which Java allows because labels have their
    // own namespace.
    missingId: {
      id = R.id.iv_tool_box_entrance;
      ImageView ivToolBoxEntrance = ViewBindings.findChildViewById(rootView, id);
      if (ivToolBoxEntrance == null) {
        break missingId;
      }

      id = R.id.cd_tool_box_container;
      CardView cdToolBoxContainer = ViewBindings.findChildViewById(rootView, id);
      if (cdToolBoxContainer == null) {
        break missingId;
      }

      id = R.id.view_drag;
      View viewDrag = ViewBindings.findChildViewById(rootView, id);
      if (viewDrag == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_functions;
      ScrollView llFunctions = ViewBindings.findChildViewById(rootView, id);
      if (llFunctions == null) {
        break missingId;
      }

      id = R.id.lay_icon_flag;
      LinearLayout layIconFlag = ViewBindings.findChildViewById(rootView, id);
      if (layIconFlag == null) {
        break missingId;
      }

      id = R.id.switch_beta_icon_flag;
      SwitchCompat switchBetaIconFlag = ViewBindings.findChildViewById(rootView, id);
      if (switchBetaIconFlag == null) {
        break missingId;
      }

      id = R.id.tv_device_list_data;
      TextView tvDeviceListData = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceListData == null) {
        break missingId;
      }

      id = R.id.tv_custom_player_buffer;
      TextView tvCustomPlayerBuffer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPlayerBuffer == null) {
        break missingId;
      }

      id = R.id.switch_custom_player_buffer;
      SwitchCompat switchCustomPlayerBuffer = ViewBindings.findChildViewById(rootView, id);
      if (switchCustomPlayerBuffer == null) {
        break missingId;
      }

      id = R.id.tv_scan_and_open_web;
      TextView tvScanAndOpenWeb = ViewBindings.findChildViewById(rootView, id);
      if (tvScanAndOpenWeb == null) {
        break missingId;
      }

      id = R.id.tv_scan_and_open_web_with_resume_event;
      TextView tvScanAndOpenWebWithResumeEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvScanAndOpenWebWithResumeEvent == null) {
        break missingId;
      }

      id = R.id.switch_stg;
      SwitchCompat switchStg = ViewBindings.findChildViewById(rootView, id);
      if (switchStg == null) {
        break missingId;
      }

      id = R.id.tv_connect_designated_wifi;
      TextView tvConnectDesignatedWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectDesignatedWifi == null) {
        break missingId;
      }

      id = R.id.switch_beta_domain;
      SwitchCompat switchBetaDomain = ViewBindings.findChildViewById(rootView, id);
      if (switchBetaDomain == null) {
        break missingId;
      }

      id = R.id.tv_live_decode_type;
      TextView tvLiveDecodeType = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveDecodeType == null) {
        break missingId;
      }

      id = R.id.switch_disable_live_preview_idle;
      SwitchCompat switchDisableLivePreviewIdle = ViewBindings.findChildViewById(rootView, id);
      if (switchDisableLivePreviewIdle == null) {
        break missingId;
      }

      id = R.id.switch_live_preview_idle_30s;
      SwitchCompat switchLivePreviewIdle30s = ViewBindings.findChildViewById(rootView, id);
      if (switchLivePreviewIdle30s == null) {
        break missingId;
      }

      id = R.id.tv_live_preview_idle_time;
      TextView tvLivePreviewIdleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLivePreviewIdleTime == null) {
        break missingId;
      }

      id = R.id.switch_allow_any_wlan_to_collect_ap;
      SwitchCompat switchAllowAnyWlanToCollectAp = ViewBindings.findChildViewById(rootView, id);
      if (switchAllowAnyWlanToCollectAp == null) {
        break missingId;
      }

      id = R.id.tv_uncommon_function;
      TextView tvUncommonFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvUncommonFunction == null) {
        break missingId;
      }

      id = R.id.ll_uncommon_function;
      LinearLayout llUncommonFunction = ViewBindings.findChildViewById(rootView, id);
      if (llUncommonFunction == null) {
        break missingId;
      }

      id = R.id.tv_upload_current_device_cloud_bucket;
      TextView tvUploadCurrentDeviceCloudBucket = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadCurrentDeviceCloudBucket == null) {
        break missingId;
      }

      id = R.id.tv_upload_current_device_message_list;
      TextView tvUploadCurrentDeviceMessageList = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadCurrentDeviceMessageList == null) {
        break missingId;
      }

      id = R.id.ll_auto_answer_doorbell_call;
      LinearLayout llAutoAnswerDoorbellCall = ViewBindings.findChildViewById(rootView, id);
      if (llAutoAnswerDoorbellCall == null) {
        break missingId;
      }

      id = R.id.switch_auto_answer_doorbell_call;
      SwitchCompat switchAutoAnswerDoorbellCall = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoAnswerDoorbellCall == null) {
        break missingId;
      }

      id = R.id.ll_auto_answer_one_click_call;
      LinearLayout llAutoAnswerOneClickCall = ViewBindings.findChildViewById(rootView, id);
      if (llAutoAnswerOneClickCall == null) {
        break missingId;
      }

      id = R.id.switch_auto_answer_one_click_call;
      SwitchCompat switchAutoAnswerOneClickCall = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoAnswerOneClickCall == null) {
        break missingId;
      }

      id = R.id.ll_auto_answer_video_talk;
      LinearLayout llAutoAnswerVideoTalk = ViewBindings.findChildViewById(rootView, id);
      if (llAutoAnswerVideoTalk == null) {
        break missingId;
      }

      id = R.id.switch_auto_answer_video_talk;
      SwitchCompat switchAutoAnswerVideoTalk = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoAnswerVideoTalk == null) {
        break missingId;
      }

      id = R.id.switch_write_critical_log;
      SwitchCompat switchWriteCriticalLog = ViewBindings.findChildViewById(rootView, id);
      if (switchWriteCriticalLog == null) {
        break missingId;
      }

      id = R.id.tv_show_free_service_dialog;
      TextView tvShowFreeServiceDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvShowFreeServiceDialog == null) {
        break missingId;
      }

      id = R.id.tv_search_device_in_lan;
      TextView tvSearchDeviceInLan = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchDeviceInLan == null) {
        break missingId;
      }

      id = R.id.tv_mock_doorbell_call;
      TextView tvMockDoorbellCall = ViewBindings.findChildViewById(rootView, id);
      if (tvMockDoorbellCall == null) {
        break missingId;
      }

      id = R.id.tv_mock_one_click_call_v2;
      TextView tvMockOneClickCallV2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMockOneClickCallV2 == null) {
        break missingId;
      }

      id = R.id.tv_goto_battery_info;
      TextView tvGotoBatteryInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoBatteryInfo == null) {
        break missingId;
      }

      id = R.id.tv_crash;
      TextView tvCrash = ViewBindings.findChildViewById(rootView, id);
      if (tvCrash == null) {
        break missingId;
      }

      id = R.id.tv_digital_fence;
      TextView tvDigitalFence = ViewBindings.findChildViewById(rootView, id);
      if (tvDigitalFence == null) {
        break missingId;
      }

      id = R.id.switch_time_album_guide_always_show;
      SwitchCompat switchTimeAlbumGuideAlwaysShow = ViewBindings.findChildViewById(rootView, id);
      if (switchTimeAlbumGuideAlwaysShow == null) {
        break missingId;
      }

      id = R.id.tv_wakeup_all_device;
      TextView tvWakeupAllDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvWakeupAllDevice == null) {
        break missingId;
      }

      id = R.id.tv_close_tool_box;
      TextView tvCloseToolBox = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseToolBox == null) {
        break missingId;
      }

      // Reached only after all forty-one lookups passed; arguments are positional, so two views of
      // the same type given in the wrong order would still compile and end up in each other's
      // fields.
      return new FloatingToolBoxBinding((FrameLayout) rootView, ivToolBoxEntrance, cdToolBoxContainer, viewDrag, ivClose, llFunctions, layIconFlag, switchBetaIconFlag, tvDeviceListData, tvCustomPlayerBuffer, switchCustomPlayerBuffer, tvScanAndOpenWeb, tvScanAndOpenWebWithResumeEvent, switchStg, tvConnectDesignatedWifi, switchBetaDomain, tvLiveDecodeType, switchDisableLivePreviewIdle, switchLivePreviewIdle30s, tvLivePreviewIdleTime, switchAllowAnyWlanToCollectAp, tvUncommonFunction, llUncommonFunction, tvUploadCurrentDeviceCloudBucket, tvUploadCurrentDeviceMessageList, llAutoAnswerDoorbellCall, switchAutoAnswerDoorbellCall, llAutoAnswerOneClickCall, switchAutoAnswerOneClickCall, llAutoAnswerVideoTalk, switchAutoAnswerVideoTalk, switchWriteCriticalLog, tvShowFreeServiceDialog, tvSearchDeviceInLan, tvMockDoorbellCall, tvMockOneClickCallV2, tvGotoBatteryInfo, tvCrash, tvDigitalFence, switchTimeAlbumGuideAlwaysShow, tvWakeupAllDevice, tvCloseToolBox);
    }
    // Because checking stops at the first null, only one id is reported; for example, if both
    // switch_stg and tv_crash are absent, the message names switch_stg, which is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
