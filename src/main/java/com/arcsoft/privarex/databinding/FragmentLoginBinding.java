/*
 * Binds the fifteen public view fields of a sign-in layout to one inflated tree. Fourteen of them
 * are found by id under the root, and one, rclRoot, is the root itself. Callers normally go
 * through inflate, which inflates the layout and hands its root to bind; bind can also wrap a tree
 * inflated elsewhere. bind checks the ids one by one in a fixed order and builds the binding only
 * when all fourteen are present, so a caller never gets a binding with a null field. The fields
 * are final and never reassigned.
 */
package com.arcsoft.privarex.databinding;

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

import com.arcsoft.privarex.R;
import com.arcsoft.closeli.widget.ResizeConstraintLayout;
import com.arcsoft.privarex.widget.GeneralEditText;

/**
 * Binding for fragment_login. The sign-in screen: account, password, country, and the ways to register, reset or sign in elsewhere.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as rclRoot; both fields point at the view passed to bind.
   */
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ConstraintLayout clCountryArea;

  /**
   * Held as GeneralEditText, so the view with id et_login_account must be that class or the cast
   * in bind throws ClassCastException.
   */
  @NonNull
  public final GeneralEditText etLoginAccount;

  @NonNull
  public final EditText etLoginPassword;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final CheckBox ivShowPassword;

  @NonNull
  public final LinearLayout llThirdPartyLogin;

  /**
   * Filled with rootView rather than a lookup, because findChildViewById searches only below the
   * root and would not find the root's own id.
   */
  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvLoginFacebook;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvLoginWechat;

  @NonNull
  public final TextView tvOneClickLogin;

  @NonNull
  public final TextView tvRegister;

  /**
   * Private; bind calls it once every lookup has returned non-null.
   */
  private FragmentLoginBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnLogin, @NonNull ConstraintLayout clCountryArea, @NonNull GeneralEditText etLoginAccount, @NonNull EditText etLoginPassword, @NonNull ImageView ivDown, @NonNull CheckBox ivShowPassword, @NonNull LinearLayout llThirdPartyLogin, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvCountryCode, @NonNull TextView tvForgetPassword, @NonNull TextView tvLoginFacebook, @NonNull TextView tvLoginTitle, @NonNull TextView tvLoginWechat, @NonNull TextView tvOneClickLogin, @NonNull TextView tvRegister) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.clCountryArea = clCountryArea;
    this.etLoginAccount = etLoginAccount;
    this.etLoginPassword = etLoginPassword;
    this.ivDown = ivDown;
    this.ivShowPassword = ivShowPassword;
    this.llThirdPartyLogin = llThirdPartyLogin;
    this.rclRoot = rclRoot;
    this.tvCountryCode = tvCountryCode;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLoginFacebook = tvLoginFacebook;
    this.tvLoginTitle = tvLoginTitle;
    this.tvLoginWechat = tvLoginWechat;
    this.tvOneClickLogin = tvOneClickLogin;
    this.tvRegister = tvRegister;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached and the root gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout's root, not the parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // attachToParent true requires a non-null parent; null makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // id is reassigned just before each lookup, so when a break leaves the labelled block it holds
    // the id that failed.
    int id;
    missingId: {
      // Lookups run top to bottom; if btn_login and tv_register are both missing, only btn_login
      // is reported, as the first break ends the checks.
      id = R.id.btn_login;
      Button btnLogin = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cl_country_area;
      // If a view with this id exists but is not a ConstraintLayout, the cast throws
      // ClassCastException instead of the NullPointerException below.
      ConstraintLayout clCountryArea = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCountryArea == null) {
        break missingId;
      }

      id = R.id.et_login_account;
      GeneralEditText etLoginAccount = (GeneralEditText) ViewBindings.findChildViewById(rootView, id);
      if (etLoginAccount == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      EditText etLoginPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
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

      id = R.id.ll_third_party_login;
      LinearLayout llThirdPartyLogin = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llThirdPartyLogin == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_login_facebook;
      TextView tvLoginFacebook = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginFacebook == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_login_wechat;
      TextView tvLoginWechat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWechat == null) {
        break missingId;
      }

      id = R.id.tv_one_click_login;
      TextView tvOneClickLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOneClickLogin == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // Reached only when all fourteen views were found; casting rootView to
      // ResizeConstraintLayout can still throw ClassCastException.
      return new FragmentLoginBinding((ResizeConstraintLayout) rootView, btnLogin, clCountryArea, etLoginAccount, etLoginPassword, ivDown, ivShowPassword, llThirdPartyLogin, (ResizeConstraintLayout) rootView, tvCountryCode, tvForgetPassword, tvLoginFacebook, tvLoginTitle, tvLoginWechat, tvOneClickLogin, tvRegister);
    }
    // Turns the failing int id into its resource name, in the form package:id/entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
