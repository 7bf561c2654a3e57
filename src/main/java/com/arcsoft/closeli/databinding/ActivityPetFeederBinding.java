/*
 * Gives the pet feeder screen typed access to the views of the activity_pet_feeder tree: its
 * header, its warning flipper, today's feeding figures, its action buttons and a loading overlay.
 * Callers get an instance from either inflate overload or from bind on an already inflated root.
 * Both paths end in bind, which resolves sixteen ids one after another and casts the root to
 * FrameLayout. The first id that cannot be found below the root ends the search and becomes the
 * message of a NullPointerException, so every field of a returned instance is set.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.RecyclerViewFlipper;

/**
 * Binding for activity_pet_feeder: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ActivityPetFeederBinding implements ViewBinding {
  /**
   * The root is held privately and handed out only through getRoot; it is the same object that was
   * passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final ImageView ivRemoveDevice;

  @NonNull
  public final ImageView ivSetting;

  /**
   * RecyclerViewFlipper is this app's own widget class; the binding only stores it and calls
   * nothing on it.
   */
  @NonNull
  public final RecyclerViewFlipper rvfWarning;

  @NonNull
  public final TextView tvTodayFeedCount;

  @NonNull
  public final TextView tvTodayFeedUnit;

  @NonNull
  public final TextView tvTodayFeedWeight;

  /**
   * btnSeeMore is typed as a TextView, not a Button, so code that needs Button methods on it
   * cannot get them from this field.
   */
  @NonNull
  public final TextView btnSeeMore;

  @NonNull
  public final Button btnLookAtPets;

  @NonNull
  public final Button btnManualFeed;

  @NonNull
  public final Button btnRecordVoice;

  @NonNull
  public final Button btnFeedPlan;

  @NonNull
  public final Button btnCloudCare;

  @NonNull
  public final TextView tvCloudCareCorner;

  /**
   * The loading frame is looked up last; its absence is reported only after all fifteen other
   * views have been found.
   */
  @NonNull
  public final FrameLayout flLoadingProgress;

  private ActivityPetFeederBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvDeviceName, @NonNull ImageView ivRemoveDevice, @NonNull ImageView ivSetting, @NonNull RecyclerViewFlipper rvfWarning, @NonNull TextView tvTodayFeedCount, @NonNull TextView tvTodayFeedUnit, @NonNull TextView tvTodayFeedWeight, @NonNull TextView btnSeeMore, @NonNull Button btnLookAtPets, @NonNull Button btnManualFeed, @NonNull Button btnRecordVoice, @NonNull Button btnFeedPlan, @NonNull Button btnCloudCare, @NonNull TextView tvCloudCareCorner, @NonNull FrameLayout flLoadingProgress) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDeviceName = tvDeviceName;
    this.ivRemoveDevice = ivRemoveDevice;
    this.ivSetting = ivSetting;
    this.rvfWarning = rvfWarning;
    this.tvTodayFeedCount = tvTodayFeedCount;
    this.tvTodayFeedUnit = tvTodayFeedUnit;
    this.tvTodayFeedWeight = tvTodayFeedWeight;
    this.btnSeeMore = btnSeeMore;
    this.btnLookAtPets = btnLookAtPets;
    this.btnManualFeed = btnManualFeed;
    this.btnRecordVoice = btnRecordVoice;
    this.btnFeedPlan = btnFeedPlan;
    this.btnCloudCare = btnCloudCare;
    this.tvCloudCareCorner = tvCloudCareCorner;
    this.flLoadingProgress = flLoadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPetFeederBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPetFeederBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters to the inflated root; the root joins
    // parent in the next step only if asked, and attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.activity_pet_feeder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPetFeederBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it is still in scope, holding the last id tried, when
    // a break jumps to the message code.
    int id;
    missingId: {
      id = R.id.iv_back;
      // findChildViewById searches below the root, not the whole window; its result is typed by
      // the assignment, so a view of another class under this id throws ClassCastException here.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.iv_remove_device;
      ImageView ivRemoveDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveDevice == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.rvf_warning;
      RecyclerViewFlipper rvfWarning = ViewBindings.findChildViewById(rootView, id);
      if (rvfWarning == null) {
        break missingId;
      }

      id = R.id.tv_today_feed_count;
      TextView tvTodayFeedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayFeedCount == null) {
        break missingId;
      }

      id = R.id.tv_today_feed_unit;
      TextView tvTodayFeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayFeedUnit == null) {
        break missingId;
      }

      id = R.id.tv_today_feed_weight;
      TextView tvTodayFeedWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayFeedWeight == null) {
        break missingId;
      }

      id = R.id.btn_see_more;
      TextView btnSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeMore == null) {
        break missingId;
      }

      id = R.id.btn_look_at_pets;
      Button btnLookAtPets = ViewBindings.findChildViewById(rootView, id);
      if (btnLookAtPets == null) {
        break missingId;
      }

      id = R.id.btn_manual_feed;
      Button btnManualFeed = ViewBindings.findChildViewById(rootView, id);
      if (btnManualFeed == null) {
        break missingId;
      }

      id = R.id.btn_record_voice;
      Button btnRecordVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordVoice == null) {
        break missingId;
      }

      id = R.id.btn_feed_plan;
      Button btnFeedPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedPlan == null) {
        break missingId;
      }

      id = R.id.btn_cloud_care;
      Button btnCloudCare = ViewBindings.findChildViewById(rootView, id);
      if (btnCloudCare == null) {
        break missingId;
      }

      id = R.id.tv_cloud_care_corner;
      TextView tvCloudCareCorner = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudCareCorner == null) {
        break missingId;
      }

      id = R.id.fl_loading_progress;
      FrameLayout flLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingProgress == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a FrameLayout; a root of another
      // class fails here even after all lookups succeeded.
      return new ActivityPetFeederBinding((FrameLayout) rootView, ivBack, tvDeviceName, ivRemoveDevice, ivSetting, rvfWarning, tvTodayFeedCount, tvTodayFeedUnit, tvTodayFeedWeight, btnSeeMore, btnLookAtPets, btnManualFeed, btnRecordVoice, btnFeedPlan, btnCloudCare, tvCloudCareCorner, flLoadingProgress);
    }
    // getResourceName turns the id into a package:type/entry name, so the message names the
    // missing view, for example one ending in id/fl_loading_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
