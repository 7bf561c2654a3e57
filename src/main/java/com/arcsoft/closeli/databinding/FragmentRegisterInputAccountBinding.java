/*
 * Gives typed access to the fragment_register_input_account layout: twenty-three child views found
 * by id, plus the ResizeConstraintLayout root, which is exposed both by getRoot and as rclRoot.
 * The inflate overloads inflate the layout and hand it to bind. bind looks the children up one by
 * one and passes them to the private constructor only when all twenty-three are found and have the
 * expected classes. A returned instance therefore holds non-null references to every field, and
 * none of them is ever reassigned.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.ResizeConstraintLayout;

/**
 * Binding for fragment_register_input_account. The first register screen: the e-mail or phone number of the new account.
 */
public final class FragmentRegisterInputAccountBinding implements ViewBinding {
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CheckBox cbAgreeReceiveMsg;

  @NonNull
  public final CheckBox cbRegisterAgreePolicy;

  @NonNull
  public final ConstraintLayout clChangeRegisterMethod;

  @NonNull
  public final ConstraintLayout clCountryArea;

  /**
   * Declared as EditText, so the cast in bind requires an EditText or a subclass of it under
   * et_input_account.
   */
  @NonNull
  public final EditText etInputAccount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearAccount;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivRegisterByAnotherWay;

  @NonNull
  public final ImageView ivSwitchZone;

  @NonNull
  public final LinearLayout llGreeReceiveMsg;

  @NonNull
  public final LinearLayout llInputAccount;

  @NonNull
  public final LinearLayout llPolicyAgree;

  @NonNull
  public final LinearLayout llSwitchZone;

  /**
   * Same object as rootView, because bind passes the cast root for both parameters.
   */
  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvAgreeReceiveMsgDescription;

  @NonNull
  public final TextView tvAgreeReceiveMsgTips;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvRegisterByAnotherWay;

  @NonNull
  public final TextView tvRegisterInputAccount;

  @NonNull
  public final TextView tvRegisterTips;

  @NonNull
  public final TextView tvSwitchZone;

