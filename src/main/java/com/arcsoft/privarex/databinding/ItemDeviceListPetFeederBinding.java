/*
 * Exposes the three TextViews of an item_device_list_pet_feeder row along with its LinearLayout
 * root; inflate produces the tree and bind looks up tv_feed_count_container, tv_feed_servings_cn
 * and tv_feed_servings_other in that order before calling the private constructor.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for item_device_list_pet_feeder: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemDeviceListPetFeederBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFeedCountContainer;

  @NonNull
  public final TextView tvFeedServingsCn;

  @NonNull
  public final TextView tvFeedServingsOther;

  /**
   * Argument order must match what bind passes; all three views are TextViews, so a swap would
   * still compile and bind each field to the wrong view.
   */
  private ItemDeviceListPetFeederBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFeedCountContainer, @NonNull TextView tvFeedServingsCn, @NonNull TextView tvFeedServingsOther) {
    this.rootView = rootView;
    this.tvFeedCountContainer = tvFeedCountContainer;
    this.tvFeedServingsCn = tvFeedServingsCn;
    this.tvFeedServingsOther = tvFeedServingsOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceListPetFeederBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceListPetFeederBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; attachToParent set to true needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.item_device_list_pet_feeder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceListPetFeederBinding bind(@NonNull View rootView) {
    // Always holds the id of the last lookup tried, so after a break it names the failing view.
    int id;
    // Breaking out of this block skips the return and falls through to the throw.
    missingId: {
      id = R.id.tv_feed_count_container;
      TextView tvFeedCountContainer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedCountContainer == null) {
        break missingId;
      }

      // Example: if only tv_feed_servings_cn is missing, the first lookup succeeds, this one
      // returns null, and tv_feed_servings_other is never looked up.
      id = R.id.tv_feed_servings_cn;
      TextView tvFeedServingsCn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedServingsCn == null) {
        break missingId;
      }

      id = R.id.tv_feed_servings_other;
      TextView tvFeedServingsOther = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedServingsOther == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemDeviceListPetFeederBinding((LinearLayout) rootView, tvFeedCountContainer, tvFeedServingsCn, tvFeedServingsOther);
    }
    // Only the first missing view is reported, even when later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
