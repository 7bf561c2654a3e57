/*
 * Wraps a guide layout whose ConstraintLayout root holds a view with id tabs and a confirm
 * TextView. inflate creates the views and hands the root to bind. bind finds tabs, then confirm,
 * and either builds the binding or throws a NullPointerException carrying the name of the first
 * missing id.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.privarex.R;

/**
 * Binding for guide_gunball_tabs: the guide that frames the bottom tab row. Only bind creates instances,
 * after checking that each view is there.
 */
public final class GuideGunballTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View, so no cast can fail for it whatever its class.
   */
  @NonNull
  public final View tabs;

  @NonNull
  public final TextView confirm;

  private GuideGunballTabsBinding(@NonNull ConstraintLayout rootView, @NonNull View tabs, @NonNull TextView confirm) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideGunballTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideGunballTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's root; attaching, when asked, happens
    // on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.guide_gunball_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideGunballTabsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tabs;
      View tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Example: with tabs present and confirm missing, id is confirm when the break runs, so the
      // message names confirm.
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      return new GuideGunballTabsBinding((ConstraintLayout) rootView, tabs, confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
