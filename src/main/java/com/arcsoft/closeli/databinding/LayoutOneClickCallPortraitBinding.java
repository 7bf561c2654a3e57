/*
 * Gives typed access to the portrait one-click call page. Both inflate overloads inflate
 * layout_one_click_call_portrait and pass its root to bind, which looks up twenty-one views by id
 * in field order. bind then either builds an instance around them and the root or throws naming
 * the first id it could not find. The constructor is private, so an instance exists only once
 * every one of those views has been found. Callers reach the views through the public final fields
 * and the root through getRoot.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.widget.WaterWaveView;

/**
 * Binding for layout_one_click_call_portrait, the portrait controls of the one-click call page: the views of that layout
 * that the code reaches.
 */
public final class LayoutOneClickCallPortraitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so any view class under place_holder_player passes the lookup without a
   * cast failure.
   */
  @NonNull
  public final View placeHolderPlayer;

  /**
   * Its class is from com.arcsoft.privarex.widget; a view of any other class under this id fails
   * the typed lookup in bind.
   */
  @NonNull
  public final WaterWaveView waterWaveView;

  /**
   * A ConstraintLayout Group, which acts on the views it references, such as setting their
   * visibility together, rather than holding children.
   */
  @NonNull
  public final Group groupCover;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final ImageView ivFullScreen;

  /**
   * Held as a Chronometer, so its timing calls are available without casting.
   */
  @NonNull
  public final Chronometer tvRecordTime;

  /**
   * Uses the same id as the container field of the landscape binding, ll_multi_channel_container,
   * so the two layouts each carry a container under one id.
   */
  @NonNull
  public final LinearLayout llMultiChannelContainer;

  @NonNull
  public final TextView tvTalkingTime;

  /**
   * First of three LinearLayout controllers, for waiting, connecting and talking. In bind, each is
   * followed by the buttons and labels named for the same stage.
   */
  @NonNull
  public final LinearLayout buttonControllerWaiting;

  @NonNull
  public final ImageView btRefuseWaiting;

  @NonNull
  public final ImageView btAnswer;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final ImageView btVideoAnswer;

  @NonNull
  public final TextView tvVideoAnswer;

  @NonNull
  public final LinearLayout buttonControllerConnecting;

  @NonNull
  public final ImageView btRefuseConnecting;

  @NonNull
  public final LinearLayout buttonControllerTalking;

  @NonNull
  public final ImageView btTalking;

  @NonNull
  public final TextView tvTalking;

  @NonNull
  public final ImageView btRecord;

  @NonNull
  public final ImageView btHangUp;

  private LayoutOneClickCallPortraitBinding(@NonNull ConstraintLayout rootView, @NonNull View placeHolderPlayer, @NonNull WaterWaveView waterWaveView, @NonNull Group groupCover, @NonNull TextView tvDeviceName, @NonNull ImageView ivFullScreen, @NonNull Chronometer tvRecordTime, @NonNull LinearLayout llMultiChannelContainer, @NonNull TextView tvTalkingTime, @NonNull LinearLayout buttonControllerWaiting, @NonNull ImageView btRefuseWaiting, @NonNull ImageView btAnswer, @NonNull TextView tvAnswer, @NonNull ImageView btVideoAnswer, @NonNull TextView tvVideoAnswer, @NonNull LinearLayout buttonControllerConnecting, @NonNull ImageView btRefuseConnecting, @NonNull LinearLayout buttonControllerTalking, @NonNull ImageView btTalking, @NonNull TextView tvTalking, @NonNull ImageView btRecord, @NonNull ImageView btHangUp) {
    this.rootView = rootView;
    this.placeHolderPlayer = placeHolderPlayer;
    this.waterWaveView = waterWaveView;
    this.groupCover = groupCover;
    this.tvDeviceName = tvDeviceName;
    this.ivFullScreen = ivFullScreen;
    this.tvRecordTime = tvRecordTime;
    this.llMultiChannelContainer = llMultiChannelContainer;
    this.tvTalkingTime = tvTalkingTime;
    this.buttonControllerWaiting = buttonControllerWaiting;
    this.btRefuseWaiting = btRefuseWaiting;
    this.btAnswer = btAnswer;
    this.tvAnswer = tvAnswer;
    this.btVideoAnswer = btVideoAnswer;
    this.tvVideoAnswer = tvVideoAnswer;
    this.buttonControllerConnecting = buttonControllerConnecting;
    this.btRefuseConnecting = btRefuseConnecting;
    this.buttonControllerTalking = buttonControllerTalking;
    this.btTalking = btTalking;
    this.tvTalking = tvTalking;
    this.btRecord = btRecord;
    this.btHangUp = btHangUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOneClickCallPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_ attributes are not
    // applied and the caller must add the root to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOneClickCallPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only supplies layout params and the add is done
    // below; a true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_one_click_call_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOneClickCallPortraitBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup under way, which the code after the block uses to name the
    // missing view.
    int id;
    // Each null result breaks out of this labeled block and skips the constructor call. With
    // twenty-one lookups in field order, only the first missing id is reported: if bt_answer and
    // bt_hang_up were both absent, the message would name bt_answer.
    missingId: {
      id = R.id.place_holder_player;
      // Generic lookup: the result is cast to the variable's type, so a view of the wrong class
      // under an id throws ClassCastException rather than returning null.
      View placeHolderPlayer = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderPlayer == null) {
        break missingId;
      }

      id = R.id.water_wave_view;
      WaterWaveView waterWaveView = ViewBindings.findChildViewById(rootView, id);
      if (waterWaveView == null) {
        break missingId;
      }

      id = R.id.group_cover;
      // Group is found through the same child lookup as the real views, so it must carry this id
      // inside the layout.
      Group groupCover = ViewBindings.findChildViewById(rootView, id);
      if (groupCover == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.iv_full_screen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      Chronometer tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.ll_multi_channel_container;
      LinearLayout llMultiChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMultiChannelContainer == null) {
        break missingId;
      }

      id = R.id.tv_talking_time;
      TextView tvTalkingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkingTime == null) {
        break missingId;
      }

      id = R.id.button_controller_waiting;
      LinearLayout buttonControllerWaiting = ViewBindings.findChildViewById(rootView, id);
      if (buttonControllerWaiting == null) {
        break missingId;
      }

      id = R.id.bt_refuse_waiting;
      ImageView btRefuseWaiting = ViewBindings.findChildViewById(rootView, id);
      if (btRefuseWaiting == null) {
        break missingId;
      }

      id = R.id.bt_answer;
      ImageView btAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btAnswer == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.bt_video_answer;
      ImageView btVideoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btVideoAnswer == null) {
        break missingId;
      }

      id = R.id.tv_video_answer;
      TextView tvVideoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoAnswer == null) {
        break missingId;
      }

      id = R.id.button_controller_connecting;
      LinearLayout buttonControllerConnecting = ViewBindings.findChildViewById(rootView, id);
      if (buttonControllerConnecting == null) {
        break missingId;
      }

      id = R.id.bt_refuse_connecting;
      ImageView btRefuseConnecting = ViewBindings.findChildViewById(rootView, id);
      if (btRefuseConnecting == null) {
        break missingId;
      }

      id = R.id.button_controller_talking;
      LinearLayout buttonControllerTalking = ViewBindings.findChildViewById(rootView, id);
      if (buttonControllerTalking == null) {
        break missingId;
      }

      id = R.id.bt_talking;
      ImageView btTalking = ViewBindings.findChildViewById(rootView, id);
      if (btTalking == null) {
        break missingId;
      }

      id = R.id.tv_talking;
      TextView tvTalking = ViewBindings.findChildViewById(rootView, id);
      if (tvTalking == null) {
        break missingId;
      }

      id = R.id.bt_record;
      ImageView btRecord = ViewBindings.findChildViewById(rootView, id);
      if (btRecord == null) {
        break missingId;
      }

      id = R.id.bt_hang_up;
      ImageView btHangUp = ViewBindings.findChildViewById(rootView, id);
      if (btHangUp == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout throws ClassCastException if the bound view is of
      // another class, even after all lookups succeed.
      return new LayoutOneClickCallPortraitBinding((ConstraintLayout) rootView, placeHolderPlayer, waterWaveView, groupCover, tvDeviceName, ivFullScreen, tvRecordTime, llMultiChannelContainer, tvTalkingTime, buttonControllerWaiting, btRefuseWaiting, btAnswer, tvAnswer, btVideoAnswer, tvVideoAnswer, buttonControllerConnecting, btRefuseConnecting, buttonControllerTalking, btTalking, tvTalking, btRecord, btHangUp);
    }
    // Turns the stored id into its package:type/entry name, so the exception message says which
    // layout id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that want to catch a missing view must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
