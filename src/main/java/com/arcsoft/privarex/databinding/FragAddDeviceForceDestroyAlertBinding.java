/*
 * Inflates frag_add_device_force_destroy_alert and binds its LinearLayout root together with three
 * views: the current_state and switch_turn_on_off TextViews and the btn_next Button. Every entry
 * point reaches the private constructor through bind, which checks the ids in that order first.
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
 * Binding for frag_add_device_force_destroy_alert. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceForceDestroyAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentState;

  /**
   * Bound as a plain TextView; a view under this id that is not a TextView or a subclass of it
   * fails in bind with ClassCastException.
   */
  @NonNull
  public final TextView switchTurnOnOff;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceForceDestroyAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView currentState, @NonNull TextView switchTurnOnOff, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.currentState = currentState;
    this.switchTurnOnOff = switchTurnOnOff;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceForceDestroyAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceForceDestroyAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so the object passed
    // to bind is the inflated root itself.
    View root = inflater.inflate(R.layout.frag_add_device_force_destroy_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceForceDestroyAlertBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: with current_state present and switch_turn_on_off absent, id ends as
      // R.id.switch_turn_on_off, the exception names that id, and btn_next is never checked.
      id = R.id.current_state;
      TextView currentState = ViewBindings.findChildViewById(rootView, id);
      if (currentState == null) {
        break missingId;
      }

      id = R.id.switch_turn_on_off;
      TextView switchTurnOnOff = ViewBindings.findChildViewById(rootView, id);
      if (switchTurnOnOff == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      return new FragAddDeviceForceDestroyAlertBinding((LinearLayout) rootView, currentState, switchTurnOnOff, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown instead of returning null, so no caller of inflate or bind receives a
    // partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
