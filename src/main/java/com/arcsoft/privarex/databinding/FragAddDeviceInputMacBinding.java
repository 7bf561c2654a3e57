/*
 * Inflates frag_add_device_input_mac and wraps its LinearLayout root with the et_input EditText
 * and the btn_next Button. Both inflate overloads hand the inflated root to bind, which checks the
 * two ids in field order and fails on the first one it cannot find.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_input_mac. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceInputMacBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The EditText is exposed as is; the binding puts no input filter or validation on it.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceInputMacBinding(@NonNull LinearLayout rootView, @NonNull EditText etInput, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceInputMacBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceInputMacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params; passing false keeps the return value the
    // inflated root, and the addView below handles attaching.
    View root = inflater.inflate(R.layout.frag_add_device_input_mac, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceInputMacBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: if et_input is missing, id is R.id.et_input when the break fires, so the message
      // names et_input even when btn_next is absent too.
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Reached only with both views non-null; a root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new FragAddDeviceInputMacBinding((LinearLayout) rootView, etInput, btnNext);
    }
    // getResourceName yields the package:type/name form, so the message ends in id/et_input; an id
    // unknown to these resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
