/*
 * Holds direct references to the views of one inflated layout so callers need not look them up
 * again. Calls run from inflate(inflater) to inflate(inflater, parent, attachToParent) to
 * bind(root) and then to the private constructor. bind may also be called on its own for a view
 * inflated elsewhere. All fields are final and set once, so a binding keeps pointing at the tree
 * it was built from. If any of the seven looked-up views is absent, bind throws instead of
 * returning a partial binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;
import com.arcsoft.closeli.widget.ResizeConstraintLayout;

/**
 * Binding for fragment_input_double_password. A new password typed twice.
 */
public final class FragmentInputDoublePasswordBinding implements ViewBinding {
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final CheckBox ivShowPassword;

  /**
   * Not looked up by id: bind passes the root view here too, so rclRoot and getRoot() are the same
   * object.
   */
  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvInputPasswordTitle;

  /**
   * Private so that bind is the only caller; the references arrive already checked for null.
   */
  private FragmentInputDoublePasswordBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnNext, @NonNull EditText etConfirmPassword, @NonNull EditText etInputPassword, @NonNull ImageView ivBack, @NonNull CheckBox ivShowPassword, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvErrorMessage, @NonNull TextView tvInputPasswordTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etConfirmPassword = etConfirmPassword;
    this.etInputPassword = etInputPassword;
    this.ivBack = ivBack;
    this.ivShowPassword = ivShowPassword;
    this.rclRoot = rclRoot;
    this.tvErrorMessage = tvErrorMessage;
    this.tvInputPasswordTitle = tvInputPasswordTitle;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputDoublePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root view is created without parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputDoublePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, which bind needs; the
    // parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_input_double_password, parent, false);
    // With attachToParent true the parent must not be null, or addView throws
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
  public static FragmentInputDoublePasswordBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it still holds the id that was not
    // found.
    int id;
    missingId: {
      id = R.id.btn_next;
      // The cast throws ClassCastException if the view with this id is of another type.
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      EditText etConfirmPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_input_password;
      EditText etInputPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_show_password;
      CheckBox ivShowPassword = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_input_password_title;
      TextView tvInputPasswordTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInputPasswordTitle == null) {
        break missingId;
      }

      // The root must be a ResizeConstraintLayout or this cast throws ClassCastException, even
      // after every child was found.
      return new FragmentInputDoublePasswordBinding((ResizeConstraintLayout) rootView, btnNext, etConfirmPassword, etInputPassword, ivBack, ivShowPassword, (ResizeConstraintLayout) rootView, tvErrorMessage, tvInputPasswordTitle);
    }
    // Reached only by a break, with id set to the first missing view; getResourceName gives its
    // full name, in the form package:id/btn_next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
