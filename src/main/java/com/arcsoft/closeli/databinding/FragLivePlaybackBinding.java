/*
 * Wraps an inflated frag_live_playback view tree and keeps direct references to the playback
 * screen's views, so callers reach them as fields instead of looking each one up. Control enters
 * through inflate, which inflates the layout and hands the root to bind, or straight through bind
 * on a view tree that already exists. bind finds each view by ID under the root and wraps the two
 * entrance sections and the ad section in their own bindings. It then either builds the object or
 * throws an exception naming the first missing ID. Every field is final, so a built object keeps
 * pointing at the tree it was bound to.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.databinding.LayoutPlayBackEntranceBinding;
import com.arcsoft.closeli.widget.DrawablesTextView;
import com.arcsoft.privarex.databinding.FloatAdDeviceBottomBinding;

/**
 * Binding for frag_live_playback: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragLivePlaybackBinding implements ViewBinding {
  /**
   * The inflated root itself, kept private and exposed through getRoot; bind casts the root to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final LinearLayout clMainContainer;

  @NonNull
  public final LinearLayout llPlayBackEntranceContainer;

  /**
   * Both entrance fields use the LayoutPlayBackEntranceBinding type but wrap different included
   * views, so each holds its own set of child references; mixing the two up still compiles.
   */
  @NonNull
  public final LayoutPlayBackEntranceBinding includeCardPlayBack;

  @NonNull
  public final LayoutPlayBackEntranceBinding includeCloudPlayBack;

  @NonNull
  public final LinearLayout layTimelineStatus;

  @NonNull
  public final ImageView imgTimelineStatus;

  @NonNull
  public final TextView txtTimelineTip;

  @NonNull
  public final LinearLayout llSdcardIoSlow;

  @NonNull
  public final LinearLayout llTimeLineSpecialEventHint;

  @NonNull
  public final RadioGroup btnTimelineChange;

  @NonNull
  public final RadioButton btnTimelineCloud;

  @NonNull
  public final RadioButton btnTimelineSDCard;

  @NonNull
  public final DrawablesTextView txtPopTimelineTypeTime;

  @NonNull
  public final View viewTimelineTopMongolia;

  @NonNull
  public final FrameLayout flTimeline;

  @NonNull
  public final FrameLayout flMapParent;

  @NonNull
  public final LinearLayout layCloudNearEnd;

  @NonNull
  public final TextView txtCloudName;

  @NonNull
  public final TextView txtCloudDayTip;

  @NonNull
  public final ProgressBar progressBarCloud;

  @NonNull
  public final TextView btnCloudBuy;

  @NonNull
  public final ImageView imgCloudClose;

  @NonNull
  public final LinearLayout purchaseCloudGuide;

  @NonNull
  public final TextView cloudGuideTitle;

  @NonNull
  public final TextView cloudGuideDesc;

  @NonNull
  public final ImageView guideClose;

  @NonNull
  public final TextView btCheckTimelineData;

  @NonNull
  public final View bottomToolsShadow;

  @NonNull
  public final LinearLayout bottomTools;

  @NonNull
  public final TextView btnDate;

  @NonNull
  public final ImageView eventsFilter;

  @NonNull
  public final TextView btnClip;

  @NonNull
  public final TextView btnCloudAlbum;

  @NonNull
  public final TextView btnLocalReview;

  @NonNull
  public final TextView btnLocation;

  @NonNull
  public final TextView btnTimelinePurchase;

  @NonNull
  public final TextView btnToLive;

  /**
   * A binding from another package's databinding classes, built around the include_ad_play_back
   * view by that type's own bind, so any check on the included view's children happens there, not
   * here.
   */
  @NonNull
  public final FloatAdDeviceBottomBinding includeAdPlayBack;

  /**
   * Only stores the references it is given and checks nothing. Many parameters share a type, such
   * as TextView or LinearLayout, so bind must pass them in this exact order: swapping two of the
   * same type still compiles but wires each field to the other's view.
   */
  private FragLivePlaybackBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mainContainer, @NonNull LinearLayout clMainContainer, @NonNull LinearLayout llPlayBackEntranceContainer, @NonNull LayoutPlayBackEntranceBinding includeCardPlayBack, @NonNull LayoutPlayBackEntranceBinding includeCloudPlayBack, @NonNull LinearLayout layTimelineStatus, @NonNull ImageView imgTimelineStatus, @NonNull TextView txtTimelineTip, @NonNull LinearLayout llSdcardIoSlow, @NonNull LinearLayout llTimeLineSpecialEventHint, @NonNull RadioGroup btnTimelineChange, @NonNull RadioButton btnTimelineCloud, @NonNull RadioButton btnTimelineSDCard, @NonNull DrawablesTextView txtPopTimelineTypeTime, @NonNull View viewTimelineTopMongolia, @NonNull FrameLayout flTimeline, @NonNull FrameLayout flMapParent, @NonNull LinearLayout layCloudNearEnd, @NonNull TextView txtCloudName, @NonNull TextView txtCloudDayTip, @NonNull ProgressBar progressBarCloud, @NonNull TextView btnCloudBuy, @NonNull ImageView imgCloudClose, @NonNull LinearLayout purchaseCloudGuide, @NonNull TextView cloudGuideTitle, @NonNull TextView cloudGuideDesc, @NonNull ImageView guideClose, @NonNull TextView btCheckTimelineData, @NonNull View bottomToolsShadow, @NonNull LinearLayout bottomTools, @NonNull TextView btnDate, @NonNull ImageView eventsFilter, @NonNull TextView btnClip, @NonNull TextView btnCloudAlbum, @NonNull TextView btnLocalReview, @NonNull TextView btnLocation, @NonNull TextView btnTimelinePurchase, @NonNull TextView btnToLive, @NonNull FloatAdDeviceBottomBinding includeAdPlayBack) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.clMainContainer = clMainContainer;
    this.llPlayBackEntranceContainer = llPlayBackEntranceContainer;
    this.includeCardPlayBack = includeCardPlayBack;
    this.includeCloudPlayBack = includeCloudPlayBack;
    this.layTimelineStatus = layTimelineStatus;
    this.imgTimelineStatus = imgTimelineStatus;
    this.txtTimelineTip = txtTimelineTip;
    this.llSdcardIoSlow = llSdcardIoSlow;
    this.llTimeLineSpecialEventHint = llTimeLineSpecialEventHint;
    this.btnTimelineChange = btnTimelineChange;
    this.btnTimelineCloud = btnTimelineCloud;
    this.btnTimelineSDCard = btnTimelineSDCard;
    this.txtPopTimelineTypeTime = txtPopTimelineTypeTime;
    this.viewTimelineTopMongolia = viewTimelineTopMongolia;
    this.flTimeline = flTimeline;
    this.flMapParent = flMapParent;
    this.layCloudNearEnd = layCloudNearEnd;
    this.txtCloudName = txtCloudName;
    this.txtCloudDayTip = txtCloudDayTip;
    this.progressBarCloud = progressBarCloud;
    this.btnCloudBuy = btnCloudBuy;
    this.imgCloudClose = imgCloudClose;
    this.purchaseCloudGuide = purchaseCloudGuide;
    this.cloudGuideTitle = cloudGuideTitle;
    this.cloudGuideDesc = cloudGuideDesc;
    this.guideClose = guideClose;
    this.btCheckTimelineData = btCheckTimelineData;
    this.bottomToolsShadow = bottomToolsShadow;
    this.bottomTools = bottomTools;
    this.btnDate = btnDate;
    this.eventsFilter = eventsFilter;
    this.btnClip = btnClip;
    this.btnCloudAlbum = btnCloudAlbum;
    this.btnLocalReview = btnLocalReview;
    this.btnLocation = btnLocation;
    this.btnTimelinePurchase = btnTimelinePurchase;
    this.btnToLive = btnToLive;
    this.includeAdPlayBack = includeAdPlayBack;
  }

  /**
   * Returns the very root view that bind received, narrowed to LinearLayout, which the covariant
   * return allows.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent and the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragLivePlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent is passed to the inflater only so the root's layout parameters are built for
   * it; attaching is done here by addView. If attachToParent is true and parent is null,
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static FragLivePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own top view
    // rather than the parent, and that is the view bind needs as its starting point.
    View root = inflater.inflate(R.layout.frag_live_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing the exception comes after the root
    // has already been added to the parent.
    return bind(root);
  }

  /**
   * Resolves every required view under rootView in field order and fails on the first one that is
   * absent. Example: if the tree lacks fl_timeline, the fifteen lookups before it succeed, id is
   * set to R.id.fl_timeline, that lookup returns null, the break skips every later lookup, and the
   * message ends with the resource name of that ID in the package:id/fl_timeline form.
   */
  @NonNull
  public static FragLivePlaybackBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the code after the block can still read the last
    // ID tried, which is the missing one.
    int id;
    // A break out of this block is the only way to reach the throw below; on success the method
    // returns from inside the block.
    missingId: {
      // Each step sets id before its lookup, and that is what lets the error message name the
      // right view; a new lookup added without this assignment would report the previous ID.
      id = R.id.main_container;
      // findChildViewById searches the root's descendants. The cast throws ClassCastException if a
      // view with this ID has a different type, and the null check does not catch that case.
      LinearLayout mainContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.cl_main_container;
      LinearLayout clMainContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMainContainer == null) {
        break missingId;
      }

      id = R.id.ll_play_back_entrance_container;
      LinearLayout llPlayBackEntranceContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPlayBackEntranceContainer == null) {
        break missingId;
      }

      id = R.id.include_card_play_back;
      // For an included layout, only the include's root view is looked up here; it is kept as a
      // plain View and handed to the included binding.
      View includeCardPlayBackView = ViewBindings.findChildViewById(rootView, id);
      if (includeCardPlayBackView == null) {
        break missingId;
      }
      // The included binding's bind works on that view alone, and any exception it raises leaves
      // this method without reaching the missing-ID message below.
      LayoutPlayBackEntranceBinding includeCardPlayBack = LayoutPlayBackEntranceBinding.bind(includeCardPlayBackView);

      id = R.id.include_cloud_play_back;
      View includeCloudPlayBackView = ViewBindings.findChildViewById(rootView, id);
      if (includeCloudPlayBackView == null) {
        break missingId;
      }
      LayoutPlayBackEntranceBinding includeCloudPlayBack = LayoutPlayBackEntranceBinding.bind(includeCloudPlayBackView);

      id = R.id.lay_timeline_status;
      LinearLayout layTimelineStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layTimelineStatus == null) {
        break missingId;
      }

      id = R.id.img_timeline_status;
      ImageView imgTimelineStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgTimelineStatus == null) {
        break missingId;
      }

      id = R.id.txt_timeline_tip;
      TextView txtTimelineTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTimelineTip == null) {
        break missingId;
      }

      id = R.id.ll_sdcard_io_slow;
      LinearLayout llSdcardIoSlow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSdcardIoSlow == null) {
        break missingId;
      }

      id = R.id.ll_time_line_special_event_hint;
      LinearLayout llTimeLineSpecialEventHint = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTimeLineSpecialEventHint == null) {
        break missingId;
      }

      id = R.id.btn_timeline_change;
      RadioGroup btnTimelineChange = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (btnTimelineChange == null) {
        break missingId;
      }

      id = R.id.btnTimelineCloud;
      RadioButton btnTimelineCloud = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTimelineCloud == null) {
        break missingId;
      }

      id = R.id.btnTimelineSDCard;
      RadioButton btnTimelineSDCard = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (btnTimelineSDCard == null) {
        break missingId;
      }

      id = R.id.txt_pop_timeline_type_time;
      DrawablesTextView txtPopTimelineTypeTime = (DrawablesTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPopTimelineTypeTime == null) {
        break missingId;
      }

      // Typed as plain View, so a view of any kind with this ID passes; only its presence is
      // checked.
      id = R.id.view_timeline_top_mongolia;
      View viewTimelineTopMongolia = (View) ViewBindings.findChildViewById(rootView, id);
      if (viewTimelineTopMongolia == null) {
        break missingId;
      }

      id = R.id.fl_timeline;
      FrameLayout flTimeline = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTimeline == null) {
        break missingId;
      }

      id = R.id.fl_map_parent;
      FrameLayout flMapParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flMapParent == null) {
        break missingId;
      }

      id = R.id.lay_cloud_near_end;
      LinearLayout layCloudNearEnd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layCloudNearEnd == null) {
        break missingId;
      }

      id = R.id.txt_cloud_name;
      TextView txtCloudName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCloudName == null) {
        break missingId;
      }

      id = R.id.txt_cloud_day_tip;
      TextView txtCloudDayTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCloudDayTip == null) {
        break missingId;
      }

      id = R.id.progress_bar_cloud;
      ProgressBar progressBarCloud = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBarCloud == null) {
        break missingId;
      }

      id = R.id.btn_cloud_buy;
      TextView btnCloudBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCloudBuy == null) {
        break missingId;
      }

      id = R.id.img_cloud_close;
      ImageView imgCloudClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCloudClose == null) {
        break missingId;
      }

      id = R.id.purchase_cloud_guide;
      LinearLayout purchaseCloudGuide = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (purchaseCloudGuide == null) {
        break missingId;
      }

      id = R.id.cloud_guide_title;
      TextView cloudGuideTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloudGuideTitle == null) {
        break missingId;
      }

      id = R.id.cloud_guide_desc;
      TextView cloudGuideDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloudGuideDesc == null) {
        break missingId;
      }

      id = R.id.guide_close;
      ImageView guideClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (guideClose == null) {
        break missingId;
      }

      id = R.id.bt_check_timeline_data;
      TextView btCheckTimelineData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btCheckTimelineData == null) {
        break missingId;
      }

      id = R.id.bottom_tools_shadow;
      View bottomToolsShadow = (View) ViewBindings.findChildViewById(rootView, id);
      if (bottomToolsShadow == null) {
        break missingId;
      }

      id = R.id.bottom_tools;
      LinearLayout bottomTools = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomTools == null) {
        break missingId;
      }

      id = R.id.btn_date;
      TextView btnDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.events_filter;
      ImageView eventsFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (eventsFilter == null) {
        break missingId;
      }

      id = R.id.btn_clip;
      TextView btnClip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnClip == null) {
        break missingId;
      }

      id = R.id.btn_cloud_album;
      TextView btnCloudAlbum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnCloudAlbum == null) {
        break missingId;
      }

      id = R.id.btn_local_review;
      TextView btnLocalReview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnLocalReview == null) {
        break missingId;
      }

      id = R.id.btn_location;
      TextView btnLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btn_timeline_purchase;
      TextView btnTimelinePurchase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnTimelinePurchase == null) {
        break missingId;
      }

      id = R.id.btn_to_live;
      TextView btnToLive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnToLive == null) {
        break missingId;
      }

      // The ad section is checked last, so a tree missing both it and an earlier view reports the
      // earlier one.
      id = R.id.include_ad_play_back;
      View includeAdPlayBackView = ViewBindings.findChildViewById(rootView, id);
      if (includeAdPlayBackView == null) {
        break missingId;
      }
      FloatAdDeviceBottomBinding includeAdPlayBack = FloatAdDeviceBottomBinding.bind(includeAdPlayBackView);

      // Reached only when every lookup above found its view. rootView is cast to LinearLayout only
      // here, so a root of another type throws ClassCastException after all the child checks have
      // passed.
      return new FragLivePlaybackBinding((LinearLayout) rootView, mainContainer, clMainContainer, llPlayBackEntranceContainer, includeCardPlayBack, includeCloudPlayBack, layTimelineStatus, imgTimelineStatus, txtTimelineTip, llSdcardIoSlow, llTimeLineSpecialEventHint, btnTimelineChange, btnTimelineCloud, btnTimelineSDCard, txtPopTimelineTypeTime, viewTimelineTopMongolia, flTimeline, flMapParent, layCloudNearEnd, txtCloudName, txtCloudDayTip, progressBarCloud, btnCloudBuy, imgCloudClose, purchaseCloudGuide, cloudGuideTitle, cloudGuideDesc, guideClose, btCheckTimelineData, bottomToolsShadow, bottomTools, btnDate, eventsFilter, btnClip, btnCloudAlbum, btnLocalReview, btnLocation, btnTimelinePurchase, btnToLive, includeAdPlayBack);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, and it throws
    // Resources.NotFoundException if the ID has no name in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so code that wants to catch a missing view must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
