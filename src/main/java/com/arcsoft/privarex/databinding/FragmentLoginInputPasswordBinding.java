/*
 * Keeps references to the views of a password-entry layout: four children found by id under the
 * root, plus rclRoot, which is the root itself. inflate creates the tree and passes its root to
 * bind. bind checks the four ids in a fixed order and builds the binding only if every one is
 * found; otherwise it throws with the name of the first missing id. The root is typed as a plain
 * ConstraintLayout, which the casts in bind and getRoot depend on.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for fragment_login_input_password. The password of an existing account, typed to bind a third-party sign-in.
 */
public final class FragmentLoginInputPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final CheckBox ivShowPassword;

  /**
   * Not found by id; bind passes rootView here as well, so this field and getRoot() return one
   * object.
   */
  @NonNull
  public final ConstraintLayout rclRoot;

  /**
   * Private: bind is the sole caller and passes only non-null views.
   */
  private FragmentLoginInputPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnNext, @NonNull EditText etInputPassword, @NonNull ImageView ivBack, @NonNull CheckBox ivShowPassword, @NonNull ConstraintLayout rclRoot) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etInputPassword = etInputPassword;
    this.ivBack = ivBack;
    this.ivShowPassword = ivShowPassword;
    this.rclRoot = rclRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root of the layout, not the parent, is returned and given to
    // bind.
    View root = inflater.inflate(R.layout.fragment_login_input_password, parent, false);
    // Requires a non-null parent when true; a null parent makes addView throw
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
  public static FragmentLoginInputPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If btn_next and iv_show_password are both missing, the message names btn_next, as the
      // first break ends the checks.
      id = R.id.btn_next;
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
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

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentLoginInputPasswordBinding((ConstraintLayout) rootView, btnNext, etInputPassword, ivBack, ivShowPassword, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
