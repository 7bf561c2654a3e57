/*
 * Wraps fragment_download_manager with a ConstraintLayout root: a LinearLayout, an ImageView, a
 * RecyclerView and a constraint Group. inflate hands the inflated root to bind. bind looks the
 * four children up in order and builds the binding only when all are found. The first missing one
 * ends the lookup, and its resource name goes into a NullPointerException.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for fragment_download_manager: the tips bar for maps that can be updated, the download list and the hint shown while it is empty.
 */
public final class FragmentDownloadManagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llUpdatableTips;

  @NonNull
  public final ImageView ivCloseUpdatableHint;

  @NonNull
  public final RecyclerView rvMapList;

  @NonNull
  public final Group groupNoDownloadHint;

  private FragmentDownloadManagerBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llUpdatableTips, @NonNull ImageView ivCloseUpdatableHint, @NonNull RecyclerView rvMapList, @NonNull Group groupNoDownloadHint) {
    this.rootView = rootView;
    this.llUpdatableTips = llUpdatableTips;
    this.ivCloseUpdatableHint = ivCloseUpdatableHint;
    this.rvMapList = rvMapList;
    this.groupNoDownloadHint = groupNoDownloadHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only provides layout params for the root. The root is added to
    // the parent below only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_download_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadManagerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // exception code. The block cannot end normally, because its last statement returns.
    missingId: {
      id = R.id.ll_updatable_tips;
      // No cast is written because findChildViewById is generic and takes its type from the
      // variable. A view of another class under this id therefore still fails with
      // ClassCastException, at this assignment.
      LinearLayout llUpdatableTips = ViewBindings.findChildViewById(rootView, id);
      if (llUpdatableTips == null) {
        break missingId;
      }

      id = R.id.iv_close_updatable_hint;
      ImageView ivCloseUpdatableHint = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseUpdatableHint == null) {
        break missingId;
      }

      id = R.id.rv_map_list;
      RecyclerView rvMapList = ViewBindings.findChildViewById(rootView, id);
      if (rvMapList == null) {
        break missingId;
      }

      id = R.id.group_no_download_hint;
      // Group is a ConstraintLayout helper and a View, so it is found by id like the other views
      // even though it draws nothing of its own.
      Group groupNoDownloadHint = ViewBindings.findChildViewById(rootView, id);
      if (groupNoDownloadHint == null) {
        break missingId;
      }

      return new FragmentDownloadManagerBinding((ConstraintLayout) rootView, llUpdatableTips, ivCloseUpdatableHint, rvMapList, groupNoDownloadHint);
    }
    // getResourceName converts the id to its full resource name. Only the first absent view is
    // reported, even if several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
