/*
 * Binds item_add_device_tips_step: a LinearLayout root and two TextViews found by id. inflate
 * builds and optionally attaches the layout, then calls bind, which checks the ids in order and
 * throws a NullPointerException naming the first one not found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for item_add_device_tips_step. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class ItemAddDeviceTipsStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stepPosition;

  @NonNull
  public final TextView stepContent;

  /**
   * Only bind calls this, after both views were found. The two parameters share a type, so their
   * order is what tells them apart.
   */
  private ItemAddDeviceTipsStepBinding(@NonNull LinearLayout rootView, @NonNull TextView stepPosition, @NonNull TextView stepContent) {
    this.rootView = rootView;
    this.stepPosition = stepPosition;
    this.stepContent = stepContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddDeviceTipsStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null.
   */
  @NonNull
  public static ItemAddDeviceTipsStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add_device_tips_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddDeviceTipsStepBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // A null lookup breaks out of this block. The return at its end means the code after it runs
    // only for a missing view.
    missingId: {
      id = R.id.step_position;
      // The type is inferred from the variable. A view with this id that is not a TextView throws
      // ClassCastException here.
      TextView stepPosition = ViewBindings.findChildViewById(rootView, id);
      if (stepPosition == null) {
        break missingId;
      }

      id = R.id.step_content;
      TextView stepContent = ViewBindings.findChildViewById(rootView, id);
      if (stepContent == null) {
        break missingId;
      }

      // Reached only when both views were found. rootView must be a LinearLayout.
      return new ItemAddDeviceTipsStepBinding((LinearLayout) rootView, stepPosition, stepContent);
    }
    // For example, if step_content is missing, step_position is found first and the message names
    // step_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
