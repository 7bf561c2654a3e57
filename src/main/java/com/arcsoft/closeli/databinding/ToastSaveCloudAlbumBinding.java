/*
 * Wraps a LinearLayout root with one ImageView and two TextViews found by id. inflate builds it
 * from the layout resource. bind checks toast_image, toast_tv_save_success and toast_tv_save_to in
 * that order, throwing for the first one absent.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for toast_save_cloud_album, the bar that tells an event was saved to the cloud album: the views of that layout that the code reaches. Only bind
 * creates instances, after checking that each view is there.
 */
public final class ToastSaveCloudAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView toastImage;

  @NonNull
  public final TextView toastTvSaveSuccess;

  @NonNull
  public final TextView toastTvSaveTo;

  /**
   * Private, because bind is the only caller, and it passes the views in field order.
   */
  private ToastSaveCloudAlbumBinding(@NonNull LinearLayout rootView, @NonNull ImageView toastImage, @NonNull TextView toastTvSaveSuccess, @NonNull TextView toastTvSaveTo) {
    this.rootView = rootView;
    this.toastImage = toastImage;
    this.toastTvSaveSuccess = toastTvSaveSuccess;
    this.toastTvSaveTo = toastTvSaveTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastSaveCloudAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastSaveCloudAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches. The branch below does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.toast_save_cloud_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastSaveCloudAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Tracing one case: if toast_tv_save_success is missing, the first lookup succeeds, the second
    // breaks, and id is left at R.id.toast_tv_save_success for the message.
    missingId: {
      id = R.id.toast_image;
      ImageView toastImage = ViewBindings.findChildViewById(rootView, id);
      if (toastImage == null) {
        break missingId;
      }

      id = R.id.toast_tv_save_success;
      TextView toastTvSaveSuccess = ViewBindings.findChildViewById(rootView, id);
      if (toastTvSaveSuccess == null) {
        break missingId;
      }

      id = R.id.toast_tv_save_to;
      TextView toastTvSaveTo = ViewBindings.findChildViewById(rootView, id);
      if (toastTvSaveTo == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another type throws ClassCastException once the
      // three lookups have passed.
      return new ToastSaveCloudAlbumBinding((LinearLayout) rootView, toastImage, toastTvSaveSuccess, toastTvSaveTo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
