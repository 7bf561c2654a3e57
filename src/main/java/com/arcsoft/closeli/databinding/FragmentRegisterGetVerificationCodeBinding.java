/*
 * Gives typed access to the views of the fragment_register_get_verification_code layout, rooted at
 * a ResizeConstraintLayout and including a VerificationCodeInputView. Both inflate overloads
 * inflate the layout and then delegate to bind. bind checks all six child ids before the private
 * constructor runs, so each field of a returned instance is non-null. getRoot and rclRoot expose
 * the same root view.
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
import com.arcsoft.closeli.widget.VerificationCodeInputView;

/**
 * Binding for fragment_register_get_verification_code. The code sent to the account is typed into civVerification.
 */
public final class FragmentRegisterGetVerificationCodeBinding implements ViewBinding {
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  /**
   * Typed as the project's VerificationCodeInputView. bind casts the view found under
   * civ_verification to this class, so a different widget under that id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final VerificationCodeInputView civVerification;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvGetCaptcha;

  @NonNull
  public final TextView tvRegisterInputPasswordTip;

  @NonNull
  public final TextView tvRegisterInputVerificationCodeTitle;

  private FragmentRegisterGetVerificationCodeBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnNext, @NonNull VerificationCodeInputView civVerification, @NonNull ImageView ivBack, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvGetCaptcha, @NonNull TextView tvRegisterInputPasswordTip, @NonNull TextView tvRegisterInputVerificationCodeTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.civVerification = civVerification;
    this.ivBack = ivBack;
    this.rclRoot = rclRoot;
    this.tvGetCaptcha = tvGetCaptcha;
    this.tvRegisterInputPasswordTip = tvRegisterInputPasswordTip;
    this.tvRegisterInputVerificationCodeTitle = tvRegisterInputVerificationCodeTitle;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterGetVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout parameters derived from a parent; the caller
    // adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterGetVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false as attachToRoot makes inflate return the layout root itself rather than the
    // parent, which is what bind expects. Attaching is done afterwards with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_get_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentRegisterGetVerificationCodeBinding bind(@NonNull View rootView) {
    // Assigned before every lookup and declared outside the labelled block, so after a break it
    // still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.btn_next;
      Button btnNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.civ_verification;
      VerificationCodeInputView civVerification = (VerificationCodeInputView) ViewBindings.findChildViewById(rootView, id);
      if (civVerification == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_get_captcha;
      TextView tvGetCaptcha = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGetCaptcha == null) {
        break missingId;
      }

      id = R.id.tv_register_input_password_tip;
      TextView tvRegisterInputPasswordTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterInputPasswordTip == null) {
        break missingId;
      }

      id = R.id.tv_register_input_verification_code_title;
      TextView tvRegisterInputVerificationCodeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterInputVerificationCodeTitle == null) {
        break missingId;
      }

      // The constructor receives rootView twice, cast to ResizeConstraintLayout, once as the root
      // and once as rclRoot.
      return new FragmentRegisterGetVerificationCodeBinding((ResizeConstraintLayout) rootView, btnNext, civVerification, ivBack, (ResizeConstraintLayout) rootView, tvGetCaptcha, tvRegisterInputPasswordTip, tvRegisterInputVerificationCodeTitle);
    }
    // Example: if only tv_get_captcha is missing, the first three lookups succeed and id is
    // R.id.tv_get_captcha at the break. The two later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
