/*
 * Exposes the views of the activity_sd_card_downer tree that its screen uses: a title bar with a
 * back icon, a progress container and two buttons. inflate creates the tree and passes it to bind,
 * which resolves the five ids in order below the root and casts the root to LinearLayout. A
 * missing id stops bind with a NullPointerException that names the resource.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for activity_sd_card_downer: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class ActivitySdCardDownerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The title bar and the back icon are separate fields, so the icon is reached directly without
   * going through the bar.
   */
  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final ImageView refNavBack;

  /**
   * The progress container is exposed as a LinearLayout; no view inside it has a field of its own
   * here.
   */
  @NonNull
  public final LinearLayout containerProgress;

  @NonNull
  public final Button btnReview;

  @NonNull
  public final Button btnCancel;

  private ActivitySdCardDownerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout titleBar, @NonNull ImageView refNavBack, @NonNull LinearLayout containerProgress, @NonNull Button btnReview, @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.refNavBack = refNavBack;
    this.containerProgress = containerProgress;
    this.btnReview = btnReview;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdCardDownerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdCardDownerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout parameters from parent; the manual
    // addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sd_card_downer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdCardDownerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order; if both buttons were missing, only btn_review would be
    // reported, since the first failed check leaves the block.
    missingId: {
      id = R.id.title_bar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.ref_nav_back;
      ImageView refNavBack = ViewBindings.findChildViewById(rootView, id);
      if (refNavBack == null) {
        break missingId;
      }

      id = R.id.container_progress;
      LinearLayout containerProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerProgress == null) {
        break missingId;
      }

      id = R.id.btn_review;
      Button btnReview = ViewBindings.findChildViewById(rootView, id);
      if (btnReview == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      return new ActivitySdCardDownerBinding((LinearLayout) rootView, titleBar, refNavBack, containerProgress, btnReview, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
