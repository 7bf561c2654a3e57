/*
 * Binds the activity_time_album tree to typed fields: a video player with its controller and top
 * bar, a list of days, download and hint areas, and a set of landscape speed labels. Both inflate
 * overloads build the tree and hand it to bind, which resolves thirty-three ids below the root, in
 * alphabetical order of id, and casts the root to TouchConstraintLayout. The root is not looked up
 * by id; one cast value fills both the private root field and the public rootView field. The first
 * id not found ends bind with a NullPointerException that names it.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import com.arcsoft.closeli.widget.CLPlayControllerView;
import com.arcsoft.closeli.widget.TouchConstraintLayout;
import com.v2.clsdk.player.CLXPlayerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for activity_time_album: the views of that layout that the code reaches. Its root has the
 * id root_view, so the root stands both as rootView_ and as the public rootView. Only bind creates
 * instances, after checking that each view is there.
 */
public final class ActivityTimeAlbumBinding implements ViewBinding {
  /**
   * getRoot reads this private field; it always refers to the same object as the public rootView,
   * since bind passes one cast value to both.
   */
  @NonNull
  private final TouchConstraintLayout rootView_;

  /**
   * The landscape speed layout and the four landscape speed labels are separate fields, so a label
   * is reached without searching this layout.
   */
  @NonNull
  public final ConstraintLayout clLandSpeed;

  @NonNull
  public final CardView cvExtendPackageTime;

  /**
   * Group is a ConstraintLayout helper that sets the visibility of the views it lists; it is found
   * by id like any child view, so the three groups are required too.
   */
  @NonNull
  public final Group groupDateSelector;

  @NonNull
  public final Group groupEventContnet;

  @NonNull
  public final Group groupHint;

  /**
   * A Guideline is an invisible anchor in a ConstraintLayout; binding it gives code a handle on
   * its position, and its absence fails bind like any other view.
   */
  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ImageView ivBack;

  /**
   * Portrait and landscape have separate back icons, and both must be present in the one tree,
   * whichever orientation is shown.
   */
  @NonNull
  public final ImageView ivBackLand;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivHintIcon;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivSwitchDevice;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout llPlayerTopBar;

  @NonNull
  public final ProgressBar pbDownloadProgress;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * The controller and the player are custom widget classes; the binding stores them without
   * calling anything on them, so any setup happens outside this class.
   */
  @NonNull
  public final CLPlayControllerView playerControllerView;

  /**
   * CLXPlayerView comes from a separate SDK package; a view under player_view of another class
   * fails at this field's assignment in bind.
   */
  @NonNull
  public final CLXPlayerView playerView;

  /**
   * Filled from the same cast as rootView_, never from a lookup; a search among the root's
   * children could not return the root itself.
   */
  @NonNull
  public final TouchConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDayList;

  /**
   * A Space reserves room without drawing anything; binding it lets code change the gap it
   * reserves.
   */
  @NonNull
  public final Space spacePlayerPortraitTop;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvDownloadTip;

  @NonNull
  public final TextView tvHintContent;

  @NonNull
  public final TextView tvHintTitle;

  /**
   * The four landscape speed labels are four fields, not a list, so code that handles them
   * together has to name each one.
   */
  @NonNull
  public final TextView tvLandSpeed05;

  @NonNull
  public final TextView tvLandSpeed1;

  @NonNull
  public final TextView tvLandSpeed2;

  @NonNull
  public final TextView tvLandSpeed4;

  @NonNull
  public final TextView tvServiceStatus;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvSpeed;

