/*
 * Holds the LinearLayout root of an item_device_list_nvr row and its one TextView; inflate creates
 * the tree and passes it to bind, which finds tv_child_device_number below the root and builds the
 * instance.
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
 * Binding for item_device_list_nvr: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemDeviceListNvrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set only from a non-null lookup, so it is never null once constructed.
   */
  @NonNull
  public final TextView tvChildDeviceNumber;

  private ItemDeviceListNvrBinding(@NonNull LinearLayout rootView, @NonNull TextView tvChildDeviceNumber) {
    this.rootView = rootView;
    this.tvChildDeviceNumber = tvChildDeviceNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceListNvrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceListNvrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching happens on the next lines and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_device_list_nvr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceListNvrBinding bind(@NonNull View rootView) {
    // Set before the lookup so the throw below can name the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_child_device_number;
      // A view with this id but of another type makes this cast throw ClassCastException.
      TextView tvChildDeviceNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChildDeviceNumber == null) {
        break missingId;
      }

      return new ItemDeviceListNvrBinding((LinearLayout) rootView, tvChildDeviceNumber);
    }
    // Reached only through the break; the message gives the full resource name, ending in
    // id/tv_child_device_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
