/*
 * Wraps the item_offline_map_province layout: a LinearLayout root holding a name TextView and a
 * fold ImageView. inflate creates the view tree and passes its root to bind. bind finds both
 * children by id, in order, and only then does the private constructor store them as final fields,
 * so a built binding never holds a missing view.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for item_offline_map_province: a province that folds out into its cities.
 */
public final class ItemOfflineMapProvinceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivIconFold;

  private ItemOfflineMapProvinceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull ImageView ivIconFold) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.ivIconFold = ivIconFold;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineMapProvinceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineMapProvinceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root itself rather than the
    // parent, which is what bind and its LinearLayout cast expect.
    View root = inflater.inflate(R.layout.item_offline_map_province, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineMapProvinceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The lookups run in this order, so if both views are missing the exception names tv_name,
      // the first one checked.
      id = R.id.iv_icon_fold;
      ImageView ivIconFold = ViewBindings.findChildViewById(rootView, id);
      if (ivIconFold == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout, even though
      // both children were found.
      return new ItemOfflineMapProvinceBinding((LinearLayout) rootView, tvName, ivIconFold);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