  /**
   * The parameters follow the order in which bind passes values: rootView_ first, then the fields
   * alphabetically by id, with rootView where root_view falls in that order, between playerView
   * and rvDayList.
   */
  private ActivityTimeAlbumBinding(@NonNull TouchConstraintLayout rootView_, @NonNull ConstraintLayout clLandSpeed, @NonNull CardView cvExtendPackageTime, @NonNull Group groupDateSelector, @NonNull Group groupEventContnet, @NonNull Group groupHint, @NonNull Guideline guideTop, @NonNull ImageView ivBack, @NonNull ImageView ivBackLand, @NonNull ImageView ivCalendar, @NonNull ImageView ivDeviceIcon, @NonNull ImageView ivHintIcon, @NonNull ImageView ivPlay, @NonNull ImageView ivSwitchDevice, @NonNull ImageView ivThumbnail, @NonNull LinearLayout llPlayerTopBar, @NonNull ProgressBar pbDownloadProgress, @NonNull ProgressBar pbLoading, @NonNull CLPlayControllerView playerControllerView, @NonNull CLXPlayerView playerView, @NonNull TouchConstraintLayout rootView, @NonNull RecyclerView rvDayList, @NonNull Space spacePlayerPortraitTop, @NonNull TextView tvDeviceName, @NonNull TextView tvDownload, @NonNull TextView tvDownloadTip, @NonNull TextView tvHintContent, @NonNull TextView tvHintTitle, @NonNull TextView tvLandSpeed05, @NonNull TextView tvLandSpeed1, @NonNull TextView tvLandSpeed2, @NonNull TextView tvLandSpeed4, @NonNull TextView tvServiceStatus, @NonNull TextView tvShare, @NonNull TextView tvSpeed) {
    this.rootView_ = rootView_;
    this.clLandSpeed = clLandSpeed;
    this.cvExtendPackageTime = cvExtendPackageTime;
    this.groupDateSelector = groupDateSelector;
    this.groupEventContnet = groupEventContnet;
    this.groupHint = groupHint;
    this.guideTop = guideTop;
    this.ivBack = ivBack;
    this.ivBackLand = ivBackLand;
    this.ivCalendar = ivCalendar;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivHintIcon = ivHintIcon;
    this.ivPlay = ivPlay;
    this.ivSwitchDevice = ivSwitchDevice;
    this.ivThumbnail = ivThumbnail;
    this.llPlayerTopBar = llPlayerTopBar;
    this.pbDownloadProgress = pbDownloadProgress;
    this.pbLoading = pbLoading;
    this.playerControllerView = playerControllerView;
    this.playerView = playerView;
    this.rootView = rootView;
    this.rvDayList = rvDayList;
    this.spacePlayerPortraitTop = spacePlayerPortraitTop;
    this.tvDeviceName = tvDeviceName;
    this.tvDownload = tvDownload;
    this.tvDownloadTip = tvDownloadTip;
    this.tvHintContent = tvHintContent;
    this.tvHintTitle = tvHintTitle;
    this.tvLandSpeed05 = tvLandSpeed05;
    this.tvLandSpeed1 = tvLandSpeed1;
    this.tvLandSpeed2 = tvLandSpeed2;
    this.tvLandSpeed4 = tvLandSpeed4;
    this.tvServiceStatus = tvServiceStatus;
    this.tvShare = tvShare;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public TouchConstraintLayout getRoot() {
    // Returns rootView_, which is the same object as the public rootView field.
    return rootView_;
  }

  @NonNull
  public static ActivityTimeAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent given and attach false, the root gets layout parameters from parent but stays
    // unattached until the addView below; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_time_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a root inflated from activity_time_album; a view that is not a ViewGroup has no
   * children, so the first lookup would already fail.
   */
  @NonNull
  public static ActivityTimeAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup is followed by its own null check and break; the block ends in the only return,
    // so control reaches the code after it only when a view is missing.
    missingId: {
      // Lookups go by id name alphabetically, so when several views are missing the one reported
      // is the first in that order, for example cl_land_speed before tv_speed.
      id = R.id.cl_land_speed;
      ConstraintLayout clLandSpeed = ViewBindings.findChildViewById(rootView, id);
      if (clLandSpeed == null) {
        break missingId;
      }

      id = R.id.cv_extend_package_time;
      CardView cvExtendPackageTime = ViewBindings.findChildViewById(rootView, id);
      if (cvExtendPackageTime == null) {
        break missingId;
      }

      id = R.id.group_date_selector;
      Group groupDateSelector = ViewBindings.findChildViewById(rootView, id);
      if (groupDateSelector == null) {
        break missingId;
      }

      id = R.id.group_event_contnet;
      Group groupEventContnet = ViewBindings.findChildViewById(rootView, id);
      if (groupEventContnet == null) {
        break missingId;
      }

      id = R.id.group_hint;
      Group groupHint = ViewBindings.findChildViewById(rootView, id);
      if (groupHint == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_back_land;
      ImageView ivBackLand = ViewBindings.findChildViewById(rootView, id);
      if (ivBackLand == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_hint_icon;
      ImageView ivHintIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHintIcon == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_switch_device;
      ImageView ivSwitchDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchDevice == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_player_top_bar;
      LinearLayout llPlayerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerTopBar == null) {
        break missingId;
      }

      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.player_controller_view;
      CLPlayControllerView playerControllerView = ViewBindings.findChildViewById(rootView, id);
      if (playerControllerView == null) {
        break missingId;
      }

      id = R.id.player_view;
      // The lookup's generic result is checked only by the cast that this typed assignment
      // implies; a matching view is stored as found.
      CLXPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rv_day_list;
      RecyclerView rvDayList = ViewBindings.findChildViewById(rootView, id);
      if (rvDayList == null) {
        break missingId;
      }

      id = R.id.space_player_portrait_top;
      Space spacePlayerPortraitTop = ViewBindings.findChildViewById(rootView, id);
      if (spacePlayerPortraitTop == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_download_tip;
      TextView tvDownloadTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTip == null) {
        break missingId;
      }

      id = R.id.tv_hint_content;
      TextView tvHintContent = ViewBindings.findChildViewById(rootView, id);
      if (tvHintContent == null) {
        break missingId;
      }

      id = R.id.tv_hint_title;
      TextView tvHintTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHintTitle == null) {
        break missingId;
      }

      id = R.id.tv_land_speed_05;
      TextView tvLandSpeed05 = ViewBindings.findChildViewById(rootView, id);
      if (tvLandSpeed05 == null) {
        break missingId;
      }

      id = R.id.tv_land_speed_1;
      TextView tvLandSpeed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLandSpeed1 == null) {
        break missingId;
      }

      id = R.id.tv_land_speed_2;
      TextView tvLandSpeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLandSpeed2 == null) {
        break missingId;
      }

