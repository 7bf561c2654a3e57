/*
 * Wraps fragment_forget_password, whose root is a ResizeConstraintLayout. It has nine child view
 * fields, plus rclRoot, which is the root itself. The children are a Button, a ConstraintLayout,
 * an EditText, three ImageViews, a LinearLayout and two TextViews. inflate inflates the layout and
 * passes the root to bind. bind looks the nine children up in a fixed order and throws a
 * NullPointerException naming the first absent one; otherwise it builds the binding, supplying the
 * root twice.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Binding for fragment_forget_password. The account whose password is to be reset.
 */
public final class FragmentForgetPasswordBinding implements ViewBinding {
  /**
   * This is the same object as rclRoot.
   */
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ConstraintLayout clCountryArea;

  @NonNull
  public final EditText etInputAccount;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClearAccount;

  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final LinearLayout llInputAccount;

  /**
   * bind fills this with rootView rather than by a lookup, so it is the view getRoot() returns.
   */
  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvForgetPasswordTitle;

  private FragmentForgetPasswordBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnNext, @NonNull ConstraintLayout clCountryArea, @NonNull EditText etInputAccount, @NonNull ImageView ivBack, @NonNull ImageView ivClearAccount, @NonNull ImageView ivDown, @NonNull LinearLayout llInputAccount, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvCountryCode, @NonNull TextView tvForgetPasswordTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.clCountryArea = clCountryArea;
    this.etInputAccount = etInputAccount;
    this.ivBack = ivBack;
    this.ivClearAccount = ivClearAccount;
    this.ivDown = ivDown;
    this.llInputAccount = llInputAccount;
    this.rclRoot = rclRoot;
    this.tvCountryCode = tvCountryCode;
    this.tvForgetPasswordTitle = tvForgetPasswordTitle;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only gives the root its layout params. The root is added to
    // the parent below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentForgetPasswordBinding bind(@NonNull View rootView) {
    // Reassigned before each of the nine lookups. If only tv_forget_password_title is absent,
    // eight lookups pass, id ends as R.id.tv_forget_password_title, and that is the name in the
    // exception.
    int id;
    missingId: {
      id = R.id.btn_next;
      // findChildViewById searches rootView's descendants, not rootView itself. If a view of the
      // wrong class has this id, the cast throws ClassCastException rather than the
      // NullPointerException below.
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cl_country_area;
      ConstraintLayout clCountryArea = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCountryArea == null) {
        break missingId;
      }

      id = R.id.et_input_account;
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

      id = R.id.ll_input_account;
      LinearLayout llInputAccount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInputAccount == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_forget_password_title;
      TextView tvForgetPasswordTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPasswordTitle == null) {
        break missingId;
      }

      // One ResizeConstraintLayout cast serves both the root and rclRoot. A root of another class
      // throws ClassCastException here.
      return new FragmentForgetPasswordBinding((ResizeConstraintLayout) rootView, btnNext, clCountryArea, etInputAccount, ivBack, ivClearAccount, ivDown, llInputAccount, (ResizeConstraintLayout) rootView, tvCountryCode, tvForgetPasswordTitle);
    }
    // Reached only through a break; getResourceName gives the id's package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
