/*
 * Binds frag_add_device_apn_configuration, giving typed fields for country and carrier text views,
 * three EditText fields and a next button over a LinearLayout root. inflate creates the tree and
 * calls bind. bind resolves the six children in the order they are declared and stops at the first
 * absent one with a NullPointerException naming that id. Otherwise it casts the root and returns
 * one instance whose final fields never change.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_apn_configuration. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceApnConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Country and carrier are plain TextViews here, while name, user name and password are
   * EditTexts; bind casts each found view to its declared type.
   */
  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCarrier;

  @NonNull
  public final EditText enterName;

  @NonNull
  public final EditText enterUserName;

  @NonNull
  public final EditText enterUserPwd;

  @NonNull
  public final Button btnNext;

  private FragAddDeviceApnConfigurationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCountry, @NonNull TextView tvCarrier, @NonNull EditText enterName, @NonNull EditText enterUserName, @NonNull EditText enterUserPwd, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.tvCountry = tvCountry;
    this.tvCarrier = tvCarrier;
    this.enterName = enterName;
    this.enterUserName = enterUserName;
    this.enterUserPwd = enterUserPwd;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceApnConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceApnConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards when attachToParent is true, which needs a non-null
    // parent. With false, parent only supplies layout params and may be null.
    View root = inflater.inflate(R.layout.frag_add_device_apn_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceApnConfigurationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_carrier;
      TextView tvCarrier = ViewBindings.findChildViewById(rootView, id);
      if (tvCarrier == null) {
        break missingId;
      }

      // The same ids appear in FragAddDeviceApnConfigBinding, but each bind searches only beneath
      // the rootView it was given, so the two bindings never share views.
      id = R.id.enter_name;
      EditText enterName = ViewBindings.findChildViewById(rootView, id);
      if (enterName == null) {
        break missingId;
      }

      id = R.id.enter_user_name;
      EditText enterUserName = ViewBindings.findChildViewById(rootView, id);
      if (enterUserName == null) {
        break missingId;
      }

      id = R.id.enter_user_pwd;
      EditText enterUserPwd = ViewBindings.findChildViewById(rootView, id);
      if (enterUserPwd == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The LinearLayout cast throws
      // ClassCastException if the root has another type.
      return new FragAddDeviceApnConfigurationBinding((LinearLayout) rootView, tvCountry, tvCarrier, enterName, enterUserName, enterUserPwd, btnNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
