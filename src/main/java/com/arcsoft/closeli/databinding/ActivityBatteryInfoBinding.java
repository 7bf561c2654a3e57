/*
 * Gives the battery info screen its views as typed fields, found once rather than looked up at
 * each use. Both inflate forms inflate activity_battery_info and pass the root to bind. bind looks
 * up the seven views by id in field order, builds the binding when all are there, and otherwise
 * throws naming the first missing id.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.batteryview.BatteryView;
import com.arcsoft.closeli.R;

/**
 * Binding for activity_battery_info: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ActivityBatteryInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final TextView tvBatteryLow;

  @NonNull
  public final TextView tvLastUpdateTime;

  @NonNull
  public final ImageView ivBatteryRefreshingAnim;

  @NonNull
  public final TextView txtTip;

  /**
   * A ConstraintLayout Group, which sets the visibility of the views it references together.
   */
  @NonNull
  public final Group groupBatteryRefreshing;

  private ActivityBatteryInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull BatteryView batteryView, @NonNull TextView tvBatteryLow, @NonNull TextView tvLastUpdateTime, @NonNull ImageView ivBatteryRefreshingAnim, @NonNull TextView txtTip, @NonNull Group groupBatteryRefreshing) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.batteryView = batteryView;
    this.tvBatteryLow = tvBatteryLow;
    this.tvLastUpdateTime = tvLastUpdateTime;
    this.ivBatteryRefreshingAnim = ivBatteryRefreshingAnim;
    this.txtTip = txtTip;
    this.groupBatteryRefreshing = groupBatteryRefreshing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching. The parent still supplies layout
    // params, while inflate returns the root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_battery_info, parent, false);
    // Passing true for attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryInfoBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the return and lands on the throw, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.battery_view;
      BatteryView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.tv_battery_low;
      TextView tvBatteryLow = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLow == null) {
        break missingId;
      }

      id = R.id.tv_last_update_time;
      TextView tvLastUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdateTime == null) {
        break missingId;
      }

      id = R.id.iv_battery_refreshing_anim;
      ImageView ivBatteryRefreshingAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryRefreshingAnim == null) {
        break missingId;
      }

      id = R.id.txt_tip;
      TextView txtTip = ViewBindings.findChildViewById(rootView, id);
      if (txtTip == null) {
        break missingId;
      }

      id = R.id.group_battery_refreshing;
      Group groupBatteryRefreshing = ViewBindings.findChildViewById(rootView, id);
      if (groupBatteryRefreshing == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another class fails here
      // with a ClassCastException.
      return new ActivityBatteryInfoBinding((ConstraintLayout) rootView, ivBack, batteryView, tvBatteryLow, tvLastUpdateTime, ivBatteryRefreshingAnim, txtTip, groupBatteryRefreshing);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
