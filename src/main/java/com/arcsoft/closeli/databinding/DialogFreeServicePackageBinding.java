/*
 * Binds dialog_free_service_package, a dialog with a header, a close control, a device name, a
 * RecyclerView list and a close countdown with its Group. inflate hands the inflated root to bind.
 * bind checks seven ids in order and then builds the instance, so holders can touch any field
 * without a null check.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for dialog_free_service_package: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogFreeServicePackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeadText;

  @NonNull
  public final TextView tvHeadText;

  /**
   * Typed as a TextView, so a click listener attached here works on plain text rather than on a
   * Button.
   */
  @NonNull
  public final TextView btClose;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final RecyclerView rvFreeService;

  /**
   * A plain TextView: this binding only exposes it and does not update any countdown itself.
   */
  @NonNull
  public final TextView tvCloseCountDownTime;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so hiding this
   * hides the whole countdown block in one call.
   */
  @NonNull
  public final Group groupCloseCountDown;

  /**
   * The parameter order must match the argument order in bind's constructor call. Several
   * neighbours are TextViews, so swapping them would compile without error.
   */
  private DialogFreeServicePackageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivHeadText, @NonNull TextView tvHeadText, @NonNull TextView btClose, @NonNull TextView tvDeviceName, @NonNull RecyclerView rvFreeService, @NonNull TextView tvCloseCountDownTime, @NonNull Group groupCloseCountDown) {
    this.rootView = rootView;
    this.ivHeadText = ivHeadText;
    this.tvHeadText = tvHeadText;
    this.btClose = btClose;
    this.tvDeviceName = tvDeviceName;
    this.rvFreeService = rvFreeService;
    this.tvCloseCountDownTime = tvCloseCountDownTime;
    this.groupCloseCountDown = groupCloseCountDown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFreeServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFreeServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given; attaching happens only through the
    // explicit addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_free_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFreeServicePackageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_head_text;
      ImageView ivHeadText = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadText == null) {
        break missingId;
      }

      id = R.id.tv_head_text;
      TextView tvHeadText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadText == null) {
        break missingId;
      }

      id = R.id.bt_close;
      TextView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.rv_free_service;
      // A found RecyclerView still has no adapter or layout manager; the code that holds the
      // binding must set both before any rows appear.
      RecyclerView rvFreeService = ViewBindings.findChildViewById(rootView, id);
      if (rvFreeService == null) {
        break missingId;
      }

      id = R.id.tv_close_count_down_time;
      TextView tvCloseCountDownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseCountDownTime == null) {
        break missingId;
      }

      id = R.id.group_close_count_down;
      // Looked up last. A Group is a real view in the hierarchy, so its absence is reported like
      // any other missing view.
      Group groupCloseCountDown = ViewBindings.findChildViewById(rootView, id);
      if (groupCloseCountDown == null) {
        break missingId;
      }

      // Only reached after all seven lookups succeed; the root must be a ConstraintLayout or this
      // cast throws ClassCastException.
      return new DialogFreeServicePackageBinding((ConstraintLayout) rootView, ivHeadText, tvHeadText, btClose, tvDeviceName, rvFreeService, tvCloseCountDownTime, groupCloseCountDown);
    }
    // For example, if only group_close_count_down is missing, the first six lookups pass and the
    // exception names that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
