/*
 * Binds the account-cancellation agreement layout: a confirm checkbox inside its group plus cancel
 * and confirm buttons, under a LinearLayout root. Both inflate overloads lead to bind, which
 * checks four ids in order and creates the instance only once all four are found.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/** Binding for cancellation_account_agreement_layout: the root and the views that its screen reads. */
public final class CancellationAccountAgreementLayoutBinding implements ViewBinding {
  /**
   * Stays private; getRoot() returns it typed as LinearLayout for callers that set it as dialog or
   * screen content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cbConfirmGroup;

  @NonNull
  public final CheckBox cbConfirm;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  /**
   * The fields are final and set only here, so a binding never changes which views it points to.
   */
  private CancellationAccountAgreementLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cbConfirmGroup, @NonNull CheckBox cbConfirm, @NonNull Button btnCancel, @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.cbConfirmGroup = cbConfirmGroup;
    this.cbConfirm = cbConfirm;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancellationAccountAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancellationAccountAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params during inflation; attaching is done by
    // addView below, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.cancellation_account_agreement_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancellationAccountAgreementLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_confirm_group;
      // The explicit casts happen as each view is found, so a view of the wrong class throws
      // ClassCastException at once, before any later id is checked.
      LinearLayout cbConfirmGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cbConfirmGroup == null) {
        break missingId;
      }

      id = R.id.cb_confirm;
      CheckBox cbConfirm = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbConfirm == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Reached only when all four lookups are non-null. The root cast can still throw
      // ClassCastException if the layout's root is not a LinearLayout.
      return new CancellationAccountAgreementLayoutBinding((LinearLayout) rootView, cbConfirmGroup, cbConfirm, btnCancel, btnConfirm);
    }
    // id still holds the failing lookup's id. For example, if btn_cancel is absent, both checkbox
    // lookups pass and the message ends with ":id/btn_cancel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
