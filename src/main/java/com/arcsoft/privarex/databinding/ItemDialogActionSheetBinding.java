/*
 * Binds an item_dialog_action_sheet row, a LinearLayout holding one TextView; inflate creates the
 * view tree and bind finds tv_sheet_menu below the root, throwing with that resource name if it is
 * absent.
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
 * Instances come only from bind through the private constructor, so tvSheetMenu is never null
 * after construction.
 */
public final class ItemDialogActionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSheetMenu;

  private ItemDialogActionSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSheetMenu) {
    this.rootView = rootView;
    this.tvSheetMenu = tvSheetMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root's own layout params are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; attachToParent set to true needs it to be
    // non-null.
    View root = inflater.inflate(R.layout.item_dialog_action_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogActionSheetBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, this block either returns a binding or breaks to the throw with id still
    // R.id.tv_sheet_menu.
    missingId: {
      id = R.id.tv_sheet_menu;
      TextView tvSheetMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetMenu == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemDialogActionSheetBinding((LinearLayout) rootView, tvSheetMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
