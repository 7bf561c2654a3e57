/*
 * Gives typed access to four TextViews and a ProgressBar of an item_offline_map_download_info row
 * under a LinearLayout root. inflate inflates the layout and passes the tree to bind, and bind can
 * also wrap a tree the caller already holds. bind finds tv_city_name, tv_sub_title,
 * tv_city_data_size, tv_state and pb_download_progress in that order, throwing at the first one
 * missing.
 */
package com.arcsoft.privarex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.arcsoft.privarex.R;

/**
 * Binding for item_offline_map_download_info: one city of the download list with its size, state and progress.
 */
public final class ItemOfflineMapDownloadInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvCityDataSize;

  @NonNull
  public final TextView tvState;

  /**
   * Found by id pb_download_progress and set only from a non-null lookup, like every other view
   * field here.
   */
  @NonNull
  public final ProgressBar pbDownloadProgress;

  /**
   * Arguments follow lookup order; the four TextViews share a type, so a swap would compile and
   * bind fields to the wrong views.
   */
  private ItemOfflineMapDownloadInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCityName, @NonNull TextView tvSubTitle, @NonNull TextView tvCityDataSize, @NonNull TextView tvState, @NonNull ProgressBar pbDownloadProgress) {
    this.rootView = rootView;
    this.tvCityName = tvCityName;
    this.tvSubTitle = tvSubTitle;
    this.tvCityDataSize = tvCityDataSize;
    this.tvState = tvState;
    this.pbDownloadProgress = pbDownloadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineMapDownloadInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineMapDownloadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attachToParent set to true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_offline_map_download_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineMapDownloadInfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that came back null, and no
    // later lookups run.
    missingId: {
      id = R.id.tv_city_name;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      // tv_sub_title is the same id ItemOfflineMapCityBinding uses; here it is resolved only below
      // this layout's root.
      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_city_data_size;
      TextView tvCityDataSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCityDataSize == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // Example: if only pb_download_progress is missing, the four TextView lookups succeed, this
      // one returns null, and the message ends in id/pb_download_progress.
      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemOfflineMapDownloadInfoBinding((LinearLayout) rootView, tvCityName, tvSubTitle, tvCityDataSize, tvState, pbDownloadProgress);
    }
    // Reached only through a break; the message reports just the first missing view, even when
    // later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
