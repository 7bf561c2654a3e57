/*
 * Holds typed references to the device-account form in the access-point add-device flow: two text
 * inputs, a line view, a check box and the next button. The inflate overloads inflate the layout
 * and pass its root to bind. bind checks each id and builds the binding only when all five views
 * are present, so its public fields are never null.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_ap_add_device_device_account. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragApAddDeviceDeviceAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputAccount;

  /**
   * Declared as a plain View, so any element class with this id is accepted by bind.
   */
  @NonNull
  public final View inputAccountLine;

  @NonNull
  public final EditText inputPassword;

  /**
   * Typed as CheckBox, so the element with id iv_show_password must be a CheckBox or a subclass,
   * or the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox ivShowPassword;

  @NonNull
  public final Button btnNext;

  private FragApAddDeviceDeviceAccountBinding(@NonNull LinearLayout rootView, @NonNull EditText inputAccount, @NonNull View inputAccountLine, @NonNull EditText inputPassword, @NonNull CheckBox ivShowPassword, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.inputAccount = inputAccount;
    this.inputAccountLine = inputAccountLine;
    this.inputPassword = inputPassword;
    this.ivShowPassword = ivShowPassword;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragApAddDeviceDeviceAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragApAddDeviceDeviceAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params for the root without the inflater attaching it; the flag
    // below decides whether it is attached.
    View root = inflater.inflate(R.layout.frag_ap_add_device_device_account, parent, false);
    // attachToParent being true requires a non-null parent, because addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragApAddDeviceDeviceAccountBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The first lookup that returns null ends the block with id still naming that view. For
    // example, a layout lacking input_password fails on it, and iv_show_password and btn_next are
    // not searched.
    missingId: {
      id = R.id.input_account;
      EditText inputAccount = ViewBindings.findChildViewById(rootView, id);
      if (inputAccount == null) {
        break missingId;
      }

      id = R.id.input_account_line;
      View inputAccountLine = ViewBindings.findChildViewById(rootView, id);
      if (inputAccountLine == null) {
        break missingId;
      }

      id = R.id.input_password;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.iv_show_password;
      CheckBox ivShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // All five lookups have succeeded at this point; the root must be a LinearLayout for the
      // cast to pass.
      return new FragApAddDeviceDeviceAccountBinding((LinearLayout) rootView, inputAccount, inputAccountLine, inputPassword, ivShowPassword, btnNext);
    }
    // The failing id is turned into its "package:id/entry" resource name and added to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