      id = R.id.tv_land_speed_4;
      TextView tvLandSpeed4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLandSpeed4 == null) {
        break missingId;
      }

      id = R.id.tv_service_status;
      TextView tvServiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceStatus == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // The root appears twice in this call: first as the private root, and again, in the slot
      // after playerView, as the public rootView. A root that is not a TouchConstraintLayout
      // throws ClassCastException at the first cast.
      return new ActivityTimeAlbumBinding((TouchConstraintLayout) rootView, clLandSpeed, cvExtendPackageTime, groupDateSelector, groupEventContnet, groupHint, guideTop, ivBack, ivBackLand, ivCalendar, ivDeviceIcon, ivHintIcon, ivPlay, ivSwitchDevice, ivThumbnail, llPlayerTopBar, pbDownloadProgress, pbLoading, playerControllerView, playerView, (TouchConstraintLayout) rootView, rvDayList, spacePlayerPortraitTop, tvDeviceName, tvDownload, tvDownloadTip, tvHintContent, tvHintTitle, tvLandSpeed05, tvLandSpeed1, tvLandSpeed2, tvLandSpeed4, tvServiceStatus, tvShare, tvSpeed);
    }
    // id holds the id from the failing lookup; getResourceName turns it into a package:type/entry
    // name, such as one ending in id/tv_share when only the share label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
