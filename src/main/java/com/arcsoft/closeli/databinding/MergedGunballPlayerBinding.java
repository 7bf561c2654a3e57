/*
 * Holds typed references to the views of a ConstraintLayout player layout: a CLXPlayerView, a
 * preview image, an SvgProgressBar, a centre-point view, three TextViews and an included status
 * block. inflate builds the tree and passes it to bind. bind resolves eight ids in a fixed order
 * and stops at the first missing one. Only when all eight are found does it build the nested
 * binding and this instance, whose final fields are set once from the tree as it was at that
 * moment.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for merged_gunball_player: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class MergedGunballPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CLXPlayerView dhPlayer;

  @NonNull
  public final DevicePreviewImageView dhplayerFirstShowImage;

  @NonNull
  public final SvgProgressBar dhplayerbarProgressbar;

  @NonNull
  public final View viewCenterPoint;

  @NonNull
  public final TextView tvZoomNumberUp;

  @NonNull
  public final TextView tvZoomNumberDown;

  @NonNull
  public final TextView toggle;

  /**
   * Kept as the LayoutDeviceListItemStatusBinding built from the included view, not as the View
   * itself.
   */
  @NonNull
  public final LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus;

  private MergedGunballPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull CLXPlayerView dhPlayer, @NonNull DevicePreviewImageView dhplayerFirstShowImage, @NonNull SvgProgressBar dhplayerbarProgressbar, @NonNull View viewCenterPoint, @NonNull TextView tvZoomNumberUp, @NonNull TextView tvZoomNumberDown, @NonNull TextView toggle, @NonNull LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus) {
    this.rootView = rootView;
    this.dhPlayer = dhPlayer;
    this.dhplayerFirstShowImage = dhplayerFirstShowImage;
    this.dhplayerbarProgressbar = dhplayerbarProgressbar;
    this.viewCenterPoint = viewCenterPoint;
    this.tvZoomNumberUp = tvZoomNumberUp;
    this.tvZoomNumberDown = tvZoomNumberDown;
    this.toggle = toggle;
    this.layoutGunballDeviceStatus = layoutGunballDeviceStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergedGunballPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergedGunballPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The parent only supplies layout params here,
    // and adding the view is done by hand below; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.merged_gunball_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergedGunballPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and id is reassigned just before each one. So the
    // exception reports only the first absent view, even when several are missing.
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

      id = R.id.view_center_point;
      View viewCenterPoint = (View) ViewBindings.findChildViewById(rootView, id);
      if (viewCenterPoint == null) {
        break missingId;
      }

      id = R.id.tv_zoom_number_up;
      TextView tvZoomNumberUp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumberUp == null) {
        break missingId;
      }

      id = R.id.tv_zoom_number_down;
      TextView tvZoomNumberDown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZoomNumberDown == null) {
        break missingId;
      }

      id = R.id.toggle;
      TextView toggle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.layout_gunball_device_status;
      // Fetched as a plain View first, so a missing include fails with this method's own message
      // before the nested bind is tried.
      View layoutGunballDeviceStatusView = ViewBindings.findChildViewById(rootView, id);
      if (layoutGunballDeviceStatusView == null) {
        break missingId;
      }
      LayoutDeviceListItemStatusBinding layoutGunballDeviceStatus = LayoutDeviceListItemStatusBinding.bind(layoutGunballDeviceStatusView);

      // The cast requires rootView to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, after every lookup has already succeeded.
      return new MergedGunballPlayerBinding((ConstraintLayout) rootView, dhPlayer, dhplayerFirstShowImage, dhplayerbarProgressbar, viewCenterPoint, tvZoomNumberUp, tvZoomNumberDown, toggle, layoutGunballDeviceStatus);
    }
    // Reached only through a break. For example, a tree holding every id except toggle leaves id
    // at R.id.toggle, and getResourceName turns that into the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
