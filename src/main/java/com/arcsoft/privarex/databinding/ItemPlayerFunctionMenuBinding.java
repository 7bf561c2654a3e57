/*
 * Pairs the item_player_function_menu root LinearLayout with an ImageViewWithLongClick and a
 * TextView from that layout. inflate builds the views and defers to bind. bind checks image and
 * then tv_function_name, and only when both are found calls the private constructor, so each
 * public field is non-null once an instance exists.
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
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick;
import com.arcsoft.privarex.R;

/**
 * Binding for item_player_function_menu: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemPlayerFunctionMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageViewWithLongClick image;

  @NonNull
  public final TextView tvFunctionName;

  private ItemPlayerFunctionMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageViewWithLongClick image, @NonNull TextView tvFunctionName) {
    this.rootView = rootView;
    this.image = image;
    this.tvFunctionName = tvFunctionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayerFunctionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no ViewGroup to build layout params from, so the root's
    // layout attributes are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayerFunctionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_player_function_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayerFunctionMenuBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still names the view whose lookup returned
    // null.
    int id;
    missingId: {
      id = R.id.image;
      ImageViewWithLongClick image = (ImageViewWithLongClick) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_function_name;
      TextView tvFunctionName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionName == null) {
        break missingId;
      }

      return new ItemPlayerFunctionMenuBinding((LinearLayout) rootView, image, tvFunctionName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
