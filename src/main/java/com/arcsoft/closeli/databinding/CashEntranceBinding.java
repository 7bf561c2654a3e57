/*
 * Binds the cash_entrance layout, a FrameLayout holding a banner image and a balance text. Either
 * inflate overload inflates that layout and hands the root to bind, which checks both ids and then
 * creates the instance.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/** Binding for cash_entrance: the root and the views that its screen reads. */
public final class CashEntranceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cashBanner;

  @NonNull
  public final TextView validBalance;

  private CashEntranceBinding(@NonNull FrameLayout rootView, @NonNull ImageView cashBanner, @NonNull TextView validBalance) {
    this.rootView = rootView;
    this.cashBanner = cashBanner;
    this.validBalance = validBalance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; only the addView below does, and only when asked, so a
    // null parent is fine on the false path.
    View root = inflater.inflate(R.layout.cash_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashEntranceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cash_banner;
      // Searched among the root's descendants; the root itself is never matched, even if it
      // carries this id.
      ImageView cashBanner = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cashBanner == null) {
        break missingId;
      }

      id = R.id.valid_balance;
      TextView validBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (validBalance == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. cashBanner is checked first, so if both views are
      // missing, the reported id is cash_banner.
      return new CashEntranceBinding((FrameLayout) rootView, cashBanner, validBalance);
    }
    // Converts the failing id to its resource name so the message says which layout entry is
    // missing instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
