/*
 * Gives typed references to the views of a LinearLayout player screen. These are a
 * ConstraintLayout area, a CLXPlayerView, a preview image, an SvgProgressBar, several TextViews,
 * ImageViews and LinearLayouts, and an included status block kept as a nested binding. inflate
 * builds the tree and passes it to bind, which resolves sixteen ids in field order and stops at
 * the first missing one. Only when all are found is the nested binding made and the private
 * constructor called, so every field refers to a view that existed at bind time.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for screen_camera_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ScreenCameraPlayerBinding implements ViewBinding {
  /**
   * The outer LinearLayout is not one of the looked-up views; screenCameraLay below is a separate
   * descendant found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout screenCameraLay;

  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar;

  @NonNull
  public final TextView bitrateInPlayer;

  @NonNull
  public final TextView temperHumidityToast;

  @NonNull
  public final LinearLayout talkBtns;

  @NonNull
  public final ImageView ivAudioTalk;

  @NonNull
  public final ImageView ivVideoTalk;

  @NonNull
  public final LinearLayout playerBottomLayout;

  @NonNull
  public final LinearLayout playFunGroup;

  @NonNull
  public final LinearLayout bottomTalkBtns;

  @NonNull
  public final TextView audioTalk;

  @NonNull
  public final TextView videoTalk;

  @NonNull
  public final TextView purchase;

  /**
   * Built from the view found under layout_device_list_item_status, so it exists only once that
   * view has been found.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutDeviceListItemStatus;

  /**
   * bind passes these arguments by position in field order. Several share a type, so a swapped
   * pair would still compile, and any change here must be matched in the call there.
   */
  private ScreenCameraPlayerBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout screenCameraLay, @NonNull CLXPlayerView dhPlayer, @NonNull DevicePreviewImageView dhplayerFirstShowImage, @NonNull SvgProgressBar dhplayerbarProgressbar, @NonNull TextView bitrateInPlayer, @NonNull TextView temperHumidityToast, @NonNull LinearLayout talkBtns, @NonNull ImageView ivAudioTalk, @NonNull ImageView ivVideoTalk, @NonNull LinearLayout playerBottomLayout, @NonNull LinearLayout playFunGroup, @NonNull LinearLayout bottomTalkBtns, @NonNull TextView audioTalk, @NonNull TextView videoTalk, @NonNull TextView purchase, @NonNull LayoutDeviceListItemStatusBinding layoutDeviceListItemStatus) {
    this.rootView = rootView;
    this.screenCameraLay = screenCameraLay;
    this.dhPlayer = dhPlayer;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.bitrateInPlayer = bitrateInPlayer;
    this.temperHumidityToast = temperHumidityToast;
    this.talkBtns = talkBtns;
    this.ivAudioTalk = ivAudioTalk;
    this.ivVideoTalk = ivVideoTalk;
    this.playerBottomLayout = playerBottomLayout;
    this.playFunGroup = playFunGroup;
    this.bottomTalkBtns = bottomTalkBtns;
    this.audioTalk = audioTalk;
    this.videoTalk = videoTalk;
    this.purchase = purchase;
    this.layoutDeviceListItemStatus = layoutDeviceListItemStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCameraPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCameraPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only. attachToParent true with a null parent makes the
    // addView call below throw NullPointerException.
    View root = inflater.inflate(R.layout.screen_camera_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCameraPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned just before each lookup, so after a break it still holds the id that
    // failed. The first absent view in declaration order is the one reported.
    missingId: {
      id = R.id.screen_camera_lay;
      ConstraintLayout screenCameraLay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenCameraLay == null) {
        break missingId;
      }

      id = R.id.dh_player;
      CLXPlayerView dhPlayer = (CLXPlayerView) ViewBindings.findChildViewById(rootView, id);
      if (dhPlayer == null) {
        break missingId;
      }

      id = R.id.dhplayer_first_show_image;
      DevicePreviewImageView dhplayerFirstShowImage = (DevicePreviewImageView) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerFirstShowImage == null) {
        break missingId;
      }

      id = R.id.dhplayerbar_progressbar;
      SvgProgressBar dhplayerbarProgressbar = (SvgProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dhplayerbarProgressbar == null) {
        break missingId;
      }

      id = R.id.bitrate_in_player;
      TextView bitrateInPlayer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bitrateInPlayer == null) {
        break missingId;
      }

      id = R.id.temper_humidity_toast;
      TextView temperHumidityToast = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (temperHumidityToast == null) {
        break missingId;
      }

      id = R.id.talk_btns;
      LinearLayout talkBtns = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (talkBtns == null) {
        break missingId;
      }

      id = R.id.iv_audio_talk;
      ImageView ivAudioTalk = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAudioTalk == null) {
        break missingId;
      }

      id = R.id.iv_video_talk;
      ImageView ivVideoTalk = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVideoTalk == null) {
        break missingId;
      }

      id = R.id.player_bottom_layout;
      LinearLayout playerBottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerBottomLayout == null) {
        break missingId;
      }

      id = R.id.play_fun_group;
      LinearLayout playFunGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playFunGroup == null) {
        break missingId;
      }

      id = R.id.bottom_talk_btns;
      LinearLayout bottomTalkBtns = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomTalkBtns == null) {
        break missingId;
      }

      id = R.id.audio_talk;
      TextView audioTalk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioTalk == null) {
        break missingId;
      }

      id = R.id.video_talk;
      TextView videoTalk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoTalk == null) {
        break missingId;
      }

      id = R.id.purchase;
      TextView purchase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (purchase == null) {
        break missingId;
      }

      id = R.id.layout_device_list_item_status;
      // Looked up as a plain View, so a missing include is reported by this method before the
      // nested bind is tried.
      View layoutDeviceListItemStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeviceListItemStatusView == null) {
        break missingId;
      }
      // This is the last step before construction, so anything it throws leaves no instance of
      // this class built.
      LayoutDeviceListItemStatusBinding layoutDeviceListItemStatus = LayoutDeviceListItemStatusBinding.bind(layoutDeviceListItemStatusView);

      // The root is cast last, after all sixteen lookups; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ScreenCameraPlayerBinding((LinearLayout) rootView, screenCameraLay, dhPlayer, dhplayerFirstShowImage, dhplayerbarProgressbar, bitrateInPlayer, temperHumidityToast, talkBtns, ivAudioTalk, ivVideoTalk, playerBottomLayout, playFunGroup, bottomTalkBtns, audioTalk, videoTalk, purchase, layoutDeviceListItemStatus);
    }
    // For example, a tree missing both purchase and audio_talk breaks at audio_talk, which is
    // checked first, and only that name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so callers that want to handle a missing view must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
