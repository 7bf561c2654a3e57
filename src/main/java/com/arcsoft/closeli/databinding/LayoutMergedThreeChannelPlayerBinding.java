/*
 * Gives typed access to four views of layout_merged_three_channel_player: a player view, a preview
 * image, a progress bar and an included status sub-layout wrapped in its own
 * LayoutDeviceListItemStatusBinding. inflate builds the tree and passes its root to bind, which
 * looks the ids up in a fixed order and throws, with the name of the first id it cannot find.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for layout_merged_three_channel_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class LayoutMergedThreeChannelPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar;

  /**
   * Nested binding built from the root of the include with id layout_gunball_device_status.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus;

  private LayoutMergedThreeChannelPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull CLXPlayerView dhPlayer, @NonNull DevicePreviewImageView dhplayerFirstShowImage, @NonNull SvgProgressBar dhplayerbarProgressbar, @NonNull LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus) {
    this.rootView = rootView;
    this.dhPlayer = dhPlayer;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.layoutGunballDeviceStatus = layoutGunballDeviceStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMergedThreeChannelPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root to parent afterwards only when attachToParent is true;
   * parent must then be non-null.
   */
  @NonNull
  public static LayoutMergedThreeChannelPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_merged_three_channel_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMergedThreeChannelPlayerBinding bind(@NonNull View rootView) {
    // Written before each lookup so that after a break it names the view that was not found; if
    // dh_player is missing, the message names dh_player even when the other ids are missing too,
    // because the search stops there.
    int id;
    missingId: {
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

      id = R.id.layout_gunball_device_status;
      View layoutGunballDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballDeviceStatusView == null) {
        break missingId;
      }
      // The include's root reaches the nested bind only after the null check above.
      LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutGunballDeviceStatusView);

      // rootView is cast to ConstraintLayout here, so binding a tree whose root is of another type
      // fails with ClassCastException.
      return new LayoutMergedThreeChannelPlayerBinding((ConstraintLayout) rootView, dhPlayer, dhplayerFirstShowImage, dhplayerbarProgressbar, layoutGunballDeviceStatus);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
