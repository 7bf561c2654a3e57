/*
 * Binds dialog_time_album_speed_select: a RecyclerView with id rv_speed_list and a tv_cancel
 * TextView. The inflate overloads create the tree and hand it to bind. bind resolves both children
 * by id and constructs the binding only if both exist. getRoot then returns the LinearLayout root
 * for use as the dialog's content.
 */
package com.arcsoft.privarex.databinding;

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
import com.arcsoft.privarex.R;

/**
 * Binding for dialog_time_album_speed_select: the views of that layout that the code reaches. Only bind creates instances,
 * after checking that each view is there.
 */
public final class DialogTimeAlbumSpeedSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSpeedList;

  @NonNull
  public final TextView tvCancel;

  private DialogTimeAlbumSpeedSelectBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSpeedList, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.rvSpeedList = rvSpeedList;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeAlbumSpeedSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeAlbumSpeedSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind searches the inflated layout rather than parent.
    // Attaching is the separate addView step.
    View root = inflater.inflate(R.layout.dialog_time_album_speed_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeAlbumSpeedSelectBinding bind(@NonNull View rootView) {
    int id;
    // rv_speed_list is searched first, then tv_cancel. If the first view is missing, id stays at
    // rv_speed_list for the message below.
    missingId: {
      id = R.id.rv_speed_list;
      RecyclerView rvSpeedList = ViewBindings.findChildViewById(rootView, id);
      if (rvSpeedList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // A root of any class other than LinearLayout would throw ClassCastException here, even with
      // both children found.
      return new DialogTimeAlbumSpeedSelectBinding((LinearLayout) rootView, rvSpeedList, tvCancel);
    }
    // getResourceName turns the failed id into its name for the exception text, so the failure can
    // be traced to a layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
