/*
 * Ties two TextViews and two ImageViews of an item_feeding_schedule row to final fields under a
 * LinearLayout root. Rows come from inflate, which passes the new tree to bind, or from bind alone
 * on a tree the caller already holds. bind checks the views in the order tv_time, iv_pet_image,
 * iv_status_icon, tv_status and stops at the first one missing.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for item_feeding_schedule: one feeding event of a pet feeder: its time, picture, state icon and text. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemFeedingScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivPetImage;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final TextView tvStatus;

  /**
   * Argument order is tvTime, ivPetImage, ivStatusIcon, tvStatus; the two ImageViews share a type,
   * so swapping them would compile and put each image in the other's place.
   */
  private ItemFeedingScheduleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTime, @NonNull ImageView ivPetImage, @NonNull ImageView ivStatusIcon, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvTime = tvTime;
    this.ivPetImage = ivPetImage;
    this.ivStatusIcon = ivStatusIcon;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attachToParent set to true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_feeding_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedingScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out to the throw with id still set to that view's id.
    missingId: {
      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.iv_pet_image;
      ImageView ivPetImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPetImage == null) {
        break missingId;
      }

      // Example: with tv_time and iv_pet_image present and iv_status_icon missing, id becomes
      // R.id.iv_status_icon, the break skips tv_status, and the message ends in id/iv_status_icon.
      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemFeedingScheduleBinding((LinearLayout) rootView, tvTime, ivPetImage, ivStatusIcon, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