  /**
   * Takes the root and then the twenty-four fields in declaration order. bind passes rootView in
   * the first and the seventeenth positions, which is how rclRoot ends up equal to the root.
   */
  private FragmentRegisterInputAccountBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnNext, @NonNull CheckBox cbAgreeReceiveMsg, @NonNull CheckBox cbRegisterAgreePolicy, @NonNull ConstraintLayout clChangeRegisterMethod, @NonNull ConstraintLayout clCountryArea, @NonNull EditText etInputAccount, @NonNull ImageView ivBack, @NonNull ImageView ivClearAccount, @NonNull ImageView ivDown, @NonNull ImageView ivRegisterByAnotherWay, @NonNull ImageView ivSwitchZone, @NonNull LinearLayout llGreeReceiveMsg, @NonNull LinearLayout llInputAccount, @NonNull LinearLayout llPolicyAgree, @NonNull LinearLayout llSwitchZone, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvAgreeReceiveMsgDescription, @NonNull TextView tvAgreeReceiveMsgTips, @NonNull TextView tvCountryCode, @NonNull TextView tvErrorMessage, @NonNull TextView tvRegisterByAnotherWay, @NonNull TextView tvRegisterInputAccount, @NonNull TextView tvRegisterTips, @NonNull TextView tvSwitchZone) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cbAgreeReceiveMsg = cbAgreeReceiveMsg;
    this.cbRegisterAgreePolicy = cbRegisterAgreePolicy;
    this.clChangeRegisterMethod = clChangeRegisterMethod;
    this.clCountryArea = clCountryArea;
    this.etInputAccount = etInputAccount;
    this.ivBack = ivBack;
    this.ivClearAccount = ivClearAccount;
    this.ivDown = ivDown;
    this.ivRegisterByAnotherWay = ivRegisterByAnotherWay;
    this.ivSwitchZone = ivSwitchZone;
    this.llGreeReceiveMsg = llGreeReceiveMsg;
    this.llInputAccount = llInputAccount;
    this.llPolicyAgree = llPolicyAgree;
    this.llSwitchZone = llSwitchZone;
    this.rclRoot = rclRoot;
    this.tvAgreeReceiveMsgDescription = tvAgreeReceiveMsgDescription;
    this.tvAgreeReceiveMsgTips = tvAgreeReceiveMsgTips;
    this.tvCountryCode = tvCountryCode;
    this.tvErrorMessage = tvErrorMessage;
    this.tvRegisterByAnotherWay = tvRegisterByAnotherWay;
    this.tvRegisterInputAccount = tvRegisterInputAccount;
    this.tvRegisterTips = tvRegisterTips;
    this.tvSwitchZone = tvSwitchZone;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterInputAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater builds no layout parameters for the root, and the caller
    // attaches getRoot() elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterInputAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent, which is
    // what bind needs. When attachToParent is true the view is added afterwards, and a null parent
    // then throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_register_input_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind either returns a complete binding or throws, so inflate never returns a partly filled
    // object.
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentRegisterInputAccountBinding bind(@NonNull View rootView) {
    // Declared before the labelled block so that its value, set right before each lookup, can
    // still be read after a break and identifies the missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id, from btn_next through the cb_, cl_, et_, iv_ and
      // ll_ ids to tv_switch_zone. When several ids are absent, the one reported is therefore the
      // alphabetically first.
      id = R.id.btn_next;
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cb_agree_receive_msg;
      CheckBox cbAgreeReceiveMsg = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbAgreeReceiveMsg == null) {
        break missingId;
      }

      id = R.id.cb_register_agree_policy;
      CheckBox cbRegisterAgreePolicy = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbRegisterAgreePolicy == null) {
        break missingId;
      }

      id = R.id.cl_change_register_method;
      // findChildViewById searches inside the root's children, so a container nested at any depth
      // is found, but an id placed on the root itself would not be.
      ConstraintLayout clChangeRegisterMethod = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clChangeRegisterMethod == null) {
        break missingId;
      }

      id = R.id.cl_country_area;
      ConstraintLayout clCountryArea = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCountryArea == null) {
        break missingId;
      }

      id = R.id.et_input_account;
      // A view under et_input_account that is not an EditText makes this cast throw
      // ClassCastException rather than take the missing-id path.
      EditText etInputAccount = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etInputAccount == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear_account;
      ImageView ivClearAccount = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClearAccount == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.iv_register_by_another_way;
      ImageView ivRegisterByAnotherWay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRegisterByAnotherWay == null) {
        break missingId;
      }

      id = R.id.iv_switch_zone;
      ImageView ivSwitchZone = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchZone == null) {
        break missingId;
      }

      id = R.id.ll_gree_receive_msg;
      LinearLayout llGreeReceiveMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llGreeReceiveMsg == null) {
        break missingId;
      }

      id = R.id.ll_input_account;
      LinearLayout llInputAccount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInputAccount == null) {
        break missingId;
      }

      id = R.id.ll_policy_agree;
      LinearLayout llPolicyAgree = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPolicyAgree == null) {
        break missingId;
      }

      id = R.id.ll_switch_zone;
      LinearLayout llSwitchZone = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSwitchZone == null) {
        break missingId;
      }

      id = R.id.tv_agree_receive_msg_description;
      TextView tvAgreeReceiveMsgDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeReceiveMsgDescription == null) {
        break missingId;
      }

      id = R.id.tv_agree_receive_msg_tips;
      TextView tvAgreeReceiveMsgTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeReceiveMsgTips == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_register_by_another_way;
      TextView tvRegisterByAnotherWay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterByAnotherWay == null) {
        break missingId;
      }

      id = R.id.tv_register_input_account;
      TextView tvRegisterInputAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterInputAccount == null) {
        break missingId;
      }

      id = R.id.tv_register_tips;
      TextView tvRegisterTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterTips == null) {
        break missingId;
      }

      id = R.id.tv_switch_zone;
      TextView tvSwitchZone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchZone == null) {
        break missingId;
      }

      // Both casts of rootView require a ResizeConstraintLayout root. They happen only after all
      // twenty-three lookups succeed, so a root of the wrong class surfaces as ClassCastException,
      // not as a missing-id error.
      return new FragmentRegisterInputAccountBinding((ResizeConstraintLayout) rootView, btnNext, cbAgreeReceiveMsg, cbRegisterAgreePolicy, clChangeRegisterMethod, clCountryArea, etInputAccount, ivBack, ivClearAccount, ivDown, ivRegisterByAnotherWay, ivSwitchZone, llGreeReceiveMsg, llInputAccount, llPolicyAgree, llSwitchZone, (ResizeConstraintLayout) rootView, tvAgreeReceiveMsgDescription, tvAgreeReceiveMsgTips, tvCountryCode, tvErrorMessage, tvRegisterByAnotherWay, tvRegisterInputAccount, tvRegisterTips, tvSwitchZone);
    }
    // Example: if the layout lacked iv_down and tv_error_message, the ninth lookup breaks first
    // and id is R.id.iv_down. Only that name appears in the message, and tv_error_message is never
    // checked on that call.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException although nothing was dereferenced; a caller
    // catching it gets the resource name from getMessage().
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
