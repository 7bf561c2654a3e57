/*
 * Wraps fragment_face_book_select with a ConstraintLayout root, two Buttons, an ImageView and a
 * TextView. inflate inflates the layout and calls bind. bind finds the four child views in order
 * and throws on the first one missing. It passes the root in twice, so rclRoot and getRoot() are
 * the same view.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for fragment_face_book_select. After a Facebook sign-in: bind it to an existing account or register a new one.
 */
public final class FragmentFaceBookSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBindAccount;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final ImageView ivBack;

  /**
   * bind does not look this up; it receives the root view itself.
   */
  @NonNull
  public final ConstraintLayout rclRoot;

  @NonNull
  public final TextView tvFaceBookSelectTip;

  private FragmentFaceBookSelectBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBindAccount, @NonNull Button btnRegister, @NonNull ImageView ivBack, @NonNull ConstraintLayout rclRoot, @NonNull TextView tvFaceBookSelectTip) {
    this.rootView = rootView;
    this.btnBindAccount = btnBindAccount;
    this.btnRegister = btnRegister;
    this.ivBack = ivBack;
    this.rclRoot = rclRoot;
    this.tvFaceBookSelectTip = tvFaceBookSelectTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceBookSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceBookSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params because attach is false. Attaching happens
    // below on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_face_book_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in a fixed order and names the first missing one in the exception.
   */
  @NonNull
  public static FragmentFaceBookSelectBinding bind(@NonNull View rootView) {
    // Set before each lookup. For example, if only btn_register is absent, btn_bind_account is
    // found, id becomes R.id.btn_register, and that name is reported.
    int id;
    missingId: {
      id = R.id.btn_bind_account;
      Button btnBindAccount = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBindAccount == null) {
        break missingId;
      }

      id = R.id.btn_register;
      Button btnRegister = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_face_book_select_tip;
      TextView tvFaceBookSelectTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFaceBookSelectTip == null) {
        break missingId;
      }

      // Both root arguments come from the same cast; a root of another class throws
      // ClassCastException.
      return new FragmentFaceBookSelectBinding((ConstraintLayout) rootView, btnBindAccount, btnRegister, ivBack, (ConstraintLayout) rootView, tvFaceBookSelectTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
