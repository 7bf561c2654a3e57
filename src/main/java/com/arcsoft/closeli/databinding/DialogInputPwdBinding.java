/*
 * Binds dialog_input_pwd, a LinearLayout dialog with a title, account and password fields, a
 * show-password toggle and two text buttons. Both inflate overloads inflate the layout and pass
 * the root to bind. bind fills the seven fields in declaration order and creates an instance only
 * when every one of them is found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for dialog_input_pwd. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class DialogInputPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout etInputAccountLayout;

  @NonNull
  public final EditText etInputAccount;

  @NonNull
  public final EditText etInputPassword;

  /**
   * A CheckBox despite the iv_ prefix, so callers read its checked state rather than setting an
   * image on it.
   */
  @NonNull
  public final CheckBox ivShowPassword;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btConfirm;

  private DialogInputPwdBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull LinearLayout etInputAccountLayout, @NonNull EditText etInputAccount, @NonNull EditText etInputPassword, @NonNull CheckBox ivShowPassword, @NonNull TextView btCancel, @NonNull TextView btConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.etInputAccountLayout = etInputAccountLayout;
    this.etInputAccount = etInputAccount;
    this.etInputPassword = etInputPassword;
    this.ivShowPassword = ivShowPassword;
    this.btCancel = btCancel;
    this.btConfirm = btConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; bind receives the inflated root whether or not it
    // is attached afterwards.
    View root = inflater.inflate(R.layout.dialog_input_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputPwdBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The labeled block lets each failed lookup leave through one shared exit instead of repeating
    // the throw seven times.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.et_input_account_layout;
      LinearLayout etInputAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (etInputAccountLayout == null) {
        break missingId;
      }

      id = R.id.et_input_account;
      // Whether the account field is shown depends on the caller, but it must still exist in the
      // layout or binding fails here.
      EditText etInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (etInputAccount == null) {
        break missingId;
      }

      id = R.id.et_input_password;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.iv_show_password;
      // The cast to CheckBox happens when this is assigned, so a different widget under this id
      // throws ClassCastException rather than reporting a missing view.
      CheckBox ivShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.bt_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_confirm;
      TextView btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only at this point, after all seven views are found.
      return new DialogInputPwdBinding((LinearLayout) rootView, tvTitle, etInputAccountLayout, etInputAccount, etInputPassword, ivShowPassword, btCancel, btConfirm);
    }
    // For example, if et_input_password is missing, tv_title and both account lookups pass, and
    // the message ends with ":id/et_input_password".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
