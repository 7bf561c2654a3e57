/*
 * Binds layout_mine_item_subitem_hor: a LinearLayout root holding an icon, a title text view and a
 * divider. inflate builds the tree and passes its root to bind, which finds the three ids in order
 * and throws, naming the first one that is absent.
 */
package com.arcsoft.closeli.databinding;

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
import com.arcsoft.closeli.R;

public final class LayoutMineItemSubitemHorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemIcon;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Typed as plain View, so any view class found at view_divider is accepted without a cast
   * failure.
   */
  @NonNull
  public final View viewDivider;

  private LayoutMineItemSubitemHorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemIcon,
      @NonNull TextView tvItemTitle,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivItemIcon = ivItemIcon;
    this.tvItemTitle = tvItemTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMineItemSubitemHorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then adds the root to parent only when attachToParent is true, which
   * requires a non-null parent.
   */
  @NonNull
  public static LayoutMineItemSubitemHorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_mine_item_subitem_hor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMineItemSubitemHorBinding bind(@NonNull View rootView) {
    // Tracks the id being searched. Example: if iv_item_icon is found but tv_item_title is not,
    // the break leaves id as R.id.tv_item_title and view_divider is never searched.
    int id;
    missingId: {
      id = R.id.iv_item_icon;
      ImageView ivItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_title;
      // As in the other lookups, the TextView type is inferred from the variable, not from an
      // explicit cast.
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root is cast to LinearLayout here.
      return new LayoutMineItemSubitemHorBinding((LinearLayout) rootView, ivItemIcon, tvItemTitle, viewDivider);
    }
    // Turns the failing id into its resource name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
