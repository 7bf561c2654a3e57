/*
 * Exposes header_device_list_top_weather as a ConstraintLayout root with five ImageViews and one
 * TextView found by id. inflate creates and optionally attaches the tree, then defers to bind.
 * bind looks up the six ids in order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for header_device_list_top_weather: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class HeaderDeviceListTopWeatherBinding implements ViewBinding {
  /**
   * Cast from the view given to bind. It is what getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnAddPop;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgMessage;

  @NonNull
  public final TextView txtTitle;

  /**
   * Five ImageView parameters in a row, so the order of arguments in bind is all that ties each
   * view to its field.
   */
  private HeaderDeviceListTopWeatherBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAdd, @NonNull ImageView btnAddPop, @NonNull ImageView btnShare, @NonNull ImageView imgIcon, @NonNull ImageView imgMessage, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnAddPop = btnAddPop;
    this.btnShare = btnShare;
    this.imgIcon = imgIcon;
    this.imgMessage = imgMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderDeviceListTopWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params unless attachToParent is true. In that case parent must be
   * non-null for addView.
   */
  @NonNull
  public static HeaderDeviceListTopWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_device_list_top_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderDeviceListTopWeatherBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so it can name the missing view after a break.
    int id;
    missingId: {
      id = R.id.btn_add;
      // The explicit cast throws ClassCastException if a view with this id exists but is not an
      // ImageView.
      ImageView btnAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_add_pop;
      ImageView btnAddPop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnAddPop == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageView btnShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.img_icon;
      ImageView imgIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_message;
      ImageView imgMessage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMessage == null) {
        break missingId;
      }

      // This is the last lookup. If txt_title alone is missing, the five views before it are found
      // and then dropped, and the error names txt_title.
      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The casts to ConstraintLayout here and per view above are the only type checks. Only
      // non-null views reach this constructor.
      return new HeaderDeviceListTopWeatherBinding((ConstraintLayout) rootView, btnAdd, btnAddPop, btnShare, imgIcon, imgMessage, txtTitle);
    }
    // Reached only by a break. getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
