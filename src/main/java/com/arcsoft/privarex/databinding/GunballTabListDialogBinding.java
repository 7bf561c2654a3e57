/*
 * Keeps references to the views of a dialog layout under a LinearLayout root: two TextViews and a
 * MaxHeightRecyclerView. inflate turns the layout into views and gives the root to bind. bind
 * looks up close, recycler_view and restore_sort in that order and builds the binding only when
 * all three exist. This class sets no adapter or listener.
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
import com.arcsoft.privarex.widget.MaxHeightRecyclerView;

/**
 * Binding for gunball_tab_list_dialog: the tab sort sheet: close, the draggable list and restore-default button. Only bind creates instances,
 * after checking that each view is there.
 */
public final class GunballTabListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView close;

  /**
   * Typed as MaxHeightRecyclerView, so the view with id recycler_view must be of that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaxHeightRecyclerView recyclerView;

  @NonNull
  public final TextView restoreSort;

  private GunballTabListDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView close, @NonNull MaxHeightRecyclerView recyclerView, @NonNull TextView restoreSort) {
    this.rootView = rootView;
    this.close = close;
    this.recyclerView = recyclerView;
    this.restoreSort = restoreSort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GunballTabListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GunballTabListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root, which bind expects; attaching to
    // a non-null parent happens below only on request.
    View root = inflater.inflate(R.layout.gunball_tab_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GunballTabListDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // If close and recycler_view are both missing, the exception names close only, since the
      // first failed check ends the block.
      id = R.id.recycler_view;
      MaxHeightRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.restore_sort;
      TextView restoreSort = ViewBindings.findChildViewById(rootView, id);
      if (restoreSort == null) {
        break missingId;
      }

      return new GunballTabListDialogBinding((LinearLayout) rootView, close, recyclerView, restoreSort);
    }
    // id here is the one that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
