/*
 * Gives the debug data screen its tab list and content text as typed fields. inflate loads
 * activity_debug_data and passes its root to bind, which finds both views and builds the binding,
 * or throws naming the first one missing.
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
 * Binding for activity_debug_data: the tabs of the debug data screen above the text of the chosen report.
 */
public final class ActivityDebugDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTabs;

  @NonNull
  public final TextView tvDebugContent;

  private ActivityDebugDataBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvTabs, @NonNull TextView tvDebugContent) {
    this.rootView = rootView;
    this.rvTabs = rvTabs;
    this.tvDebugContent = tvDebugContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added only if attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_debug_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugDataBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // A break skips the return below and goes straight to the throw.
    missingId: {
      id = R.id.rv_tabs;
      RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTabs == null) {
        break missingId;
      }

      id = R.id.tv_debug_content;
      TextView tvDebugContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugContent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another class throws here.
      return new ActivityDebugDataBinding((LinearLayout) rootView, rvTabs, tvDebugContent);
    }
    // If rv_tabs is found but tv_debug_content is missing, id holds R.id.tv_debug_content and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
