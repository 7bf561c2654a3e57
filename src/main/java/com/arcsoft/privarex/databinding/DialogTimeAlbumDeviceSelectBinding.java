/*
 * Exposes the dialog_time_album_device_select views: a tv_device_count text, a list and a
 * tv_cancel text. Inflation feeds the new tree to bind, and all three checks must pass before an
 * instance exists. The list field has the type MaxHeightRecyclerView, so the layout must declare a
 * view of that class under rv_device_list for the assignment in bind to succeed.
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
 * Binding for dialog_time_album_device_select: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogTimeAlbumDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeviceCount;

  @NonNull
  public final MaxHeightRecyclerView rvDeviceList;

  @NonNull
  public final TextView tvCancel;

  private DialogTimeAlbumDeviceSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceCount, @NonNull MaxHeightRecyclerView rvDeviceList, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvDeviceCount = tvDeviceCount;
    this.rvDeviceList = rvDeviceList;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeAlbumDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeAlbumDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value as the layout's root. The later addView is the
    // only place that attaches it.
    View root = inflater.inflate(R.layout.dialog_time_album_device_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeAlbumDeviceSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_device_count;
      TextView tvDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceCount == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      // The generic lookup is cast to MaxHeightRecyclerView at this assignment. A plain
      // RecyclerView under rv_device_list would therefore throw ClassCastException instead of
      // taking the break.
      MaxHeightRecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new DialogTimeAlbumDeviceSelectBinding((LinearLayout) rootView, tvDeviceCount, rvDeviceList, tvCancel);
    }
    // For example, a layout without tv_cancel passes the first two lookups and reports tv_cancel's
    // resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
