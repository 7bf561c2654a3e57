/*
 * Inflates frag_add_device_connect_wifi and collects seven child views of its LinearLayout root
 * into public final fields: two TextViews, two EditTexts, two CheckBoxes and a Button. The
 * one-argument inflate passes a null parent without attaching, and the three-argument inflate
 * hands its inflated root to bind, so every path shares one lookup sequence. A binding object
 * exists only after all seven lookups have succeeded.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_connect_wifi. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceConnectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvWifiTip;

  @NonNull
  public final EditText etWifiName;

  @NonNull
  public final TextView tvOtherWifi;

  @NonNull
  public final EditText etWifiPassword;

  /**
   * Typed CheckBox, as is cbRememberPassword; the generic lookup in bind casts to the declared
   * type, so a view of another class under this id fails in bind with ClassCastException.
   */
  @NonNull
  public final CheckBox ivShowPassword;

  @NonNull
  public final CheckBox cbRememberPassword;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceConnectWifiBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWifiTip, @NonNull EditText etWifiName, @NonNull TextView tvOtherWifi, @NonNull EditText etWifiPassword, @NonNull CheckBox ivShowPassword, @NonNull CheckBox cbRememberPassword, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.tvWifiTip = tvWifiTip;
    this.etWifiName = etWifiName;
    this.tvOtherWifi = tvOtherWifi;
    this.etWifiPassword = etWifiPassword;
    this.ivShowPassword = ivShowPassword;
    this.cbRememberPassword = cbRememberPassword;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceConnectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceConnectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the return value the inflated root rather than the parent; the addView
    // below does any attaching.
    View root = inflater.inflate(R.layout.frag_add_device_connect_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceConnectWifiBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // The seven lookups run in declaration order and stop at the first null. Example: with
      // et_wifi_name absent, tv_wifi_tip is found, id becomes R.id.et_wifi_name, the break fires,
      // and the remaining five lookups never run.
      id = R.id.tv_wifi_tip;
      TextView tvWifiTip = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiTip == null) {
        break missingId;
      }

      id = R.id.et_wifi_name;
      EditText etWifiName = ViewBindings.findChildViewById(rootView, id);
      if (etWifiName == null) {
        break missingId;
      }

      id = R.id.tv_other_wifi;
      TextView tvOtherWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherWifi == null) {
        break missingId;
      }

      id = R.id.et_wifi_password;
      EditText etWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (etWifiPassword == null) {
        break missingId;
      }

      id = R.id.iv_show_password;
      CheckBox ivShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.cb_remember_password;
      CheckBox cbRememberPassword = ViewBindings.findChildViewById(rootView, id);
      if (cbRememberPassword == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast throws ClassCastException
      // if the root view is not a LinearLayout.
      return new FragAddDeviceConnectWifiBinding((LinearLayout) rootView, tvWifiTip, etWifiName, tvOtherWifi, etWifiPassword, ivShowPassword, cbRememberPassword, btnNext);
    }
    // getResourceName gives the id in package:type/name form, so the message ends in
    // id/et_wifi_name for the example above; an id these resources do not know throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
