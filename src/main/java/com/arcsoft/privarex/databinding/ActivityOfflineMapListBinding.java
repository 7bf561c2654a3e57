/*
 * Maps the back button, the radio switch, its two buttons and the fragment container of
 * activity_offline_map_list to fields. Either inflate overload inflates the layout and passes the
 * root to bind. bind checks the five ids in order and builds the binding only if all are found;
 * otherwise it throws, naming the first missing one.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for activity_offline_map_list: the title bar with its back button and the switch between the download list and the city list, above the fragment container.
 */
public final class ActivityOfflineMapListBinding implements ViewBinding {
  /**
   * Cast to LinearLayout in bind, so a different root type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RadioGroup rgSwitch;

  /**
   * Looked up from the root like every other view, not from rgSwitch, so the fields do not record
   * how the views are nested.
   */
  @NonNull
  public final RadioButton radioDownloadManage;

  @NonNull
  public final RadioButton radioCityList;

  @NonNull
  public final FrameLayout flFragmentContainer;

  /**
   * Only bind calls this, after every argument has been found non-null.
   */
  private ActivityOfflineMapListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull RadioGroup rgSwitch, @NonNull RadioButton radioDownloadManage, @NonNull RadioButton radioCityList, @NonNull FrameLayout flFragmentContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rgSwitch = rgSwitch;
    this.radioDownloadManage = radioDownloadManage;
    this.radioCityList = radioCityList;
    this.flFragmentContainer = flFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineMapListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineMapListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's root, which bind needs;
    // attaching follows as a separate step.
    View root = inflater.inflate(R.layout.activity_offline_map_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineMapListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Any lookup that returns null breaks out here, skipping the constructor and reaching the
    // throw below.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rg_switch;
      RadioGroup rgSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rgSwitch == null) {
        break missingId;
      }

      id = R.id.radio_download_manage;
      RadioButton radioDownloadManage = ViewBindings.findChildViewById(rootView, id);
      if (radioDownloadManage == null) {
        break missingId;
      }

      id = R.id.radio_city_list;
      RadioButton radioCityList = ViewBindings.findChildViewById(rootView, id);
      if (radioCityList == null) {
        break missingId;
      }

      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      return new ActivityOfflineMapListBinding((LinearLayout) rootView, ivBack, rgSwitch, radioDownloadManage, radioCityList, flFragmentContainer);
    }
    // Only the first missing id in lookup order is reported; for example, with rg_switch absent,
    // the radio buttons are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
