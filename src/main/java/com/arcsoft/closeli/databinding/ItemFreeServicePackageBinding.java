/*
 * Binds an ImageView and three TextViews from item_free_service_package under a LinearLayout root.
 * inflate creates the view tree and forwards it to bind, which resolves the four children in a
 * fixed order. If any child is absent, bind throws and names that child's resource. Callers that
 * already hold an inflated row can call bind directly.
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
 * Binding for item_free_service_package: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ItemFreeServicePackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvServiceName;

  @NonNull
  public final TextView tvServiceDesc;

  @NonNull
  public final TextView tvGetService;

  private ItemFreeServicePackageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvServiceName, @NonNull TextView tvServiceDesc, @NonNull TextView tvGetService) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvServiceName = tvServiceName;
    this.tvServiceDesc = tvServiceDesc;
    this.tvGetService = tvGetService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreeServicePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeServicePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the root from
    // parent. The root is then added by hand only when attachToParent is true, so that case needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_free_service_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeServicePackageBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this block to the shared throw below; reaching the return
    // means all four children were found.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_service_name;
      TextView tvServiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceName == null) {
        break missingId;
      }

      id = R.id.tv_service_desc;
      TextView tvServiceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceDesc == null) {
        break missingId;
      }

      id = R.id.tv_get_service;
      TextView tvGetService = ViewBindings.findChildViewById(rootView, id);
      if (tvGetService == null) {
        break missingId;
      }

      return new ItemFreeServicePackageBinding((LinearLayout) rootView, ivIcon, tvServiceName, tvServiceDesc, tvGetService);
    }
    // For example, if tv_service_desc is the first lookup to return null, id still equals
    // R.id.tv_service_desc here, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
