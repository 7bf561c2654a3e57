/*
 * Binds an inflated list row whose root is a RelativeLayout, holding its name text, its level and
 * selected icons and a plain frame view. Both inflate overloads end in bind, so a binding exists
 * only when all four children are found.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for wifi_item. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class WifiItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView wifiName;

  @NonNull
  public final ImageView wifiLevel;

  @NonNull
  public final ImageView wifiSelected;

  /**
   * Typed only as View, so the lookup accepts any widget that has this id.
   */
  @NonNull
  public final View enableFrame;

  private WifiItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView wifiName, @NonNull ImageView wifiLevel, @NonNull ImageView wifiSelected, @NonNull View enableFrame) {
    this.rootView = rootView;
    this.wifiName = wifiName;
    this.wifiLevel = wifiLevel;
    this.wifiSelected = wifiSelected;
    this.enableFrame = enableFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the row to parent by hand, so bind always gets the row itself.
    // If attachToParent is true and parent is null, this throws NullPointerException.
    View root = inflater.inflate(R.layout.wifi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WifiItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The lookups run in field order, so the first missing id is the one reported. With wifi_name
    // and wifi_level present but wifi_selected and enable_frame absent, the message names
    // wifi_selected.
    missingId: {
      id = R.id.wifi_name;
      TextView wifiName = ViewBindings.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      id = R.id.wifi_level;
      ImageView wifiLevel = ViewBindings.findChildViewById(rootView, id);
      if (wifiLevel == null) {
        break missingId;
      }

      id = R.id.wifi_selected;
      ImageView wifiSelected = ViewBindings.findChildViewById(rootView, id);
      if (wifiSelected == null) {
        break missingId;
      }

      id = R.id.enable_frame;
      View enableFrame = ViewBindings.findChildViewById(rootView, id);
      if (enableFrame == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this fails with ClassCastException, even after all
      // four children were found.
      return new WifiItemBinding((RelativeLayout) rootView, wifiName, wifiLevel, wifiSelected, enableFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
