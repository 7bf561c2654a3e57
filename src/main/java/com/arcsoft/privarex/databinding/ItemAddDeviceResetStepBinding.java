/*
 * Gives typed access to the title, content and image views of an item_add_device_reset_step row,
 * built either by inflate, which inflates the layout and hands the new tree to bind, or by bind
 * alone on a tree the caller already holds.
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
 * Binding for item_add_device_reset_step. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class ItemAddDeviceResetStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stepTitle;

  @NonNull
  public final TextView stepContent;

  @NonNull
  public final ImageView stepImage;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has checked
   * are non-null.
   */
  private ItemAddDeviceResetStepBinding(@NonNull LinearLayout rootView, @NonNull TextView stepTitle, @NonNull TextView stepContent, @NonNull ImageView stepImage) {
    this.rootView = rootView;
    this.stepTitle = stepTitle;
    this.stepContent = stepContent;
    this.stepImage = stepImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddDeviceResetStepBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's own layout params, so a caller that adds the
    // view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddDeviceResetStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the parent's type
    // without attaching the view; the next lines then attach it by hand, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_add_device_reset_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddDeviceResetStepBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Any null lookup breaks out of this labeled block to the throw below; the label and the
    // String also named missingId do not clash, as Java keeps labels apart from variables.
    missingId: {
      id = R.id.step_title;
      TextView stepTitle = ViewBindings.findChildViewById(rootView, id);
      if (stepTitle == null) {
        break missingId;
      }

      id = R.id.step_content;
      TextView stepContent = ViewBindings.findChildViewById(rootView, id);
      if (stepContent == null) {
        break missingId;
      }

      id = R.id.step_image;
      ImageView stepImage = ViewBindings.findChildViewById(rootView, id);
      if (stepImage == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemAddDeviceResetStepBinding((LinearLayout) rootView, stepTitle, stepContent, stepImage);
    }
    // Example: with step_title found and step_content missing, id is R.id.step_content here,
    // step_image is never looked up, and the message ends in id/step_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
