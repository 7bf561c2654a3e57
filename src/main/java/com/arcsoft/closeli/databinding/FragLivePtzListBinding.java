/*
 * Holds the RecyclerView and the loading ProgressBar of frag_live_ptz_list, obtained by inflating
 * the layout or by binding an existing tree; bind checks both views and throws an exception naming
 * whichever one is missing first.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for frag_live_ptz_list: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class FragLivePtzListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound as a ProgressBar, so the layout's img_loading view must be one, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar imgLoading;

  private FragLivePtzListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ProgressBar imgLoading) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.imgLoading = imgLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLivePtzListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLivePtzListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout's top view; attaching, when asked
    // for, happens through addView below.
    View root = inflater.inflate(R.layout.frag_live_ptz_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLivePtzListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      // There is no explicit cast because findChildViewById's return type is inferred from the
      // variable, so a view of the wrong type still fails with ClassCastException at this
      // assignment.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.img_loading;
      ProgressBar imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      return new FragLivePtzListBinding((FrameLayout) rootView, recyclerView, imgLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
