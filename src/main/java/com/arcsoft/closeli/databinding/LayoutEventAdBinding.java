/*
 * Binds one ImageView, img, from layout_event_ad under a FrameLayout root. inflate builds the tree
 * and passes it to bind. bind fails with the resource name of img if it is absent and otherwise
 * returns the binding.
 */
package com.arcsoft.closeli.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.arcsoft.closeli.R;

/**
 * Binding for layout_event_ad, the ad strip at the foot of the messages list. The root is also layAd.
 */
public final class LayoutEventAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final FrameLayout layAd;

  private LayoutEventAdBinding(@NonNull FrameLayout rootView, @NonNull ImageView img, @NonNull FrameLayout layAd) {
    this.rootView = rootView;
    this.img = img;
    this.layAd = layAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEventAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEventAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params. Attaching happens in addView below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_event_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEventAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // This field is taken from the root by cast instead of a lookup, so this step adds no
      // missing-view failure; a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout layAd = (FrameLayout) rootView;

      return new LayoutEventAdBinding((FrameLayout) rootView, img, layAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
