/*
 * Wraps layout_real_channel_three_merged_player. Both inflate overloads inflate it and pass the
 * root to bind, which looks up eight views by id. bind then binds the view under
 * layout_gunball_device_status with LayoutDeviceListItemStatusBinding, so the status block comes
 * as a nested binding instead of a bare view. A missing id ends the lookups and throws a
 * NullPointerException naming it; otherwise the constructor stores all nine with the
 * ConstraintLayout root.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.dhlive.mulichannel.ui.MultiPlayerNestedScrollView;
import com.arcsoft.closeli.widget.SvgProgressBar;
import com.arcsoft.privarex.ui.DevicePreviewImageView;
import com.v2.clsdk.player.CLXPlayerView;

/**
 * Binding for layout_real_channel_three_merged_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutRealChannelThreeMergedPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Its class is from the dhlive.mulichannel.ui package; the cast in bind throws
   * ClassCastException if the view under sv_player_container is another class.
   */
  @NonNull
  public final MultiPlayerNestedScrollView svPlayerContainer;

  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar;

  /**
   * A ConstraintLayout Flow helper, which lays out the views it references instead of holding them
   * as children.
   */
  @NonNull
  public final Flow flowLandPlayerSelector;

  /**
   * One of three selector images of the same class, under ids iv_land_player_selector1 to 3, each
   * held in its own final field.
   */
  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector1;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector2;

  @NonNull
  public final DevicePreviewImageView ivLandPlayerSelector3;

  /**
   * A nested binding, not a view: bind builds it from the child view found under
   * layout_gunball_device_status.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus;

  private LayoutRealChannelThreeMergedPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull MultiPlayerNestedScrollView svPlayerContainer, @NonNull CLXPlayerView dhPlayer, @NonNull DevicePreviewImageView dhplayerFirstShowImage, @NonNull SvgProgressBar dhplayerbarProgressbar, @NonNull Flow flowLandPlayerSelector, @NonNull DevicePreviewImageView ivLandPlayerSelector1, @NonNull DevicePreviewImageView ivLandPlayerSelector2, @NonNull DevicePreviewImageView ivLandPlayerSelector3, @NonNull LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus) {
    this.rootView = rootView;
    this.svPlayerContainer = svPlayerContainer;
    this.dhPlayer = dhPlayer;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.flowLandPlayerSelector = flowLandPlayerSelector;
    this.ivLandPlayerSelector1 = ivLandPlayerSelector1;
    this.ivLandPlayerSelector2 = ivLandPlayerSelector2;
    this.ivLandPlayerSelector3 = ivLandPlayerSelector3;
    this.layoutGunballDeviceStatus = layoutGunballDeviceStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRealChannelThreeMergedPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRealChannelThreeMergedPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching means parent only supplies layout params. The add below is the
    // only attach, and it throws NullPointerException if parent is null while attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_real_channel_three_merged_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRealChannelThreeMergedPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block past the constructor call. The lookups run in field
    // order, so with dh_player and iv_land_player_selector3 both missing, dh_player is reported.
    missingId: {
      id = R.id.sv_player_container;
      MultiPlayerNestedScrollView svPlayerContainer = (MultiPlayerNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svPlayerContainer == null) {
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

      id = R.id.layout_gunball_device_status;
      // Found as a plain View first, so the null check here covers the id alone before the nested
      // bind runs on it.
      View layoutGunballDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballDeviceStatusView == null) {
        break missingId;
      }
      // The child view becomes the root passed to LayoutDeviceListItemStatusBinding.bind, so that
      // class's own lookups run under it, and the resulting binding is stored in place of the
      // view.
      LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutGunballDeviceStatusView);

      // The root cast requires a ConstraintLayout and throws ClassCastException otherwise, even
      // after every lookup succeeds.
      return new LayoutRealChannelThreeMergedPlayerBinding((ConstraintLayout) rootView, svPlayerContainer, dhPlayer, dhplayerFirstShowImage, dhplayerbarProgressbar, flowLandPlayerSelector, ivLandPlayerSelector1, ivLandPlayerSelector2, ivLandPlayerSelector3, layoutGunballDeviceStatus);
    }
    // id still holds the last id tried, so getResourceName names the missing view in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
