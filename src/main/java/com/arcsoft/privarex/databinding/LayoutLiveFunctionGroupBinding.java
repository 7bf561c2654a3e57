/*
 * Binds a view tree inflated from layout_live_function_group and exposes sixty of its descendants
 * as typed final fields on a ConstraintLayout root. Most of them are ImageViews, TextViews and
 * LinearLayouts, and several ids recur with a _land or _hor suffix. One field, layAdPlayer, is a
 * nested LayoutAdPlayerBinding built from the view under lay_ad_player rather than a view. inflate
 * builds the tree and passes its root to bind. bind looks up the ids in a fixed order and stops at
 * the first missing one with an exception naming it; otherwise it hands every reference to the
 * private constructor, and the fields are never reassigned.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.batteryview.BatteryView;
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.databinding.LayoutAdPlayerBinding;
import com.arcsoft.privarex.widget.BinocularZoomSeekBar;
import com.arcsoft.privarex.widget.ProgressTextSeekBar;
import com.arcsoft.privarex.widget.RockerView;

/**
 * Binding for layout_live_function_group: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutLiveFunctionGroupBinding implements ViewBinding {
  /**
   * Kept private behind getRoot; it is the view given to bind, cast to ConstraintLayout there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any class under player_guide satisfies bind.
   */
  @NonNull
  public final View playerGuide;

  @NonNull
  public final LinearLayout playerTopBar;

  @NonNull
  public final ImageView imgSignal;

  /**
   * BatteryView comes from the com.arcsoft.batteryview package, not from this app's widget
   * package; bind requires the view under battery_view to be that class.
   */
  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final TextView txtBitrate;

  @NonNull
  public final TextView txtHd;

  @NonNull
  public final TextView txtSpeed;

  @NonNull
  public final TextView txtZoom;

  @NonNull
  public final ImageView ivSimSwitch;

  @NonNull
  public final ImageView btnFishEyeMode;

  @NonNull
  public final ImageView btnFishEyeCruise;

  @NonNull
  public final LinearLayout llRecordView;

  @NonNull
  public final ImageView ivRecordPoint;

  /**
   * A Chronometer despite the txt prefix, so it carries Chronometer's base time and start and stop
   * calls on top of what TextView offers.
   */
  @NonNull
  public final Chronometer txtRecordTime;

  @NonNull
  public final TextView temperHumidityToast;

  /**
   * LinearLayoutCompat extends ViewGroup, not LinearLayout, so code that treats the other
   * containers here as LinearLayout cannot do the same with this one.
   */
  @NonNull
  public final LinearLayoutCompat functionGroup;

  @NonNull
  public final FrameLayout layTimelineContainer;

  @NonNull
  public final LinearLayout playerBottomBar;

  @NonNull
  public final ImageView ivStartOrPause;

  /**
   * Separate from tvZoomNumberLand, which is bound under tv_zoom_number_land; text set on one does
   * not reach the other.
   */
  @NonNull
  public final TextView tvZoomNumber;

  /**
   * Typed LinearLayout here, while LayoutGunballPlayerFunctionBinding types the view with this
   * same id as ConstraintLayout, so code handling both bindings can only assume a ViewGroup.
   */
  @NonNull
  public final LinearLayout clPicFocusContainer;

  @NonNull
  public final ProgressTextSeekBar sbPicFocus;

  @NonNull
  public final LinearLayout clBinocularZoomContainer;

  @NonNull
  public final ImageView ivBinocularZoomNarrow;

  /**
   * BinocularZoomSeekBar is an app widget, so the view under sb_binocular_zoom must be that class
   * or a subclass.
   */
  @NonNull
  public final BinocularZoomSeekBar sbBinocularZoom;

  @NonNull
  public final ImageView ivBinocularZoomEnlarge;

  @NonNull
  public final TextView tvBinocularZoomNumber;

  /**
   * Only the container's LinearLayout type is exposed; zoomPlus, verticalSeekBar and zoomSubtract
   * are separate fields found by their own ids anywhere below the root, not necessarily inside
   * this view.
   */
  @NonNull
  public final LinearLayout layOpticalZoomSeekBar;

  @NonNull
  public final ImageView zoomPlus;

  /**
   * A plain SeekBar here; the gunball binding types vertical_seek_bar as VerticalTextSeekBar, so
   * the two fields are not interchangeable.
   */
  @NonNull
  public final SeekBar verticalSeekBar;

  @NonNull
  public final ImageView zoomSubtract;

  @NonNull
  public final LinearLayout fisheyeLayout;

  /**
   * Built by passing the view found under lay_ad_player to LayoutAdPlayerBinding.bind; the views
   * of that part are reached through this object, not through fields of this class.
   */
  @NonNull
  public final LayoutAdPlayerBinding layAdPlayer;

  @NonNull
  public final LinearLayout playBackLand;

  /**
   * btnStartOrPauseLand and ivStartOrPause are two views under different ids, and bind requires
   * both.
   */
  @NonNull
  public final ImageView btnStartOrPauseLand;

  @NonNull
  public final ImageView btnDateHor;

  @NonNull
  public final TextView txtBackSpeedHor;

  @NonNull
  public final ImageView btnMotionTrackHor;

  @NonNull
  public final TextView tvZoomNumberLand;

  /**
   * functionGroupLand and functionGroupHor are two distinct LinearLayouts under different ids,
   * both required by bind.
   */
  @NonNull
  public final LinearLayout functionGroupLand;

  @NonNull
  public final LinearLayout functionGroupHor;

  @NonNull
  public final ImageView btnSoundHor;

  @NonNull
  public final ImageView btnCaptureHor;

  /**
   * ImageViewWithLongClick, matching the same-named field of the gunball binding; a plain
   * ImageView under btn_audio_talk_hor fails bind.
   */
  @NonNull
  public final ImageViewWithLongClick btnAudioTalkHor;

  @NonNull
  public final ImageView btnAudioTalkDuplexHor;

  @NonNull
  public final ImageView btnVoiceChangerHor;

  @NonNull
  public final ImageView btnChangeHor;

  @NonNull
  public final ImageView btnFocusHor;

  @NonNull
  public final ImageView btnCalibrationHor;

  @NonNull
  public final ImageView btnMoreHor;

  /**
   * Shares its id function_land_item_list with the gunball binding's field of the same name; both
   * bind it as LinearLayout.
   */
  @NonNull
  public final LinearLayout functionLandItemList;

  @NonNull
  public final LinearLayout playerSeekBarGroupHor;

  /**
   * The _land views are separate from the views with the same name minus the suffix, each under
   * its own id; setting sbPicFocus leaves sbPicFocusLand as it was, and the reverse.
   */
  @NonNull
  public final LinearLayout clPicFocusContainerLand;

  @NonNull
  public final ProgressTextSeekBar sbPicFocusLand;

  @NonNull
  public final LinearLayout clBinocularZoomContainerLand;

  @NonNull
  public final ImageView ivBinocularZoomNarrowLand;

  @NonNull
  public final BinocularZoomSeekBar sbBinocularZoomLand;

  @NonNull
  public final ImageView ivBinocularZoomEnlargeLand;

  @NonNull
  public final TextView tvBinocularZoomNumberLand;

  /**
   * A RockerView here, whereas the gunball binding binds lay_ptz_hor as a FrameLayout and its
   * rocker under ptz_rocker; R.id values are shared across layouts, so the same id can name
   * different classes in different trees.
   */
  @NonNull
  public final RockerView layPtzHor;

  /**
   * Stores all sixty references plus the root without checks; bind has already rejected any
   * missing view, so none of them is null when this runs.
   */
  private LayoutLiveFunctionGroupBinding(@NonNull ConstraintLayout rootView, @NonNull View playerGuide, @NonNull LinearLayout playerTopBar, @NonNull ImageView imgSignal, @NonNull BatteryView batteryView, @NonNull TextView txtBitrate, @NonNull TextView txtHd, @NonNull TextView txtSpeed, @NonNull TextView txtZoom, @NonNull ImageView ivSimSwitch, @NonNull ImageView btnFishEyeMode, @NonNull ImageView btnFishEyeCruise, @NonNull LinearLayout llRecordView, @NonNull ImageView ivRecordPoint, @NonNull Chronometer txtRecordTime, @NonNull TextView temperHumidityToast, @NonNull LinearLayoutCompat functionGroup, @NonNull FrameLayout layTimelineContainer, @NonNull LinearLayout playerBottomBar, @NonNull ImageView ivStartOrPause, @NonNull TextView tvZoomNumber, @NonNull LinearLayout clPicFocusContainer, @NonNull ProgressTextSeekBar sbPicFocus, @NonNull LinearLayout clBinocularZoomContainer, @NonNull ImageView ivBinocularZoomNarrow, @NonNull BinocularZoomSeekBar sbBinocularZoom, @NonNull ImageView ivBinocularZoomEnlarge, @NonNull TextView tvBinocularZoomNumber, @NonNull LinearLayout layOpticalZoomSeekBar, @NonNull ImageView zoomPlus, @NonNull SeekBar verticalSeekBar, @NonNull ImageView zoomSubtract, @NonNull LinearLayout fisheyeLayout, @NonNull LayoutAdPlayerBinding layAdPlayer, @NonNull LinearLayout playBackLand, @NonNull ImageView btnStartOrPauseLand, @NonNull ImageView btnDateHor, @NonNull TextView txtBackSpeedHor, @NonNull ImageView btnMotionTrackHor, @NonNull TextView tvZoomNumberLand, @NonNull LinearLayout functionGroupLand, @NonNull LinearLayout functionGroupHor, @NonNull ImageView btnSoundHor, @NonNull ImageView btnCaptureHor, @NonNull ImageViewWithLongClick btnAudioTalkHor, @NonNull ImageView btnAudioTalkDuplexHor, @NonNull ImageView btnVoiceChangerHor, @NonNull ImageView btnChangeHor, @NonNull ImageView btnFocusHor, @NonNull ImageView btnCalibrationHor, @NonNull ImageView btnMoreHor, @NonNull LinearLayout functionLandItemList, @NonNull LinearLayout playerSeekBarGroupHor, @NonNull LinearLayout clPicFocusContainerLand, @NonNull ProgressTextSeekBar sbPicFocusLand, @NonNull LinearLayout clBinocularZoomContainerLand, @NonNull ImageView ivBinocularZoomNarrowLand, @NonNull BinocularZoomSeekBar sbBinocularZoomLand, @NonNull ImageView ivBinocularZoomEnlargeLand, @NonNull TextView tvBinocularZoomNumberLand, @NonNull RockerView layPtzHor) {
    this.rootView = rootView;
    this.playerGuide = playerGuide;
    this.playerTopBar = playerTopBar;
    this.imgSignal = imgSignal;
    this.batteryView = batteryView;
    this.txtBitrate = txtBitrate;
    this.txtHd = txtHd;
    this.txtSpeed = txtSpeed;
    this.txtZoom = txtZoom;
    this.ivSimSwitch = ivSimSwitch;
    this.btnFishEyeMode = btnFishEyeMode;
    this.btnFishEyeCruise = btnFishEyeCruise;
    this.llRecordView = llRecordView;
    this.ivRecordPoint = ivRecordPoint;
    this.txtRecordTime = txtRecordTime;
    this.temperHumidityToast = temperHumidityToast;
    this.functionGroup = functionGroup;
    this.layTimelineContainer = layTimelineContainer;
    this.playerBottomBar = playerBottomBar;
    this.ivStartOrPause = ivStartOrPause;
    this.tvZoomNumber = tvZoomNumber;
    this.clPicFocusContainer = clPicFocusContainer;
    this.sbPicFocus = sbPicFocus;
    this.clBinocularZoomContainer = clBinocularZoomContainer;
    this.ivBinocularZoomNarrow = ivBinocularZoomNarrow;
    this.sbBinocularZoom = sbBinocularZoom;
    this.ivBinocularZoomEnlarge = ivBinocularZoomEnlarge;
    this.tvBinocularZoomNumber = tvBinocularZoomNumber;
    this.layOpticalZoomSeekBar = layOpticalZoomSeekBar;
    this.zoomPlus = zoomPlus;
    this.verticalSeekBar = verticalSeekBar;
    this.zoomSubtract = zoomSubtract;
    this.fisheyeLayout = fisheyeLayout;
    this.layAdPlayer = layAdPlayer;
    this.playBackLand = playBackLand;
    this.btnStartOrPauseLand = btnStartOrPauseLand;
    this.btnDateHor = btnDateHor;
    this.txtBackSpeedHor = txtBackSpeedHor;
    this.btnMotionTrackHor = btnMotionTrackHor;
    this.tvZoomNumberLand = tvZoomNumberLand;
    this.functionGroupLand = functionGroupLand;
    this.functionGroupHor = functionGroupHor;
    this.btnSoundHor = btnSoundHor;
    this.btnCaptureHor = btnCaptureHor;
    this.btnAudioTalkHor = btnAudioTalkHor;
    this.btnAudioTalkDuplexHor = btnAudioTalkDuplexHor;
    this.btnVoiceChangerHor = btnVoiceChangerHor;
    this.btnChangeHor = btnChangeHor;
    this.btnFocusHor = btnFocusHor;
    this.btnCalibrationHor = btnCalibrationHor;
    this.btnMoreHor = btnMoreHor;
    this.functionLandItemList = functionLandItemList;
    this.playerSeekBarGroupHor = playerSeekBarGroupHor;
    this.clPicFocusContainerLand = clPicFocusContainerLand;
    this.sbPicFocusLand = sbPicFocusLand;
    this.clBinocularZoomContainerLand = clBinocularZoomContainerLand;
    this.ivBinocularZoomNarrowLand = ivBinocularZoomNarrowLand;
    this.sbBinocularZoomLand = sbBinocularZoomLand;
    this.ivBinocularZoomEnlargeLand = ivBinocularZoomEnlargeLand;
    this.tvBinocularZoomNumberLand = tvBinocularZoomNumberLand;
    this.layPtzHor = layPtzHor;
  }

  /**
   * Returns the same ConstraintLayout for the life of the object, as the ViewBinding interface
   * expects.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing; the root's layout_ attributes are not turned
   * into layout params, so the caller sets them when adding getRoot to a hierarchy.
   */
  @NonNull
  public static LayoutLiveFunctionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveFunctionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the returned view is the layout root rather than the parent,
    // which is what bind expects; the parent still lets the inflater build layout params.
    View root = inflater.inflate(R.layout.layout_live_function_group, parent, false);
    // A true flag with a null parent throws at addView, so callers asking to attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that carries this layout, whether inflated here or included elsewhere;
   * rootView must be a ConstraintLayout and every one of the sixty ids must be found below it.
   */
  @NonNull
  public static LayoutLiveFunctionGroupBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the lookup that returned null.
    int id;
    // The labeled block gives one exit for all sixty failure checks: a break skips the constructor
    // call and lands on the throw, and no lookup after the first missing view runs.
    missingId: {
      id = R.id.player_guide;
      // Each lookup searches the views below rootView, not rootView itself; the cast fixes the
      // type, and a view of the wrong class throws ClassCastException here before the null check.
      View playerGuide = (View) ViewBindings.findChildViewById(rootView, id);
      if (playerGuide == null) {
        break missingId;
      }

      id = R.id.player_top_bar;
      LinearLayout playerTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerTopBar == null) {
        break missingId;
      }

      id = R.id.img_signal;
      ImageView imgSignal = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSignal == null) {
        break missingId;
      }

      id = R.id.battery_view;
      BatteryView batteryView = (BatteryView) ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.txt_bitrate;
      TextView txtBitrate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtBitrate == null) {
        break missingId;
      }

      id = R.id.txt_hd;
      TextView txtHd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtHd == null) {
        break missingId;
      }

      id = R.id.txt_speed;
      TextView txtSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSpeed == null) {
        break missingId;
      }

      id = R.id.txt_zoom;
      TextView txtZoom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtZoom == null) {
        break missingId;
      }

      id = R.id.iv_sim_switch;
      ImageView ivSimSwitch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSimSwitch == null) {
        break missingId;
      }

      id = R.id.btn_fish_eye_mode;
      ImageView btnFishEyeMode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnFishEyeMode == null) {
        break missingId;
      }

      id = R.id.btn_fish_eye_cruise;
      ImageView btnFishEyeCruise = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnFishEyeCruise == null) {
        break missingId;
      }

      id = R.id.ll_record_view;
      LinearLayout llRecordView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRecordView == null) {
        break missingId;
      }

      id = R.id.iv_record_point;
      ImageView ivRecordPoint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRecordPoint == null) {
        break missingId;
      }

      id = R.id.txt_record_time;
      // Cast to Chronometer, so a plain TextView under txt_record_time fails bind with
      // ClassCastException.
      Chronometer txtRecordTime = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (txtRecordTime == null) {
        break missingId;
      }

      id = R.id.temper_humidity_toast;
      TextView temperHumidityToast = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (temperHumidityToast == null) {
        break missingId;
      }

      id = R.id.function_group;
      // LinearLayoutCompat cast: a framework LinearLayout under function_group would not pass it,
      // since neither class extends the other.
      LinearLayoutCompat functionGroup = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (functionGroup == null) {
        break missingId;
      }

      id = R.id.lay_timeline_container;
      FrameLayout layTimelineContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layTimelineContainer == null) {
        break missingId;
      }

      id = R.id.player_bottom_bar;
      LinearLayout playerBottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerBottomBar == null) {
        break missingId;
      }

      id = R.id.iv_start_or_pause;
      ImageView ivStartOrPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivStartOrPause == null) {
        break missingId;
      }

      id = R.id.tv_zoom_number;
      TextView tvZoomNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumber == null) {
        break missingId;
      }

      id = R.id.cl_pic_focus_container;
      // The same R.id.cl_pic_focus_container is looked up as a ConstraintLayout by the gunball
      // binding; here the view must be a LinearLayout.
      LinearLayout clPicFocusContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPicFocusContainer == null) {
        break missingId;
      }

      id = R.id.sb_pic_focus;
      ProgressTextSeekBar sbPicFocus = (ProgressTextSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbPicFocus == null) {
        break missingId;
      }

      id = R.id.cl_binocular_zoom_container;
      LinearLayout clBinocularZoomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBinocularZoomContainer == null) {
        break missingId;
      }

      id = R.id.iv_binocular_zoom_narrow;
      ImageView ivBinocularZoomNarrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBinocularZoomNarrow == null) {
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

      id = R.id.tv_binocular_zoom_number;
      TextView tvBinocularZoomNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBinocularZoomNumber == null) {
        break missingId;
      }

      id = R.id.lay_optical_zoom_seek_bar;
      LinearLayout layOpticalZoomSeekBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layOpticalZoomSeekBar == null) {
        break missingId;
      }

      id = R.id.zoom_plus;
      ImageView zoomPlus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (zoomPlus == null) {
        break missingId;
      }

      id = R.id.vertical_seek_bar;
      // Cast to the framework SeekBar, so any SeekBar subclass under vertical_seek_bar passes,
      // which is looser than the gunball binding's VerticalTextSeekBar type.
      SeekBar verticalSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }

      id = R.id.zoom_subtract;
      ImageView zoomSubtract = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (zoomSubtract == null) {
        break missingId;
      }

      id = R.id.fisheye_layout;
      LinearLayout fisheyeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fisheyeLayout == null) {
        break missingId;
      }

      id = R.id.lay_ad_player;
      // Found as a plain View with no cast, since it is only handed to the nested binding below.
      View layAdPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (layAdPlayerView == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence, before the remaining lookups; if it
      // throws, that exception leaves this method directly and the missing-id message below is
      // never built.
      LayoutAdPlayerBinding layAdPlayer = LayoutAdPlayerBinding.bind(layAdPlayerView);

      // Lookups resume with id reassigned, so a later failure still reports its own id rather than
      // lay_ad_player.
      id = R.id.play_back_land;
      LinearLayout playBackLand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playBackLand == null) {
        break missingId;
      }

      id = R.id.btn_start_or_pause_land;
      ImageView btnStartOrPauseLand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnStartOrPauseLand == null) {
        break missingId;
      }

      id = R.id.btn_date_hor;
      ImageView btnDateHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnDateHor == null) {
        break missingId;
      }

      id = R.id.txt_back_speed_hor;
      TextView txtBackSpeedHor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtBackSpeedHor == null) {
        break missingId;
      }

      id = R.id.btn_motion_track_hor;
      ImageView btnMotionTrackHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnMotionTrackHor == null) {
        break missingId;
      }

      id = R.id.tv_zoom_number_land;
      TextView tvZoomNumberLand = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumberLand == null) {
        break missingId;
      }

      id = R.id.function_group_land;
      LinearLayout functionGroupLand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (functionGroupLand == null) {
        break missingId;
      }

      id = R.id.function_group_hor;
      LinearLayout functionGroupHor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (functionGroupHor == null) {
        break missingId;
      }

      // btn_sound_hor through btn_more_hor are looked up one after another; the first missing one
      // in this order is the one reported, even if later ones are missing too.
      id = R.id.btn_sound_hor;
      ImageView btnSoundHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnSoundHor == null) {
        break missingId;
      }

      id = R.id.btn_capture_hor;
      ImageView btnCaptureHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureHor == null) {
        break missingId;
      }

      id = R.id.btn_audio_talk_hor;
      // Cast to ImageViewWithLongClick; a plain ImageView under this id throws ClassCastException
      // before the null check.
      ImageViewWithLongClick btnAudioTalkHor = (ImageViewWithLongClick) ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTalkHor == null) {
        break missingId;
      }

      id = R.id.btn_audio_talk_duplex_hor;
      ImageView btnAudioTalkDuplexHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTalkDuplexHor == null) {
        break missingId;
      }

      id = R.id.btn_voice_changer_hor;
      ImageView btnVoiceChangerHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceChangerHor == null) {
        break missingId;
      }

      id = R.id.btn_change_hor;
      ImageView btnChangeHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnChangeHor == null) {
        break missingId;
      }

      id = R.id.btn_focus_hor;
      ImageView btnFocusHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnFocusHor == null) {
        break missingId;
      }

      id = R.id.btn_calibration_hor;
      ImageView btnCalibrationHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCalibrationHor == null) {
        break missingId;
      }

      id = R.id.btn_more_hor;
      ImageView btnMoreHor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnMoreHor == null) {
        break missingId;
      }

      id = R.id.function_land_item_list;
      LinearLayout functionLandItemList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (functionLandItemList == null) {
        break missingId;
      }

      id = R.id.player_seek_bar_group_hor;
      LinearLayout playerSeekBarGroupHor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerSeekBarGroupHor == null) {
        break missingId;
      }

      // From here the ids ending in _land repeat names looked up earlier, each as a separate id,
      // so a tree that lacks only these views still fails bind.
      id = R.id.cl_pic_focus_container_land;
      LinearLayout clPicFocusContainerLand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPicFocusContainerLand == null) {
        break missingId;
      }

      id = R.id.sb_pic_focus_land;
      ProgressTextSeekBar sbPicFocusLand = (ProgressTextSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbPicFocusLand == null) {
        break missingId;
      }

      id = R.id.cl_binocular_zoom_container_land;
      LinearLayout clBinocularZoomContainerLand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBinocularZoomContainerLand == null) {
        break missingId;
      }

      id = R.id.iv_binocular_zoom_narrow_land;
      ImageView ivBinocularZoomNarrowLand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBinocularZoomNarrowLand == null) {
        break missingId;
      }

      id = R.id.sb_binocular_zoom_land;
      // The bar under sb_binocular_zoom_land must also be a BinocularZoomSeekBar; each of the two
      // bars is checked on its own.
      BinocularZoomSeekBar sbBinocularZoomLand = (BinocularZoomSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbBinocularZoomLand == null) {
        break missingId;
      }

      id = R.id.iv_binocular_zoom_enlarge_land;
      ImageView ivBinocularZoomEnlargeLand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBinocularZoomEnlargeLand == null) {
        break missingId;
      }

      id = R.id.tv_binocular_zoom_number_land;
      TextView tvBinocularZoomNumberLand = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBinocularZoomNumberLand == null) {
        break missingId;
      }

      id = R.id.lay_ptz_hor;
      // The last lookup; a RockerView cast, unlike the FrameLayout the gunball binding uses for
      // this id.
      RockerView layPtzHor = (RockerView) ViewBindings.findChildViewById(rootView, id);
      if (layPtzHor == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all sixty lookups and the nested bind
      // succeed; a root of another class then throws ClassCastException rather than the missing-id
      // message.
      return new LayoutLiveFunctionGroupBinding((ConstraintLayout) rootView, playerGuide, playerTopBar, imgSignal, batteryView, txtBitrate, txtHd, txtSpeed, txtZoom, ivSimSwitch, btnFishEyeMode, btnFishEyeCruise, llRecordView, ivRecordPoint, txtRecordTime, temperHumidityToast, functionGroup, layTimelineContainer, playerBottomBar, ivStartOrPause, tvZoomNumber, clPicFocusContainer, sbPicFocus, clBinocularZoomContainer, ivBinocularZoomNarrow, sbBinocularZoom, ivBinocularZoomEnlarge, tvBinocularZoomNumber, layOpticalZoomSeekBar, zoomPlus, verticalSeekBar, zoomSubtract, fisheyeLayout, layAdPlayer, playBackLand, btnStartOrPauseLand, btnDateHor, txtBackSpeedHor, btnMotionTrackHor, tvZoomNumberLand, functionGroupLand, functionGroupHor, btnSoundHor, btnCaptureHor, btnAudioTalkHor, btnAudioTalkDuplexHor, btnVoiceChangerHor, btnChangeHor, btnFocusHor, btnCalibrationHor, btnMoreHor, functionLandItemList, playerSeekBarGroupHor, clPicFocusContainerLand, sbPicFocusLand, clBinocularZoomContainerLand, ivBinocularZoomNarrowLand, sbBinocularZoomLand, ivBinocularZoomEnlargeLand, tvBinocularZoomNumberLand, layPtzHor);
    }
    // Example: if lay_ptz_hor is the only absent view, all fifty-nine earlier lookups succeed, id
    // still holds R.id.lay_ptz_hor, and the message ends with its full name of the form
    // package:id/lay_ptz_hor.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null so the non-null return of bind always holds; callers get
    // either a fully populated binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
