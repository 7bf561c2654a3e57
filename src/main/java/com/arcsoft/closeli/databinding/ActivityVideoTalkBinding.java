/*
 * Gives the video talk screen typed, final references to the views of activity_video_talk, so that
 * no caller has to look views up by hand. Both inflate overloads end in bind. bind looks up
 * twenty-five views by id in a fixed order, then builds the nested LayoutVideoTalkLandBinding from
 * include_land, and only then calls the private constructor. An instance holds nothing but these
 * references, so it is good for as long as the inflated hierarchy it came from. Any missing view
 * stops binding with an exception that names that view's id resource.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.widget.RockerView;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for activity_video_talk, the video/audio talk page: the views of that layout that the code reaches. Only bind
 * creates instances, after checking that each view is there.
 */
public final class ActivityVideoTalkBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot(), which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout liveHeader;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView txtTitleName;

  @NonNull
  public final ImageView btnFullScreen;

  @NonNull
  public final CLXPlayerView playerView;

  @NonNull
  public final ImageView dhplayerFirstShowImage;

  @NonNull
  public final ProgressBar dhplayerbarProgressbar;

  @NonNull
  public final TextView bitrateInPlayer;

  /**
   * Typed as a Chronometer rather than a plain TextView, so callers can start and stop an
   * elapsed-time display on this view.
   */
  @NonNull
  public final Chronometer tvRecordTime;

  @NonNull
  public final RockerView ptzRocker;

  @NonNull
  public final FrameLayout previewView;

  /**
   * A TextureView can only draw once it is attached and its SurfaceTexture is available, so
   * holding this reference does not mean it is ready for frames.
   */
  @NonNull
  public final TextureView texture;

  @NonNull
  public final ImageView previewThumbnail;

  @NonNull
  public final ImageView cameraFlipping;

  @NonNull
  public final TextView tvTalkingTime;

  @NonNull
  public final FrameLayout screenTalkDrag;

  @NonNull
  public final LinearLayout btnItems;

  @NonNull
  public final LinearLayout btnAudioTalk;

  @NonNull
  public final TextView tvAudioTalk;

  @NonNull
  public final LinearLayout switchCamera;

  @NonNull
  public final TextView txtSwitchCamera;

  @NonNull
  public final LinearLayout btnRecord;

  @NonNull
  public final TextView txtRecord;

  @NonNull
  public final LinearLayout btnCapture;

  @NonNull
  public final ImageView btnHangUp;

  /**
   * This is the nested binding object, not a View, so the included layout's children are reached
   * as includeLand fields rather than as fields of this class.
   */
  @NonNull
  public final LayoutVideoTalkLandBinding includeLand;

  private ActivityVideoTalkBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout liveHeader, @NonNull ImageView ivBack, @NonNull TextView txtTitleName, @NonNull ImageView btnFullScreen, @NonNull CLXPlayerView playerView, @NonNull ImageView dhplayerFirstShowImage, @NonNull ProgressBar dhplayerbarProgressbar, @NonNull TextView bitrateInPlayer, @NonNull Chronometer tvRecordTime, @NonNull RockerView ptzRocker, @NonNull FrameLayout previewView, @NonNull TextureView texture, @NonNull ImageView previewThumbnail, @NonNull ImageView cameraFlipping, @NonNull TextView tvTalkingTime, @NonNull FrameLayout screenTalkDrag, @NonNull LinearLayout btnItems, @NonNull LinearLayout btnAudioTalk, @NonNull TextView tvAudioTalk, @NonNull LinearLayout switchCamera, @NonNull TextView txtSwitchCamera, @NonNull LinearLayout btnRecord, @NonNull TextView txtRecord, @NonNull LinearLayout btnCapture, @NonNull ImageView btnHangUp, @NonNull LayoutVideoTalkLandBinding includeLand) {
    this.rootView = rootView;
    this.liveHeader = liveHeader;
    this.ivBack = ivBack;
    this.txtTitleName = txtTitleName;
    this.btnFullScreen = btnFullScreen;
    this.playerView = playerView;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.bitrateInPlayer = bitrateInPlayer;
    this.tvRecordTime = tvRecordTime;
    this.ptzRocker = ptzRocker;
    this.previewView = previewView;
    this.texture = texture;
    this.previewThumbnail = previewThumbnail;
    this.cameraFlipping = cameraFlipping;
    this.tvTalkingTime = tvTalkingTime;
    this.screenTalkDrag = screenTalkDrag;
    this.btnItems = btnItems;
    this.btnAudioTalk = btnAudioTalk;
    this.tvAudioTalk = tvAudioTalk;
    this.switchCamera = switchCamera;
    this.txtSwitchCamera = txtSwitchCamera;
    this.btnRecord = btnRecord;
    this.txtRecord = txtRecord;
    this.btnCapture = btnCapture;
    this.btnHangUp = btnHangUp;
    this.includeLand = includeLand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTalkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent layout params and is not attached; the
    // caller must add getRoot() to a hierarchy or use it as a content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches afterwards by hand. The parent, when
    // given, only supplies layout params, and bind always receives the inflated root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_video_talk, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because parent is dereferenced
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTalkBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup. When a lookup returns null, the labeled break skips the
    // return with id still set to that view's id.
    int id;
    missingId: {
      id = R.id.live_header;
      // findChildViewById searches the children of rootView, not rootView itself, and gives null
      // when no descendant has the id. Assigning the result to a typed local casts it, so a view
      // of the wrong class throws ClassCastException instead of taking the missing-view path.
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

      id = R.id.btn_full_screen;
      ImageView btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.player_view;
      CLXPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.dhplayer_first_show_image;
      ImageView dhplayerFirstShowImage = ViewBindings.findChildViewById(rootView, id);
      if (dhplayerFirstShowImage == null) {
        break missingId;
      }

      id = R.id.dhplayerbar_progressbar;
      ProgressBar dhplayerbarProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (dhplayerbarProgressbar == null) {
        break missingId;
      }

      id = R.id.bitrate_in_player;
      TextView bitrateInPlayer = ViewBindings.findChildViewById(rootView, id);
      if (bitrateInPlayer == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      Chronometer tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first failure, so only one missing view is
      // ever reported. For example, with both ptz_rocker and texture absent, the message names
      // ptz_rocker.
      id = R.id.ptz_rocker;
      RockerView ptzRocker = ViewBindings.findChildViewById(rootView, id);
      if (ptzRocker == null) {
        break missingId;
      }

      id = R.id.preview_view;
      FrameLayout previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.texture;
      TextureView texture = ViewBindings.findChildViewById(rootView, id);
      if (texture == null) {
        break missingId;
      }

      id = R.id.preview_thumbnail;
      ImageView previewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (previewThumbnail == null) {
        break missingId;
      }

      id = R.id.camera_flipping;
      ImageView cameraFlipping = ViewBindings.findChildViewById(rootView, id);
      if (cameraFlipping == null) {
        break missingId;
      }

      id = R.id.tv_talking_time;
      TextView tvTalkingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkingTime == null) {
        break missingId;
      }

      id = R.id.screen_talk_drag;
      FrameLayout screenTalkDrag = ViewBindings.findChildViewById(rootView, id);
      if (screenTalkDrag == null) {
        break missingId;
      }

      id = R.id.btn_items;
      LinearLayout btnItems = ViewBindings.findChildViewById(rootView, id);
      if (btnItems == null) {
        break missingId;
      }

      id = R.id.btn_audio_talk;
      LinearLayout btnAudioTalk = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTalk == null) {
        break missingId;
      }

      id = R.id.tv_audio_talk;
      TextView tvAudioTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTalk == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      LinearLayout switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.txt_switch_camera;
      TextView txtSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btn_record;
      LinearLayout btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.txt_record;
      TextView txtRecord = ViewBindings.findChildViewById(rootView, id);
      if (txtRecord == null) {
        break missingId;
      }

      id = R.id.btn_capture;
      LinearLayout btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_hang_up;
      ImageView btnHangUp = ViewBindings.findChildViewById(rootView, id);
      if (btnHangUp == null) {
        break missingId;
      }

      id = R.id.include_land;
      // Fetched as a plain View because it is the root of an included layout, whose own children
      // LayoutVideoTalkLandBinding.bind then resolves.
      View includeLand = ViewBindings.findChildViewById(rootView, id);
      if (includeLand == null) {
        break missingId;
      }
      // Runs only after all twenty-five lookups above have succeeded. Any exception that the
      // nested bind throws leaves this method unchanged rather than being turned into this
      // method's message.
      LayoutVideoTalkLandBinding binding_includeLand = LayoutVideoTalkLandBinding.bind(includeLand);

      // rootView is cast only here, after every lookup has passed, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view exception.
      return new ActivityVideoTalkBinding((ConstraintLayout) rootView, liveHeader, ivBack, txtTitleName, btnFullScreen, playerView, dhplayerFirstShowImage, dhplayerbarProgressbar, bitrateInPlayer, tvRecordTime, ptzRocker, previewView, texture, previewThumbnail, cameraFlipping, tvTalkingTime, screenTalkDrag, btnItems, btnAudioTalk, tvAudioTalk, switchCamera, txtSwitchCamera, btnRecord, txtRecord, btnCapture, btnHangUp, binding_includeLand);
    }
    // Reached only through a break. getResourceName returns the package:type/entry form, so a
    // missing btn_hang_up gives a message ending in ":id/btn_hang_up" after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // It is an unchecked exception, so callers of inflate and bind need no try block. Binding
    // either returns a complete instance or throws, and never returns a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
