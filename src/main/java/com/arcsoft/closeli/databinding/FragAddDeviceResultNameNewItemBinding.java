/*
 * Holds typed references to the three views of the frag_add_device_result_name_new_item layout
 * under a LinearLayout root. Callers get an instance from inflate, which builds the view tree and
 * hands it to bind, or by calling bind on a tree they already have. bind resolves layItem, img and
 * txt in that order, and the private constructor only stores what bind found.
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

/**
 * Binding for frag_add_device_result_name_new_item. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceResultNameNewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layItem;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView txt;

  private FragAddDeviceResultNameNewItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layItem, @NonNull ImageView img, @NonNull TextView txt) {
    this.rootView = rootView;
    this.layItem = layItem;
    this.img = img;
    this.txt = txt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceResultNameNewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout parameters for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceResultNameNewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater, but attachToParent is always false there. The root
    // therefore gets layout parameters made for that parent without being added to it. The add is
    // done by addView just below, and only when attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.frag_add_device_result_name_new_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceResultNameNewItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.layItem;
      LinearLayout layItem = ViewBindings.findChildViewById(rootView, id);
      if (layItem == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.txt;
      TextView txt = ViewBindings.findChildViewById(rootView, id);
      if (txt == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout. Another root class throws
      // ClassCastException here even after all three lookups succeeded.
      return new FragAddDeviceResultNameNewItemBinding((LinearLayout) rootView, layItem, img, txt);
    }
    // Reached only by a break, so id is the lookup that failed. For example, if only img is
    // absent, the text ends in id/img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
