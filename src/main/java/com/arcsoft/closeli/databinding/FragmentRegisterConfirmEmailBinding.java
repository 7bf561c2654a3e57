/*
 * Gives typed access to the views of the fragment_register_confirm_email layout, rooted at a
 * ResizeConstraintLayout. The inflate overloads inflate the layout and delegate to bind. bind
 * resolves the two buttons, the back image and the tip text by id before constructing the object,
 * so an instance exists only when all four were found. The public fields are final and are set
 * once in the private constructor.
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
 * Binding for fragment_register_confirm_email. Asks the user to open the activation mail, or to have it sent again.
 */
public final class FragmentRegisterConfirmEmailBinding implements ViewBinding {
  @NonNull
  private final ResizeConstraintLayout rootView;

  @NonNull
  public final Button btnReceiveEmail;

  @NonNull
  public final Button btnResendEmail;

  @NonNull
  public final ImageView ivBack;

  /**
   * Alias of rootView: bind hands the same cast root to both parameters, so changes made through
   * either reference affect one view.
   */
  @NonNull
  public final ResizeConstraintLayout rclRoot;

  @NonNull
  public final TextView tvRegisterConfirmEmailTip;

  private FragmentRegisterConfirmEmailBinding(@NonNull ResizeConstraintLayout rootView, @NonNull Button btnReceiveEmail, @NonNull Button btnResendEmail, @NonNull ImageView ivBack, @NonNull ResizeConstraintLayout rclRoot, @NonNull TextView tvRegisterConfirmEmailTip) {
    this.rootView = rootView;
    this.btnReceiveEmail = btnReceiveEmail;
    this.btnResendEmail = btnResendEmail;
    this.ivBack = ivBack;
    this.rclRoot = rclRoot;
    this.tvRegisterConfirmEmailTip = tvRegisterConfirmEmailTip;
  }

  @Override
  @NonNull
  public ResizeConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterConfirmEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterConfirmEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only lets the inflater derive layout parameters for the root; the actual
    // attaching happens through addView. That call throws NullPointerException if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_register_confirm_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentRegisterConfirmEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_receive_email;
      Button btnReceiveEmail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnReceiveEmail == null) {
        break missingId;
      }

      id = R.id.btn_resend_email;
      Button btnResendEmail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnResendEmail == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_register_confirm_email_tip;
      TextView tvRegisterConfirmEmailTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterConfirmEmailTip == null) {
        break missingId;
      }

      // Casting rootView to ResizeConstraintLayout throws ClassCastException if bind is handed a
      // root of another class.
      return new FragmentRegisterConfirmEmailBinding((ResizeConstraintLayout) rootView, btnReceiveEmail, btnResendEmail, ivBack, (ResizeConstraintLayout) rootView, tvRegisterConfirmEmailTip);
    }
    // Example: with btn_receive_email present but btn_resend_email missing, id is
    // R.id.btn_resend_email at the break. Its full resource name ends the message, and iv_back and
    // the tip are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
