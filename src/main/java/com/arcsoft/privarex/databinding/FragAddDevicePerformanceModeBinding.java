/*
 * Inflates frag_add_device_performance_mode and binds seven views under its LinearLayout root:
 * three LinearLayout rows, each followed by its own CheckBox, and a btn_next Button. Both inflate
 * overloads end in bind, which looks the ids up in the order row, check, row, check, row, check,
 * button and builds the object only when every lookup succeeds. The three CheckBoxes are stored
 * independently, and the binding adds no grouping or exclusivity between them.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_performance_mode. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDevicePerformanceModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The row container for the first option; its CheckBox is the separate performanceModeCheck
   * field.
   */
  @NonNull
  public final LinearLayout performanceMode;

  @NonNull
  public final CheckBox performanceModeCheck;

  /**
   * The row container for the second option; its check is standardPowerSavingModeCheck.
   */
  @NonNull
  public final LinearLayout standardPowerSavingMode;

  @NonNull
  public final CheckBox standardPowerSavingModeCheck;

  /**
   * The row container for the third option; its check is superPowerSavingModeCheck.
   */
  @NonNull
  public final LinearLayout superPowerSavingMode;

  @NonNull
  public final CheckBox superPowerSavingModeCheck;

  @NonNull
  public final Button btnNext;

  private FragAddDevicePerformanceModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout performanceMode, @NonNull CheckBox performanceModeCheck, @NonNull LinearLayout standardPowerSavingMode, @NonNull CheckBox standardPowerSavingModeCheck, @NonNull LinearLayout superPowerSavingMode, @NonNull CheckBox superPowerSavingModeCheck, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.performanceMode = performanceMode;
    this.performanceModeCheck = performanceModeCheck;
    this.standardPowerSavingMode = standardPowerSavingMode;
    this.standardPowerSavingModeCheck = standardPowerSavingModeCheck;
    this.superPowerSavingMode = superPowerSavingMode;
    this.superPowerSavingModeCheck = superPowerSavingModeCheck;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDevicePerformanceModeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the root's layout_ attributes from the XML are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDevicePerformanceModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, which bind needs, while a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.frag_add_device_performance_mode, parent, false);
    if (attachToParent) {
      // Attaching happens here, after inflation, so a true flag with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDevicePerformanceModeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: if standard_power_saving_mode_check is absent, the first row, its check and the
      // second row are found, id becomes R.id.standard_power_saving_mode_check, the break fires,
      // and the third row, its check and btn_next are never looked up.
      id = R.id.performance_mode;
      LinearLayout performanceMode = ViewBindings.findChildViewById(rootView, id);
      if (performanceMode == null) {
        break missingId;
      }

      id = R.id.performance_mode_check;
      // Each lookup casts to the declared type, so a row id given to a CheckBox-typed lookup, or
      // the other way round, throws ClassCastException rather than falling through to the
      // missing-view error.
      CheckBox performanceModeCheck = ViewBindings.findChildViewById(rootView, id);
      if (performanceModeCheck == null) {
        break missingId;
      }

      id = R.id.standard_power_saving_mode;
      LinearLayout standardPowerSavingMode = ViewBindings.findChildViewById(rootView, id);
      if (standardPowerSavingMode == null) {
        break missingId;
      }

      id = R.id.standard_power_saving_mode_check;
      CheckBox standardPowerSavingModeCheck = ViewBindings.findChildViewById(rootView, id);
      if (standardPowerSavingModeCheck == null) {
        break missingId;
      }

      id = R.id.super_power_saving_mode;
      LinearLayout superPowerSavingMode = ViewBindings.findChildViewById(rootView, id);
      if (superPowerSavingMode == null) {
        break missingId;
      }

      id = R.id.super_power_saving_mode_check;
      CheckBox superPowerSavingModeCheck = ViewBindings.findChildViewById(rootView, id);
      if (superPowerSavingModeCheck == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast throws
      // ClassCastException if the view passed to bind is not a LinearLayout.
      return new FragAddDevicePerformanceModeBinding((LinearLayout) rootView, performanceMode, performanceModeCheck, standardPowerSavingMode, standardPowerSavingModeCheck, superPowerSavingMode, superPowerSavingModeCheck, btnNext);
    }
    // id still holds the failed lookup, so the message names exactly that view in
    // package:type/name form, for example ending in id/standard_power_saving_mode_check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
