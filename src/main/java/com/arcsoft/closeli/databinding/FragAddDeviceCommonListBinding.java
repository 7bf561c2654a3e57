/*
 * Wraps the inflated frag_add_device_common_list tree so callers reach its text view and
 * RecyclerView through typed fields instead of repeated id searches. Both inflate overloads end in
 * bind, which can also be called on a root inflated elsewhere. bind runs every lookup first and
 * only then calls the private constructor, so a returned instance never has an unset field.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.closeli.R;

/**
 * Binding for frag_add_device_common_list. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class FragAddDeviceCommonListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final RecyclerView mRecyclerView;

  private FragAddDeviceCommonListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHelp, @NonNull RecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.tvHelp = tvHelp;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragAddDeviceCommonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragAddDeviceCommonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater take layout params from parent
    // without adding the view. The addView below does the attaching, so a true attachToParent with
    // a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.frag_add_device_common_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragAddDeviceCommonListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Success returns from inside the labeled block, so the lines after it run only after a break.
    // For example, with tv_help found and m_recycler_view absent, id is R.id.m_recycler_view when
    // the message is built.
    missingId: {
      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.m_recycler_view;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      return new FragAddDeviceCommonListBinding((LinearLayout) rootView, tvHelp, mRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
