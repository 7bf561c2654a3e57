/*
 * Binds the buy_service and cloud_help TextViews of item_event_cloud_service under a LinearLayout
 * root. bind finds the two text views among the root's descendants and throws on the first missing
 * one; the root itself needs no lookup.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for item_event_cloud_service, the cloud service offer shown where a list has no events. The root is also includeCloudService.
 */
public final class ItemEventCloudServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buyService;

  @NonNull
  public final TextView cloudHelp;

  @NonNull
  public final LinearLayout includeCloudService;

  private ItemEventCloudServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView buyService, @NonNull TextView cloudHelp, @NonNull LinearLayout includeCloudService) {
    this.rootView = rootView;
    this.buyService = buyService;
    this.cloudHelp = cloudHelp;
    this.includeCloudService = includeCloudService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventCloudServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventCloudServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflated root. Attachment happens in the addView
    // below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_event_cloud_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventCloudServiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so when both children are absent the exception names
      // buy_service, the first one checked.
      id = R.id.buy_service;
      TextView buyService = ViewBindings.findChildViewById(rootView, id);
      if (buyService == null) {
        break missingId;
      }

      id = R.id.cloud_help;
      TextView cloudHelp = ViewBindings.findChildViewById(rootView, id);
      if (cloudHelp == null) {
        break missingId;
      }

      // There is no lookup or null check here: the root view is reused by cast, so this step
      // cannot fail on a missing id, only on a root that is not a LinearLayout.
      LinearLayout includeCloudService = (LinearLayout) rootView;

      return new ItemEventCloudServiceBinding((LinearLayout) rootView, buyService, cloudHelp, includeCloudService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
