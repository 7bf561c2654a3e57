/*
 * Wraps a view tree inflated from layout_gunball_player_function and exposes seventeen of its
 * descendants as typed, final public fields beside the ConstraintLayout root. A caller can
 * inflate, which builds the tree and passes its root to bind, or can call bind directly on a tree
 * it already holds. bind looks up each id in a fixed order. It then either builds the object with
 * every reference present or throws, naming the first id it could not find. The references are set
 * once in the constructor and never reassigned.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick;
import com.arcsoft.closeli.widget.VerticalTextSeekBar;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.widget.ProgressTextSeekBar;
import com.arcsoft.privarex.widget.RockerView;

/**
 * Binding for layout_gunball_player_function: the function buttons beside the gun-ball player in landscape, the PTZ rocker, the optical zoom and picture focus bars. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutGunballPlayerFunctionBinding implements ViewBinding {
  /**
   * Held privately and reached through getRoot; it is the same view that was passed to bind,
   * narrowed to ConstraintLayout by the cast there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAddMealLand;

  @NonNull
  public final ImageView btnAudioTalkDuplexHor;

  /**
   * Declared as ImageViewWithLongClick, not ImageView, so callers reach that widget's own members
   * without a cast; a view of another class under btn_audio_talk_hor makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final ImageViewWithLongClick btnAudioTalkHor;

  @NonNull
  public final ImageView btnCaptureHor;

  @NonNull
  public final ImageView btnSoundHor;

  @NonNull
  public final ConstraintLayout clOpticalZoomContainer;

  @NonNull
  public final ConstraintLayout clPicFocusContainer;

  @NonNull
  public final View divideLine;

  @NonNull
  public final LinearLayout functionLandItemList;

  /**
   * A FrameLayout here, while the rocker itself is bound separately as ptzRocker under its own id
   * ptz_rocker.
   */
  @NonNull
  public final FrameLayout layPtzHor;

  @NonNull
  public final RockerView ptzRocker;

  @NonNull
  public final ProgressTextSeekBar sbPicFocus;

  @NonNull
  public final ImageView screenAudioTalkHor;

  @NonNull
  public final ImageView screenVideoCallHor;

  /**
   * Bound as VerticalTextSeekBar, so the view under vertical_seek_bar in this layout must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final VerticalTextSeekBar verticalSeekBar;

  @NonNull
  public final ImageView zoomPlus;

  @NonNull
  public final ImageView zoomSubtract;

  /**
   * Stores each reference as given and checks nothing itself; bind has already turned any null
   * lookup into an exception before reaching this call.
   */
  private LayoutGunballPlayerFunctionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAddMealLand, @NonNull ImageView btnAudioTalkDuplexHor, @NonNull ImageViewWithLongClick btnAudioTalkHor, @NonNull ImageView btnCaptureHor, @NonNull ImageView btnSoundHor, @NonNull ConstraintLayout clOpticalZoomContainer, @NonNull ConstraintLayout clPicFocusContainer, @NonNull View divideLine, @NonNull LinearLayout functionLandItemList, @NonNull FrameLayout layPtzHor, @NonNull RockerView ptzRocker, @NonNull ProgressTextSeekBar sbPicFocus, @NonNull ImageView screenAudioTalkHor, @NonNull ImageView screenVideoCallHor, @NonNull VerticalTextSeekBar verticalSeekBar, @NonNull ImageView zoomPlus, @NonNull ImageView zoomSubtract) {
    this.rootView = rootView;
    this.btnAddMealLand = btnAddMealLand;
    this.btnAudioTalkDuplexHor = btnAudioTalkDuplexHor;
    this.btnAudioTalkHor = btnAudioTalkHor;
    this.btnCaptureHor = btnCaptureHor;
    this.btnSoundHor = btnSoundHor;
    this.clOpticalZoomContainer = clOpticalZoomContainer;
    this.clPicFocusContainer = clPicFocusContainer;
    this.divideLine = divideLine;
    this.functionLandItemList = functionLandItemList;
    this.layPtzHor = layPtzHor;
    this.ptzRocker = ptzRocker;
    this.sbPicFocus = sbPicFocus;
    this.screenAudioTalkHor = screenAudioTalkHor;
    this.screenVideoCallHor = screenVideoCallHor;
    this.verticalSeekBar = verticalSeekBar;
    this.zoomPlus = zoomPlus;
    this.zoomSubtract = zoomSubtract;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to build layout
   * params from and nothing is attached; the caller must place getRoot into a hierarchy itself.
   */
  @NonNull
  public static LayoutGunballPlayerFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGunballPlayerFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attach stays
    // false because with true LayoutInflater returns the parent instead of the layout root, and
    // bind needs the layout root.
    View root = inflater.inflate(R.layout.layout_gunball_player_function, parent, false);
    // Adding happens after inflation and before bind; attachToParent true requires a non-null
    // parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere; rootView must be a ConstraintLayout whose
   * descendants carry all seventeen ids, or bind throws.
   */
  @NonNull
  public static LayoutGunballPlayerFunctionBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, after a break, it still holds the id whose lookup
    // returned null.
    int id;
    // Every null lookup breaks to the single throw after this block, so lookups after the first
    // missing view never run and no partly filled binding is returned.
    missingId: {
      id = R.id.btn_add_meal_land;
      // findChildViewById searches the views below rootView, not rootView itself, so an id carried
      // by the root does not count.
      ImageView btnAddMealLand = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMealLand == null) {
        break missingId;
      }

      id = R.id.btn_audio_talk_duplex_hor;
      ImageView btnAudioTalkDuplexHor = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTalkDuplexHor == null) {
        break missingId;
      }

      id = R.id.btn_audio_talk_hor;
      ImageViewWithLongClick btnAudioTalkHor = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTalkHor == null) {
        break missingId;
      }

      id = R.id.btn_capture_hor;
      ImageView btnCaptureHor = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureHor == null) {
        break missingId;
      }

      id = R.id.btn_sound_hor;
      ImageView btnSoundHor = ViewBindings.findChildViewById(rootView, id);
      if (btnSoundHor == null) {
        break missingId;
      }

      id = R.id.cl_optical_zoom_container;
      ConstraintLayout clOpticalZoomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clOpticalZoomContainer == null) {
        break missingId;
      }

      id = R.id.cl_pic_focus_container;
      ConstraintLayout clPicFocusContainer = ViewBindings.findChildViewById(rootView, id);
      if (clPicFocusContainer == null) {
        break missingId;
      }

      id = R.id.divideLine;
      View divideLine = ViewBindings.findChildViewById(rootView, id);
      if (divideLine == null) {
        break missingId;
      }

      id = R.id.function_land_item_list;
      LinearLayout functionLandItemList = ViewBindings.findChildViewById(rootView, id);
      if (functionLandItemList == null) {
        break missingId;
      }

      id = R.id.lay_ptz_hor;
      FrameLayout layPtzHor = ViewBindings.findChildViewById(rootView, id);
      if (layPtzHor == null) {
        break missingId;
      }

      id = R.id.ptz_rocker;
      RockerView ptzRocker = ViewBindings.findChildViewById(rootView, id);
      if (ptzRocker == null) {
        break missingId;
      }

      id = R.id.sb_pic_focus;
      ProgressTextSeekBar sbPicFocus = ViewBindings.findChildViewById(rootView, id);
      if (sbPicFocus == null) {
        break missingId;
      }

      id = R.id.screen_audio_talk_hor;
      ImageView screenAudioTalkHor = ViewBindings.findChildViewById(rootView, id);
      if (screenAudioTalkHor == null) {
        break missingId;
      }

      id = R.id.screen_video_call_hor;
      ImageView screenVideoCallHor = ViewBindings.findChildViewById(rootView, id);
      if (screenVideoCallHor == null) {
        break missingId;
      }

      id = R.id.vertical_seek_bar;
      VerticalTextSeekBar verticalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }

      id = R.id.zoom_plus;
      ImageView zoomPlus = ViewBindings.findChildViewById(rootView, id);
      if (zoomPlus == null) {
        break missingId;
      }

      id = R.id.zoom_subtract;
      ImageView zoomSubtract = ViewBindings.findChildViewById(rootView, id);
      if (zoomSubtract == null) {
        break missingId;
      }

      // The root is cast only after all seventeen lookups succeed, so a root of the wrong class
      // surfaces as ClassCastException here rather than as the missing-id message.
      return new LayoutGunballPlayerFunctionBinding((ConstraintLayout) rootView, btnAddMealLand, btnAudioTalkDuplexHor, btnAudioTalkHor, btnCaptureHor, btnSoundHor, clOpticalZoomContainer, clPicFocusContainer, divideLine, functionLandItemList, layPtzHor, ptzRocker, sbPicFocus, screenAudioTalkHor, screenVideoCallHor, verticalSeekBar, zoomPlus, zoomSubtract);
    }
    // Example: with zoom_plus absent and the fifteen views before it found, id still equals
    // R.id.zoom_plus, and getResourceName turns it into a full name of the form
    // package:id/zoom_plus for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
