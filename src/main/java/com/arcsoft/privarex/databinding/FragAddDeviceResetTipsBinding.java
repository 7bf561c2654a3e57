/*
 * Inflates frag_add_device_reset_tips and binds its LinearLayout root to four views: the
 * reset_title TextView, two nested LinearLayouts, reset_step and to_next_layout, and the btn_next
 * Button. Every entry point reaches the private constructor through bind, which checks the ids in
 * that order and stops at the first missing one.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_reset_tips. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceResetTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView resetTitle;

  /**
   * A nested container under the root; the binding exposes it without adding or changing any
   * children.
   */
  @NonNull
  public final LinearLayout resetStep;

  /**
   * A second nested LinearLayout, separate from both the root and resetStep.
   */
  @NonNull
  public final LinearLayout toNextLayout;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceResetTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView resetTitle, @NonNull LinearLayout resetStep, @NonNull LinearLayout toNextLayout, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.resetTitle = resetTitle;
    this.resetStep = resetStep;
    this.toNextLayout = toNextLayout;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceResetTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout_ attributes from the XML
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceResetTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so bind receives the layout root rather than the parent, while a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.frag_add_device_reset_tips, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceResetTipsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.reset_title;
      TextView resetTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetTitle == null) {
        break missingId;
      }

      // Example: with reset_title found and reset_step absent, id becomes R.id.reset_step, the
      // break fires, and to_next_layout and btn_next are never checked.
      id = R.id.reset_step;
      LinearLayout resetStep = ViewBindings.findChildViewById(rootView, id);
      if (resetStep == null) {
        break missingId;
      }

      id = R.id.to_next_layout;
      LinearLayout toNextLayout = ViewBindings.findChildViewById(rootView, id);
      if (toNextLayout == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Reached only with all four views non-null; the root cast throws ClassCastException if the
      // view is not a LinearLayout.
      return new FragAddDeviceResetTipsBinding((LinearLayout) rootView, resetTitle, resetStep, toNextLayout, btnNext);
    }
    // getResourceName gives the package:type/name form, so the example above yields a message
    // ending in id/reset_step; an id unknown to these resources throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
