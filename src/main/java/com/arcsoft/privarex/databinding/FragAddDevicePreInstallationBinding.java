/*
 * Inflates frag_add_device_pre_installation and wraps its LinearLayout root with the
 * install_suggestion TextView and the btn_next Button. Both inflate overloads funnel into bind,
 * and the private constructor is reachable only from there, once both views are found.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for frag_add_device_pre_installation. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDevicePreInstallationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the TextView reference is held; the binding sets no text on it.
   */
  @NonNull
  public final TextView installSuggestion;

  @NonNull
  public final Button btnNext;

  private FragAddDevicePreInstallationBinding(@NonNull LinearLayout rootView, @NonNull TextView installSuggestion, @NonNull Button btnNext) {
    this.rootView = rootView;
    this.installSuggestion = installSuggestion;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDevicePreInstallationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDevicePreInstallationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value the inflated root; when requested, the addView below attaches
    // it, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_add_device_pre_installation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDevicePreInstallationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Example: with install_suggestion absent, id stays R.id.install_suggestion at the break, so
      // the message names it even if btn_next is missing too.
      id = R.id.install_suggestion;
      TextView installSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (installSuggestion == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new FragAddDevicePreInstallationBinding((LinearLayout) rootView, installSuggestion, btnNext);
    }
    // The thrown NullPointerException replaces a null return, so callers never receive a partial
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
