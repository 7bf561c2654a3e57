/*
 * Binds a FrameLayout root and the single RecyclerView below it with id hd_list. inflate creates
 * the tree from the layout, and bind finds the list, throwing with its resource name if it is
 * absent.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Holds one view reference beside the root, and instances come only from bind.
 */
public final class PopupwindowHdSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView hdList;

  private PopupwindowHdSelectorBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView hdList) {
    this.rootView = rootView;
    this.hdList = hdList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowHdSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowHdSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A true attachToParent adds the root below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.popupwindow_hd_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowHdSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hd_list;
      RecyclerView hdList = ViewBindings.findChildViewById(rootView, id);
      if (hdList == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it must be a FrameLayout.
      return new PopupwindowHdSelectorBinding((FrameLayout) rootView, hdList);
    }
    // Reached only when hd_list is missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
