/*
 * Gives typed access to the views of the fragment_forget_password_check_email layout, whose root
 * is a ResizeConstraintLayout. Both inflate overloads inflate that layout and pass the result to
 * bind. bind can also be called on a view inflated elsewhere; it looks up the button, back image
 * and tip text by id and then builds the instance. Because bind throws before construction when a
 * view is absent, every returned instance holds non-null references that are never reassigned.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;
import com.arcsoft.closeli.widget.ResizeConstraintLayout;

/**
 * Binding for fragment_forget_password_check_email. Tells the user that a reset mail was sent.
 */
public final class FragmentForgetPasswordCheckEmailBinding implements ViewBinding {
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnFinishForgetPassword;

  @NonNull
  public final ImageView ivBack;

  /**
   * Refers to the same object as rootView, since bind passes the cast root for both constructor
   * parameters.
   */
  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvForgetPasswordCheckEmailTip;

  private FragmentForgetPasswordCheckEmailBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnFinishForgetPassword, @NonNull ImageView ivBack, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvForgetPasswordCheckEmailTip) {
    this.rootView = rootView;
    this.btnFinishForgetPassword = btnFinishForgetPassword;
    this.ivBack = ivBack;
    this.rclRoot = rclRoot;
    this.tvForgetPasswordCheckEmailTip = tvForgetPasswordCheckEmailTip;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPasswordCheckEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater has no container to build layout parameters for the root
    // from, and the caller attaches the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPasswordCheckEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the addView below does the attaching instead. If
    // attachToParent is true while parent is null, that call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_forget_password_check_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentForgetPasswordCheckEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_finish_forget_password;
      Button btnFinishForgetPassword = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnFinishForgetPassword == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_forget_password_check_email_tip;
      TextView tvForgetPasswordCheckEmailTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPasswordCheckEmailTip == null) {
        break missingId;
      }

      // The root itself must be a ResizeConstraintLayout, otherwise this cast throws
      // ClassCastException after all three lookups have passed.
      return new FragmentForgetPasswordCheckEmailBinding((ResizeConstraintLayout) rootView, btnFinishForgetPassword, ivBack, (ResizeConstraintLayout) rootView, tvForgetPasswordCheckEmailTip);
    }
    // id keeps the value assigned just before the failed lookup, for example R.id.iv_back when the
    // button exists but the back image does not. getResourceName expands that id to a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
