/*
 * Wraps a layout with a LinearLayout root and one required child, clMainContainer, also a
 * LinearLayout. inflate creates the tree and passes the root to bind. bind builds the binding if
 * that child is found and otherwise throws a NullPointerException with the child's resource name.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for header_device_list_functions: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class HeaderDeviceListFunctionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clMainContainer;

  private HeaderDeviceListFunctionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clMainContainer) {
    this.rootView = rootView;
    this.clMainContainer = clMainContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderDeviceListFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderDeviceListFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_device_list_functions, parent, false);
    if (attachToParent) {
      // Reached only for attachToParent true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderDeviceListFunctionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_main_container;
      // Searched for below the root only; a view of another class with this id makes the cast
      // throw ClassCastException.
      LinearLayout clMainContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMainContainer == null) {
        break missingId;
      }

      return new HeaderDeviceListFunctionsBinding((LinearLayout) rootView, clMainContainer);
    }
    // With one lookup, the message can only name cl_main_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
