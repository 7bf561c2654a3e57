/*
 * Gives typed access to the frag_add_device_result tree: an image, several TextViews, a
 * LinearLayout, a ViewStub, a RadioGroup with two RadioButtons, buttons and a LinearLayout button
 * group, all under a LinearLayout root. The toolbar row is not kept as a View; it is wrapped in
 * its own LayoutAddDeviceToolbarBinding, built inside bind right after its root is found. All
 * inflation paths end in bind, which resolves sixteen ids in order and creates the instance only
 * when every one is present.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for frag_add_device_result; its title row is an included layout with a binding of its own. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding rather than the raw view, so the toolbar's children are reached
   * through that object, not through fields of this class.
   */
  @NonNull
  public final LayoutAddDeviceToolbarBinding layToolbar;

  @NonNull
  public final ImageView ivAddResult;

  @NonNull
  public final TextView txtResult;

  @NonNull
  public final TextView addDeviceSuccess;

  @NonNull
  public final TextView addDeviceFailed;

  @NonNull
  public final TextView addErrorDesc;

  @NonNull
  public final LinearLayout tipsStep;

  @NonNull
  public final TextView feedBack;

  /**
   * The stub is stored as found at bind time. Once inflated, a ViewStub removes itself from the
   * hierarchy, so this field keeps pointing at the detached stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub vsName;

  /**
   * The group and both of its buttons are looked up separately from the root, not through the
   * group, so each needs its own id present in the layout.
   */
  @NonNull
  public final RadioGroup installType;

  @NonNull
  public final RadioButton installTypeTop;

  @NonNull
  public final RadioButton installTypeWall;

  @NonNull
  public final Button btnStartTrail;

  @NonNull
  public final LinearLayout errorButtonGroup;

  @NonNull
  public final Button btnReAdd;

  @NonNull
  public final Button btnUsePhysicalCard;

  /**
   * Only bind calls this, with the already-built toolbar binding in place of a raw view. All
   * seventeen fields are final.
   */
  private FragAddDeviceResultBinding(@NonNull LinearLayout rootView, @NonNull LayoutAddDeviceToolbarBinding layToolbar, @NonNull ImageView ivAddResult, @NonNull TextView txtResult, @NonNull TextView addDeviceSuccess, @NonNull TextView addDeviceFailed, @NonNull TextView addErrorDesc, @NonNull LinearLayout tipsStep, @NonNull TextView feedBack, @NonNull ViewStub vsName, @NonNull RadioGroup installType, @NonNull RadioButton installTypeTop, @NonNull RadioButton installTypeWall, @NonNull Button btnStartTrail, @NonNull LinearLayout errorButtonGroup, @NonNull Button btnReAdd, @NonNull Button btnUsePhysicalCard) {
    this.rootView = rootView;
    this.layToolbar = layToolbar;
    this.ivAddResult = ivAddResult;
    this.txtResult = txtResult;
    this.addDeviceSuccess = addDeviceSuccess;
    this.addDeviceFailed = addDeviceFailed;
    this.addErrorDesc = addErrorDesc;
    this.tipsStep = tipsStep;
    this.feedBack = feedBack;
    this.vsName = vsName;
    this.installType = installType;
    this.installTypeTop = installTypeTop;
    this.installTypeWall = installTypeWall;
    this.btnStartTrail = btnStartTrail;
    this.errorButtonGroup = errorButtonGroup;
    this.btnReAdd = btnReAdd;
    this.btnUsePhysicalCard = btnUsePhysicalCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView below. That call needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.frag_add_device_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceResultBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Lookups run in declaration order, and the first null breaks out with id still holding that
    // view's id. For example, with every view up to feed_back present and vs_name absent, the
    // message names vs_name and the last seven ids are never searched.
    missingId: {
      id = R.id.lay_toolbar;
      // Looked up as a plain View because only its subtree is needed. The nested bind runs at
      // once, so any failure it raises surfaces before the later ids are checked.
      View layToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layToolbar == null) {
        break missingId;
      }
      LayoutAddDeviceToolbarBinding binding_layToolbar = LayoutAddDeviceToolbarBinding.bind(layToolbar);

      id = R.id.iv_add_result;
      ImageView ivAddResult = ViewBindings.findChildViewById(rootView, id);
      if (ivAddResult == null) {
        break missingId;
      }

      id = R.id.txt_result;
      TextView txtResult = ViewBindings.findChildViewById(rootView, id);
      if (txtResult == null) {
        break missingId;
      }

      id = R.id.add_device_success;
      TextView addDeviceSuccess = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceSuccess == null) {
        break missingId;
      }

      id = R.id.add_device_failed;
      TextView addDeviceFailed = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceFailed == null) {
        break missingId;
      }

      id = R.id.add_error_desc;
      TextView addErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (addErrorDesc == null) {
        break missingId;
      }

      id = R.id.tips_step;
      LinearLayout tipsStep = ViewBindings.findChildViewById(rootView, id);
      if (tipsStep == null) {
        break missingId;
      }

      id = R.id.feed_back;
      TextView feedBack = ViewBindings.findChildViewById(rootView, id);
      if (feedBack == null) {
        break missingId;
      }

      id = R.id.vs_name;
      // A ViewStub still counts as present here, and bind never inflates it.
      ViewStub vsName = ViewBindings.findChildViewById(rootView, id);
      if (vsName == null) {
        break missingId;
      }

      id = R.id.install_type;
      RadioGroup installType = ViewBindings.findChildViewById(rootView, id);
      if (installType == null) {
        break missingId;
      }

      id = R.id.install_type_top;
      RadioButton installTypeTop = ViewBindings.findChildViewById(rootView, id);
      if (installTypeTop == null) {
        break missingId;
      }

      id = R.id.install_type_wall;
      RadioButton installTypeWall = ViewBindings.findChildViewById(rootView, id);
      if (installTypeWall == null) {
        break missingId;
      }

      id = R.id.btn_start_trail;
      Button btnStartTrail = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTrail == null) {
        break missingId;
      }

      id = R.id.error_button_group;
      LinearLayout errorButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorButtonGroup == null) {
        break missingId;
      }

      id = R.id.btn_re_add;
      Button btnReAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnReAdd == null) {
        break missingId;
      }

      id = R.id.btn_use_physical_card;
      Button btnUsePhysicalCard = ViewBindings.findChildViewById(rootView, id);
      if (btnUsePhysicalCard == null) {
        break missingId;
      }

      // The root cast runs only after all sixteen lookups pass, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragAddDeviceResultBinding((LinearLayout) rootView, binding_layToolbar, ivAddResult, txtResult, addDeviceSuccess, addDeviceFailed, addErrorDesc, tipsStep, feedBack, vsName, installType, installTypeTop, installTypeWall, btnStartTrail, errorButtonGroup, btnReAdd, btnUsePhysicalCard);
    }
    // getResourceName gives the full package:type/entry name of the last id tried. It throws
    // Resources.NotFoundException if the id matches no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
