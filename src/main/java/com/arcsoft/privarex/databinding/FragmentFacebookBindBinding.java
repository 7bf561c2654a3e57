/*
 * Wraps fragment_facebook_bind with a ConstraintLayout root. It has nine child view fields, plus
 * rclRoot, which is the root itself. The children are a Button, a ConstraintLayout, two EditTexts,
 * two ImageViews, a CheckBox and two TextViews. inflate inflates the layout and calls bind. bind
 * looks up the nine children in order, stops at the first missing one and throws with its name;
 * otherwise it builds the binding. Every field is final and set once in the private constructor.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for fragment_facebook_bind. The account and password that a Facebook sign-in is bound to.
 */
public final class FragmentFacebookBindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBindAccount;

  @NonNull
  public final ConstraintLayout clCountryArea;

  @NonNull
  public final EditText etLoginAccount;

  @NonNull
  public final EditText etLoginPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDown;

  /**
   * The layout's view with id iv_show_password must be a CheckBox or a subclass, or the cast in
   * bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox ivShowPassword;

  /**
   * This is not looked up; bind passes the root here, so it is the same view as getRoot().
   */
  @NonNull
  public final ConstraintLayout rclRoot;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvLoginThroughAnotherWay;

  private FragmentFacebookBindBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBindAccount, @NonNull ConstraintLayout clCountryArea, @NonNull EditText etLoginAccount, @NonNull EditText etLoginPassword, @NonNull ImageView ivBack, @NonNull ImageView ivDown, @NonNull CheckBox ivShowPassword, @NonNull ConstraintLayout rclRoot, @NonNull TextView tvCountryCode, @NonNull TextView tvLoginThroughAnotherWay) {
    this.rootView = rootView;
    this.btnBindAccount = btnBindAccount;
    this.clCountryArea = clCountryArea;
    this.etLoginAccount = etLoginAccount;
    this.etLoginPassword = etLoginPassword;
    this.ivBack = ivBack;
    this.ivDown = ivDown;
    this.ivShowPassword = ivShowPassword;
    this.rclRoot = rclRoot;
    this.tvCountryCode = tvCountryCode;
    this.tvLoginThroughAnotherWay = tvLoginThroughAnotherWay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFacebookBindBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFacebookBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the parent only supplies the root's layout params. The root is added
    // below only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_facebook_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentFacebookBindBinding bind(@NonNull View rootView) {
    // id tracks the current lookup. For instance, with et_login_password missing,
    // btn_bind_account, cl_country_area and et_login_account are found first. id then holds
    // R.id.et_login_password, and the break carries that value to the message.
    int id;
    missingId: {
      id = R.id.btn_bind_account;
      Button btnBindAccount = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBindAccount == null) {
        break missingId;
      }

      id = R.id.cl_country_area;
      ConstraintLayout clCountryArea = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCountryArea == null) {
        break missingId;
      }

      id = R.id.et_login_account;
      EditText etLoginAccount = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etLoginAccount == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      EditText etLoginPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.iv_show_password;
      CheckBox ivShowPassword = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_login_through_another_way;
      TextView tvLoginThroughAnotherWay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginThroughAnotherWay == null) {
        break missingId;
      }

      // The root is cast once for each of its two roles. If it is not a ConstraintLayout, this
      // throws ClassCastException after every child has been found.
      return new FragmentFacebookBindBinding((ConstraintLayout) rootView, btnBindAccount, clCountryArea, etLoginAccount, etLoginPassword, ivBack, ivDown, ivShowPassword, (ConstraintLayout) rootView, tvCountryCode, tvLoginThroughAnotherWay);
    }
    // getResourceName converts the id to its full resource name. Because the checks run in order,
    // only the first absent view is reported, even if several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
