/*
 * Gives typed access to a country row's name and code TextViews, built either by inflate, which
 * inflates item_country and passes the tree to bind, or by bind alone on a tree the caller already
 * has.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for item_country. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class ItemCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvCountryCode;

  /**
   * Only bind calls this, and only after both lookups have returned non-null views.
   */
  private ItemCountryBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCountryName, @NonNull TextView tvCountryCode) {
    this.rootView = rootView;
    this.tvCountryName = tvCountryName;
    this.tvCountryCode = tvCountryCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; the view is added only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Lookups run in field order, so when both views are missing the error names tv_country_name,
    // the first one checked.
    missingId: {
      id = R.id.tv_country_name;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      // Works only if the layout root is a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ItemCountryBinding((LinearLayout) rootView, tvCountryName, tvCountryCode);
    }
    // Example: with tv_country_name found and tv_country_code missing, id equals
    // R.id.tv_country_code here and the message ends in id/tv_country_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
