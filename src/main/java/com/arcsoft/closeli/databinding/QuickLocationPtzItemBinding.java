/*
 * Gives typed access to a FrameLayout item made of a TextView and two ImageViews. bind finds the
 * three ids in the order txt_name, iv_quick_location_ptz, iv_quick_location_ptz_delete and throws
 * on the first one missing. The inflate overloads only create the tree and call bind.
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

/**
 * Binding for quick_location_ptz_item: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class QuickLocationPtzItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final ImageView ivQuickLocationPtz;

  @NonNull
  public final ImageView ivQuickLocationPtzDelete;

  /**
   * Stores the views as given. Callers reach it only through bind, which has checked that each
   * view is present.
   */
  private QuickLocationPtzItemBinding(@NonNull FrameLayout rootView, @NonNull TextView txtName, @NonNull ImageView ivQuickLocationPtz, @NonNull ImageView ivQuickLocationPtzDelete) {
    this.rootView = rootView;
    this.txtName = txtName;
    this.ivQuickLocationPtz = ivQuickLocationPtz;
    this.ivQuickLocationPtzDelete = ivQuickLocationPtzDelete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickLocationPtzItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickLocationPtzItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the root is added below, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.quick_location_ptz_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickLocationPtzItemBinding bind(@NonNull View rootView) {
    int id;
    // For example, a tree with txt_name and iv_quick_location_ptz but no
    // iv_quick_location_ptz_delete breaks at the third check, leaving id at
    // R.id.iv_quick_location_ptz_delete.
    missingId: {
      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.iv_quick_location_ptz;
      ImageView ivQuickLocationPtz = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickLocationPtz == null) {
        break missingId;
      }

      id = R.id.iv_quick_location_ptz_delete;
      ImageView ivQuickLocationPtzDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickLocationPtzDelete == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a FrameLayout.
      return new QuickLocationPtzItemBinding((FrameLayout) rootView, txtName, ivQuickLocationPtz, ivQuickLocationPtzDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
