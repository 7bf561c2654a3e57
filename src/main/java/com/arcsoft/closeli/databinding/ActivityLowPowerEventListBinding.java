/*
 * Gives the battery camera's event list screen its sixteen views as typed fields, among them a
 * SwipeRefreshLayout, the events RecyclerView and two CheckBoxes. Both inflate forms inflate
 * activity_low_power_event_list and pass the root to bind. bind checks the views by id in field
 * order, builds the binding once all sixteen are found, and otherwise throws naming the first
 * missing id.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for activity_low_power_event_list, the event list of a battery camera: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ActivityLowPowerEventListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final LinearLayout llGoToLive;

  @NonNull
  public final LinearLayout llServiceInfo;

  @NonNull
  public final RelativeLayout rlEventType;

  @NonNull
  public final TextView tvEventType;

  @NonNull
  public final RelativeLayout rlTimer;

  @NonNull
  public final TextView tvTimer;

  /**
   * A CheckBox, so it holds a checked state as well as taking clicks.
   */
  @NonNull
  public final CheckBox ivEdit;

  /**
   * Typed as a plain View, so any view with the id divider satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * A SwipeRefreshLayout, found by id like the rest, so a layout without srl_events cannot be
   * bound.
   */
  @NonNull
  public final SwipeRefreshLayout srlEvents;

  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final LinearLayout editEventLayout;

  @NonNull
  public final CheckBox cbChooseAll;

  @NonNull
  public final TextView tvDeleteEvent;

  private ActivityLowPowerEventListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvDeviceName, @NonNull LinearLayout llGoToLive, @NonNull LinearLayout llServiceInfo, @NonNull RelativeLayout rlEventType, @NonNull TextView tvEventType, @NonNull RelativeLayout rlTimer, @NonNull TextView tvTimer, @NonNull CheckBox ivEdit, @NonNull View divider, @NonNull SwipeRefreshLayout srlEvents, @NonNull RecyclerView rvEvents, @NonNull TextView tvTips, @NonNull LinearLayout editEventLayout, @NonNull CheckBox cbChooseAll, @NonNull TextView tvDeleteEvent) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDeviceName = tvDeviceName;
    this.llGoToLive = llGoToLive;
    this.llServiceInfo = llServiceInfo;
    this.rlEventType = rlEventType;
    this.tvEventType = tvEventType;
    this.rlTimer = rlTimer;
    this.tvTimer = tvTimer;
    this.ivEdit = ivEdit;
    this.divider = divider;
    this.srlEvents = srlEvents;
    this.rvEvents = rvEvents;
    this.tvTips = tvTips;
    this.editEventLayout = editEventLayout;
    this.cbChooseAll = cbChooseAll;
    this.tvDeleteEvent = tvDeleteEvent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLowPowerEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLowPowerEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that inflate returns the layout's root even when a parent is given.
    // The parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_low_power_event_list, parent, false);
    if (attachToParent) {
      // Passing true for attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLowPowerEventListBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the throw below can name the view that was missing.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.ll_go_to_live;
      LinearLayout llGoToLive = ViewBindings.findChildViewById(rootView, id);
      if (llGoToLive == null) {
        break missingId;
      }

      id = R.id.ll_service_info;
      LinearLayout llServiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llServiceInfo == null) {
        break missingId;
      }

      id = R.id.rl_event_type;
      RelativeLayout rlEventType = ViewBindings.findChildViewById(rootView, id);
      if (rlEventType == null) {
        break missingId;
      }

      id = R.id.tv_event_type;
      TextView tvEventType = ViewBindings.findChildViewById(rootView, id);
      if (tvEventType == null) {
        break missingId;
      }

      id = R.id.rl_timer;
      RelativeLayout rlTimer = ViewBindings.findChildViewById(rootView, id);
      if (rlTimer == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      // findChildViewById infers CheckBox from the variable's type, so a view of another class
      // with this id fails at this assignment.
      CheckBox ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.divider;
      // Only its presence is checked, and any view class is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.srl_events;
      // A missing srl_events stops the lookups here, so rv_events and the later ids are never
      // checked.
      SwipeRefreshLayout srlEvents = ViewBindings.findChildViewById(rootView, id);
      if (srlEvents == null) {
        break missingId;
      }

      id = R.id.rv_events;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.edit_event_layout;
      LinearLayout editEventLayout = ViewBindings.findChildViewById(rootView, id);
      if (editEventLayout == null) {
        break missingId;
      }

      id = R.id.cb_choose_all;
      CheckBox cbChooseAll = ViewBindings.findChildViewById(rootView, id);
      if (cbChooseAll == null) {
        break missingId;
      }

      id = R.id.tv_delete_event;
      TextView tvDeleteEvent = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteEvent == null) {
        break missingId;
      }

      // All sixteen views were found, and the cast requires the root to be a LinearLayout.
      return new ActivityLowPowerEventListBinding((LinearLayout) rootView, ivBack, tvDeviceName, llGoToLive, llServiceInfo, rlEventType, tvEventType, rlTimer, tvTimer, ivEdit, divider, srlEvents, rvEvents, tvTips, editEventLayout, cbChooseAll, tvDeleteEvent);
    }
    // For example, a layout lacking tv_tips keeps id at R.id.tv_tips, and its full resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
