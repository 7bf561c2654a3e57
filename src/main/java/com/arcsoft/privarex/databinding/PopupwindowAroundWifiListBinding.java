/*
 * Wraps an inflated popup layout whose root is a LinearLayout, holding direct references to its
 * close button and its height-limited list. Both inflate overloads end in bind, which finds each
 * child by id, so a binding exists only when every child was found.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;
import com.arcsoft.privarex.widget.MaxHeightRecyclerView;

/**
 * Binding for popupwindow_around_wifi_list. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class PopupwindowAroundWifiListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final MaxHeightRecyclerView recyclerView;

  private PopupwindowAroundWifiListBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull MaxHeightRecyclerView recyclerView) {
    this.rootView = rootView;
    this.close = close;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowAroundWifiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowAroundWifiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and uses parent only for layout params, then attaches by hand.
    // That way root is the inflated view itself, not the parent that inflate returns when it
    // attaches.
    View root = inflater.inflate(R.layout.popupwindow_around_wifi_list, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowAroundWifiListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // A break skips the return and reaches the error path with id still set to the view that
    // failed. For example, if close is found but recycler_view is missing, the message names
    // recycler_view.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      MaxHeightRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PopupwindowAroundWifiListBinding((LinearLayout) rootView, close, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
