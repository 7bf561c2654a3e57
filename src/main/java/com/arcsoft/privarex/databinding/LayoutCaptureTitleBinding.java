/*
 * Binds the layout_capture_title layout: a RelativeLayout root that holds another RelativeLayout,
 * rl_title, plus a left action ImageView and a center title TextView. inflate builds the tree and
 * passes its root to bind. bind looks the three children up in turn and builds the binding only
 * when all are present.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for layout_capture_title. bind looks each view up by id and fails with the first missing one;
 * the layout root is exposed through getRoot().
 */
public final class LayoutCaptureTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ImageView leftActionIv;

  @NonNull
  public final TextView centerTitleTv;

  private LayoutCaptureTitleBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlTitle, @NonNull ImageView leftActionIv, @NonNull TextView centerTitleTv) {
    this.rootView = rootView;
    this.rlTitle = rlTitle;
    this.leftActionIv = leftActionIv;
    this.centerTitleTv = centerTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCaptureTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCaptureTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even with a parent, attachToRoot is false, so the parent only supplies layout params and the
    // return value is the RelativeLayout root that bind casts.
    View root = inflater.inflate(R.layout.layout_capture_title, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before any
      // lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCaptureTitleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Lookups run rl_title, left_action_iv, center_title_tv. The first that returns null ends
      // the block, so the message names only that id even if later ones are missing too.
      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.left_action_iv;
      ImageView leftActionIv = ViewBindings.findChildViewById(rootView, id);
      if (leftActionIv == null) {
        break missingId;
      }

      id = R.id.center_title_tv;
      TextView centerTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (centerTitleTv == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException for any other root type, after all three
      // children were found.
      return new LayoutCaptureTitleBinding((RelativeLayout) rootView, rlTitle, leftActionIv, centerTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
